package br.com.galdator.controller;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.TextView;
import br.com.calleza.dao.CartaoCreditoDAO;
import br.com.calleza.dao.FaturaDAO;
import br.com.brivirix.dao.DespesaDAO;
import br.com.brivirix.dao.DespesaFixaDAO;
import br.com.brivirix.dao.NotificacaoDAO;
import br.com.brivirix.dao.ReceitaDAO;
import br.com.brivirix.dao.ReceitaFixaDAO;
import br.com.brivirix.dao.impl.DespesaSMSDAOImpl;
import br.com.brivirix.model.CartaoCredito;
import br.com.brivirix.model.Despesa;
import br.com.brivirix.model.Notificacao;
import br.com.brivirix.model.Orcamento;
import br.com.brivirix.model.Receita;
import br.com.brivirix.utils.AssinaturaUtils;
import br.com.brivirix.utils.DateUtils;
import br.com.brivirix.utils.IdiomaUtils;
import br.com.brivirix.utils.StringUtils;
import butterknife.InjectView;
import butterknife.Optional;
import java.math.BigDecimal;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Main screen that lays out the summary cards and implements SwipeRefreshLayout.OnRefreshListener.
 */
public class PrincipalAtividade extends BaseAtividade implements SwipeRefreshLayout.OnRefreshListener {

    private boolean aviso23112015;

    private boolean gerarNotificacoes;

    private View cardBarMes;
    private View cardCartoes;
    private View cardGraficoLinha;
    private View cardGraficoPie;
    private View cardNovaVersao;
    private View cardOrcamento;
    private View cardPendencia;
    private View cardTutorial;
    private View cardSugestaoDespesa;
    private View cardSugestaoReceita;
    /**
     * This is set once connectionReceiver is registered, so a later fill does not register it a
     * second time.
     */
    private boolean isReceiverRegistered;

    @InjectView(R.id.column1)
    @Optional
    LinearLayout layoutColumn1;
    @InjectView(R.id.column2)
    @Optional
    LinearLayout layoutColumn2;
    @InjectView(R.id.layoutPrincipal)
    LinearLayout layoutPrincipal;
    private SharedPreferences pref;
    private DespesaDAO despesaDAO;
    private DespesaFixaDAO despesaFixaDAO;
    private ReceitaDAO receitaDAO;
    private ReceitaFixaDAO receitaFixaDAO;
    private NotificacaoDAO notificacaoDAO;
    private CartaoCreditoDAO cartaoCreditoDAO;
    private List<Despesa> favoritasList;
    private List<Receita> favoritasReceitaList;
    private Orcamento orcamento;

    /**
     * This is written on the background thread in doInBackground and read on the UI thread in
     * onPostExecute.
     */
    int nNotificacao;
    @InjectView(R.id.progress)
    TextView progress;
    private LayoutInflater inflater;

    @InjectView(R.id.tag)
    View viewTag;

    private int totalRegistros;
    private int numTutorial;

