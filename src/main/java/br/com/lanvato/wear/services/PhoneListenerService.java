/*
 * Keeps the watch's copy of the phone's data current. onDataChanged reads each changed data item,
 * saves its "json" string in shared preferences, asks the open LanvatoWearActivity to reread and
 * redraw it, and may post a reminder notification that opens NovaDespesaActivity with the same
 * json. A false "login" flag instead sends the open screen to needLogin. Screen work goes through
 * runOnUiThread because data events arrive off the main thread. The GoogleApiClient is connected
 * in onCreate and disconnected in onDestroy.
 */
package br.com.lanvato.wear.services;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.SharedPreferences;
import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;
import android.util.Log;

import br.com.galdator.controller.R;
import br.com.lanvato.wear.views.LanvatoWearActivity;
import br.com.lanvato.wear.views.NovaDespesaActivity;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.wearable.DataEvent;
import com.google.android.gms.wearable.DataEventBuffer;
import com.google.android.gms.wearable.DataMapItem;
import com.google.android.gms.wearable.Wearable;
import com.google.android.gms.wearable.WearableListenerService;

/**
 * Receives data-layer changes from the phone. It stores the JSON in the "LanvatoData" preferences
 * that BaseActivity reads, then refreshes the open screen through lanvatoWearActivity.
 */
public class PhoneListenerService extends WearableListenerService {

    /**
     * Static handle to the visible main screen. It may be null, so each update is posted only
     * after a null check, and is skipped when no screen is set.
     */
    public static LanvatoWearActivity lanvatoWearActivity;
    GoogleApiClient mGoogleApiClient;

    private final String TAG_LANVATO_WEAR = "[lanvato-on-wear]";

    @Override
    public void onCreate() {
        super.onCreate();
        mGoogleApiClient = new GoogleApiClient.Builder(this)
                .addApi(Wearable.API)
                .build();
        mGoogleApiClient.connect();
    }

    @Override
    public void onDestroy() {
        mGoogleApiClient.disconnect();
        super.onDestroy();
    }

    @Override
    public void onDataChanged(DataEventBuffer dataEventBuffer) {

        for (DataEvent event : dataEventBuffer) {
            if (event.getType() == DataEvent.TYPE_CHANGED) {

                // Get the data from the data layer
                DataMapItem dataItem = DataMapItem.fromDataItem(event.getDataItem());
                // A missing "login" key reads as true, so only an explicit false counts as logged
                // out.
                boolean login = dataItem.getDataMap().getBoolean("login", true);
                Log.i(TAG_LANVATO_WEAR, "Valor login: " + login);
                if (!login) {
                    if (lanvatoWearActivity != null) {
                        lanvatoWearActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                lanvatoWearActivity.needLogin();
                            }
                        });
                    }
                    // Leaves the whole loop, so later events in the same buffer are neither stored
                    // nor shown.
                    break;
                }

                setSharedPreferences(dataItem.getDataMap().getString("json"));
                Log.i(TAG_LANVATO_WEAR, " atualizou os dados:" +
                        dataItem.getDataMap().getString("json"));
                if (lanvatoWearActivity != null) {
                    // The three calls must run in this order: atualizarJson parses the string that
                    // getSharedPreferences just reloaded, and initViews draws from the parsed
                    // model.
                    lanvatoWearActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Log.i(TAG_LANVATO_WEAR, " Chamou atualizar view");
                            lanvatoWearActivity.getSharedPreferences();
                            lanvatoWearActivity.atualizarJson();
                            lanvatoWearActivity.initViews();
                        }
                    });
                }

                Log.i(TAG_LANVATO_WEAR, "Valor notificacao: " + dataItem.getDataMap()
                        .getBoolean("showNotification"));
                // getBoolean with no default gives false when the key is absent, so the reminder
                // appears only when the data item sets it to true.
                if (dataItem.getDataMap().getBoolean("showNotification")) {
                    showNotification(dataItem.getDataMap().getString("json"));
                }
            }
        }
    }

    /**
     * Writes the same file and key that BaseActivity reads. apply updates the in-memory
     * preferences at once and saves to disk in the background.
     */
    public void setSharedPreferences(String json) {

        // Must match BaseActivity.LanvatoSharedPreferences; mode 0 is MODE_PRIVATE.
        SharedPreferences sharedPref = getSharedPreferences("LanvatoData", 0);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putString("json", json);
        editor.apply();
    }

    /**
     * Logs at debug level only when that level is enabled for the tag; otherwise the message is
     * dropped.
     */
    public static void LOGD(final String tag, String message) {
        if (Log.isLoggable(tag, Log.DEBUG)) {
            Log.d(tag, message);
        }
    }

    private void showNotification(String json) {
        // A fixed id means each new reminder replaces the previous one instead of stacking.
        final int notificationId = 700;
        // The action that triggers the Activity
        Intent actionIntent = new Intent(this, NovaDespesaActivity.class);
        actionIntent.putExtra("json", json);
        // Request code 0 with FLAG_UPDATE_CURRENT reuses one pending intent and overwrites its
        // extras, so a tap opens NovaDespesaActivity with the latest json.
        PendingIntent actionPendingIntent = PendingIntent.getActivity(this, 0,
                actionIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        // Build the notification
        Notification notification = new NotificationCompat.Builder(this)
                .setSmallIcon(R.drawable.logo_lanvato_512)
                .setContentTitle(getString(R.string.app_name))
                .setContentText(getString(R.string.lembrete_msg))
                .setColor(ContextCompat.getColor(this, R.color.azul500))
                .setContentIntent(actionPendingIntent)
                .setLocalOnly(true)
                .build();

        NotificationManagerCompat notificationManager = NotificationManagerCompat.from(this);

        // Show the notification
        Log.i(TAG_LANVATO_WEAR, "Gerou notificacao");
        notificationManager.notify(notificationId, notification);
    }
}
