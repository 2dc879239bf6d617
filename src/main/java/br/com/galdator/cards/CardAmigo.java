/*
 * Card for an invited friend that shows name, email and yes or no for whether they registered and
 * subscribed, with a link that resends the invitation through a web call. applyTo binds the views
 * and wires the link to reenviarEmail, which shows a progress dialog and queues a GET request. The
 * success listener and erroListener both close that dialog and report with a toast. Every card
 * sends through one static Volley queue built when the first card is constructed.
 */
package br.com.galdator.cards;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import br.com.cardsui.objects.RecyclableCard;
import br.com.galdator.controller.BaseAtividade;
import br.com.galdator.controller.R;
import br.com.brivirix.model.Amigo;
import br.com.brivirix.sync.MyStringRequest;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;

import java.io.UnsupportedEncodingException;

import org.json.JSONObject;

@SuppressLint("NewApi") 
public class CardAmigo extends RecyclableCard {

	Context context;
	Amigo amigo;
	TextView reenviar;
	private ProgressDialog pd;

	private RequestQueue mRequestQueue;
	private static RequestQueue sRequestQueue;
	DefaultRetryPolicy myDefaultRetryPolicy;

	public CardAmigo(Context context, Amigo amigo) {
		this.context = context;
		this.amigo = amigo;

		// All cards share one request queue.
		if (sRequestQueue == null) {
			// Built on the application context so the shared queue does not keep an activity
			// alive.
			sRequestQueue = Volley.newRequestQueue(context.getApplicationContext());
		}
		mRequestQueue = sRequestQueue;
		// One attempt with a 100000 ms timeout and no retries.
		myDefaultRetryPolicy = new DefaultRetryPolicy(100000, 0, 1.0f);
	}

	@Override
	protected int getCardLayoutId() {
		return R.layout.card_amigo;
	}

	@Override
	protected void applyTo(View convertView) {

		((TextView) convertView.findViewById(br.com.galdator.controller.R.id.title)).setText(amigo.getNome());
		((TextView) convertView.findViewById(R.id.textEmail)).setText(amigo.getEmail());

		// Reassigned on every applyTo, so it points at the view bound last.
		reenviar = (TextView) convertView.findViewById(R.id.reenviar);

		// Both flags are shown as the localized yes or no strings.
		if (amigo.isCadastrou()) {
			((TextView) convertView.findViewById(R.id.textCadastrou)).setText(context.getString(R.string.sim));
		} else {
			((TextView) convertView.findViewById(R.id.textCadastrou)).setText(context.getString(R.string.nao));
		}

		if (amigo.isAssinou()) {
			((TextView) convertView.findViewById(R.id.textAssinou)).setText(context.getString(R.string.sim));
		} else {
			((TextView) convertView.findViewById(R.id.textAssinou)).setText(context.getString(R.string.nao));
		}

		reenviar.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				
				reenviarEmail();
			}
		});
	}

	public void reenviarEmail() {

		// Kept in pd so that whichever listener runs can dismiss it.
		pd = ProgressDialog.show(context, context.getString(R.string.aguarde), context.getString(R.string.enviando_convite));

		// Name and email are URL-encoded; the user id comes from the static field on
		// BaseAtividade.
		String url = String.format("https://app.financas.example/api/ConvidarAmigoRest/ReenviarConvite?UsuarioId=%s&Nome=%s&Email=%s", BaseAtividade.ID_USUARIO, Uri.encode(amigo.getNome()), Uri.encode(amigo.getEmail()));
		MyStringRequest getRequest = new MyStringRequest(Request.Method.GET, url, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {

				if (pd != null) {
					pd.dismiss();
				}

				// Any successful reply counts as success; its body is not read.
				Toast.makeText(context, R.string.convite_com_sucesso, Toast.LENGTH_LONG).show();
			}
		}, erroListener) {

		};
		getRequest.setRetryPolicy(myDefaultRetryPolicy);
		mRequestQueue.add(getRequest);
	}

	Response.ErrorListener erroListener = new Response.ErrorListener() {

		@Override
		public void onErrorResponse(VolleyError error) {

			if (pd != null) {
				pd.dismiss();
			}

			try {

				String errorReturn = null;
				// Without a network response, as on a timeout or a lost connection, errorReturn
				// stays null and no toast is shown.
				if (error.networkResponse != null) {
					errorReturn = new String(error.networkResponse.data, "utf-8");
				}
				if (errorReturn != null) {
					// The error body is expected to be JSON with a message field; a body that is
					// not JSON, or lacks that field, throws and is only logged.
					JSONObject dados = new JSONObject(errorReturn);
					Toast.makeText(context, dados.getString("message"), Toast.LENGTH_LONG).show();
				}

			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};
}
