/*
 * Turns stored expenses, incomes and account transfers into display rows (Movement) and also gives
 * totals over the same sources, all reached through six singleton data sources held by one shared
 * builder. getMovements and getMovementsByIds each load the raw records, copy their fields into
 * one new Movement per record, build a details string and, where enabled, a joined tag list, and
 * then sort the rows. getMovementsByIds then marks the first row of each day as a header. Three
 * preference flags, read on every getMovements call, decide what the details show and whether tags
 * are looked up.
 */
package app.affiliate;

import android.content.Context;
import android.content.SharedPreferences;

import br.com.galdator.controller.R;
import br.com.lanvato.models.Expense;
import br.com.lanvato.models.IncomeCategory;
import br.com.lanvato.models.Receita;
import br.com.lanvato.models.Movement;

import app.util2.DateUtils;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import javax.annotation.Nullable;

import app.repository.MovementDao;
import app.repository.ReportDao;

import app.database2.CapitalSqliteRepository;
import app.database2.ExpenseSqliteRepository;
import app.database2.IncomeDao;
import app.database2.TagDatabase;
import app.database2.TagTransactionDatabase;
import app.database2.TransferenciaDao;

import app.data.dao.CardDataSource;
import app.data.dao.RecurrenceDataSource;
import app.data.dao.ReportDataSource;
import app.data.dao.TransactionDataAccess;

import org.koin.core.qualifier.QualifierKt;
import org.koin.java.KoinJavaComponent;

import kotlin.Lazy;

import app.model.Account;
import app.model.Category;
import app.model.Reminder;
import app.model.Tag;
import app.model.AccountTransfer;

/**
 * Builder que consultará os db SQLite que já tem implementado para conseguir montar uma lista e transacoes.
 */
public class MovementListBuilder {

    /**
     * Created by the first getInstance call and reused afterward, so the Context passed on any
     * later call is ignored.
     */
    private static MovementListBuilder instance;

    private final MovementDao expenses;
    private final ReportDao incomes;
    private final TransactionDataAccess capitals;
    private final ReportDataSource transfers;
    private final CardDataSource tags;
    private final RecurrenceDataSource tagLinks;

    /**
     * Koin resolves the SharedPreferences bound to the "App" qualifier on the first getValue()
     * call, and each later call returns that same object.
     */
    private static final Lazy<SharedPreferences> preferences = KoinJavaComponent.inject(SharedPreferences.class, QualifierKt.named("App"));

    /**
     * Every source is taken from its own getInstance with the same context, so this builder shares
     * those repositories with the rest of the code.
     */
    private MovementListBuilder(Context context) {
        this.expenses = ExpenseSqliteRepository.getInstance(context);
        this.incomes = IncomeDao.getInstance(context);
        this.capitals = CapitalSqliteRepository.getInstance(context);
        this.transfers = TransferenciaDao.getInstance(context);
        this.tags = TagDatabase.getInstance(context);
        this.tagLinks = TagTransactionDatabase.getInstance(context);
    }

    public static MovementListBuilder getInstance(Context context) {
        if (instance == null) {
            instance = new MovementListBuilder(context);
        }
        return instance;
    }

