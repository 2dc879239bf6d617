package br.com.brivirix.sync;

import br.com.lanvato.sync.SyncJsonObjectRequest;
import com.android.volley.Response;

import org.json.JSONObject;

/**
 * JSON object request of the older screens: a SyncJsonObjectRequest.
 */
public class MyJsonObjectRequest extends SyncJsonObjectRequest {

    public MyJsonObjectRequest(int method, String url, JSONObject jsonRequest,
                               Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        super(method, url, jsonRequest, listener, errorListener);
    }
}
