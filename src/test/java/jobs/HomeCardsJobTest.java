package jobs;

import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import app.database2.CreditCardDatabase;
import app.database2.ExpenseTypeDao;
import app.model.Category;
import app.model.Wallet;
import br.com.galdator.controller.R;
import br.com.lanvato.views.activities.FormExpenseCardActivity;
import br.com.lanvato.views.activities.MainActivity;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The home screen's dashboard cards show what the user entered through the app. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class HomeCardsJobTest {

    private final Application context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        AppKoin.start(context);
        ExpenseTypeDao.getInstance(context).add(new Category("Compras"));
        context.getSharedPreferences("App", android.content.Context.MODE_PRIVATE).edit().putBoolean("primeira", false).commit();
    }

    @After
    public void tearDown() {
        AppKoin.stop();
    }

    @Test
    public void cardExpenseShowsOnTheHomeScreensCreditCardCard() {
        Wallet w = new Wallet();
        w.setNome("Visa");
        w.setLimite(new BigDecimal("1000"));
        w.setDiaVencimento(10);
        w.setDiaCorte(20);
        CreditCardDatabase.getInstance(context).insert(w);
        FormExpenseCardActivity form = Robolectric.buildActivity(FormExpenseCardActivity.class,
                new Intent(context, FormExpenseCardActivity.class)).setup().get();
        AppKoin.settle(() -> ((TextView) form.findViewById(R.id.tvCategoryName)).length() > 0);
        form.onCalculated(new BigDecimal("120"));
        ((EditText) form.findViewById(R.id.edtDescription)).setText("Mercado");
        form.findViewById(R.id.btnActionSave).performClick();
        AppKoin.settle(form::isFinishing);

        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView cards = home.findViewById(R.id.rv_dashboard);
        AppKoin.settle(() -> cardTexts(cards).contains("Visa"));
        List<String> shown = cardTexts(cards);
        assertTrue(shown.toString(), shown.contains("Visa"));
        assertTrue(shown.toString(), shown.contains(context.getString(R.string.cartoes_de_credito)));
        assertTrue(shown.toString(), shown.stream().anyMatch(t -> t.replaceAll("\\D", "").equals("12000")));
    }

    /** The texts of every dashboard card, each scrolled into view. */
    static List<String> cardTexts(RecyclerView cards) {
        List<String> texts = new ArrayList<>();
        if (cards.getAdapter() == null) return texts;
        for (int i = 0; i < cards.getAdapter().getItemCount(); i++) {
            cards.scrollToPosition(i);
            org.robolectric.shadows.ShadowLooper.idleMainLooper();
            for (int c = 0; c < cards.getChildCount(); c++) collect(cards.getChildAt(c), texts);
        }
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView) {
            texts.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), texts);
        }
    }
}
