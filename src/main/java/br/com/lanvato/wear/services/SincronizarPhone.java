/*
 * Sends a request from the watch to the phone over the Wearable data layer. The caller picks a
 * type: SYNC asks for a refresh and ADD_DESPESA carries a new expense. The caller then calls
 * initComponents, which connects a GoogleApiClient. onConnected starts SendToDataLayerThread,
 * which writes a data item under PHONE_DATA_PATH and then disconnects. A failed connection or a
 * failed write shows the erro_conexao toast on the calling activity.
 */
package br.com.lanvato.wear.services;

import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import br.com.galdator.controller.R;
import br.com.lanvato.wear.models.Despesa;
import br.com.lanvato.wear.views.BaseActivity;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.wearable.DataApi;
import com.google.android.gms.wearable.Node;
import com.google.android.gms.wearable.NodeApi;
import com.google.android.gms.wearable.PutDataMapRequest;
import com.google.android.gms.wearable.PutDataRequest;
import com.google.android.gms.wearable.Wearable;

import org.json.JSONObject;

public class SincronizarPhone implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {

    private GoogleApiClient googleClient;
    /**
     * Values for type. Any other value makes the sender thread write nothing.
     */
    public final static int SYNC = 0;
    public final static int ADD_DESPESA = 1;
    /**
     * Data item path that both request kinds are written under.
     */
    public final static String PHONE_DATA_PATH = "/lanvato_phone_data";

    private Despesa despesa;
    private BaseActivity mContext;
    private int type;
    private final String TAG_LANVATO_WEAR = "[lanvato-wear]";

    public SincronizarPhone(Despesa despesa, int type) {
        this.despesa = despesa;
        this.type = type;
    }

    /**
     * Leaves despesa null. getJsonData reads despesa, so this form goes with SYNC.
     */
    public SincronizarPhone(int type) {
        this.type = type;
    }

    /**
     * Must be called after construction, because without it no client exists and nothing is sent.
     * The activity is also used for toasts, and it is finished after a successful expense send.
     */
    public void initComponents(BaseActivity pContext) {
        this.mContext = pContext;

        initGoogleApiClient();
    }

    private void initGoogleApiClient() {
        googleClient = new GoogleApiClient.Builder(mContext)
                .addApi(Wearable.API)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .build();

        googleClient.connect();
    }

    @Override
    public void onConnected(Bundle bundle) {
        Log.i(TAG_LANVATO_WEAR, " - GoogleApiClient connected");
        // Sending runs on its own thread because it blocks on await calls, which must not run on
        // the main thread.
        new SendToDataLayerThread(PHONE_DATA_PATH).start();
    }

    @Override
    public void onConnectionSuspended(int i) {

    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        Toast.makeText(mContext, R.string.erro_conexao, Toast.LENGTH_SHORT).show();
    }

    /**
     * Builds the expense JSON from contaId, categoriaDespesaId and valor. It is called once for
     * the data item and again for the log line.
     */
    private String getJsonData() {
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject();
            jsonObject.put("contaId", despesa.getContaId());
            jsonObject.put("categoriaDespesaId", despesa.getCategoriaDespesaId());
            jsonObject.put("valor", despesa.getValor());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    class SendToDataLayerThread extends Thread {
        String path;
        /**
         * Set on the first expense send, so the expense goes out once even when several nodes are
         * connected.
         */
        boolean enviouDespesa;

        SendToDataLayerThread(String path) {
            this.path = path;
        }

        public void run() {
            // Blocks until the node list arrives. With no connected nodes the loop is skipped and
            // nothing is sent.
            NodeApi.GetConnectedNodesResult nodes = Wearable.NodeApi.getConnectedNodes(googleClient).await();
            // The data item names no node, so the loop only decides how many writes happen: one
            // per node for SYNC, one in total for ADD_DESPESA.
            for (Node node : nodes.getNodes()) {
                if (type == SYNC) {
                    PutDataMapRequest putDMR = PutDataMapRequest.create(path);
                    // The current time makes each write differ from the last, so a repeated
                    // request with otherwise identical content still counts as a change.
                    putDMR.getDataMap().putDouble("timestamp", System.currentTimeMillis());
                    putDMR.getDataMap().putBoolean("sincronizar", true);

                    PutDataRequest request = putDMR.asPutDataRequest();
                    DataApi.DataItemResult dataItemResult = Wearable.DataApi.putDataItem(googleClient, request).await();

                    if (dataItemResult.getStatus().isSuccess()) {
                        Log.i(TAG_LANVATO_WEAR, "Dados:  enviados para: " + node.getDisplayName() + " " + request.toString());
                    } else {
                        Log.i(TAG_LANVATO_WEAR, "ERRO: falha ao enviar Dados");
                        // Toasts must be shown from the UI thread
                        mContext.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(mContext, R.string.erro_conexao, Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                } else {
                    if (type == ADD_DESPESA && !enviouDespesa) {
                        enviouDespesa = true;
                        PutDataMapRequest putDMR = PutDataMapRequest.create(path);
                        putDMR.getDataMap().putDouble("timestamp", System.currentTimeMillis());

                        putDMR.getDataMap().putString("despesaJson", getJsonData());

                        PutDataRequest request = putDMR.asPutDataRequest();
                        DataApi.DataItemResult dataItemResult = Wearable.DataApi.putDataItem(googleClient, request).await();

                        if (dataItemResult.getStatus().isSuccess()) {
                            Log.i(TAG_LANVATO_WEAR, "Dados: " + getJsonData() + " enviados para: " + node.getDisplayName());
                            // The entry screen closes only after the write succeeds. On failure it
                            // stays open and shows the toast.
                            mContext.finish();
                        } else {
                            Log.i(TAG_LANVATO_WEAR, "ERRO: falha ao enviar Dados");
                            // Toasts must be shown from the UI thread
                            mContext.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(mContext, R.string.erro_conexao, Toast.LENGTH_SHORT).show();
                                }
                            });
                        }
                    }
                }
            }
            // Runs after every path, so each instance sends one round and needs initComponents
            // again for another.
            googleClient.disconnect();
        }
    }
}