    /**
     * With a null month this lists pending expenses and incomes and active transfers; otherwise it
     * lists the records findByDay and getByDay return for that Calendar. The result is sorted by
     * Movement's natural order.
     */
    public List<Movement> getMovements(Context context, @Nullable Calendar month) {

        List<Expense> listExpenses;
        List<Receita> listIncomes;
        List<AccountTransfer> listTransfersEntry;
        List<AccountTransfer> listTransfersExits;

        if (month != null) {
            listExpenses = expenses.findByDay(month);
            listIncomes = incomes.findByDay(month);
            // Both transfer lists come from the same query, so each transfer in range gives one
            // entry row and one exit row below.
            listTransfersEntry = transfers.getByDay(month);
            listTransfersExits = transfers.getByDay(month);
        } else {
            listExpenses = expenses.findAllPending();
            listIncomes = incomes.findAllPending();
            listTransfersEntry = transfers.getActive();
            listTransfersExits = transfers.getActive();
        }


        List<Movement> lista = new ArrayList<>();

        // Each flag defaults to true when unset. When category and account are both on, or both
        // off, the details use the combined "category | account" form.
        boolean exibirCategoria = preferences.getValue().getBoolean("exibir_categoria",true);
        boolean exibirCapital = preferences.getValue().getBoolean("exibir_conta",true);
        boolean exibirTags = preferences.getValue().getBoolean("exibir_tag",true);

        for (Expense obj : listExpenses) {
            Movement transaction = new Movement();
            transaction.setDescricao(obj.getDescricao());
            transaction.setData(obj.getDataDaDespesa());
            transaction.setValor(obj.getValor());
            transaction.setStatus(obj.getPago());
            transaction.setId(obj.getId());
            transaction.setDescricaoParcela(obj.getDescricaoParcela());
            transaction.setIntegrated(obj.isIntegrated());
            // Row type codes used in this class are 5 for an expense with a card id, 1 for other
            // expenses, 2 for incomes, 3 for transfer entries and 4 for transfer exits.
            if (obj.getIdDespesaCartao() > 0) {
                transaction.setTipo(5);
            } else {
                transaction.setTipo(1);
            }

            // Grouped invoice rows take fixed color 4, icon 40, the "fatura" string and the
            // invoice card id instead of values from the expense category.
            if (obj.isFaturaAgrupada()) {
                transaction.setCor(4);
                transaction.setTipoMovimentacao(context.getString(R.string.fatura));
                transaction.setIcon(40);
                transaction.setFaturaAgrupada(true);
                transaction.setIdCartaoFatura(obj.getIdCartaoFatura());
            } else {
                transaction.setCor(obj.getTipoDespesa().getCor());
                transaction.setTipoMovimentacao(obj.getTipoDespesa().getNome());
                transaction.setIcon(obj.getTipoDespesa().getIcon());
                transaction.setFaturaAgrupada(false);
            }

            // A record with id 0 that points to a fixed expense is shown under the fixed id and
            // flagged fixa. For example, id 0 with idDespesaFixa 12 gives a row with id 12 and
            // fixa true.
            if (transaction.getId() == 0 && obj.getIdDespesaFixa() > 0) {
                transaction.setFixa(true);
                transaction.setId(obj.getIdDespesaFixa());
            }

            Category tipoDespesa = obj.getTipoDespesa();
            // The account is looked up for every expense, but it is used only in the non-card
            // branches below.
            Account account = capitals.getByIndex(obj.getIdCapital());
            if (obj.isFaturaAgrupada()) {
                transaction.setDetalhes(DateUtils.formatDayMonthSlash(obj.getDataDaDespesa()));
            } else {
                // For a non-card expense with category on and account off, the details are the
                // subtype name, or the category name if there is no subtype. With only account on,
                // they are the account name. Otherwise they are combined, e.g. subtype "Mercado"
                // and account "Carteira" give "Mercado | Carteira". If the needed category or
                // account is null, the details stay unset.
                if (obj.getIdDespesaCartao() == 0) {
                    if (exibirCategoria && !exibirCapital) {
                        if (tipoDespesa != null) {
                            if (obj.getSubtipoDespesa() != null) {
                                transaction.setDetalhes(obj.getSubtipoDespesa().getNome());
                            }else {
                                transaction.setDetalhes(tipoDespesa.getNome());
                            }
                        }
                    } else if (exibirCapital && !exibirCategoria) {
                        if (account != null) {
                            transaction.setDetalhes(account.getNome());
                        }
                    } else {
                        if (account != null && tipoDespesa != null) {
                            if (obj.getSubtipoDespesa() != null){
                                transaction.setDetalhes(obj.getSubtipoDespesa().getNome() + " | " + account.getNome());
                            }else {
                                transaction.setDetalhes(tipoDespesa.getNome() + " | " + account.getNome());
                            }
                        }
                    }
                } else if (tipoDespesa != null){
                    // Card expenses ignore the display flags and show only the subtype name, or
                    // the category name if there is no subtype.
                    if (obj.getSubtipoDespesa() != null) {
                        transaction.setDetalhes(obj.getSubtipoDespesa().getNome());
                    }else {
                        transaction.setDetalhes(tipoDespesa.getNome());
                    }
                }
            }

            if (exibirTags && !obj.isFaturaAgrupada()) {
                List<Reminder> listTags;
                // Status 3 rows look up tag links by the fixed expense id with link type 4. All
                // other rows use their own id with link type 0.
                if (obj.getPago() == 3) {
                    listTags = tagLinks.findByTransaction(obj.getIdDespesaFixa(), 4);
                } else {
                    listTags = tagLinks.findByTransaction(obj.getId(), 0);
                }
                // With no links the tags stay unset. With links whose tags are all missing, the
                // tags are set to null.
                if (listTags != null && listTags.size() > 0) {
                    Tag tag;
                    StringBuilder etiquetas = new StringBuilder();
                    for (Reminder lk : listTags) {
                        // The link's getDia value is used as the tag id.
                        tag = this.tags.findById(lk.getDia());
                        if (tag != null) {
                            // The separator goes between found tags only.
                            if (etiquetas.length() > 0) {
                                etiquetas.append(", ");
                            }
                            etiquetas.append(tag.getNome());
                        }
                    }
                    // For example, links to tags "Casa" and "Viagem" give "Casa, Viagem".
                    transaction.setTags(etiquetas.length() > 0 ? etiquetas.toString() : null);
                }
            }
            lista.add(transaction);
        }
        for (Receita obj : listIncomes) {
            Movement transaction = new Movement();
            transaction.setDescricao(obj.getDescricao());
            // Type name, color and icon for income rows all come from the income category returned
            // by getTipoReceita.
            transaction.setTipoMovimentacao(obj.getTipoReceita().getNome());
            transaction.setCor(obj.getTipoReceita().getCor());
            transaction.setData(obj.getDataReceita());
            transaction.setTipo(2);
            transaction.setValor(obj.getValor());
            transaction.setStatus(obj.getSituacao());
            transaction.setId(obj.getId());
            transaction.setDescricaoParcela(obj.getDescricaoParcela());
            transaction.setIcon(obj.getTipoReceita().getIcon());
            transaction.setIntegrated(obj.isIntegrated());
            // Same fixed-record substitution as for expenses, using idReceitaFixa.
            if (transaction.getId() == 0 && obj.getIdReceitaFixa() > 0) {
                transaction.setFixa(true);
                transaction.setId(obj.getIdReceitaFixa());
            }
            // Same three-way choice as for non-card expenses. Here the category name and account
            // name are read directly, with no subtype step.
            if (exibirCategoria && !exibirCapital) {
                transaction.setDetalhes(obj.getTipoReceita().getNome());
            } else if (exibirCapital && !exibirCategoria) {
                transaction.setDetalhes(capitals.getByIndex(obj.getIdCapital()).getNome());
            } else {
                transaction.setDetalhes(obj.getTipoReceita().getNome() + " | "
                        + capitals.getByIndex(obj.getIdCapital()).getNome());
            }
            if (exibirTags) {
                List<Reminder> listTags;
                // Income tag links use link type 5 for status 3 rows (by fixed income id) and type
                // 1 otherwise (by own id).
                if (obj.getSituacao() == 3) {
                    listTags = tagLinks.findByTransaction(obj.getIdReceitaFixa(), 5);
                } else {
                    listTags = tagLinks.findByTransaction(obj.getId(), 1);
                }
                if (listTags != null && listTags.size() > 0) {
                    Tag tag;
                    StringBuilder etiquetas = new StringBuilder();
                    for (Reminder lk : listTags) {
                        tag = this.tags.findById(lk.getDia());
                        if (tag != null) {
                            if (etiquetas.length() > 0) {
                                etiquetas.append(", ");
                            }
                            etiquetas.append(tag.getNome());
                        }
                    }
                    transaction.setTags(etiquetas.length() > 0 ? etiquetas.toString() : null);
                }
            }
            lista.add(transaction);
        }

        // Entry rows take the destination account's color, and the details read destination "<="
        // source, e.g. "Poupança <= Carteira". Status is always 0.
        for (AccountTransfer obj : listTransfersEntry) {
            Movement transaction = new Movement();
            transaction.setDescricao(context.getString(R.string.transferencia_entrada));
            transaction.setTipoMovimentacao(context.getString(R.string.transferencia_entrada));
            transaction.setCor(obj.getParaCapital().getCor());

            transaction.setData(obj.getData());
            transaction.setTipo(3);
            transaction.setValor(obj.getValor());
            transaction.setStatus(0);
            transaction.setId(obj.getId());
            transaction.setDetalhes(obj.getParaCapital().getNome() + " <= " + obj.getDeCapital().getNome());
            transaction.setIntegrated(obj.isIntegrated());
            this.addTags(exibirTags, transaction, obj.getId());
            lista.add(transaction);
        }

        // Exit rows take the source account's color, and the details read source "=>" destination,
        // e.g. "Carteira => Poupança".
        for (AccountTransfer obj : listTransfersExits) {
            Movement transaction = new Movement();
            transaction.setDescricao(context.getString(R.string.transferencia_saida));
            transaction.setTipoMovimentacao(context.getString(R.string.transferencia_saida));
            transaction.setCor(obj.getDeCapital().getCor());

            transaction.setData(obj.getData());
            transaction.setTipo(4);
            transaction.setValor(obj.getValor());
            transaction.setStatus(0);
            transaction.setId(obj.getId());
            transaction.setDetalhes(obj.getDeCapital().getNome() + " => " + obj.getParaCapital().getNome());
            transaction.setIntegrated(obj.isIntegrated());
            this.addTags(exibirTags, transaction, obj.getId());
            lista.add(transaction);
        }

        // The final order comes from Movement's compareTo, so rows from all three sources are
        // interleaved by that ordering.
        Collections.sort(lista);
        return lista;
    }

