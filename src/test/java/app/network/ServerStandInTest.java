package app.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;
import api.modules.ApiModule;
import app.auth.api.AuthApi;
import app.auth2.BadRequestException;
import app.di.auth.AuthKoinModule;
import app.di.network.NetworkModule;
import app.di.sync.SyncKoinModuleKt;
import app.di12.DataModule;
import app.di5.RemoteConfigModuleKt;
import app.auth.AuthRepository;
import app.callback.ResponseCallback;
import app.core.coroutines.CoroutineScopes;
import app.data.dao.TransactionDataAccess;
import app.database.AppDatabaseHelper;
import app.database.SyncModificationDateDAO;
import app.database2.CapitalSqliteRepository;
import app.model.Account;
import app.model.auth.UserAuthEmailRequestBody;
import app.model.auth.UserEmailLoginResponse;
import app.model.auth.UserLoginAuthRequestBody;
import app.network.api.AffiliateApi;
import app.network.api.SyncApi;
import app.session.SessionRepository;
import app.sync.AccountSync;
import app.sync.SyncCallback;
import app.sync.repository.SyncRepositoryImpl;
import app.user2.UserModel;
import authentication.datasource.AuthenticationDataSourceImpl;
import authentication.datasource.CryptoDataSource;
import br.com.galdator.controller.R;
import br.com.lanvato.dto.affiliate.AffiliateCodeBody;
import br.com.lanvato.sync.DespesaCategorizacaoRequest;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.google.firebase.FirebaseApp;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.gson.JsonObject;
import di.android.NubankAndroidModuleKt;
import java.lang.reflect.Field;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.jvm.JvmClassMappingKt;
import kotlin.jvm.functions.Function1;
import kotlinx.coroutines.BuildersKt;
import org.json.JSONObject;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.koin.android.ext.koin.KoinExtKt;
import org.koin.core.Koin;
import org.koin.core.KoinApplication;
import org.koin.core.context.ContextFunctionsKt;
import org.koin.core.context.GlobalContext;
import org.koin.core.definition.BeanDefinition;
import org.koin.core.definition.Callbacks;
import org.koin.core.definition.Kind;
import org.koin.core.definition.Options;
import org.koin.core.definition.Properties;
import org.koin.core.module.Module;
import org.koin.core.scope.ScopeDefinition;
import org.koin.core.qualifier.Qualifier;
import org.koin.core.qualifier.QualifierKt;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import retrofit2.Response;
import retrofit2.Retrofit;
import session2.AppInfo;
import sync.SyncPreferencesStore;
import standin.server.StandInServer;
import app.remote2.StoreApi;
import app.repository2.StoreRepositoryImpl;
import app.result.Result;
import app.store.StoreHistory;
import app.store.WinPointsResponse;
import app.settings.AppSettings;
import app.util2.DispatcherProvider;
import com.google.firebase.firestore.FirebaseFirestore;