    /**
     * Builds today's notifications in the background, at most once per day key, then updates the
     * unread badge on the UI thread.
     */
    private class PreencherNotificacoes extends AsyncTask<Object, Object, Object> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Object doInBackground(Object... params) {
            try {
                Calendar calendar = Calendar.getInstance();

                int countSmsPendente = 0;
                int mes = calendar.get(Calendar.MONTH);
                int ano = calendar.get(Calendar.YEAR);

                // The key ends with the current day string, so each day has its own flag, which
                // defaults to true until it has been stored for that day.
                gerarNotificacoes = pref.getBoolean("gerarNotificacoes"
                        + DateUtils.getStringDiaAtual(), true);
                if (gerarNotificacoes) {
                    // This is saved before any notification is added, so an exception further down
                    // the block still leaves today's key stored.
                    salvarPref("gerarNotificacoes"
                            + DateUtils.getStringDiaAtual());

                    List<Despesa> despesasPendentes = despesaDAO.getListaPendentesHoje();
                    if (despesasPendentes != null && despesasPendentes.size() > 0) {
                        for (Despesa despesa : despesasPendentes) {
                            Notificacao notificacao = new Notificacao();
                            notificacao.setIcon(Notificacao.ICON_PENDENTE);
                            notificacao.setData(new Date());
                            notificacao.setParam(String.valueOf(despesa.getId()));
                            notificacao.setLida(Notificacao.NAO_LIDA);
                            String subTitulo = String.format(getString(R.string.despesa_pendente_template),
                                    despesa.getDescricao(),
                                    despesa.getTipoDespesa().getTipoDespesa(),
                                    StringUtils.formatNumero(despesa.getValor()));
                            notificacao.setSubTitulo(subTitulo);
                            notificacao.setTipo(Notificacao.TIPO_DESPESA_PENDENTE);
                            notificacao.setTitulo(getString(R.string.despesa_pendente));

                            notificacaoDAO.adicionar(notificacao);
                        }
                    }

                    List<Receita> receitasPendentes = receitaDAO.getListaPendentesHoje();
                    if (receitasPendentes != null && receitasPendentes.size() > 0) {
                        for (Receita receita : receitasPendentes) {
                            Notificacao notificacao = new Notificacao();
                            notificacao.setIcon(Notificacao.ICON_PENDENTE);
                            notificacao.setData(new Date());
                            notificacao.setParam(String.valueOf(receita.getId()));
                            notificacao.setLida(Notificacao.NAO_LIDA);
                            String subTitulo = String.format(getString(R.string.receita_pendente_template),
                                    receita.getDescricao(),
                                    receita.getTipoReceita().getNome(),
                                    StringUtils.formatNumero(receita.getValor()));
                            notificacao.setSubTitulo(subTitulo);
                            notificacao.setTipo(Notificacao.TIPO_RECEITA_PENDENTE);
                            notificacao.setTitulo(getString(R.string.receita_pendente));

                            notificacaoDAO.adicionar(notificacao);
                        }
                    }

                    // Only cards returned for today's day of the month are checked for an unpaid
                    // fatura.
                    List<CartaoCredito> list = cartaoCreditoDAO.getLista(calendar.get(Calendar.DAY_OF_MONTH));
                    for (CartaoCredito cartaoCredito : list) {
                        int statusFatura = FaturaDAO.getInstancia(PrincipalAtividade.this)
                                .faturaFoiPaga(cartaoCredito, calendar.get(Calendar.MONTH), calendar.get(Calendar.YEAR));
                        // Only a fatura status of 2 produces a card notification. Any other value
                        // adds nothing for that card.
                        if (statusFatura == 2) {
                            Notificacao notificacao = new Notificacao();
                            notificacao.setIcon(Notificacao.ICON_PAGAR_CARTAO);
                            notificacao.setData(new Date());
                            notificacao.setParam(String.valueOf(cartaoCredito.getId()));
                            notificacao.setLida(Notificacao.NAO_LIDA);
                            String subTitulo = String.format(getString(R.string.pagar_cartao_template), cartaoCredito.getNome());
                            notificacao.setSubTitulo(subTitulo);
                            notificacao.setTipo(Notificacao.TIPO_PAGAR_CARTAO);
                            notificacao.setTitulo(getString(R.string.pagar_cartao));

                            notificacaoDAO.adicionar(notificacao);
                        }
                    }

                    countSmsPendente = DespesaSMSDAOImpl.getInstance(PrincipalAtividade.this).getNumPendenteSms(mes, ano);
                    // No SMS notification is added when the pending count is 0.
                    if (countSmsPendente != 0) {
                        Notificacao notificacao = new Notificacao();
                        notificacao.setIcon(Notificacao.ICON_SMS);
                        notificacao.setData(new Date());
                        notificacao.setLida(Notificacao.NAO_LIDA);
                        String subTitulo = String.format(getString(R.string.sms_pendentes_template), countSmsPendente);
                        notificacao.setSubTitulo(subTitulo);
                        notificacao.setTipo(Notificacao.TIPO_SMS_PENDENTE);
                        notificacao.setTitulo(getString(R.string.importar_sms));

                        notificacaoDAO.adicionar(notificacao);
                    }

                    // The grouped pending-expense and pending-receipt summaries are only built on
                    // Sundays.
                    if (calendar.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY) {

                        // These ids are taken before the expense counts and are passed to the
                        // fixed-expense queries. They must be used before being reassigned for
                        // receipts below, which would change the fixed-expense count and total.
                        List<String> idExistentes = despesaDAO.getIdsDespesasFixas(mes, ano);
                        int itemDespesa = despesaDAO.getNumPendentesAlerta(mes, ano);
                        int itemDespesaFixa = despesaFixaDAO.getNumPendentesAlerta(mes, ano, idExistentes);

                        if (itemDespesa != 0 || itemDespesaFixa != 0) {
                            Notificacao notificacao = new Notificacao();
                            notificacao.setIcon(Notificacao.ICON_PENDENTE);
                            notificacao.setData(new Date());
                            notificacao.setLida(Notificacao.NAO_LIDA);
                            // Overdue single expenses and pending fixed expenses are summed before
                            // formatting. For example, 12.50 plus 7.50 is formatted as 20.00.
                            double value1 = despesaDAO.getSaldoTotalAnterior(mes, ano, 1).doubleValue();
                            double value2 = despesaFixaDAO.getSaldoTotal(mes, ano, idExistentes).doubleValue();
                            String subTitulo = String.format(getString(R.string.despesas_pendentes_template),
                                    StringUtils.formatNumero(value1 + value2));
                            notificacao.setSubTitulo(subTitulo);
                            notificacao.setTipo(Notificacao.TIPO_DESPESA_AGRUPADAS_PENDENTES);
                            // For example, 3 single and 2 fixed pending expenses give the title "5
                            // " followed by the label string.
                            int total = itemDespesa + itemDespesaFixa;
                            notificacao.setTitulo(total + " " + getString(R.string.numero_despesas_pendentes));

                            notificacaoDAO.adicionar(notificacao);
                        }

                        // The same variable now holds the fixed-receipt ids, so every expense
                        // query that needs the expense ids must stay above this line.
                        idExistentes = receitaDAO.getIdsReceitasFixas(mes, ano);
                        int itemReceitaFixa = receitaFixaDAO.getNumPendentesAlerta(mes, ano, idExistentes);
                        int itemReceita = receitaDAO.getNumPendentesAlerta(mes, ano);

                        if (itemReceita != 0 || itemReceitaFixa != 0) {
                            Notificacao notificacao = new Notificacao();
                            notificacao.setIcon(Notificacao.ICON_PENDENTE);
                            notificacao.setData(new Date());
                            notificacao.setLida(Notificacao.NAO_LIDA);
                            double value = receitaDAO.getSaldoTotalAnterior(mes, ano, 1).doubleValue()
                                    + receitaFixaDAO.getSaldoTotal(mes, ano, idExistentes).doubleValue();
                            String subTitulo = String.format(getString(R.string.receitas_pendentes_template),
                                    StringUtils.formatNumero(value));
                            notificacao.setSubTitulo(subTitulo);
                            notificacao.setTipo(Notificacao.TIPO_RECEITA_AGRUPADAS_PENDENTES);
                            int total = itemReceita + itemReceitaFixa;
                            notificacao.setTitulo(total + " " + getString(R.string.numero_receitas_pendentes));

                            notificacaoDAO.adicionar(notificacao);
                        }
                    }

                    // The monthly planning notification is only added on the first day of the
                    // month.
                    if (calendar.get(Calendar.DAY_OF_MONTH) == 1) {
                        Notificacao notificacao = new Notificacao();
                        notificacao.setIcon(Notificacao.ICON_SMS);
                        notificacao.setData(new Date());
                        notificacao.setLida(Notificacao.NAO_LIDA);
                        // countSmsPendente is the value read above in this same run, or 0 if
                        // getNumPendenteSms returned 0.
                        String subTitulo = String.format(getString(R.string.planejamento_mensal_subtitle), countSmsPendente);
                        notificacao.setSubTitulo(subTitulo);
                        notificacao.setTipo(Notificacao.TIPO_METAS_ORCAMENTOS);
                        notificacao.setTitulo(getString(R.string.planejamento_mensal));

                        notificacaoDAO.adicionar(notificacao);
                    }

                }

                // The unread count is read on every run, even when no notifications were generated
                // today, so the badge always reflects stored unread items.
                List<Notificacao> lsNotifNaoLida = notificacaoDAO.getListaNaoLidas();
                nNotificacao = lsNotifNaoLida.size();

            } catch (Exception e) {
                // Any failure is swallowed. nNotificacao then keeps its previous value, and
                // onPostExecute still publishes it.
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Object result) {
            super.onPostExecute(result);
            setNotifCount(nNotificacao);
        }

    }

