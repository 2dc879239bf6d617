package jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.navigation.NavDestination;
import androidx.navigation.fragment.FragmentNavigator;
import androidx.navigation.fragment.NavHostFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.startup.InitializationProvider;
import androidx.viewpager2.widget.ViewPager2;
import androidx.work.WorkInfo;
import androidx.work.impl.StartStopToken;
import androidx.work.impl.WorkManagerImpl;
import androidx.work.impl.model.WorkGenerationalId;
import app.promo.FeatureFlags;
import app.database2.CapitalSqliteRepository;
import app.database2.ExpenseTypeDao;
import app.repository.AccountBalanceDao;
import app.user2.UserModel;
import callbacks.ChangeListener;
import app.settings.AppSettings;
import app.util2.SyncState;
import br.com.galdator.controller.R;
import br.com.lanvato.account.presentation.accounts_with_balance.AccountsWithBalanceActivity;
import br.com.lanvato.entities.IntegrationBank;
import br.com.lanvato.entities.IntegrationMode;
import br.com.lanvato.institution.institutions_selector.InstitutionsSelectorBottomSheet;
import br.com.lanvato.integration.britezo.presentation.integrator.IntegratorActivity;
import br.com.lanvato.integration.common.integrator_async.IntegratorAsyncActivity;
import br.com.lanvato.services.FCMService;
import br.com.lanvato.views.activities.MainActivity;
import com.google.android.material.textfield.TextInputLayout;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.messaging.RemoteMessage;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import domain.repository.IntegrationEntityStore;
import integration.query.IntegrationByBankQuery;
import integration2.IntegrationCategory;
import integration2.IntegrationEntity;
import integrator2.FeatureAdapter;
import integrator2.IntegrationFeature;
import java.security.KeyPairGenerator;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;
import kotlin.Unit;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.koin.java.KoinJavaComponent;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;
import standin.server.Store;
import ui.category.CategoryAdapter;

