/*
 * Declares a data-access contract that mixes two record kinds. FixedExpense rows get find, insert,
 * update, save, delete, remove and clear. Expense movements get insertMovement, updateMovement and
 * several filtered finds. Many of the remaining methods aggregate by year, month, day or date
 * range and by category, account or lists of tag strings, returning sums, int counts or ReportRow
 * lists. No method has a default body, so an implementation supplies all of them.
 */
package app.repository;

import java.math.BigDecimal;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.List;

import app.data.dao.BaseDataAccess;
import app.model.Account;
import app.model.Category;
import app.model.Tag;
import app.model.ReportRow;
import br.com.lanvato.models.Expense;
import br.com.lanvato.models.FixedExpense;

/**
 * Sums come back in two numeric types: sumByMonth and averageByMonth return double, while the
 * other sum methods return BigDecimal, so callers that combine them must convert one to the other.
 */
public interface BudgetDao extends BaseDataAccess {

    double sumByMonth(int mes, int ano, String nome);

    void insert(FixedExpense fixa);

    List<Expense> findByFilters(int ano, int mes, String realizada, String recorrencia, String[] todas, int radiosMeses);

    BigDecimal sumByTags(int ano, int mes, String capital, List<String> tag);

    List<ReportRow> findReportRows(int ano, int mes, String categoria, String etiqueta, String sub_cat, List<String> realizada);

    BigDecimal sumByTagsAndYear(int ano, int mes, String categoria, List<String> realizada);

    FixedExpense findById(int id);

    BigDecimal sumByPeriodAndTags(int ano, int mes, String categoria, String sub_cat, List<String> realizada);

    int countByTags(int ano, int mes, List<String> realizada);

    BigDecimal sumByRange(Date data1, Date data2, int[] ids_capital);

    void insertMovement(Expense lancamento);

    void updateMovement(Expense lancamento);

    BigDecimal sumByMonthAndTags( int ano, int mes, int conta, List<String> realizadas );

    List<ReportRow> findReportRowsByTags(int ano, int mes, String um_ano, String cat, List<String> sub_cat);

    void update(FixedExpense fixa);

    void delete(FixedExpense fixa);

        List<Expense> findForExport(Date data1, Date data2, List<Category> categorias, List<Account> contas, List<Tag> etiquetas);

    void saveAll(List<FixedExpense> list);

    List<Expense> findByFiltersArray(int ano, int mes, String categoria, String etiqueta, String[] realizadas);

    List<FixedExpense> findAll();

    FixedExpense findByIdOrNull(int id);

    void remove(FixedExpense fixa);

    List<FixedExpense> findByMonth(int mes);

    FixedExpense findFirst();

    List<ReportRow> findReportRowsForTags(int ano, int mes, String capital, String etiqueta, List<String> realizadas);

    double averageByMonth(int mes, int ano, int conta);

    List<FixedExpense> findByKind(Category cat);

    /**
     * findMovementsByIds returns a wildcard Collection of Expense subtypes, which callers can read
     * as Expense but cannot add to. findMovementsByRange at the end returns a plain
     * Collection<Expense> instead.
     */
    Collection<? extends Expense> findMovementsByIds(List<Integer> ids);

    List<FixedExpense> findByStatus(Category category);

    List<FixedExpense> findByFilter(Category dateType);

    BigDecimal sumByYearAndTags(int ano, int conta, List<String> realizadas);

    void clear();

    void save(FixedExpense fixa);

    boolean isEmpty();

    List<Expense> findByDayAndTags( Calendar data, String categoria, String capital, String conta, List<String> realizadas );

    int countByYearAndTags(int ano, int conta, List<String> realizadas);

    BigDecimal sumByDayAndTags( Calendar data, String categoria, String capital, String conta, List<String> realizadas );

    Collection<Expense> findMovementsByRange(Date data1, Date data2, String categoria, String tag, String[] pessoas);
}