    /**
     * Its onPostExecute runs on the UI thread and shows or hides each card according to its flag.
     * It hides cards whose view exists when they are disabled or have no data.
     */
    private class PreencherCards extends AsyncTask<Void, Void, Void> {
        String sValorContas, sValorDespesas, sValorCartao,
                sValorReceitas;
        BigDecimal valorReceitas;
        BigDecimal valorDespesas;
        BigDecimal valorContas;
        int mes;
        int ano;
        boolean mostrarTutorial;
        boolean sincronizar;
        boolean primeiraVez;
        List<CartaoCredito> listCartoes;

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);

            aviso23112015 = pref.getBoolean("aviso23112015", true);

            final boolean tutorial = pref.getBoolean("mostrarTutorialCards", true);

            // The dialog for this key is only shown once the card tutorial is no longer pending.
            // Otherwise the key is saved through salvarPref.
            if (aviso23112015 && !tutorial)
                mostrarDialogNovidades("aviso23112015");
            else
                salvarPref("aviso23112015");

            if (CARD_ATUALIZACAO)
                preencherCardAtualizacao(primeiraVez);
            else{
                if (cardNovaVersao != null)
                    cardNovaVersao.setVisibility(View.GONE);
            }

            // valorContas must be non-null here. A balance of exactly 0 is passed as non-negative.
            preencherCardVisaoGeral(sValorContas, sValorReceitas,
                    sValorCartao, sValorDespesas, valorContas.doubleValue() >= 0,
                    primeiraVez, valorContas);


