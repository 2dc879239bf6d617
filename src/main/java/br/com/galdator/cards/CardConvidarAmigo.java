/*
 * Shows a card where the user enters a friend's name and e-mail and sends an invitation as an HTTP
 * GET request through Volley. Every instance shares one static RequestQueue, created lazily from
 * the application context. The button handler trims the inputs, URL-encodes them into the query
 * string and queues the request. Errors go to erroListener, which dismisses the progress dialog if
 * there is one and clears SincronizacaoUtils.SINCRONIZANDO. If the server sent a response body, it
 * shows that body in a toast.
 */
package br.com.galdator.cards;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import br.com.cardsui.objects.RecyclableCard;
import br.com.galdator.controller.BaseAtividade;
import br.com.galdator.controller.R;
import br.com.brivirix.sync.MyJsonObjectRequest;
import br.com.brivirix.utils.SincronizacaoUtils;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONObject;

@SuppressLint("NewApi")
public class CardConvidarAmigo extends RecyclableCard {

	Context context;
	EditText editEmail;
	EditText editNome;
	Button enviar;
	TextView textPorque;
	TextView textRegras;
	private ProgressDialog pd;

	
    /**
     * Static, so one queue is kept for the whole process rather than one per card.
     */
    private static RequestQueue sRequestQueue;
    private RequestQueue mRequestQueue;
    DefaultRetryPolicy myDefaultRetryPolicy;
	
	public CardConvidarAmigo(Context context) {
		this.context = context;
		
		mRequestQueue = obterFila(context);
		// Sets a 100000 ms timeout, zero retries and a backoff multiplier of 1.0. Each invite is
		// one attempt that waits up to 100 seconds.
		myDefaultRetryPolicy = new DefaultRetryPolicy(100000, 
	            0, 
	            1.0f);
	}

	@Override
	protected int getCardLayoutId() {
		return R.layout.card_convidar_amigo;
	}

	@Override
	protected void applyTo(View convertView) {
		
		editEmail = (EditText) convertView.findViewById(R.id.editEmail);
		editNome = (EditText) convertView.findViewById(R.id.editNome);
		textPorque = (TextView) convertView.findViewById(br.com.galdator.controller.R.id.textView1);
		textRegras = (TextView) convertView.findViewById(br.com.galdator.controller.R.id.textView2);
		enviar = (Button) convertView.findViewById(br.com.galdator.controller.R.id.button1);
		
		enviar.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// Surrounding spaces are trimmed before the values are encoded and sent.
				enviarConvite(editNome.getText().toString().trim(), editEmail.getText().toString().trim());
			}
		});
	}
	
	public void enviarConvite(String nome, String email) {
		// The user id goes into the query as is, while the name and e-mail are URL-encoded so
		// characters like spaces or & do not break the parameters. For example, "Ana & Bia"
		// becomes "Ana+%26+Bia". A null from codificar would be rendered as the text "null" by
		// String.format.
		String url = String.format("https://app.example/api/ConvidarAmigoRest/EnviarConvite?UsuarioId=%s&Nome=%s&Email=%s",
				BaseAtividade.ID_USUARIO, codificar(nome), codificar(email));
		
		MyJsonObjectRequest jr = new MyJsonObjectRequest(Request.Method.GET,url, null,
        new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
            }
    }, erroListener);

		jr.setRetryPolicy(myDefaultRetryPolicy);
		// Queuing is asynchronous, and the result arrives later on the listeners above.
		mRequestQueue.add(jr);
	}

	// Returns the request queue shared by all cards, created once
	private static synchronized RequestQueue obterFila(Context context) {
		if (sRequestQueue == null) {
			sRequestQueue = Volley.newRequestQueue(context.getApplicationContext());
		}
		return sRequestQueue;
	}

	// Encodes a value for use as a query parameter; null is kept as is
	private static String codificar(String valor) {
		if (valor == null) {
			return null;
		}
		try {
			return URLEncoder.encode(valor, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return valor;
		}
	}
	
	 /**
	  * As a field initializer, this is assigned before the constructor body runs, so it exists
	  * before any request is sent.
	  */
	 Response.ErrorListener erroListener = new Response.ErrorListener() {
	        @Override
	        public void onErrorResponse(VolleyError error) {

	    		if (pd != null) {
	    			pd.dismiss();
	    		}

	    		String errorReturn = null;

	    		// The flag is cleared on every error, whether or not a response body arrived.
	    		SincronizacaoUtils.SINCRONIZANDO = false;

	    		try {
					// Only errors that carry a network response produce a toast. Failures without
					// one, such as timeouts, show nothing.
					if ((error.networkResponse != null)) {
						errorReturn = new String(error.networkResponse.data, "utf-8");
					}
					
					if (errorReturn != null) {
						Toast.makeText(context,errorReturn, Toast.LENGTH_LONG).show();
					}
					
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}catch(Exception e){
					e.printStackTrace();
				}
	        }
	    };
}
