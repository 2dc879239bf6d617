package jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;
import app.chart.BaseQuizFragment;
import app.chart.CategoryPieFragment;
import app.export.InvestmentRepository;
import app.prefs.InvestmentPreferences;
import app.settings.AppSettings;
import br.com.galdator.controller.R;
import br.com.lanvato.investimentos.view.activities.InvestorProfileActivity;
import br.com.lanvato.investimentos.view.activities.ListInvestmentActivity;
import br.com.lanvato.investimentos.view.activities.QuizInvestorProfileActivity;
import br.com.lanvato.views.activities.MainActivity;
import com.github.mikephil.charting.charts.PieChart;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;
import investment.Investment;
import investment.InvestorProfile;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import standin.server.Store;

/**
 * Investments, from the portfolio: its export (the alert's OK asks the server for the file and opens it, or says
 * it failed), the investor profile with its questionnaire, and the dashboard's investment card.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class InvestmentProfileJobTest {

    private final Application context = RuntimeEnvironment.getApplication();
    private Store.User user;
    /** The screens a test opened, closed after it: the investment store outlives the test and keeps calling them. */
    private final List<ActivityController<?>> opened = new ArrayList<>();

    @Before
    public void setUp() {
        AppKoin.start(context);
        user = Investor.signIn(context);
        // The Remote Config defaults that the app sets at start (the debts' words that the home's monthly summary reads).
        FirebaseRemoteConfig.getInstance().setDefaultsAsync(R.xml.remote_config_defaults);
        // The intro of the first visit is part A's; this user has seen it, so the alert shows at once.
        InvestmentPreferences.getInstance(context).setIntroSeen(true);
        Investment investment = new Investment();
        investment.setName("CDB Banco Beta");
        investment.setValue(1500.0);
        investment.setCategory_id("1");
        investment.setType_id("1");
        investment.setInitial_date(new Date());
        new InvestmentRepository(context).save(investment, false);
    }

    @After
    public void tearDown() {
        for (ActivityController<?> screen : opened) screen.pause().stop().destroy();
        Investor.signOut();
        AppKoin.stop();
    }

    private ListInvestmentActivity portfolio() {
        ListInvestmentActivity screen = open(ListInvestmentActivity.class, new Intent(context, ListInvestmentActivity.class));
        AppKoin.settle(() -> screen.findViewById(R.id.recycleView).getVisibility() == View.VISIBLE);
        return screen;
    }

    private <T extends Activity> T open(Class<T> type, Intent intent) {
        ActivityController<T> screen = Robolectric.buildActivity(type, intent).setup();
        opened.add(0, screen);
        return screen.get();
    }

    @Test
    public void exportOpensTheServersFile() throws Exception {
        AppKoin.server().setSubscriber(user.email, true);
        ListInvestmentActivity screen = portfolio();
        Dialog alert = ShadowDialog.getLatestDialog();
        assertNotNull("the portfolio's alert shows", alert);
        alert.findViewById(R.id.okButton).performClick();
        AppKoin.settle(() -> shadowOf(screen).peekNextStartedActivity() != null);

        Intent open = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertTrue(open.getDataString(), open.getDataString().startsWith(AppKoin.server().url()));
        try (InputStream in = new URL(open.getDataString()).openStream()) {
            assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).startsWith("Nome\tValor"));
        }
    }

    @Test
    public void aRefusedExportSaysSo() {
        ListInvestmentActivity screen = portfolio();
        ShadowDialog.getLatestDialog().findViewById(R.id.okButton).performClick();
        AppKoin.settle(() -> ShadowToast.getLatestToast() != null);

        assertEquals(context.getString(R.string.list_investment_activity_error_export), ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, screen.findViewById(R.id.progressBar).getVisibility());
    }

    @Test
    public void questionnaireSavesTheProfileAndTheProfileShowsItsCharts() throws Exception {
        ListInvestmentActivity screen = portfolio();
        shadowOf(screen).clickMenuItem(R.id.action_profile);
        Intent next = shadowOf(screen).getNextStartedActivity();
        InvestorProfileActivity profile = open(InvestorProfileActivity.class, next);
        assertEquals(context.getString(R.string.unknow_profile), ((TextView) profile.findViewById(R.id.title_description)).getText().toString());

        profile.findViewById(R.id.re_do_quiz).performClick();
        Intent quizIntent = shadowOf(profile).getNextStartedActivityForResult().intent;
        QuizInvestorProfileActivity quiz = open(QuizInvestorProfileActivity.class, quizIntent);
        ViewPager pager = quiz.findViewById(R.id.container);
        quiz.findViewById(R.id.start).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        int questions = quiz.getQuiz().getQuestions().size();
        for (int i = 1; i <= questions; i++) {
            View page = currentPage(quiz, pager);
            ((RadioButton) page.findViewById(R.id.answer_c)).setChecked(true);
            page.findViewById(R.id.next).performClick();
            shadowOf(Looper.getMainLooper()).idle();
        }
        // All answers "c" (weight 3): 15 points, the bold profile, counting the last answer too.
        View result = currentPage(quiz, pager);
        assertEquals(context.getString(R.string.perfil_arrojado), ((TextView) result.findViewById(R.id.profile_name)).getText().toString());
        result.findViewById(R.id.finish).performClick();
        assertTrue(quiz.isFinishing());
        DocumentSnapshot saved = FirebaseFirestore.getInstance().collection("users").document(AppSettings.userId).get().getResult();
        assertEquals(3L, saved.get("investor_profile"));
        assertEquals(15L, saved.get("investor_score"));

        // Back on the profile: the portfolio's pie (one slice a category) and the recommended one.
        shadowOf(profile).receiveResult(quizIntent, Activity.RESULT_OK, shadowOf(quiz).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(context.getString(R.string.perfil_arrojado), ((TextView) profile.findViewById(R.id.profile_description)).getText().toString());
        ViewPager graphs = profile.findViewById(R.id.graphsPager);
        assertEquals(2, graphs.getAdapter().getCount());
        assertEquals(3, ((ViewGroup) profile.findViewById(R.id.container_legends)).getChildCount());
        View pie = null;
        for (Fragment f : profile.getSupportFragmentManager().getFragments()) {
            if (f instanceof CategoryPieFragment && pie == null) pie = f.getView();
        }
        // Choosing the fixed-income slice shows its total; its panel lists the category's investments.
        ((PieChart) pie.findViewById(R.id.graph)).highlightValue(0, 0);
        assertTrue(digits(pie.findViewById(R.id.total_category)).endsWith("150000"));
        pie.findViewById(R.id.layoutDetails).performClick();
        ListView list = ShadowDialog.getLatestDialog().findViewById(R.id.investiments);
        assertEquals("CDB Banco Beta", ((Investment) list.getAdapter().getItem(0)).getName());
        assertEquals(1, list.getAdapter().getCount());
    }

    @Test
    public void eachQuizResultShowsTheRecommendedCardWithOneLegend() {
        ListInvestmentActivity screen = portfolio();
        shadowOf(screen).clickMenuItem(R.id.action_profile);
        // A user without a profile yet: the portfolio hands no user over.
        Intent next = shadowOf(screen).getNextStartedActivity();
        next.removeExtra("EXTRA_USER");
        InvestorProfileActivity profile = open(InvestorProfileActivity.class, next);
        assertEquals(View.GONE, profile.findViewById(R.id.card_recommended_portifolio).getVisibility());

        // The questionnaire's result, then a redo with the same answers: the charts and one legend row a category.
        for (int quiz = 0; quiz < 2; quiz++) {
            profile.findViewById(R.id.re_do_quiz).performClick();
            Intent quizIntent = shadowOf(profile).getNextStartedActivityForResult().intent;
            InvestorProfile result = new InvestorProfile();
            result.setInvestor_profile(3);
            shadowOf(profile).receiveResult(quizIntent, Activity.RESULT_OK, new Intent().putExtra("EXTRA_USER", result));
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(View.VISIBLE, profile.findViewById(R.id.card_recommended_portifolio).getVisibility());
            assertEquals(3, ((ViewGroup) profile.findViewById(R.id.container_legends)).getChildCount());
        }
    }

    private static String digits(TextView text) {
        return text.getText().toString().replaceAll("[^0-9]", "");
    }

    /** The quiz page that the pager shows. */
    private static View currentPage(QuizInvestorProfileActivity quiz, ViewPager pager) {
        for (Fragment f : quiz.getSupportFragmentManager().getFragments()) {
            if (f instanceof BaseQuizFragment && ((BaseQuizFragment) f).getPosition() == pager.getCurrentItem()) {
                return f.getView();
            }
        }
        throw new AssertionError("no page " + pager.getCurrentItem());
    }

    @Test
    public void includedInTheDashboardTheCardShowsTheTotal() {
        ListInvestmentActivity screen = portfolio();
        shadowOf(screen).clickMenuItem(R.id.menu_incluir_dashboard);

        MainActivity main = open(MainActivity.class, new Intent(context, MainActivity.class));
        RecyclerView cards = main.findViewById(R.id.rv_dashboard);
        // The investments card comes last, once the portfolio has loaded.
        AppKoin.settle(() -> {
            if (cards.getAdapter() == null) return false;
            cards.scrollToPosition(cards.getAdapter().getItemCount() - 1);
            TextView total = main.findViewById(R.id.tvInvestimentTotal);
            return total != null && total.getText().length() > 0;
        });
        assertTrue(digits(main.findViewById(R.id.tvInvestimentTotal)).endsWith("150000"));
        RecyclerView rows = main.findViewById(R.id.rvInvestiments);
        assertEquals(1, rows.getAdapter().getItemCount());
    }
}
