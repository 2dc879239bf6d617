/*
 * MyStringRequest subclass with no behavior of its own; it passes the method, URL and both
 * listeners straight to the superclass.
 */
package br.com.brivirix.utils;

import br.com.brivirix.sync.MyStringRequest;

import com.android.volley.Response;

final class MostrarPagarMeRequestSecundario extends MyStringRequest {
    MostrarPagarMeRequestSecundario(int method, String url, Response.Listener<String> listener, Response.ErrorListener errorListener) {
        super(method, url, listener, errorListener);
    }
}
