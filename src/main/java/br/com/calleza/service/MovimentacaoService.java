/*
 * Builds the month statement shown to the user. It merges expenses, incomes and, outside the
 * pending filter, incoming and outgoing transfers into one sorted list of Movimentacao rows. Rows
 * are grouped by date with header and footer flags, and footers carry a running daily balance. The
 * same service also exposes balance figures that are delegated to the capital, expense, income and
 * transfer DAOs. It is a lazily created singleton, so the context and DAOs set here are shared by
 * every caller.
 */
package br.com.calleza.service;

import android.content.Context;
import android.content.SharedPreferences;

import br.com.galdator.controller.BaseAtividade;
import br.com.galdator.controller.R;
import br.com.brivirix.dao.CapitalDAO;
import br.com.brivirix.dao.DespesaDAO;
import br.com.brivirix.dao.DespesaFixaDAO;
import br.com.brivirix.dao.EtiquetaDAO;
import br.com.brivirix.dao.EtiquetaTransacaoDAO;
import br.com.brivirix.dao.ReceitaDAO;
import br.com.brivirix.dao.TransferenciaDAO;
import br.com.brivirix.dao.impl.CapitalDAOImpl;
import br.com.brivirix.dao.impl.DespesaDAOImpl;
import br.com.brivirix.dao.impl.DespesaFixaDAOImpl;
import br.com.brivirix.dao.impl.EtiquetaDAOImpl;
import br.com.brivirix.dao.impl.EtiquetaTransacaoDAOImpl;
import br.com.brivirix.dao.impl.ReceitaDAOImpl;
import br.com.brivirix.dao.impl.TransferenciaDAOImpl;
import br.com.brivirix.model.Despesa;
import br.com.brivirix.model.Etiqueta;
import br.com.brivirix.model.EtiquetaTransacao;
import br.com.brivirix.model.Movimentacao;
import br.com.brivirix.model.Receita;
import br.com.brivirix.model.Transferencia;
import br.com.brivirix.utils.DateUtils;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

public class MovimentacaoService {
    private static MovimentacaoService instancia;
    private DespesaDAO despesaDAO;
    private ReceitaDAO receitaDAO;
    private TransferenciaDAO transferenciaDAO;
    private CapitalDAO capitalDAO;
    private DespesaFixaDAO despesaFixaDAO;
    private EtiquetaTransacaoDAO etiquetaTransacaoDAO;
    private EtiquetaDAO etiquetaDAO;
    private Context context;

    /**
     * Keeps the context for reading preferences and string resources later, and fetches each DAO
     * singleton with it.
     */
    private MovimentacaoService(Context context) {
        this.context = context;
        despesaDAO = DespesaDAOImpl.getInstancia(context);
        receitaDAO = ReceitaDAOImpl.getInstancia(context);
        transferenciaDAO = TransferenciaDAOImpl.getInstancia(context);
        capitalDAO = CapitalDAOImpl.getInstancia(context);
        despesaFixaDAO = DespesaFixaDAOImpl.getInstancia(context);
        etiquetaTransacaoDAO = EtiquetaTransacaoDAOImpl.getInstancia(context);
        etiquetaDAO = EtiquetaDAOImpl.getInstancia(context);
    }

    /**
     * The first caller's context is kept for the life of the instance; later calls return the same
     * object and ignore their argument.
     */
    public static MovimentacaoService getInstancia(Context context) {
        if (instancia == null) {
            instancia = new MovimentacaoService(context);
        }
        return instancia;
    }