            if (CARD_PENDENCIAS)
                preencherCardPendencias(mes, ano, primeiraVez);
            else{
                if (cardPendencia != null)
                    cardPendencia.setVisibility(View.GONE);
            }

            // The tutorial card needs both a positive numTutorial and IdiomaUtils.getIdioma()
            // returning 0. Otherwise it is hidden.
            if (numTutorial > 0 && IdiomaUtils.getIdioma() == 0) {
                preencherCardTutorial(primeiraVez);
            } else {
                if (cardTutorial != null)
                cardTutorial.setVisibility(View.GONE);
            }

            if (CARD_GRAFICO_PIE)
                preencherCardGraficoPie(primeiraVez);
            else{
                if (cardGraficoPie != null)
                    cardGraficoPie.setVisibility(View.GONE);
            }

            if (CARD_ORCAMENTO)
                preencherCardOrcamento(orcamento, primeiraVez);
            else{
                if (cardOrcamento != null)
                    cardOrcamento.setVisibility(View.GONE);
            }

            // The bar chart, line chart, card list and favorites cards also require
            // AssinaturaUtils.ASSINANTE. Without it they are hidden even if their flag is on.
            if (CARD_GRAFICO_BARRA && AssinaturaUtils.ASSINANTE)
                preencherCardGraficoBarra(valorDespesas, valorReceitas, primeiraVez);
            else{
                if (cardBarMes != null)
                    cardBarMes.setVisibility(View.GONE);
            }

            if (CARD_GRAFICO_LINHA && AssinaturaUtils.ASSINANTE)
                preencherCardGraficoLinha(primeiraVez);
            else{
                if (cardGraficoLinha != null)
                    cardGraficoLinha.setVisibility(View.GONE);
            }

