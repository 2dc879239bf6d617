/*
 * Declares the data-access contract for Receita income entries, extending BaseDataAccess. It
 * covers insert, update, remove, saveAll and clear, and lookups by id, account, IncomeCategory,
 * tag, day, month and date range. It also covers aggregates: BigDecimal sums, int counts, id lists
 * and ReportRow lists keyed by year, month, category, subcategory, tag and flags. Its default
 * methods, four getLista overloads and getListaParaSincronizar, forward to abstract finders, so an
 * implementation supplies only the abstract methods and the older names follow them.
 */
package app.repository;

import java.math.BigDecimal;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.jetbrains.annotations.NotNull;

import app.data.dao.BaseDataAccess;
import app.data.dao.GoalDataSource;
import app.data.dao.RecurrenceDataSource;
import app.data.dao.TransactionDataAccess;
import app.model.Account;
import app.model.Tag;
import app.model.ReportRow;
import br.com.lanvato.models.CheckableReceita;
import br.com.lanvato.models.IncomeCategory;
import br.com.lanvato.models.Receita;
import br.com.lanvato.models.ReceitaResumo;

public interface ReportDao extends BaseDataAccess {

    BigDecimal sumByMonth( int ano, int mes, int situacao );

    List<Receita> findByAccount( IncomeCategory conta );

    BigDecimal sumByMonthFlags( int mes, int total_receita, int tokenSincronizacao, boolean totalReceita );

    BigDecimal sumByYear( int ano, int situacao );

    boolean update( Receita receita );

    List<Receita> findByTagAndPeriod( String nome, int inicio, int fim, String categoria, String sub_cat );

    List<Receita> findByPeriodAndFilters( Date data1, Date data2, String evento, String categoria, String sub_cat, int quantidade );

    List<Receita> findByCategory( IncomeCategory categoria );

    /**
     * Takes recurrence, transaction and goal sources after the account, category and tag lists.
     * MovementDao.findForExport takes its transaction source before its recurrence source, so the
     * two argument orders differ.
     */
    List<Receita> findForExport(Calendar data1, Calendar data2, List<Account> contas, List<IncomeCategory> categorias, List<Tag> etiquetas, RecurrenceDataSource recorrencias, TransactionDataAccess transacoes, GoalDataSource metas);

    boolean hasAny();

    List<ReportRow> findReportRows( int ano, int mes );

    List<ReportRow> findReportRowsByPeriod( Date data1, Date data2, String cat1, String tag1, boolean boo1 );

    /**
     * Returns ReceitaResumo, a different model from the Receita that many finders here return.
     */
    List<ReceitaResumo> findByPaidState(boolean existsFinished);

    BigDecimal sumByFilters( int ano, int tipo_lanc, String categoria, String sub_cat, boolean realizadas );

    BigDecimal sumFiltered(int ano, int mes, String categoria, String sub_cat, String pessoa, boolean isSync );

    List<Integer> findIdsByMonth(int mes);

    List<Receita> findByIncomeCategory(IncomeCategory categoria);

    List<ReportRow> findReportRowsFiltered(int ano, int tipo_lanc, String f, String categoria, boolean realizada);

    @NotNull
    int[] amountsByMonth(int tipo_lanc);

    void clear();

    List<Receita> findByMonthAndTag(int ano, int mes, String categoria, String sub_cat );

    int countByCategory(int id_categoria);

    int countByMonth(int year, int month);

    List<Receita> findByPeriodFlags(Date data1, Date data2, String categoria, String sub_cat, boolean realizadas);

    BigDecimal sumByRange(int ano1, int mes1, int ano2, int mes2);

    int countInRange(int year, int month, int day);

    List<String> findTagNames(int ano, int mes);

    List<ReportRow> findReportRowsByFlags(int ano, int tipo_lanc, String f, String categoria, boolean realizada);

    List<CheckableReceita> findSummaries(Calendar dataInicio, Calendar dataFim);

    List<ReportRow> findReportRowsByTag(int ano, int tipo_lanc, String categoria, String sub_cat, String outroData, boolean realizada);

    List<Receita> findAll();

    void saveAll(List<Receita> list);

    int countByYear(int year, int situacao);

    List<Receita> findAllActive();

    Receita findById(int id);

    /**
     * Declares throws Exception, unlike findSummaries with the same arguments, so every caller
     * must catch or propagate it.
     */
    List<CheckableReceita> findSummariesOrFail(Calendar dataInicio, Calendar dataFim) throws Exception;

    boolean insert(Receita receita);

    List<Receita> findAllPending();

    BigDecimal sumByMonthAndState(int boolTrue, int situacao, boolean realizada);

    List<Receita> findByMonthAsList(int mes);

    List<ReportRow> findReportRowsByMonth(int ano, int mes, String categoria, String sub_cat, boolean isSync);

    List<Receita> findByTag(String nome);

    int countAll();

    int countByMonthAndYear(int mes, int ano);

    List<Receita> findByMonthFlags(int mes, int ano, String categoria, String sub_cat, boolean realizada);

    boolean remove( Receita receita);

    List<ReportRow> findReportByPeriod( Date data1, Date data2, String cat1, String tag1, boolean boo1 );

    List<Receita> findByDay(Calendar calendar);

    boolean existsInMonth(int ano, int mes, int i);


    int countByYearAndMonth(int ano, int mes);

    List<Receita> findAllUnsynced();

    Receita findByIdForEdit( int id );

    int countByTag(String nome );

    /** The accounts that hold active integrated incomes of this category or subcategory. */
    List<Integer> getAccountIdsComIntegracao(int categoryId);

    List<Receita> findByIds( List<Integer> ids );

    List<Receita> findAllByUser();

    List<ReportRow> findReportRowsByRange( Date data1, Date data2, String cat1, String tag1, boolean boo1 );

    List<Receita> findByFiltersPaged( int ano, int mes, String etiqueta, String inicio, String fim, int num_por_pagina, int mes1 );

    int countByAccount(int conta);

    List<Integer> findIdsByAccount(int contaDestino);

    List<Receita> findByMonthYear(int mes, int ano);

    /** Incomes of a month by category, subcategory and account (the name the older callers use). */
    default List<Receita> getLista(int month, int year, String state, String account, String type, int order, int subcategory) {
        // Overloads are chosen by types. Two ints, three Strings and two ints reach
        // findByFiltersPaged. Two ints, two Strings and one boolean reach findByMonthFlags. The
        // Date forms reach findByPeriodAndFilters or findByPeriodFlags. The seven arguments here
        // pass through in the same order.
        return findByFiltersPaged(month, year, state, account, type, order, subcategory);
    }

    default List<Receita> getLista(int month, int year, String category, String subcategory, boolean paid) {
        // Unlike MovementDao's boolean overload, this takes a single flag and forwards it, with
        // the rest, to findByMonthFlags.
        return findByMonthFlags(month, year, category, subcategory, paid);
    }

    default List<Receita> getLista(Date start, Date end, String category, String subcategory, String label, int state) {
        // Passes its six arguments to findByPeriodAndFilters in the same order.
        return findByPeriodAndFilters(start, end, category, subcategory, label, state);
    }

    default List<Receita> getLista(Date start, Date end, String category, String subcategory, boolean paid) {
        // Forwards every argument to findByPeriodFlags unchanged.
        return findByPeriodFlags(start, end, category, subcategory, paid);
    }

    /** The rows not yet synced (the name the sync callers use). */
    default List<Receita> getListaParaSincronizar() {
        // Returns findAllActive's list as is.
        return findAllActive();
    }
}
