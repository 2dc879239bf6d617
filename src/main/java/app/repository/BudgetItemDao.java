/*
 * Declares the data-access contract for recurring income rows (ReceitaFixa) together with queries
 * over individual Receita entries. It covers finds by id, month, account and IncomeCategory;
 * insert, update, save and remove; and two ways of removing a Receita along with its occurrences.
 * It also covers sums, counts and ReportRow lists filtered by year, month, category and lists of
 * tag strings. The single default method forwards to findAll.
 */
package app.repository;

import java.math.BigDecimal;
import java.util.Collection;
import java.util.Date;
import java.util.List;

import app.data.dao.BaseDataAccess;
import app.model.Account;
import app.model.Tag;
import app.model.ReportRow;
import br.com.lanvato.models.IncomeCategory;
import br.com.lanvato.models.Receita;
import br.com.lanvato.models.ReceitaFixa;

public interface BudgetItemDao extends BaseDataAccess {

    double sumByMonth( int mes, int ano, String nome );

    boolean updateRow(ReceitaFixa receita);

    void removeWithAllOccurrences(Receita despesa);

    /**
     * This and findByIds and findByPeriodAndTags return Collection<? extends Receita>, which can
     * be read as Receita but not added to. Merging such a result with other Receita items
     * therefore needs a new collection.
     */
    Collection<? extends Receita> findForExport(Date data1, Date data2, List<IncomeCategory> categorias, List<Account> contas, List<Tag> etiquetas);

    BigDecimal sumByTags(int ano, int mes, String capital, List<String> realizadas);

    List<ReceitaFixa> findByAccount( IncomeCategory entidades );

    void removeWithPendingOccurrences(Receita despesa);

    boolean remove(ReceitaFixa receita);

    List<ReportRow> findReportRows(int ano, int mes, String categoria, String sub_cat, List<String> realizadas);

    Collection<? extends Receita> findByIds(List<Integer> idDespesasId);

    List<ReceitaFixa> findByCategory(IncomeCategory categoria);

    List<ReportRow> findReportRowsForTags(int ano, int mes, String categoria, String sub_cat, List<String> realizadas);

    int countByTags(int ano, int mes, List<String> realizadas);

    Collection<? extends Receita> findByPeriodAndTags(Date data1, Date data2, String categoria, String sub_cat, String[] realizadas);

    List<ReportRow> findReportRowsFiltered(int ano, int mes, String categoria, String f, String imgs, List<String> realizada);

    void clear();

    ReceitaFixa findById(int pos);

    List<Receita> findByFilters(int ano, int mes, String etiqueta, String inicio, String[] fim, int num_por_pagina );

    boolean insert( ReceitaFixa fixa );

    void saveAll(List<ReceitaFixa> list);

    List<ReceitaFixa> findAll();

    void update(ReceitaFixa fixa);

    ReceitaFixa findByIdOrNull(int id);

    List<ReceitaFixa> findByMonth(int mes);

    ReceitaFixa findFirst();

    List<Receita> findByFiltersArray(int ano, int mes, String etiqueta, String inicio, String[] fim);

    double averageByMonth( int mes, int ano, int conta );

    void save( ReceitaFixa receita);

    BigDecimal sumByYearAndTags(int ano, int conta, List<String> realizadas);

    int countByYearAndTags(int ano, int conta, List<String> realizadas);

    List<ReceitaFixa> findByIncomeCategory(IncomeCategory entidades );

    /** The rows not yet synced (the name the sync callers use). */
    default List<ReceitaFixa> getListaParaSincronizar() {
        // Delegates to findAll with no filter, so it returns exactly the rows findAll returns.
        return findAll();
    }
}