            // listCartoes is dereferenced here and must be non-null even when the card is
            // disabled, because CARD_LISTA_CARTAO is evaluated first only as a boolean.
            if (CARD_LISTA_CARTAO && !listCartoes.isEmpty() && AssinaturaUtils.ASSINANTE)
                preencherCardCartoes(listCartoes, primeiraVez);
            else{
                if (cardCartoes != null)
                    cardCartoes.setVisibility(View.GONE);
            }

            // favoritasReceitaList is dereferenced whenever favoritasList is non-null, so the two
            // lists must be set together. The section is shown if either list has items. An empty
            // list hides only its own card.
            if (favoritasList != null && CARD_FAVORITAS && (
                    !favoritasList.isEmpty() || !favoritasReceitaList.isEmpty()) && AssinaturaUtils.ASSINANTE) {

                if (!favoritasList.isEmpty())
                    preencherCardDespesasFavoritas(favoritasList, primeiraVez);
                else{
                    if (cardSugestaoDespesa != null)
                        cardSugestaoDespesa.setVisibility(View.GONE);
                }

                if (!favoritasReceitaList.isEmpty())
                    preencherCardReceitasFavoritas(favoritasReceitaList, primeiraVez);
                else{
                    if (cardSugestaoReceita != null)
                        cardSugestaoReceita.setVisibility(View.GONE);
                }

            } else {
                if (cardSugestaoDespesa != null)
                    cardSugestaoDespesa.setVisibility(View.GONE);

                if (cardSugestaoReceita != null)
                    cardSugestaoReceita.setVisibility(View.GONE);
            }

            // The tag comes from the inflated layout and must be non-null. With "land", only the
            // progress and main layout visibility change, and padding, animation, sync and
            // receiver registration are skipped.
            final String tag = (String) viewTag.getTag();

            if (!tag.equals("land")) {

                // Padding views are only added on the first fill. Adding them on later refreshes
                // would stack extra padding at the bottom.
                if (primeiraVez) {
                    if (tag.equals("portrait")) {
                        View paddingBottom = inflater.inflate(R.layout.padding_actionbutton, null);
                        layoutPrincipal.addView(paddingBottom);
                    } else {
                        // each column needs its own padding view: a view can only have one parent
                        View paddingBottom = inflater.inflate(R.layout.padding_actionbutton, null);
                        // This branch needs both optional column layouts to have been injected.
                        layoutColumn1.addView(paddingBottom);
                        View paddingBottomColumn2 = inflater.inflate(R.layout.padding_actionbutton, null);
                        layoutColumn2.addView(paddingBottomColumn2);
                    }
                }

                progress.setVisibility(View.GONE);
                layoutPrincipal.setVisibility(View.VISIBLE);

                // The fade-in only plays on the first fill, not on refresh.
                if (primeiraVez) {
                    Animation anim = AnimationUtils.loadAnimation(PrincipalAtividade.this, R.anim.fade_in_fast);
                    layoutPrincipal.startAnimation(anim);
                }

                if (sincronizar) {

                    atualizaNumRegistrosParaSincronizar();

                    // Sync starts only when no tutorial is showing, and either automatic sync is
                    // on with pending records or no previous update date exists.
                    if (!mostrarTutorial && ((totalRegistros > 0 && SINCRONIZACAO_AUTOMATICA) || DATA_ULTIMA_ATUALIZACAO == null)) {
                        sincronizarDados();
                    }

                    // The flag stops the receiver being registered again on later refreshes.
                    if (!isReceiverRegistered) {
                        registerReceiver(connectionReceiver, new IntentFilter("br.com.delxmobile.PrincipalAtividade"));
                        isReceiverRegistered = true;
                    }

                }

                // Any failure while starting wear sync is ignored, so it cannot stop the dashboard
                // from being shown.
                try {
                    SincronizarWear sync = new SincronizarWear();
                    sync.initComponents(getApplicationContext());
                } catch (Exception e) { }

            } else {
                progress.setVisibility(View.GONE);
                layoutPrincipal.setVisibility(View.VISIBLE);
            }
        }

    }

}