    /**
     * A null or empty id list skips its query, so that source adds no rows. Display flags and tags
     * are not used here, and each transfer gives two rows with the same id.
     */
    public List<Movement> getMovementsByIds(Context ctx,
                                                List<Integer> listDespesa,
                                                List<Integer> listReceita,
                                                List<Integer> listTransferencia) {

        List<Expense> despesas = new ArrayList<>();
        List<Receita> receitas = new ArrayList<>();
        List<AccountTransfer> transferencias = new ArrayList<>();

        if (listDespesa != null && listDespesa.size() > 0) {
            despesas = expenses.findByIds(listDespesa);
        }
        if (listReceita != null && listReceita.size() > 0) {
            receitas = incomes.findByIds(listReceita);
        }
        if (listTransferencia != null && listTransferencia.size() > 0) {
            transferencias = transfers.getByIds(listTransferencia);
        }

        List<Movement> lista = new ArrayList<>();

        for (Expense obj : despesas) {
            Movement transaction = new Movement();
            transaction.setDescricao(obj.getDescricao());
            transaction.setTipoMovimentacao(obj.getTipoDespesa().getNome());
            transaction.setCor(obj.getTipoDespesa().getCor());
            transaction.setData(obj.getDataDaDespesa());
            transaction.setTipo(1);
            transaction.setValor(obj.getValor());
            transaction.setStatus(obj.getPago());
            transaction.setId(obj.getId());
            transaction.setIntegrated(obj.isIntegrated());
            // Any exception while building the details leaves them as an empty string instead of
            // stopping the whole list.
            try {
                // Card expenses show the card string in place of an account name.
                if (obj.getIdDespesaCartao() == 0) {
                    transaction.setDetalhes(obj.getTipoDespesa().getNome() + " | "
                            + capitals.getByIndex(obj.getIdCapital()).getNome());
                } else {
                    transaction.setDetalhes(obj.getTipoDespesa().getNome() + " | "
                            + ctx.getString(R.string.cartao));
                }
            } catch (Exception e) {
                transaction.setDetalhes("");
            }
            lista.add(transaction);
        }
        for (Receita obj : receitas) {
            Movement transaction = new Movement();
            transaction.setDescricao(obj.getDescricao());
            transaction.setTipoMovimentacao(obj.getTipoReceita().getNome());
            transaction.setCor(obj.getTipoReceita().getCor());
            transaction.setData(obj.getDataReceita());
            transaction.setTipo(2);
            transaction.setValor(obj.getValor());
            transaction.setStatus(obj.getSituacao());
            transaction.setId(obj.getId());
            transaction.setIntegrated(obj.isIntegrated());
            Account account = capitals.getByIndex(obj.getIdCapital());
            IncomeCategory tipoReceita = obj.getTipoReceita();
            // Income details need both the account and the category; if either is missing, the
            // details are an empty string.
            if (account != null && tipoReceita != null) {
                transaction.setDetalhes(tipoReceita.getNome() + " | "
                        + account.getNome());
            } else {
                transaction.setDetalhes("");
            }
            lista.add(transaction);
        }
        for (AccountTransfer obj : transferencias) {
            Movement transaction = new Movement();
            transaction.setDescricao(obj.getParaCapital().getNome());
            transaction.setTipoMovimentacao(ctx.getString(R.string.transferencia_entrada));
            transaction.setCor(obj.getParaCapital().getCor());
            transaction.setData(obj.getData());
            transaction.setTipo(3);
            transaction.setValor(obj.getValor());
            transaction.setStatus(0);
            transaction.setId(obj.getId());
            transaction.setDetalhes(obj.getParaCapital().getNome() + " <= " + obj.getDeCapital().getNome());
            transaction.setObservacao(obj.getObservacao());
            transaction.setIntegrated(obj.isIntegrated());
            lista.add(transaction);

            // A second Movement object is built for the same transfer, so the entry and exit rows
            // are separate objects.
            transaction = new Movement();
            transaction.setDescricao(obj.getParaCapital().getNome());
            transaction.setTipoMovimentacao(ctx.getString(R.string.transferencia_saida));
            transaction.setCor(obj.getParaCapital().getCor());
            transaction.setData(obj.getData());
            transaction.setTipo(4);
            transaction.setValor(obj.getValor());
            transaction.setStatus(0);
            transaction.setId(obj.getId());
            transaction.setDetalhes(obj.getDeCapital().getNome() + " => " + obj.getParaCapital().getNome());
            transaction.setObservacao(obj.getObservacao());
            transaction.setIntegrated(obj.isIntegrated());
            lista.add(transaction);
        }

        Collections.sort(lista);
        // The header pass depends on the sort above. The first row, and any row on a different day
        // from the last header, gets header true, and rows on the same day get header and footer
        // false. For example, dates 1st, 1st, 2nd give true, false, true. Footer is not changed on
        // header rows.
        Date date = null;
        for (Movement msgObj : lista) {
            if (date == null) {
                date = msgObj.getData();
                msgObj.setHeader(true);
            } else if (!DateUtils.isSameDay(date, msgObj.getData())) {
                msgObj.setHeader(true);
                date = msgObj.getData();
            } else {
                msgObj.setHeader(false);
                msgObj.setFooter(false);
            }
        }
        return lista;
    }

