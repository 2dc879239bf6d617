/*
 * Searches people by name through a paged web request and shows them in a list that grows as the
 * user scrolls to the bottom. The search button or the Enter key starts a fresh search, which
 * resets the page to 1 and replaces the results, while reaching the last row requests the next
 * page and appends it to profileList. The carregando flag is set before each request and cleared
 * by both the success and the error listener, so scrolling does not start a second request while
 * one is pending. Each response is parsed into Profile objects by preencherTopicos, then
 * preecherLista either builds an adapter, refreshes it or shows the no-results text.
 */
package br.com.galdator.controller;

import android.annotation.SuppressLint;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import br.com.calleza.adapter.ProfileItemAdapter;
import br.com.brivirix.model.Profile;
import br.com.brivirix.sync.MyStringRequest;
import br.com.brivirix.utils.AssinaturaUtils;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("SetJavaScriptEnabled")
public class PesquisarPessoaAtividade extends BaseAtividadeCompat {


	@InjectView(R.id.editPesquisar) EditText editPesquisar;
	@InjectView(R.id.imageSearch) ImageView imageSearch;
	@InjectView(R.id.imageCancel) ImageView imageCancel;
	@InjectView(R.id.progressBar) ProgressBar progress;
	@InjectView(R.id.sem_resultados) TextView textSemResultados;
	@InjectView(R.id.list) ListView list;

	/**
	 * Page number sent with each request: 1 after onCreate and after every fresh search,
	 * incremented before each scroll-triggered request.
	 */
	private int pagina;
	/**
	 * True from enqueueing a request until its success or error callback; onScroll checks it,
	 * because scroll events keep arriving and would otherwise ask for the same page repeatedly.
	 */
	private boolean carregando;
	private RequestQueue mRequestQueue;
	private DefaultRetryPolicy myDefaultRetryPolicy;
	/**
	 * Results accumulated across pages; a fresh search replaces it with a new list, while scroll
	 * pages are added to the same list object.
	 */
	private List<Profile> profileList;
	private ProfileItemAdapter profileItemAdapter;

	Response.ErrorListener erroListener = new Response.ErrorListener() {

		@Override
		public void onErrorResponse(VolleyError error) {
			try {
				if (error.networkResponse != null) {
					String response = new String(error.networkResponse.data, "utf-8");
				}

			} catch (UnsupportedEncodingException  e) {
				e.printStackTrace();
			} catch (Exception e){
				e.printStackTrace();
			}
			// Redraws with scroll=true so rows already shown stay; after a failed fresh search the
			// list is the empty one made by pesquisarPessoas, so the no-results text appears.
			carregando = false;
			preecherLista(true);
		}
	};

	@Override
	protected int getLayoutResource() {
		return R.layout.lista_pessoas;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Injection must come before any of the setup below touches the view fields.
		ButterKnife.inject(this);

		AssinaturaUtils.verificarAssinante(this);

		pagina = 1;

		// Up to 2 retries with a 100000 ms initial timeout and a backoff multiplier of 1.0; every
		// request from this screen shares this policy.
		myDefaultRetryPolicy = new DefaultRetryPolicy(100000, 2, 1.0F);

		mRequestQueue = Volley.newRequestQueue(this);

		// ESCONDE OS BOTÕES
		imageSearch.setVisibility(View.GONE);
		imageCancel.setVisibility(View.GONE);
		// RETIRA AS TELAS COM TEXTO E O PROGRESS;
		textSemResultados.setVisibility(View.GONE);
		progress.setVisibility(View.GONE);

		// Quando o texto mudar, mostra ou esconde os botões de pesquisar e cancelar
		editPesquisar.addTextChangedListener(new TextWatcher() {
			public void beforeTextChanged(CharSequence s, int start, int count,
			                              int after){}

			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if(!editPesquisar.getText().toString().equals("")){
					if(imageSearch.getVisibility()==View.GONE){
						imageSearch.setVisibility(View.VISIBLE);
					}
					if(imageCancel.getVisibility()==View.GONE){
						imageCancel.setVisibility(View.VISIBLE);
					}
				}else{
					if(imageSearch.getVisibility()==View.VISIBLE){
						imageSearch.setVisibility(View.GONE);
					}
					if(imageCancel.getVisibility()==View.VISIBLE){
						imageCancel.setVisibility(View.GONE);
					}


				}

			}

			public void afterTextChanged(Editable s) {
			}

		});

