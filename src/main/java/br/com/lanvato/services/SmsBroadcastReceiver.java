/*
 * Turns an incoming SMS into an expense prompt. onReceive stops early unless SMS reading is
 * enabled and a user id and token are stored; processSms then joins the message parts, falls back
 * to the newest inbox row when no part gave text, and parses the text into an SmsTransaction. When
 * the device is online it asks the server for a category id, and both the response listener and
 * errorListener end in showSmsNotification; when offline it shows the notification at once.
 * showSmsNotification saves the record, builds debit, card and options intents from the shared
 * fields and posts a notification keyed by smsId.
 */
package br.com.lanvato.services;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import androidx.core.app.NotificationCompat;
import android.telephony.SmsMessage;
import android.util.Log;

import br.com.galdator.controller.R;
import app.database2.ExpenseTypeDao;
import app.database2.SmsExpenseDao;
import app.repository.SettingsDao;
import app.state.ColorPalette;
import br.com.lanvato.models.SmsTransaction;
import br.com.lanvato.sync.DespesaCategorizacaoRequest;
import util.keys.ConnectionChecker;
import br.com.lanvato.views.activities.FormExpenseActivity;
import br.com.lanvato.views.activities.FormExpenseCardActivity;
import br.com.lanvato.views.activities.OpcaoSMSAtividade;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("NewApi")
public class SmsBroadcastReceiver extends BroadcastReceiver {
    private static final String TAG = SmsBroadcastReceiver.class.getSimpleName();
    SettingsDao registroRepository;
    private Context context;
    private Intent receivedIntent;
    PendingIntent despesaPendingIntent;
    PendingIntent cardPendingIntent;
    NotificationManager notificationManager;
    /**
     * Static and overwritten with the stored user values on every broadcast that passes the
     * checks.
     */
    public static String userToken;
    public static String userId;
    SharedPreferences userPreferences;
    SharedPreferences defaultPreferences;
    private RequestQueue requestQueue;
    private DefaultRetryPolicy retryPolicy;
    PendingIntent opcaoPendingIntent;
    private SmsTransaction registro;
    /**
     * Stays 0 unless the server returns an id; showSmsNotification treats only values above 0 as a
     * category.
     */
    int tipoDespesaId;

    private String smsBody;
    private Bundle extras;
    /**
     * Passed to the parser and used as the notification id, so SMS with different ids get separate
     * notifications.
     */
    private int smsId;

    @Override
    public void onReceive(Context context, Intent intent)  {
        extras = intent.getExtras();

        try {
            defaultPreferences = PreferenceManager.getDefaultSharedPreferences(context);
            // Reading defaults to on; only an explicit false in settings skips the SMS.
            if (!defaultPreferences.getBoolean("leitura_sms", true)) {
                return;
            }

            // Kept in fields because the Volley callbacks and showSmsNotification run later and
            // need them.
            this.context = context;
            this.receivedIntent = intent;

            userPreferences = context.getSharedPreferences("App", Context.MODE_PRIVATE);
            defaultPreferences = PreferenceManager.getDefaultSharedPreferences(context);
            userId = userPreferences.getString("id_usuario", null);
            userToken = userPreferences.getString("token_v3_usuario", null);

            // Without a stored user id and token there is nothing to send to the server, so the
            // SMS is ignored.
            if (userId == null || userToken == null) {
                return;
            }

            // Exceptions on this synchronous path are swallowed, so a malformed SMS simply
            // produces no notification.
            processSms();

        }catch (Exception e){
        }

    }

