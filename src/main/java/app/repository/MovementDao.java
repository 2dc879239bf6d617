package app.repository;

import java.math.BigDecimal;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.jetbrains.annotations.NotNull;

import app.data.dao.BaseDataAccess;
import app.data.dao.BudgetDataSource;
import app.data.dao.RecurrenceDataSource;
import app.data.dao.TransactionDataAccess;
import app.model.Account;
import app.model.Category;


import app.model.Tag;
import app.model.ReportRow;
import br.com.lanvato.models.CheckableExpense;
import br.com.lanvato.models.Expense;

/**
 * Declares the data-access contract for Expense movements, extending BaseDataAccess. Besides
 * insert, update, delete, remove, saveAll and clear, it declares lookups by id, web id, account,
 * category, tag, day, month and date range. It also declares many aggregates: BigDecimal sums, int
 * counts, id lists and ReportRow lists keyed by year, month, day, category, subcategory, tag and
 * paid or pending flags. Its default methods keep the older names getPorId, four getLista
 * overloads and getListaParaSincronizar working by forwarding to abstract methods, so an
 * implementation supplies only the abstract ones.
 */
public interface MovementDao extends BaseDataAccess {

    BigDecimal sumByMonth(int ano, int mes, int id_conta);

    int countByAccount(int id_conta);

    Expense findByIdOrNull(int id);

    BigDecimal sumByTag(String desc);

    BigDecimal sumByPeriodAndCategory(Date data1, Date data2, String pattern);

    BigDecimal sumByDay(int ano, int mes, int dia);

    Expense findLatest(int id_conta);

    BigDecimal sumByMonthFiltered(int ano, int mes, int id_conta, boolean situacao);

    List<Expense> findAllSorted();

    BigDecimal sumByYear(int ano, int id_conta);

    BigDecimal sumByPeriodAndIds(Date data1, Date data2, String situacao, int[] ids_conta);

    List<ReportRow> findReportRows(int ano, int mes, String situacao, String capital, boolean isSync);

    List<Expense> findByPaidState(boolean paga);

    List<String> findTagNames(int ano, int mes);

    BigDecimal sumReport(int ano, int tipo_lanc, String categoria, String sub_cat, boolean realizada, boolean pendente);

    List<Expense> findByAccount(int id_conta);

    Expense findByIdWeb(int id);

    List<Expense> findByDayAndTag(Calendar calendar, String categoria, String status, String recorrencia);

    BigDecimal sumFiltered(int ano, int mes, String categoria, String subcategoria, String pessoa, boolean realizada);

    List<ReportRow> findReportRowsByPeriod(Date data1, Date data2, String categoria, String subcategoria, boolean pagas);

    List<Integer> findIdsByMonth(int mes);

    List<Expense> findByCategory(int id_categoria);

    @NotNull
    int[] amountsByMonth(int mes);


    List<Expense> findFiltered(int year, int month, String category, Category status, boolean isPaid, boolean isBusiness);

    int countByTag(String nome);

    int countByMonth(int year, int month);

    List<Expense> findByPeriodAndFilters(Date data1, Date data2, String categoria, String evento, String local, int entregue, int situacao);

    BigDecimal sumByRange(int ano1, int mes1, int ano2, int mes2);

    List<ReportRow> findReportRowsFiltered(int ano, int mes, String categoria, String etiqueta, String tag, boolean isSync);

    /**
     * The parameter is app.model.Expense, a different type from the br.com.lanvato.models.Expense
     * it returns. The fully qualified name is needed because the import already binds Expense to
     * the latter.
     */
    Expense findFirstMatch(app.model.Expense report);

    List<CheckableExpense> findSummaries(Calendar data1, Calendar data2);

    BigDecimal sumByMonthAndTag(int mes, int ano, String tag);

    void insert(Expense expense);

    int countByCategory(int id_categoria);

    BigDecimal sumDetailed(int ano, int tipo_lanc, String categoria, String sub_cat, String local, boolean realizada, boolean pendente);

    List<ReportRow> findReportByPeriod(Date data1, Date data2, String categoria, String subcategoria, boolean realizada, boolean isSync);

    List<Expense> findAll();

    void saveAll(List<Expense> list);

    int countByYear(int year, int id_conta);

    List<ReportRow> findReportRowsFlags(int ano, int tipo_lanc, String categoria, String sub_cat, boolean realizada, boolean isSync);

    /**
     * Receives the transaction, recurrence and budget sources as arguments on each call, after the
     * date bounds and the account, category and tag lists. The interface itself holds no reference
     * to those sources.
     */
    List<Expense> findForExport( Calendar data1, Calendar data2, List<Account> contas, List<Category> categorias, List<Tag> etiquetas, TransactionDataAccess transacoes, RecurrenceDataSource recorrencias, BudgetDataSource orcamentos );

    BigDecimal sumByAccountAndTag(int id_conta, int ano, String nome, String recorrencia);

    List<Expense> findAllActive();

    Expense findById(int id);

    /**
     * Declares throws Exception, unlike findSummaries with the same Calendar arguments, so every
     * caller must catch or propagate it.
     */
    List<CheckableExpense> findSummariesOrFail(Calendar data1, Calendar data2) throws Exception;