/**
 * The app's Retrofit services (as its Koin modules build them) and its Volley requests against
 * the stand-in server of stubs/server, reached through ApiModule.SERVER_URL_PROPERTY.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ServerStandInTest {

    private static StandInServer server;

    private static String setServerUrl;

    private static String setServerKey;

    private Koin koin;

    @BeforeClass
    public static void startServer() throws Exception {
        server = new StandInServer().start(0);
        setServerUrl = System.getProperty(ApiModule.SERVER_URL_PROPERTY);
        System.setProperty(ApiModule.SERVER_URL_PROPERTY, server.url());
        setServerKey = System.getProperty(ApiModule.SERVER_KEY_PROPERTY);
        System.setProperty(ApiModule.SERVER_KEY_PROPERTY, server.publicKey());
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
        if (setServerUrl == null) System.clearProperty(ApiModule.SERVER_URL_PROPERTY);
        else System.setProperty(ApiModule.SERVER_URL_PROPERTY, setServerUrl);
        if (setServerKey == null) System.clearProperty(ApiModule.SERVER_KEY_PROPERTY);
        else System.setProperty(ApiModule.SERVER_KEY_PROPERTY, setServerKey);
    }

    /**
     * Koin as LanvatoApp starts it, with the app's modules that are built. The values that the
     * app's still unbuilt modules bind (app/di15 AppModule and FirebaseModule, di3's appModule,
     * app/di9's AppInfo) are declared here as those modules declare them.
     */
    @Before
    public void startKoin() {
        Application app = RuntimeEnvironment.getApplication();
        // As the app's FirebaseInitProvider does at start.
        if (FirebaseApp.getApps(app).isEmpty()) FirebaseApp.initializeApp(app);
        Module values = new Module(false, false);
        declare(values, FirebaseRemoteConfig.getInstance(), null, FirebaseRemoteConfig.class);
        declare(values, FirebaseAuth.getInstance(), null, FirebaseAuth.class);
        declare(values, app.getSharedPreferences("App", Context.MODE_PRIVATE), QualifierKt.named("App"), SharedPreferences.class);
        declare(values, Boolean.FALSE, QualifierKt.named("VersionDebug"), Boolean.class);
        declare(values, "5.66.1", QualifierKt.named("VersionName"), String.class);
        declare(values, Locale.getDefault(), null, Locale.class);
        declare(values, (AppInfo) () -> { }, null, AppInfo.class);

        List<Module> modules = new ArrayList<>();
        modules.add(NetworkModule.INSTANCE.getNetworkModule());
        modules.add(RemoteConfigModuleKt.getRemoteConfigModule());
        modules.add(SyncKoinModuleKt.getSyncModule());
        modules.add(NubankAndroidModuleKt.getNubankAndroidModule());
        modules.add(AuthKoinModule.INSTANCE.getModule());
        modules.add(DataModule.INSTANCE.getModule());
        modules.add(values);

        KoinApplication koinApp = KoinApplication.Companion.init();
        KoinExtKt.androidContext(koinApp, app);
        koinApp.modules(modules);
        koin = ContextFunctionsKt.startKoin(new GlobalContext(), koinApp).getKoin();
    }

    @After
    public void tearDown() {
        ContextFunctionsKt.stopKoin();
    }

    private static void declare(Module module, Object instance, Qualifier qualifier, Class<?> type) {
        ScopeDefinition scope = module.getRootScope();
        scope.save(new BeanDefinition<Object>(scope, JvmClassMappingKt.getKotlinClass(type), qualifier,
                (s, parameters) -> instance, Kind.Single, Collections.emptyList(), new Options(),
                new Properties(), new Callbacks<>()), false);
    }

    private <T> T get(Class<T> type) {
        return koin.get(JvmClassMappingKt.getKotlinClass(type), null, null);
    }

    /** SyncApi as app/di15's apiModule builds it, from the Retrofit of the auth host. */
    private SyncApi syncApi() {
        Retrofit retrofit = koin.get(JvmClassMappingKt.getKotlinClass(Retrofit.class), NetworkModule.INSTANCE.authRetrofitQualifier(), null);
        return retrofit.create(SyncApi.class);
    }

    private static <T> T await(Function1<Continuation<? super T>, Object> call) throws InterruptedException {
        return BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, (scope, continuation) -> call.invoke(continuation));
    }

    /** Signs up and in with e-mail, and keeps the session as the sign-in data source does. */
    private String signIn(String email) throws InterruptedException {
        java.util.Map<String, Object> defaults = new java.util.HashMap<>();
        defaults.put("present_new_auth", true);
        FirebaseRemoteConfig.getInstance().setDefaultsAsync(defaults);
        AuthApi auth = get(AuthApi.class);
        // The password goes encrypted with the server's public key, as the sign-in data source sends it.
        String secret = ((AuthenticationDataSourceImpl) get(CryptoDataSource.class)).encryptPassword("secret");
        await(c -> auth.signUpWithEmailPassword(new UserAuthEmailRequestBody(email, "Ana", secret), "captcha", c));
        UserEmailLoginResponse login = await(c -> auth.signInWithEmailPassword(new UserLoginAuthRequestBody(email, secret), "captcha", c));
        SessionRepository session = get(SessionRepository.class);
        await(c -> session.registerUser(login.getAccessToken(), login.getRefreshToken(), login.getExpiresIn(), login.getCustomToken(), c));
        return login.getAccessToken();
    }

    /** AccountSync as SyncEntityFactory creates it, with the sync repository that BillingModule binds. */
    private AccountSync accountSync() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The accounts store is a singleton that the other stores hold on to: emptied, not replaced.
        CapitalSqliteRepository.getInstance(app).deleteAll();
        AuthRepository dates = new SyncRepositoryImpl(new SyncPreferencesStore(app.getSharedPreferences("App", Context.MODE_PRIVATE)),
                new SyncModificationDateDAO(new AppDatabaseHelper(app)), c -> false, new CoroutineScopes());
        return new AccountSync(app, syncApi(), dates);
    }

    /** Runs one sync job and waits for its callback; answers the status of a reported error (0 when none). */
    private static int run(java.util.function.Consumer<SyncCallback> job) throws InterruptedException {
        CountDownLatch done = new CountDownLatch(1);
        AtomicReference<Integer> status = new AtomicReference<>(0);
        job.accept(new SyncCallback() {
            @Override
            public void onError(okhttp3.Response raw, Throwable error) {
                status.set(raw != null ? raw.code() : -1);
                // A thrown request reports only onError.
                if (error != null) done.countDown();
            }

            @Override
            public void onComplete() {
                done.countDown();
            }
        });
        // Retrofit hands its answers over on the main looper.
        long end = System.currentTimeMillis() + 10_000;
        while (!done.await(20, TimeUnit.MILLISECONDS) && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(0, done.getCount());
        return status.get();
    }

    private static Account wallet() {
        Account account = new Account();
        account.setNome("Carteira");
        account.setSaldoInicial(new BigDecimal("150"));
        return account;
    }

    @Test
    public void accountSyncSendsLocalAccountsAndLoadsThemBackDown() throws Exception {
        signIn("sync@example.com");
        AccountSync sync = accountSync();
        TransactionDataAccess accounts = CapitalSqliteRepository.getInstance(RuntimeEnvironment.getApplication());
        accounts.insert(wallet());

        assertEquals(0, run(sync::sync));
        assertTrue(accounts.getActive().isEmpty());
        accounts.deleteAll();
        assertEquals(0, run(callback -> sync.loadPage(1, callback)));

        Account down = accounts.findOne("Carteira");
        assertEquals("Carteira", down.getNome());
        assertEquals(0, new BigDecimal("150").compareTo(down.getSaldoInicial()));
        assertTrue(down.getIdWeb() > 0);
        assertEquals(down.getIdWeb(), accounts.getAt(down.getIdWeb()).getIdWeb());
    }

    @Test
    public void accountSyncWithoutASessionReportsTheStatusAndKeepsTheAccountPending() throws Exception {
        SessionRepository session = get(SessionRepository.class);
        await(c -> session.signOut(c));
        AccountSync sync = accountSync();
        TransactionDataAccess accounts = CapitalSqliteRepository.getInstance(RuntimeEnvironment.getApplication());
        accounts.insert(wallet());

        assertEquals(401, run(sync::sync));
        assertEquals(1, accounts.getActive().size());
    }

    @Test
    public void pointsEarnedInTheStoreComeBackInTheBalanceAndTheHistory() throws Exception {
        signIn("points@example.com");
        // StoreApi as app/di15's apiModule builds it, from the Retrofit of the main host.
        Retrofit retrofit = koin.get(JvmClassMappingKt.getKotlinClass(Retrofit.class), NetworkModule.INSTANCE.mainRetrofitQualifier(), null);
        Application app = RuntimeEnvironment.getApplication();
        // As AppSettings.loadSettings does at start: the reward secret comes from Remote Config.
        AppSettings.remoteSecret = FirebaseRemoteConfig.getInstance().getString("secret");
        StoreRepositoryImpl store = new StoreRepositoryImpl(retrofit.create(StoreApi.class),
                app.getSharedPreferences("App", Context.MODE_PRIVATE), FirebaseFirestore.getInstance(), new DispatcherProvider());

        WinPointsResponse won = ((Result.Success<WinPointsResponse>) ServerStandInTest.<Result<WinPointsResponse>>await(c -> store.winLanvato(30, c))).getData();
        assertEquals(Integer.valueOf(30), won.getQuantidadeAdicionados());
        assertEquals(Integer.valueOf(30), ((Result.Success<Integer>) ServerStandInTest.<Result<Integer>>await(store::getPoints)).getData());
        assertEquals(1, ((Result.Success<StoreHistory>) ServerStandInTest.<Result<StoreHistory>>await(store::getHistory)).getData().getHistoryList().size());
    }

    @Test
    public void unknownAffiliateCodeIsRefusedWithTheMessageForItsErrorCode() throws Exception {
        signIn("affiliate@example.com");
        // AffiliateApi as app/di15's apiModule builds it, from the Retrofit of the main host.
        Retrofit retrofit = koin.get(JvmClassMappingKt.getKotlinClass(Retrofit.class), NetworkModule.INSTANCE.mainRetrofitQualifier(), null);
        Module api = new Module(false, false);
        declare(api, retrofit.create(AffiliateApi.class), null, AffiliateApi.class);
        koin.loadModules(Collections.singletonList(api));
        AtomicReference<Integer> message = new AtomicReference<>();
        CountDownLatch done = new CountDownLatch(1);

        AffiliateService.INSTANCE.associate(new AffiliateCodeBody("PROMO10"), new ResponseCallback<Boolean>() {
            @Override
            public void onError(Integer code) {
                message.set(code);
                done.countDown();
            }

            @Override
            public void onSuccess(Boolean data) {
                done.countDown();
            }
        });
        long end = System.currentTimeMillis() + 10_000;
        while (!done.await(20, TimeUnit.MILLISECONDS) && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
        }

        assertEquals(Integer.valueOf(R.string.associate_error_2), message.get());
    }

    @Test
    public void expiredTokenIsRefreshedByTheAuthenticatorAndTheCallRetried() throws Exception {
        String oldToken = signIn("expired@example.com");
        server.store().expireAccessTokens(server.store().user("expired@example.com"));

        Response<JsonObject> response = syncApi().synchronizeGeneral("").execute();

        assertEquals(200, response.code());
        SessionRepository session = get(SessionRepository.class);
        UserModel saved = await(c -> session.fetchProfile((Continuation<? super UserModel>) c));
        assertNotEquals(oldToken, saved.getAccessToken());
    }

    @Test
    public void passwordResetForUnknownEmailFailsWithItsStatus() throws Throwable {
        CryptoDataSource source = get(CryptoDataSource.class);
        try {
            await(c -> source.removeKey("nobody@example.com", c));
            fail("reset of an unknown e-mail succeeded");
        } catch (Throwable e) {
            if (!(e instanceof BadRequestException)) throw e;
            assertEquals(400, ((BadRequestException) e).getCode());
        }
    }

    @Test
    public void volleyRequestReachesTheServerWithTheSessionToken() throws Exception {
        String token = signIn("volley@example.com");
        RequestQueue queue = Volley.newRequestQueue(RuntimeEnvironment.getApplication());
        String url = "https://app.finance.example/api/Account/UserInfo";
        AtomicReference<String> body = new AtomicReference<>();
        AtomicReference<VolleyError> error = new AtomicReference<>();
        queue.add(new DespesaCategorizacaoRequest(token, Request.Method.GET, url, body::set, error::set));
        queue.add(new DespesaCategorizacaoRequest(Request.Method.GET, url, it -> body.set("unexpected"), error::set));

        long end = System.currentTimeMillis() + 10_000;
        while ((body.get() == null || error.get() == null) && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }

        assertNotNull(body.get());
        assertEquals("volley@example.com", new JSONObject(body.get()).getString("email"));
        assertEquals(401, error.get().networkResponse.statusCode);
    }
}
