/*
 * Declares the data-access contract for Budget records, extending BaseDataAccess. It covers
 * lookups by id, month, year, tag and account; bulk insert, save and replace; single update and
 * delete; clearing; and removal of entries before a date.
 */
package app.repository;

import br.com.lanvato.models.Budget;

import java.util.Date;
import java.util.List;

import org.jetbrains.annotations.Nullable;

import app.data.dao.BaseDataAccess;
import app.model.Category;

public interface TransactionDao extends BaseDataAccess {

    void insertAll(List<Budget> list);

    void insert(Budget transaction2);

    Budget findById(int id);

    @Nullable
    List<Budget> findByFilter(int mes, int ano, Category type);

    Budget findByMonth(int mes, int ano, int dia);

    void saveAll(List<Budget> list);

    List<Budget> findAll();

    Budget findByIdOrNull(int id);

    void deleteBefore(Date date);

    List<Budget> findByAccount(int position, int mes);

    void update(Budget transaction2);

    void clear();

    Budget findByYear(int mes, int ano, boolean historico );

    List<Budget> findByTag(String alias);

    boolean delete(Budget transaction2);

    List<Budget> findByPeriod(final int mes, final int ano, final boolean pago, final boolean cancelado);

    void replaceAll(List<Budget> list);

    /** The budgets of one month (the name the older callers use). */
    default List<Budget> getLista(int month, int year) {
        // Passes month and year to findByAccount as its first and second arguments, in that order.
        return findByAccount(month, year);
    }
}