    List<Expense> findAllPending();

    BigDecimal sumByMonthAndState(int ano, int tipo_lanc, boolean isSync);

    List<Expense> findByMonth( int mes );

    List<Expense> findByTag(String nome);

    boolean existsInMonth(int ano, int mes, int i);

    int countAll();

    /** Live expenses not linked to a credit-card entry. */
    int countTransactions();

    int countByMonthAndYear(int mes, int ano);

    BigDecimal sumReportByIds(Date data1, Date data2, String categoria, int[] ids_capital, boolean realizada, boolean pendente);

    List<Expense> findByMonthAndTag(int ano, int tipo_lanc, String categoria, String sub_cat, String local);

    BigDecimal sumBetween(long now, long end, Category cat);

    List<ReportRow> findReportRowsByTag(int ano, int tipo_lanc, String categoria, String etiqueta, String sub_cat, boolean realizada);

    List<Integer> findIdsByAccount(int id_conta);

    List<Expense> findByPeriodFlags(Date data1, Date data2, String categoria, String tag, boolean realizada, boolean pendente);

    List<Expense> findByDay(Calendar calendar);

    boolean hasAny();

    BigDecimal sumByDayAndTag( Calendar data, String categoria, String status, String recorrencia, boolean isUpdate );

    List<Expense> findByStatus(Category category);

    int countByMonthAndTag(int i, int ano, String nome);

    void update(Expense expense);

    int countByYearAndMonth(int ano, int mes);

    BigDecimal sumByTagAndDay(String tag, Calendar data, String categoria);

    List<Expense> findByFilter(Category dateType);

    List<Expense> findAllUnsynced();

    List<ReportRow> findReportByRange(Date data1, Date data2, String daysOfWeek, String tag, boolean isFixed, boolean onSale);

    List<ReportRow> findReportRowsByMonth(int ano, int tipo_lanc);

    BigDecimal sumByTagAndPeriod(String tag, Calendar data, String status, String local);

    /** The accounts that hold active integrated expenses of this category or subcategory. */
    List<Integer> getAccountIdsComIntegracao(int categoryId);

    List<Expense> findByKind(Category cat);

    BigDecimal sumByPeriodAndAccount(Date data1, Date data2, int id_conta, String cat);

    void clear();

    void delete(Expense expense);

    boolean isEmpty();

    List<Expense> findReportRowsByFlags(int ano, int tipo_lanc, String categoria, String sub_cat, boolean realizada, boolean pendente);

    boolean existsByKind(Category cat);

    List<Expense> findByIds(List<Integer> ids);

    List<Expense> findAllOrdered();

    List<Expense> findAllByUser();

    List<ReportRow> findReportRowsBySort(int ano, int tipo_lanc, String categoria, String cat1, boolean isUpdate, boolean realizada);

    List<Expense> findByFiltersPaged(int ano, int mes, String etiqueta, String inicio, String fim, int num_por_pagina, int mes1);

    int countInRange(int year, int month, int day);

    BigDecimal sumAll();

    List<Expense> findByMonthYear(int mes, int ano );

    Expense findByIdForEdit( int id );

    void remove(Expense expense);

    /** By local id (the name the older callers use). */
    default Expense getPorId(int id) {
        // Uses findById, not findByIdOrNull, so a missing id behaves however findById handles it.
        return findById(id);
    }

    /** Expenses of a month by category, subcategory and account (the name the older callers use). */
    default List<Expense> getLista(int month, int year, String state, String account, String type, int order, int subcategory) {
        // Java picks a getLista overload by parameter types. Two ints, three Strings and two ints
        // reach findByFiltersPaged. Two ints, two Strings and two booleans reach
        // findReportRowsByFlags. The Date-based forms reach findByPeriodAndFilters or
        // findByPeriodFlags. This overload passes its seven arguments to findByFiltersPaged in the
        // same order.
        return findByFiltersPaged(month, year, state, account, type, order, subcategory);
    }

    default List<Expense> getLista(int month, int year, String category, String subcategory, boolean paid, boolean pending) {
        // findReportRowsByFlags returns List<Expense>, not ReportRow, which is why its result can
        // be returned here directly. Both flags pass through unchanged.
        return findReportRowsByFlags(month, year, category, subcategory, paid, pending);
    }

    default List<Expense> getLista(Date start, Date end, String category, String subcategory, String label, int state, int subcategoryId) {
        // Chosen over the other Date overload when the call has three Strings and two ints. All
        // seven arguments go to findByPeriodAndFilters in the same order.
        return findByPeriodAndFilters(start, end, category, subcategory, label, state, subcategoryId);
    }

    default List<Expense> getLista(Date start, Date end, String category, String subcategory, boolean paid, boolean pending) {
        // Both booleans pass unchanged to findByPeriodFlags, so what each combination selects is
        // set there.
        return findByPeriodFlags(start, end, category, subcategory, paid, pending);
    }

    /** The rows not yet synced (the name the sync callers use). */
    default List<Expense> getListaParaSincronizar() {
        // Delegates to findAllActive and returns its list as is.
        return findAllActive();
    }
}
