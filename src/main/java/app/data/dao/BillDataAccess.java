package app.data.dao;

import java.math.BigDecimal;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import app.model.Category;
import app.model.Expense;
import app.model.Wallet;

/**
 * Queries, totals and updates over Expense bills, mostly scoped by Wallet or by month and year;
 * totals use BigDecimal.
 */
public interface BillDataAccess extends BaseDataAccess {
    BigDecimal sumAccount(Wallet account);

    void insertBill(Expense bill);

    BigDecimal sumForAccount(Wallet account, int rsm, int spm);

    void refreshAll();

    BigDecimal sumWithFilter(int id1, int cta, int fat, int ide, boolean isReal);

    /**
     * Deprecated, so each use draws a compiler deprecation warning.
     */
    @Deprecated
    BigDecimal getTotalOld();

    BigDecimal sumForCardMonth(int chs, int yr, int mn);

    BigDecimal sumPaidForAccount(Wallet account, int payMethod, int id);

    boolean markBillRemoved(Expense bill);

    Expense findBillInMonth(int month, int year, Wallet wallet, String description);

    /**
     * monthCount is boxed, so the signature admits null.
     */
    boolean hasFixedExpenseInMonth(int sta1, int id, int cta, Integer monthCount);

    boolean markBillRemovedWithMovements(Expense bill);

    BigDecimal sumOpen(Wallet account, int not, int type);

    int getCardId(int id);

    int getHighestId();

    int[] getIds(int select);

    BigDecimal sumIgnored(int month, int year, int carga);

    List<Expense> findBills(String input);

    Expense getBillByIdWeb(int index);

    BigDecimal sumIgnoring(int mes, int ano, int cta, Boolean ignored);

    BigDecimal sumClosed(Wallet account, int status, int ide);

    Calendar getFirstExpenseDate(Wallet account);

    BigDecimal sumUnpaid(Wallet account, int bill, int pos);

    BigDecimal sumOverdue(Wallet account, int component, int position);

    BigDecimal sumPending(Wallet account, int cta, int crct);

    BigDecimal sumBySubcategory(int pay, int unpaid, int overdue, int position, boolean s);

    Expense findBill(String input);

    void saveBills(List<Expense> bills);

    Expense getLastBill();

    List<Expense> getBillsForCard(int year);

    /**
     * The IgnoreMode argument selects between the IGNORED and NOTIGNORED variants.
     */
    BigDecimal sumByType(int scheduled, int scheduled1, int partial, BillDataAccess.IgnoreMode ignoreMode);

    void updateBill(Expense bill);

    BigDecimal sumScheduled(Wallet account, int id, int idd);

    BigDecimal sumBetween(Date start, Date end, Category category);

    BigDecimal sumFor(int prioridade, int modo, Wallet account, boolean visualState);

    BigDecimal sumForPeriod(int bill, int status, int category, int sts, int idd);

    List<Expense> getBillsSorted(Wallet account, int label, int field);

    BigDecimal sumForIds(int type, int ide, int[] bills, Wallet account);

    List<Expense> getUnsyncedBills();

    List<Expense> getBillsFor(Wallet account);

    List<Expense> findBillsByName(String bill);

    List<Expense> getAllBills();

    List<Expense> getBillsBySubcategory(int month);

    List<Expense> searchBills(String query);

    List<Expense> getBillsForAccount(Wallet account, int ide);

    Expense getBill(int index);

    /**
     * Two-valued mode passed to sumByType.
     */
    public enum IgnoreMode {
        IGNORED,
        NOTIGNORED
    }

    /** By local id (the name the older callers use). */
    default Expense getPorId(int id) {
        return getBill(id);
    }

    /** A card's expenses of one invoice month (the name the older callers use). */
    default List<Expense> getLista(Wallet card, int month, int year) {
        return getBillsSorted(card, month, year);
    }

    /** All expenses of one card (the name the older callers use). */
    default List<Expense> getLista(int cardId) {
        return getBillsForCard(cardId);
    }

    /** The rows not yet synced (the name the sync callers use). */
    default List<Expense> getListaParaSincronizar() {
        return getUnsyncedBills();
    }
}
