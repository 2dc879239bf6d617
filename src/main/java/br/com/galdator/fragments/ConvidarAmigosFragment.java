/*
 * Shows a form for inviting a friend by name and email above a card list of the friends already
 * invited, which is loaded from a REST service. onCreateView builds the views, one Volley queue
 * and one retry policy, hides the list behind a progress bar and calls preencherConvites. Its
 * response goes to carregandoConvites, which parses each entry into an Amigo and starts
 * PreencherCards to rebuild the cards and reveal the list. Sending an invite shows a progress
 * dialog and issues a GET with URL-encoded parameters. On success it clears the form and reloads
 * the list; both requests report failures through the shared erroListener.
 */
package br.com.galdator.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import br.com.cardsui.objects.CardStack;
import br.com.cardsui.views.CardUI;
import br.com.galdator.cards.CardAmigo;
import br.com.galdator.controller.BaseAtividade;
import br.com.galdator.controller.R;
import br.com.brivirix.model.Amigo;
import br.com.brivirix.sync.MyJsonObjectRequest;
import br.com.brivirix.sync.MyStringRequest;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ConvidarAmigosFragment extends Fragment implements OnClickListener {

	
	ProgressBar progressBar;
	private CardUI mCardView;
	 View view;
	 
	 EditText editEmail,editNome;
	 
	 
	 TextView enviar,cancelar;
	 
	 View headerCards;
	 
	 List<Amigo> amigosList;
	 
	 LayoutInflater inflater;
	 
	 
	 
	 TextView textPorque,textRegras;
	 
	 

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container,
				Bundle savedInstanceState) {
			
			view = inflater.inflate(R.layout.cards_social, container, false);
			mCardView = (CardUI) view.findViewById(R.id.cardsview);
			
			progressBar = (ProgressBar) view.findViewById(R.id.progressBar1);
			
			
			// The header is inflated without a parent because it is attached to the card list as a
			// header view on the next step, not to a container.
			headerCards = ((LayoutInflater) getActivity().getSystemService(
					Activity.LAYOUT_INFLATER_SERVICE)).inflate(
					R.layout.card_convidar_amigo, null);
			
			mCardView.getmListView().addHeaderView(headerCards);
			
			mRequestQueue = Volley.newRequestQueue(getActivity());
			// 100000 ms initial timeout, zero retries and backoff multiplier 1.0, so each request
			// in this fragment is tried once and waits up to 100 seconds.
			myDefaultRetryPolicy = new DefaultRetryPolicy(100000, 0, 1.0F);
			
			editEmail = (EditText)headerCards.findViewById(R.id.editEmail);
			editNome = (EditText)headerCards.findViewById(R.id.editNome);
			
			
			// These two texts only open informational dialogs. Their positive-button listeners are
			// empty because an AlertDialog button already dismisses the dialog.
			textPorque = (TextView)headerCards.findViewById(br.com.galdator.controller.R.id.textView1);
			textRegras = (TextView)headerCards.findViewById(br.com.galdator.controller.R.id.textView2);
			
			textPorque.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					
					AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
					
					builder.setTitle(R.string.como_funciona);
					builder.setMessage(R.string.como_funciona_descricao)
					.setPositiveButton(R.string.entendi, new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int id) {
							
						}
					});
					
					builder.create().show();
					
				}
			});
			
			
			textRegras.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					
					AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
					
					builder.setTitle(R.string.regras_lanvato);
					builder.setMessage(R.string.regras_descricao)
					.setPositiveButton(R.string.entendi, new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int id) {
							
						}
					});
					
					builder.create().show();
					
					
				}
			});
			
			enviar = (TextView) headerCards.findViewById(R.id.enviar);
			enviar.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					// Both fields are trimmed before being passed on, so "  Ana " is sent as
					// "Ana".
					enviarConvite(editNome.getText().toString().trim(),editEmail.getText().toString().trim());
					
				}
			});
			
			
			cancelar = (TextView)headerCards.findViewById(R.id.limpar);
			cancelar.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					
					editEmail.setText("");
					editNome.setText("");
					
				}
			});
			
			
			// The list stays hidden until PreencherCards.onPostExecute calls hiddenProgress after
			// the first load.
			visibleProgress();
			
			preencherConvites();
			
			return view;
		}


	/**
	 * Método para mostrar que os dados estão sendo carregados
	 */
	public void visibleProgress(){
		mCardView.setVisibility(View.GONE);
		progressBar.setVisibility(View.VISIBLE);
	}

	/**
	 * Método para indicar que os dados ja foram carregados
	 */
	public void hiddenProgress(){
		mCardView.setVisibility(View.VISIBLE);
		progressBar.setVisibility(View.GONE);
	}
	
	private RequestQueue mRequestQueue;
	DefaultRetryPolicy myDefaultRetryPolicy;
	
	/**
	 * Método para preencher listagem de amigos convidados
	 */
	public void preencherConvites(){
		
		// The user id comes from the static BaseAtividade.ID_USUARIO, so it must already be set
		// when this fragment loads.
		String url = String.format("https://servidor.example/api/"+
				"ConvidarAmigoRest/AmigosConvidados?UsuarioId=%s",BaseAtividade.ID_USUARIO);
		
		
		MyJsonObjectRequest jr = new MyJsonObjectRequest(Method.GET, url, null,
				new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject response) {
						try {

							// The response must contain an "amigos" array. If it does not, the
							// JSONException is only printed, carregandoConvites is never reached
							// and the progress bar stays up.
							JSONArray amigos = response.getJSONArray("amigos");
							
							carregandoConvites(amigos);

						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, erroListener);
		
		jr.setRetryPolicy(myDefaultRetryPolicy);
		mRequestQueue.add(jr);
		
	}
	
	
	/**
	 * Método para criar a lista de convites
	 */
	public void carregandoConvites(JSONArray response){
		
		// A new list replaces the old one on every load, so reloading after an invite does not
		// duplicate entries. getString and getBoolean throw on missing or mistyped fields, and the
		// catch is outside the loop, so parsing stops at the first bad item: if item 2 of 4 lacks
		// "email", only items 0 and 1 are kept.
		amigosList = new ArrayList<Amigo>();
			
		try {

			for (int i = 0; i < response.length(); i++) {

				JSONObject item = response.getJSONObject(i);
				Amigo objAmigo = new Amigo();
				objAmigo.setEmail(item.getString("email"));
				objAmigo.setNome(item.getString("nome"));
				objAmigo.setAssinou(item.getBoolean("assinado"));
				objAmigo.setCadastrou(item.getBoolean("cadastrado"));
				amigosList.add(objAmigo);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		
		// The AsyncTask's background step does nothing; the card work happens in onPreExecute and
		// onPostExecute on the UI thread.
		new PreencherCards().execute();
		
	}
	
	/**
	 * This is a field so that the success listener and erroListener can both dismiss the same
	 * dialog.
	 */
	private ProgressDialog pd;
	
	/**
	 * Método para enviar o convite
	 */
	public void enviarConvite(String nome,String email){
		
		pd = ProgressDialog.show(getActivity(), getString(R.string.aguarde),
				getString(R.string.enviando_convite));
		
		// Codifica os parâmetros para uso na URL
		String nomeCodificado = nome;
		String emailCodificado = email;
		try {
			nomeCodificado = URLEncoder.encode(nome, "UTF-8");
			emailCodificado = URLEncoder.encode(email, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		
		String url = String.format("https://servidor.example/api/"+
				"ConvidarAmigoRest/EnviarConvite?UsuarioId=%s&Nome=%s&Email=%s",BaseAtividade.ID_USUARIO
				,nomeCodificado,emailCodificado);
		
		// The response body is ignored; any successful response counts as a sent invite.
		MyStringRequest getRequest = new MyStringRequest(Method.GET, url,
                new Response.Listener<String>(){

					@Override
					public void onResponse(String response) {
						
						if (pd != null) {
		                	pd.dismiss();
		                }
						
						enviadoComSucesso();
						
						
					}
                	
                }, erroListener) {};
		
		 getRequest.setRetryPolicy(myDefaultRetryPolicy);
	        mRequestQueue.add(getRequest);
		
		
	}
	
	
	/**
	 * Shared by both requests. It dismisses the progress dialog if one exists, then reads the
	 * error body as UTF-8 JSON and shows its "message" field. If there is no network response, as
	 * with a timeout, or the body is not such JSON, nothing is shown.
	 */
	Response.ErrorListener erroListener = new Response.ErrorListener() {

		@Override
		public void onErrorResponse(VolleyError error) {

			if (pd != null) {
				pd.dismiss();

			}

			String errorReturn = null;
			
			
				try {
					if (error.networkResponse != null) {
						errorReturn = new String(error.networkResponse.data,
								"utf-8");
					}
					
					if (errorReturn != null) {
						JSONObject jsonObject = new JSONObject(errorReturn);
						

						Toast.makeText(getActivity(),
								jsonObject.getString("message"), Toast.LENGTH_LONG)
								.show();
					}
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				}

	 
		}
	};




	@Override
	public void onClick(View v) {
		
		
	}
	
	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Stopping the queue halts request dispatch once the view is gone; onCreateView creates a
		// new queue.
		if (mRequestQueue != null) {
			mRequestQueue.stop();
		}
	}
	
	/**
	 * Método para avisar ao usuário que o convite foi enviado
	 */
	public void enviadoComSucesso(){
		
		// The list is reloaded without calling visibleProgress, so the old cards stay visible
		// until the new ones replace them.
		editEmail.setText("");
		editNome.setText("");
		
		preencherConvites();
		
		Toast.makeText(getActivity(), R.string.convite_com_sucesso,Toast.LENGTH_LONG).show();
		
	}
	
	/**
	 * Preenche listagem de objetos
	 */
	private class PreencherCards extends AsyncTask<Object, Object, Object> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Cards are cleared before new ones are added, so each run rebuilds the list instead
			// of appending to it.
			mCardView.setSwipeable(false);
			mCardView.clearCards();
			mCardView.setmAnimation(false);
		}

		@Override
		protected Object doInBackground(Object... args0) {

			return null;

		}

		@Override
		protected void onPostExecute(Object result) {
			super.onPostExecute(result);
			
			// The stack title depends on whether any friend was loaded. With zero entries only the
			// "nenhum convite" title appears and the loop below adds no cards.
			if(amigosList!=null && !amigosList.isEmpty()){
				//Adiciona o header Amigos Convidados
				CardStack stacked = new CardStack(getString(R.string.amigos_convidados));
				mCardView.addStack(stacked);
			}else{
				//Adiciona o header Nenhum amigo convidados ainda
				CardStack stacked = new CardStack(getString(R.string.nenhum_convite_enviado));
				mCardView.addStack(stacked);
				
			}

			for (Amigo amigo : amigosList) {

				CardAmigo card = new CardAmigo(getActivity(),amigo);
				mCardView.addCard(card);

			}

			mCardView.refresh();

			hiddenProgress();
		}

	}


}
