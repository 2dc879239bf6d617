package app.database2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import app.data.dao.AccountDataSource;
import app.data.dao.BudgetDataSource;
import app.data.dao.TransactionDataAccess;
import app.model.Account;
import app.model.Category;
import app.model.RecordOne;
import app.model.Wallet;
import app.repository.MovementDao;
import app.util2.FilterLabels;
import br.com.lanvato.models.Expense;
import java.math.BigDecimal;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Installment rows of repeated expenses, and the sync columns every table shares. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RepeatAndSyncStorageTest {

    private TransactionDataAccess accounts;
    private MovementDao expenses;
    private BudgetDataSource installments;
    private AccountDataSource cards;

    @Before
    public void setUp() {
        Application context = RuntimeEnvironment.getApplication();
        DataKoin.start(context);
        accounts = CapitalSqliteRepository.getInstance(context);
        expenses = ExpenseSqliteRepository.getInstance(context);
        installments = ExpenseRepeatStore.getInstance(context);
        cards = CreditCardDatabase.getInstance(context);
        accounts.deleteAll();
        expenses.deleteAll();
        installments.deleteAll();
        cards.deleteAll();
    }

    @After
    public void tearDown() {
        DataKoin.stop();
    }

    @Test
    public void installmentsOfARepeatedExpenseAreLabelledInTheDayList() {
        Account bank = new Account();
        bank.setNome("Banco");
        bank.setSaldoInicial(BigDecimal.ZERO);
        bank.setSigla("BA");
        accounts.insert(bank);
        bank = accounts.findOne("Banco");

        Calendar day = Calendar.getInstance();
        day.clear();
        day.set(2024, Calendar.MAY, 10, 9, 0);
        for (int i = 1; i <= 3; i++) {
            Expense e = new Expense();
            e.setDescricao("Geladeira");
            e.setValor(new BigDecimal("300.00"));
            e.setTipoDespesa(new Category("Casa"));
            e.setIdCapital(bank.getId());
            e.setDataDaDespesa(day.getTime());
            expenses.insert(e);
        }
        List<Expense> stored = expenses.findAllPending();
        assertEquals(3, stored.size());
        for (int i = 0; i < stored.size(); i++) {
            RecordOne installment = new RecordOne();
            installment.setFirstValue(stored.get(i).getId());
            installment.setFourthValue(i + 1);
            installment.setFifthValue(3);
            assertTrue(installments.addItem(installment));
        }
        RecordOne second = installments.getAt(stored.get(1).getId());
        assertEquals(2, second.getFourthValue());
        assertEquals(3, second.getFifthValue());

        List<Expense> ofTheDay = expenses.findByDayAndTag(day, FilterLabels.allLabel, FilterLabels.allLabel, FilterLabels.allLabel);
        assertEquals(3, ofTheDay.size());
        for (Expense e : ofTheDay) {
            assertTrue(e.getDescricaoParcela().matches("\\([123]/3\\)"));
        }
        // The installment rows wait for sync; a removed one leaves the others in place.
        assertEquals(3, installments.getSize());
        second.setAtivo(1);
        assertTrue(installments.update(second));
        assertEquals(1, installments.getAt(stored.get(0).getId()).getFourthValue());
    }

    @Test
    public void syncColumnsLinkLocalRowsToTheServerAndResetOnDemand() {
        Wallet visa = new Wallet();
        visa.setNome("Visa");
        visa.setLimite(new BigDecimal("500"));
        cards.insert(visa);
        visa = cards.getAll().get(0);
        assertTrue(cards.isReady());

        visa.setIdWeb(77);
        visa.setSincronizado(1);
        cards.replaceAll(Collections.singletonList(visa));
        assertFalse(cards.isReady());
        assertEquals(visa.getId(), cards.getStatus(77));
        assertEquals(0, cards.getStatus(0));
        assertEquals(77, cards.getTypeCode(visa.getId()));
        assertEquals(visa.getId(), cards.getIdByName(visa.getUniqueId()));
        assertEquals(0, cards.getIdByName("null"));

        String before = visa.getUniqueId();
        cards.refresh();
        assertNotEquals(before, cards.findById(visa.getId()).getUniqueId());

        // A reset sends everything again: rows lose their server ids and wait for sync.
        assertTrue(cards.hasUpdates());
        assertTrue(cards.isReady());
        assertEquals(0, cards.getTypeCode(visa.getId()));
        assertNull(cards.getAt(77).getNome());
    }
}
