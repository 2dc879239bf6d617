/*
 * Broadcast receiver that asks the account API whether a user is subscribed and stores the answer
 * in the private "App" preferences. onReceive keeps the context, intent, preferences and a new
 * Volley queue in fields, then checkSubscription sends a GET built from the intent's idUsuario
 * extra. The response goes to handleSubscriptionResponse, which reads the JSON fields and passes
 * them to saveSubscriptionState; the premium state is then reloaded. Failures go to errorListener.
 */
package br.com.lanvato.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.Toast;

import br.com.galdator.controller.R;
import app.promo.FeatureFlags;
import app.util2.DateUtils;
import br.com.lanvato.sync.SyncJsonObjectRequest;

import java.io.UnsupportedEncodingException;
import java.util.Calendar;

import org.json.JSONObject;

public class VerificarAssinaturaReceiver extends BroadcastReceiver {
	Context context;
	Intent intent;
	private com.android.volley.RequestQueue requestQueue;
	com.android.volley.DefaultRetryPolicy retryPolicy;
	SharedPreferences preferences;

	public void checkSubscription() {
		// Needs an idUsuario string extra. String.format inserts the id into the query as is, with
		// no URL encoding.
		String urlCheckSignature = String.format("https://api.finance.example/api/Account/VerificarAssinatura?UsuarioId=%s", intent.getExtras().getString("idUsuario"));
		
		// In Volley, method 0 is a GET, and the null body sends no JSON.
		com.android.volley.toolbox.JsonObjectRequest request = new SyncJsonObjectRequest(0, urlCheckSignature, null,
				new com.android.volley.Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject response) {
						handleSubscriptionResponse(response);

						// Reloads the premium state (of the current code and of the older screens) from the
						// answer just stored. The store screens that waited on this check with a progress dialog
						// are gone: the current store (SubscriptionActivity) follows its own purchase flow.
						FeatureFlags.refresh(context);
						br.com.brivirix.utils.AssinaturaUtils.verificarAssinante(context);
					}
				}, errorListener);

		requestQueue.add(request);
	}

	// Trata a resposta do servidor
	public void handleSubscriptionResponse(JSONObject response) {
		try {
			// A missing or mistyped key throws, the catch below swallows it and nothing is saved,
			// so the values stored earlier stay.
			boolean androidSubscriber = response.getBoolean("assinanteAndroid");
			int daysToExpire = response.getInt("diasExpiracao");
			boolean iosSubscriber = response.getBoolean("assinanteIos");
			boolean trial = response.getBoolean("trial");
			boolean completedAccount = response.getBoolean("cadastroCompleto");
			boolean usedTrial = response.getBoolean("jaUtilizouPeriodoTestes");
			String androidVersion = response.getString("versaoAndroid");

			saveSubscriptionState(androidSubscriber, daysToExpire, iosSubscriber, androidVersion, trial, completedAccount, usedTrial);
		} catch (Exception e) {
		}
	}

	// Salva o estado da assinatura
	public void saveSubscriptionState(boolean androidSubscriber, int daysToExpire, boolean iosSubscriber, String androidVersion, boolean trial, boolean completedAccount,
			boolean usedTrial) {
		// Seta as SharedPreferences
		SharedPreferences.Editor editor = preferences.edit();

		editor.putBoolean("assinante_android_key", androidSubscriber);
		editor.putBoolean("assinante_ios_key", iosSubscriber);
		editor.putBoolean("trial_key", trial);
		editor.putBoolean("cadastro_completo_key", completedAccount);
		editor.putBoolean("periodo_testes_key", usedTrial);
		editor.putInt("dias_expiracao_key", daysToExpire);

		// assinante is true when either platform reports a subscription.
		if (iosSubscriber || androidSubscriber)
			editor.putBoolean("assinante", true);
		else
			editor.putBoolean("assinante", false);

		// Verifica se a versão atual é menor que a versão atualizada
		try {
			Calendar actualVersionCalendar = br.com.brivirix.utils.DateUtils.getDataVersao(context.getString(R.string.version_number));
			Calendar newVersionCalendar = br.com.brivirix.utils.DateUtils.getDataVersao(androidVersion);

			// Identical version strings hide the update card. Otherwise the card shows only when
			// the server's version date is after this build's. If a date fails to parse,
			// card_atualizacao keeps its old value, but the other keys are still committed.
			if (androidVersion.equals(context.getString(R.string.version_number)))
				editor.putBoolean("card_atualizacao", false);
			else
				editor.putBoolean("card_atualizacao", DateUtils.isAfter(newVersionCalendar, actualVersionCalendar));
		} catch (Exception e) {
		}

		editor.commit();
	}

	// Trata o erro de resposta do servidor
	com.android.volley.Response.ErrorListener errorListener = new com.android.volley.Response.ErrorListener() {

		@Override
		public void onErrorResponse(com.android.volley.VolleyError error) {
			try {
				if (error.networkResponse != null) {
					new String(error.networkResponse.data, "utf-8");
				}

			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	};

	@Override
	public void onReceive(Context context, Intent intent) {
		// The fields are filled before checkSubscription because it and the response callbacks
		// read them. Each broadcast builds a fresh request queue.
		this.context = context;
		this.intent = intent;
		preferences = context.getSharedPreferences("App", Context.MODE_PRIVATE);
		requestQueue = com.android.volley.toolbox.Volley.newRequestQueue(context);
		retryPolicy = new com.android.volley.DefaultRetryPolicy(10000, 0, 1.0F);
		checkSubscription();
	}
}
