/*
 * Shows financial tips for one category as cards fetched from a REST service. The category id is
 * mPosition; newInstance sets it, and onSaveInstanceState keeps it across re-creation.
 * onCreateView inflates the layout and lets init create the card view, queue and retry policy.
 * refresh then shows the progress bar and calls getDicas, whose response passes through
 * preencherDicas (JSON to DicaFinanceira) and preencherCards (rebuilding the cards). When the
 * hosting activity implements ObservableScrollViewCallbacks, the list's scroll events are
 * forwarded to it.
 */
package br.com.galdator.fragments;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.Toast;

import br.com.cardsui.views.CardUI;
import br.com.galdator.cards.CardDicas;
import br.com.galdator.controller.R;
import br.com.brivirix.model.DicaFinanceira;
import br.com.brivirix.sync.MyJsonObjectRequest;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.github.ksoichiro.android.observablescrollview.ObservableListView;
import com.github.ksoichiro.android.observablescrollview.ObservableScrollViewCallbacks;
import com.github.ksoichiro.android.observablescrollview.ScrollUtils;

import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DicasFragment extends androidx.fragment.app.Fragment implements
		OnClickListener {

	ProgressBar progressBar;
	View view;

	private CardUI mCardView;

	List<DicaFinanceira> dicasList;

	/**
	 * Used as the category id in getDicas, e.g. 3 produces CategoriaId=3 in the request.
	 */
	int mPosition;

	public CardUI getmCardView() {
		return mCardView;
	}

	public void setmCardView(CardUI mCardView) {
		this.mCardView = mCardView;
	}

	public List<DicaFinanceira> getDicasList() {
		return dicasList;
	}

	public void setDicasList(List<DicaFinanceira> dicasList) {
		this.dicasList = dicasList;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		view = inflater.inflate(R.layout.cards_social, container, false);

		// init looks up views inside view, so it must run after inflation and before anything that
		// touches mCardView.
		init();

		mCardView.setDescendantFocusability(ViewGroup.FOCUS_BEFORE_DESCENDANTS);

		View v = inflater.inflate(br.com.galdator.controller.R.layout.padding_actionbar,
				null);

		mCardView.getmListView().addHeaderView(v);

		// A saved value overrides the one set by newInstance; if the key is absent, the current
		// mPosition is kept.
		if (savedInstanceState != null) {
			mPosition = savedInstanceState.getInt("mPosition", mPosition);
		}

		refresh();

		final Activity parentActivity = getActivity();
		final ObservableListView listView = mCardView.getmListView();

		if (parentActivity instanceof ObservableScrollViewCallbacks) {
			final Bundle args = getArguments();

			// setSelection is deferred to the list's next layout pass, and only when the arguments
			// carry ARG_INITIAL_POSITION and the activity implements the callbacks.
			if (args != null && args.containsKey(ARG_INITIAL_POSITION)) {
				final int initialPosition = args.getInt(ARG_INITIAL_POSITION,
						0);
				ScrollUtils.addOnGlobalLayoutListener(listView, new Runnable() {
					@Override
					public void run() {
						listView.setSelection(initialPosition);
					}
				});
			}

			listView.setScrollViewCallbacks((ObservableScrollViewCallbacks) parentActivity);
		}

		return view;

	}

	public void setmPosition(int mPosition) {
		this.mPosition = mPosition;
	}

	public void refresh() {
		visibleProgress();

		getDicas(mPosition);

	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt("mPosition", mPosition);
	}

	@Override
	public void onDestroyView() {
		if (mRequestQueue != null) {
			// A filter that accepts every request cancels all pending ones, so no response
			// callback runs against the destroyed view; then the queue is stopped.
			mRequestQueue.cancelAll(new RequestQueue.RequestFilter() {
				@Override
				public boolean apply(com.android.volley.Request<?> request) {
					return true;
				}
			});
			mRequestQueue.stop();
		}
		super.onDestroyView();
	}

	/**
	 * Método que inicializa os parâmetros
	 */
	public void init() {

		mCardView = (CardUI) view.findViewById(R.id.cardsview);

		// 100000 ms timeout, 2 retries, multiplier 1.0. Volley adds timeout times multiplier on
		// each retry, so the attempts wait 100, 200 and 400 seconds.
		myDefaultRetryPolicy = new DefaultRetryPolicy(100000, 2, 1.0F);

		mRequestQueue = Volley.newRequestQueue(getActivity());

		progressBar = (ProgressBar) view.findViewById(R.id.progressBar1);

	}

	/**
	 * Método para mostrar que os dados estão sendo carregados
	 */
	public void visibleProgress() {
		// Exceptions are swallowed, so a call before init leaves the visibility unchanged instead
		// of failing.
		try {
			mCardView.setVisibility(View.GONE);
			progressBar.setVisibility(View.VISIBLE);
		} catch (Exception e) {
		}

	}

	/**
	 * Método para indicar que os dados ja foram carregados
	 */
	public void hiddenProgress() {
		try {
			mCardView.setVisibility(View.VISIBLE);
			progressBar.setVisibility(View.GONE);
		} catch (Exception e) {
		}

	}

	@Override
	public void onClick(View v) {

	}

	private RequestQueue mRequestQueue;
	DefaultRetryPolicy myDefaultRetryPolicy;

	/**
	 * Obter dicas de uma categoria
	 */
	public void getDicas(int categoriaId) {

		String url = String
				.format("http://servidor.example/api/"
						+ "DicasFinanceirasRest/GetDicasPorCategoria?CategoriaId=%s",
						categoriaId);

		MyJsonObjectRequest jr = new MyJsonObjectRequest(Method.GET, url, null,
				new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject response) {
						try {

							JSONArray dicas = response
									.getJSONArray("dicasFinanceiras");

							preencherDicas(dicas);

							// Order matters: dicasList must be rebuilt before the cards are
							// created from it, and the progress bar is hidden only after that.
							preencherCards();

							hiddenProgress();

						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, erroListener);

		jr.setRetryPolicy(myDefaultRetryPolicy);
		mRequestQueue.add(jr);

	}

	/**
	 * Método para preencher as dicas
	 */
	@SuppressLint("SimpleDateFormat")
	protected void preencherDicas(JSONArray jsonArray) {

		// optInt and optString return 0 or "" for missing fields, but sdf.parse and
		// getString("usuarioId") throw. The catch is outside the loop, so the first failing item
		// ends parsing and earlier items are kept. A missing "dataDica" becomes "", which fails to
		// parse. parse reads from the start of the text, so anything after the seconds is ignored.
		dicasList = new ArrayList<DicaFinanceira>();

		try {

			for (int i = 0; i < jsonArray.length(); i++) {

				JSONObject item = jsonArray.getJSONObject(i);

				DicaFinanceira dicaFinanceira = new DicaFinanceira();

				dicaFinanceira.setCategoria(item.optInt("categoria"));

				SimpleDateFormat sdf = new SimpleDateFormat(
						"yyyy-MM-dd'T'HH:mm:ss");

				Date data = sdf.parse(item.optString("dataDica"));

				dicaFinanceira.setDataDica(data);

				dicaFinanceira.setDica(item.optString("dica").trim());

				dicaFinanceira.setId(item.optLong("id"));

				dicaFinanceira.setNome(item.optString("nome").trim());

				dicaFinanceira.setQuantidadeFavoritado(item
						.optInt("quantidadeFavoritado"));

				dicaFinanceira.setTitulo(item.optString("titulo").trim());

				dicaFinanceira.setQuantidadeComentarios(item
						.optInt("quantidadeComentarios"));

				dicaFinanceira.setFoto(item.optString("foto"));
				
				dicaFinanceira.setIdUsuario(item.getString("usuarioId"));

				dicasList.add(dicaFinanceira);

			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Método para criar os cards das dicas
	 */
	public void preencherCards() {

		new PreencherCards().execute();

	}

	/**
	 * Preenche listagem de objetos
	 */
	private class PreencherCards extends AsyncTask<Object, Object, Object> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Clearing first makes each refresh replace the cards instead of appending to them.
			mCardView.setSwipeable(false);
			mCardView.clearCards();
		}

		@Override
		protected Object doInBackground(Object... args0) {

			return null;

		}

		@Override
		protected void onPostExecute(Object result) {
			super.onPostExecute(result);

			// dicasList was filled by preencherDicas just before this task started, and each tip
			// becomes one card.
			for (DicaFinanceira objetos : dicasList) {

				CardDicas card = new CardDicas(objetos, getActivity());
				mCardView.addCard(card);

			}

			mCardView.refresh();

		}

	}

	/**
	 * A public no-argument constructor is required so that the framework can re-create the
	 * fragment.
	 */
	public DicasFragment() {

	}

	/**
	 * Bundle key representing the initial scroll position.
	 */
	public static final String ARG_INITIAL_POSITION = "ARG_INITIAL_POSITION";

	/**
	 * The error body is read but not used. The listener hides the progress bar and shows a fixed
	 * toast only while the fragment is attached to an activity.
	 */
	Response.ErrorListener erroListener = new Response.ErrorListener() {

		@Override
		public void onErrorResponse(VolleyError error) {

			String errorReturn = null;

			try {
				if (error.networkResponse != null) {
					errorReturn = new String(error.networkResponse.data,
							"utf-8");
				}

			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}

			hiddenProgress();

			if (getActivity() != null) {
				Toast.makeText(getActivity(),
						"Não foi possível carregar as dicas",
						Toast.LENGTH_LONG).show();
			}

		}
	};

	/**
	 * Only sets the category; on re-creation the value comes back through onSaveInstanceState
	 * instead of through arguments.
	 */
	public static DicasFragment newInstance(int position) {
		DicasFragment f = new DicasFragment();

		f.setmPosition(position);

		return f;
	}

}