    /**
     * Transfer values from getByFilterPage are added to the filtered income sum in decimal
     * arithmetic. For example, 100.00 of income plus transfers of 20 and 30 gives 150.0.
     */
    public BigDecimal sumIncomes(int ano, int mes, String contas, String etiquetas){
        // BigDecimal.valueOf(double) goes through the double's shortest string form, so a value
        // such as 0.1 stays 0.1, but precision beyond a double is lost before the addition.
        BigDecimal totalIncomes = BigDecimal.valueOf(incomes.sumByFilters(ano,mes,contas,etiquetas,false).doubleValue());
        List<AccountTransfer> transferencias = transfers.getByFilterPage(ano,mes,contas);
        Iterator<AccountTransfer> iterator = transferencias.iterator();
        while (iterator.hasNext()){
            AccountTransfer obj = iterator.next();
            totalIncomes = totalIncomes.add(BigDecimal.valueOf(obj.getValor().doubleValue()));
        }
        return totalIncomes;
    }

    /**
     * Transfers here come from getByFilter instead of getByFilterPage. The etiquetas filter is
     * passed only to the expense sum and not to the transfer query.
     */
    public BigDecimal sumExpenses(int ano, int mes, String contas, String etiquetas){
        BigDecimal totalExpenses = BigDecimal.valueOf(expenses.sumByAccountAndTag(ano,mes,contas,etiquetas).doubleValue());
        List<AccountTransfer> transferencias = transfers.getByFilter(ano,mes,contas);
        Iterator<AccountTransfer> iterator = transferencias.iterator();
        while (iterator.hasNext()){
            AccountTransfer obj = iterator.next();
            totalExpenses = totalExpenses.add(BigDecimal.valueOf(obj.getValor().doubleValue()));
        }
        return totalExpenses;
    }

