/*
 * Watches every posted status bar notification and keeps those from SMS apps (as decided with
 * remote config) or from a package listed in NotificationSource. It turns their text into a new
 * notification that offers to record the amount as a debit or credit expense. onNotificationPosted
 * reads the text extras and applies a 5-second throttle kept in the lastNotificationTime
 * preference. It then passes the text to the SmsTransaction parser for that source and calls one
 * of the show methods. Each show method wraps a bundle in MainActivity pending intents whose path
 * extra is 6 for the debit action and 7 for credit, posts the notification and refreshes the
 * throttle timestamp. preferences and session are only set in onCreate, which must run first.
 */
package br.com.lanvato.services;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import app.database2.SmsExpenseDao;
import notification.IntentBuilder;
import app.repository.SettingsDao;
import app.util2.AnalyticsTracker;
import app.util2.SmsPackages;
import app.util2.StringUtils;

import br.com.galdator.controller.R;
import br.com.lanvato.models.SmsTransaction;
import br.com.lanvato.views.activities.MainActivity;
import br.com.lanvato.views.activities.OpcaoSMSAtividade;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import java.util.Random;

import kotlin.Lazy;

import org.jetbrains.annotations.NotNull;
import org.koin.java.KoinJavaComponent;

public class NotificationManagerService extends NotificationListenerService {

    /**
     * Default shared preferences, holding the throttle timestamp, the default-tap setting and the
     * per-id shown flags.
     */
    private SharedPreferences preferences;

    /**
     * Resolved lazily through Koin on the first getValue() in onNotificationPosted, where it
     * decides which packages count as SMS apps.
     */
    private Lazy<FirebaseRemoteConfig> remoteConfig =
            KoinJavaComponent.inject(FirebaseRemoteConfig.class);

    /**
     * Stores parsed SMS transactions; its current record's id seeds the id of the next parse and
     * the idSms value in the SMS bundle.
     */
    private SettingsDao session;

    private static Bundle buildExpenseBundle(String descricao, double valor, int id) {
        // Callers post the notification under the same id they put here, so the extras name the
        // notification that was shown.
        Bundle bundle = new Bundle();
        bundle.putInt("br.com.lanvato.utils.LanvatoIntent.notificationId", id);
        bundle.putString("br.com.lanvato.utils.LanvatoIntent.descricao", descricao);
        bundle.putDouble("br.com.lanvato.utils.LanvatoIntent.valor", valor);
        return bundle;
    }

    private static Bundle buildSmsBundle(String msg, int sessionId, @NotNull SmsTransaction sms) {
        // notificationId is the transaction's own id, which showExpenseNotification also passes to
        // notify; idSms is the current record id passed in separately.
        Bundle bundle = new Bundle();
        bundle.putString("br.com.lanvato.utils.LanvatoIntent.importarSms", msg);
        bundle.putInt("br.com.lanvato.utils.LanvatoIntent.idSms", sessionId);
        bundle.putInt("br.com.lanvato.utils.LanvatoIntent.notificationId", sms.getIdSms());
        bundle.putSerializable("br.com.lanvato.utils.LanvatoIntent.despesaSMS", sms);
        return bundle;
    }

