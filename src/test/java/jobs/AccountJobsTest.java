package jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import app.database2.CapitalSqliteRepository;
import app.model.Account;
import br.com.galdator.controller.R;
import br.com.lanvato.views.activities.FormAccountActivity;
import java.math.BigDecimal;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Accounts: the account form saves a new account in the accounts table. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AccountJobsTest {

    private final Application context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        AppKoin.start(context);
    }

    @After
    public void tearDown() {
        AppKoin.stop();
    }

    @Test
    public void accountFormSavesANewAccount() {
        FormAccountActivity form = Robolectric.buildActivity(FormAccountActivity.class,
                new Intent(context, FormAccountActivity.class)).setup().get();
        ((EditText) form.findViewById(R.id.editName)).setText("Poupanca");
        form.onCalculated(new BigDecimal("320.50"));
        form.findViewById(R.id.btnActionSave).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        Account saved = CapitalSqliteRepository.getInstance(context).findOne("Poupanca");
        assertNotNull(saved);
        assertEquals(0, new BigDecimal("320.50").compareTo(saved.getSaldoInicial()));
        assertEquals("Po", saved.getSigla());
        assertTrue(form.isFinishing());
    }
}
