package jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import app.database2.CapitalSqliteRepository;
import app.database2.ExpenseSqliteRepository;
import app.database2.ExpenseTypeDao;
import app.model.Account;
import app.model.Category;
import br.com.lanvato.models.Expense;
import br.com.lanvato.notifications.NotificacaoPendentes;
import br.com.lanvato.views.activities.ListaTransacaoAtividade;
import java.math.BigDecimal;
import java.util.Date;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The app's own notifications: the daily summary of pending transactions opens the transaction list. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class NotificationJobsTest {

    private final Application context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        AppKoin.start(context);
    }

    @After
    public void tearDown() {
        AppKoin.stop();
    }

    private void pendingExpenseToday() {
        Account a = new Account();
        a.setNome("Carteira");
        a.setSigla("Ca");
        a.setSaldoInicial(BigDecimal.ZERO);
        CapitalSqliteRepository.getInstance(context).contains(a);
        ExpenseTypeDao.getInstance(context).isDefault(new Category("Mercado"));
        Expense e = new Expense();
        e.setDescricao("Padaria");
        e.setValor(new BigDecimal("25"));
        e.setDataDaDespesa(new Date());
        e.setIdCapital(CapitalSqliteRepository.getInstance(context).findOne("Carteira").getId());
        e.setTipoDespesa(ExpenseTypeDao.getInstance(context).findByName("Mercado"));
        e.setPago(Expense.PENDENTE);
        ExpenseSqliteRepository.getInstance(context).insert(e);
    }

    @Test
    public void aDayWithPendingExpensesGivesTheSummaryThatOpensTheTransactionList() {
        pendingExpenseToday();

        // The daily alarm (notification.AlarmScheduler) delivers this broadcast.
        new NotificacaoPendentes().onReceive(context, new Intent(context, NotificacaoPendentes.class));

        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification summary = shadowOf(manager).getNotification(2);
        assertNotNull(summary);
        assertEquals(context.getString(br.com.galdator.controller.R.string.notification_expenses_only),
                shadowOf(summary).getContentText().toString());
        Intent[] opens = shadowOf(summary.contentIntent).getSavedIntents();
        Intent open = opens[opens.length - 1];
        assertEquals(ListaTransacaoAtividade.class.getName(), open.getComponent().getClassName());
        assertEquals(1, open.getIntExtra("tipo", -1));
    }
}
