/*
 * Declares the storage operations for Account rows: insert, update, archive and remove, many
 * lookups and lists, and BigDecimal totals and averages. Its default methods are aliases that
 * forward to abstract methods. Each alias therefore means whatever its target does in an
 * implementation.
 */
package app.data.dao;

import java.math.BigDecimal;
import java.util.List;

import org.jetbrains.annotations.Nullable;

import app.model.Account;
import app.model.ReportRow;

public interface TransactionDataAccess extends BaseDataAccess {
    void clearCache();

    boolean insert(Account account);

    BigDecimal averageOf(List<Account> list, int cta, int crct);

    BigDecimal getBalance();

    Integer getCount();

    List<Account> getAll();

    List<Account> getAllTransactions();

    List<Account> getByMonth(int month);

    Account getLastTransaction();

    List<Account> getList();

    BigDecimal sumFiltered(int ide, int cta, boolean cd, boolean not);

    BigDecimal sumList(List<Account> list);

    boolean archive(Account account);

    BigDecimal getAverageForMonth(int month);

    Account findById(int id);

    Account findOne(String name);

    Account getAt(int index);

    Account getByIndex(int index);

    Account getByPosition(int position);

    Account getNext();

    List<Account> getPending();

    List<Account> findByName(String name);

    List<Account> getActive();

    List<Account> getRecent();

    List<Account> getRange(int start, int end);

    List<String> getCategoryNames();

    List<ReportRow> getSummaries(int start, int end);

    /**
     * Annotated nullable, so callers must check the result before using it.
     */
    @Nullable
    Account findOrNull(String name);

    boolean remove(Account account);

    Integer getMaxId();

    BigDecimal sumByCategory(String name, int ide, int cta);

    BigDecimal sumByDescription(String cta, int ide, int cd);

    void saveAll(List<Account> accounts);

    BigDecimal sumByMonth(int mes, int ano, boolean real, int not);

    BigDecimal sumTransactions(List<Account> accounts, int ide, int not);

    boolean unarchive(Account account);

    boolean update(Account account);

    /** By local id (the name the older callers use). */
    default Account getPorId(int id) {
        // Passes the id straight to getByIndex as its index argument.
        return getByIndex(id);
    }

    /** The accounts with their balances (the name the older callers use). */
    default List<Account> getLista(int month, int year) {
        // Passes month as getRange's start and year as its end.
        return getRange(month, year);
    }

    /** The rows not yet synced (the name the sync callers use). */
    default List<Account> getListaParaSincronizar() {
        // Forwards to getActive with no filtering of its own.
        return getActive();
    }

    /** The live accounts with their balances (the name the older callers use). */
    default List<Account> getLista() {
        // This no-argument overload forwards to getAll, while getLista(month, year) goes through
        // getRange.
        return getAll();
    }
}