    /**
     * The parameter shadows the field, which is why the account source is reached through
     * this.capitals in this and the next two methods.
     */
    public BigDecimal sumBalances(List<Account> capitals){
        return this.capitals.sumList(capitals);
    }

    public BigDecimal sumBalancesForPeriod(List<Account> capitals, int ano, int mes){
        return this.capitals.sumTransactions(capitals, ano, mes);
    }

    public BigDecimal sumBalancesUntilPeriod(List<Account> capitals, int ano, int mes){
        return this.capitals.averageOf(capitals, ano, mes);
    }

    // vínculos de tags de transferências usam o tipo 3
    private void addTags(boolean show, Movement t, int id){
        // Same joining as the inline tag loops, but with link type 3 fixed. When show is false, or
        // no links are found, the row's tags are left as they were.
        if (show) {
            List<Reminder> listTags = tagLinks.findByTransaction(id, 3);
            if (listTags != null && listTags.size() > 0) {
                Tag tag;
                StringBuilder etiquetas = new StringBuilder();
                for (Reminder lk : listTags) {
                    tag = this.tags.findById(lk.getDia());
                    if (tag != null) {
                        if (etiquetas.length() > 0) {
                            etiquetas.append(", ");
                        }
                        etiquetas.append(tag.getNome());
                    }
                }
                t.setTags(etiquetas.length() > 0 ? etiquetas.toString() : null);
            }
        }
    }

}
