package jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import androidx.navigation.NavController;
import androidx.navigation.Navigation;
import app.database2.ExpenseSqliteRepository;
import app.model.Category;
import br.com.galdator.controller.R;
import br.com.lanvato.models.Expense;
import br.com.lanvato.onboarding.startScratch.StartFromScratchActivity;
import br.com.lanvato.views.activities.MainActivity;
import com.google.gson.JsonObject;
import java.math.BigDecimal;
import java.util.Date;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import standin.server.StandInServer;
import standin.server.Store;

/**
 * Start from scratch: step 1 picks what to keep, step 2 confirms, step 3 clears the server's and
 * the local data and returns to the home screen.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class StartFromScratchJobTest {

    private final Application context = RuntimeEnvironment.getApplication();
    private Store.User user;

    @Before
    public void setUp() {
        AppKoin.start(context);
        // As the app's start (LanvatoApp) does: the sign-in listener that the account checks use.
        app.user.UserManager.INSTANCE.startListening();
        StandInServer server = AppKoin.server();
        user = server.store().create("ana@example.com", "Ana", "segredo123");
        context.getSharedPreferences("App", Context.MODE_PRIVATE).edit()
                .putString("token_v3_usuario", server.store().issueTokens(user, null)[0])
                .putString("id_usuario", user.id)
                .commit();
    }

    @After
    public void tearDown() {
        AppKoin.stop();
    }

    @Test
    public void startFromScratchWalksItsThreeStepsAndClearsTheTransactions() {
        JsonObject synced = new JsonObject();
        synced.addProperty("id", 40);
        synced.addProperty("descricao", "Mercado");
        user.rows("despesas").add(synced);
        Expense local = new Expense();
        local.setDescricao("Mercado");
        local.setValor(new BigDecimal("80.00"));
        local.setDataDaDespesa(new Date());
        local.setTipoDespesa(new Category("Casa"));
        ExpenseSqliteRepository.getInstance(context).insert(local);

        StartFromScratchActivity screen = Robolectric.buildActivity(StartFromScratchActivity.class,
                new Intent(context, StartFromScratchActivity.class)).setup().get();
        NavController flow = Navigation.findNavController(screen, R.id.nav_host_fragment);
        assertEquals(R.id.startFromScratchStep1Fragment, flow.getCurrentDestination().getId());

        screen.findViewById(R.id.continue_button).performClick();
        AppKoin.settle(() -> flow.getCurrentDestination().getId() == R.id.startFromScratchStep2Fragment);
        assertEquals(R.id.startFromScratchStep2Fragment, flow.getCurrentDestination().getId());

        screen.findViewById(R.id.continue_button).performClick();
        AppKoin.settle(() -> shadowOf(screen).peekNextStartedActivity() != null);
        assertEquals(R.id.startFromScratchStep3Fragment, flow.getCurrentDestination().getId());

        Intent home = shadowOf(screen).getNextStartedActivity();
        assertNotNull(home);
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        assertTrue(home.getBooleanExtra("br.com.lanvato.utils.LanvatoIntent.forceSync", false));
        assertFalse("the server's transactions are cleared", user.entities.containsKey("despesas"));
        assertTrue(ExpenseSqliteRepository.getInstance(context).findAllPending().isEmpty());
    }
}
