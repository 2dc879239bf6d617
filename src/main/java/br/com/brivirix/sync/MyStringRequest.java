package br.com.brivirix.sync;

import br.com.lanvato.sync.SyncStringRequest;
import com.android.volley.Response;

/**
 * String request of the older screens and DAOs: a SyncStringRequest without a token.
 */
public class MyStringRequest extends SyncStringRequest {

    public MyStringRequest(int method, String url, Response.Listener<String> listener,
                           Response.ErrorListener errorListener) {
        super(method, url, listener, errorListener);
    }
}
