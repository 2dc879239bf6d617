package br.com.lanvato.sync;

import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;

import org.json.JSONObject;

/**
 * Volley JSON object request to the app's web service; its URL goes through
 * SyncStringRequest.serverUrl like the string requests.
 */
public class SyncJsonObjectRequest extends JsonObjectRequest {

    public SyncJsonObjectRequest(int method, String url, JSONObject jsonRequest,
                                 Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        super(method, SyncStringRequest.serverUrl(url), jsonRequest, listener, errorListener);
    }
}
