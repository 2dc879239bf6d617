package jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import app.database2.IncomeDao;
import androidx.preference.PreferenceManager;
import br.com.galdator.controller.R;
import br.com.lanvato.models.IncomeCategory;
import br.com.lanvato.models.Receita;
import br.com.lanvato.views.activities.MainActivity;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.gson.JsonObject;
import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Calendar;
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
 * The home screen's upload of last month's summary for a month with no expenses: sent once, the month then marked
 * sent, however often the home opens and the portfolio changes.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MonthlySummaryJobTest {

    private final Application context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        AppKoin.start(context);
        context.getSharedPreferences("App", Context.MODE_PRIVATE).edit().putBoolean("primeira", false).commit();
        // The Remote Config defaults that the app sets at start.
        FirebaseRemoteConfig.getInstance().setDefaultsAsync(R.xml.remote_config_defaults);
    }

    @After
    public void tearDown() {
        Investor.signOut();
        AppKoin.stop();
    }

    @Test
    public void aMonthWithNoExpensesIsSentOnceAndMarkedSent() {
        // The summary also tells the investments (the portfolio in Firestore).
        Store.User user = Investor.signIn(context);
        Calendar lastMonth = Calendar.getInstance();
        lastMonth.add(Calendar.MONTH, -1);

        Robolectric.buildActivity(MainActivity.class).setup();
        AppKoin.settle(() -> user.monthlyData.size() == 1);
        Robolectric.buildActivity(MainActivity.class).setup();
        // A new investment, saved as the investment form saves it: the portfolio answers again.
        investment.Investment saved = new investment.Investment();
        saved.setName("CDB Teste");
        saved.setValue(100.0);
        new app.export.InvestmentRepository(context).save(saved);
        long end = System.currentTimeMillis() + 3000;
        AppKoin.settle(() -> System.currentTimeMillis() > end);

        assertEquals(1, user.monthlyData.size());
        JsonObject sent = user.monthlyData.get(0);
        assertEquals(new SimpleDateFormat("yyyyMM").format(lastMonth.getTime()), sent.get("periodo").getAsString());
        assertEquals(0, sent.get("quantDespesas").getAsInt());
        assertTrue(PreferenceManager.getDefaultSharedPreferences(context).getBoolean(
                "hasSentMonthlyDataToAnalytics" + new SimpleDateFormat("MMyyyy").format(lastMonth.getTime()), false));
    }

    @Test
    public void aMonthWithIncomeOnlySendsTheTopShare() {
        Store.User user = Investor.signIn(context);
        Calendar lastMonth = Calendar.getInstance();
        lastMonth.add(Calendar.MONTH, -1);
        lastMonth.set(Calendar.DAY_OF_MONTH, 10);
        Receita salary = new Receita();
        salary.setDescricao("Freela");
        salary.setValor(new BigDecimal("100"));
        salary.setDataReceita(lastMonth.getTime());
        salary.setTipoReceita(new IncomeCategory("Salario"));
        salary.setSituacao(Receita.EFETUADA);
        IncomeDao.getInstance(context).insert(salary);

        Robolectric.buildActivity(MainActivity.class).setup();
        AppKoin.settle(() -> user.monthlyData.size() == 1);

        // Revenue and no expenses: the share is the fixed 999, not revenue over the balance (1).
        JsonObject sent = user.monthlyData.get(0);
        assertEquals(0, sent.get("quantDespesas").getAsInt());
        assertEquals(0, new BigDecimal(999).compareTo(sent.get("porcentagem").getAsBigDecimal()));
    }
}