		imageSearch.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				pesquisarPessoas(false);
			}
		});

		editPesquisar.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// If the event is a key-down event on the "enter" button
				if ((event.getAction() == KeyEvent.ACTION_DOWN) && (keyCode == KeyEvent.KEYCODE_ENTER)) {

					// Only the key-down of Enter starts a search and is consumed; its key-up and
					// every other key return false and reach the field as usual.
					pesquisarPessoas(false);
					return true;
				}
				return false;
			}
		});

		imageCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// Clearing the text also fires the TextWatcher above; the results already listed
				// are left as they are.
				editPesquisar.setText("");
				if(imageSearch.getVisibility()==View.VISIBLE){
					imageSearch.setVisibility(View.GONE);
				}
				if(imageCancel.getVisibility()==View.VISIBLE){
					imageCancel.setVisibility(View.GONE);
				}
				editPesquisar.requestFocus();
			}
		});

		list.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView absListView, int i) {

			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// Loads more only when no request is pending, an adapter exists, the last row is
				// the last visible position and that row's bottom lies within the list's height,
				// so it is fully shown. Example: with 20 rows, last visible position 19 and its
				// bottom at or above the list height, pagina goes from 1 to 2.
				if (!carregando && list.getAdapter() != null && list.getLastVisiblePosition() == list.getAdapter().getCount()-1 &&
						list.getChildAt(list.getChildCount()-1).getBottom() <= list.getHeight())
				{
					pagina ++;
					pesquisarPessoas(true);
				}
			}
		});

	}

	@Override
	protected void onDestroy() {
		// Stops the queue so no further requests are dispatched once the screen is gone.
		mRequestQueue.stop();
		super.onDestroy();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		switch (item.getItemId()) {
			case android.R.id.home:
				// The up button and the back key both hide the keyboard before closing the screen.
				hideKeyboard();
				finish();
				break;
		}
		return super.onOptionsItemSelected(item);

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK ) {
			hideKeyboard();
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	private void pesquisarPessoas(final boolean scroll) {

		// A fresh search resets paging, shows only the progress bar and starts an empty result
		// list.
		if(!scroll){
			pagina = 1;
			list.setVisibility(View.GONE);
			textSemResultados.setVisibility(View.GONE);
			progress.setVisibility(View.VISIBLE);
			profileList = new ArrayList<>();
		}

		// The typed query is URL-encoded and sent together with the current page number.
		String url = String.format("https://app.financas.example/api/SocialRest/ProcurarUsuarioPorNome?nome=%s&pagina=%s", Uri.encode(editPesquisar.getText().toString()), pagina);

		// Faz a requisição ao Webservice
		MyStringRequest getRequest = new MyStringRequest(
				Request.Method.GET,
				url,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {

						carregando = false;
						preencherTopicos(response, scroll);

						preecherLista(scroll);

					}
				}, erroListener) {};

		getRequest.setRetryPolicy(myDefaultRetryPolicy);
		// Set before enqueueing so a scroll event arriving before the response cannot request
		// another page.
		carregando = true;
		mRequestQueue.add(getRequest);
	}

	private void preecherLista(boolean scroll){

		// On a fresh search the old adapter is dropped and a new one is built around the current
		// profileList; on scroll the existing adapter is only notified, since the new page was
		// appended to the same list object passed to it.
		if(!scroll){
			profileItemAdapter = null;
		}

		if (profileList!=null && profileList.size()>0) {
			if (profileItemAdapter == null) {
				profileItemAdapter = new ProfileItemAdapter(this, R.layout.profile_item, profileList);
				list.setAdapter(profileItemAdapter);
			} else {
				profileItemAdapter.notifyDataSetChanged();
			}

			list.setVisibility(View.VISIBLE);
			textSemResultados.setVisibility(View.GONE);
			progress.setVisibility(View.GONE);
		}else{
			textSemResultados.setVisibility(View.VISIBLE);
			progress.setVisibility(View.GONE);
			list.setVisibility(View.GONE);
		}
	}

	public void preencherTopicos(String response, boolean scroll){

		// A fresh search starts from an empty list; scroll results are added to the existing one.
		if(!scroll) {
			profileList = new ArrayList<>();
		}

		try {

			JSONObject j = new JSONObject(response);
			// Expects an object holding a usuarios array whose elements each have usuarioId, nome
			// and fotoPerfil; a missing key throws, the catch only logs it, and profiles added
			// before the failure stay.
			JSONArray topicos = j.getJSONArray("usuarios");

			// Covers a scroll call made before any search has created the list.
			if(profileList == null){
				profileList = new ArrayList<>();
			}

			for (int i = 0; i < topicos.length(); i++) {
				JSONObject item = topicos.getJSONObject(i);

				Profile profile = new Profile();

				profile.setUsuarioId(item.getString("usuarioId"));
				profile.setNome(item.getString("nome"));
				profile.setFotoPerfil(item.getString("fotoPerfil"));

				profileList.add(profile);
			}

			// Sorts the whole accumulated list by Profile's natural order, so rows of a new page
			// can land among earlier ones rather than after them.
			Collections.sort(profileList);

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
