package jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.Spinner;
import android.widget.TextView;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;
import br.com.galdator.controller.R;
import br.com.lanvato.investimentos.view.activities.FormInvestmentActivity;
import br.com.lanvato.investimentos.view.activities.ListInvestmentActivity;
import br.com.lanvato.premium.feature.PremiumFeatureLimitActivity;
import calculator.ui.CalculatorDialogFragment;
import com.google.firebase.firestore.DocumentSnapshot;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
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
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.util.ReflectionHelpers;

/**
 * Investments: the portfolio and its new-investment form. A new investment typed into the form shows on the portfolio
 * as a card and in the total and is stored in Firestore; a card's menu removes it; outside a promo, a free user with
 * one investment meets the premium limit instead of the form.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class InvestmentFormJobTest {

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

    /** A money text of the screen (in the app's currency setting) holds that amount. */
    private static void assertMoney(String amount, View text) {
        assertEquals(0, new java.math.BigDecimal(amount).compareTo(app.money.MoneyFormatter.parse(((TextView) text).getText().toString())));
    }

    /** Opens the portfolio and waits for its portfolio to load (the add button is wired once it has). */
    private ActivityController<ListInvestmentActivity> openPortfolio() {
        ActivityController<ListInvestmentActivity> controller = Robolectric.buildActivity(ListInvestmentActivity.class).setup();
        ListInvestmentActivity portfolio = controller.get();
        View add = portfolio.findViewById(R.id.btn_add_investment);
        AppKoin.settle(add::hasOnClickListeners);
        // The intro (its "Entendi" leads to the export notice), then the notice: the user declines the export.
        android.app.Dialog intro = ShadowDialog.getLatestDialog();
        if (intro != null && intro.isShowing() && intro.findViewById(R.id.dialog_positive) != null) {
            intro.findViewById(R.id.dialog_positive).performClick();
            ShadowLooper.idleMainLooper();
        }
        while (ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()) {
            ShadowDialog.getLatestDialog().dismiss();
            ShadowLooper.idleMainLooper();
        }
        return controller;
    }

    /** The drop-down list that a spinner's tap opens (its popup's list in the newest window). */
    private static void pickInSpinner(View opener, Spinner spinner, int position) {
        opener.performClick();
        ShadowLooper.idleMainLooper();
        List<View> roots = ReflectionHelpers.getField(
                ReflectionHelpers.callStaticMethod(android.view.WindowManagerGlobal.class, "getInstance"), "mViews");
        ListView list = findList(roots.get(roots.size() - 1));
        assertNotNull("the spinner's choices open", list);
        list.performItemClick(list.getChildAt(position), position, list.getItemIdAtPosition(position));
        ShadowLooper.idleMainLooper();
        assertEquals(position, spinner.getSelectedItemPosition());
    }

    private static ListView findList(View view) {
        if (view instanceof ListView) return (ListView) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ListView found = findList(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    @Test
    public void newInvestmentShowsOnThePortfolio() {
        ActivityController<ListInvestmentActivity> portfolioController = openPortfolio();
        ListInvestmentActivity portfolio = portfolioController.get();
        portfolio.findViewById(R.id.btn_add_investment).performClick();
        Intent formIntent = shadowOf(portfolio).getNextStartedActivity();
        portfolioController.pause().stop();
        assertEquals(FormInvestmentActivity.class.getName(), formIntent.getComponent().getClassName());

        ActivityController<FormInvestmentActivity> controller = Robolectric.buildActivity(FormInvestmentActivity.class, formIntent).setup();
        FormInvestmentActivity form = controller.get();
        ((TextView) form.findViewById(R.id.editNome)).setText("CDB Banco Beta");
        pickInSpinner(form.findViewById(R.id.tipo_view), form.findViewById(R.id.tipo), 0);
        pickInSpinner(form.findViewById(R.id.categoria_view), form.findViewById(R.id.categoria), 0);

        form.findViewById(R.id.corretora).performClick();
        ShadowLooper.idleMainLooper();
        ListView brokers = ShadowDialog.getLatestDialog().findViewById(R.id.list);
        brokers.performItemClick(brokers.getChildAt(1), 1, brokers.getItemIdAtPosition(1));
        ShadowLooper.idleMainLooper();

        form.findViewById(R.id.tvMoneyValue).performClick();
        ShadowLooper.idleMainLooper();
        CalculatorDialogFragment calculator = (CalculatorDialogFragment) form.getSupportFragmentManager()
                .findFragmentByTag("CalculatorBottomSheetFragment");
        View keys = calculator.requireView();
        for (int key : new int[]{R.id.btn_1, R.id.btn_5, R.id.btn_0, R.id.btn_0}) keys.findViewById(key).performClick();
        keys.findViewById(R.id.btnEquals).performClick();
        ShadowLooper.idleMainLooper();

        form.findViewById(R.id.dataInicial).performClick();
        ShadowLooper.idleMainLooper();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(2026, Calendar.MARCH, 2);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();

        form.findViewById(R.id.fab).performClick();
        AppKoin.settle(form::isFinishing);
        assertTrue(form.isFinishing());
        // Back on the portfolio: its result, then it resumes and reloads the portfolio.
        shadowOf(portfolio).receiveResult(formIntent, shadowOf(form).getResultCode(), shadowOf(form).getResultIntent());
        portfolioController.start().resume();
        RecyclerView cards = portfolio.findViewById(R.id.recycleView);
        AppKoin.settle(() -> cards.getAdapter().getItemCount() == 1);

        List<DocumentSnapshot> stored = Investor.documents("investments");
        assertEquals(1, stored.size());
        assertEquals("CDB Banco Beta", stored.get(0).getString("name"));
        assertEquals(1500.0, stored.get(0).getDouble("value"), 0.001);
        assertEquals("1", stored.get(0).getString("type_id"));
        assertEquals("1", stored.get(0).getString("category_id"));
        assertNotNull(stored.get(0).getString("broker_id"));
        assertEquals(1, cards.getAdapter().getItemCount());
        View card = layOutFirstCard(cards);
        assertEquals("CDB Banco Beta", ((TextView) card.findViewById(R.id.nome)).getText().toString());
        assertMoney("1500.00", ((TextView) card.findViewById(R.id.valor)));
        assertMoney("1500.00", ((TextView) portfolio.findViewById(R.id.patrimonioTotal)));
    }

    /** An investment of the user's, stored as the form stores it. */
    private void storeInvestment(String name, double value) {
        investment.Investment stored = new investment.Investment();
        stored.setName(name);
        stored.setValue(value);
        stored.setType_id("1");
        stored.setCategory_id("1");
        stored.setBroker_id(Investor.documents("brokers").get(0).getId());
        stored.setAnniversary(1);
        stored.setInitial_date(new Date());
        stored.setCreated_at(new Date());
        new app.export.InvestmentRepository(context).save(stored, false);
    }

    private static View layOutFirstCard(RecyclerView cards) {
        cards.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY));
        cards.layout(0, 0, 1000, 1000);
        return cards.getChildAt(0);
    }

    @Test
    public void removingAnInvestmentFromItsCard() {
        storeInvestment("Tesouro Selic", 800);
        ListInvestmentActivity portfolio = openPortfolio().get();
        RecyclerView cards = portfolio.findViewById(R.id.recycleView);
        AppKoin.settle(() -> cards.getAdapter() != null && cards.getAdapter().getItemCount() == 1);
        assertMoney("800.00", ((TextView) portfolio.findViewById(R.id.patrimonioTotal)));

        layOutFirstCard(cards).findViewById(R.id.opcoes).performClick();
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(R.id.deletar));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        View empty = portfolio.findViewById(R.id.listaVaziaLayout);
        AppKoin.settle(() -> Investor.documents("investments").isEmpty() && empty.getVisibility() == View.VISIBLE);

        assertTrue(Investor.documents("investments").isEmpty());
        assertEquals(View.VISIBLE, empty.getVisibility());
        assertEquals(View.GONE, cards.getVisibility());
        assertMoney("0.00", ((TextView) portfolio.findViewById(R.id.patrimonioTotal)));
    }

    @Test
    public void aFreeUsersSecondInvestmentMeetsThePremiumLimit() {
        storeInvestment("Tesouro Selic", 800);
        ListInvestmentActivity portfolio = openPortfolio().get();
        RecyclerView cards = portfolio.findViewById(R.id.recycleView);
        AppKoin.settle(() -> cards.getAdapter() != null && cards.getAdapter().getItemCount() == 1);

        portfolio.findViewById(R.id.btn_add_investment).performClick();
        Intent next = shadowOf(portfolio).getNextStartedActivity();
        assertEquals(PremiumFeatureLimitActivity.class.getName(), next.getComponent().getClassName());
    }
}
