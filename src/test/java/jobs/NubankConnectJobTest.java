package jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.util.Base64;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
import androidx.navigation.NavDestination;
import androidx.navigation.fragment.NavHostFragment;
import androidx.recyclerview.widget.RecyclerView;
import app.database2.CapitalSqliteRepository;
import app.settings.AppSettings;
import br.com.galdator.controller.R;
import br.com.lanvato.account.presentation.accounts_with_balance.AccountsWithBalanceActivity;
import br.com.lanvato.institution.institutions_selector.InstitutionsSelectorBottomSheet;
import br.com.lanvato.integration.nubank.presentation.account.integrator.NubankAccountIntegratorActivity;
import com.google.android.material.card.MaterialCardView;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import br.com.lanvato.integration.nubank.data.NubankService;
import converter.NubankAccountConverterNavArgs;
import java.lang.reflect.Field;
import java.security.KeyPairGenerator;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import nubank.remote.NubankApi;
import org.koin.java.KoinJavaComponent;
import org.robolectric.annotation.Config;

/**
 * Nubank connect: from the accounts screen's new account, Nubank, a new login's CPF and password; the flow then
 * asks for the import period (one local account) or converts the NuConta (no local account).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class NubankConnectJobTest {

    private final Application context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        AppKoin.start(context);
        StandInUser.signIn(context, AppKoin.server(), "ana@example.com");
        // NubankService (an object) keeps the NubankApi of the first Koin it meets: a device has one Koin, this JVM
        // one a test. It gets this test's.
        Field api = NubankService.class.getDeclaredField("apiHolder");
        api.setAccessible(true);
        Object holder = api.get(null);
        Field value = holder.getClass().getDeclaredField("_value");
        value.setAccessible(true);
        value.set(holder, KoinJavaComponent.get(NubankApi.class));
        // Remote Config turns the Nubank account integration on and gives the key the password goes out under
        // (AppSettings holds it as the app's settings load it).
        KeyPairGenerator keys = KeyPairGenerator.getInstance("RSA");
        keys.initialize(2048);
        String key = Base64.encodeToString(keys.generateKeyPair().getPublic().getEncoded(), Base64.NO_WRAP);
        Map<String, Object> remote = new HashMap<>();
        remote.put("integration_account_enabled", true);
        remote.put("nubank_public_key", key);
        FirebaseRemoteConfig config = FirebaseRemoteConfig.getInstance();
        config.setRemoteValues(remote);
        config.fetch();
        config.activateFetched();
        AppSettings.nubankPublicKey = key;
    }

    @After
    public void tearDown() {
        AppSettings.nubankPublicKey = null;
        FirebaseRemoteConfig config = FirebaseRemoteConfig.getInstance();
        config.setRemoteValues(new HashMap<>());
        config.fetch();
        config.activateFetched();
        StandInUser.signOut();
        AppKoin.stop();
    }

    private static NavHostFragment host(NubankAccountIntegratorActivity screen) {
        return (NavHostFragment) screen.getSupportFragmentManager().findFragmentById(R.id.contentNavFragment);
    }

    private static int step(NubankAccountIntegratorActivity screen) {
        NavDestination destination = host(screen).getNavController().getCurrentDestination();
        return destination == null ? 0 : destination.getId();
    }

    private static Fragment shown(NubankAccountIntegratorActivity screen) {
        return host(screen).getChildFragmentManager().getPrimaryNavigationFragment();
    }

    private static void layOut(NubankAccountIntegratorActivity screen) {
        View decor = screen.getWindow().getDecorView();
        decor.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2400, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, 1080, 2400);
    }

    /** Accounts, add, Nubank, then the new login's CPF and password on the connect form. */
    private NubankAccountIntegratorActivity connectNewLogin() {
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
        View nubank = null;
        for (int i = 0; i < banks[0].getChildCount() && nubank == null; i++) {
            List<String> texts = new ArrayList<>();
            collectTexts(banks[0].getChildAt(i), texts);
            if (texts.contains("Nubank")) nubank = banks[0].getChildAt(i);
        }
        assertNotNull("Nubank row", nubank);
        nubank.performClick();
        Intent started = shadowOf(accounts).getNextStartedActivity();
        assertEquals(NubankAccountIntegratorActivity.class.getName(), started.getComponent().getClassName());

        NubankAccountIntegratorActivity screen = Robolectric.buildActivity(NubankAccountIntegratorActivity.class, started)
                .setup().get();
        // A new user has no CPF on file: the form asks whether the login's CPF is the user's.
        View[] form = new View[1];
        AppKoin.settle(() -> {
            Fragment f = shown(screen);
            form[0] = f == null ? null : f.getView();
            return form[0] != null && form[0].findViewById(R.id.content_its_your_cpf).getVisibility() == View.VISIBLE;
        });
        ((EditText) form[0].findViewById(R.id.inputLogin)).setText("12345678909");
        ((EditText) form[0].findViewById(R.id.inputPassword)).setText("senhadonubank");
        form[0].findViewById(R.id.radioButtonYes).performClick();
        form[0].findViewById(R.id.button_positive).performClick();
        return screen;
    }

    private static void collectTexts(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).length() > 0) texts.add(((TextView) view).getText().toString());
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                collectTexts(((android.view.ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    @Test
    public void aNewLoginChoosesItsImportPeriodAndGoesOn() {
        // The new user's default wallet, as the app makes it at sign-in: the one local account not yet integrated.
        CapitalSqliteRepository.getInstance(context).clearCache();
        NubankAccountIntegratorActivity screen = connectNewLogin();
        AppKoin.settle(() -> step(screen) == R.id.accountPeriodFragment && shown(screen) != null
                && shown(screen).getView() != null);
        assertEquals(R.id.accountPeriodFragment, step(screen));

        layOut(screen);
        RecyclerView periods = shown(screen).requireView().findViewById(R.id.recyclerPeriods);
        assertEquals(2, periods.getChildCount());
        List<String> first = new ArrayList<>();
        collectTexts(periods.getChildAt(0), first);
        List<String> second = new ArrayList<>();
        collectTexts(periods.getChildAt(1), second);
        assertEquals("A partir de hoje", first.get(0));
        assertTrue(first.toString(), first.get(1).startsWith("A partir de "));
        assertEquals("Últimos 3 meses", second.get(0));
        assertTrue(second.toString(), second.get(1).startsWith("Desde "));

        periods.getChildAt(1).performClick();
        layOut(screen);
        assertTrue(((MaterialCardView) periods.getChildAt(1).findViewById(R.id.PERIOD_CARD_VIEW_ID)).isChecked());
        shown(screen).requireView().findViewById(R.id.buttonConfirm).performClick();
        AppKoin.settle(() -> step(screen) == R.id.nubankAccountCategoriesFragment);
        assertEquals(R.id.nubankAccountCategoriesFragment, step(screen));
    }

    @Test
    public void noOnTheConverterMakesTheNuContasOwnAccount() {
        // No local account at all: the flow shows the login's account to convert.
        NubankAccountIntegratorActivity screen = connectNewLogin();
        AppKoin.settle(() -> step(screen) == R.id.nubankAccountConverterFragment && shown(screen) != null
                && shown(screen).getView() != null);
        assertEquals(R.id.nubankAccountConverterFragment, step(screen));
        Fragment converter = shown(screen);
        layOut(screen);
        List<String> texts = new ArrayList<>();
        collectTexts(converter.requireView(), texts);
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("NuConta", "Não", "Continuar")));

        View no = null;
        for (View button : converter.requireView().getTouchables()) {
            if (button instanceof TextView && "Não".contentEquals(((TextView) button).getText())) no = button;
        }
        assertNotNull(texts.toString(), no);
        no.performClick();
        AppKoin.settle(() -> step(screen) == R.id.accountPeriodFragment);
        assertEquals(R.id.accountPeriodFragment, step(screen));
        assertEquals("Nuconta Débito", NubankAccountConverterNavArgs.fromBundle(converter.requireArguments())
                .getArgAccounts()[0].getAccount().getNome());
    }
}