    /**
     * Rows are typed 1 for expense, 2 for income, 3 for incoming transfer and 4 for outgoing
     * transfer. The balance pass below switches on these codes, so they must stay in step with it.
     */
    public List<Movimentacao> getList(int mes, int ano, String situacao, String capital) {
        List<Despesa> despesas = despesaDAO.getLista(mes, ano, situacao, capital, BaseAtividade.TODOS, "Data");
        List<Receita> receitas = receitaDAO.getLista(mes, ano, situacao, capital);
        List<Transferencia> transferenciasEntrada = transferenciaDAO.getListaEntrada(mes, ano, capital);
        List<Transferencia> transferenciasSaida = transferenciaDAO.getListaSaida(mes, ano, capital);
        List<Movimentacao> listReturn = new ArrayList<Movimentacao>();
        Movimentacao movimentacao;
        // Display preferences default to true when unset, so with nothing saved the details show
        // both category and account, and tags are shown.
        SharedPreferences pref = context.getSharedPreferences("App", Context.MODE_PRIVATE);
        boolean exibir_categoria = pref.getBoolean("exibir_categoria", true);
        boolean exibir_conta = pref.getBoolean("exibir_conta", true);
        boolean exibir_tag = pref.getBoolean("exibir_tag", true);
        for (Despesa despesa : despesas) {
            movimentacao = new Movimentacao();
            movimentacao.setDescricao(despesa.getDescricao());
            movimentacao.setTipoMovimentacao(despesa.getTipoDespesa().getTipoDespesa());
            movimentacao.setCor(despesa.getTipoDespesa().getCor());
            movimentacao.setData(despesa.getDataDaDespesa());
            movimentacao.setTipo(1);
            movimentacao.setValor(despesa.getValor());
            movimentacao.setStatus(despesa.getPago());
            movimentacao.setId(despesa.getId());
            // A non-zero card id makes the details always show category plus the card label,
            // whatever the preferences say. Only non-card expenses look up their account.
            if (despesa.getIdDespesaCartao() == 0) {
                // With both flags on or both off, the final else applies and both parts are joined
                // with " | ". For example, a category of "Food" and an account of "Wallet" give
                // "Food | Wallet".
                if (exibir_categoria && !exibir_conta) {
                    movimentacao.setDetalhes(despesa.getTipoDespesa().getTipoDespesa());
                } else if (exibir_conta && !exibir_categoria) {
                    movimentacao.setDetalhes(capitalDAO.getPorId(despesa.getIdCapital()).getNome());
                } else {
                    movimentacao.setDetalhes(despesa.getTipoDespesa().getTipoDespesa() + " | " + capitalDAO.getPorId(despesa.getIdCapital()).getNome());
                }
            } else {
                movimentacao.setDetalhes(despesa.getTipoDespesa().getTipoDespesa() + " | " + context.getString(R.string.cartao));
            }
            if (exibir_tag) {
                List<EtiquetaTransacao> listET;
                // fixed expenses keep their tags on the fixed record
                if (despesa.getPago() == 3) {
                    // Status 3 looks tags up by the fixed-record id with code 4. Any other status
                    // uses the expense's own id with code 0.
                    listET = etiquetaTransacaoDAO.getLista(despesa.getIdDespesaFixa(), 4);
                } else {
                    listET = etiquetaTransacaoDAO.getLista(despesa.getId().intValue(), 0);
                }
                // A null or empty tag list leaves tags unset. Otherwise each tag name is fetched
                // by id and the names are joined with ", ". The counter i skips the separator
                // after the last name, so three tags A, B, C give "A, B, C".
                if (listET != null && listET.size() > 0) {
                    String text = "";
                    int i = 1;
                    Etiqueta e;
                    for (EtiquetaTransacao et : listET) {
                        e = etiquetaDAO.getPorId(et.getIdEtiqueta());
                        text += e.getNome();
                        if (i != listET.size()) {
                            text += ", ";
                        }
                        i++;
                    }
                    movimentacao.setTags(text);
                }
            }
            listReturn.add(movimentacao);
        }
        for (Receita receita : receitas) {
            movimentacao = new Movimentacao();
            movimentacao.setDescricao(receita.getDescricao());
            movimentacao.setTipoMovimentacao(receita.getTipoReceita().getNome());
            movimentacao.setCor(receita.getTipoReceita().getCor());
            movimentacao.setData(receita.getDataReceita());
            movimentacao.setTipo(2);
            movimentacao.setValor(receita.getValor());
            movimentacao.setStatus(receita.getSituacao());
            movimentacao.setId(receita.getId());
            if (exibir_categoria && !exibir_conta) {
                movimentacao.setDetalhes(receita.getTipoReceita().getNome());
            } else if (exibir_conta && !exibir_categoria) {
                movimentacao.setDetalhes(capitalDAO.getPorId(receita.getIdCapital()).getNome());
            } else {
                movimentacao.setDetalhes(receita.getTipoReceita().getNome() + " | " + capitalDAO.getPorId(receita.getIdCapital()).getNome());
            }
            if (exibir_tag) {
                List<EtiquetaTransacao> listET;
                // Mirrors the expense branch: incomes with situation 3 use the fixed-income id
                // with code 5, and the rest use their own id with code 1.
                if (receita.getSituacao() == 3) {
                    listET = etiquetaTransacaoDAO.getLista(receita.getIdReceitaFixa(), 5);
                } else {
                    listET = etiquetaTransacaoDAO.getLista(receita.getId().intValue(), 1);
                }
                if (listET != null && listET.size() > 0) {
                    String text = "";
                    int i = 1;
                    Etiqueta e;
                    for (EtiquetaTransacao et : listET) {
                        e = etiquetaDAO.getPorId(et.getIdEtiqueta());
                        text += e.getNome();
                        if (i != listET.size()) {
                            text += ", ";
                        }
                        i++;
                    }
                    movimentacao.setTags(text);
                }
            }
            listReturn.add(movimentacao);
        }
        // Transfers are left out when the pending filter is selected. They always carry status 0,
        // which the balance pass treats as settled.
        if (!situacao.equals(context.getString(R.string.pendentes))) {
            Transferencia item;
            // The update clause of the for statement adds each row after its body has filled it
            // in, so every transfer becomes exactly one row.
            for (Iterator<Transferencia> iterator = transferenciasEntrada.iterator(); iterator.hasNext(); listReturn.add(movimentacao)) {
                item = iterator.next();
                movimentacao = new Movimentacao();
                movimentacao.setDescricao(item.getParaCapital().getNome());
                movimentacao.setTipoMovimentacao(context.getString(R.string.transferencia_entrada));
                movimentacao.setCor(item.getParaCapital().getCor());
                movimentacao.setData(item.getData());
                movimentacao.setTipo(3);
                movimentacao.setValor(item.getValor());
                movimentacao.setStatus(0);
                movimentacao.setId(item.getId());
                // An incoming row is described by the destination account and reads "destination
                // <= source". The outgoing loop below uses the source account and "source =>
                // destination".
                movimentacao.setDetalhes(item.getParaCapital().getNome() + " <= " + item.getDeCapital().getNome());
            }
            for (Iterator<Transferencia> iterator = transferenciasSaida.iterator(); iterator.hasNext(); listReturn.add(movimentacao)) {
                item = iterator.next();
                movimentacao = new Movimentacao();
                movimentacao.setDescricao(item.getDeCapital().getNome());
                movimentacao.setTipoMovimentacao(context.getString(R.string.transferencia_saida));
                movimentacao.setCor(item.getDeCapital().getCor());
                movimentacao.setData(item.getData());
                movimentacao.setTipo(4);
                movimentacao.setValor(item.getValor());
                movimentacao.setStatus(0);
                movimentacao.setId(item.getId());
                movimentacao.setDetalhes(item.getDeCapital().getNome() + " => " + item.getParaCapital().getNome());
            }

        }
        // The sort must come before the grouping pass, which relies on rows of the same date being
        // next to each other.
        Collections.sort(listReturn);
        Date dataAnterior = null;
        int i = 0;
        Calendar hoje = Calendar.getInstance();
        int mesAtual = hoje.get(Calendar.MONTH);
        int anoAtual = hoje.get(Calendar.YEAR);
        double saldoAcumulado = 0.0D;
        boolean dataValida = false;
        // daily balances are only shown for the current month or earlier
        if ((mesAtual >= mes && anoAtual >= ano) || anoAtual > ano) {
            dataValida = true;
        }
        BigDecimal saldo;
        double saldoDoDia;
        if (dataValida) {
            // saldo stays fixed as the month-end total of the accounts. saldoDoDia starts from the
            // same value and is recomputed at each date change.
            saldo = getSaldoFinalMes(capital, mes, ano);
            saldoDoDia = getSaldoFinalMes(capital, mes, ano).doubleValue();
        } else {
            saldo = new BigDecimal(0);
            saldoDoDia = 0;
        }
        // Walks the sorted rows, setting a header on the first row of each date. When a new date
        // starts, the previous row is closed as the footer of its group and given the current
        // saldoDoDia. After that, saldoDoDia becomes the month-end total minus the net of every
        // row before the current one.
        for (Movimentacao movimetacao : listReturn) {
            if (dataAnterior == null || !DateUtils.datasSaoIguais(dataAnterior, movimetacao.getData())) {
                dataAnterior = movimetacao.getData();
                movimetacao.setHeader(true);
                // Worked example with a month-end total of 1000, a settled income of 200 on the
                // first date and a settled expense of 50 on the next. Row 0 adds 200. At row 1,
                // row 0 gets footer 1000, and saldoDoDia becomes 1000 - 200 = 800. Row 1 then
                // brings the net to 150 and, being last, gets footer 800.
                if (i > 0 && dataValida) {
                    listReturn.get(i - 1).setFooter(true);
                    listReturn.get(i - 1).setSaldoDoDia(new BigDecimal(saldoDoDia));
                    saldoDoDia = saldo.doubleValue() - saldoAcumulado;
                }
            } else {
                movimetacao.setHeader(false);
                movimetacao.setFooter(false);
            }
            // Incomes and expenses change the running net only with status 0, while transfers
            // always do. Rows of any other type leave it unchanged.
            switch (movimetacao.getTipo()) {
                case 2:
                    if (movimetacao.getStatus() == 0)
                        saldoAcumulado = saldoAcumulado + movimetacao.getValor().doubleValue();
                    break;
                case 1:
                    if (movimetacao.getStatus() == 0)
                        saldoAcumulado = saldoAcumulado - movimetacao.getValor().doubleValue();
                    break;
                case 3:
                    saldoAcumulado = saldoAcumulado + movimetacao.getValor().doubleValue();
                    break;
                case 4:
                    saldoAcumulado = saldoAcumulado - movimetacao.getValor().doubleValue();
                    break;
                default:
                    break;
            }

            // The last row has no following date change to close its group, so it is marked as a
            // footer here.
            if (i + 1 == listReturn.size() && dataValida) {
                listReturn.get(i).setFooter(true);
                listReturn.get(i).setSaldoDoDia(new BigDecimal(saldoDoDia));
                saldoDoDia = saldo.doubleValue() - saldoAcumulado;
            }
            i++;
        }
        return listReturn;
    }


