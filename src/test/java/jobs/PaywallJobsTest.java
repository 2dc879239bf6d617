package jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import app.promo.FeatureFlags;
import br.com.galdator.controller.R;
import br.com.lanvato.premium.feature.PremiumFeatureLimitActivity;
import br.com.lanvato.premium.promo.PremiumPromotionActivity;
import br.com.lanvato.premium.trial.TrialPremiumActivity;
import br.com.lanvato.subscription.presentation.subscription.SubscriptionActivity;
import br.com.lanvato.views.activities.MonthlyBudgetActivity;
import java.lang.reflect.Field;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;
import standin.server.StandInServer;
import standin.server.Store;

/**
 * The paywall: a free user who reaches a paid feature meets the feature-limit paywall; the
 * subscription screen (with a promotion) and the trial screen open too. Play Billing (the Play Store's billing service
 * stand-in, PlayStore) and the server answer unpaid, so no purchase makes the user premium and the
 * feature stays closed.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PaywallJobsTest {

    private final Application context = RuntimeEnvironment.getApplication();
    private StandInServer server;
    private Store.User user;

    @Before
    public void setUp() throws Exception {
        AppKoin.start(context);
        server = new StandInServer().start(0);
        user = StandInUser.signIn(context, server, "ana@example.com");
        com.google.firebase.remoteconfig.FirebaseRemoteConfig.getInstance().setDefaultsAsync(R.xml.remote_config_defaults);
    }

    @After
    public void tearDown() {
        com.google.firebase.remoteconfig.FirebaseRemoteConfig config = com.google.firebase.remoteconfig.FirebaseRemoteConfig.getInstance();
        config.setRemoteValues(new java.util.HashMap<>());
        config.fetch();
        config.activateFetched();
        StandInUser.signOut();
        server.stop();
        AppKoin.stop();
    }

    /** A view of the screen's data binding (its layouts name no id for some). */
    static View bound(Activity screen, String name) throws Exception {
        for (Class<?> c = screen.getClass(); c != null; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                if (!f.getName().equals("binding")) continue;
                f.setAccessible(true);
                Object binding = f.get(screen);
                Field view = binding.getClass().getField(name);
                return (View) view.get(binding);
            }
        }
        throw new NoSuchFieldException(name);
    }

    private <T extends Activity> T open(Intent intent, Class<T> screen) {
        assertNotNull(intent);
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    @Test
    public void aFreeUserMeetsThePaywallAndTheFeatureStaysClosed() throws Exception {
        MonthlyBudgetActivity budgets = Robolectric.buildActivity(MonthlyBudgetActivity.class,
                new Intent(context, MonthlyBudgetActivity.class)).setup().get();
        AppKoin.settle(() -> true);
        budgets.findViewById(R.id.btNewMonthlyPlanningButtonStyle).performClick();

        PremiumFeatureLimitActivity paywall = open(shadowOf(budgets).getNextStartedActivity(), PremiumFeatureLimitActivity.class);
        View content = bound(paywall, "nestedScroll");
        AppKoin.settle(() -> content.getVisibility() == View.VISIBLE);
        // Subscribing to the paywall's plan: the store ends the purchase unpaid (user cancelled) and the paywall stays.
        bound(paywall, "actionButton").performClick();
        AppKoin.settle(PlayBillingJobTest::idle);
        assertNull(ShadowToast.getTextOfLatestToast());
        assertFalse(paywall.isFinishing());

        assertFalse(FeatureFlags.isPremium());
        assertTrue(user.purchases.isEmpty());
        // The feature is still closed: planning the month again leads to the paywall again.
        budgets.findViewById(R.id.btNewMonthlyPlanningButtonStyle).performClick();
        assertEquals(PremiumFeatureLimitActivity.class.getName(),
                shadowOf(budgets).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theTrialScreenOpensAndItsPurchaseEndsUnpaid() throws Exception {
        TrialPremiumActivity trial = Robolectric.buildActivity(TrialPremiumActivity.class,
                new Intent(context, TrialPremiumActivity.class)).setup().get();
        AppKoin.settle(() -> true);
        assertFalse(trial.isFinishing());

        bound(trial, "btnActionPositive").performClick();
        AppKoin.settle(() -> ShadowToast.getTextOfLatestToast() != null);

        assertNotNull(ShadowToast.getTextOfLatestToast());
        assertFalse(FeatureFlags.isPremium());
        assertTrue(user.purchases.isEmpty());
    }

    @Test
    public void aPromotionOpensFromTheSubscriptionScreenWithItsPrices() throws Exception {
        // A promotion set up in Remote Config, sold through Pagar.me: 20% off the yearly plan.
        java.util.Map<String, Object> promotion = new java.util.HashMap<>();
        promotion.put("premium_plan_promo", "premium_anual_desc_20");
        promotion.put("premium_plan_promo_gateway", 3);
        promotion.put("premium_plan_promo_show_card_price", true);
        promotion.put("pagarme_plans", "[{\"pagarme_plan_id\":\"1\",\"price\":29990,\"introductory_price\":23990,"
                + "\"locale\":\"pt-BR\",\"period\":{\"period\":\"yearly\",\"periodInt\":4},\"productId\":\"premium_anual_desc_20\"}]");
        com.google.firebase.remoteconfig.FirebaseRemoteConfig config = com.google.firebase.remoteconfig.FirebaseRemoteConfig.getInstance();
        config.setRemoteValues(promotion);
        config.fetch();
        config.activateFetched();

        SubscriptionActivity subscription = Robolectric.buildActivity(SubscriptionActivity.class,
                SubscriptionActivity.createIntent(context, null, null)).setup().get();
        assertTrue(subscription.isFinishing());
        Intent next = shadowOf(subscription).getNextStartedActivity();
        assertEquals(PremiumPromotionActivity.class.getName(), next.getComponent().getClassName());
        PremiumPromotionActivity promo = Robolectric.buildActivity(PremiumPromotionActivity.class, next).setup().visible().get();
        android.widget.TextView price = promo.findViewById(R.id.tvPromotionalWithDiscountValue);
        AppKoin.settle(() -> price.length() > 0);

        assertEquals(View.VISIBLE, promo.findViewById(R.id.contentPromotionPlan).getVisibility());
        assertTrue(price.getText().toString(), price.getText().toString().replaceAll("\\D", "").equals("23990"));
        android.widget.TextView full = promo.findViewById(R.id.tvPromotionalWithoutDiscountValue);
        assertTrue(full.getText().toString(), full.getText().toString().replaceAll("\\D", "").equals("29990"));
        assertTrue(((android.widget.TextView) promo.findViewById(R.id.labelPromotionalDiscount)).getText().toString().startsWith("20%"));
        assertFalse(FeatureFlags.isPremium());
    }
}
