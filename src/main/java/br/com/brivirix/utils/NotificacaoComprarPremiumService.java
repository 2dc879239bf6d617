/*
 * When the broadcast arrives, checks the saved login and subscription flags in the "App"
 * preferences and, for a logged-in user with no subscription, no paid release and no remaining
 * expiration days, posts a notification offering the subscription. CustomNotification picks one of
 * three message and image pairs at random and attaches an intent that opens the subscription
 * renewal page in a browser, adding the user's e-mail when it is known.
 */
package br.com.brivirix.utils;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;

import br.com.galdator.controller.BaseAtividade;
import br.com.galdator.controller.R;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.io.UnsupportedEncodingException;
import java.util.Random;

/**
 * <p>Broadcast Receiver responsável por exibir notificação para usuários não assinantes.</p>
 */
@SuppressLint("NewApi")
public class NotificacaoComprarPremiumService extends BroadcastReceiver {

	/**
	 * Saved in onReceive and required by CustomNotification, which must only be called after it is
	 * set.
	 */
	Context contexto;

	@Override
	public void onReceive(Context context, Intent intent) {
		contexto = context;

		// Informações do Usuário que esta logado no Aparelho.
		SharedPreferences pref = context.getSharedPreferences("App",	Context.MODE_PRIVATE);
		final String idUsuario = pref.getString("id_usuario", null);
		// Each boolean flag becomes 1 or 0, defaulting to 0 when the key is missing.
		int assinante = pref.getBoolean("assinante", false) ? 1 : 0;
		int assinante_android = pref.getBoolean("assinatura_android", false) ? 1 : 0;
		int liberado = pref.getBoolean("pago", false) ? 1 : 0;
		int diasExpiracao = pref.getInt("dias_expiracao_key", 0);

		// All five conditions must hold; for example, pago true makes liberado 1, and a
		// dias_expiracao_key of 3 fails diasExpiracao <= 0, so either one suppresses the
		// notification.
		if (idUsuario != null && assinante == 0 && assinante_android == 0 && liberado == 0 && diasExpiracao <= 0) {
			CustomNotification();
		}
	}

	/**
	 * <p>Informações para gerar a notificação.</p>
	 */
	public void CustomNotification() {
		String strtitle;
		String strtext;
		Bitmap aBigbitmap;

		strtitle = contexto.getString(R.string.assinar_lanvato);
		
		//Definição aleatória da qual mensagem será exibida na notificação
		Random random = new Random();
		// nextInt(3) yields 0, 1 or 2 with equal chance, each selecting a matching message string
		// and an image requested at 400 by 400 through GraphicsUtil.
		int randomNumber = random.nextInt(3);
		
		switch (randomNumber) {
		case 0:
			strtext = contexto.getString(R.string.msg_assinar_1);
			aBigbitmap = GraphicsUtil.decodeSampledBitmapFromResource(contexto.getResources(),R.drawable.img_cartao_notification, 400, 400);
			break;
		case 1:
			strtext = contexto.getString(R.string.msg_assinar_2);
			aBigbitmap = GraphicsUtil.decodeSampledBitmapFromResource(contexto.getResources(),R.drawable.img_graficos_notification, 400, 400);
			break;
		case 2:
			strtext = contexto.getString(R.string.msg_assinar_3);
			aBigbitmap = GraphicsUtil.decodeSampledBitmapFromResource(contexto.getResources(),R.drawable.img_metas_notification, 400, 400);
			break;
			
		default:
			strtext = contexto.getString(R.string.msg_assinar_1);
			aBigbitmap = GraphicsUtil.decodeSampledBitmapFromResource(contexto.getResources(),R.drawable.img_cartao_notification, 400, 400);
			break;
		}
		
		int color = contexto.getResources().getColor(R.color.colorPrimary);

		Intent intent1;

		// With a known e-mail, it is appended as the usuarioEmail query parameter after returnUrl;
		// otherwise only returnUrl is sent.
		if (BaseAtividade.EMAIL_USUARIO != null) {
			String returnUrlMobile = "?returnUrl=/Assinatura/RenovarAssinaturaMobile";
			intent1 = new Intent(Intent.ACTION_VIEW,Uri.parse("http://app.gerenciador.example/Account/LoginMobile/" + returnUrlMobile+ "&usuarioEmail=" + BaseAtividade.EMAIL_USUARIO));
		} else {
			intent1 = new Intent(Intent.ACTION_VIEW, Uri.parse("http://app.gerenciador.example/Account/LoginMobile/?returnUrl=/Assinatura/RenovarAssinaturaMobile"));
		}

		// The same PendingIntent serves both the notification tap and the action button.
		PendingIntent pIntent = PendingIntent.getActivity(contexto, 0, intent1, 0);

		// build notification
		@SuppressWarnings("deprecation")
		Notification notif = new Notification.Builder(contexto)
				.setContentIntent(pIntent)
				.setContentTitle(strtitle)
				.setSmallIcon(R.drawable.ic_premium_noti)
				.addAction(R.drawable.ic_action_send_white,	
						contexto.getString(R.string.assinar_agora), pIntent)
				.setStyle(new Notification.BigPictureStyle().bigPicture(aBigbitmap).setSummaryText(strtext))
				.setColor(color)
				.build();

		NotificationManager notificationmanager = (NotificationManager) contexto.getSystemService(Context.NOTIFICATION_SERVICE);
		// Id 0 matches NotificacaoAcessoWebService, so a later posting from either receiver
		// replaces the earlier one.
		notificationmanager.notify(0, notif); // Exibe a Notificação.

	}
	
	/* <p>Listeners das Requisicoes Volley.</p>
	 * 
	*/
	Response.ErrorListener erroListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            try {
     		   
     	      if (error.networkResponse != null) {
     	        @SuppressWarnings("unused")
				String responseBody = new String(error.networkResponse.data, "utf-8");
     	      }
     	    } catch (UnsupportedEncodingException e1) {
     	      e1.printStackTrace();
     	    } catch (Exception ex){
     	      ex.printStackTrace();
     	    }
        }
    };
}