    private void showExpenseNotification(SmsTransaction sms, String sms2) {
        if (sms == null) {
            return;
        }

        // Saved before findCurrent() is read, so the id put in the bundle reflects this save. The
        // save stays even if a later step throws.
        session.save(sms);
        Bundle bundle = buildSmsBundle(sms2, session.findCurrent().getId(), sms);
        // NO_HISTORY keeps the chooser activity out of the back stack once the user leaves it.
        Intent intent2 = new Intent(this, OpcaoSMSAtividade.class);
        intent2.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        intent2.putExtras(bundle);
        // Each pending intent gets its own random request code. The two MainActivity intents
        // differ only in extras, which Intent matching ignores, so a shared code would merge them
        // into one PendingIntent carrying the last extras.
        PendingIntent pendingIntent = getActivityPendingIntent(this, intent2, nextNotificationId());
        PendingIntent pendingIntent1 = createPendingIntent(this, bundle, 6, nextNotificationId());
        PendingIntent pendingIntent2 = createPendingIntent(this, bundle, 7, nextNotificationId());
        NotificationCompat.Builder builder = IntentBuilder
                .createNotificationBuilder(this, "lanvato_channel_expense")
                .setContentTitle(getString(R.string.app_lanvato) + " - " + getString(R.string.transacao_para_cadastrar, getString(R.string.despesa)))
                .setContentText(sms.getDescricao() + " - R$" + sms.getValor())
                .setSmallIcon(R.drawable.ic_cash_usd_white_24dp)
                .setColor(ContextCompat.getColor(this, R.color.vermelho500))
                .setContentIntent(pendingIntent).addAction(R.drawable.ic_action_debit_white, getString(R.string.debito), pendingIntent1)
                .addAction(R.drawable.ic_action_card_white, getString(R.string.credito), pendingIntent2).setSound(getNotificationSound(this))
                .setAutoCancel(true)
                .setPriority(NotificationCompat.PRIORITY_MAX);
        // default tap action: 1 = debit, 2 = credit
        String item = preferences.getString("leitura_notificacao_padrao", "0");
        // A non-numeric stored value makes parseInt throw, and the exception reaches the catch in
        // onNotificationPosted after the transaction was already saved. Any value other than 1 or
        // 2 keeps the chooser activity as the tap target.
        int valorInt = Integer.parseInt((item != null) ? item : "0");
        if (valorInt == 1) {
            builder.setContentIntent(pendingIntent1);
        }
        if (valorInt == 2) {
            builder.setContentIntent(pendingIntent2);
        }
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        if (notificationManager != null) {
            // Posting under the transaction id means a later notification with the same id
            // replaces this one.
            notificationManager.notify(sms.getIdSms(), builder.build());
            // Written only when a notification was actually posted; the throttle in
            // onNotificationPosted measures its window from this value.
            saveLastNotificationTime();
        }
    }

    private static Intent createMainIntent(Context context, Bundle bundle) {
        Intent intent = new Intent(context, MainActivity.class);
        // NEW_TASK with CLEAR_TASK starts MainActivity at the root of a fresh task, discarding
        // whatever that task held.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.putExtras(bundle);
        return intent;
    }

    private static Intent createMainIntentWithPath(Context context, Bundle bundle, int path) {
        // Copying before adding path leaves the caller's bundle untouched, so one bundle can feed
        // both the debit and the credit intent.
        Bundle b = new Bundle(bundle);
        b.putInt("path", path);
        Intent i = createMainIntent(context, b);
        return i;
    }

    private static PendingIntent createPendingIntent(Context context, Bundle bundle, int path, int requestCode) {
        return getActivityPendingIntent(context, createMainIntentWithPath(context, bundle, path), requestCode);
    }

    private static Uri getNotificationSound(Context context) {
        try {
            // The URI points at the packaged raw sound by resource id; if building it throws, the
            // system default notification sound is used instead.
            return Uri.parse("android.resource://" + context.getPackageName() + "/" + R.raw.lanvato_notificacao);
        } catch (Exception e) {
            return RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        }
    }

    private void saveLastNotificationTime() {
        // apply() writes to disk asynchronously, but this SharedPreferences instance sees the new
        // value at once, so the throttle check reads it immediately.
        preferences.edit().putLong(
                "lastNotificationTime", System.currentTimeMillis()).apply();
    }

    /**
     * attrs becomes the title label, titulo the text and valor_formatado a digits-only amount in
     * cents: "123456" gives 1234.56. An empty or non-numeric string makes parseDouble throw.
     */
    public void showParsedImportNotification(String attrs, String titulo, String valor_formatado) {
        double v = Double.parseDouble(valor_formatado) / 100.0;
        int idNote = nextNotificationId();
        Bundle bundle = buildExpenseBundle(titulo, v, idNote);
        PendingIntent d = createPendingIntent(this, bundle, 6, nextNotificationId());
        PendingIntent c = createPendingIntent(this, bundle, 7, nextNotificationId());
        // Tapping the body defaults to the credit intent c (path 7); the check below switches one
        // label to debit.
        NotificationCompat.Builder b = IntentBuilder
                .createNotificationBuilder(this, "lanvato_channel_expense")
                .setContentTitle("Importar " + attrs)
                .setContentText(titulo + " - R$" + StringUtils.formatNumber(v))
                .setSmallIcon(R.drawable.ic_cash_usd_white_24dp)
                .setColor(ContextCompat.getColor(this, R.color.primary_color))
                .setContentIntent(c)
                .addAction(R.drawable.ic_action_debit_white, getString(R.string.debito), d)
                .addAction(R.drawable.ic_action_card_white, getString(R.string.credito), c).setSound(getNotificationSound(this))
                .setAutoCancel(true)
                .setPriority(NotificationCompat.PRIORITY_MAX);
        // For this one label the body tap becomes the debit intent; every other label keeps
        // credit.
        if (attrs.equals("Neon")) {
            b.setContentIntent(d);
        }
        NotificationManager n = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        if (n != null) {
            n.notify(idNote, b.build());
            saveLastNotificationTime();
        }
    }

