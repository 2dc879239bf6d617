package br.com.galdator.controller;

import android.util.Log;

import com.google.android.gms.wearable.MessageEvent;

/**
 * Serviço que recebe as mensagens enviadas pelo wearable. Quando a mensagem chega
 * pelo caminho de dados do wearable, inicializa a classe SincronizarWear.
 */
public class WearableListenerService extends com.google.android.gms.wearable.WearableListenerService {
    private final String TAG_LANVATO_WEAR = "[lanvato-wear]";
    private final String WEARABLE_DATA_PATH = "/from_wear_data";
    private final String SYNC_REQUEST = "[sync_request]";

    public WearableListenerService() {

    }

    /**
     * Only messages on WEARABLE_DATA_PATH start a sync. The payload is only logged, so any message
     * on that path triggers one whatever it contains. Other paths go to the base class.
     */
    @Override
    public void onMessageReceived(MessageEvent messageEvent) {
        if (messageEvent.getPath().equals(WEARABLE_DATA_PATH)) {
            // Decodes the bytes with the platform default charset.
            String message = new String(messageEvent.getData());
            Log.i(TAG_LANVATO_WEAR, "Path da mensagem recebido pelo wearable: " + messageEvent.getPath());
            Log.i(TAG_LANVATO_WEAR, "Mensagem recebida pelo wearable: " + message);
            SincronizarWear sync = new SincronizarWear();
            sync.initComponents(getApplicationContext());
        }else {
            super.onMessageReceived(messageEvent);
        }
    }

}
