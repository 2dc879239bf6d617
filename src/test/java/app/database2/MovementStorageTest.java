package app.database2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Application;
import app.data.dao.ReportDataSource;
import app.data.dao.TransactionDataAccess;
import app.model.Account;
import app.model.Category;
import app.model.AccountTransfer;
import app.repository.MovementDao;
import app.repository.ReportDao;
import app.util2.FilterLabels;
import br.com.lanvato.models.Expense;
import br.com.lanvato.models.IncomeCategory;
import br.com.lanvato.models.Receita;
import java.math.BigDecimal;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Accounts, expenses and incomes in their own tables, read back and totalled as the screens ask. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MovementStorageTest {

    private static final int MONTH = Calendar.MARCH;
    private static final int YEAR = 2024;

    private TransactionDataAccess accounts;
    private MovementDao expenses;
    private ReportDao incomes;
    private ReportDataSource transfers;

    @Before
    public void setUp() {
        Application context = RuntimeEnvironment.getApplication();
        DataKoin.start(context);
        accounts = CapitalSqliteRepository.getInstance(context);
        expenses = ExpenseSqliteRepository.getInstance(context);
        incomes = IncomeDao.getInstance(context);
        transfers = TransferenciaDao.getInstance(context);
        accounts.deleteAll();
        expenses.deleteAll();
        incomes.deleteAll();
        transfers.deleteAll();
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

    private Account account(String name, String balance) {
        Account a = new Account();
        a.setNome(name);
        a.setSaldoInicial(new BigDecimal(balance));
        a.setSigla(name.substring(0, 2));
        a.setCor(1);
        a.setTipo(2);
        assertEquals(true, accounts.insert(a));
        return accounts.findOne(name);
    }

    private Expense expense(String description, String value, String category, Account account, int pago, Date date) {
        Expense e = new Expense();
        e.setDescricao(description);
        e.setValor(new BigDecimal(value));
        e.setTipoDespesa(new Category(category));
        e.setIdCapital(account.getId());
        e.setPago(pago);
        e.setDataDaDespesa(date);
        expenses.insert(e);
        return e;
    }

    private void income(String description, String value, Account account, int situacao, Date date) {
        Receita r = new Receita();
        r.setDescricao(description);
        r.setValor(new BigDecimal(value));
        r.setTipoReceita(new IncomeCategory("Salário"));
        r.setIdCapital(account.getId());
        r.setSituacao(situacao);
        r.setDataReceita(date);
        assertEquals(true, incomes.insert(r));
    }

    @Test
    public void accountIsWrittenReadBackArchivedAndDeleted() {
        Account wallet = account("Carteira", "50.00");
        assertNotNull(wallet);
        assertEquals("Carteira", wallet.getNome());
        assertEquals(0, new BigDecimal("50.00").compareTo(wallet.getSaldoInicial()));
        assertEquals(wallet.getNome(), accounts.getByIndex(wallet.getId()).getNome());
        // A new row waits for sync until saveAll marks it synced.
        assertEquals(1, accounts.getSize());
        accounts.saveAll(java.util.Collections.singletonList(wallet));
        assertEquals(0, accounts.getSize());

        assertEquals(true, accounts.remove(wallet));
        assertNull(accounts.findOne("Carteira").getNome());
        assertEquals(1, accounts.getSize());
    }

    @Test
    public void expensesAreTotalledByMonthPaidStateCategoryAndAccount() {
        Account bank = account("Banco", "0");
        Account wallet = account("Carteira", "0");
        expense("Mercado", "100.00", "Alimentação", bank, 0, day(5, MONTH));
        expense("Luz", "40.00", "Casa", bank, 1, day(10, MONTH));
        expense("Padaria", "15.50", "Alimentação", wallet, 0, day(20, MONTH));
        expense("Abril", "999.00", "Casa", bank, 0, day(2, MONTH + 1));

        assertEquals(0, new BigDecimal("155.50").compareTo(expenses.sumByMonthAndState(MONTH, YEAR, false)));
        assertEquals(0, new BigDecimal("115.50").compareTo(expenses.sumByMonthFiltered(MONTH, YEAR, 0, false)));
        assertEquals(0, new BigDecimal("40.00").compareTo(expenses.sumByMonthFiltered(MONTH, YEAR, 1, false)));
        assertEquals(0, new BigDecimal("115.50").compareTo(
                expenses.sumFiltered(MONTH, YEAR, FilterLabels.allLabel, FilterLabels.allLabel, "Alimentação", false)));
        assertEquals(0, new BigDecimal("15.50").compareTo(
                expenses.sumFiltered(MONTH, YEAR, FilterLabels.allLabel, "Carteira", FilterLabels.allLabel, false)));
        assertEquals(0, new BigDecimal("40.00").compareTo(
                expenses.sumFiltered(MONTH, YEAR, FilterLabels.outstandingLabel, "Banco", FilterLabels.allLabel, false)));
    }

    @Test
    public void expenseIsUpdatedAndSoftDeleted() {
        Account bank = account("Banco", "0");
        expense("Mercado", "100.00", "Alimentação", bank, 0, day(5, MONTH));
        List<Expense> stored = expenses.findAllPending();
        assertEquals(1, stored.size());
        Expense read = stored.get(0);
        assertEquals("Mercado", read.getDescricao());
        assertEquals("Banco", read.getNomeConta());
        assertEquals("Alimentação", read.getTipoDespesa().getNome());

        read.setValor(new BigDecimal("80.00"));
        expenses.update(read);
        assertEquals(0, new BigDecimal("80.00").compareTo(expenses.findById(read.getId()).getValor()));

        expenses.saveAll(expenses.findAllActive());
        assertEquals(0, expenses.getSize());
        expenses.delete(read);
        assertEquals(0, BigDecimal.ZERO.compareTo(expenses.sumByMonthAndState(MONTH, YEAR, false)));
        // The removal waits for sync.
        assertEquals(1, expenses.getSize());
    }

    @Test
    public void incomesAreTotalledByMonthAndState() {
        Account bank = account("Banco", "0");
        income("Salário", "3000.00", bank, Receita.EFETUADA, day(1, MONTH));
        income("Freela", "500.00", bank, Receita.PENDENTE, day(15, MONTH));
        income("Outro mês", "700.00", bank, Receita.EFETUADA, day(1, MONTH + 1));

        assertEquals(0, new BigDecimal("3000.00").compareTo(incomes.sumByMonthFlags(MONTH, YEAR, Receita.EFETUADA, false)));
        assertEquals(0, new BigDecimal("500.00").compareTo(incomes.sumByMonthFlags(MONTH, YEAR, Receita.PENDENTE, false)));
        assertEquals(3, incomes.findAllPending().size());

        Receita freela = null;
        for (Receita r : incomes.findAllPending()) {
            if ("Freela".equals(r.getDescricao())) freela = r;
        }
        assertNotNull(freela);
        assertEquals(true, incomes.remove(freela));
        assertEquals(0, BigDecimal.ZERO.compareTo(incomes.sumByMonthFlags(MONTH, YEAR, Receita.PENDENTE, false)));
    }

    @Test
    public void balanceAddsIncomesAndTransfersInAndTakesPaidExpensesAndTransfersOut() {
        Account bank = account("Banco", "1000.00");
        Account savings = new Account();
        savings.setNome("Poupança");
        savings.setSaldoInicial(new BigDecimal("200.00"));
        savings.setSigla("PO");
        // somar = 1 keeps an account out of the total balance.
        savings.setSyncState(1);
        accounts.insert(savings);
        savings = accounts.findOne("Poupança");

        expense("Mercado", "100.00", "Alimentação", bank, 0, day(5, MONTH));
        expense("Luz", "50.00", "Casa", bank, 1, day(6, MONTH));
        income("Salário", "300.00", bank, Receita.EFETUADA, day(1, MONTH));
        income("Freela", "200.00", bank, Receita.PENDENTE, day(2, MONTH));
        assertEquals(0, new BigDecimal("1200.00").compareTo(accounts.getBalance()));

        AccountTransfer toSavings = new AccountTransfer();
        toSavings.setData(day(7, MONTH));
        toSavings.setValor(new BigDecimal("150.00"));
        toSavings.setDeCapital(bank);
        toSavings.setParaCapital(savings);
        assertEquals(true, transfers.addItem(toSavings));
        assertEquals(0, new BigDecimal("1050.00").compareTo(accounts.getBalance()));

        AccountTransfer back = new AccountTransfer();
        back.setData(day(8, MONTH));
        back.setValor(new BigDecimal("40.00"));
        back.setDeCapital(savings);
        back.setParaCapital(bank);
        assertEquals(true, transfers.addItem(back));
        assertEquals(0, new BigDecimal("1090.00").compareTo(accounts.getBalance()));
    }
}
