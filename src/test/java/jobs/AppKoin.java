package jobs;

import app.util2.FeatureFlags;
import org.koin.java.KoinJavaComponent;
import android.content.Context;
import api.modules.ApiModule;
import app.database2.SyncSQLiteHelper;
import java.io.IOException;
import standin.server.StandInServer;
import com.google.firebase.FirebaseApp;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import org.koin.android.ext.koin.KoinExtKt;
import org.koin.core.KoinApplication;
import org.koin.core.context.ContextFunctionsKt;
import org.koin.core.context.GlobalContext;
import org.koin.core.module.Module;
import org.robolectric.shadows.ShadowLooper;

/**
 * Starts Koin with the module lists that LanvatoApp.onCreate starts it with, for screens that ask
 * Koin, points the app's server at the stand-in of stubs/server and installs the Play Store's
 * billing service stand-in (PlayStore), as a device has the Play Store.
 */
public final class AppKoin {

    private AppKoin() {
    }

    private static StandInServer server;
    private static Thread.UncaughtExceptionHandler previousHandler;
    private static String previousServerUrl;
    /** The home screens that a test opened: their loading coroutines end before the test's Koin and server stop. */
    private static final List<androidx.lifecycle.LifecycleOwner> homes = new ArrayList<>();

    /** The local stores; their helpers are singletons that outlive a test's application. */
    private static final String[] STORES = {
            "CardExpenseDao",
            "CardExpenseRepeatStore",
            "BudgetDatabase",
            "CapitalSqliteRepository",
            "CreditCardDatabase",
            "DefaultBudgetDatabase",
            "ExpenseRepeatStore",
            "ExpenseSqliteRepository",
            "ExpenseTypeDao",
            "FixedCardExpenseDao",
            "FixedExpenseDatabase",
            "FixedTransferDao",
            "IncomeDao",
            "IncomeRepeatStore",
            "InvoiceDao",
            "ReceitaFixaDatabase",
            "RevenueTypeDao",
            "SmsExpenseDao",
            "TagDatabase",
            "TagTransactionDatabase",
            "TransferenciaDao",
    };

