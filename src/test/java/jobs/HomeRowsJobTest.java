package jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import app.settings.AppSettings;
import br.com.galdator.controller.R;
import br.com.lanvato.gamification.challenges.GamificationChallengesActivity;
import br.com.lanvato.subscription.presentation.subscription.SubscriptionActivity;
import br.com.lanvato.views.activities.FormAccountActivity;
import br.com.lanvato.views.activities.MainActivity;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import standin.server.Store;

/** The home screen's rows that show under a condition: e-mail confirmation, first steps, premium sale, gamification, partner. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class HomeRowsJobTest {

    private final Application context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        AppKoin.start(context);
        context.getSharedPreferences("App", Context.MODE_PRIVATE).edit().putBoolean("primeira", false).commit();
    }

    @After
    public void tearDown() {
        remoteConfig(new HashMap<>());
        AppSettings.cardPartnerEnabled = false;
        StandInUser.signOut();
        AppKoin.stop();
    }

    @Test
    public void unconfirmedEmailRowSendsTheConfirmation() {
        Store.User user = StandInUser.signIn(context, AppKoin.server(), "ana@example.com");
        MainActivity home = home(R.id.btnConfirmEmail);
        TextView send = home.findViewById(R.id.btnConfirmEmail);
        assertEquals(context.getString(R.string.confirmar_email), send.getText().toString());
        send.performClick();
        AppKoin.settle(() -> user.verificationSent);
        assertTrue(user.verificationSent);
    }

    @Test
    public void firstStepsRowMarksTheAccountDoneOnTheHomeTheUserReturnsTo() {
        context.getSharedPreferences("App", Context.MODE_PRIVATE).edit().putBoolean("show_card_first_steps", true).commit();
        MainActivity home = home(R.id.recyclerFirstSteps);
        RecyclerView steps = home.findViewById(R.id.recyclerFirstSteps);
        AppKoin.settle(() -> steps.getChildCount() == 2);
        assertEquals(context.getString(R.string.first_step_create_account), stepTitle(steps, 0));
        assertEquals(0.48f, steps.getChildAt(0).findViewById(R.id.stepCheckIcon).getAlpha(), 0.01f);
        steps.getChildAt(0).performClick();
        ShadowActivity.IntentForResult opened = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(FormAccountActivity.class.getName(), opened.intent.getComponent().getClassName());

        FormAccountActivity form = Robolectric.buildActivity(FormAccountActivity.class, opened.intent).setup().get();
        ((EditText) form.findViewById(R.id.editName)).setText("Poupanca");
        form.onCalculated(new BigDecimal("100"));
        form.findViewById(R.id.btnActionSave).performClick();
        // The form congratulates the user for 1.5 s, then closes, and the home screen below it gets its result.
        for (int i = 0; i < 100 && !form.isFinishing(); i++) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        }
        assertTrue(form.isFinishing());
        shadowOf(home).receiveResult(opened.intent, shadowOf(form).getResultCode(), shadowOf(form).getResultIntent());
        // The home reads its rows again 200 ms after a form returns.
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);

        // Completed steps come first (DescendingComparator).
        AppKoin.settle(() -> stepDone(home, 0));
        RecyclerView done = home.findViewById(R.id.recyclerFirstSteps);
        assertEquals(context.getString(R.string.first_step_create_account), stepTitle(done, 0));
        assertEquals(1f, done.getChildAt(0).findViewById(R.id.stepCheckIcon).getAlpha(), 0.01f);
        assertEquals(0.48f, done.getChildAt(1).findViewById(R.id.stepCheckIcon).getAlpha(), 0.01f);
    }

    @Test
    public void premiumSaleRowOffersItsDiscountAndOpensTheSubscription() {
        Map<String, Object> values = new HashMap<>();
        values.put("premium_plan_promo", "premium_anual_desc_30");
        remoteConfig(values);
        MainActivity home = home(R.id.action_button);
        TextView offer = home.findViewById(R.id.action_button);
        assertEquals(context.getString(R.string.economize_porcentagem, "30%"), offer.getText().toString());
        offer.performClick();
        assertEquals(SubscriptionActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void gamificationRowOpensTheChallenges() {
        Map<String, Object> values = new HashMap<>();
        values.put("is_gamification_enabled", true);
        values.put("gamification_card_title", "Desafio do mês");
        values.put("gamification_card_button_title", "Participar");
        remoteConfig(values);
        MainActivity home = home(R.id.btnGamification);
        assertEquals("Desafio do mês", ((TextView) home.findViewById(R.id.labelTitleGamification)).getText().toString());
        TextView join = home.findViewById(R.id.btnGamification);
        assertEquals("Participar", join.getText().toString());
        join.performClick();
        assertEquals(GamificationChallengesActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void partnerRowOpensThePartnersLinkAndCloses() {
        Map<String, Object> values = new HashMap<>();
        values.put("card_partner_enabled", true);
        values.put("card_partner_title", "Cashback no parceiro");
        values.put("card_partner_desc", "Ganhe dinheiro de volta");
        values.put("card_partner_button_text", "Ver oferta");
        values.put("card_partner_link", "https://parceiro.example/oferta");
        values.put("card_partner_source", 1);
        values.put("card_partner_button_color", "#1E88E5");
        values.put("card_partner_bg_color", "#FFFFFF");
        values.put("card_partner_bt_close_color", "#757575");
        values.put("card_partner_text_color", "#212121");
        remoteConfig(values);
        AppSettings.loadSettings(context);
        MainActivity home = home(R.id.btn);
        assertEquals("Cashback no parceiro", ((TextView) home.findViewById(R.id.tv_title)).getText().toString());
        TextView open = home.findViewById(R.id.btn);
        assertEquals("Ver oferta", open.getText().toString());
        open.performClick();
        Intent link = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertEquals("https://parceiro.example/oferta", link.getDataString());

        home.findViewById(R.id.btn_close).performClick();
        AppKoin.settle(() -> home.findViewById(R.id.btn) == null);
        assertEquals(null, home.findViewById(R.id.btn));
    }

    /** The home screen, once the row holding that view shows. */
    private static MainActivity home(int rowView) {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        AppKoin.settle(() -> home.findViewById(rowView) != null);
        return home;
    }

    /** Whether the home's first-steps row shows the step at that position as done. */
    private static boolean stepDone(MainActivity home, int position) {
        RecyclerView steps = home.findViewById(R.id.recyclerFirstSteps);
        return steps != null && steps.getChildCount() == 2
                && steps.getChildAt(position).findViewById(R.id.stepCheckIcon).getAlpha() > 0.99f;
    }

    private static String stepTitle(RecyclerView steps, int position) {
        return ((TextView) steps.getChildAt(position).findViewById(R.id.stepTitle)).getText().toString();
    }

    /** The values that Remote Config hands out, fetched and activated as the app's start does. */
    private static void remoteConfig(Map<String, Object> values) {
        FirebaseRemoteConfig config = FirebaseRemoteConfig.getInstance();
        config.setRemoteValues(values);
        config.fetch();
        config.activateFetched();
    }
}
