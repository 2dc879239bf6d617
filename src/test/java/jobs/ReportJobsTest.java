package jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.RecyclerView;
import app.data.CurrencyUtils;
import app.database2.CapitalSqliteRepository;
import app.database2.ExpenseTypeDao;
import app.util2.FilterLabels;
import app.model.Account;
import app.model.Category;
import br.com.galdator.controller.R;
import br.com.lanvato.dto.budget.CategoryEnableDTO;
import br.com.lanvato.graficos.redesign.ExpenseChartActivity;
import br.com.lanvato.data.model.myPerformance.MonthlyBalance;
import br.com.lanvato.myPerformance.MyPerformanceActivity;
import br.com.lanvato.myPerformance.MyPerformanceShareActivity;
import br.com.lanvato.views.activities.FormExpenseActivity;
import br.com.lanvato.views.activities.MonthlyBalanceActivity;
import br.com.lanvato.views.bottomsheet.CategoriesSingleSelectBottomSheetFragment;
import chart.LineChartFragment;
import com.google.gson.JsonObject;
import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import org.robolectric.shadows.ShadowDialog;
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
 * Reports: the expense charts and the monthly balance show the month's expenses entered through the
 * expense form, by category; my performance shows cards that the server computes from the synced
 * transactions.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ReportJobsTest {

    private final Application context = RuntimeEnvironment.getApplication();
    private Category food;
    private Category transport;

    @Before
    public void setUp() {
        AppKoin.start(context);
        Account wallet = new Account();
        wallet.setNome("Carteira");
        wallet.setSaldoInicial(new BigDecimal("500"));
        wallet.setSigla("CA");
        wallet.setTipo(1);
        CapitalSqliteRepository.getInstance(context).insert(wallet);
        ExpenseTypeDao.getInstance(context).add(new Category("Mercado"));
        ExpenseTypeDao.getInstance(context).add(new Category("Transporte"));
        food = ExpenseTypeDao.getInstance(context).findByName("Mercado");
        transport = ExpenseTypeDao.getInstance(context).findByName("Transporte");
    }

    @After
    public void tearDown() {
        AppKoin.stop();
    }

    /** Enters a paid expense of today through the expense form, in the chosen category. */
    private void enterExpense(String description, String value, Category category) {
        FormExpenseActivity form = Robolectric.buildActivity(FormExpenseActivity.class,
                new Intent(context, FormExpenseActivity.class)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        form.onCalculated(new BigDecimal(value));
        ((EditText) form.findViewById(R.id.edtDescription)).setText(description);
        form.findViewById(R.id.layoutFormCategory).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        for (Fragment f : form.getSupportFragmentManager().getFragments()) {
            // What a tap on the category's row in the selector does.
            if (f instanceof CategoriesSingleSelectBottomSheetFragment) {
                ((CategoriesSingleSelectBottomSheetFragment) f).onCategoryClicked(new CategoryEnableDTO.Expense(category, true, true));
            }
        }
        form.findViewById(R.id.btnActionSave).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Every text that the list's rows show, bound through its adapter. */
    static String rowTexts(RecyclerView list) {
        StringBuilder out = new StringBuilder();
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = (RecyclerView.Adapter<RecyclerView.ViewHolder>) list.getAdapter();
        for (int i = 0; adapter != null && i < adapter.getItemCount(); i++) {
            RecyclerView.ViewHolder holder = adapter.createViewHolder(new FrameLayout(list.getContext()), adapter.getItemViewType(i));
            adapter.bindViewHolder(holder, i);
            texts(holder.itemView, out);
        }
        return out.toString();
    }

    private static void texts(View view, StringBuilder out) {
        if (view instanceof TextView) out.append(((TextView) view).getText()).append('|');
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) texts(((ViewGroup) view).getChildAt(i), out);
        }
    }

    private static String money(String value) {
        return CurrencyUtils.formatWithOptionalSymbol(new BigDecimal(value));
    }

    @Test
    public void chartsShowTheMonthsExpensesByCategory() {
        enterExpense("Feira", "120", food);
        enterExpense("Onibus", "30", transport);
        ExpenseChartActivity screen = Robolectric.buildActivity(ExpenseChartActivity.class,
                new Intent(context, ExpenseChartActivity.class)).setup().get();
        RecyclerView rows = screen.findViewById(R.id.recycler_item);
        AppKoin.settle(() -> rows.getAdapter() != null && rows.getAdapter().getItemCount() == 2);

        assertEquals(View.GONE, screen.findViewById(R.id.no_data).getVisibility());
        assertEquals(2, rows.getAdapter().getItemCount());
        assertEquals(money("150"), ((TextView) screen.findViewById(R.id.textTotalValue)).getText().toString());
        // Each category's row binds and shows its name.
        String shown = rowTexts(rows);
        assertTrue(shown, shown.contains("Mercado") && shown.contains("Transporte"));
    }

    @Test
    public void chartsListTheLargestCategoryFirst() {
        enterExpense("Feira", "30", food);
        enterExpense("Onibus", "120", transport);
        ExpenseChartActivity screen = Robolectric.buildActivity(ExpenseChartActivity.class,
                new Intent(context, ExpenseChartActivity.class)).setup().get();
        RecyclerView rows = screen.findViewById(R.id.recycler_item);
        AppKoin.settle(() -> rows.getAdapter() != null && rows.getAdapter().getItemCount() == 2);

        // The default order is the largest amount first.
        String shown = rowTexts(rows);
        assertTrue(shown, shown.matches("(?s).*Transporte.*Mercado.*"));
    }

    @Test
    public void chartsOpenOnTheDaysPageAsTheDashboardCardOpensThem() {
        enterExpense("Feira", "120", food);
        enterExpense("Onibus", "30", transport);
        // As the dashboard's expense chart card and the home chart card open it.
        ExpenseChartActivity screen = Robolectric.buildActivity(ExpenseChartActivity.class,
                new Intent(context, ExpenseChartActivity.class).putExtra("selectedPage", 1)).setup().get();
        LineChart chart = null;
        for (Fragment f : screen.getSupportFragmentManager().getFragments()) {
            if (f instanceof LineChartFragment) chart = (LineChart) f.getView();
        }
        LineChart days = chart;
        AppKoin.settle(() -> days.getData() != null);

        // The day's line holds today's expenses, in a chart as tall as its page.
        int today = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
        assertEquals(150f, days.getData().getDataSetByIndex(0).getEntryForIndex(today - 1).getY(), 0.001f);
        float density = context.getResources().getDisplayMetrics().density;
        assertTrue("chart height " + days.getHeight(), days.getHeight() > 200 * density);
    }

    @Test
    public void monthlyBalanceShowsTheMonthsExpensesByCategory() {
        enterExpense("Feira", "120", food);
        enterExpense("Onibus", "30", transport);
        Calendar today = Calendar.getInstance();
        // As the transaction list opens it for the month it shows.
        Intent intent = new Intent(context, MonthlyBalanceActivity.class)
                .putExtra("mes", today.get(Calendar.MONTH))
                .putExtra("ano", today.get(Calendar.YEAR))
                .putExtra("situacao", FilterLabels.allLabel)
                .putExtra("capital", FilterLabels.allLabel);
        MonthlyBalanceActivity screen = Robolectric.buildActivity(MonthlyBalanceActivity.class, intent).setup().get();
        RecyclerView expenses = screen.findViewById(R.id.expense_list);
        AppKoin.settle(() -> expenses.getAdapter().getItemCount() == 2);
        assertEquals(2, expenses.getAdapter().getItemCount());
        // Its rows show the month's expenses, one row per category of those entered.
        String shown = rowTexts(expenses);
        assertTrue(shown, shown.contains("Mercado") && shown.contains("Transporte"));

        // Its expense chart: one bar per category, with the month's sum.
        shadowOf(screen).clickMenuItem(R.id.expense_chart);
        AppKoin.settle(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.bargraph) != null);
        BarChart chart = ShadowDialog.getLatestDialog().findViewById(R.id.bargraph);
        StringBuilder bars = new StringBuilder();
        for (IBarDataSet set : chart.getData().getDataSets()) {
            bars.append(set.getLabel()).append('=').append(set.getEntryForIndex(0).getY()).append(' ');
        }
        assertTrue(bars.toString(), bars.toString().contains("Mercado=120.0") && bars.toString().contains("Transporte=30.0"));
    }

    @Test
    public void myPerformanceShowsCardsComputedFromTheSyncedTransactions() throws Exception {
        // A signed-in user whose last month's transactions are on the server, as the sync sends them.
        Store.User user = AppKoin.server().store().create("ana@example.com", "Ana", "segredo123");
        String token = AppKoin.server().store().issueTokens(user, null)[0];
        context.getSharedPreferences("App", Context.MODE_PRIVATE).edit().putString("token_v3_usuario", token).commit();
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("show-my-performance-onboarding", false).commit();
        Calendar last = Calendar.getInstance();
        last.set(Calendar.DAY_OF_MONTH, 10);
        last.add(Calendar.MONTH, -1);
        String date = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US).format(last.getTime());
        user.rows("tipoDespesas").add(row("id", 7, "nome", "Mercado", "ativo", true));
        user.rows("tipoDespesas").add(row("id", 8, "nome", "Transporte", "ativo", true));
        user.rows("receitas").add(row("id", 1, "valor", 2000.0, "dataReceita", date, "ativo", true));
        user.rows("despesas").add(row("id", 2, "valor", 250.0, "dataDespesa", date, "ativo", true, "tipoDespesaId", 7));
        user.rows("despesas").add(row("id", 3, "valor", 50.0, "dataDespesa", date, "ativo", true, "tipoDespesaId", 8));

        MyPerformanceActivity screen = Robolectric.buildActivity(MyPerformanceActivity.class,
                new Intent(context, MyPerformanceActivity.class)).setup().get();
        RecyclerView cards = screen.findViewById(R.id.recycler);
        AppKoin.settle(() -> rowTexts(cards).contains("Mercado"));

        String shown = rowTexts(cards);
        // Balance 2000 - 300; the most used category is Mercado.
        assertTrue(shown, shown.contains(CurrencyUtils.formatWithOptionalSymbol(CurrencyUtils.toBigDecimal(1700.0))));
        assertTrue(shown, shown.contains("Mercado"));
    }

    @Test
    public void sharingAMonthlyBalanceOpensTheShareSheetOnce() {
        Intent intent = new Intent(context, MyPerformanceShareActivity.class).putExtra("month", 1).putExtra("year", 2026)
                .putExtra("br.com.lanvato.utils.LanvatoIntent.valor", new MonthlyBalance(1700.0, 0.0, 0.1, 1, null));
        MyPerformanceShareActivity share = Robolectric.buildActivity(MyPerformanceShareActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

        assertEquals(Intent.ACTION_CHOOSER, shadowOf(share).getNextStartedActivity().getAction());
        assertNull(shadowOf(share).getNextStartedActivity());
    }

    private static JsonObject row(Object... pairs) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < pairs.length; i += 2) {
            Object v = pairs[i + 1];
            if (v instanceof Number) o.addProperty((String) pairs[i], (Number) v);
            else if (v instanceof Boolean) o.addProperty((String) pairs[i], (Boolean) v);
            else o.addProperty((String) pairs[i], (String) v);
        }
        return o;
    }
}