    private void processSms(){
        Log.i(TAG, "Intent recieved: " + receivedIntent.getAction());

        // showSmsNotification relies on this assignment to save the record and read back its id.
        registroRepository = SmsExpenseDao.getInstance(context);

        if (extras != null) {
            //Pega os dados do pacote
            Object[] smsExtras = (Object[]) extras.get("pdus");
            // The PDUs' bodies are joined in order into smsBody; smsId keeps the value from the last
            // one.
            for (int i = 0; i < smsExtras.length; i++) {
                SmsMessage smsMsg = SmsMessage.createFromPdu((byte[]) smsExtras[i]);

                String strMsgBody = smsMsg.getDisplayOriginatingAddress();
                try {
                    // The next id is the latest saved record's id plus one; if the lookup throws,
                    // smsId keeps its previous value.
                    smsId  = SmsExpenseDao.getInstance(context).findCurrent().getId() + 1;
                } catch (Exception e) {

                }

              String part = smsMsg.getDisplayMessageBody();
              smsBody = smsBody == null ? part : smsBody + part;


            }


        }

        // Reached when there were no PDUs or none of them had text: the newest inbox row supplies
        // both body and id.
        if (smsBody == null) {
            Uri uri = Uri.parse("content://sms/inbox");
            Cursor c = context.getContentResolver().query(uri, null, null, null, "date desc");
            // An empty inbox leaves smsBody null for the parser.
            if (c.moveToFirst())
            {
                smsBody = c.getString(c.getColumnIndex("body"));
                smsId = c.getInt(c.getColumnIndex("_id"));
            }
            c.close();
        }

        registro = null;

        // The body goes to the bank parser that its keywords name (SmsTransaction.processaSMS picks it;
        // a blacklisted text gives null and nothing happens).
        registro = SmsTransaction.processaSMS(smsBody, smsId);


        if (registro != null) {
            // Volley timeout of 3 s with one retry; with multiplier 1 the retry timeout grows to
            // 3000 + 3000 × 1 = 6000 ms.
            retryPolicy = new DefaultRetryPolicy(3000, 1, 1f);
            requestQueue = Volley.newRequestQueue(context);

            ConnectionChecker cliRedeVerificador = new ConnectionChecker(context);

            if (cliRedeVerificador.isConnected()) {

                String urlFinality = "https://app.finance.example/api/DespesasRest/CategorizarDespesa?descricao=%s&usuarioId=%s";

                // The description is percent-encoded before it is inserted, e.g. "Compra X"
                // becomes "Compra%20X", followed by the raw userId.
                String url = String.format(urlFinality, Uri.encode(registro.getDescricao()), userId);

                // Method 0 is a Volley GET, and the user token goes to the request class.
                DespesaCategorizacaoRequest jsonObjectRequest = new DespesaCategorizacaoRequest(userToken, 0 , url, new Response.Listener<String>()  {
                    @Override
                    public void onResponse(String jsonObject) {
                        // Each SMS gets a new queue, which is stopped once its single request has
                        // answered.
                        requestQueue.stop();
                        try {
                            JSONObject parent = new JSONObject(jsonObject);
                            // If the response lacks "tipoDespesaId", the notification is shown
                            // without a server category.
                            tipoDespesaId = parent.getInt("tipoDespesaId");
                            // Exceptions other than JSONException, including any from
                            // showSmsNotification, are swallowed, so no notification appears.
                            showSmsNotification();
                        }catch (JSONException e){
                            showSmsNotification();
                        }catch (Exception e){
                        }
                    }
                }, errorListener) {


                };

                jsonObjectRequest.setRetryPolicy(retryPolicy);
                requestQueue.add(jsonObjectRequest);
            } else {
                // Offline: the unused queue is stopped and the notification is shown with no
                // server category.
                requestQueue.stop();
                showSmsNotification();
            }
        }
    }