    /** Starts with empty local stores and Koin as the app starts it. */
    public static void start(Context context) {
        ContextFunctionsKt.stopKoin();
        androidRetrofit();
        try {
            server = new StandInServer().start(0);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        previousServerUrl = System.getProperty(ApiModule.SERVER_URL_PROPERTY);
        System.setProperty(ApiModule.SERVER_URL_PROPERTY, server.url());
        if (FirebaseApp.getApps(context).isEmpty()) FirebaseApp.initializeApp(context);
        PlayStore.install();
        // As LanvatoApp starts it: the app's user follows the Firebase sign-in.
        app.user.UserManager.INSTANCE.startListening();
        // A screen's coroutine that fails fails the test (Crashlytics' handler has no default one to hand it on to here).
        previousHandler = Thread.currentThread().getUncaughtExceptionHandler();
        Thread.currentThread().setUncaughtExceptionHandler((thread, error) -> {
            throw new AssertionError(error);
        });
        for (String store : STORES) {
            try {
                ((SyncSQLiteHelper) Class.forName("app.database2." + store).getMethod("getInstance", Context.class)
                        .invoke(null, context)).deleteAll();
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }
        List<Module> modules = new ArrayList<>(di3.AppModules.INSTANCE.getFeatureModules());
        modules.addAll(di3.AppModules.INSTANCE.getBaseModules());
        modules.addAll(koin.KoinModules.INSTANCE.getModules());
        modules.addAll(di.AppModules.INSTANCE.getModules());
        modules.addAll(injection.ExtraModules.INSTANCE.getModules());
        KoinApplication app = KoinApplication.init();
        KoinExtKt.androidContext(app, context);
        app.modules(modules);
        ContextFunctionsKt.startKoin(new GlobalContext(), app);
        forgetSyncLookups();
        forgetSubscriptionLookup();
        forgetFileProviderPaths();
        forgetWorkManager();
        pointSettingsAtThisApplication();
        // The static mark of a running sync: a new process starts with none running (a test may end during its sync).
        FeatureFlags.enabled = false;
        homes.clear();
        ((android.app.Application) context.getApplicationContext()).registerActivityLifecycleCallbacks(new HomeTracker());
    }

    /** Keeps each home screen that the test creates. */
    private static final class HomeTracker implements android.app.Application.ActivityLifecycleCallbacks {
        @Override public void onActivityCreated(android.app.Activity activity, android.os.Bundle state) {
            if (activity instanceof br.com.lanvato.views.activities.MainActivity) homes.add((androidx.lifecycle.LifecycleOwner) activity);
        }
        @Override public void onActivityStarted(android.app.Activity activity) { }
        @Override public void onActivityResumed(android.app.Activity activity) { }
        @Override public void onActivityPaused(android.app.Activity activity) { }
        @Override public void onActivityStopped(android.app.Activity activity) { }
        @Override public void onActivitySaveInstanceState(android.app.Activity activity, android.os.Bundle state) { }
        @Override public void onActivityDestroyed(android.app.Activity activity) { }
    }

    /** FileProvider keeps each authority's roots in a static map, made from the first test's data folder: each test's own. */
    private static void forgetFileProviderPaths() {
        try {
            java.lang.reflect.Field cache = androidx.core.content.FileProvider.class.getDeclaredField("sCache");
            cache.setAccessible(true);
            ((java.util.Map<?, ?>) cache.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * AppSettings resolves Remote Config and the "App" and "Global" preferences once, from the first application of
     * the JVM (a device has one application): each test's settings are its own application's.
     */
    private static void pointSettingsAtThisApplication() {
        try {
            String[][] lookups = {{"remoteConfig", null}, {"appPrefs", "App"}, {"globalPrefs", "Global"}};
            for (String[] lookup : lookups) {
                java.lang.reflect.Field field = app.settings.AppSettings.class.getDeclaredField(lookup[0]);
                field.setAccessible(true);
                kotlin.Lazy<?> lazy = (kotlin.Lazy<?>) field.get(null);
                if (!lazy.isInitialized()) continue;
                java.lang.reflect.Field value = lazy.getClass().getDeclaredField("_value");
                value.setAccessible(true);
                value.set(lazy, lookup[1] == null
                        ? KoinJavaComponent.get(com.google.firebase.remoteconfig.FirebaseRemoteConfig.class)
                        : KoinJavaComponent.get(android.content.SharedPreferences.class, org.koin.core.qualifier.QualifierKt.named(lookup[1])));
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * WorkManager keeps its instance in static fields, made with the first test's Application and database, and
     * androidx.startup remembers that it started it: each test's own.
     */
    private static void forgetWorkManager() {
        try {
            for (String name : new String[] {"sDefaultInstance", "sDelegatedInstance"}) {
                java.lang.reflect.Field instance = androidx.work.impl.WorkManagerImpl.class.getDeclaredField(name);
                instance.setAccessible(true);
                instance.set(null, null);
            }
            java.lang.reflect.Field startup = androidx.startup.AppInitializer.class.getDeclaredField("sInstance");
            startup.setAccessible(true);
            startup.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * SubscribeService (an object) looks its server API up in Koin once, on first use, as the sync's factory does:
     * it looks it up again in this test's (else a test's subscription checks go to the server of the first test that
     * made one).
     */
    private static void forgetSubscriptionLookup() {
        try {
            java.lang.reflect.Field delegate = subscription.network.SubscribeService.class.getDeclaredField("service$delegate");
            delegate.setAccessible(true);
            Object lazy = delegate.get(null);
            java.lang.reflect.Field initializer = lazy.getClass().getDeclaredField("initializer");
            java.lang.reflect.Field value = lazy.getClass().getDeclaredField("_value");
            initializer.setAccessible(true);
            value.setAccessible(true);
            initializer.set(lazy, (kotlin.jvm.functions.Function0<Object>)
                    () -> org.koin.java.KoinJavaComponent.get(app.subscription.api.SubscriptionService.class));
            value.set(lazy, Class.forName("kotlin.UNINITIALIZED_VALUE").getField("INSTANCE").get(null));
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * The sync's handler factory (SyncEntityFactory, an object) looks its server API and session store up in Koin
     * once, on first use, as suits a device's one process; each test has its own Koin and server, so the factory
     * looks them up again (else a test's sync goes to the server of the first test that synced). So does the home
     * screen's monthly data upload (AnalyticsService, an object) with its API.
     */
    private static void forgetSyncLookups() {
        try {
            Object uninitialized = Class.forName("kotlin.UNINITIALIZED_VALUE").getField("INSTANCE").get(null);
            for (String name : new String[] {"app.sync.SyncEntityFactory.repository", "app.sync.SyncEntityFactory.manager",
                    "app.network.AnalyticsService.api"}) {
                String owner = name.substring(0, name.lastIndexOf('.'));
                name = name.substring(name.lastIndexOf('.') + 1);
                java.lang.reflect.Field delegate = Class.forName(owner).getDeclaredField(name + "$delegate");
                delegate.setAccessible(true);
                Object lazy = delegate.get(null);
                java.lang.reflect.Field lookup = Class.forName(owner + "$" + name + "$2").getField("INSTANCE");
                lookup.setAccessible(true);
                java.lang.reflect.Field initializer = lazy.getClass().getDeclaredField("initializer");
                java.lang.reflect.Field value = lazy.getClass().getDeclaredField("_value");
                initializer.setAccessible(true);
                value.setAccessible(true);
                initializer.set(lazy, lookup.get(null));
                value.set(lazy, uninitialized);
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Retrofit picks its platform once, from the VM's name: on a device ("Dalvik") it hands enqueued calls' callbacks
     * to the main thread, on a plain JVM to OkHttp's threads. The host runs the app on a plain JVM, so the VM's name is
     * the device's while Retrofit picks it, and put back at once.
     */
    static void androidRetrofit() {
        String vm = System.getProperty("java.vm.name");
        System.setProperty("java.vm.name", "Dalvik");
        try {
            Class.forName("retrofit2.Platform", true, AppKoin.class.getClassLoader());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        } finally {
            System.setProperty("java.vm.name", vm);
        }
    }

    /** The server stand-in that start() started, for a test's own user and data. */
    public static StandInServer server() {
        return server;
    }

    public static void stop() {
        // A home screen's coroutines that are still loading, or a screen's work still running on the coroutines'
        // background threads, would come back to the main looper in the next test.
        settle(() -> homes.stream().noneMatch(home -> androidx.lifecycle.LifecycleOwnerKt.getLifecycleScope(home)
                .getCoroutineContext().get(kotlinx.coroutines.Job.Key).getChildren().iterator().hasNext())
                && coroutineThreadsIdle() && org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).isIdle());
        ContextFunctionsKt.stopKoin();
        Thread.currentThread().setUncaughtExceptionHandler(previousHandler);
        server.stop();
        if (previousServerUrl == null) System.clearProperty(ApiModule.SERVER_URL_PROPERTY);
        else System.setProperty(ApiModule.SERVER_URL_PROPERTY, previousServerUrl);
    }

    /**
     * Whether each of the coroutines' background threads waits for work: none runs a task, save a failed one that
     * Crashlytics' handler holds (it is done; the thread ends with it).
     */
    private static boolean coroutineThreadsIdle() {
        return Thread.getAllStackTraces().entrySet().stream()
                .filter(thread -> thread.getKey().getName().startsWith("DefaultDispatcher-worker"))
                .allMatch(thread -> java.util.Arrays.stream(thread.getValue()).anyMatch(frame ->
                        frame.getClassName().endsWith("CoroutineScheduler$Worker") && frame.getMethodName().endsWith("ark")
                        || frame.getMethodName().equals("uncaughtException")));
    }

    /**
     * Runs the main looper, for up to 30 s, until the work that a screen hands to background threads has come back
     * (a slow machine may take more than 5 s, and the tests assert right after).
     */
    public static void settle(BooleanSupplier done) {
        for (int i = 0; i < 600 && !done.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper();
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        ShadowLooper.idleMainLooper();
    }

    /** Opens the dashboard settings as the user does and returns the switch of the card with that title. */
    public static android.widget.CompoundButton dashboardSwitch(String title) {
        android.app.Activity settings = org.robolectric.Robolectric.buildActivity(br.com.lanvato.views.activities.SettingsDashboard.class).setup().get();
        androidx.recyclerview.widget.RecyclerView rows = ((com.woxthebox.draglistview.DragListView)
                settings.findViewById(br.com.galdator.controller.R.id.drag_list_view)).getRecyclerView();
        rows.measure(android.view.View.MeasureSpec.makeMeasureSpec(1080, android.view.View.MeasureSpec.EXACTLY),
                android.view.View.MeasureSpec.makeMeasureSpec(20000, android.view.View.MeasureSpec.EXACTLY));
        rows.layout(0, 0, 1080, 20000);
        android.view.View row = rows.findViewWithTag(title);
        org.junit.Assert.assertNotNull(title, row);
        return row.findViewById(br.com.galdator.controller.R.id.switch1);
    }
}
