package jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.PopupMenu;
import android.widget.TextView;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import app.data.CurrencyUtils;
import app.export.InvestmentRepository;
import br.com.galdator.controller.R;
import br.com.lanvato.investimentos.view.activities.FormInvestmentTransactionActivity;
import br.com.lanvato.investimentos.view.activities.FormInvestmentYieldActivity;
import br.com.lanvato.investimentos.view.activities.ListInvestmentActivity;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;
import investment.Investment;
import java.math.BigDecimal;
import java.util.Date;
import java.util.List;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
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
    private ListInvestmentActivity portfolio;
    private String investmentId;

    @Before
    public void setUp() {
        AppKoin.start(context);
        // As LanvatoApp starts it: the screens' analytics log to the Facebook SDK too.
        com.facebook.FacebookSdk.sdkInitialize(context);
        Investor.signIn(context);
        Investment investment = new Investment();
        investment.setName("CDB Banco Beta");
        investment.setValue(1000);
        investment.setCategory_id("1");
        investment.setType_id("1");
        investment.setInitial_date(new Date());
        new InvestmentRepository(context).save(investment);
        AppKoin.settle(() -> !documents("investments").isEmpty());
        investmentId = documents("investments").get(0).getId();

        portfolio = Robolectric.buildActivity(ListInvestmentActivity.class).setup().get();
        AppKoin.settle(() -> cards().getChildCount() > 0);
    }

    @After
    public void tearDown() {
        Investor.signOut();
        AppKoin.stop();
    }

    private static List<DocumentSnapshot> documents(String collection) {
        return FirebaseFirestore.getInstance().collection(collection).get().getResult().getDocuments();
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
        cards().getChildAt(0).findViewById(R.id.opcoes).performClick();
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        menu.getMenu().performIdentifierAction(menuItem, 0);
        ShadowActivity.IntentForResult started = shadowOf(portfolio).getNextStartedActivityForResult();
        assertEquals(form.getName(), started.intent.getComponent().getClassName());
        assertEquals(requestCode, started.requestCode);
        return Robolectric.buildActivity(form, started.intent).setup().get();
    }

    private static final int[] DIGITS = {R.id.btn_0, R.id.btn_1, R.id.btn_2, R.id.btn_3, R.id.btn_4, R.id.btn_5,
            R.id.btn_6, R.id.btn_7, R.id.btn_8, R.id.btn_9};

    /** Taps the field, types the digits on the calculator that opens, and taps its equals key. */
    private static void type(FragmentActivity form, int field, String digits) {
        form.findViewById(field).performClick();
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

    /** Taps save and hands the form's result back to the portfolio, as the system does. */
    private void saveAndReturn(Activity form) {
        form.findViewById(R.id.fab).performClick();
        assertTrue(form.isFinishing());
        shadowOf(portfolio).receiveResult(new Intent(form.getIntent()), shadowOf(form).getResultCode(), shadowOf(form).getResultIntent());
    }

    @Test
    public void yieldFormSavesTheUpdateAndThePortfolioShowsTheNewTotal() {
        FormInvestmentYieldActivity form = openFromCard(R.id.addAtualizacao, FormInvestmentYieldActivity.class, 903);
        type(form, R.id.editValorAtualizacao, "1050");
        assertEquals(money("50"), ((TextView) form.findViewById(R.id.editValorRendimento)).getText().toString());
        saveAndReturn(form);
        // The portfolio adds the returned update to its card before it reloads anything.
        assertEquals(money("1050"), total());
        assertEquals(1, cards().getAdapter().getItemCount());

        AppKoin.settle(() -> !documents("investment_yields").isEmpty());
        List<DocumentSnapshot> yields = documents("investment_yields");
        assertEquals(1, yields.size());
        assertEquals(50.0, yields.get(0).getDouble("value"), 0.001);
        assertEquals(investmentId, yields.get(0).getString("investments_id"));
        assertEquals(money("1050"), total());
        assertEquals(money("1050"), cardValue());
    }

    @Test
    public void transactionFormSavesTheTransactionAndThePortfolioShowsTheNewTotal() {
        FormInvestmentTransactionActivity form = openFromCard(R.id.addTransacao, FormInvestmentTransactionActivity.class, 859);
        type(form, R.id.editValor, "200");
        saveAndReturn(form);
        assertEquals(money("1200"), total());
        assertEquals(1, cards().getAdapter().getItemCount());

        AppKoin.settle(() -> !documents("investment_transactions").isEmpty());
        List<DocumentSnapshot> transactions = documents("investment_transactions");
        assertEquals(1, transactions.size());
        assertEquals(200.0, transactions.get(0).getDouble("value"), 0.001);
        assertEquals(investmentId, transactions.get(0).getString("investments_id"));
        assertEquals(money("1200"), total());
        assertEquals(money("1200"), cardValue());
    }

    @Test
    public void yieldFormWithoutAValueSavesNothing() {
        FormInvestmentYieldActivity form = openFromCard(R.id.addAtualizacao, FormInvestmentYieldActivity.class, 903);
        form.findViewById(R.id.fab).performClick();

        assertEquals(context.getString(R.string.todos_campos_requerido), ShadowToast.getTextOfLatestToast());
        assertFalse(form.isFinishing());
        assertTrue(documents("investment_yields").isEmpty());
    }
}