    /**
     * key is a NotificationSource key shown in the title. sms must carry a non-null value, because
     * getValor().doubleValue() is called on it.
     */
    public void showBankImportNotification(String key, SmsTransaction sms) {
        int idNote = nextNotificationId();
        Bundle bundle = buildExpenseBundle(sms.getDescricao(), sms.getValor().doubleValue(), idNote);
        PendingIntent d = createPendingIntent(this, bundle, 6, nextNotificationId());
        PendingIntent c = createPendingIntent(this, bundle, 7, nextNotificationId());
        NotificationCompat.Builder b = IntentBuilder
                .createNotificationBuilder(this, "lanvato_channel_expense")
                .setContentTitle("importar " + key)
                .setContentText(sms.getDescricao() + " - R$" + StringUtils.formatNumber(sms.getValor().doubleValue()))
                .setSmallIcon(R.drawable.ic_cash_usd_white_24dp)
                .setColor(ContextCompat.getColor(this, R.color.primary_color))
                .setContentIntent(c)
                .addAction(R.drawable.ic_action_debit_white, getString(R.string.debito), d)
                .addAction(R.drawable.ic_action_card_white, getString(R.string.credito), c).setSound(getNotificationSound(this))
                .setAutoCancel(true)
                .setPriority(NotificationCompat.PRIORITY_MAX);
        // Switches the body tap to debit only when key equals this literal exactly; equals is
        // case-sensitive.
        if (key.equals("Neon")) {
            b.setContentIntent(d);
        }
        NotificationManager n = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        if (n != null) {
            n.notify(idNote, b.build());
            saveLastNotificationTime();
        }
    }

    /**
     * The only show method whose body tap defaults to debit (d), with no label check; jsonobject
     * is used as plain description text.
     */
    public void showImportNotification(String bankName, String jsonobject, double v) {
        int idNote = nextNotificationId();
        Bundle bundle = buildExpenseBundle(jsonobject, v, idNote);
        PendingIntent d = createPendingIntent(this, bundle, 6, nextNotificationId());
        PendingIntent c = createPendingIntent(this, bundle, 7, nextNotificationId());
        NotificationCompat.Builder b = IntentBuilder
                .createNotificationBuilder(this, "lanvato_channel_expense")
                .setContentTitle("Importar " + bankName)
                .setContentText(jsonobject + " - R$" + StringUtils.formatNumber(v))
                .setSmallIcon(R.drawable.ic_cash_usd_white_24dp)
                .setColor(ContextCompat.getColor(this, R.color.primary_color))
                .setContentIntent(d)
                .addAction(R.drawable.ic_action_debit_white, getString(R.string.debito), d)
                .addAction(R.drawable.ic_action_card_white, getString(R.string.credito), c).setSound(getNotificationSound(this))
                .setAutoCancel(true)
                .setPriority(NotificationCompat.PRIORITY_MAX);
        NotificationManager n = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        if (n != null) {
            n.notify(idNote, b.build());
            saveLastNotificationTime();
        }
    }