    public DespesaDAO getDespesaDAO() {
        return despesaDAO;
    }

    /**
     * Setters replace collaborators on the shared singleton, so the change is seen by every caller
     * of getInstancia.
     */
    public void setDespesaDAO(DespesaDAO despesaDAO) {
        this.despesaDAO = despesaDAO;
    }

    public ReceitaDAO getReceitaDAO() {
        return receitaDAO;
    }

    public void setReceitaDAO(ReceitaDAO receitaDAO) {
        this.receitaDAO = receitaDAO;
    }

    public TransferenciaDAO getTransferenciaDAO() {
        return transferenciaDAO;
    }

    public void setTransferenciaDAO(TransferenciaDAO transferenciaDAO) {
        this.transferenciaDAO = transferenciaDAO;
    }

    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    /**
     * The date is the start of the last day of the month. Expenses from that date up to the latest
     * recorded expense are added back to the current total, and incomes over the same span are
     * subtracted. Transfers are reversed only for a specific capital. For example, a total of 1000
     * with expenses 300, incomes 100, outgoing 20 and incoming 50 gives 1000 + 300 - 100 + 20 - 50
     * = 1170.
     */
    public BigDecimal getSaldoData(int mes, int ano, String capital) {
        Date data = DateUtils.getCalendarInstanceBeginDay(DateUtils.numeroDiasMes(mes), mes, ano).getTime();
        double valorDespesas = despesaDAO.getValor(data, despesaDAO.getDataUltimaDespesa(), capital).doubleValue();
        double valorReceitas = receitaDAO.getValor(data, receitaDAO.getDataUltimaReceita(), capital).doubleValue();
        double transferenciaEntrada = 0, transferenciaSaida = 0;
        if (!capital.equals(BaseAtividade.TODOS)) {
            Date dataUltimaTransferencia = transferenciaDAO.getDataUltimaTransferencia();
            transferenciaEntrada = transferenciaDAO.getValorEntrada(data, dataUltimaTransferencia, capital).doubleValue();
            transferenciaSaida = transferenciaDAO.getValorSaida(data, dataUltimaTransferencia, capital).doubleValue();
        }
        double saldo = capitalDAO.getSaldoTotal(capital).doubleValue();
        // The sum is done in double, and new BigDecimal(double) keeps that double's exact binary
        // value rather than a rounded decimal.
        BigDecimal saldoData = new BigDecimal(saldo + valorDespesas - valorReceitas + transferenciaSaida - transferenciaEntrada);
        return saldoData;
    }

