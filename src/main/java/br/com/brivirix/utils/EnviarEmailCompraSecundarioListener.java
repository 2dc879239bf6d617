/*
 * On click, asks SincronizacaoService to send the purchase e-mail, starts the store lookup, then
 * closes the dialog.
 */
package br.com.brivirix.utils;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import br.com.brivirix.sync.SincronizacaoService;

final class EnviarEmailCompraSecundarioListener implements View.OnClickListener {
    final Context context;
    final Dialog dialog;

    EnviarEmailCompraSecundarioListener(Context context, Dialog dialog) {
        this.context = context;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        SincronizacaoService.getInstance(context).enviarEmailCompra();
        // goToLoja reads DialogCompra's static context, not the context held here.
        DialogCompra.goToLoja();
        dialog.dismiss();
    }
}
