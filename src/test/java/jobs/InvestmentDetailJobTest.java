package jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;
import app.chart.PatrimonyChartFragment;
import app.data.CurrencyUtils;
import app.export.InvestmentRepository;
import app.export.InvestmentTransactionRepository;
import app.export.InvestmentYieldRepository;
import app.settings.AppSettings;
import app.util2.DateUtils;
import app.util2.StringUtils;
import br.com.galdator.controller.R;
import br.com.lanvato.investimentos.view.activities.DetailInvestmentActivity;
import br.com.lanvato.investimentos.view.activities.FormInvestmentActivity;
import br.com.lanvato.investimentos.view.activities.ListInvestmentActivity;
import br.com.lanvato.investimentos.view.activities.ListUpdatesActivity;
import com.github.mikephil.charting.charts.LineChart;
import com.google.firebase.firestore.DocumentSnapshot;
import investment.Investment;
import investment.InvestmentTransaction;
import investment.InvestmentYield;
import java.math.BigDecimal;
import java.time.Duration;
import java.util.Calendar;
import java.util.Date;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/**
 * Investments: a portfolio card opens the investment's detail (its figures, its charts, its updates), the detail's
 * updates list deletes an update, the detail's edit goes through the investment form, and the changed investment
 * comes back to the portfolio.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class InvestmentDetailJobTest {

    private final Application context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        AppKoin.start(context);
        Investor.signIn(context);
    }

    @After
    public void tearDown() {
        Investor.signOut();
        AppKoin.stop();
    }

    private static Date monthsAgo(int months) {
        Calendar date = Calendar.getInstance();
        date.add(Calendar.MONTH, -months);
        return date.getTime();
    }

    /** The text that the detail's total shows once its count-up ends. */
    private static String total(double amount) {
        return AppSettings.getCurrency() + StringUtils.formatAmount(new BigDecimal(amount));
    }

    private static String text(android.view.View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    @Test
    public void cardOpensTheDetailWhoseUpdatesAndEditComeBackToThePortfolio() {
        DocumentSnapshot broker = Investor.documents("brokers").get(0);
        Investment investment = new Investment();
        investment.setId("cdb-1");
        investment.setName("CDB Banco Beta");
        investment.setValue(1000);
        investment.setCategory_id("1");
        investment.setType_id("1");
        investment.setBroker_id(broker.getId());
        investment.setAnniversary(5);
        investment.setInitial_date(monthsAgo(3));
        investment.setRisk(3);
        new InvestmentRepository(context).save(investment);
        InvestmentYield yield = new InvestmentYield();
        yield.setId("y-1");
        yield.setInvestments_id("cdb-1");
        yield.setValue(50);
        yield.setDate(monthsAgo(1));
        new InvestmentYieldRepository(context).save(yield);
        InvestmentTransaction deposit = new InvestmentTransaction();
        deposit.setId("t-1");
        deposit.setInvestments_id("cdb-1");
        deposit.setValue(200);
        deposit.setDate(monthsAgo(2));
        new InvestmentTransactionRepository(context).save(deposit);
        AppKoin.settle(() -> Investor.documents("investment_transactions").size() == 1);

        // The portfolio lists the investment; its card opens the detail.
        ListInvestmentActivity portfolio = Robolectric.buildActivity(ListInvestmentActivity.class).setup().get();
        RecyclerView cards = portfolio.findViewById(R.id.recycleView);
        AppKoin.settle(() -> cards.getChildCount() > 0);
        cards.getChildAt(0).findViewById(R.id.cardView).performClick();
        ShadowActivity.IntentForResult opened = shadowOf(portfolio).getNextStartedActivityForResult();
        assertEquals(DetailInvestmentActivity.class.getName(), opened.intent.getComponent().getClassName());
        assertEquals(294, opened.requestCode);

        // The detail: its figures, its two charts and its updates.
        DetailInvestmentActivity detail = Robolectric.buildActivity(DetailInvestmentActivity.class, opened.intent).setup().get();
        // The total counts up from zero after 150 ms, for 750 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        android.view.View screen = detail.getWindow().getDecorView();
        assertEquals("CDB Banco Beta", text(screen, R.id.nome));
        assertEquals("Renda fixa", text(screen, R.id.categoria));
        assertEquals("CDB", text(screen, R.id.tipo));
        assertEquals(broker.getString("name"), text(screen, R.id.corretora));
        assertEquals(total(1250), text(screen, R.id.investiment_total));
        assertEquals(android.view.View.VISIBLE, detail.findViewById(R.id.cardRisk).getVisibility());
        assertEquals(detail.getString(R.string.grau_de_risco, 3), text(screen, R.id.riscoInfo));
        assertEquals(2, ((ViewPager) detail.findViewById(R.id.viewPagerCharts)).getAdapter().getCount());
        LineChart patrimony = detail.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof PatrimonyChartFragment).findFirst().get()
                .requireView().findViewById(R.id.patrimonyChart);
        // Three months: the initial value, a point per month, today's total; the first is labelled with its date.
        assertEquals(5, patrimony.getData().getEntryCount());
        // The value axis starts 20% under the lowest point, the initial 1000.
        assertEquals(800f, patrimony.getAxisLeft().getAxisMinimum(), 0.01f);
        assertEquals(DateUtils.formatDateOrFallback(investment.getInitial_date()),
                patrimony.getXAxis().getValueFormatter().getFormattedValue(0f));
        assertEquals(2, ((RecyclerView) detail.findViewById(R.id.recyclerView)).getAdapter().getItemCount());

        // Its full list of updates: a long press deletes the yield, stored at once; the list hands the investment back.
        detail.findViewById(R.id.detalhar).performClick();
        ShadowActivity.IntentForResult updatesOpened = shadowOf(detail).getNextStartedActivityForResult();
        ListUpdatesActivity updates = Robolectric.buildActivity(ListUpdatesActivity.class, updatesOpened.intent).setup().get();
        RecyclerView rows = updates.findViewById(R.id.recycleView);
        AppKoin.settle(() -> rows.getChildCount() == 2);
        String yieldValue = CurrencyUtils.formatWithOptionalSymbol(BigDecimal.valueOf(50.0));
        ViewGroup yieldRow = null;
        for (int i = 0; i < rows.getChildCount(); i++) {
            ViewGroup row = (ViewGroup) rows.getChildAt(i);
            if (yieldValue.equals(((TextView) row.getChildAt(1)).getText().toString())) yieldRow = row;
        }
        assertNotNull(yieldRow);
        yieldRow.performLongClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppKoin.settle(() -> Investor.documents("investment_yields").isEmpty());
        assertEquals(0, Investor.documents("investment_yields").size());
        assertEquals(1, Investor.documents("investment_transactions").size());
        assertEquals(1, rows.getAdapter().getItemCount());
        updates.finish();
        shadowOf(detail).receiveResult(updatesOpened.intent, shadowOf(updates).getResultCode(), shadowOf(updates).getResultIntent());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(total(1200), text(screen, R.id.investiment_total));

        // Edit through the form: the new name is stored and shown.
        detail.findViewById(R.id.editar).performClick();
        ShadowActivity.IntentForResult formOpened = shadowOf(detail).getNextStartedActivityForResult();
        assertEquals(FormInvestmentActivity.class.getName(), formOpened.intent.getComponent().getClassName());
        FormInvestmentActivity form = Robolectric.buildActivity(FormInvestmentActivity.class, formOpened.intent).setup().get();
        ((TextView) form.findViewById(R.id.editNome)).setText("CDB Banco Beta 2030");
        form.findViewById(R.id.fab).performClick();
        AppKoin.settle(() -> "CDB Banco Beta 2030".equals(Investor.documents("investments").get(0).getString("name")));
        assertEquals("CDB Banco Beta 2030", Investor.documents("investments").get(0).getString("name"));
        assertEquals(1, Investor.documents("investments").size());
        shadowOf(detail).receiveResult(formOpened.intent, shadowOf(form).getResultCode(), shadowOf(form).getResultIntent());
        assertEquals("CDB Banco Beta 2030", text(screen, R.id.nome));

        // Back on the portfolio (request 294): the card shows the changed investment and its total.
        detail.finish();
        shadowOf(portfolio).receiveResult(opened.intent, shadowOf(detail).getResultCode(), shadowOf(detail).getResultIntent());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(android.view.View.VISIBLE, cards.getVisibility());
        assertEquals(1, cards.getAdapter().getItemCount());
        assertEquals("CDB Banco Beta 2030", text(cards.getChildAt(0), R.id.nome));
        assertEquals(CurrencyUtils.formatDefault(BigDecimal.valueOf(1200.0)), text(cards.getChildAt(0), R.id.valor));
    }
}
