package jobs;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Intent;
import android.widget.TextView;
import app.database2.CreditCardDatabase;
import app.database2.ExpenseTypeDao;
import app.model.Category;
import app.model.Wallet;
import br.com.galdator.controller.R;
import br.com.lanvato.views.activities.FormExpenseCardActivity;
import java.math.BigDecimal;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** A new card expense that names no card starts on the first active card that no bank integrates. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CardExpenseStartJobTest {

    private final Application context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        AppKoin.start(context);
        ExpenseTypeDao.getInstance(context).add(new Category("Compras"));
    }

    @After
    public void tearDown() {
        AppKoin.stop();
    }

    private void card(String name, int idSourceIntegration) {
        Wallet w = new Wallet();
        w.setNome(name);
        w.setLimite(new BigDecimal("1000"));
        w.setDiaVencimento(10);
        w.setDiaCorte(20);
        w.setIdSourceIntegration(idSourceIntegration);
        CreditCardDatabase.getInstance(context).insert(w);
    }

    @Test
    public void newCardExpenseSkipsTheIntegratedCard() {
        card("Nubank", 1);
        card("Visa", 0);
        FormExpenseCardActivity form = Robolectric.buildActivity(FormExpenseCardActivity.class,
                new Intent(context, FormExpenseCardActivity.class)).setup().get();
        TextView cardName = form.findViewById(R.id.tvCreditCardName);
        AppKoin.settle(() -> cardName.length() > 0);
        assertEquals("Visa", cardName.getText().toString());
    }
}
