/*
 * Declares the storage operations for Expense rows tied to a Wallet: inserting, updating, marking
 * removed, finding and listing them, and computing BigDecimal totals, mostly scoped to a month and
 * year. Its default methods are aliases that only forward to abstract methods. Implementers
 * therefore supply the abstract set and get the older names without extra code.
 */
package app.data.dao;

import java.math.BigDecimal;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import app.model.Category;
import app.model.Expense;
import app.model.Wallet;

public interface BillDataAccess extends BaseDataAccess {
    BigDecimal sumAccount(Wallet account);

    void insertBill(Expense bill);

    BigDecimal sumForAccount(Wallet wallet, int month, int year);

    void refreshAll();

    /**
     * Unlike sumFor, this takes the wallet as an int id and adds a type filter.
     */
    BigDecimal sumWithFilter(int month, int year, int type, int idWallet, boolean hideIgnored);

    @Deprecated
    BigDecimal getTotalOld();

    BigDecimal sumForCardMonth(int idWallet, int month, int year);

    BigDecimal sumPaidForAccount(Wallet wallet, int month, int year);

    boolean markBillRemoved(Expense bill);

    Expense findBillInMonth(int month, int year, Wallet wallet, String description);

    /**
     * fixedExpenseId is boxed, so the signature admits null.
     */
    boolean hasFixedExpenseInMonth(int month, int year, int idWallet, Integer fixedExpenseId);

    boolean markBillRemovedWithMovements(Expense bill);

    BigDecimal sumOpen(Wallet wallet, int month, int year);

    int getCardId(int id);

    int getHighestId();

    int[] getIds(int categoryId);

    BigDecimal sumIgnored(int idWallet, int month, int year);

    List<Expense> findBills(String input);

    Expense getBillByIdWeb(int id);

    /**
     * hideIgnored is a boxed Boolean here, while sumWithFilter and sumFor take a primitive
     * boolean, so callers may pass null to this one.
     */
    BigDecimal sumIgnoring(int id, int month, int year, Boolean hideIgnored);

    BigDecimal sumClosed(Wallet wallet, int month, int year);

    Calendar getFirstExpenseDate(Wallet account);

    BigDecimal sumUnpaid(Wallet wallet, int month, int year);

    BigDecimal sumOverdue(Wallet targetWallet, int targetMonth, int targetYear);

    BigDecimal sumPending(Wallet wallet, int month, int year);

    BigDecimal sumBySubcategory(int month, int year, int subtype, int idWallet, boolean hideIgnored);

    Expense findBill(String input);

    void saveBills(List<Expense> bills);

    Expense getLastBill();

    List<Expense> getBillsForCard(int accountId);

    /**
     * The filter is one of the two IgnoreMode values declared below, or null, since the parameter
     * is an object type.
     */
    BigDecimal sumByType(int idWallet, int month, int year, BillDataAccess.IgnoreMode filter);

    void updateBill(Expense bill);

    BigDecimal sumScheduled(Wallet wallet, int month, int year);

    BigDecimal sumBetween(Date start, Date end, Category category);

    BigDecimal sumFor(int month, int year, Wallet wallet, boolean hideIgnored);

    BigDecimal sumForPeriod(int idWallet, int month, int year, int dueDay, int closingDay);

    List<Expense> getBillsSorted(Wallet wallet, int month, int year);

    BigDecimal sumForIds(int month, int year, int[] types, Wallet wallet);

    List<Expense> getUnsyncedBills();

    List<Expense> getBillsFor(Wallet account);

    List<Expense> findBillsByName(String name);

    List<Expense> getAllBills();

    List<Expense> getBillsBySubcategory(int type);

    List<Expense> searchBills(String query);

    List<Expense> getBillsForAccount(Wallet wallet, int type);

    Expense getBill(int id);

    /**
     * The filter values accepted by sumByType.
     */
    public enum IgnoreMode {
        IGNORED,
        NOTIGNORED
    }

    /** By local id (the name the older callers use). */
    default Expense getPorId(int id) {
        // Forwards the id unchanged, so overriding getBill changes what this alias returns too.
        return getBill(id);
    }

    /** A card's expenses of one invoice month (the name the older callers use). */
    default List<Expense> getLista(Wallet card, int month, int year) {
        // This overload is chosen by the Wallet, month and year arguments. It forwards to the
        // sorted lookup, not to getBillsFor.
        return getBillsSorted(card, month, year);
    }

    /** All expenses of one card (the name the older callers use). */
    default List<Expense> getLista(int cardId) {
        // Forwards the card id as the account id of getBillsForCard.
        return getBillsForCard(cardId);
    }

    /** The rows not yet synced (the name the sync callers use). */
    default List<Expense> getListaParaSincronizar() {
        // Forwards to getUnsyncedBills with no filtering of its own.
        return getUnsyncedBills();
    }
}
