package jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import androidx.recyclerview.widget.RecyclerView;
import app.database2.CapitalSqliteRepository;
import app.database2.ExpenseSqliteRepository;
import app.database2.ExpenseTypeDao;
import app.model.Account;
import app.model.Category;
import app.repository2.BlogPostRepository;
import br.com.galdator.controller.R;
import br.com.lanvato.goals.form.FormGoalActivity;
import br.com.lanvato.views.activities.FormExpenseActivity;
import br.com.lanvato.views.activities.MainActivity;
import com.google.firebase.auth.FirebaseAuth;
import com.google.gson.JsonObject;
import java.math.BigDecimal;
import java.util.List;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import standin.server.Store;

/**
 * The home screen's cards that the dashboard settings switch on and that read the favourites, the accounts,
 * the server's market indexes and points, the user's goals and the blog: each shows its figures, and a card
 * switched off stays out.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class HomeRemoteCardsJobTest {

    private final Application context = RuntimeEnvironment.getApplication();
    private final String blogUrl = System.getProperty(BlogPostRepository.BLOG_URL_PROPERTY);

    @Before
    public void setUp() {
        AppKoin.start(context);
        ExpenseTypeDao.getInstance(context).add(new Category("Mercado"));
        context.getSharedPreferences("App", android.content.Context.MODE_PRIVATE).edit().putBoolean("primeira", false).commit();
    }

    @After
    public void tearDown() {
        StandInUser.signOut();
        if (blogUrl == null) System.clearProperty(BlogPostRepository.BLOG_URL_PROPERTY);
        else System.setProperty(BlogPostRepository.BLOG_URL_PROPERTY, blogUrl);
        AppKoin.stop();
    }

    /** Switches the cards with these titles in the dashboard settings, then opens the home screen once they show. */
    private static List<String> home(String expected, int... titles) {
        for (int title : titles) AppKoin.dashboardSwitch(RuntimeEnvironment.getApplication().getString(title)).performClick();
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView cards = home.findViewById(R.id.rv_dashboard);
        AppKoin.settle(() -> HomeCardsJobTest.cardTexts(cards).contains(expected));
        return HomeCardsJobTest.cardTexts(cards);
    }

    @Test
    public void favouritesCardListsAFavouriteExpenseAndItsButtonRegistersItAgain() {
        Account wallet = new Account();
        wallet.setNome("Carteira");
        wallet.setSigla("Ca");
        wallet.setSaldoInicial(new BigDecimal("500"));
        CapitalSqliteRepository.getInstance(context).insert(wallet);
        FormExpenseActivity form = Robolectric.buildActivity(FormExpenseActivity.class,
                new Intent(context, FormExpenseActivity.class)).setup().get();
        AppKoin.settle(() -> true);
        form.onCalculated(new BigDecimal("42.90"));
        ((EditText) form.findViewById(R.id.edtDescription)).setText("Feira");
        form.findViewById(R.id.btnActionFavorite).performClick();
        form.findViewById(R.id.btnActionSave).performClick();
        AppKoin.settle(form::isFinishing);

        List<String> shown = home("Feira", R.string.card_favoritas);
        assertTrue(shown.toString(), shown.contains(context.getString(R.string.favorite_transactions)));
        assertTrue(shown.toString(), shown.stream().anyMatch(t -> t.replaceAll("\\D", "").equals("4290")));

        // The favourite's button, on the card scrolled into view, stores it again.
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView cards = home.findViewById(R.id.rv_dashboard);
        AppKoin.settle(() -> cards.getAdapter() != null);
        for (int i = 0; cards.findViewById(R.id.btnActionRegister) == null && i < cards.getAdapter().getItemCount(); i++) {
            cards.scrollToPosition(i);
            AppKoin.settle(() -> true);
        }
        cards.findViewById(R.id.btnActionRegister).performClick();
        AppKoin.settle(() -> ExpenseSqliteRepository.getInstance(context).findAllActive().size() == 2);
        assertEquals(2, ExpenseSqliteRepository.getInstance(context).findAllActive().size());
    }

    @Test
    public void accountsCardShowsTheAccountsWithTheOverviewSwitchedOff() {
        Account savings = new Account();
        savings.setNome("Poupanca");
        savings.setSigla("Po");
        savings.setSaldoInicial(new BigDecimal("750"));
        CapitalSqliteRepository.getInstance(context).insert(savings);

        // The overview (on from the start) lists the same accounts: it is switched off, "Contas" on.
        List<String> shown = home("Poupanca", R.string.card_visao_geral, R.string.card_contas);
        assertTrue(shown.toString(), shown.contains("Poupanca"));
        assertEquals(shown.toString(), 1, shown.stream().filter("Poupanca"::equals).count());
    }

    @Test
    public void indicatorsCardShowsTheServersIndicatorsAndTheExchangeCardSwitchedOffStaysOut() {
        List<String> shown = home("Selic", R.string.card_indicadores);
        assertTrue(shown.toString(), shown.contains(context.getString(R.string.card_indicadores)));
        assertTrue(shown.toString(), shown.contains("10,50%"));
        assertFalse(shown.toString(), shown.contains("Dólar"));
        assertFalse(shown.toString(), shown.contains(context.getString(R.string.card_cambio)));
    }

    @Test
    public void exchangeCardShowsTheServersRates() {
        List<String> shown = home("Dólar", R.string.card_cambio);
        assertTrue(shown.toString(), shown.contains("R$ 5,41"));
        assertTrue(shown.toString(), shown.contains("Euro"));
    }

    @Test
    public void pointsCardShowsTheUsersPointsAndTheirHistory() {
        Store.User user = StandInUser.signIn(context, AppKoin.server(), "ana@example.com");
        user.points = 1250;
        JsonObject gain = new JsonObject();
        gain.addProperty("id", 1);
        gain.addProperty("data", "2026-12-01T10:00:00");
        gain.addProperty("descricao", "Missão do mês");
        gain.addProperty("recompensaId", 1250);
        gain.addProperty("valor", 1250);
        gain.addProperty("status", 1);
        user.pointsHistory.add(gain);

        List<String> shown = home("Missão do mês", R.string.card_pontos);
        assertTrue(shown.toString(), shown.contains(String.format("%,d", 1250)));
    }

    @Test
    public void goalsCardNamesTheUsersGoals() {
        FirebaseAuth.getInstance().createUserWithEmailAndPassword("goals" + System.nanoTime() + "@example.com", "segredo123");
        app.user.UserManager.INSTANCE.startListening();
        FormGoalActivity form = Robolectric.buildActivity(FormGoalActivity.class,
                new Intent(context, FormGoalActivity.class)).setup().get();
        form.onCalculated(new BigDecimal("5000"));
        ((EditText) form.findViewById(R.id.edtDescription)).setText("Viagem");
        form.findViewById(R.id.btnActionSave).performClick();
        AppKoin.settle(() -> true);

        try {
            List<String> shown = home("Viagem", R.string.card_objetivos);
            assertTrue(shown.toString(), shown.contains("Viagem"));
            assertTrue(shown.toString(), shown.contains(context.getString(R.string.objetivos)));
        } finally {
            FirebaseAuth.getInstance().signOut();
        }
    }

    @Test
    public void articlesCardListsTheBlogsLatestArticles() {
        // The blog is an outside site: its setting points it at the stand-in server, which serves its feed.
        System.setProperty(BlogPostRepository.BLOG_URL_PROPERTY, AppKoin.server().url());

        List<String> shown = home("Como montar sua reserva de emergência", R.string.card_artigos);
        assertTrue(shown.toString(), shown.contains(context.getString(R.string.artigos)));
        assertTrue(shown.toString(), shown.contains("Como montar sua reserva de emergência"));
    }
}