    /**
     * Net pending value for the month, incomes minus expenses. Pending incomes of 500 and pending
     * expenses of 200 give 300.
     */
    public BigDecimal getValorPendentes(int mes, int ano, String capital) {
        double valorDespesas = despesaDAO.getValorPendentes(mes, ano, capital).doubleValue();
        double valorReceitas = receitaDAO.getValorPendentes(mes, ano, capital).doubleValue();
        BigDecimal valorPendentes = new BigDecimal(valorReceitas - valorDespesas);
        return valorPendentes;
    }

    /**
     * Passes the fixed-expense ids that despesaDAO reports for this month to the fixed-expense
     * DAO, which computes the pending total.
     */
    public BigDecimal getValorPendentesFixas(int mes, int ano, String capital) {
        return despesaFixaDAO.getValorPendentes(mes, ano, capital, despesaDAO.getIdsDespesasFixas(mes, ano));
    }

    public BigDecimal getSaldoAtual(String capital) {
        return capitalDAO.getSomaContas(capital);
    }

    public BigDecimal getSaldoFinalMes(String capital, int mes, int ano) {
        return capitalDAO.getSomaContasFinalMes(capital, mes, ano);
    }

    public BigDecimal getSaldoPrevisto(String capital, int mes, int ano) {
        return capitalDAO.getSomaContasPrevisto(capital, mes, ano);
    }

