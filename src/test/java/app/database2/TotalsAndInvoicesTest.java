package app.database2;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import app.data.dao.AccountDataSource;
import app.data.dao.BillDataAccess;
import app.data.dao.SummaryDataSource;
import app.data.dao.TransactionDataAccess;
import app.model.Account;
import app.model.Category;
import app.model.Transfer;
import app.model.Wallet;
import app.repository.AccountBalanceDao;
import app.repository.MovementDao;
import app.repository.ReportDao;
import app.repository.TransactionDao;
import app.creditcard.repository.CreditCardRepositoryImpl;
import app.finance.TransactionRepository;
import app.util2.FilterLabels;
import br.com.lanvato.models.Budget;
import br.com.lanvato.models.Expense;
import br.com.lanvato.models.IncomeCategory;
import br.com.lanvato.models.Receita;
import creditcard.domain.GetInvoiceRemainingUseCase;
import creditcard.domain.GetInvoiceTotalUseCase;
import creditcard.limit.GetCreditCardTransactionsUseCaseImpl;
import creditcard.mapping.CreditCardMapper;
import app.mapping.InstallmentMapper;
import invoice.data.InvoiceRepositoryImpl;
import invoice.model.Invoice;
import invoice.repository.ExpenseDataSource;
import invoice.model.CreditCard;
import java.math.BigDecimal;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * What the report, budget and invoice screens read: incomes by state, account and category, a
 * month's expense list by state, account and category, a month's budgets, a card invoice's total
 * and paid amount, and the list of live cards.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TotalsAndInvoicesTest {

    private static final int MONTH = Calendar.MARCH;
    private static final int YEAR = 2024;

    private Application context;
    private TransactionDataAccess accounts;
    private MovementDao expenses;
    private ReportDao incomes;
    private TransactionDao budgets;
    private AccountBalanceDao categories;
    private AccountDataSource cards;
    private BillDataAccess cardExpenses;
    private SummaryDataSource invoices;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        DataKoin.start(context);
        accounts = CapitalSqliteRepository.getInstance(context);
        expenses = ExpenseSqliteRepository.getInstance(context);
        incomes = IncomeDao.getInstance(context);
        budgets = BudgetDatabase.getInstance(context);
        categories = ExpenseTypeDao.getInstance(context);
        cards = CreditCardDatabase.getInstance(context);
        cardExpenses = CardExpenseDao.getInstance(context);
        invoices = InvoiceDao.getInstance(context);
        accounts.deleteAll();
        expenses.deleteAll();
        incomes.deleteAll();
        budgets.deleteAll();
        categories.deleteAll();
        cards.deleteAll();
        cardExpenses.deleteAll();
        invoices.deleteAll();
    }

    @After
    public void tearDown() {
        DataKoin.stop();
    }

    private static Date day(int dayOfMonth, int month) {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(YEAR, month, dayOfMonth, 12, 0);
        return c.getTime();
    }

    private Account account(String name) {
        Account a = new Account();
        a.setNome(name);
        a.setSaldoInicial(BigDecimal.ZERO);
        a.setSigla(name.substring(0, 2));
        accounts.insert(a);
        return accounts.findOne(name);
    }

    private void expense(String description, String value, String category, Account account, int pago, Date date) {
        Expense e = new Expense();
        e.setDescricao(description);
        e.setValor(new BigDecimal(value));
        e.setTipoDespesa(new Category(category));
        e.setIdCapital(account.getId());
        e.setPago(pago);
        e.setDataDaDespesa(date);
        expenses.insert(e);
    }

    private void income(String description, String value, String category, Account account, int situacao, Date date) {
        Receita r = new Receita();
        r.setDescricao(description);
        r.setValor(new BigDecimal(value));
        r.setTipoReceita(new IncomeCategory(category));
        r.setIdCapital(account.getId());
        r.setSituacao(situacao);
        r.setDataReceita(date);
        incomes.insert(r);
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

    private void cardExpense(Wallet card, String value, int month) {
        app.model.Expense e = new app.model.Expense();
        e.setDescricao("Compra");
        e.setValor(new BigDecimal(value));
        e.setData(day(3, month));
        e.setDia(3);
        e.setMes(month);
        e.setAno(YEAR);
        e.setTipoDespesa(new Category("Compras"));
        e.setCartaoCredito(card);
        cardExpenses.insertBill(e);
    }

    /** An invoice row of the card, dated in the month, with its value and the amount paid on it. */
    private void invoice(Wallet card, int month, String value, String paid) {
        Transfer invoice = new Transfer();
        invoice.setParcelas(card.getId());
        invoice.setData(day(20, month));
        invoice.setValor(new BigDecimal(value));
        invoice.setTaxa(new BigDecimal(paid));
        invoice.setDataFim(day(25, month));
        // This helper's insert is the one that inserts the row.
        invoices.insert(invoice);
    }

    private static void assertAmount(String expected, BigDecimal actual) {
        assertEquals(expected + " != " + actual, 0, new BigDecimal(expected).compareTo(actual));
    }

    @Test
    public void incomesAreTotalledByStateAccountAndCategory() {
        Account bank = account("Banco");
        Account wallet = account("Carteira");
        income("Salário", "3000.00", "Salário", bank, Receita.EFETUADA, day(1, MONTH));
        income("Freela", "500.00", "Serviços", wallet, Receita.PENDENTE, day(15, MONTH));
        income("Abril", "700.00", "Salário", bank, Receita.EFETUADA, day(1, MONTH + 1));

        String all = FilterLabels.allLabel;
        assertAmount("3500.00", incomes.sumFiltered(MONTH, YEAR, all, all, all, false));
        assertAmount("3000.00", incomes.sumFiltered(MONTH, YEAR, FilterLabels.confirmedLabel, all, all, false));
        assertAmount("500.00", incomes.sumFiltered(MONTH, YEAR, FilterLabels.outstandingLabel, all, all, false));
        assertAmount("500.00", incomes.sumFiltered(MONTH, YEAR, all, "Carteira", all, false));
        assertAmount("3000.00", incomes.sumFiltered(MONTH, YEAR, all, all, "Salário", false));
    }

    @Test
    public void monthsExpensesAreListedByPaidStateAccountAndCategory() {
        Account bank = account("Banco");
        Account wallet = account("Carteira");
        expense("Mercado", "100.00", "Alimentação", bank, 0, day(5, MONTH));
        expense("Luz", "40.00", "Casa", bank, 1, day(10, MONTH));
        expense("Padaria", "15.50", "Alimentação", wallet, 0, day(20, MONTH));
        expense("Abril", "999.00", "Casa", bank, 0, day(2, MONTH + 1));

        String all = FilterLabels.allLabel;
        assertEquals(3, expenses.getLista(MONTH, YEAR, all, all, all, 0, 0).size());
        // pago 0 is a paid expense, pago 1 an unpaid one.
        List<Expense> paid = expenses.getLista(MONTH, YEAR, FilterLabels.confirmedLabel, all, all, 0, 0);
        assertEquals(2, paid.size());
        List<Expense> unpaid = expenses.getLista(MONTH, YEAR, FilterLabels.outstandingLabel, all, all, 0, 0);
        assertEquals(1, unpaid.size());
        assertEquals("Luz", unpaid.get(0).getDescricao());
        List<Expense> inWallet = expenses.getLista(MONTH, YEAR, all, "Carteira", all, 0, 0);
        assertEquals(1, inWallet.size());
        assertEquals("Padaria", inWallet.get(0).getDescricao());
        assertEquals(2, expenses.getLista(MONTH, YEAR, all, all, "Alimentação", 0, 0).size());
    }

    @Test
    public void budgetsAreListedForTheirMonthWithTheirCategory() {
        // This helper's add is the one that inserts the row.
        assertEquals(true, categories.add(new Category("Casa")));
        Category home = categories.findByName("Casa");
        for (int month : new int[]{MONTH, MONTH + 1}) {
            Budget b = new Budget();
            b.setTipoDespesa(home);
            b.setValorTotal(new BigDecimal(month == MONTH ? "500.00" : "800.00"));
            b.setMes(month);
            b.setAno(YEAR);
            b.setDataCadastro(day(1, month));
            budgets.insert(b);
        }

        List<Budget> march = budgets.getLista(MONTH, YEAR);
        assertEquals(1, march.size());
        assertAmount("500.00", march.get(0).getValorTotal());
        assertEquals("Casa", march.get(0).getTipoDespesa().getNome());
        assertEquals(0, budgets.getLista(MONTH + 2, YEAR).size());
    }

    @Test
    public void invoiceTotalIsTheStoredInvoiceElseTheCardExpensesOfItsMonth() {
        Wallet visa = card("Visa");
        cardExpense(visa, "100.00", MONTH);
        cardExpense(visa, "-30.00", MONTH);
        cardExpense(visa, "50.00", MONTH + 1);
        invoice(visa, MONTH + 1, "45.00", "0");
        GetInvoiceTotalUseCase total = new GetInvoiceTotalUseCase(invoices, cardExpenses, cards);

        assertAmount("70.00", total.calculateInvoiceTotal(visa.getId(), MONTH, YEAR));
        assertAmount("45.00", total.calculateInvoiceTotal(visa.getId(), MONTH + 1, YEAR));
        assertAmount("0", total.calculateInvoiceTotal(visa.getId() + 100, MONTH, YEAR));
    }

    @Test
    public void invoicePaidAmountIsReadFromTheMonthsInvoice() {
        Wallet visa = card("Visa");
        invoice(visa, MONTH, "200.00", "80.00");
        invoice(visa, MONTH + 1, "150.00", "0");
        GetInvoiceRemainingUseCase paid = new GetInvoiceRemainingUseCase(invoices, cardExpenses, cards);

        assertAmount("80.00", paid.calculatePendingAmount(visa.getId(), MONTH, YEAR));
        assertAmount("0", paid.calculatePendingAmount(visa.getId(), MONTH + 1, YEAR));
        assertAmount("0", paid.calculatePendingAmount(visa.getId(), MONTH + 2, YEAR));
    }

    @Test
    public void cardListKeepsTheLiveUnarchivedCardsWithTheirClosingAndPaymentDays() throws Exception {
        card("Visa");
        Wallet old = new Wallet();
        old.setNome("Antigo");
        old.setLimite(new BigDecimal("500"));
        old.setArquivado(1);
        cards.insert(old);
        TransactionRepository list = new GetCreditCardTransactionsUseCaseImpl(
                new CreditCardRepositoryImpl(cards, new CreditCardMapper()));

        List<CreditCard> live = BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, (scope, continuation) ->
                list.findTransactions(new TransactionRepository.TransactionFilter(null, false, false), continuation));
        assertEquals(1, live.size());
        assertEquals("Visa", live.get(0).getName());
        // The card was stored closing on the 10th and paid on the 20th.
        assertEquals(10, live.get(0).getClosingDay());
        assertEquals(20, live.get(0).getPaymentDay());
        assertAmount("1000", live.get(0).getLimitValue());
    }

    @Test
    public void invoiceRowsTellPaidMonthsAndListThePaidInvoices() throws Exception {
        Wallet visa = card("Visa");
        invoice(visa, MONTH, "200.00", "200.00");
        invoice(visa, MONTH + 1, "150.00", "50.00");
        invoice(visa, MONTH + 2, "90.00", "0");
        ExpenseDataSource repository = new InvoiceRepositoryImpl(invoices, new InstallmentMapper());

        // A month with a stored invoice counts as paid, fully or in part; a month without one does not.
        assertEquals(true, BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, (scope, continuation) ->
                repository.isInvoicePaid(visa.getId(), MONTH + 1, YEAR, continuation)));
        assertEquals(false, BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, (scope, continuation) ->
                repository.isInvoicePaid(visa.getId(), MONTH + 3, YEAR, continuation)));
        Invoice march = BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, (scope, continuation) ->
                repository.findInvoiceByDueDate(visa.getId(), MONTH, YEAR, continuation));
        assertAmount("200.00", march.getTotalValue());
        assertAmount("200.00", march.getPaidValue());
        assertEquals(visa.getId(), march.getCreditCardId());
        // Only invoices with something paid on them are listed as paid.
        List<Invoice> paid = BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, (scope, continuation) ->
                repository.fetchPage(visa.getId(), continuation));
        assertEquals(2, paid.size());
    }
}
