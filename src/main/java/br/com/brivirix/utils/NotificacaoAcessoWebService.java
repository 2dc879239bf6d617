/*
 * On each broadcast, reads the logged-in user id from the "App" preferences and, if one exists,
 * sends a GET to the web service through a Volley queue shared by all instances. The response
 * listener passes the body to gerarNotificacao, which parses it as JSON and, when acessoWeb is
 * false, calls CustomNotification to post a big-picture notification inviting the user to the web
 * version. The context saved in onReceive is read later by CustomNotification, so onReceive must
 * run first.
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

import br.com.brivirix.sync.MyStringRequest;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;

import java.io.UnsupportedEncodingException;

import br.com.galdator.controller.R;
import org.json.JSONObject;

/*
* <p>Broadcast Receiver para verificar se exibir notificação de acesso web.</p>
*/
@SuppressLint("NewApi")
public class NotificacaoAcessoWebService extends BroadcastReceiver{
	/**
	 * Set on every onReceive and read asynchronously when the response arrives; a later broadcast
	 * overwrites it.
	 */
	Context contexto;
	
	DefaultRetryPolicy myDefaultRetryPolicy;

	private RequestQueue mRequestQueue;

	private static RequestQueue sRequestQueue;

	@Override
	public void onReceive(final Context context, Intent intent) {
		
		contexto = context;
	
		// Volley policy: 100000 ms initial timeout, up to 2 retries, and a backoff multiplier of
		// 1.0 so each retry keeps the same timeout.
		myDefaultRetryPolicy =  new DefaultRetryPolicy(
				100000, 
				2, 
				1.0f);
		
		// One request queue is created once and shared by every broadcast.
		if (sRequestQueue == null) {
			// The application context is used because the static queue outlives the receiver's
			// short-lived context.
			sRequestQueue = Volley.newRequestQueue(context.getApplicationContext());
		}
		mRequestQueue = sRequestQueue;
		
		//Informações do Usuário que esta logado no Aparelho.
		SharedPreferences pref = context.getSharedPreferences("App", Context.MODE_PRIVATE);
		final String idUsuario = pref.getString("id_usuario", null);
		
		// Without a saved user id no request is sent and nothing is shown.
		if(idUsuario != null){
			String url = String.format("http://app.gerenciador.example/api/Account/AcessoWeb?UsuarioId=%s", idUsuario);
			
			// Prepare the Request
			MyStringRequest getRequest = new MyStringRequest(Method.GET,
					url,
					new Response.Listener<String>() {
		
		                @Override
		                public void onResponse(String response) {
		                    gerarNotificacao(response);
		                }
					},
		            erroListener) {
		    };
			
		    getRequest.setRetryPolicy(myDefaultRetryPolicy);
		 
		    // Add the request to the queue
		    mRequestQueue.add(getRequest);
		}
	}
	
	/*
	 * <p>Verifica se deve ou não exibir a notificação.</p>
	 */
	public void gerarNotificacao(String response){
		try {
			JSONObject json = new JSONObject(response);
			
			// getBoolean throws if the key is absent or not a boolean, so only a body such as
			// {"acessoWeb":false} leads to a notification, while {"acessoWeb":true} shows nothing.
			boolean acessoWeb = json.getBoolean("acessoWeb");
			
			if(!acessoWeb)
				CustomNotification();
		} catch (Exception e) {
			// Resposta inválida: nenhuma notificação é exibida
		}
	}
	
	/*
	 * <p>Informações para gerar a notificação.</p>
	 */
	public void CustomNotification() {
		String strtitle;
		String strtext;
		Bitmap aBigbitmap;
		
		// Only when getIdioma returns 0 is a notification built; any other value leaves the method
		// without effect.
		if(IdiomaUtils.getIdioma() == 0){
			
			strtitle = contexto.getString(R.string.app_name);
			
			strtext = contexto.getString(br.com.galdator.controller.R.string.acesse_em_seu_computador);
			
			aBigbitmap = GraphicsUtil.decodeSampledBitmapFromResource(contexto.getResources(), br.com.galdator.controller.R.drawable.acesso_web, 400, 400);
			
			Intent intent1 = new Intent(Intent.ACTION_VIEW, Uri.parse("http://app.gerenciador.example"));
			PendingIntent pIntent = PendingIntent.getActivity(contexto,0,intent1,0);
			
			int color = contexto.getResources().getColor(br.com.galdator.controller.R.color.colorPrimary);
			

			// build notification
		    @SuppressWarnings("deprecation")
		    Notification notif = new Notification.Builder(contexto)
		      .setContentIntent(pIntent)
		      .setContentTitle(strtitle)
		      .setSmallIcon(br.com.galdator.controller.R.drawable.ic_logo)
		      .addAction(br.com.galdator.controller.R.drawable.ic_action_send_white, contexto.getString(br.com.galdator.controller.R.string.acessar_agora), pIntent)
		      .setStyle(new Notification.BigPictureStyle().bigPicture(aBigbitmap).setSummaryText(strtext))
		      .setColor(color)
		      .build();
		    
		    
		    NotificationManager notificationmanager = (NotificationManager) contexto.getSystemService(Context.NOTIFICATION_SERVICE);
			// Id 0 is also used by NotificacaoComprarPremiumService, so each posting replaces the
			// other's notification.
			notificationmanager.notify(0, notif); // Exibe a Notificação.
			
		}
	}
	
	// Listeners das Requisicoes Volley
	Response.ErrorListener erroListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            try {
     		   
     	      // Errors with no network response are ignored; otherwise the body is decoded as
     	      // UTF-8.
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
