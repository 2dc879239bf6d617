package jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Parcel;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupMenu;
import android.widget.TextView;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;
import app.data.CurrencyUtils;
import app.export.InvestmentRepository;
import app.settings.AppSettings;
import app.util2.StringUtils;
import br.com.galdator.controller.R;
import br.com.lanvato.investimentos.view.activities.DetailInvestmentActivity;
import br.com.lanvato.investimentos.view.activities.FormInvestmentTransactionActivity;
import br.com.lanvato.investimentos.view.activities.FormInvestmentYieldActivity;
import br.com.lanvato.investimentos.view.activities.ListInvestmentActivity;
import com.google.firebase.firestore.DocumentSnapshot;
import investment.Investment;
import java.math.BigDecimal;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

/**
 * Investments: from a portfolio card's menu, the yield (update) and transaction forms save what is typed in their
 * calculator, and the portfolio's total and card show it when the form comes back.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class InvestmentYieldJobTest {

    private final Application context = RuntimeEnvironment.getApplication();
    private ActivityController<ListInvestmentActivity> portfolioScreen;
    private ListInvestmentActivity portfolio;
    private String investmentId;

    @Before
    public void setUp() {
        AppKoin.start(context);
        Investor.signIn(context);
        Investment investment = new Investment();
        investment.setName("CDB Banco Beta");
        investment.setValue(1000);
        investment.setCategory_id("1");
        investment.setType_id("1");
        investment.setInitial_date(new Date());
        investment.setBroker_id(Investor.documents("brokers").get(0).getId());
        new InvestmentRepository(context).save(investment);
        AppKoin.settle(() -> !Investor.documents("investments").isEmpty());
        investmentId = Investor.documents("investments").get(0).getId();

        portfolioScreen = Robolectric.buildActivity(ListInvestmentActivity.class).setup();
        portfolio = portfolioScreen.get();
        AppKoin.settle(() -> cards().getChildCount() > 0);
    }

    @After
    public void tearDown() {
        Investor.signOut();
        AppKoin.stop();
    }

    private RecyclerView cards() {
        return portfolio.findViewById(R.id.recycleView);
    }

    private String total() {
        return ((TextView) portfolio.findViewById(R.id.patrimonioTotal)).getText().toString();
    }

    private String cardValue() {
        return ((TextView) cards().getChildAt(0).findViewById(R.id.valor)).getText().toString();
    }

    /** Taps the card's options and the menu entry, and opens the form that the portfolio starts. */
    private <T extends Activity> T openFromCard(int menuItem, Class<T> form, int requestCode) {
        tap(cards().getChildAt(0).findViewById(R.id.opcoes));
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        menu.getMenu().performIdentifierAction(menuItem, 0);
        ShadowActivity.IntentForResult started = shadowOf(portfolio).getNextStartedActivityForResult();
        assertEquals(form.getName(), started.intent.getComponent().getClassName());
        assertEquals(requestCode, started.requestCode);
        portfolioScreen.pause().stop();
        return Robolectric.buildActivity(form, delivered(started.intent)).setup().get();
    }

    private static final int[] DIGITS = {R.id.btn_0, R.id.btn_1, R.id.btn_2, R.id.btn_3, R.id.btn_4, R.id.btn_5,
            R.id.btn_6, R.id.btn_7, R.id.btn_8, R.id.btn_9};

    /** The Intent as the system hands it to the other screen: parcelled, so its extras are copies. */
    private static Intent delivered(Intent intent) {
        Parcel parcel = Parcel.obtain();
        intent.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        Intent copy = Intent.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        return copy;
    }

    /** A finger's tap: down and up on the view, and the click that the view posts. */
    private static void tap(View view) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 1, 1, 0));
        ShadowLooper.idleMainLooper();
    }

    /** Taps the field, types the digits on the calculator that opens, and taps its equals key. */
    private static void type(FragmentActivity form, int field, String digits) {
        tap(form.findViewById(field));
        AppKoin.settle(() -> calculator(form) != null);
        View keys = calculator(form).requireView();
        for (char c : digits.toCharArray()) {
            keys.findViewById(DIGITS[c - '0']).performClick();
        }
        keys.findViewById(R.id.btnEquals).performClick();
        AppKoin.settle(() -> calculator(form) == null);
    }

    private static DialogFragment calculator(FragmentActivity form) {
        for (Fragment f : form.getSupportFragmentManager().getFragments()) {
            if (f instanceof DialogFragment && f.isAdded()) return (DialogFragment) f;
        }
        return null;
    }

    private static String money(String value) {
        return CurrencyUtils.formatDefault(new BigDecimal(value));
    }

    /** Taps save, hands the form's result back to the portfolio and brings the portfolio back, as the system does. */
    private void saveAndReturn(Activity form) {
        tap(form.findViewById(R.id.fab));
        assertTrue(form.isFinishing());
        shadowOf(portfolio).receiveResult(form.getIntent(), shadowOf(form).getResultCode(), delivered(shadowOf(form).getResultIntent()));
        portfolioScreen.start().resume();
    }

    @Test
    public void yieldFormSavesTheUpdateAndThePortfolioShowsTheNewTotal() {
        FormInvestmentYieldActivity form = openFromCard(R.id.addAtualizacao, FormInvestmentYieldActivity.class, 903);
        type(form, R.id.editValorAtualizacao, "1050");
        assertEquals(money("50"), ((TextView) form.findViewById(R.id.editValorRendimento)).getText().toString());
        saveAndReturn(form);
        AppKoin.settle(() -> money("1050").equals(total()));

        List<DocumentSnapshot> yields = Investor.documents("investment_yields");
        assertEquals(1, yields.size());
        assertEquals(50.0, yields.get(0).getDouble("value"), 0.001);
        assertEquals(investmentId, yields.get(0).getString("investments_id"));
        assertEquals(money("1050"), total());
        assertEquals(1, cards().getChildCount());
        assertEquals(money("1050"), cardValue());
    }

    @Test
    public void transactionFormSavesTheTransactionAndThePortfolioShowsTheNewTotal() {
        FormInvestmentTransactionActivity form = openFromCard(R.id.addTransacao, FormInvestmentTransactionActivity.class, 859);
        type(form, R.id.editValor, "200");
        tap(form.findViewById(R.id.editData));
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(2026, Calendar.MARCH, 5);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        saveAndReturn(form);
        AppKoin.settle(() -> money("1200").equals(total()));

        List<DocumentSnapshot> transactions = Investor.documents("investment_transactions");
        assertEquals(1, transactions.size());
        assertEquals(200.0, transactions.get(0).getDouble("value"), 0.001);
        assertEquals(investmentId, transactions.get(0).getString("investments_id"));
        Calendar date = Calendar.getInstance();
        date.setTime(transactions.get(0).getDate("date"));
        assertEquals(5, date.get(Calendar.DAY_OF_MONTH));
        assertEquals(Calendar.MARCH, date.get(Calendar.MONTH));
        assertEquals(2026, date.get(Calendar.YEAR));
        assertEquals(money("1200"), total());
        assertEquals(1, cards().getChildCount());
        assertEquals(money("1200"), cardValue());
    }

    @Test
    public void yieldFormWithoutAValueSavesNothing() {
        FormInvestmentYieldActivity form = openFromCard(R.id.addAtualizacao, FormInvestmentYieldActivity.class, 903);
        tap(form.findViewById(R.id.fab));

        assertEquals(context.getString(R.string.todos_campos_requerido), ShadowToast.getTextOfLatestToast());
        assertFalse(form.isFinishing());
        assertTrue(Investor.documents("investment_yields").isEmpty());
    }

    @Test
    public void yieldFormTakesTheGainInsteadOfTheUpdatedValue() {
        FormInvestmentYieldActivity form = openFromCard(R.id.addAtualizacao, FormInvestmentYieldActivity.class, 903);
        type(form, R.id.editValorRendimento, "30");
        assertEquals(money("1030"), ((TextView) form.findViewById(R.id.editValorAtualizacao)).getText().toString());
        tap(form.findViewById(R.id.fab));

        assertTrue(form.isFinishing());
        assertEquals(30.0, Investor.documents("investment_yields").get(0).getDouble("value"), 0.001);
    }

    @Test
    public void yieldFromTheDetailShowsOnTheDetailAndBackOnThePortfolio() {
        tap(cards().getChildAt(0).findViewById(R.id.cardView));
        ShadowActivity.IntentForResult opened = shadowOf(portfolio).getNextStartedActivityForResult();
        assertEquals(294, opened.requestCode);
        portfolioScreen.pause().stop();
        DetailInvestmentActivity detail = Robolectric.buildActivity(DetailInvestmentActivity.class, delivered(opened.intent)).setup().get();
        tap(detail.findViewById(R.id.atualizar));
        ShadowActivity.IntentForResult started = shadowOf(detail).getNextStartedActivityForResult();
        assertEquals(903, started.requestCode);
        FormInvestmentYieldActivity form = Robolectric.buildActivity(FormInvestmentYieldActivity.class, delivered(started.intent)).setup().get();
        type(form, R.id.editValorAtualizacao, "1100");
        tap(form.findViewById(R.id.fab));
        shadowOf(detail).receiveResult(started.intent, shadowOf(form).getResultCode(), delivered(shadowOf(form).getResultIntent()));
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);

        assertEquals(AppSettings.getCurrency() + StringUtils.formatAmount(new BigDecimal("1100")),
                ((TextView) detail.findViewById(R.id.investiment_total)).getText().toString());
        assertEquals(100.0, Investor.documents("investment_yields").get(0).getDouble("value"), 0.001);

        detail.finish();
        shadowOf(portfolio).receiveResult(opened.intent, shadowOf(detail).getResultCode(), delivered(shadowOf(detail).getResultIntent()));
        portfolioScreen.start().resume();
        AppKoin.settle(() -> money("1100").equals(total()));
        assertEquals(money("1100"), total());
        assertEquals(money("1100"), cardValue());
    }

    @Test
    public void detailBackFromAFormTitlesThePatrimonyChartThatItShows() {
        tap(cards().getChildAt(0).findViewById(R.id.cardView));
        ShadowActivity.IntentForResult opened = shadowOf(portfolio).getNextStartedActivityForResult();
        ActivityController<DetailInvestmentActivity> detail = Robolectric.buildActivity(DetailInvestmentActivity.class, delivered(opened.intent)).setup();
        ViewPager charts = detail.get().findViewById(R.id.viewPagerCharts);
        charts.setCurrentItem(1);
        tap(detail.get().findViewById(R.id.atualizar));
        detail.pause().stop().start().resume();

        assertEquals(0, charts.getCurrentItem());
        assertEquals(context.getString(R.string.patrimonio), ((TextView) detail.get().findViewById(R.id.chartTitle)).getText().toString());
    }
}
