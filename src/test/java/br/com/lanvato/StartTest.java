package br.com.lanvato;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import kotlin.jvm.JvmClassMappingKt;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.koin.core.Koin;
import org.koin.core.context.ContextFunctionsKt;
import org.koin.core.context.KoinContextHandler;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The start: the application and its Koin graph, the splash's routes, and the home screen. The
 * start's classes are named by string, so that this compiles while they are still listed in
 * left-out.txt; until all of them are built, the runner reports these tests as ignored.
 */
@RunWith(StartTest.WhenBuilt.class)
public class StartTest {

    private static final String APP = "br.com.lanvato.LanvatoApp";
    private static final String SPLASH = "br.com.lanvato.splash.SplashScreenActivity";
    private static final String MAIN = "br.com.lanvato.views.activities.MainActivity";
    private static final String SIGN_IN = "br.com.lanvato.authentication.presentation.home.LanvatoAuthenticationActivity";
    private static final String WELCOME = "br.com.lanvato.onboarding.OnboardingWelcomeActivity";

    /** What the splash, the home screen and its bottom navigation ask Koin for. */
    private static final String[] INJECTED = {
            "app.config.SettingsStore",
            "settings2.SaveSubscriptionProductUseCase",
            "app.repository2.AdvertisingRepository",
            "terms.usecase.TermsListUseCase",
            "ads.AdsAlertConfig",
            "ads.AdsVisibilityChecker",
            "app.network.api.ProfileApi",
            "app.analytics2.RemoteConfigReader",
            "app.budget.GetAccountsWithBalanceUseCase",
            "settings2.ShouldLimitTransactionsByUserJourneyAdUseCase",
            "app.repository2.BankingInstitutionRepository",
            "app.remote2.BankingInstitutionApi",
    };

    /** Runs the tests once the application, the splash and the home screen are in the build. */
    public static class WhenBuilt extends RobolectricTestRunner {
        public WhenBuilt(Class<?> testClass) throws InitializationError {
            super(testClass);
        }

        /** The handler holds for this class's tests only: the JVM's other test classes run with their own. */
        @Override
        public void run(org.junit.runner.notification.RunNotifier notifier) {
            Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
            // As Android's own default handler, which Crashlytics hands on to: an uncaught exception ends the run.
            Thread.setDefaultUncaughtExceptionHandler((thread, error) -> {
                throw error instanceof RuntimeException ? (RuntimeException) error : new RuntimeException(error);
            });
            try {
                super.run(notifier);
            } finally {
                Thread.setDefaultUncaughtExceptionHandler(previous);
            }
        }

        @Override
        protected boolean isIgnored(FrameworkMethod method) {
            for (String name : new String[] {APP, SPLASH, MAIN}) {
                try {
                    Class.forName(name, false, StartTest.class.getClassLoader());
                } catch (ClassNotFoundException e) {
                    return true;
                }
            }
            return super.isIgnored(method);
        }
    }

    private final Context context = RuntimeEnvironment.getApplication();

    @After
    public void tearDown() {
        ContextFunctionsKt.stopKoin();
    }

    @Test
    public void appStartsWithEveryClassThatTheStartScreensAskKoinFor() throws Exception {
        assertEquals(APP, context.getClass().getName());
        Koin koin = KoinContextHandler.INSTANCE.get();
        for (String name : INJECTED) {
            Object instance = koin.get(JvmClassMappingKt.getKotlinClass(Class.forName(name)), null, null);
            assertNotNull(name, instance);
        }
    }

    @Test
    public void splashRoutesANewUserToSignIn() throws Exception {
        String next = nextScreenAfterSplash();
        assertTrue("a new user goes to sign-in, not to " + next, SIGN_IN.equals(next) || WELCOME.equals(next));
    }

    @Test
    public void splashRoutesASignedInUserToTheHomeScreen() throws Exception {
        signIn();
        assertEquals(MAIN, nextScreenAfterSplash());
    }

    @Test
    public void homeScreenShowsTheAccountsOfTheLocalDatabase() throws Exception {
        signIn();
        SQLiteOpenHelper accounts = (SQLiteOpenHelper) Class.forName("app.database2.CapitalSqliteRepository")
                .getMethod("getInstance", Context.class).invoke(null, context);
        ContentValues account = new ContentValues();
        account.put("nome", "Carteira");
        account.put("saldo", 150.0);
        account.put("ativo", 0);
        account.put("arquivado", 0);
        account.put("somar", 0);
        accounts.getWritableDatabase().insert("Capital", null, account);

        Activity main = Robolectric.buildActivity(activityClass(MAIN)).setup().get();
        awaitHomeLoad(main);

        List<String> texts = visibleTexts(main);
        assertTrue("the accounts card lists the account: " + texts, texts.stream().anyMatch(t -> t.contains("Carteira")));
        assertTrue("the balance is the account's: " + texts, texts.stream().anyMatch(t -> t.contains("150")));
    }

