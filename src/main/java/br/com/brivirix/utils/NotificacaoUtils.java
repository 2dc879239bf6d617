/*
 * Posts system notifications through one shared instance that keeps the first Context it was
 * given. Both criarNotificacao overloads build a titled notification. The first opens a given
 * activity class on tap; the second fires a caller-supplied PendingIntent.
 * notificarCadastrarDespesa adds an action button, and testeNotificacao waits for Picasso to load
 * a remote image before posting. Every path posts with notification id 0, so each new notification
 * replaces whichever one this class showed before.
 */
package br.com.brivirix.utils;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import br.com.galdator.controller.DespesaAtividade;
import br.com.galdator.controller.InicioAtividade;
import br.com.galdator.controller.PrincipalAtividade;
import br.com.galdator.controller.R;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

@SuppressLint("NewApi")
public class NotificacaoUtils {

	private static NotificacaoUtils instance;
	Context contexto;

	private NotificacaoUtils(Context contexto) {
		this.contexto = contexto;
	}

	/**
	 * Only the Context passed on the first call is stored; later calls return the same instance
	 * and ignore their argument.
	 */
	public static NotificacaoUtils getInstance(Context contexto) {
		
		if(instance == null){
			instance = new NotificacaoUtils(contexto);
		}

		return instance;
	}

	/**
	 * Wraps an explicit Intent for atividadeIniciada in a PendingIntent so that tapping the
	 * notification starts that activity. The small icon comes from icone and the accent color from
	 * colorPrimary.
	 */
	public void criarNotificacao(int icone, String titulo,String mensagem, Class<?> atividadeIniciada) {
		Intent intent = new Intent(contexto, atividadeIniciada);
		PendingIntent pIntent = PendingIntent.getActivity(contexto, 0, intent, 0);

		int color = contexto.getResources().getColor(R.color.colorPrimary);
		
		Notification noti = new Notification.Builder(contexto).setContentTitle(titulo).setContentText(
				mensagem).setSmallIcon(icone).setContentIntent(pIntent).setColor(color).build();
		NotificationManager notificationManager = (NotificationManager) contexto
				.getSystemService(Context.NOTIFICATION_SERVICE);
		// hide the notification after its selected
		
		noti.flags = Notification.FLAG_AUTO_CANCEL;

		// Id 0 is shared with the other methods here, so this replaces any notification they
		// posted earlier instead of stacking beside it.
		notificationManager.notify(0, noti);

	}

	/**
	 * Same as the overload above, except that the tap action is the supplied PendingIntent as
	 * given and no accent color is set.
	 */
	public void criarNotificacao(int icone, String titulo,String mensagem, PendingIntent pIntent ) {
		
		Notification noti = new Notification.Builder(contexto).setContentTitle(titulo).setContentText(
				mensagem).setSmallIcon(icone).setContentIntent(pIntent).build();
		NotificationManager notificationManager = (NotificationManager) contexto
				.getSystemService(Context.NOTIFICATION_SERVICE);
		// hide the notification after its selected
		
		noti.flags = Notification.FLAG_AUTO_CANCEL;

		notificationManager.notify(0, noti);

	}
	
	
	/**
	 * The notification body opens InicioAtividade and its single action button opens
	 * DespesaAtividade. Both PendingIntents use request code 0, but they target different
	 * activities, so they stay separate.
	 */
	public void notificarCadastrarDespesa() {
		
			Intent despesa = new Intent(contexto, DespesaAtividade.class);
			PendingIntent pDespesa = PendingIntent.getActivity(contexto, 0, despesa, 0);
		
			Intent app = new Intent(contexto, InicioAtividade.class);
			PendingIntent pApp = PendingIntent.getActivity(contexto, 0, app, 0);
			
			Notification noti = new Notification.Builder(contexto)
				.setContentTitle(contexto.getString(br.com.galdator.controller.R.string.app_name))
				.setContentText(contexto.getString(R.string.notificacao_mensagem_nova_despesa))
				.setSmallIcon(R.drawable.ic_logo)
				.addAction(R.drawable.icon_despesa, contexto.getString(R.string.notificacao_titulo_nova_despesa), pDespesa)
				.setContentIntent(pApp)
				.build();
			
			NotificationManager notificationManager = (NotificationManager)contexto.getSystemService(Context.NOTIFICATION_SERVICE);
			
			noti.flags = Notification.FLAG_AUTO_CANCEL;
			
			notificationManager.notify(0, noti);
		
	}
	
	/**
	 * Kept in a field because Picasso holds its targets weakly; a local target could be collected
	 * before the image arrives, and then nothing would be posted.
	 */
	Target mTarget;

	/**
	 * Prepares the builder, then starts an asynchronous image load; the notification is built and
	 * posted only in onBitmapLoaded, with the image as its large icon.
	 */
	public void testeNotificacao() {
		Intent intent = new Intent(this.contexto, PrincipalAtividade.class);
		
		PendingIntent pIntent = PendingIntent.getActivity(this.contexto, 0, intent, 0);
		
		int color = contexto.getResources().getColor(R.color.colorPrimary);
		
		final Notification.Builder mBuilder = new Notification.Builder(this.contexto)
						.setContentTitle("Teste")
						.setContentText("Teste")
						.setSmallIcon(R.drawable.ic_logo)
						.setContentIntent(pIntent)
						.setColor(color);
		 mTarget = new Target() {

	        @Override
	        public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
	           
	        	mBuilder.setLargeIcon(bitmap);
	        	Notification noti = mBuilder.build();
				NotificationManager notificationManager = (NotificationManager) NotificacaoUtils.this.contexto.getSystemService(Context.NOTIFICATION_SERVICE);
				// hide the notification after its selected
				
				noti.flags = Notification.FLAG_AUTO_CANCEL;

				notificationManager.notify(0, noti);
	        }

	        // A failed load posts nothing, so no notification appears in that case.
	        @Override
	        public void onBitmapFailed(Drawable errorDrawable) {
	        	
	        }

	        @Override
	        public void onPrepareLoad(Drawable placeHolderDrawable) {
	           
	        }
	    };
	    Picasso.with(this.contexto).load("https://storage.example/fotos/perfil-exemplo").into(mTarget);
		
	}
}
