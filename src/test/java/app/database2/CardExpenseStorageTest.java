package app.database2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Application;
import app.data.dao.AccountDataSource;
import app.data.dao.BillDataAccess;
import app.data.dao.TagDataSource;
import app.model.Category;
import app.model.Expense;
import app.model.RecordTwo;
import app.model.Wallet;
import creditcard.domain.InvoiceDateCalculator;
import java.math.BigDecimal;
import java.util.Calendar;
import java.util.List;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Credit cards and their expenses: the invoice a purchase falls into and the invoice totals. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CardExpenseStorageTest {

    private static final int MONTH = Calendar.MARCH;
    private static final int YEAR = 2024;

    private AccountDataSource cards;
    private BillDataAccess cardExpenses;
    private TagDataSource installments;

    @Before
    public void setUp() {
        Application context = RuntimeEnvironment.getApplication();
        DataKoin.start(context);
        cards = CreditCardDatabase.getInstance(context);
        cardExpenses = CardExpenseDao.getInstance(context);
        installments = CardExpenseRepeatStore.getInstance(context);
        cards.deleteAll();
        cardExpenses.deleteAll();
        installments.deleteAll();
    }

    @After
    public void tearDown() {
        DataKoin.stop();
    }

    private static Calendar date(int day, int month, int year) {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(year, month, day, 12, 0);
        return c;
    }

    private Wallet card(String name) {
        Wallet w = new Wallet();
        w.setNome(name);
        w.setLimite(new BigDecimal("1000"));
        w.setDiaVencimento(10);
        w.setDiaCorte(20);
        cards.insert(w);
        for (Wallet stored : cards.getAll()) {
            if (name.equals(stored.getNome())) return stored;
        }
        throw new AssertionError("card not stored: " + name);
    }

    private Expense cardExpense(Wallet card, String description, String value, int month, boolean ignored) {
        Expense e = new Expense();
        e.setDescricao(description);
        e.setValor(new BigDecimal(value));
        e.setData(date(3, month, YEAR).getTime());
        e.setDia(3);
        e.setMes(month);
        e.setAno(YEAR);
        e.setTipoDespesa(new Category("Compras"));
        e.setCartaoCredito(card);
        e.setIgnored(ignored);
        cardExpenses.insertBill(e);
        return e;
    }

    @Test
    public void cardIsWrittenAndReadBackWithItsDays() {
        Wallet visa = card("Visa");
        assertNotNull(visa);
        assertEquals(10, visa.getDiaVencimento());
        assertEquals(20, visa.getDiaCorte());
        assertEquals(0, new BigDecimal("1000").compareTo(visa.getLimite()));
        assertEquals("Visa", cards.findById(visa.getId()).getNome());
    }

    @Test
    public void purchaseOnOrAfterTheClosingDayGoesToTheNextInvoice() {
        // Closing on the 10th, paid on the 20th.
        Calendar before = InvoiceDateCalculator.getDueDate(10, 20, date(5, MONTH, YEAR));
        assertEquals(MONTH, before.get(Calendar.MONTH));
        assertEquals(20, before.get(Calendar.DAY_OF_MONTH));
        Calendar after = InvoiceDateCalculator.getDueDate(10, 20, date(12, MONTH, YEAR));
        assertEquals(MONTH + 1, after.get(Calendar.MONTH));
        // Closing on the 25th, paid on the 5th of the following month.
        Calendar late = InvoiceDateCalculator.getDueDate(25, 5, date(10, MONTH, YEAR));
        assertEquals(MONTH + 1, late.get(Calendar.MONTH));
        Calendar afterLate = InvoiceDateCalculator.getDueDate(25, 5, date(26, MONTH, YEAR));
        assertEquals(MONTH + 2, afterLate.get(Calendar.MONTH));
        // December rolls into the next year.
        Calendar december = InvoiceDateCalculator.getDueDate(10, 20, date(15, Calendar.DECEMBER, YEAR));
        assertEquals(Calendar.JANUARY, december.get(Calendar.MONTH));
        assertEquals(YEAR + 1, december.get(Calendar.YEAR));
    }

    @Test
    public void invoiceTotalsAreTakenPerCardAndMonth() {
        Wallet visa = card("Visa");
        Wallet master = card("Master");
        cardExpense(visa, "Mercado", "100.00", MONTH, false);
        cardExpense(visa, "Estorno", "-30.00", MONTH, false);
        cardExpense(visa, "Ignorada", "7.00", MONTH, true);
        cardExpense(visa, "Abril", "50.00", MONTH + 1, false);
        cardExpense(master, "Cinema", "40.00", MONTH, false);

        assertEquals(0, new BigDecimal("77.00").compareTo(cardExpenses.sumForCardMonth(visa.getId(), MONTH, YEAR)));
        assertEquals(0, new BigDecimal("117.00").compareTo(cardExpenses.sumForCardMonth(0, MONTH, YEAR)));
        assertEquals(0, new BigDecimal("107.00").compareTo(cardExpenses.sumScheduled(visa, MONTH, YEAR)));
        assertEquals(0, new BigDecimal("70.00").compareTo(
                cardExpenses.sumByType(visa.getId(), MONTH, YEAR, BillDataAccess.IgnoreMode.NOTIGNORED)));
        assertEquals(0, new BigDecimal("7.00").compareTo(
                cardExpenses.sumByType(visa.getId(), MONTH, YEAR, BillDataAccess.IgnoreMode.IGNORED)));
        assertEquals(0, new BigDecimal("40.00").compareTo(cardExpenses.sumForCardMonth(master.getId(), MONTH, YEAR)));
    }

    @Test
    public void installmentRowLabelsTheCardExpenseAndRemovalLeavesTheTotals() {
        Wallet visa = card("Visa");
        cardExpense(visa, "TV", "250.00", MONTH, false);
        List<Expense> stored = cardExpenses.getAllBills();
        assertEquals(1, stored.size());
        Expense tv = stored.get(0);

        RecordTwo installment = new RecordTwo();
        installment.setFirstValue(tv.getId());
        installment.setFourthValue(2);
        installment.setFifthValue(10);
        assertEquals(true, installments.addItem(installment));

        Expense read = cardExpenses.getBill(tv.getId());
        assertEquals("TV", read.getDescricao());
        assertEquals("(2/10)", read.getDescricaoParcela());
        assertEquals(MONTH, read.getMes());
        assertEquals("Visa", read.getCartaoCredito().getNome());

        assertEquals(true, cardExpenses.markBillRemoved(read));
        assertEquals(0, BigDecimal.ZERO.compareTo(cardExpenses.sumForCardMonth(visa.getId(), MONTH, YEAR)));
    }

    @Test
    public void removedIgnoredExpenseLeavesTheIgnoredTotal() {
        Wallet visa = card("Visa");
        cardExpense(visa, "Ignorada", "7.00", MONTH, true);
        cardExpense(visa, "Outra", "5.00", MONTH, true);
        for (Expense e : cardExpenses.getAllBills()) {
            if ("Ignorada".equals(e.getDescricao())) cardExpenses.markBillRemoved(e);
        }
        assertEquals(0, new BigDecimal("5.00").compareTo(cardExpenses.sumIgnored(visa.getId(), MONTH, YEAR)));
    }
}