    @Test
    public void homeScreenTabsOpenTheirScreens() throws Exception {
        signIn();
        Activity main = Robolectric.buildActivity(activityClass(MAIN)).setup().get();
        com.google.android.material.bottomnavigation.BottomNavigationView tabs =
                main.findViewById(br.com.galdator.controller.R.id.navigation);
        tabs.setSelectedItemId(br.com.galdator.controller.R.id.navigation_transactions);
        assertEquals("br.com.lanvato.views.activities.ListaTransacaoAtividade",
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertEquals(br.com.galdator.controller.R.id.navigation_dashboard, tabs.getSelectedItemId());
        awaitHomeLoad(main);
    }

    @Test
    public void moreManageTabListsItsRowsAndEachOpensItsScreen() throws Exception {
        signIn();
        Activity more = Robolectric.buildActivity(activityClass("br.com.lanvato.moreOptions.MoreOptionsActivity")).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // The first tab, "Gerenciar".
        androidx.recyclerview.widget.RecyclerView rows = more.findViewById(br.com.galdator.controller.R.id.rvOptions);
        int count = rows.getAdapter().getItemCount();
        List<String> opened = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            // Each row scrolled into a phone-sized list (the list has a fixed size).
            rows.scrollToPosition(i);
            rows.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            rows.layout(0, 0, 1080, 1920);
            androidx.recyclerview.widget.RecyclerView.ViewHolder row = rows.findViewHolderForAdapterPosition(i);
            assertNotNull("row " + i + " of " + count, row);
            row.itemView.performClick();
            shadowOf(Looper.getMainLooper()).idle();
            Intent next = shadowOf(more).getNextStartedActivity();
            if (next != null) opened.add(next.getComponent().getClassName());
        }
        assertTrue("the tab lists its rows: " + count, count >= 9);
        // Every row but the travel-mode switch opens a screen.
        assertEquals(opened.toString(), count - 1, opened.size());
        assertTrue(opened.toString(), opened.contains("br.com.lanvato.account.presentation.accounts_with_balance.AccountsWithBalanceActivity"));
        assertTrue(opened.toString(), opened.contains("br.com.lanvato.views.activities.SettingsDashboard"));
    }

    @Test
    public void dashboardFollowsTheSavedCardSettings() throws Exception {
        signIn();
        SQLiteOpenHelper accounts = (SQLiteOpenHelper) Class.forName("app.database2.CapitalSqliteRepository")
                .getMethod("getInstance", Context.class).invoke(null, context);
        ContentValues account = new ContentValues();
        account.put("nome", "Carteira");
        account.put("saldo", 150.0);
        account.put("ativo", 0);
        account.put("arquivado", 0);
        account.put("somar", 0);
        accounts.getWritableDatabase().insert("Capital", null, account);
        // A bill of the month still to be paid.
        SQLiteOpenHelper expenses = (SQLiteOpenHelper) Class.forName("app.database2.ExpenseSqliteRepository")
                .getMethod("getInstance", Context.class).invoke(null, context);
        ContentValues bill = new ContentValues();
        bill.put("descricao", "Luz");
        bill.put("valor", 40.0);
        bill.put("Data", System.currentTimeMillis());
        bill.put("Pago", 1);
        bill.put("ativo", 0);
        bill.put("tipoDespesa", "Casa");
        bill.put("idDespesaFixa", 0);
        long billId = expenses.getWritableDatabase().insert("Despesa", null, bill);
        // As the dashboard settings save them: the budgets card first, and the overview (accounts), the
        // credit cards, the pending alerts and the category pie switched off.
        androidx.preference.PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putString("jsonCards", "[{\"id\":3,\"nome\":\"Or\u00e7amento\"},{\"id\":0,\"nome\":\"Vis\u00e3o geral\"}]")
                .putBoolean("card_visao_geral", false)
                .putBoolean("card_lista_cartao", false)
                .putBoolean("card_pendencias", false)
                .putBoolean("card_grafico_pie", false)
                // The user closed the e-mail confirmation row, which lists above the cards.
                .putBoolean("mostrarCardConfirmarEmail", false)
                .commit();

        org.robolectric.android.controller.ActivityController<? extends Activity> home = Robolectric.buildActivity(activityClass(MAIN)).setup();
        Activity main = home.get();
        awaitHomeLoad(main);

        List<String> texts = visibleTexts(main);
        assertTrue("the switched-off accounts card is hidden: " + texts, texts.stream().noneMatch(t -> t.contains("Carteira")));
        androidx.recyclerview.widget.RecyclerView cards = main.findViewById(br.com.galdator.controller.R.id.rv_dashboard);
        assertEquals("only the budgets card", 1, cards.getAdapter().getItemCount());
        String bills = ((TextView) main.findViewById(br.com.galdator.controller.R.id.tv_bills)).getText().toString();
        expenses.getWritableDatabase().delete("Despesa", "id = " + billId, null);
        assertTrue("the bills figure is the pending bill: " + bills, bills.contains("40"));

        // The overview switched on again in the card settings: back on the home screen, it shows.
        home.pause();
        jobs.AppKoin.dashboardSwitch(context.getString(br.com.galdator.controller.R.string.card_visao_geral)).performClick();
        home.resume();
        awaitHomeLoad(main);
        assertEquals("the budgets and overview cards", 2, cards.getAdapter().getItemCount());
    }

