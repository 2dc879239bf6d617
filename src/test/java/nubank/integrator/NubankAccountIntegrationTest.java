package nubank.integrator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import app.associate.AssociateCategoryDTO;
import app.britezo.AssociateCategoriesUseCase;
import app.database.AppDatabaseHelper;
import app.database.BankingInstitutionDbHelper;
import app.db.integration.IntegrationCategoryDao;
import app.remote2.BankingInstitutionApi;
import domain.repository.IntegrationApi;
import domain.repository.IntegrationCategoryRepositoryImp;
import app.database2.AssociatedCategoriesDatabase;
import app.database2.CapitalSqliteRepository;
import app.database2.CardCategoryDao;
import app.database2.CreditCardDatabase;
import app.database2.ExpenseTypeDao;
import app.db.integration.IntegrationDao;
import app.model.Account;
import app.repository2.BankingInstitutionRepositoryImp;
import br.com.lanvato.integration.nubank.data.model.NubankAccount;
import br.com.lanvato.integration.nubank.data.model.NubankAuthentication;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import domain.repository.IntegrationCategoryRepository;
import domain.repository.IntegrationStoreImp;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import nubank.remote.NubankApi;
import nubank.remote.NubankRepositoryImp;
import okhttp3.OkHttpClient;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import standin.server.StandInServer;
import standin.server.Store;
import util.keys.ConnectionChecker;

/** The Nubank account integration sends the chosen accounts to the app's server and hands over to the async screen. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class NubankAccountIntegrationTest {

    private StandInServer server;
    private Store.User user;
    private Retrofit retrofit;

    /** The screen, as the presenter sees it: the calls it receives, in order. */
    private static final class Screen implements NubankView {
        final List<String> calls = new ArrayList<>();
        public void showLoading() { calls.add("showLoading"); }
        public void setRefreshing(boolean refresh) { calls.add("setRefreshing"); }
        public void showCardError() { calls.add("showCardError"); }
        public void finishFlow() { calls.add("finishFlow"); }
        public void showNextStep() { calls.add("showNextStep"); }
        public void showStep(int step) { calls.add("showStep"); }
        public void hideLoading() { calls.add("hideLoading"); }
        public void startIntegration() { calls.add("startIntegration"); }
        public void onAuthenticationSuccess() { calls.add("onAuthenticationSuccess"); }
        public void showConnectionError() { calls.add("showConnectionError"); }
        final List<NubankAccount> listed = new ArrayList<>();
        public void showAccountList(List<NubankAccount> accounts) { calls.add("showAccountList"); listed.addAll(accounts); }
        public void showAuthentications(List<NubankAuthentication> authentications) { calls.add("showAuthentications"); }
    }

    @Before
    public void setUp() throws Exception {
        server = new StandInServer().start(0);
        user = server.store().create("ana@example.com", "Ana", "segredo123");
        String token = server.store().issueTokens(user, null)[0];
        OkHttpClient client = new OkHttpClient.Builder()
                .addInterceptor(chain -> chain.proceed(chain.request().newBuilder()
                        .header("Authorization", "Bearer " + token).build()))
                .build();
        retrofit = new Retrofit.Builder().baseUrl(server.url()).client(client)
                .addConverterFactory(GsonConverterFactory.create()).build();
        JsonObject login = new JsonObject();
        login.addProperty("id", 1);
        login.addProperty("login", "12345678909");
        login.add("accounts", new JsonArray());
        user.nubank.add(login);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static void runUntil(List<String> calls, String last) throws InterruptedException {
        for (int i = 0; i < 200 && !calls.contains(last); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
    }

    @Test
    public void integrateSendsTheChosenAccountsAndStartsTheAsyncScreen() throws Exception {
        Application context = RuntimeEnvironment.getApplication();
        // The accounts store outlives an earlier test's application in this JVM: start with no local account.
        CapitalSqliteRepository.getInstance(context).deleteAll();
        AppDatabaseHelper database = new AppDatabaseHelper(context);
        IntegrationCategoryRepository categories = new IntegrationCategoryRepositoryImp(
                new IntegrationCategoryDao(database), retrofit.create(IntegrationApi.class));
        AssociateCategoriesUseCase associations = new AssociateCategoriesUseCase(context,
                ExpenseTypeDao.getInstance(context), CapitalSqliteRepository.getInstance(context),
                CreditCardDatabase.getInstance(context), CardCategoryDao.Companion.getOrCreate(context),
                AssociatedCategoriesDatabase.Companion.getInstance(context), categories,
                new app.core.coroutines.CoroutineScopes());
        NubankAccountIntegratorPresenter presenter = new NubankAccountIntegratorPresenter(
                CapitalSqliteRepository.getInstance(context), ExpenseTypeDao.getInstance(context),
                new ConnectionChecker(context), associations, new NubankRepositoryImp(retrofit.create(NubankApi.class)),
                new IntegrationStoreImp(new IntegrationDao(database)),
                new BankingInstitutionRepositoryImp(BankingInstitutionDbHelper.Companion.getInstance(context),
                        retrofit.create(BankingInstitutionApi.class)));
        Screen screen = new Screen();
        presenter.attachView(screen);

        // The chosen login is new: none of its accounts is integrated yet, so the server answers the
        // accounts it holds at the bank, and the screen lists them to choose from.
        presenter.selectAuthentication("12345678909", false);
        runUntil(screen.calls, "showAccountList");
        assertTrue(screen.calls.toString(), screen.calls.contains("showAccountList"));
        assertEquals(1, screen.listed.size());
        assertEquals("NuConta", screen.listed.get(0).getName());
        assertEquals(0, (int) screen.listed.get(0).getAccountId());

        NubankAccount nubankAccount = new NubankAccount();
        nubankAccount.setId("nu-1");
        Account account = new Account("Nuconta", true);
        account.setIdWeb(77);
        nubankAccount.setAccount(account);
        presenter.setAccounts(Collections.singletonList(nubankAccount));
        presenter.setAssociateCategories(Collections.<AssociateCategoryDTO>emptyList());
        screen.calls.clear();
        presenter.integrate();
        runUntil(screen.calls, "startIntegration");

        assertEquals(java.util.Arrays.asList("showLoading", "onAuthenticationSuccess", "hideLoading",
                "showConnectionError", "startIntegration"), screen.calls);
        assertEquals(1, user.nubankAccountBodies.size());
        JsonObject sent = user.nubankAccountBodies.get(0);
        assertEquals("12345678909", sent.get("login").getAsString());
        JsonObject sentAccount = sent.getAsJsonArray("accounts").get(0).getAsJsonObject();
        assertEquals("Nuconta", sentAccount.get("name").getAsString());
        assertEquals(77, sentAccount.get("accountId").getAsInt());
        assertEquals(1, user.nubank.get(0).getAsJsonArray("accounts").size());
    }
}
