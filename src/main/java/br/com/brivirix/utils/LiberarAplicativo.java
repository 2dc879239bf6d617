/*
 * Broadcast receiver that, on any broadcast it receives, stores true under "liberado" in the
 * private "App" preferences, writing synchronously with commit(). It then shows a long toast with
 * the app_liberado message.
 */
package br.com.brivirix.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.Toast;

import br.com.galdator.controller.R;

public class LiberarAplicativo extends BroadcastReceiver {

    /**
     * The same preferences file name that DialogTutorialV4 writes to.
     */
    public static final String CONFIGURACAO = "App";
    SharedPreferences pref;

    @Override
    public void onReceive(Context context, Intent intent) {

        pref = context.getSharedPreferences(CONFIGURACAO, context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putBoolean("liberado", true);
        editor.commit();
        Toast.makeText(context, context.getString(R.string.app_liberado), Toast.LENGTH_LONG).show();

    }

}
