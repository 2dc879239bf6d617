/*
 * Volley response listener that hands each response body to DialogCompra.preencherDetalhes.
 */
package br.com.brivirix.utils;

import com.android.volley.Response;

final class PreencherDetalhesListener implements Response.Listener<String> {

    @Override
    public void onResponse(String response) {
        DialogCompra.preencherDetalhes(response);
    }
}
