package br.com.brivirix.utils;

import util.keys.ConnectionChecker;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import br.com.galdator.controller.LojaLanvatoAtividade;
import br.com.galdator.controller.R;

/**
 * Opens the Lanvato store only when conectado() returns true. Otherwise it shows a toast and
 * leaves the dialog open, so the user can tap again.
 */
final class ComprarLanvatoListener implements View.OnClickListener {
    final Context context;
    final Dialog dialog;

    ComprarLanvatoListener(Context context, Dialog dialog) {
        this.context = context;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        ConnectionChecker conexao = new ConnectionChecker(context);
        if(conexao.isConnected()){
            context.startActivity(new Intent(context, LojaLanvatoAtividade.class));
            dialog.dismiss();
        }else{
            Toast.makeText(context, R.string.sem_internet, Toast.LENGTH_SHORT).show();
        }
    }
}
