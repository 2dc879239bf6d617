package br.com.brivirix.utils;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import br.com.galdator.controller.LojaLanvatoAtividade;

/**
 * Opens the Lanvato store and dismisses the dialog, with no connection check first.
 */
final class AbrirLojaLanvatoListener implements View.OnClickListener {
    final Context context;
    final Dialog dialog;

    AbrirLojaLanvatoListener(Context context, Dialog dialog) {
        this.context = context;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        context.startActivity(new Intent(context, LojaLanvatoAtividade.class));
        dialog.dismiss();
    }
}
