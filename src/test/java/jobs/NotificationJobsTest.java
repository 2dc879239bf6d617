package jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import app.database2.CapitalSqliteRepository;
import app.database2.ExpenseSqliteRepository;
import app.database2.ExpenseTypeDao;
import app.database2.NotificationDao;
import app.database2.SyncSQLiteHelper;
import android.view.View;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import br.com.galdator.controller.R;
import br.com.lanvato.alerts.notifications.NotificationsListActivity;
import br.com.lanvato.views.activities.FormExpenseActivity;
import br.com.lanvato.views.activities.MainActivity;
import org.robolectric.Robolectric;
import app.model.Account;
import app.model.Category;
import br.com.lanvato.models.Expense;
import br.com.lanvato.notifications.NotificacaoPendentes;
import br.com.lanvato.notifications.NotificacaoUsabilidadeService;
import br.com.lanvato.notifications.NotificationDailyReminderReceiver;
import br.com.lanvato.onboarding.tour.OnboardingTourActivity;
import app.navigation.ScreenDestination;
import app.onboarding.OnboardingConfig;
import org.robolectric.android.controller.ActivityController;
import android.os.Looper;
import org.junit.Assume;
import org.robolectric.shadows.ShadowAlarmManager;
import br.com.lanvato.views.activities.ListaTransacaoAtividade;
import java.math.BigDecimal;
import java.util.Calendar;
import java.util.Date;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The app's own notifications: the daily summary of pending transactions opens the transaction list;
 * the home screen lists today's pending transactions in the notification list, which opens them.
 */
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
        ((SyncSQLiteHelper) NotificationDao.getInstance(context)).deleteAll();
        AppKoin.stop();
    }

    private int pendingExpenseToday() {
        Account a = new Account();
        a.setNome("Carteira");
        a.setSigla("Ca");
        a.setSaldoInicial(BigDecimal.ZERO);
        CapitalSqliteRepository.getInstance(context).insert(a);
        ExpenseTypeDao.getInstance(context).add(new Category("Mercado"));
        Expense e = new Expense();
        e.setDescricao("Padaria");
        e.setValor(new BigDecimal("25"));
        e.setDataDaDespesa(new Date());
        e.setIdCapital(CapitalSqliteRepository.getInstance(context).findOne("Carteira").getId());
        e.setTipoDespesa(ExpenseTypeDao.getInstance(context).findByName("Mercado"));
        e.setPago(Expense.PENDENTE);
        ExpenseSqliteRepository.getInstance(context).insert(e);
        return ExpenseSqliteRepository.getInstance(context).findAllPending().get(0).getId();
    }

    @Test
    public void aDayWithPendingExpensesGivesTheSummaryThatOpensTheTransactionList() {
        pendingExpenseToday();

        // The daily alarm (notification.AlarmScheduler) delivers this broadcast.
        new NotificacaoPendentes().onReceive(context, new Intent(context, NotificacaoPendentes.class));

        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification summary = shadowOf(manager).getNotification(2);
        assertNotNull(summary);
        assertEquals(context.getString(R.string.notification_expenses_only),
                shadowOf(summary).getContentText().toString());
        Intent[] opens = shadowOf(summary.contentIntent).getSavedIntents();
        Intent open = opens[opens.length - 1];
        assertEquals(ListaTransacaoAtividade.class.getName(), open.getComponent().getClassName());
        assertEquals(1, open.getIntExtra("tipo", -1));
    }

    @Test
    public void aLastUseAYearAgoGivesTheReminderToUseTheApp() {
        Calendar lastUse = Calendar.getInstance();
        lastUse.add(Calendar.YEAR, -1);
        context.getSharedPreferences("App", Context.MODE_PRIVATE).edit()
                .putInt("diaUtilizacao", lastUse.get(Calendar.DAY_OF_MONTH))
                .putInt("mesUtilizacao", lastUse.get(Calendar.MONTH))
                .putInt("anoUtilizacao", lastUse.get(Calendar.YEAR)).commit();

        new NotificacaoUsabilidadeService().onReceive(context, new Intent(context, NotificacaoUsabilidadeService.class));

        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification reminder = shadowOf(manager).getNotification(3);
        assertNotNull(reminder);
        assertEquals(context.getString(R.string.usar_aplicativo), shadowOf(reminder).getContentText().toString());
    }

    @Test
    public void theHomeScreenListsTodaysPendingExpenseInTheNotificationList() {
        int expense = pendingExpenseToday();
        context.getSharedPreferences("App", Context.MODE_PRIVATE).edit().putBoolean("primeira", false).commit();

        Robolectric.buildActivity(MainActivity.class).setup();
        AppKoin.settle(() -> !NotificationDao.getInstance(context).getAll().isEmpty());

        NotificationsListActivity list = Robolectric.buildActivity(NotificationsListActivity.class,
                new Intent(context, NotificationsListActivity.class)).setup().get();
        RecyclerView rows = list.findViewById(R.id.recycler_notifications);
        AppKoin.settle(() -> rows.getChildCount() > 1);
        // A header for today, then the row.
        View row = rows.getChildAt(1);
        assertEquals(context.getString(R.string.despesa_pendente),
                ((TextView) row.findViewById(R.id.notification_title)).getText().toString());
        row.findViewById(R.id.notification_row).performClick();

        Intent open = shadowOf(list).getNextStartedActivity();
        assertEquals(FormExpenseActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(expense, open.getIntExtra("br.com.lanvato.utils.LanvatoIntent.idUpdate", -1));
    }

    @Test
    public void aReminderSavedForTheMinuteJustBegunIsSetForTomorrow() {
        // This hour and minute, whose first second has gone by: the reminder's time today is past.
        Calendar now = Calendar.getInstance();
        Assume.assumeFalse("00:00 means no reminder", now.get(Calendar.HOUR_OF_DAY) == 0 && now.get(Calendar.MINUTE) == 0);
        context.getSharedPreferences("App", Context.MODE_PRIVATE).edit()
                .putInt("PREF_DAILY_REMINDER_TIME_HOUR", now.get(Calendar.HOUR_OF_DAY))
                .putInt("PREF_DAILY_REMINDER_TIME_MINUTE", now.get(Calendar.MINUTE)).commit();
        shadowOf(context).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);

        Activity tour = Robolectric.buildActivity(OnboardingTourActivity.class,
                OnboardingTourActivity.Companion.createIntent(context, ScreenDestination.REMINDER_EDIT)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        tour.findViewById(R.id.btnActionPositive).performClick();

        AlarmManager alarms = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        ShadowAlarmManager.ScheduledAlarm reminder = shadowOf(alarms).getScheduledAlarms().stream()
                .filter(a -> NotificationDailyReminderReceiver.class.getName()
                        .equals(shadowOf(a.operation).getSavedIntent().getComponent().getClassName()))
                .findFirst().get();
        assertTrue("the first reminder is not in the past", reminder.getTriggerAtMs() > System.currentTimeMillis());
    }

    @Test
    public void tourStepSkippedToAfterTheAccountFormStaysWhenTheAppComesBack() {
        ActivityController<OnboardingTourActivity> tour = Robolectric.buildActivity(OnboardingTourActivity.class,
                OnboardingTourActivity.Companion.createIntent(context, ScreenDestination.ACCOUNT)).setup();
        shadowOf(Looper.getMainLooper()).idle();
        tour.get().findViewById(R.id.buttonStart).performClick();
        Intent form = shadowOf(tour.get()).getNextStartedActivityForResult().intent;
        tour.pause().stop();
        shadowOf(tour.get()).receiveResult(form, Activity.RESULT_OK, new Intent());
        tour.start().resume();
        shadowOf(Looper.getMainLooper()).idle();
        tour.get().getSupportFragmentManager().findFragmentById(R.id.contentFragment).requireView()
                .findViewById(R.id.buttonSkip).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        tour.pause().stop().start().resume();

        assertEquals(ScreenDestination.REMINDER.ordinal(), OnboardingConfig.INSTANCE.getOnboardingTourStep(context));
    }
}