    /**
     * notificationId comes from the posted notification, so reposts of it share one shown id and
     * one shown flag.
     */
    public void showNubankNotification(int notificationId, String description, double amount) {
        Bundle bundle = buildExpenseBundle(description, amount, notificationId);
        PendingIntent d = createPendingIntent(this, bundle, 6, nextNotificationId());
        PendingIntent c = createPendingIntent(this, bundle, 7, nextNotificationId());
        NotificationCompat.Builder b = IntentBuilder
                .createNotificationBuilder(this, "lanvato_channel_expense")
                .setContentTitle("Importar Nubank")
                .setContentText(description + " - R$" + StringUtils.formatNumber(amount))
                .setSmallIcon(R.drawable.ic_cash_usd_white_24dp)
                .setColor(ContextCompat.getColor(this, R.color.primary_color))
                .setContentIntent(c)
                .addAction(R.drawable.ic_action_debit_white, getString(R.string.debito), d)
                .addAction(R.drawable.ic_action_card_white, getString(R.string.credito), c).setSound(getNotificationSound(this))
                .setAutoCancel(true)
                .setPriority(NotificationCompat.PRIORITY_MAX);
        NotificationManager n = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        if (n != null) {
            // each Nubank notification id is shown only once
            final String key = "Nubank" + notificationId;
            // The key is the literal prefix followed by the id, so id 42 has its own key. The flag
            // defaults to true, so an unseen id is shown; it is then set false and persists across
            // restarts.
            if (this.preferences.getBoolean(key, true)) {
                n.notify(notificationId, b.build());
                SharedPreferences.Editor e = this.preferences.edit();
                e.putBoolean(key, false);
                e.apply();
                saveLastNotificationTime();
            }
        }
    }

