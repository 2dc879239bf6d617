package jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import br.com.galdator.controller.R;
import br.com.lanvato.views.activities.BackupAtividade;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/**
 * Backup: six taps on the title reveal the tools; the support code must be right before the
 * user's backups are looked up, and backup, restore and the duplicate fix each ask first.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BackupJobTest {

    private final Application context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        AppKoin.start(context);
        // As the app's start (LanvatoApp) does: the sign-in listener that the account checks use.
        app.user.UserManager.INSTANCE.startListening();
        context.getSharedPreferences("App", Context.MODE_PRIVATE).edit()
                .putString("email_usuario", "ana@example.com").putString("id_usuario", "u1").commit();
    }

    @After
    public void tearDown() {
        AppKoin.stop();
    }

    private static String message(Dialog dialog) {
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    @Test
    public void backupButtonsDoTheirWorkUpToTheSupportCodeCheck() {
        BackupAtividade screen = Robolectric.buildActivity(BackupAtividade.class,
                new Intent(context, BackupAtividade.class)).setup().get();
        View tools = screen.findViewById(R.id.layoutBackup);
        assertEquals(View.GONE, tools.getVisibility());
        for (int i = 0; i < 6; i++) screen.findViewById(R.id.layoutNavegacao).performClick();
        assertEquals(View.VISIBLE, tools.getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.layoutNavegacao).getVisibility());

        // A wrong support code does nothing.
        Dialog before = ShadowDialog.getLatestDialog();
        ((EditText) screen.findViewById(R.id.code)).setText("1234");
        screen.findViewById(R.id.buttonSendCode).performClick();
        // A wrong code returns at once (BackupAtividade.onClickSendCode), with nothing handed to other threads.
        AppKoin.settle(() -> true);
        assertSame(before, ShadowDialog.getLatestDialog());

        // The right one checks the sign-in; with no cloud sign-in yet, it asks for the password.
        ((EditText) screen.findViewById(R.id.code)).setText("admin123");
        screen.findViewById(R.id.buttonSendCode).performClick();
        AppKoin.settle(() -> ShadowDialog.getLatestDialog() != before);
        Dialog password = ShadowDialog.getLatestDialog();
        assertNotSame(before, password);
        assertTrue(password.isShowing());
        password.dismiss();

        screen.findViewById(R.id.backupSD).performClick();
        assertEquals(screen.getString(R.string.perguntar_backup), message(ShadowDialog.getLatestDialog()));
        ShadowDialog.getLatestDialog().dismiss();
        screen.findViewById(R.id.restaurarSD).performClick();
        assertEquals(screen.getString(R.string.pergunta_restore), message(ShadowDialog.getLatestDialog()));
        ShadowDialog.getLatestDialog().dismiss();
        screen.findViewById(R.id.buttonFixDuplicate).performClick();
        assertEquals(screen.getString(R.string.deseja_corrigir_duplicacao), message(ShadowDialog.getLatestDialog()));
    }
}
