/*
 * Posts a reminder notification under the fixed DespesaSMS.NOTIFICACAO_ID, whose tap opens
 * DespesaWidgetAtividade and whose action button opens ConfiguracoesAlertas.
 */
package br.com.brivirix.utils;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import androidx.core.app.NotificationCompat;

import br.com.galdator.controller.ConfiguracoesAlertas;
import br.com.galdator.controller.DespesaWidgetAtividade;
import br.com.galdator.controller.R;
import br.com.brivirix.model.DespesaSMS;

public class NotificacaoServiceLembrete extends BroadcastReceiver{
	@Override
	public void onReceive(Context context, Intent arg1) { 
		
		Intent intent1 = new Intent(context, DespesaWidgetAtividade.class);
		Intent intent2 = new Intent(context, ConfiguracoesAlertas.class);
		// Both use request code 0 but target different activities, so the system keeps them as
		// separate PendingIntents.
		PendingIntent pIntentDespesa = PendingIntent.getActivity(context, 0, intent1, 0);
		PendingIntent pIntentConfiguracao  = PendingIntent.getActivity(context, 0, intent2, 0);
		
		int color = context.getResources().getColor(R.color.colorPrimary);
		
		// Sets an ID for the notification
		int mNotificationId = DespesaSMS.NOTIFICACAO_ID;
		NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context);
		mBuilder.setContentIntent(pIntentDespesa);
		mBuilder.setContentTitle(context.getString(R.string.app_lanvato))
		    .setContentText(context.getString(R.string.lembrete_msg))
		    .setSmallIcon(R.drawable.ic_logo)
		    .setColor(color);
		
		// Cria o item para o "Configurar" da Notificação
		int icon = 0;
		// The action button carries icon resource 0 and opens the alert settings.
		mBuilder.addAction(icon, context.getString(R.string.lembrete_configurar), pIntentConfiguracao);
		
		// Builds the notification and issues it.
		Notification n = mBuilder.build();

		// Assignment replaces any flags set by build with FLAG_AUTO_CANCEL alone, so tapping
		// dismisses the notification.
		n.flags = Notification.FLAG_AUTO_CANCEL;
		NotificationManager mNotifyManager = (NotificationManager) 
				context.getSystemService(Context.NOTIFICATION_SERVICE);
		// Reusing the fixed id replaces a previous reminder instead of stacking a new one.
		mNotifyManager.notify(mNotificationId, n);
		
	}
}