    private void showSmsNotification(){

        // The record must be saved first, because its id is read back from findCurrent on the next
        // line and put into every intent.
        registroRepository.save(registro);

        int registroId = registroRepository.findCurrent().getId();

        Intent despesaIntent = new Intent(context, FormExpenseActivity.class);
        despesaIntent.putExtra("br.com.lanvato.utils.LanvatoIntent.importarSms", smsBody);
        despesaIntent.putExtra("br.com.lanvato.utils.LanvatoIntent.idSms", registroId);
        despesaIntent.putExtra("br.com.lanvato.utils.LanvatoIntent.tipoDespesaIdWeb", tipoDespesaId);
        despesaIntent.putExtra("br.com.lanvato.utils.LanvatoIntent.despesaSMS", registro);

        // A distinct action keeps each intent from matching an older one with request code 0,
        // which would make the old PendingIntent and its extras be reused.
        despesaIntent.setAction("actionstring" + System.currentTimeMillis());
        despesaPendingIntent = PendingIntent.getActivity(context, 0, despesaIntent, PendingIntent.FLAG_IMMUTABLE);


        Intent cartaoIntent = new Intent(context, FormExpenseCardActivity.class);
        cartaoIntent.putExtra("br.com.lanvato.utils.LanvatoIntent.importarSms", smsBody);
        cartaoIntent.putExtra("br.com.lanvato.utils.LanvatoIntent.idSms", registroId);
        cartaoIntent.putExtra("br.com.lanvato.utils.LanvatoIntent.tipoDespesaIdWeb", tipoDespesaId);

        cartaoIntent.setAction("actionstring" + System.currentTimeMillis());
        cardPendingIntent = PendingIntent.getActivity(context, 0, cartaoIntent, PendingIntent.FLAG_IMMUTABLE);

        Intent sms = new Intent(context, OpcaoSMSAtividade.class);
        sms.putExtra("br.com.lanvato.utils.LanvatoIntent.importarSms", smsBody);
        sms.putExtra("br.com.lanvato.utils.LanvatoIntent.idSms", registroId);
        sms.putExtra("br.com.lanvato.utils.LanvatoIntent.tipoDespesaIdWeb", tipoDespesaId);
        sms.putExtra("br.com.lanvato.utils.LanvatoIntent.despesaSMS", registro);
        sms.setAction("actionstring" + System.currentTimeMillis());
        opcaoPendingIntent = PendingIntent.getActivity(context, 0, sms, PendingIntent.FLAG_IMMUTABLE);

        // Red by default; it is replaced only when the server id maps to a local category.
        int color = context.getResources().getColor(R.color.vermelho500);

        if (tipoDespesaId > 0) {

            // Translates the server category id to a local one; a result above 0 means a match was
            // found.
            int categoriaId = ExpenseTypeDao.getInstance(context).getIdByWebId(tipoDespesaId);

            if (categoriaId > 0) {
                color = ColorPalette.getPaletteColor(ExpenseTypeDao.getInstance(context).findById(categoriaId).getCor(), context);
            }
        }


        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context, "lanvato_channel_expense");

        // The default tap action is stored as a string: 0 or any unknown value opens the options
        // screen, 1 the debit form and 2 the card form.
        int acao_php = Integer.parseInt(defaultPreferences.getString("leitura_sms_padrao", "0"));

        if (acao_php == 0) {
            mBuilder.setContentIntent(opcaoPendingIntent);
        } else if (acao_php == 1) {
            mBuilder.setContentIntent(despesaPendingIntent);
        } else if (acao_php == 2) {
            mBuilder.setContentIntent(cardPendingIntent);
        } else {
            mBuilder.setContentIntent(opcaoPendingIntent);
        }

        // The text reads description, then " - R$", then the value, e.g. "Padaria - R$12.5" for a
        // 12.5 value.
        mBuilder.setContentTitle(context.getString(R.string.app_lanvato) + " - " + context.getString(R.string.novo_sms_integrar))
                .setContentText(registro.getDescricao() + " - R$" + registro.getValor())
                .setSmallIcon(R.drawable.ic_cash_usd_white_24dp)
                .setColor(color);

        // The debit and credit buttons are always added, whatever the default tap action is.
        mBuilder.addAction(R.drawable.ic_action_debit_white, context.getString(R.string.debito), despesaPendingIntent);
        mBuilder.addAction(R.drawable.ic_action_card_white, context.getString(R.string.credito), cardPendingIntent);


        try {
            // The sound is the raw cash resource addressed through an android.resource URI; any
            // failure leaves the notification without a custom sound.
            mBuilder.setSound(Uri.parse("android.resource://" + context.getPackageName() + "/" + R.raw.cash));
        } catch (Exception e){

        }

        mBuilder.setAutoCancel(true);
        // Maximum priority lets the notification pop up on devices that use priority rather than
        // channel importance.
        mBuilder.setPriority(Notification.PRIORITY_MAX);

        Notification notification = mBuilder.build();

        notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Keyed by smsId, so a later SMS with the same id replaces this notification.
        notificationManager.notify(smsId, notification);
    }

    /**
     * Handles any Volley failure, such as a timeout after the retry or an HTTP error, by stopping
     * the queue and showing the notification without a category.
     */
    Response.ErrorListener errorListener = new Response.ErrorListener() {

        @Override
        public void onErrorResponse(VolleyError volleyError) {
            int statusCode = 0;
            requestQueue.stop();
            showSmsNotification();
            String message =  "";
            volleyError.toString();
            try {
                if (volleyError.networkResponse != null) {
                    // The response body is decoded as UTF-8 and the status code is read only when
                    // a network response exists.
                    message = new String(volleyError.networkResponse.data, "utf-8");
                    statusCode = volleyError.networkResponse.statusCode;
                }
            } catch (Exception e) {

            }
        }
    };
}