    /**
     * Same layout as showImportNotification, but with a fixed title and credit as the body tap.
     */
    public void showSantanderNotification(String s, double valor) {
        int idNote = nextNotificationId();
        Bundle bundle = buildExpenseBundle(s, valor, idNote);
        PendingIntent d = createPendingIntent(this, bundle, 6, nextNotificationId());
        PendingIntent c = createPendingIntent(this, bundle, 7, nextNotificationId());
        NotificationCompat.Builder b = IntentBuilder
                .createNotificationBuilder(this, "lanvato_channel_expense")
                .setContentTitle("Importar Santander")
                .setContentText(s + " - R$" + StringUtils.formatNumber(valor))
                .setSmallIcon(R.drawable.ic_cash_usd_white_24dp)
                .setColor(ContextCompat.getColor(this, R.color.primary_color))
                .setContentIntent(c)
                .addAction(R.drawable.ic_action_debit_white, getString(R.string.debito), d)
                .addAction(R.drawable.ic_action_card_white, getString(R.string.credito), c).setSound(getNotificationSound(this))
                .setAutoCancel(true)
                .setPriority(NotificationCompat.PRIORITY_MAX);
        NotificationManager n = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        if (n != null) {
            n.notify(idNote, b.build());
            saveLastNotificationTime();
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Both fields are assigned only here, so every show method and onNotificationPosted rely
        // on onCreate having run.
        preferences = PreferenceManager.getDefaultSharedPreferences(this);
        session = SmsExpenseDao.getInstance(this);
    }

    @Override
    public void onNotificationPosted(StatusBarNotification n) {
        // Declared outside the try so the catch can log whatever text was read; it stays empty if
        // the failure comes before the extras are read.
        String text = "";
        try {
            String pack = n.getPackageName();
            // p marks apps that count as SMS apps under remote config; the loop then takes the
            // first enum source whose package name is exactly equal.
            boolean p = SmsPackages.isSmsPackage(pack, remoteConfig.getValue());
            NotificationSource postingSource = null;

            for (NotificationSource source : NotificationSource.values()) {
                if (source.getPackageName().equals(pack)) {
                    postingSource = source;
                    break;
                }
            }

            // Anything that is neither an SMS app nor a listed source is dropped before the
            // throttle, so it never touches the timestamp.
            if (!(p || postingSource != null)) return;

            // ignore notifications arriving within 5 seconds of the last one
            final long lastNotificationTime = preferences.getLong("lastNotificationTime", 0);
            // Integer division floors the result: 4999 ms gives 4 and is dropped, while 5000 ms
            // gives 5 and passes. A stored 0 means there was no earlier notification, so the first
            // one always passes.
            final long secondsSinceLastNotification = (System.currentTimeMillis() - lastNotificationTime) / 1000;

            if (lastNotificationTime > 0 && secondsSinceLastNotification < 5) {
                // Each dropped notification restarts the window, so a burst spaced under 5 seconds
                // apart keeps being dropped until a 5-second gap appears.
                saveLastNotificationTime();
                return;
            }

            Bundle notificationData = NotificationCompat.getExtras(n.getNotification());
            // Missing extras become an empty bundle, so the reads below yield nulls instead of
            // throwing.
            if (notificationData == null) {
                notificationData = new Bundle();
            }
            // These keys are the platform's Notification.EXTRA_TEXT, EXTRA_SUB_TEXT and
            // EXTRA_BIG_TEXT.
            CharSequence source = notificationData.getCharSequence("android.text", null);
            text = "";
            if (source != null) {
                text = source.toString();
            }
            CharSequence sub = notificationData.getCharSequence("android.subText", null);
            String subtext = "";
            if (sub != null) {
                subtext = sub.toString();
            }
            CharSequence bigBodyText = notificationData.getCharSequence("android.bigText", null);
            String bigText = "";
            if (bigBodyText != null) {
                bigText = bigBodyText.toString();
            }
            // use the first of text, subtext and big text that contains an amount
            String smsNotification = text;
            if (!smsNotification.contains("$")) {
                smsNotification = subtext;
                // If none of the three contains "$", the big text is used anyway, even when it is
                // empty.
                if (!smsNotification.contains("$"))
                    smsNotification = bigText;
            }
            if (p) {
                // Parsed SMS are numbered one past the current record's id; a current id of 10
                // gives 11.
                int nextId = session.findCurrent().getId() + 1;
                SmsTransaction sms = SmsTransaction.processaSMS(smsNotification, nextId);
                // Falls back to the plain text alone, and the text passed on is switched to match,
                // so the chooser receives the string that parsed.
                if (sms == null) {
                    sms = SmsTransaction.processaSMS(text, nextId);
                    smsNotification = text;
                }
                if (sms != null) {
                    showExpenseNotification(sms, smsNotification);
                }
                // SMS apps return here whatever the parse gives, so they never reach the source
                // branches below.
                return;
            }
            if (NotificationSource.DIGIO.getPackageName().equals(pack)) {
                // The amount runs from the "$" to two characters past the next comma, keeping only
                // digits: "$ 1.234,56" gives "123456". If there is no "$", indexOf gives -1,
                // substring throws and control ends in the catch. The description starts 6
                // characters after its marker, or at index 5 if the marker is absent.
                int valor = smsNotification.indexOf("$");
                String a = smsNotification.substring(smsNotification.indexOf("Estab.") + 6).trim();
                String decodeValor = smsNotification.substring(valor, smsNotification.indexOf(",", valor) + 3).replaceAll("[^0-9]", "");
                showParsedImportNotification("Digio", a, decodeValor);
                return;
            }
            if (NotificationSource.NUBANK.getPackageName().equals(pack)) {
                // The posted notification's id, made non-negative, is both the parse id and the
                // shown id; Math.abs leaves Integer.MIN_VALUE negative.
                SmsTransaction trans = SmsTransaction.processarRegistroNubank(smsNotification, Math.abs(n.getId()));
                if (trans != null) {
                    showNubankNotification(Math.abs(n.getId()), trans.getDescricao(), trans.getValor().doubleValue());
                }
                return;
            }
            if (NotificationSource.NEON.getPackageName().equals(pack)) {
                // Uses the same amount extraction as above; the description is everything after
                // the " em " marker, or from index 3 if the marker is missing.
                int valorIndice = smsNotification.indexOf("$");
                String empresa = smsNotification.substring(smsNotification.indexOf(" em ") + 4);
                String valorStr = smsNotification.substring(valorIndice, smsNotification.indexOf(",", valorIndice) + 3).replaceAll("[^0-9]", "");
                showParsedImportNotification("Neon", empresa, valorStr);
                return;
            }
            if (NotificationSource.WAY.getPackageName().equals(pack)) {
                // Only the parsed description and value are used; showSantanderNotification draws
                // a random id of its own.
                SmsTransaction sms = SmsTransaction.processarRegistroBancoSantander(smsNotification, Math.abs(n.getId()));
                if (sms != null) {
                    showSantanderNotification(sms.getDescricao(), sms.getValor().doubleValue());
                }
                return;
            }
            if (NotificationSource.INTER.getPackageName().equals(pack)) {
                SmsTransaction trans = SmsTransaction.processarRegistroBancoInter(smsNotification, Math.abs(n.getId()));
                if (trans != null) {
                    showImportNotification("Inter", trans.getDescricao(), trans.getValor().doubleValue());
                }
                return;
            }
            if (NotificationSource.BB.getPackageName().equals(pack)) {
                // Each branch from here on passes the enum key as the title label, together with
                // the whole parsed transaction.
                SmsTransaction result = SmsTransaction.processarRegistroBancoBrasil(smsNotification, Math.abs(n.getId()));
                if (result != null) {
                    showBankImportNotification(NotificationSource.BB.getKey(), result);
                }
                return;
            }
            if(NotificationSource.SAMSUNG_PAY.getPackageName().equals(pack)){
                SmsTransaction result = SmsTransaction.processarRegistroSamsumgPay(smsNotification, Math.abs(n.getId()));
                if(result != null){
                    showBankImportNotification(NotificationSource.SAMSUNG_PAY.getKey(), result);
                }
                return;
            }
            if(NotificationSource.SICOOB.getPackageName().equals(pack)){
                SmsTransaction result = SmsTransaction.processarRegistroSicoob(smsNotification, Math.abs(n.getId()));
                if(result != null){
                    showBankImportNotification(NotificationSource.SICOOB.getKey(), result);
                }
                return;
            }
            if(NotificationSource.TRIGG.getPackageName().equals(pack)){
                SmsTransaction result = SmsTransaction.processarRegistroTrigg(smsNotification, Math.abs(n.getId()));
                if(result != null){
                    showBankImportNotification(NotificationSource.TRIGG.getKey(), result);
                }
                return;
            }
            if(NotificationSource.NEXT.getPackageName().equals(pack)){
                SmsTransaction result = SmsTransaction.processarRegistroNext(smsNotification, Math.abs(n.getId()));
                if(result != null){
                    showBankImportNotification(NotificationSource.NEXT.getKey(), result);
                }
                return;
            }
            // Only sources without a dedicated branch reach this point, which means the last two
            // enum constants as listed. postingSource is non-null here, because SMS apps already
            // returned and unmatched packages were dropped earlier.
            SmsTransaction result = SmsTransaction.processarRegistroPushGenerico(smsNotification, Math.abs(n.getId()));
            if(result != null){
                showBankImportNotification(postingSource.getKey(), result);
            }
        } catch (Exception e) {
            // Any parse or posting failure ends here and is logged as the message plus the text
            // that was read. Nothing is retried, and earlier saves stay.
            AnalyticsTracker client = AnalyticsTracker.getInstance(this);
            client.logEvent(e.getMessage() + " - " + text);
        }
    }

    private static PendingIntent getActivityPendingIntent(Context context, Intent intent, int requestId) {
        // FLAG_IMMUTABLE stops the receiving side from altering the intent, and newer Android
        // versions require a mutability flag. UPDATE_CURRENT swaps in fresh extras when an equal
        // PendingIntent already exists.
        return PendingIntent.getActivity(context, requestId, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    public int nextNotificationId() {
        // Draws from a fresh Random on each call, so ids are unrelated between calls and can
        // repeat by chance. Math.abs leaves Integer.MIN_VALUE negative.
        return Math.abs(new Random().nextInt());
    }

    /**
     * key labels a source in notification titles and in the generic path; packageName is compared
     * exactly with the posting app's package.
     */
    public enum NotificationSource {
        DIGIO("digio", "br.com.digio"),
        NUBANK("nubank", "com.nu.production"),
        NEON("neon", "br.com.neon"),
        WAY("way", "br.com.santander.way"),
        INTER("inter", "br.com.intermedium"),
        BB("BB", "br.com.bb.android"),
        SAMSUNG_PAY("spay", "com.samsung.android.spay"),
        SICOOB("sicoob", "tivit.com.cabal.sicoob.cp"),
        TRIGG("trigg", "com.trigg.triggcc"),
        NEXT("next", "br.com.bradesco.next"),
        C6BANK("c6bank", "com.c6bank.app"),
        FLASH("flash", "br.com.flashapp");

        private final String key;
        private final String packageName;

        NotificationSource(String key, String packageName) {
            this.key = key;
            this.packageName = packageName;
        }

        public String getKey() {
            return key;
        }

        public String getPackageName() {
            return packageName;
        }
    }
}