    @Test
    public void insightShowsItsCitations() throws Exception {
        signIn();
        Activity insight = Robolectric.buildActivity(activityClass("br.com.lanvato.mobillsedu.InsightActivity")).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        androidx.recyclerview.widget.RecyclerView citations = insight.findViewById(br.com.galdator.controller.R.id.rvCitations);
        assertTrue("the citations tab lists the shipped citations", citations.getAdapter().getItemCount() > 0);

        // The menu's search field filters the tabs (a text that no citation holds leaves none).
        android.view.MenuItem search = ((androidx.appcompat.widget.Toolbar) insight.findViewById(br.com.galdator.controller.R.id.toolbar))
                .getMenu().findItem(br.com.galdator.controller.R.id.menu_item_search);
        search.expandActionView();
        ((androidx.appcompat.widget.SearchView) search.getActionView()).setQuery("zzqqxx", false);
        for (int i = 0; i < 40 && citations.getAdapter().getItemCount() > 0; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        assertEquals(0, citations.getAdapter().getItemCount());
    }

    @Test
    public void settingsOpenTheSecurityAlertsAndSyncScreens() throws Exception {
        signIn();
        androidx.appcompat.app.AppCompatActivity settings = (androidx.appcompat.app.AppCompatActivity) Robolectric
                .buildActivity(activityClass("br.com.lanvato.views.activities.SettingsBaseActivity")).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        androidx.preference.PreferenceFragmentCompat general = (androidx.preference.PreferenceFragmentCompat)
                settings.getSupportFragmentManager().findFragmentById(br.com.galdator.controller.R.id.container);
        String[] keys = {"seguranca", "alerta", "sincronizacao"};
        String[] fragments = {"budget.SecurityPreferencesFragment", "budget.AlertPreferencesFragment", "budget.SyncPreferencesFragment"};
        for (int i = 0; i < keys.length; i++) {
            general.findPreference(keys[i]).performClick();
            Intent next = shadowOf(settings).getNextStartedActivity();
            assertNotNull(keys[i] + " opens its screen", next);
            androidx.appcompat.app.AppCompatActivity screen = (androidx.appcompat.app.AppCompatActivity) Robolectric
                    .buildActivity(activityClass(next.getComponent().getClassName()), next).setup().get();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(fragments[i], screen.getSupportFragmentManager()
                    .findFragmentById(br.com.galdator.controller.R.id.container).getClass().getName());
        }
    }

    @Test
    public void viewDeepLinkOpensItsScreen() throws Exception {
        signIn();
        Activity splash = Robolectric.buildActivity(activityClass(SPLASH),
                new Intent(Intent.ACTION_VIEW, android.net.Uri.parse("lanvato://investimentos"))).setup().get();
        settle(splash);
        Intent home = shadowOf(splash).getNextStartedActivity();
        assertEquals(MAIN, home.getComponent().getClassName());

        Activity main = Robolectric.buildActivity(activityClass(MAIN), home).setup().get();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertNotNull("the home screen opens the link's screen", next);
        assertEquals("br.com.lanvato.investimentos.view.activities.ListInvestmentActivity", next.getComponent().getClassName());
        awaitHomeLoad(main);
    }

    @Test
    public void dailyReminderNotificationOpensTheNewExpenseForm() throws Exception {
        signIn();
        new br.com.lanvato.notifications.NotificationDailyReminderReceiver().onReceive(context, new Intent());
        android.app.NotificationManager manager = (android.app.NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Intent[] taps = shadowOf(shadowOf(manager).getNotification(4).contentIntent).getSavedIntents();
        Intent tap = taps[taps.length - 1];
        assertEquals(SPLASH, tap.getComponent().getClassName());

        Activity splash = Robolectric.buildActivity(activityClass(SPLASH), tap).setup().get();
        settle(splash);
        Intent home = shadowOf(splash).getNextStartedActivity();
        assertEquals(MAIN, home.getComponent().getClassName());
        Activity main = Robolectric.buildActivity(activityClass(MAIN), home).setup().get();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertNotNull("the home screen opens the reminder's screen", next);
        assertEquals("br.com.lanvato.views.activities.FormExpenseActivity", next.getComponent().getClassName());
        awaitHomeLoad(main);

        // The first days' lunch prompt takes the same route.
        new br.com.lanvato.notifications.NotificacaoServicePrimeiroAlmoco().showFirstLunchNotification(context, "Almoço", "Anote");
        Intent[] lunchTaps = shadowOf(shadowOf(manager).getNotification(4).contentIntent).getSavedIntents();
        assertEquals(tap.getStringExtra("open"), lunchTaps[lunchTaps.length - 1].getStringExtra("open"));
    }

    @Test
    public void syncNotificationAsksTheHomeScreenToSync() throws Exception {
        signIn();
        Koin koin = KoinContextHandler.INSTANCE.get();
        Object settings = koin.get(JvmClassMappingKt.getKotlinClass(Class.forName("app.config.SettingsStore")), null, null);
        android.os.Bundle push = new android.os.Bundle();
        push.putString("notificationTitle", "Sync");
        push.putString("notificationMessage", "Tap to sync");
        new app.notification.AppSyncNotificationAction((app.config.SettingsStore) settings).execute(context, push);
        android.app.NotificationManager manager = (android.app.NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Intent tap = shadowOf(shadowOf(manager).getAllNotifications().get(0).contentIntent).getSavedIntent();
        assertEquals(SPLASH, tap.getComponent().getClassName());

        Activity splash = Robolectric.buildActivity(activityClass(SPLASH), tap).setup().get();
        settle(splash);
        Intent home = shadowOf(splash).getNextStartedActivity();
        assertEquals(MAIN, home.getComponent().getClassName());
        assertTrue("the home screen is asked to sync", home.getBooleanExtra("br.com.lanvato.utils.LanvatoIntent.forceSync", false));
    }

    @Test
    public void onboardingGoalScreenSavesTheChosenGoal() throws Exception {
        Activity goals = Robolectric.buildActivity(activityClass("br.com.lanvato.onboarding.goal.OnboardingGoalActivity")).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        List<String> texts = visibleTexts(goals);
        assertTrue("the goal cards say what they are: " + texts, texts.contains(context.getString(
                br.com.galdator.controller.R.string.onboarding_goal_title_start_saving)));
        goals.findViewById(br.com.galdator.controller.R.id.cardStartSaving).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        goals.findViewById(br.com.galdator.controller.R.id.btnChooseGoal).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, context.getSharedPreferences("App", Context.MODE_PRIVATE).getInt("PREF_ONBOARDING_GOAL_ID", -1));
    }

    private void signIn() {
        context.getSharedPreferences("App", Context.MODE_PRIVATE).edit().putBoolean("primeira", false).commit();
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> activityClass(String name) throws ClassNotFoundException {
        return (Class<? extends Activity>) Class.forName(name);
    }

    /** Starts the splash as the launcher does and returns the class of the screen that it opens. */
    private String nextScreenAfterSplash() throws Exception {
        Activity splash = Robolectric.buildActivity(activityClass(SPLASH), new Intent(Intent.ACTION_MAIN)).setup().get();
        settle(splash);
        Intent next = shadowOf(splash).getNextStartedActivity();
        return next == null || next.getComponent() == null ? null : next.getComponent().getClassName();
    }

    /**
     * Runs the main looper's clock and the background work for up to 30 s, until the screen has
     * opened another. The clock moves 100 ms per 40 ms of real time, so that the work on other
     * threads (the advertising id, the remote config) ends within the splash's 3 s timeouts as it
     * would on a device.
     */
    private static void settle(Activity activity) throws InterruptedException {
        for (int i = 0; i < 300; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            if (shadowOf(activity).peekNextStartedActivity() != null) {
                return;
            }
            Thread.sleep(40);
        }
    }

    /** The home screen's load ends before the test's Koin stops (its background part asks Koin). */
    private static void awaitHomeLoad(Activity main) throws InterruptedException {
        View progress = main.findViewById(br.com.galdator.controller.R.id.progress_dashboard);
        for (int i = 0; i < 300 && progress.getVisibility() == View.VISIBLE; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(40);
        }
    }

    private static List<String> visibleTexts(Activity activity) {
        List<String> texts = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().toString().trim().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
