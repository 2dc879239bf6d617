package app.util2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.widget.EditText;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import app.settings.AppSettings;
import br.com.galdator.controller.R;
import br.com.lanvato.views.activities.SenhaAtividade;

/** The app lock when only the password is on: the lock screen opens, and the saved password unlocks it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class PasswordLockTest {

    @After
    public void tearDown() {
        AppSettings.hasPassword = false;
        AppSettings.fingerprintEnabled = false;
        FingerprintHelper.authInProgress = false;
    }

    @Test
    public void thePasswordLockOpensAndOnlyTheSavedPasswordUnlocksIt() {
        RuntimeEnvironment.getApplication().getSharedPreferences("App", Context.MODE_PRIVATE).edit()
                .putBoolean("temSenha", true).putString("senha", "4321").commit();
        AppSettings.hasPassword = true;
        AppSettings.fingerprintEnabled = false;
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();

        FingerprintHelper.launchAuthActivity(screen);

        ShadowActivity.IntentForResult started = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(SenhaAtividade.class.getName(), started.intent.getComponent().getClassName());
        assertEquals(143, started.requestCode);

        SenhaAtividade lock = Robolectric.buildActivity(SenhaAtividade.class, started.intent).setup().get();
        EditText password = lock.findViewById(R.id.senha);
        password.setText("4322");
        assertFalse(lock.isFinishing());
        password.setText("4321");
        assertTrue(lock.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(lock).getResultCode());
    }
}
