package jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import app.premium2.PagarmeConfig;
import app.promo.FeatureFlags;
import br.com.galdator.controller.R;
import br.com.lanvato.premium.trial.TrialPremiumActivity;
import br.com.lanvato.subscription.presentation.PagarMeCheckoutActivity;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.gson.JsonObject;
import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;
import standin.server.Store;

/**
 * The card checkout (Pagar.me): with the trial plan sold by card (Remote Config), the trial screen's
 * button opens the checkout; the user fills the card and pays. Pagar.me's stand-in gives the key the
 * app encrypts the card with, the server refuses the payment, and the checkout shows the app's error
 * with the form back: the user stays free.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PagarmeCheckoutJobTest {

    private final Application context = RuntimeEnvironment.getApplication();
    private Store.User user;
    private String previousPagarmeUrl;

    @Before
    public void setUp() {
        AppKoin.start(context);
        user = StandInUser.signIn(context, AppKoin.server(), "ana@example.com");
        previousPagarmeUrl = System.getProperty(PagarmeConfig.SOURCE_NAME_PROPERTY);
        System.setProperty(PagarmeConfig.SOURCE_NAME_PROPERTY, AppKoin.server().url());
        Map<String, Object> plan = new HashMap<>();
        plan.put("trial_plan", "premium_anual_cartao");
        plan.put("trial_plan_gateway", 3); // SubscriptionGateway.PAGARME
        plan.put("pagarme_plans", "[{\"pagarme_plan_id\":\"plano_anual\",\"price\":11990,\"locale\":\"pt-BR\","
                + "\"period\":{\"period\":\"yearly\",\"periodInt\":4},\"productId\":\"premium_anual_cartao\"}]");
        plan.put("pagarme_public_key", "ek_test_local");
        remoteConfig(plan);
    }

    @After
    public void tearDown() {
        remoteConfig(new HashMap<>());
        if (previousPagarmeUrl == null) System.clearProperty(PagarmeConfig.SOURCE_NAME_PROPERTY);
        else System.setProperty(PagarmeConfig.SOURCE_NAME_PROPERTY, previousPagarmeUrl);
        StandInUser.signOut();
        AppKoin.stop();
    }

    private static void remoteConfig(Map<String, Object> values) {
        FirebaseRemoteConfig config = FirebaseRemoteConfig.getInstance();
        config.setRemoteValues(values);
        config.fetch();
        config.activateFetched();
    }

    /** A view of the screen's data binding (its layouts name no id for some). */
    private static View bound(Object screen, String name) throws Exception {
        for (Class<?> c = screen.getClass(); c != null; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                if (!f.getName().equals("binding")) continue;
                f.setAccessible(true);
                Object binding = f.get(screen);
                return (View) binding.getClass().getField(name).get(binding);
            }
        }
        throw new NoSuchFieldException(name);
    }

    /** Types the text key by key, as the keyboard does (the card number and expiry fields mask as they go). */
    private static void type(PagarMeCheckoutActivity screen, int field, String text) {
        EditText input = screen.findViewById(field);
        input.requestFocus();
        for (char c : text.toCharArray()) input.append(String.valueOf(c));
    }

    @Test
    public void aCardPaymentIsRefusedAndTheUserStaysFree() throws Exception {
        TrialPremiumActivity trial = Robolectric.buildActivity(TrialPremiumActivity.class,
                new Intent(context, TrialPremiumActivity.class)).setup().get();
        AppKoin.settle(() -> true);
        bound(trial, "btnActionPositive").performClick();
        AppKoin.settle(() -> shadowOf(trial).peekNextStartedActivity() != null);
        Intent next = shadowOf(trial).getNextStartedActivity();
        assertNotNull("the trial's card plan opens the checkout", next);
        assertEquals(PagarMeCheckoutActivity.class.getName(), next.getComponent().getClassName());

        PagarMeCheckoutActivity checkout = Robolectric.buildActivity(PagarMeCheckoutActivity.class, next).setup().get();
        AppKoin.settle(() -> true);
        // The yearly plan of Remote Config's pagarme_plans reads as yearly, not as a custom period ("A cada 1 anos").
        assertEquals(context.getString(R.string.text_period_yearly), ((TextView) checkout.findViewById(R.id.tvPeriod)).getText().toString());
        type(checkout, R.id.inputCardNumber, "4111111111111111");
        type(checkout, R.id.inputCardHolder, "ANA SOUZA");
        type(checkout, R.id.inputExpirationDate, "1230");
        type(checkout, R.id.inputCvv, "123");
        checkout.findViewById(R.id.btnPay).performClick();
        AppKoin.settle(() -> ShadowToast.getTextOfLatestToast() != null);

        assertEquals(context.getString(R.string.text_generic_error), ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, checkout.findViewById(R.id.frameLoading).getVisibility());
        assertFalse(checkout.isFinishing());
        // The server saw the card the user typed (the app encrypted it with the stand-in's key) and refused it.
        assertEquals(1, user.cardPayments.size());
        JsonObject payment = user.cardPayments.get(0);
        assertEquals("1111", payment.get("cardLastDigits").getAsString());
        assertEquals("ANA SOUZA", payment.get("cardHolderName").getAsString());
        assertEquals("1230", payment.get("cardExpirationDate").getAsString());
        assertFalse(FeatureFlags.isPremium());
        assertFalse(user.subscriber);
    }
}
