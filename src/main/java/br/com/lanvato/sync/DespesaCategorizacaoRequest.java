package br.com.lanvato.sync;

import com.android.volley.Response;

/**
 * The string request of the expense categorization, dream and sync calls: a SyncStringRequest.
 */
public class DespesaCategorizacaoRequest extends SyncStringRequest {

    public DespesaCategorizacaoRequest(String token, int method, String url, Response.Listener<String> listener,
                                       Response.ErrorListener errorListener) {
        super(token, method, url, listener, errorListener);
    }

    public DespesaCategorizacaoRequest(int method, String url, Response.Listener<String> listener,
                                       Response.ErrorListener errorListener) {
        super(method, url, listener, errorListener);
    }
}
