package jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.navigation.NavDestination;
import androidx.navigation.fragment.FragmentNavigator;
import androidx.navigation.fragment.NavHostFragment;
import androidx.recyclerview.widget.RecyclerView;
import app.promo.FeatureFlags;
import app.settings.AppSettings;
import br.com.galdator.controller.R;
import br.com.lanvato.account.presentation.accounts_with_balance.AccountsWithBalanceActivity;
import br.com.lanvato.institution.institutions_selector.InstitutionsSelectorBottomSheet;
import br.com.lanvato.integration.britezo.presentation.integrator.IntegratorActivity;
import br.com.lanvato.integration.common.integrator_async.IntegratorAsyncActivity;
import com.google.android.material.textfield.TextInputLayout;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import domain.repository.IntegrationStore2;
import integration.query.IntegrationByBankQuery;
import integration2.IntegrationEntity;
import java.security.KeyPairGenerator;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;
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

/**
 * Connecting an integrated bank other than Nubank: from the accounts screen's new account, Itaú; the
 * connect form, then (the login made) Itaú again with its login, the bank's accounts, their
 * categories, and the integration the app and the server stand-in then hold.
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
        AppSettings.loadSettings(context);
        // Integrating a bank other than Nubank is premium; the test's own call makes the user a subscriber.
        context.getSharedPreferences("App", Context.MODE_PRIVATE).edit().putBoolean("assinante", true).commit();
        FeatureFlags.load(context);
        // Remote Config turns Itaú's account integration on and gives the key the credentials go out under.
        KeyPairGenerator keys = KeyPairGenerator.getInstance("RSA");
        keys.initialize(2048);
        Map<String, Object> remote = new HashMap<>();
        remote.put("integration_itau_account_enabled", true);
        remote.put("nubank_public_key", Base64.encodeToString(keys.generateKeyPair().getPublic().getEncoded(), Base64.NO_WRAP));
        FirebaseRemoteConfig config = FirebaseRemoteConfig.getInstance();
        config.setRemoteValues(remote);
        config.fetch();
        config.activateFetched();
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
    public void anItauLoginConnectsAndItsChosenAccountIsIntegrated() {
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

        type(form, "Senha do aplicativo internet bancário", "12345678");
        form.findViewById(R.id.button_positive).performClick();
        Intent waiting = started(screen, IntegratorAsyncActivity.class);
        JsonObject login;
        synchronized (AppKoin.server().store()) {
            assertEquals(1, user.integrations.size());
            login = user.integrations.get(0).deepCopy();
        }

        // The login waits at the bank: the user leaves the waiting screen and opens Itaú again, whose login
        // the flow now lists; the user goes on with it to the bank's accounts.
        Robolectric.buildActivity(IntegratorAsyncActivity.class, waiting).setup().get().finish();
        IntegratorActivity accounts = openItau();
        View logins = await(accounts, R.id.integratorListAuthsFragment);
        layOut(accounts);
        RecyclerView loginRows = (RecyclerView) find(logins, RecyclerView.class);
        AppKoin.settle(() -> loginRows.getChildCount() == 1);
        assertTrue(texts(loginRows.getChildAt(0)).toString(), texts(loginRows.getChildAt(0)).contains("Itaú"));
        button(logins, "Continuar").performClick();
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
        List<IntegrationEntity> records = KoinJavaComponent.get(IntegrationStore2.class).query(new IntegrationByBankQuery("Itaú"));
        assertEquals(1, records.size());
        assertEquals("Conta corrente", records.get(0).getName());
    }

    /** Accounts, add, then Itaú in the institution chooser. */
    private IntegratorActivity openItau() {
        AccountsWithBalanceActivity accounts = Robolectric.buildActivity(AccountsWithBalanceActivity.class,
                new Intent(context, AccountsWithBalanceActivity.class)).setup().get();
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
