/*
 * Broadcast receiver that, for any intent it gets, stores true under "liberado" in the private
 * "App" preferences and shows a long toast.
 */
package br.com.lanvato.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.Toast;

import br.com.galdator.controller.R;

public class LiberarAplicativo extends BroadcastReceiver {
	SharedPreferences preferences;
	@Override
	public void onReceive(Context context, Intent intent) {		
		preferences = context.getSharedPreferences("App", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putBoolean("liberado", true);
		// Writes the value synchronously, before the toast appears.
		editor.commit();
		Toast.makeText(context, context.getString(R.string.app_liberado), Toast.LENGTH_LONG).show();
	}
}
