package jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import app.binding.ItemOptionBinding;
import app.promo.FeatureFlags;
import br.com.galdator.controller.R;
import br.com.lanvato.premium.feature.PremiumFeatureLimitActivity;
import br.com.lanvato.subscription.presentation.subscription.SubscriptionActivity;
import br.com.lanvato.views.activities.MonthlyBudgetActivity;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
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
 * Play Billing with the Play Store's billing service stand-in (PlayStore): a free user's paywalls get their plans
 * and prices from the store (the plans that the app's Remote Config defaults name), and a purchase ends with the
 * store's "user cancelled": the user stays free.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PlayBillingJobTest {

    private final Application context = RuntimeEnvironment.getApplication();
    private Store.User user;

    @Before
    public void setUp() {
        AppKoin.start(context);
        user = StandInUser.signIn(context, AppKoin.server(), "ana@example.com");
        FirebaseRemoteConfig.getInstance().setDefaultsAsync(R.xml.remote_config_defaults);
    }

    @After
    public void tearDown() {
        StandInUser.signOut();
        AppKoin.stop();
    }

    @Test
    public void theFeaturePaywallNamesTheLockedFeatureWithItsPlan() throws Exception {
        MonthlyBudgetActivity budgets = Robolectric.buildActivity(MonthlyBudgetActivity.class,
                new Intent(context, MonthlyBudgetActivity.class)).setup().get();
        AppKoin.settle(() -> true);
        budgets.findViewById(R.id.btNewMonthlyPlanningButtonStyle).performClick();
        PremiumFeatureLimitActivity paywall = Robolectric.buildActivity(PremiumFeatureLimitActivity.class,
                shadowOf(budgets).getNextStartedActivity()).setup().get();
        TextView title = (TextView) PaywallJobsTest.bound(paywall, "textCouponValidity");
        AppKoin.settle(() -> title.length() > 0);

        assertEquals(context.getString(R.string.premium_monthly_budget_limit_title), title.getText().toString());
        assertEquals(context.getString(R.string.premium_monthly_budget_limit_subtitle),
                ((TextView) PaywallJobsTest.bound(paywall, "textHowToUse")).getText().toString());
        // The yearly plan, with no trial: the button subscribes to it; the spinner is gone.
        assertEquals(context.getString(R.string.subscribe_lanvato_premium),
                ((TextView) PaywallJobsTest.bound(paywall, "actionButton")).getText().toString());
        assertTrue(PaywallJobsTest.bound(paywall, "progressBar").getVisibility() != View.VISIBLE);
        assertFalse(paywall.isFinishing());
    }

    @Test
    public void theSubscriptionScreenListsThePlansWithTheirPrices() throws Exception {
        SubscriptionActivity subscription = openSubscription();
        String rows = ReportJobsTest.rowTexts(plans(subscription));
        assertTrue(rows, rows.contains("R$ 119,90"));
        assertTrue(rows, rows.contains("R$ 14,90"));
    }

    @Test
    public void choosingAPlanAndPayingEndsUnpaid() throws Exception {
        SubscriptionActivity subscription = openSubscription();
        RecyclerView plans = plans(subscription);
        // The monthly plan (the second row) is chosen, then paid for.
        RecyclerView.ViewHolder monthly = plans.getAdapter().createViewHolder(new FrameLayout(subscription), plans.getAdapter().getItemViewType(1));
        plans.getAdapter().bindViewHolder(monthly, 1);
        ItemOptionBinding row = ((app.adapters2.ProductListAdapter.PlainProductViewHolder) monthly).getBinding();
        assertEquals("R$ 14,90", row.titleView.getText().toString());
        row.actionButton.performClick();
        PaywallJobsTest.bound(subscription, "leftButton").performClick();
        AppKoin.settle(PlayBillingJobTest::idle);

        // The store's "user cancelled" ends it: no error, the screen stays, the user is still free.
        assertNull(ShadowToast.getTextOfLatestToast());
        assertFalse(subscription.isFinishing());
        assertFalse(FeatureFlags.isPremium());
        assertFalse(user.subscriber);
        assertTrue(user.purchases.isEmpty());
    }

    /** The screen's work is done: its progress dialog is closed and the main looper has nothing left to run. */
    static boolean idle() {
        android.app.Dialog progress = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        return (progress == null || !progress.isShowing()) && org.robolectric.shadows.ShadowLooper.shadowMainLooper().isIdle();
    }

    private SubscriptionActivity openSubscription() throws Exception {
        SubscriptionActivity subscription = Robolectric.buildActivity(SubscriptionActivity.class,
                SubscriptionActivity.createIntent(context, null, null)).setup().get();
        RecyclerView plans = plans(subscription);
        AppKoin.settle(() -> plans.getAdapter() != null && plans.getAdapter().getItemCount() == 2);
        return subscription;
    }

    private static RecyclerView plans(SubscriptionActivity subscription) throws Exception {
        return (RecyclerView) PaywallJobsTest.bound(subscription, "firstList");
    }
}
