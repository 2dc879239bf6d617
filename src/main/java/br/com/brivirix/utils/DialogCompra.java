/*
 * Opens the in-app store screen after asking a server whether the Pagar.me payment option should
 * be offered. Each public entry point stores the caller's context in a static field, and
 * showPremium also records which feature the purchase is for; goToLoja then sends a GET through a
 * shared Volley queue. The success listener reads the mostrarPagarMe flag and starts
 * LojaPlayAtividade with it, while any request or parsing failure goes to erroListenerLoja, which
 * starts the same screen with the flag false. Because context and recurso are static, a call made
 * before an earlier reply arrives changes the context and feature that reply uses.
 */
package br.com.brivirix.utils;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.TextView;

import br.com.brivirix.loja.LojaPlayAtividade;
import br.com.brivirix.sync.MyStringRequest;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;

import java.io.UnsupportedEncodingException;

import org.json.JSONObject;

public class DialogCompra {
	
	/**
	 * Feature codes passed to the store screen as the "recurso" extra; CARTAO is the starting
	 * value when no feature has been given.
	 */
	public static final int CARTAO = 0;
	public static final int GRAFICOS = 1;
	public static final int ORCAMENTOS = 2;
	public static final int OUTROS = 3;
	/**
	 * Set by every entry point and read later by the response listeners, so it must still be able
	 * to start an activity when the reply arrives.
	 */
	private static Context context;
	private static TextView textLanvato;
	private static RequestQueue mRequestQueue;
	private static DefaultRetryPolicy myDefaultRetryPolicy;	
	/**
	 * Static, so it persists between calls: showPremium overwrites it, while showPremiumWithFinish
	 * and mostrarDialog reuse whatever the last showPremium set, or CARTAO if none ran.
	 */
	private static int recurso = CARTAO;
	
	public static void showPremium(Context context, int recursoCompra){
		DialogCompra.context = context;
		recurso = recursoCompra;
		goToLoja();
	}
	
	public static void showPremiumWithFinish(Context context){
		DialogCompra.context = context;
		goToLoja();
	}
	
	public static void mostrarDialog(Context context,String descricaoFuncionalidade ,final Class<?> activity,boolean finish){
		DialogCompra.context = context;
		goToLoja();
	}

	/**
	 * Decodes an error body as UTF-8 when the response carries one; both catch blocks only print
	 * the stack trace.
	 */
	static Response.ErrorListener erroListener = new Response.ErrorListener() {

		@Override
        public void onErrorResponse(VolleyError error) {
 
            try {
            	if (error.networkResponse != null) {
	            	String responseBody = new String(error.networkResponse.data, "utf-8");
            	}
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            } catch (Exception e) {
            	e.printStackTrace();
            }
        }
    };
    
    // If the check fails, the store is opened without the Pagar.me option
    static Response.ErrorListener erroListenerLoja = new Response.ErrorListener() {

		// Runs after a network failure or a timeout on the last retry, and also when the success
		// path cannot parse the reply, so the store still opens in those cases.
		@Override
        public void onErrorResponse(VolleyError error) {
            try {
            	Intent i = new Intent(context, LojaPlayAtividade.class);
            	i.putExtra("recurso", recurso);
            	i.putExtra("mostrarPagarMe", false);
    			context.startActivity(i);
            } catch (Exception e) {
            	e.printStackTrace();
            }
        }
    };
		
	/**
	 * Shows the "quantidadeLanvato" field of a JSON body. Malformed JSON, a missing field or any
	 * other exception leaves the text as it was.
	 */
	public static void preencherDetalhes(String response){
		try {
			JSONObject resposta = new JSONObject(response);
			textLanvato.setText(resposta.getString("quantidadeLanvato"));
		}catch (Exception e){
		}
	}
	
	/**
	 * Writes false under the given key in the private "App" preferences; commit writes
	 * synchronously before returning.
	 */
	public static void salvarPref(String texto,Context context){
		SharedPreferences pref = context.getSharedPreferences("App",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();
		editor.putBoolean(texto, false);
		editor.commit();
	}

	// Asks the server whether the store should offer Pagar.me, then opens the store
	public static void goToLoja() {
		try{
			// First timeout 100000 ms, at most 2 retries, backoff multiplier 1: Volley adds
			// timeout times multiplier on each retry, so the attempts wait 100 s, 200 s and 400 s
			// before the error listener runs.
			myDefaultRetryPolicy = new DefaultRetryPolicy(100000,2,1);
			// The request queue is created once and reused on later calls.
			if (mRequestQueue == null) {
				mRequestQueue = Volley.newRequestQueue(context.getApplicationContext());
			}
			// Method 0 is Volley's GET; the reply is expected to be a JSON object with a boolean
			// mostrarPagarMe field.
			MyStringRequest getRequest = new MyStringRequest(0, "http://api.financas.example/api/AndroidRest/MostrarPagarMe",
		    		new Response.Listener<String>() {

						@Override
						public void onResponse(String response) {
							try{
								JSONObject jObject = new JSONObject(response);
					            // getBoolean throws if the field is missing or not a boolean. The
					            // catch below then opens the store without the Pagar.me option.
					            boolean mostrarPagarMe = jObject.getBoolean("mostrarPagarMe");
					            // Both branches start the same screen with the same recurso; only
					            // the mostrarPagarMe extra differs.
					            if(mostrarPagarMe){
					            	Intent i = new Intent(context, LojaPlayAtividade.class);
				                	i.putExtra("recurso", recurso);
				                	i.putExtra("mostrarPagarMe", true);
					    			context.startActivity(i);
					            }else{
					            	Intent i = new Intent(context, LojaPlayAtividade.class);
				                	i.putExtra("recurso", recurso);
				                	i.putExtra("mostrarPagarMe", false);
					    			context.startActivity(i);
					            }
							}catch(Exception e){
								// Wrapping the exception lets parse failures share the single
								// fallback that opens the store.
								erroListenerLoja.onErrorResponse(new VolleyError(e));
							}
						}
						
						
					},erroListenerLoja){
				};
	
			getRequest.setRetryPolicy(myDefaultRetryPolicy);
			// The request runs asynchronously, so goToLoja returns before the store opens; the
			// outer catch drops any exception thrown while building or queueing the request.
			mRequestQueue.add(getRequest);
		}catch(Exception e){
		}
	}
}
