package jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import androidx.recyclerview.widget.RecyclerView;
import app.database2.CardExpenseDao;
import app.database2.CapitalSqliteRepository;
import app.database2.CreditCardDatabase;
import app.database2.ExpenseSqliteRepository;
import app.database2.ExpenseTypeDao;
import app.database2.IncomeDao;
import app.model.Account;
import app.model.Category;
import app.model.Expense;
import app.model.Wallet;
import br.com.galdator.controller.R;
import br.com.lanvato.models.IncomeCategory;
import br.com.lanvato.models.Receita;
import br.com.lanvato.views.activities.MainActivity;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.Entry;
import com.google.android.material.chip.Chip;
import creditcard.domain.InvoiceDateCalculator;
import java.math.BigDecimal;
import java.util.Calendar;
import java.util.List;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

/**
 * The home screen's cards read from the local database (alerts, category pie, quotes, monthly balance and savings,
 * expenses by day) show the user's figures when switched on, and stay out when switched off.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class HomeLocalCardsJobTest {

    private final Application context = RuntimeEnvironment.getApplication();
    private int accountId;

    @Before
    public void setUp() {
        AppKoin.start(context);
        context.getSharedPreferences("App", android.content.Context.MODE_PRIVATE).edit().putBoolean("primeira", false).commit();
        Account wallet = new Account();
        wallet.setNome("Carteira");
        wallet.setSigla("Ca");
        wallet.setSaldoInicial(BigDecimal.ZERO);
        CapitalSqliteRepository.getInstance(context).insert(wallet);
        accountId = CapitalSqliteRepository.getInstance(context).findOne("Carteira").getId();
    }

    @After
    public void tearDown() {
        AppKoin.stop();
    }

    @Test
    public void freshStartShowsThePendingAlertsWithALateInvoiceAndTheMonthsExpensesByCategory() {
        // Five categories: the three largest get their own slices, the other two are summed as "Outros".
        expense("Aluguel", "800", 0);
        expense("Mercado", "100", 0);
        expense("Lazer", "50", 0);
        expense("Saude", "30", 0);
        expense("Transporte", "20", 0);
        lateInvoice("Visa", "250");

        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
        RecyclerView cards = home.findViewById(R.id.rv_dashboard);
        AppKoin.settle(() -> HomeCardsJobTest.cardTexts(cards).contains(context.getString(R.string.faturas_atrasadas)));
        List<String> shown = HomeCardsJobTest.cardTexts(cards);
        assertTrue(shown.toString(), shown.contains(context.getString(R.string.card_pendencias)));
        assertTrue(shown.toString(), shown.contains(context.getString(R.string.faturas_atrasadas)));
        assertTrue(shown.toString(), shown.stream().anyMatch(t -> t.replaceAll("\\D", "").equals("25000")));
        assertTrue(shown.toString(), shown.contains(context.getString(R.string.despesas_por_categoria)));
        assertTrue(shown.toString(), shown.contains("Aluguel") && shown.contains(context.getString(R.string.outros)));
        PieChart pie = cardView(home, cards, R.id.graphExpensesCategory);
        assertEquals(4, pie.getData().getDataSet().getEntryCount());
        assertEquals(1000f, pie.getData().getYValueSum(), 0.01f);
        // The monthly balance is off until the user switches it on.
        assertFalse(shown.toString(), shown.contains(context.getString(R.string.balanco_mensal)));
    }

    @Test
    public void monthlyBalanceAndSavingsShowTheMonthsIncomeAndExpenses() {
        AppKoin.dashboardSwitch(context.getString(R.string.card_grafico_barra)).setChecked(true);
        AppKoin.dashboardSwitch(context.getString(R.string.card_economia_mensal)).setChecked(true);
        Receita salary = new Receita();
        salary.setDescricao("Salario");
        salary.setValor(new BigDecimal("3000"));
        salary.setDataReceita(new java.util.Date());
        salary.setIdCapital(accountId);
        salary.setTipoReceita(new IncomeCategory("Salario"));
        salary.setSituacao(Receita.EFETUADA);
        IncomeDao.getInstance(context).insert(salary);
        expense("Aluguel", "1200", 0);

        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
        RecyclerView cards = home.findViewById(R.id.rv_dashboard);
        AppKoin.settle(() -> HomeCardsJobTest.cardTexts(cards).contains(context.getString(R.string.parabens_)));
        assertEquals("300000", digits(cardView(home, cards, R.id.tvIncomesValue)));
        assertEquals("120000", digits(cardView(home, cards, R.id.tvExpensesValue)));
        assertEquals("180000", digits(cardView(home, cards, R.id.tvBalanceValue)));
        // Savings: 1800 of 3000 is 60%.
        assertEquals(60, ((com.github.lzyzsd.circleprogress.ArcProgress) cardView(home, cards, R.id.progress)).getProgress());
        assertEquals("180000", digits(cardView(home, cards, R.id.tv_eco_msg_economia)));
        // The expenses-by-day chart stays off.
        assertNull(cardView(home, cards, R.id.lineChart));
        // The balance's detail opens the monthly balance of the month shown.
        cardView(home, cards, R.id.btnActionDetail).performClick();
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(br.com.lanvato.views.activities.MonthlyBalanceActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void expensesByDayFollowTheChosenDays() {
        AppKoin.dashboardSwitch(context.getString(R.string.card_grafico_linha)).setChecked(true);
        expense("Mercado", "40", 0);
        expense("Padaria", "25", 1);
        expense("Farmacia", "100", 10);

        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
        RecyclerView cards = home.findViewById(R.id.rv_dashboard);
        AppKoin.settle(() -> {
            LineChart chart = cardView(home, cards, R.id.lineChart);
            return chart != null && chart.getData() != null;
        });
        LineChart chart = cardView(home, cards, R.id.lineChart);
        // The last seven days, today last.
        List<Entry> days = points(chart);
        assertEquals(7, days.size());
        assertEquals(40f, days.get(6).getY(), 0.01f);
        assertEquals(25f, days.get(5).getY(), 0.01f);
        assertEquals(65f, sum(days), 0.01f);

        Chip thirty = cardView(home, cards, R.id.chipThirtyDays);
        thirty.performClick();
        AppKoin.settle(() -> points(cardView(home, cards, R.id.lineChart)).size() == 30);
        days = points(cardView(home, cards, R.id.lineChart));
        assertEquals(30, days.size());
        assertEquals(165f, sum(days), 0.01f);
        assertTrue(((Chip) cardView(home, cards, R.id.chipThirtyDays)).isChecked());
        assertFalse(((Chip) cardView(home, cards, R.id.chipSevenDays)).isChecked());
    }

    /** The dashboard settings let the quote card be switched on in Portuguese only. */
    @Test
    @Config(qualifiers = "pt-rBR")
    public void quoteOfTheDayShowsAQuoteThatItsButtonShares() {
        AppKoin.dashboardSwitch(context.getString(R.string.card_frase_do_dia)).setChecked(true);

        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
        RecyclerView cards = home.findViewById(R.id.rv_dashboard);
        AppKoin.settle(() -> cardView(home, cards, R.id.tvCitation) != null);
        List<String> shown = HomeCardsJobTest.cardTexts(cards);
        assertTrue(shown.toString(), shown.contains(context.getString(R.string.card_frase_do_dia)));
        assertTrue(shown.toString(), shown.contains("Provérbio popular"));
        cardView(home, cards, R.id.btnActionShare).performClick();
        Intent share = shadowOf(home).getNextStartedActivity();
        assertNotNull(share);
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());
        Intent sent = share.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(sent.getStringExtra(Intent.EXTRA_TEXT), sent.getStringExtra(Intent.EXTRA_TEXT).contains("Provérbio popular"));
    }

    /** A paid expense from the wallet, daysAgo days before today, in its own category. */
    private void expense(String category, String value, int daysAgo) {
        ExpenseTypeDao.getInstance(context).add(new Category(category));
        Calendar date = Calendar.getInstance();
        date.add(Calendar.DAY_OF_YEAR, -daysAgo);
        br.com.lanvato.models.Expense e = new br.com.lanvato.models.Expense();
        e.setDescricao(category);
        e.setValor(new BigDecimal(value));
        e.setDataDaDespesa(date.getTime());
        e.setIdCapital(accountId);
        e.setTipoDespesa(ExpenseTypeDao.getInstance(context).findByName(category));
        e.setPago(br.com.lanvato.models.Expense.EFETUADA);
        ExpenseSqliteRepository.getInstance(context).insert(e);
    }

    /** A card whose invoice of two months ago holds an unpaid purchase. */
    private void lateInvoice(String name, String value) {
        Wallet card = new Wallet();
        card.setNome(name);
        card.setLimite(new BigDecimal("1000"));
        card.setDiaVencimento(10);
        card.setDiaCorte(3);
        CreditCardDatabase.getInstance(context).insert(card);
        Wallet saved = CreditCardDatabase.getInstance(context).getAll().get(0);
        Calendar invoice = InvoiceDateCalculator.getDueDate(saved.getDiaVencimento(), saved.getDiaCorte(), Calendar.getInstance());
        invoice.add(Calendar.MONTH, -2);
        Expense tv = new Expense();
        tv.setDescricao("TV");
        tv.setValor(new BigDecimal(value));
        tv.setData(invoice.getTime());
        tv.setDia(invoice.get(Calendar.DAY_OF_MONTH));
        tv.setMes(invoice.get(Calendar.MONTH));
        tv.setAno(invoice.get(Calendar.YEAR));
        tv.setTipoDespesa(new Category("Compras"));
        tv.setCartaoCredito(saved);
        CardExpenseDao.getInstance(context).insertBill(tv);
    }

    /** The view with that id in the first dashboard card that holds it, scrolled into view; null if none does. */
    @SuppressWarnings("unchecked")
    private static <T extends View> T cardView(MainActivity home, RecyclerView cards, int id) {
        if (cards.getAdapter() == null) return null;
        for (int i = 0; i < cards.getAdapter().getItemCount(); i++) {
            cards.scrollToPosition(i);
            ShadowLooper.idleMainLooper();
            for (int c = 0; c < cards.getChildCount(); c++) {
                View found = cards.getChildAt(c).findViewById(id);
                if (found != null && cards.getChildAt(c).getVisibility() == View.VISIBLE) return (T) found;
            }
        }
        return null;
    }

    private static List<Entry> points(LineChart chart) {
        List<Entry> days = new java.util.ArrayList<>();
        if (chart == null || chart.getData() == null) return days;
        for (int i = 0; i < chart.getData().getDataSetByIndex(0).getEntryCount(); i++) {
            days.add(chart.getData().getDataSetByIndex(0).getEntryForIndex(i));
        }
        return days;
    }

    private static float sum(List<Entry> days) {
        float total = 0;
        for (Entry day : days) total += day.getY();
        return total;
    }

    private static String digits(View text) {
        return ((android.widget.TextView) text).getText().toString().replaceAll("\\D", "");
    }
}
