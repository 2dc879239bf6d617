/*
 * On each broadcast, reads a user id from the intent extras and sends one GET through a new Volley
 * queue to a subscription-check service. A successful JSON reply goes through salvarVerificacao to
 * salvarAssinatura. That method commits per-platform subscriber flags, a days-to-expiry count, a
 * combined "assinante" flag and an update-card flag to the "App" preferences. After that,
 * AssinaturaUtils.verificarAssinante runs. If the store screen's static progress dialog is set, it
 * is dismissed and a success toast is shown.
 */
package br.com.brivirix.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Bundle;
import android.widget.Toast;

import br.com.galdator.controller.R;
import br.com.brivirix.loja.LojaPlayAtividade;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;

import java.io.UnsupportedEncodingException;
import java.util.Calendar;

import org.json.JSONObject;

public class VerificarAssinaturaReceiver extends BroadcastReceiver {

	public final static String CONFIGURACAO = "App";
	private RequestQueue mRequestQueue;



	SharedPreferences pref; 


	DefaultRetryPolicy myDefaultRetryPolicy;
	Context context;

	@Override
	public void onReceive(Context context, Intent intent) {
		this.context = context;
		pref = context.getSharedPreferences(CONFIGURACAO, Context.MODE_PRIVATE);
		pref.edit();
		mRequestQueue = Volley.newRequestQueue(context);
		myDefaultRetryPolicy = new DefaultRetryPolicy(10000,0,1f);


		Bundle bundle = intent.getExtras();
		// The sending intent must carry an idUsuario extra, whose value becomes the UsuarioId
		// query parameter.
		String idUsuario = bundle.getString("idUsuario");

		String URL = String.format("http://api.example/api/Account/VerificarAssinatura?UsuarioId=%s",idUsuario);

		JsonObjectRequest jr = new JsonObjectRequest(Request.Method.GET, URL, null, new Response.Listener<JSONObject>() {

			@Override
			public void onResponse(JSONObject response) {
				// The reply is saved first, and verificarAssinante runs even if the reply could
				// not be parsed.
				salvarVerificacao(response);
				AssinaturaUtils.verificarAssinante(context);
				try {
					if (LojaPlayAtividade.pd != null) {
						LojaPlayAtividade.pd.dismiss();
						Toast.makeText(context,context.getString(R.string.assinatura_sucesso), Toast.LENGTH_LONG).show();
					}
				} catch (Exception e) {

				}




			}
		}, erroListener);

		mRequestQueue.add(jr);

	}

	Response.ErrorListener erroListener = new Response.ErrorListener() {

		@Override
		public void onErrorResponse(VolleyError error) {
			try {
				if (error.networkResponse != null) {
					new String(error.networkResponse.data, "utf-8");
				}
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}catch (Exception e) {
				e.printStackTrace();
			}			           
		}
	};

	public void salvarVerificacao(JSONObject response) {

		try {

			// All four fields must parse before anything is saved; a missing or mistyped field
			// throws a JSONException that is swallowed, leaving the preferences unchanged.
			boolean assinanteAndroid = response.getBoolean("assinanteAndroid");
			int diasExpiracao = response.getInt("diasExpiracao");
			boolean assinanteIos = response.getBoolean("assinanteIos");
			String versaoAndroid = response.getString("versaoAndroid");
			salvarAssinatura(assinanteAndroid, diasExpiracao, assinanteIos, versaoAndroid);
		} catch (Exception e) {

		}
	}



	/**
	 * This overload leaves the iOS flag and the update card untouched, and "assinante" simply
	 * mirrors the Android flag.
	 */
	public void salvarAssinatura(boolean assinanteAndroid, int diasExpiracao) {
		Editor editor = pref.edit();
		editor.putBoolean("assinante_android_key", assinanteAndroid);
		editor.putInt("dias_expiracao_key", diasExpiracao);
		editor.putBoolean("assinante", assinanteAndroid);
		editor.commit();

	}
	public void salvarAssinatura(boolean assinanteAndroid, int diasExpiracao,boolean assinanteIos,String versaoAndroid) {
		Editor editor = pref.edit();
		editor.putBoolean("assinante_android_key", assinanteAndroid);
		editor.putBoolean("assinante_ios_key", assinanteIos);
		editor.putInt("dias_expiracao_key", diasExpiracao);

		// Either platform is enough: Android false with iOS true still stores "assinante" as true.
		if (assinanteIos || assinanteAndroid) {
			editor.putBoolean("assinante", true);
		} else {
			editor.putBoolean("assinante", false);
		}


		// If either version fails to parse, the card flag is skipped, but the commit below still
		// saves the subscription values.
		try{
			// Verifica se tem atualizacao
			Calendar versaoSistema = DateUtils.getDataVersao(context.getString(R.string.version_number));
			Calendar versaoApp = DateUtils.getDataVersao(versaoAndroid);

			boolean isAtualizarVersao = false;

			// Identical version strings leave the flag false; otherwise the flag is whatever
			// compararData1MaiorQueData2 returns for the server's version date against the app's.
			if (!versaoAndroid.equals(context.getString(R.string.version_number))) {
				isAtualizarVersao = DateUtils.compararData1MaiorQueData2(versaoApp, versaoSistema);
			}

			editor.putBoolean("card_atualizacao", isAtualizarVersao);
		}catch(Exception e){

		}

		editor.commit();
	}

}
