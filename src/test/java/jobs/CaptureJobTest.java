package jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Process;
import android.service.notification.StatusBarNotification;
import android.widget.ListView;
import androidx.appcompat.app.AlertDialog;
import app.database2.SmsExpenseDao;
import app.settings.AppSettings;
import br.com.galdator.controller.R;
import br.com.lanvato.models.SmsTransaction;
import br.com.lanvato.services.NotificationManagerService;
import br.com.lanvato.services.SmsBroadcastReceiver;
import br.com.lanvato.views.activities.FormExpenseActivity;
import android.os.Looper;
import android.widget.EditText;
import br.com.lanvato.views.activities.MainActivity;
import br.com.lanvato.views.activities.OpcaoSMSAtividade;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.gson.JsonObject;
import java.io.ByteArrayOutputStream;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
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
import org.robolectric.shadows.ShadowDialog;
import standin.server.StandInServer;
import standin.server.Store;

/**
 * Capture: a bank SMS, or the notification of an SMS app, becomes a pending expense (the SMS
 * store) with a notification; its options dialog books it (the expense form, through the home
 * screen) or ignores it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CaptureJobTest {

    private static final String SMS = "SAFRA: Compra - PADARIA CENTRAL - valor R$ 12,34 em 10/05/2024";

    private final Application context = RuntimeEnvironment.getApplication();
    private Store.User user;

    @Before
    public void setUp() {
        AppKoin.start(context);
        StandInServer server = AppKoin.server();
        user = server.store().create("ana@example.com", "Ana", "segredo123");
        // The current sign-in (LoginSessionSaver) writes the user's id and token.
        context.getSharedPreferences("App", Context.MODE_PRIVATE).edit()
                .putBoolean("primeira", false)
                .putString("token_v3_usuario", server.store().issueTokens(user, null)[0])
                .putString("id_usuario", user.id)
                .commit();
        FirebaseRemoteConfig.getInstance().setDefaultsAsync(R.xml.remote_config_defaults);
        AppSettings.loadSettings(context);
    }

    @After
    public void tearDown() {
        AppKoin.stop();
    }

    private List<SmsTransaction> pending() {
        Calendar from = Calendar.getInstance();
        from.set(2000, Calendar.JANUARY, 1, 0, 0, 0);
        Calendar to = Calendar.getInstance();
        to.set(2100, Calendar.DECEMBER, 31, 23, 59, 59);
        return SmsExpenseDao.getInstance(context).findByRange(from, to);
    }

    private Notification posted() {
        List<Notification> all = shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
        return all.isEmpty() ? null : all.get(all.size() - 1);
    }

    /** Opens the notification's options screen and picks an item of its dialog. */
    private OpcaoSMSAtividade choose(Notification notification, int item) {
        Intent options = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(OpcaoSMSAtividade.class.getName(), options.getComponent().getClassName());
        OpcaoSMSAtividade screen = Robolectric.buildActivity(OpcaoSMSAtividade.class, options).setup().get();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ListView list = dialog.getListView();
        assertEquals(3, list.getAdapter().getCount());
        list.performItemClick(null, item, item);
        return screen;
    }

    @Test
    public void notificationOfAnSmsAppBecomesAPendingExpenseThatTheUserIgnores() {
        postSms(SMS, 7);

        assertEquals(1, pending().size());
        assertEquals("PADARIA CENTRAL", pending().get(0).getDescricao());
        Notification offer = posted();
        assertNotNull(offer);

        OpcaoSMSAtividade screen = choose(offer, 2);
        assertTrue(screen.isFinishing());
        assertEquals(0, pending().size());
    }

    @Test
    public void pendingExpenseKeepsTheSmsAmountInCents() {
        postSms(SMS, 8);

        assertEquals(new BigDecimal("12.34"), pending().get(0).getValor());
    }

    /** Posts the notification of an SMS app that shows the text. */
    private void postSms(String text, int id) {
        Bundle extras = new Bundle();
        extras.putCharSequence(Notification.EXTRA_TEXT, text);
        Notification sms = new Notification.Builder(context, "sms").setSmallIcon(R.drawable.ic_cash_usd_white_24dp)
                .addExtras(extras).build();
        Robolectric.setupService(NotificationManagerService.class).onNotificationPosted(new StatusBarNotification(
                "com.google.android.apps.messaging", "com.google.android.apps.messaging", id, null, Process.myUid(), 0,
                sms, Process.myUserHandle(), null, System.currentTimeMillis()));
    }

    @Test
    public void pendingExpenseKeepsTheThousandsOfAnAmountWithAThousandsDot() {
        postSms("Santander: compra de R$ 1.234,56 aprovada em 10/05/2024 as 10:30 PADARIA CENTRAL.", 9);

        assertEquals(new BigDecimal("1234.56"), pending().get(0).getValor());
    }

    @Test
    public void pendingBradescoExpenseKeepsTheStoreNameWhole() {
        postSms("Bradesco Cartoes: compra aprovada no cartao final 1234 de R$ 25,00 em 10/05/2024 NO(A) Padaria da Cidade", 10);

        assertEquals("Padaria da Cidade", pending().get(0).getDescricao());
    }

    @Test
    public void smsDatedWithAOneDigitDayBecomesAPendingExpenseOfThatDay() {
        postSms(SMS.replace("10/05/2024", "5/05/2024"), 9);

        assertEquals(1, pending().size());
        Calendar day = Calendar.getInstance();
        day.setTime(pending().get(0).getData());
        assertEquals(5, day.get(Calendar.DAY_OF_MONTH));
    }

    @Test
    public void hdfcSmsWithADayFirstDateBecomesAPendingExpenseOfThatDay() {
        postSms("HDFC Bank: Rs 500,00 debited on 15-03-24 at PADARIA CENTRAL Avl bal: Rs 1000,00", 11);

        assertEquals(1, pending().size());
        Calendar day = Calendar.getInstance();
        day.setTime(pending().get(0).getData());
        assertEquals(15, day.get(Calendar.DAY_OF_MONTH));
        assertEquals(Calendar.MARCH, day.get(Calendar.MONTH));
        assertEquals(2024, day.get(Calendar.YEAR));
    }

    @Test
    public void bankSmsBecomesAPendingExpenseThatTheUserBooks() throws Exception {
        // The server knows the description from an earlier expense, so it suggests that category.
        JsonObject earlier = new JsonObject();
        earlier.addProperty("id", 31);
        earlier.addProperty("descricao", "PADARIA CENTRAL");
        earlier.addProperty("tipoDespesaId", 5);
        user.rows("despesas").add(earlier);

        Intent received = new Intent("android.provider.Telephony.SMS_RECEIVED");
        received.putExtra("pdus", new Object[]{pdu("27888", SMS)});
        received.putExtra("format", "3gpp");
        new SmsBroadcastReceiver().onReceive(context, received);
        AppKoin.settle(() -> posted() != null);

        assertEquals(1, pending().size());
        Notification offer = posted();
        assertNotNull("the SMS is offered for booking", offer);
        Intent options = shadowOf(offer.contentIntent).getSavedIntent();
        assertEquals(5, options.getIntExtra("br.com.lanvato.utils.LanvatoIntent.tipoDespesaIdWeb", 0));

        OpcaoSMSAtividade screen = choose(offer, 0);
        Intent book = shadowOf(screen).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), book.getComponent().getClassName());
        assertEquals(6, book.getIntExtra("path", 0));
        assertEquals(SMS, book.getStringExtra("br.com.lanvato.utils.LanvatoIntent.importarSms"));

        // The home screen opens the expense form with the SMS's expense filled in.
        MainActivity home = Robolectric.buildActivity(MainActivity.class, book).setup().get();
        Intent form = shadowOf(home).getNextStartedActivity();
        assertEquals(FormExpenseActivity.class.getName(), form.getComponent().getClassName());
        FormExpenseActivity expense = Robolectric.buildActivity(FormExpenseActivity.class, form).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("PADARIA CENTRAL", ((EditText) expense.findViewById(R.id.edtDescription)).getText().toString());
    }

    @Test
    public void bankSmsInTwoPartsBecomesOnePendingExpense() {
        Intent received = new Intent("android.provider.Telephony.SMS_RECEIVED");
        received.putExtra("pdus", new Object[]{pdu("27888", SMS.substring(0, 31)), pdu("27888", SMS.substring(31))});
        received.putExtra("format", "3gpp");
        new SmsBroadcastReceiver().onReceive(context, received);
        AppKoin.settle(() -> posted() != null);

        assertEquals(1, pending().size());
        assertEquals("PADARIA CENTRAL", pending().get(0).getDescricao());
    }

    /** A GSM SMS-DELIVER PDU of the text (UCS-2) from the given short number. */
    private static byte[] pdu(String from, String text) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(0x00); // no SMSC
        out.write(0x04); // SMS-DELIVER
        out.write(from.length());
        out.write(0x81);
        String digits = from.length() % 2 == 0 ? from : from + "F";
        for (int i = 0; i < digits.length(); i += 2) {
            out.write(Integer.parseInt("" + digits.charAt(i + 1) + digits.charAt(i), 16));
        }
        out.write(0x00); // protocol
        out.write(0x08); // UCS-2
        byte[] stamp = {0x42, 0x50, 0x01, 0x21, 0x00, 0x00, 0x00}; // 2024-05-10 12:00:00
        out.write(stamp, 0, stamp.length);
        byte[] body = text.getBytes(StandardCharsets.UTF_16BE);
        out.write(body.length);
        out.write(body, 0, body.length);
        return out.toByteArray();
    }
}