    /**
     * The same id list is handed to both the expense and the income DAO. This variant ignores the
     * display preferences, skips tags, transfers and balances, and always shows category plus
     * account, or the card label for card expenses.
     */
    public List<Movimentacao> getList(List<Integer> ids) {
        List<Despesa> despesas = despesaDAO.getLista(ids);
        List<Receita> receitas = receitaDAO.getLista(ids);
        List<Movimentacao> listReturn = new ArrayList<Movimentacao>();
        Movimentacao movimentacao;
        for (Despesa despesa : despesas) {
            movimentacao = new Movimentacao();
            movimentacao.setDescricao(despesa.getDescricao());
            movimentacao.setTipoMovimentacao(despesa.getTipoDespesa().getTipoDespesa());
            movimentacao.setCor(despesa.getTipoDespesa().getCor());
            movimentacao.setData(despesa.getDataDaDespesa());
            movimentacao.setTipo(1);
            movimentacao.setValor(despesa.getValor());
            movimentacao.setStatus(despesa.getPago());
            movimentacao.setId(despesa.getId());
            if (despesa.getIdDespesaCartao() == 0) {
                movimentacao.setDetalhes(despesa.getTipoDespesa().getTipoDespesa() + " | " + capitalDAO.getPorId(despesa.getIdCapital()).getNome());
            } else {
                movimentacao.setDetalhes(despesa.getTipoDespesa().getTipoDespesa() + " | " + context.getString(R.string.cartao));
            }
            listReturn.add(movimentacao);
        }
        for (Receita receita : receitas) {
            movimentacao = new Movimentacao();
            movimentacao.setDescricao(receita.getDescricao());
            movimentacao.setTipoMovimentacao(receita.getTipoReceita().getNome());
            movimentacao.setCor(receita.getTipoReceita().getCor());
            movimentacao.setData(receita.getDataReceita());
            movimentacao.setTipo(2);
            movimentacao.setValor(receita.getValor());
            movimentacao.setStatus(receita.getSituacao());
            movimentacao.setId(receita.getId());
            movimentacao.setDetalhes(receita.getTipoReceita().getNome() + " | " + capitalDAO.getPorId(receita.getIdCapital()).getNome());
            listReturn.add(movimentacao);
        }
        Collections.sort(listReturn);
        Date dataAnterior = null;
        // Only headers are assigned here. Footer is cleared on rows that are not headers, and
        // header rows keep whatever footer value Movimentacao starts with.
        for (Movimentacao movimetacao : listReturn) {
            if (dataAnterior == null || !DateUtils.datasSaoIguais(dataAnterior, movimetacao.getData())) {
                dataAnterior = movimetacao.getData();
                movimetacao.setHeader(true);
            } else {
                movimetacao.setHeader(false);
                movimetacao.setFooter(false);
            }
        }

        return listReturn;
    }
}
