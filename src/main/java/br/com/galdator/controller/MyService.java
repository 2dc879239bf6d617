/*
 * Started service that shows a toast and passes the user id and last sync date from its start
 * intent to the sync singleton. It offers no binding.
 */
package br.com.galdator.controller;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.widget.Toast;

import br.com.brivirix.sync.SincronizacaoService;

public class MyService extends Service {

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		Toast.makeText(this, "service starting", Toast.LENGTH_SHORT).show();
		// A sticky restart delivers a null intent, which carries nothing to sync. START_STICKY
		// asks the system to restart the service if it is killed.
		if (intent == null) {
			return START_STICKY;
		}
		Bundle extras = intent.getExtras();
		String idUsuario = extras.getString("idUsuario");
		String dataUltimaSincronizacao = extras.getString("dataUltimaSincronizacao");
		
		SincronizacaoService.getInstance(getApplicationContext()).sincronizarDados(idUsuario, dataUltimaSincronizacao);
		return START_STICKY;
	}
}