/**
 * Connecting an integrated bank other than Nubank: from the accounts screen's new account, Itaú; the
 * connect form; the server's push that the login is ready, which reopens the flow at the bank's
 * accounts; their categories as the app matches them; then, from the link to the bank's card
 * integration, the login, its cards, the account that pays each, the categories as the user
 * matches them, and the integration the app and the server stand-in then hold.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class IntegratorConnectJobTest {

    private final Application context = RuntimeEnvironment.getApplication();
    private Store.User user;

    @Before
    public void setUp() throws Exception {
        AppKoin.start(context);
        user = StandInUser.signIn(context, AppKoin.server(), "ana@example.com");
        // A new user, as sign-up hands the user to the app's session (LanvatoSignUpViewModel): the wallet and the
        // default categories that the flow's first sync then sends to the server.
        KoinJavaComponent.get(ChangeListener.class).onStateChanged(new UserModel("7", user.firebaseId, "Ana", user.email,
                AppSettings.userTokenV3, "", 3600, user.customToken, true, "pt", false, null, 0, false, false, "", true), true);
        // Integrating a bank other than Nubank is premium; the test's own call makes the user a subscriber.
        context.getSharedPreferences("App", Context.MODE_PRIVATE).edit().putBoolean("assinante", true).commit();
        FeatureFlags.load(context);
        // Remote Config turns Itaú's account integration on and gives the key the credentials go out under.
        KeyPairGenerator keys = KeyPairGenerator.getInstance("RSA");
        keys.initialize(2048);
        Map<String, Object> remote = new HashMap<>();
        remote.put("integration_itau_account_enabled", true);
        // The page size of the sync's downloads, which AppSettings reads from Remote Config.
        remote.put("limit_sync_paged_v3", 100);
        remote.put("nubank_public_key", Base64.encodeToString(keys.generateKeyPair().getPublic().getEncoded(), Base64.NO_WRAP));
        FirebaseRemoteConfig config = FirebaseRemoteConfig.getInstance();
        config.setRemoteValues(remote);
        config.fetch();
        config.activateFetched();
        AppSettings.loadSettings(context);
        // The integration's expense categories, as its source publishes them.
        String[] categories = {"Alimentação", "Transporte"};
        for (int i = 0; i < categories.length; i++) {
            Map<String, Object> category = new HashMap<>();
            category.put("id", i + 1);
            category.put("name", categories[i]);
            category.put("isSystemCategory", false);
            FirebaseFirestore.getInstance().collection("integration_sources/xKTyVAplOfgJP9qX3v8H/categories")
                    .document(String.valueOf(i + 1)).set(category);
        }
    }

    @After
    public void tearDown() {
        FirebaseRemoteConfig config = FirebaseRemoteConfig.getInstance();
        config.setRemoteValues(new HashMap<>());
        config.fetch();
        config.activateFetched();
        context.getSharedPreferences("App", Context.MODE_PRIVATE).edit().putBoolean("assinante", false).commit();
        FeatureFlags.load(context);
        StandInUser.signOut();
        AppKoin.stop();
    }

    @Test
    public void anItauLoginsAccountsAndCardsAreIntegrated() throws Exception {
        IntegratorActivity screen = openItau();
        View form = await(screen, R.id.integratorConnectAuthFragment);
        layOut(screen);
        // A new user has no CPF on file: the form asks whether the login's CPF is the user's.
        AppKoin.settle(() -> form.findViewById(R.id.content_its_your_cpf).getVisibility() == View.VISIBLE);
        type(form, "CPF", "12345678909");
        type(form, "Agência bancária", "1234");
        type(form, "Conta bancária", "123456");
        form.findViewById(R.id.radioButtonYes).performClick();
        form.findViewById(R.id.button_positive).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(context.getString(R.string.campo_obrigatorio), ShadowToast.getTextOfLatestToast());

        type(form, "Senha do app ou do internet banking", "12345678");
        form.findViewById(R.id.button_positive).performClick();
        Intent waiting = started(screen, IntegratorAsyncActivity.class);
        JsonObject login;
        synchronized (AppKoin.server().store()) {
            assertEquals(1, user.integrations.size());
            login = user.integrations.get(0).deepCopy();
        }

        // The login waits at the bank on the waiting screen until the server's push says that it is ready; the device's
        // job scheduler runs the push's work, which marks the login ready, and the waiting screen opens the flow
        // again at the bank's accounts.
        IntegratorAsyncActivity waitingScreen = Robolectric.buildActivity(IntegratorAsyncActivity.class, waiting).setup().get();
        // The manifest's startup provider, which a device starts with the app: it starts WorkManager.
        Robolectric.setupContentProvider(InitializationProvider.class, "br.com.galdator.controller.androidx-startup");
        Robolectric.buildService(FCMService.class).create().get().onMessageReceived(new RemoteMessage.Builder("app@fcm.googleapis.com")
                .addData("action", "integration_connection_completed")
                .addData("institution_id", login.get("financialInstitutionId").getAsString())
                .addData("user_name", login.get("userName").getAsString())
                .addData("authentication_id", login.get("id").getAsString())
                .addData("notificationTitle", "Itaú")
                .addData("notificationMessage", "Sua conta Itaú está conectada.")
                .build());
        WorkManagerImpl work = WorkManagerImpl.getInstance(context);
        for (WorkInfo pushed : work.getWorkInfosByTag("notification_worker").get()) {
            if (pushed.getState() != WorkInfo.State.ENQUEUED) continue;
            work.getWorkTaskExecutor().executeOnTaskThread(() ->
                    work.getProcessor().startWork(new StartStopToken(new WorkGenerationalId(pushed.getId().toString(), 0))));
        }
        IntegratorActivity accounts = Robolectric.buildActivity(IntegratorActivity.class, started(waitingScreen, IntegratorActivity.class)).setup().get();
        // The push's notification opens the same flow through the splash's link to it.
        Notification shown = null;
        for (Notification n : shadowOf(work.getApplicationContext().getSystemService(NotificationManager.class)).getAllNotifications()) {
            if ("Itaú".contentEquals(n.extras.getCharSequence(Notification.EXTRA_TITLE, ""))) shown = n;
        }
        Intent tapped = shadowOf(shown.contentIntent).getSavedIntent();
        assertEquals("tela_integration", tapped.getStringExtra("open"));
        assertEquals(login.get("id").getAsInt(), tapped.getIntExtra("br.com.lanvato.utils.LanvatoIntent.extra_auth", 0));
        View list = await(accounts, R.id.integratorObjectFragment);
        layOut(accounts);
        RecyclerView rows = (RecyclerView) find(list, RecyclerView.class);
        AppKoin.settle(() -> rows.getChildCount() == 2);
        List<String> second = texts(rows.getChildAt(1));
        assertTrue(second.toString(), second.contains("Poupança"));
        rows.getChildAt(1).performClick();
        button(list, "Continuar").performClick();

        View options = await(accounts, R.id.integratorCategoryOptionsFragment);
        layOut(accounts);
        button(options, "Continuar").performClick();

        Intent done = started(accounts, IntegratorAsyncActivity.class);
        assertNotNull(done);
        synchronized (AppKoin.server().store()) {
            JsonArray saved = user.integrationObjects.get(login.get("id").getAsInt()).get("account");
            assertEquals(1, saved.size());
            assertEquals("acc-" + login.get("id").getAsString() + "-1",
                    saved.get(0).getAsJsonObject().get("integratorAccountId").getAsString());
            assertEquals(2, user.integrationCategories.size());
        }
        // The app keeps the account it integrated, under the bank's name.
        List<IntegrationEntity> records = KoinJavaComponent.get(IntegrationEntityStore.class).query(new IntegrationByBankQuery("Itaú"));
        assertEquals(1, records.size());
        assertEquals("Conta corrente", records.get(0).getName());

        // The bank's cards: the link to Itaú's card integration (tela_integration) opens it from the home screen, which
        // lists the bank's login; the user goes on with it. Both cards are chosen; each keeps the bank's name and is
        // paid by the wallet, which the flow's sync has sent to the server; the step moves to itself for the second card.
        Intent link = new Intent(context, MainActivity.class)
                .putExtra("open", "tela_integration")
                .putExtra("br.com.lanvato.utils.LanvatoIntent.extra_mode", IntegrationMode.CREDIT_CARD)
                .putExtra("br.com.lanvato.utils.LanvatoIntent.extra_bank", IntegrationBank.ITAU);
        MainActivity home = Robolectric.buildActivity(MainActivity.class, link).setup().get();
        IntegratorActivity cards = Robolectric.buildActivity(IntegratorActivity.class, started(home, IntegratorActivity.class)).setup().get();
        View logins = await(cards, R.id.integratorListAuthsFragment);
        layOut(cards);
        RecyclerView loginRows = (RecyclerView) find(logins, RecyclerView.class);
        AppKoin.settle(() -> loginRows.getChildCount() == 1);
        assertTrue(texts(loginRows.getChildAt(0)).toString(), texts(loginRows.getChildAt(0)).contains("Itaú"));
        button(logins, "Continuar").performClick();
        View cardList = await(cards, R.id.integratorObjectFragment);
        layOut(cards);
        RecyclerView cardRows = (RecyclerView) find(cardList, RecyclerView.class);
        AppKoin.settle(() -> cardRows.getChildCount() == 2);
        button(cardList, "Continuar").performClick();
        View card = await(cards, R.id.integratorCreditCardFragment);
        layOut(cards);
        assertTrue(texts(card).toString(), texts(card).containsAll(List.of("1 de 2", "Cartão Platinum", "Carteira")));
        button(card, "Salvar").performClick();
        View nextCard = awaitNext(cards, card);
        layOut(cards);
        assertTrue(texts(nextCard).toString(), texts(nextCard).containsAll(List.of("2 de 2", "Cartão Gold", "Carteira")));
        button(nextCard, "Salvar").performClick();

        // The user matches the bank's categories: Transporte has found the user's own, Alimentação is given the
        // restaurant one from the picker.
        View cardOptions = await(cards, R.id.integratorCategoryOptionsFragment);
        layOut(cards);
        row((RecyclerView) find(cardOptions, RecyclerView.class), "Escolher as categorias").performClick();
        button(cardOptions, "Continuar").performClick();
        View matching = await(cards, R.id.integratorCategoriesFragment);
        layOut(cards);
        RecyclerView categoryRows = (RecyclerView) find(matching, RecyclerView.class);
        AppKoin.settle(() -> categoryRows.getChildCount() == 2);
        String restaurant = context.getString(R.string.initial_expense_type_restaurant);
        String transport = context.getString(R.string.initial_expense_type_transportation);
        assertTrue(texts(row(categoryRows, "Transporte")).contains(transport));
        ((ViewGroup) row(categoryRows, "Alimentação")).getChildAt(0).performClick();
        row(pickerRows(cards), restaurant).performClick();
        // The new list is diffed off the main thread, so the row shows the choice once the diff has come back.
        BooleanSupplier chosenShown = () -> {
            layOut(cards);
            for (int i = 0; i < categoryRows.getChildCount(); i++) {
                List<String> rowTexts = texts(categoryRows.getChildAt(i));
                if (rowTexts.contains("Alimentação") && rowTexts.contains(restaurant)) return true;
            }
            return false;
        };
        AppKoin.settle(chosenShown);
        assertTrue(texts(categoryRows).toString(), chosenShown.getAsBoolean());
        button(matching, "Continuar").performClick();
        assertNotNull(started(cards, IntegratorAsyncActivity.class));

        // The server holds both cards with the account that pays them and the links to the chosen categories; the
        // app keeps the cards it integrated under their names.
        int wallet = CapitalSqliteRepository.getInstance(context).findOne("Carteira").getIdWeb();
        AccountBalanceDao categories = ExpenseTypeDao.getInstance(context);
        Map<Integer, Integer> chosen = Map.of(1, categories.findByKey(restaurant).getIdWeb(), 2, categories.findByKey(transport).getIdWeb());
        assertTrue(wallet > 0 && !chosen.containsValue(0));
        synchronized (AppKoin.server().store()) {
            JsonArray saved = user.integrationObjects.get(login.get("id").getAsInt()).get("creditcard");
            assertEquals(2, saved.size());
            for (int i = 0; i < saved.size(); i++) {
                JsonObject saving = saved.get(i).getAsJsonObject();
                assertEquals(i == 0 ? "Cartão Platinum" : "Cartão Gold", saving.get("creditCardName").getAsString());
                assertEquals(wallet, saving.get("lanvatoAccountId").getAsInt());
            }
            Map<Integer, Integer> links = new HashMap<>();
            for (int i = 0; i < user.integrationCategories.size(); i++) {
                JsonObject link2 = user.integrationCategories.get(i).getAsJsonObject();
                links.put(link2.get("categoryDefaultId").getAsInt(), link2.get("categoryIdWeb").getAsInt());
            }
            assertEquals(chosen, links);
        }
        List<String> cardRecords = new ArrayList<>();
        for (IntegrationEntity r : KoinJavaComponent.get(IntegrationEntityStore.class).query(new IntegrationByBankQuery("Itaú"))) {
            if (r.getMode() == IntegrationMode.CREDIT_CARD.ordinal()) cardRecords.add(r.getName());
        }
        assertEquals(List.of("Cartão Platinum", "Cartão Gold"), cardRecords);
    }

    @Test
    public void aFreeUsersCardLoginWaitsOnTheCardsPagesOnly() {
        // A user without the subscription waits on the login of a bank's cards: the pages tell of cards, not accounts.
        context.getSharedPreferences("App", Context.MODE_PRIVATE).edit().putBoolean("assinante", false).commit();
        FeatureFlags.load(context);
        IntegratorAsyncActivity waiting = Robolectric.buildActivity(IntegratorAsyncActivity.class, IntegratorAsyncActivity.Companion
                .createIntent(context, IntegrationMode.CREDIT_CARD, IntegrationBank.ITAU, 2, 0L)).setup().get();
        FeatureAdapter pages = (FeatureAdapter) ((ViewPager2) waiting.findViewById(R.id.view_pager)).getAdapter();
        List<IntegrationFeature> shown = new ArrayList<>();
        for (int i = 0; i < pages.getItemCount(); i++) shown.add(pages.getItem(i));
        assertEquals(List.of(IntegrationFeature.START, IntegrationFeature.SYNC_CARD, IntegrationFeature.CONFIRM_TRANSACTION_CARD,
                IntegrationFeature.INTEGRATION_LIMITS_CARD, IntegrationFeature.HELP_CENTER, IntegrationFeature.PREMIUM), shown);
    }

    @Test
    public void theMatchingRowShowsTheNameThatANewListGivesItsCategory() {
        // The matching step's list comes again with the same bank category matched to the same category of the
        // user's, which has a new name since.
        FragmentActivity screen = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        CategoryAdapter adapter = new CategoryAdapter(item -> Unit.INSTANCE);
        RecyclerView rows = new RecyclerView(screen);
        rows.setLayoutManager(new LinearLayoutManager(screen));
        rows.setAdapter(adapter);
        screen.setContentView(rows);
        adapter.submitList(List.of(new IntegrationCategory(5, 50, "Mercado", 1, "Alimentação", 0, 0)));
        layOut(screen);
        boolean[] shown = new boolean[1];
        adapter.submitList(List.of(new IntegrationCategory(5, 50, "Supermercado", 1, "Alimentação", 0, 0)), () -> shown[0] = true);
        AppKoin.settle(() -> shown[0]);
        layOut(screen);
        assertTrue(texts(rows.getChildAt(0)).toString(), texts(rows.getChildAt(0)).contains("Supermercado"));
    }

    /** Accounts, add, then Itaú in the institution chooser. */
    private IntegratorActivity openItau() {
        AccountsWithBalanceActivity accounts = Robolectric.buildActivity(AccountsWithBalanceActivity.class,
                new Intent(context, AccountsWithBalanceActivity.class)).setup().get();
        // The screen syncs as it opens, under its progress dialog: the user goes on once that sync has ended.
        AppKoin.settle(() -> !SyncState.isSyncing());
        accounts.findViewById(R.id.btnActionAdd).performClick();
        RecyclerView[] banks = new RecyclerView[1];
        AppKoin.settle(() -> {
            for (Fragment f : accounts.getSupportFragmentManager().getFragments()) {
                if (f instanceof InstitutionsSelectorBottomSheet && f.getView() != null) {
                    banks[0] = f.getView().findViewById(R.id.recycleView);
                }
            }
            return banks[0] != null && banks[0].getAdapter() != null && banks[0].getAdapter().getItemCount() > 1;
        });
        banks[0].measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        banks[0].layout(0, 0, 1080, 20000);
        View itau = null;
        for (int i = 0; i < banks[0].getChildCount() && itau == null; i++) {
            if (texts(banks[0].getChildAt(i)).contains("Itaú")) itau = banks[0].getChildAt(i);
        }
        assertNotNull("Itaú row", itau);
        itau.performClick();
        return Robolectric.buildActivity(IntegratorActivity.class, started(accounts, IntegratorActivity.class)).setup().get();
    }

    /** Waits until the flow shows that step, and returns its view. */
    private static View await(FragmentActivity screen, int step) {
        NavHostFragment host = (NavHostFragment) screen.getSupportFragmentManager().findFragmentById(R.id.contentNavFragment);
        Fragment[] shown = new Fragment[1];
        AppKoin.settle(() -> {
            NavDestination at = host.getNavController().getCurrentDestination();
            shown[0] = host.getChildFragmentManager().getPrimaryNavigationFragment();
            return at != null && at.getId() == step && shown[0] != null && shown[0].getView() != null
                    && shown[0].getClass().getName().equals(((FragmentNavigator.Destination) at).getClassName());
        });
        assertEquals(step, host.getNavController().getCurrentDestination().getId());
        return host.getChildFragmentManager().getPrimaryNavigationFragment().requireView();
    }

    /** Waits until the flow shows the same step again for the next item (the card step moves to itself). */
    private static View awaitNext(FragmentActivity screen, View before) {
        NavHostFragment host = (NavHostFragment) screen.getSupportFragmentManager().findFragmentById(R.id.contentNavFragment);
        AppKoin.settle(() -> {
            Fragment shown = host.getChildFragmentManager().getPrimaryNavigationFragment();
            return shown != null && shown.getView() != null && shown.getView() != before;
        });
        View next = host.getChildFragmentManager().getPrimaryNavigationFragment().requireView();
        assertTrue("the step again for the next item", next != before);
        return next;
    }

    /** The list's row that shows that text. */
    private static View row(RecyclerView rows, String text) {
        for (int i = 0; i < rows.getChildCount(); i++) {
            if (texts(rows.getChildAt(i)).contains(text)) return rows.getChildAt(i);
        }
        throw new AssertionError("no row " + text);
    }

    /** The rows of the sheet that the flow's current step has opened (the category picker), laid out. */
    private static RecyclerView pickerRows(FragmentActivity screen) {
        Fragment step = screen.getSupportFragmentManager().findFragmentById(R.id.contentNavFragment)
                .getChildFragmentManager().getPrimaryNavigationFragment();
        AppKoin.settle(() -> !step.getChildFragmentManager().getFragments().isEmpty()
                && step.getChildFragmentManager().getFragments().get(0).getView() != null);
        DialogFragment sheet = (DialogFragment) step.getChildFragmentManager().getFragments().get(0);
        View window = sheet.requireDialog().getWindow().getDecorView();
        RecyclerView rows = (RecyclerView) find(sheet.requireView(), RecyclerView.class);
        AppKoin.settle(() -> {
            window.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.AT_MOST));
            window.layout(0, 0, 1080, window.getMeasuredHeight());
            return rows.getChildCount() > 0;
        });
        return rows;
    }

    /** The next screen that one starts, waiting for the pushes and syncs that it waits on. */
    private static Intent started(Activity from, Class<?> screen) {
        Intent[] next = new Intent[1];
        BooleanSupplier found = () -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            Intent intent = shadowOf(from).getNextStartedActivity();
            if (intent != null && screen.getName().equals(intent.getComponent().getClassName())) next[0] = intent;
            return next[0] != null;
        };
        AppKoin.settle(found);
        assertNotNull(screen.getSimpleName() + " started", next[0]);
        return next[0];
    }

    private static void layOut(Activity screen) {
        View decor = screen.getWindow().getDecorView();
        decor.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2400, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, 1080, 2400);
    }

    /** Types into the form's field whose hint is that label. */
    private static void type(View form, String label, String text) {
        List<View> layouts = new ArrayList<>();
        collect(form, TextInputLayout.class, layouts);
        for (View v : layouts) {
            TextInputLayout layout = (TextInputLayout) v;
            if (layout.getHint() != null && label.contentEquals(layout.getHint()) && layout.isShown()) {
                EditText edit = layout.getEditText();
                edit.setText(text);
                return;
            }
        }
        throw new AssertionError("no field " + label);
    }

    private static View button(View root, String word) {
        for (View v : root.getTouchables()) {
            if (v instanceof TextView && word.contentEquals(((TextView) v).getText())) return v;
        }
        throw new AssertionError("no button " + word + " in " + texts(root));
    }

    private static View find(View root, Class<?> type) {
        List<View> found = new ArrayList<>();
        collect(root, type, found);
        return found.get(0);
    }

    private static void collect(View view, Class<?> type, List<View> found) {
        if (type.isInstance(view)) found.add(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), type, found);
        }
    }

    private static List<String> texts(View root) {
        List<View> views = new ArrayList<>();
        collect(root, TextView.class, views);
        List<String> texts = new ArrayList<>();
        for (View v : views) {
            if (v.isShown() && ((TextView) v).length() > 0) texts.add(((TextView) v).getText().toString());
        }
        return texts;
    }
}
