package jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import androidx.startup.InitializationProvider;
import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.RecyclerView;
import app.database2.ExpenseSqliteRepository;
import app.database2.ExpenseTypeDao;
import app.database2.FixedTransferDao;
import app.model.Category;
import br.com.lanvato.models.CapitalTransfer;
import br.com.lanvato.models.Expense;
import br.com.lanvato.myPerformance.MyPerformanceActivity;
import java.util.HashMap;
import java.util.Map;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import app.database2.CapitalSqliteRepository;
import app.database2.CreditCardDatabase;
import app.model.Account;
import app.model.Wallet;
import app.repository.TotalBudgetDb;
import app.settings.AppSettings;
import app.state.ColorPalette;
import app.util2.AppUtils;
import br.com.lanvato.views.activities.SettingsBaseActivity;
import budget.SyncPreferencesFragment;
import br.com.galdator.controller.R;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.gson.JsonObject;
import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.List;
import java.util.stream.Collectors;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import receiver.SyncReceiver;
import standin.server.StandInServer;
import standin.server.Store;

/**
 * Two-way sync, with the app's own Remote Config defaults: a screen registers the sync receiver
 * and broadcasts the sync; the local records go up to the server stand-in, the server's come down,
 * and the balance diagnostic is queued.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SyncJobTest {

    private final Application context = RuntimeEnvironment.getApplication();
    private Store.User user;

    @Before
    public void setUp() throws Exception {
        AppKoin.start(context);
        StandInServer server = AppKoin.server();
        user = server.store().create("ana@example.com", "Ana", "segredo123");
        String token = server.store().issueTokens(user, null)[0];
        context.getSharedPreferences("App", Context.MODE_PRIVATE).edit()
                .putBoolean("primeira", false)
                .putString("token_v3_usuario", token)
                .putString("id_usuario", user.id)
                .putString("email_usuario", user.email)
                .commit();
        // The manifest's startup provider (WorkManager's initializer among its entries), which a device starts with the app.
        Robolectric.setupContentProvider(InitializationProvider.class, "br.com.galdator.controller.androidx-startup");
        // The defaults the app sets before it reads its settings (AppConfigRepositoryImp.refreshSession).
        FirebaseRemoteConfig.getInstance().setDefaultsAsync(R.xml.remote_config_defaults);
        AppSettings.loadSettings(context);
    }

    @After
    public void tearDown() {
        FirebaseAuth.getInstance().signOut();
        // The older flow's session (AppSettings.loadSettings read it) ends with the test: the next test's screens would sync.
        StandInUser.signOut();
        AppKoin.stop();
    }

    @Test
    public void syncUploadsLocalRecordsBringsDownTheServersAndQueuesTheDiagnostic() throws Exception {
        Account wallet = new Account();
        wallet.setNome("Carteira");
        wallet.setSaldoInicial(new BigDecimal("150.00"));
        wallet.setSigla("CA");
        CapitalSqliteRepository.getInstance(context).insert(wallet);
        JsonObject savings = new JsonObject();
        savings.addProperty("id", 900);
        savings.addProperty("nome", "Poupança");
        savings.addProperty("saldo", 1000);
        savings.addProperty("ativo", true);
        savings.addProperty("tipoConta", 3);
        savings.addProperty("uniqueId", "poupanca-1");
        savings.addProperty("dataModificacao", "2024-05-10T09:00:00.000");
        user.rows("contas").add(savings);

        assertTrue("the sync ends", sync());
        List<String> serverAccounts = user.rows("contas").stream()
                .map(row -> row.get("nome").getAsString()).collect(Collectors.toList());
        assertTrue(serverAccounts.toString(), serverAccounts.contains("Carteira"));
        assertEquals(900, CapitalSqliteRepository.getInstance(context).findOne("Poupança").getIdWeb());
        // The diagnostic, then the balance adjustment that waits for it.
        AppKoin.settle(() -> queued().size() == 2);
        assertEquals(2, queued().size());
    }

    @Test
    public void aCardGoesUpWithTheServerIdOfTheAccountThatPaysIt() throws Exception {
        Account wallet = new Account();
        wallet.setNome("Carteira");
        wallet.setSaldoInicial(new BigDecimal("150.00"));
        wallet.setSigla("CA");
        CapitalSqliteRepository.getInstance(context).insert(wallet);
        Wallet card = new Wallet();
        card.setNome("Visa");
        card.setLimite(new BigDecimal("1000"));
        card.setDiaVencimento(10);
        card.setDiaCorte(20);
        card.setIdCapital(CapitalSqliteRepository.getInstance(context).findOne("Carteira").getId());
        CreditCardDatabase.getInstance(context).insert(card);

        assertTrue("the sync ends", sync());
        List<JsonObject> serverCards = user.rows("cartaoCreditos");
        assertEquals(1, serverCards.size());
        assertEquals(CapitalSqliteRepository.getInstance(context).findOne("Carteira").getIdWeb(),
                serverCards.get(0).get("contaId").getAsInt());
    }

    @Test
    public void aServerAccountComesDownInItsPaletteColour() throws Exception {
        JsonObject reserve = new JsonObject();
        reserve.addProperty("id", 901);
        reserve.addProperty("nome", "Reserva");
        reserve.addProperty("saldo", 0);
        reserve.addProperty("ativo", true);
        reserve.addProperty("tipoConta", 3);
        reserve.addProperty("uniqueId", "reserva-1");
        reserve.addProperty("cor", ColorPalette.colorForIndex(32));
        reserve.addProperty("dataModificacao", "2024-05-10T09:00:00.000");
        user.rows("contas").add(reserve);

        assertTrue("the sync ends", sync());
        assertEquals(32, CapitalSqliteRepository.getInstance(context).findOne("Reserva").getCor());
    }

    @Test
    public void aTotalBudgetWithoutItsCreationDateComesDown() throws Exception {
        // As the app's own upload sends a total budget that has no creation date: no dataCadastro.
        JsonObject total = new JsonObject();
        total.addProperty("id", 700);
        total.addProperty("uniqueId", "total-1");
        total.addProperty("ativo", true);
        total.addProperty("valorTotal", 3000);
        total.addProperty("porcentagemAlerta", 80);
        total.addProperty("mes", 5);
        total.addProperty("ano", 2024);
        total.addProperty("dataModificacao", "2024-05-10T09:00:00.000");
        user.rows("orcamentosTotal").add(total);

        assertTrue("the sync ends", sync());
        assertNotNull(TotalBudgetDb.getInstance(context).findByWebId(700));
    }

    /** A screen registers the sync receiver and broadcasts the sync, as the app's screens do; true when it ends. */
    private static boolean sync() throws InterruptedException {
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        AtomicBoolean synced = new AtomicBoolean();
        screen.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                synced.set(true);
            }
        }, new IntentFilter("ACTION_SYNC"));
        AppUtils.registerSyncReceiver(screen);
        Intent sync = new Intent("br.com.lanvato.sync.SincronizacaoServiceV3");
        sync.putExtra("mostrarNotificacao", false);
        screen.sendBroadcast(sync);
        for (int i = 0; i < 600 && !synced.get(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
        return synced.get();
    }

    @Test
    public void syncedExpensesCarryTheirCategoriesServerIdsAndMyPerformanceNamesTheMostUsed() throws Exception {
        Account wallet = new Account();
        wallet.setNome("Carteira");
        wallet.setSaldoInicial(new BigDecimal("500"));
        wallet.setSigla("CA");
        CapitalSqliteRepository.getInstance(context).insert(wallet);
        int walletId = CapitalSqliteRepository.getInstance(context).findOne("Carteira").getId();
        for (String name : new String[] {"Mercado", "Transporte", "Lazer"}) {
            ExpenseTypeDao.getInstance(context).add(new Category(name));
        }
        // Four expenses of last month, the month my performance opens on; Mercado is the most used.
        Calendar last = Calendar.getInstance();
        last.set(Calendar.DAY_OF_MONTH, 10);
        last.add(Calendar.MONTH, -1);
        String[][] expenses = {{"Feira", "120", "Mercado"}, {"Padaria", "80", "Mercado"}, {"Onibus", "30", "Transporte"}, {"Cinema", "40", "Lazer"}};
        for (String[] e : expenses) {
            Expense expense = new Expense();
            expense.setDescricao(e[0]);
            expense.setValor(new BigDecimal(e[1]));
            expense.setDataDaDespesa(last.getTime());
            expense.setIdCapital(walletId);
            expense.setTipoDespesa(ExpenseTypeDao.getInstance(context).findByName(e[2]));
            expense.setPago(Expense.EFETUADA);
            ExpenseSqliteRepository.getInstance(context).insert(expense);
        }

        assertTrue("the sync ends", sync());

        // Each local category has its server id, and each expense on the server names its category's.
        Map<Integer, String> serverCategories = new HashMap<>();
        for (JsonObject row : user.rows("tipoDespesas")) serverCategories.put(row.get("id").getAsInt(), row.get("nome").getAsString());
        for (String name : new String[] {"Mercado", "Transporte", "Lazer"}) {
            int idWeb = ExpenseTypeDao.getInstance(context).findByName(name).getIdWeb();
            assertEquals(name, serverCategories.get(idWeb));
        }
        List<JsonObject> serverExpenses = user.rows("despesas");
        assertEquals(4, serverExpenses.size());
        for (String[] e : expenses) {
            JsonObject row = serverExpenses.stream().filter(r -> r.get("descricao").getAsString().equals(e[0])).findFirst().get();
            assertEquals(e[0], e[2], serverCategories.get(row.get("tipoDespesaId").getAsInt()));
        }

        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("show-my-performance-onboarding", false).commit();
        MyPerformanceActivity screen = Robolectric.buildActivity(MyPerformanceActivity.class,
                new Intent(context, MyPerformanceActivity.class)).setup().get();
        RecyclerView cards = screen.findViewById(R.id.recycler);
        String mostUsed = context.getString(R.string.your_most_used_category_this_month_is) + " Mercado.";
        AppKoin.settle(() -> ReportJobsTest.rowTexts(cards).contains(mostUsed));
        assertTrue(ReportJobsTest.rowTexts(cards), ReportJobsTest.rowTexts(cards).contains(mostUsed));
    }

    @Test
    public void resettingAllDataClearsTheFixedTransfers() {
        Account wallet = new Account();
        wallet.setId(1);
        CapitalTransfer monthly = new CapitalTransfer();
        monthly.setDeCapital(wallet);
        monthly.setParaCapital(wallet);
        monthly.setValor(new BigDecimal("100"));
        monthly.setDia(5);
        FixedTransferDao.getInstance(context).insert(monthly);

        SyncReceiver.resetAllData(context, null);
        assertEquals(0, FixedTransferDao.getInstance(context).getPending().size());
    }

    private List<WorkInfo> queued() {
        try {
            return WorkManager.getInstance(context).getWorkInfosForUniqueWork("diagnosticWork").get();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    @Test
    public void syncPreferencesScreenShowsTheLastSyncAndSyncsThePreferences() {
        Calendar last = Calendar.getInstance();
        last.set(2024, Calendar.MAY, 10, 9, 30);
        context.getSharedPreferences("App", Context.MODE_PRIVATE).edit()
                .putString("id_usuario", user.id).putString("email_usuario", user.email)
                .putLong("data_ultima_sincronizacao", last.getTimeInMillis()).commit();
        AppSettings.loadSettings(context);

        // Signed in to Firebase with the server's custom token, as the sign-in does: the preferences live under that user.
        FirebaseAuth.getInstance().signInWithCustomToken(user.customToken);
        AppKoin.settle(() -> FirebaseAuth.getInstance().getUid() != null);

        SettingsBaseActivity screen = Robolectric.buildActivity(SettingsBaseActivity.class,
                new Intent(context, SettingsBaseActivity.class).putExtra("EXTRA_SETTINGS", 4)).setup().get();
        SyncPreferencesFragment preferences =
                (SyncPreferencesFragment) screen.getSupportFragmentManager().findFragmentById(R.id.container);
        String expected = new SimpleDateFormat("dd MMM yyyy - HH:mm", Locale.getDefault()).format(last.getTime())
                .toUpperCase(Locale.getDefault());
        assertEquals(expected, preferences.findPreference("ultima_sincronizacao").getSummary().toString());

        preferences.findPreference("sync_preferencias").performClick();
        AppKoin.settle(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(screen.getString(R.string.sincronizado_sucesso), ShadowToast.getTextOfLatestToast());
    }
}
