/*
 * Shows a paged list of feed cards loaded with Volley, or a list of topics when the server says
 * the user follows none. onCreateView sets up the list, then init creates the request queue and
 * resets the paging state, and refresh sends the first request through getDicas. Each JSON
 * response sets seguindoTopicos and either appends parsed Feed items through preencherDicas or
 * loads every topic through carregarTopicos; preencherCards then binds the matching adapter and
 * hides the progress bars. Scrolling to the bottom raises pagina and asks for the next page, while
 * carregandoPagina blocks a second request until the current one answers or fails.
 */
package br.com.galdator.fragments;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ProgressBar;

import br.com.calleza.adapter.FeedListAdapter;
import br.com.calleza.adapter.TopicoItemAdapter;
import br.com.galdator.controller.BaseAtividade;
import br.com.galdator.controller.BaseAtividadeCompat;
import br.com.galdator.controller.PostFeedAtividade;
import br.com.galdator.controller.R;
import br.com.brivirix.model.Feed;
import br.com.brivirix.model.Topico;
import br.com.brivirix.sync.MyJsonObjectRequest;
import br.com.brivirix.sync.MyStringRequest;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.github.ksoichiro.android.observablescrollview.ObservableListView;
import com.github.ksoichiro.android.observablescrollview.ObservableScrollViewCallbacks;
import com.github.ksoichiro.android.observablescrollview.ScrollUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FeedFragment extends Fragment implements View.OnClickListener {

	public static final String ARG_SCROLL_Y = "ARG_SCROLL_Y";
	/**
	 * Bundle key read in onCreateView; when present and the host implements
	 * ObservableScrollViewCallbacks, the list selects that position once it has been laid out.
	 */
	public static final String ARG_INITIAL_POSITION = "ARG_INITIAL_POSITION";
	private List<Topico> listTopicos;
	private View view;
	private ProgressBar progressBar;
	private ProgressBar progressBarDicas;
	private ObservableListView mListView;
	int mPosition;
	private DefaultRetryPolicy myDefaultRetryPolicy;
	private RequestQueue mRequestQueue;
	private TopicoItemAdapter topicoItemAdapter;
	private FeedListAdapter feedListAdapter;
	private List<Feed> feedList;
	/**
	 * Taken from the last feed response: true means the list shows feed cards and scroll paging is
	 * allowed, false means it shows topics.
	 */
	private boolean seguindoTopicos;
	/**
	 * One-based page number sent to GetFeed; reset to 1 by init, carregarNovoFeed and
	 * pesquisarDicas, and raised by one for each load started by scrolling.
	 */
	private int pagina;
	/**
	 * Non-null while a search is active; it selects the ProcurarDica endpoint and turns off scroll
	 * paging.
	 */
	private String stringPesquisa;
	/**
	 * True from the moment a scroll load starts until onResponse or erroListener clears it.
	 */
	private boolean carregandoPagina;

	public FeedFragment() {
	}

	@SuppressLint("InflateParams")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.lista_feed, container, false);
		Activity parentActivity = getActivity();

		mListView = (ObservableListView) view.findViewById(R.id.list);
		mListView.setDescendantFocusability(ViewGroup.FOCUS_BEFORE_DESCENDANTS);
		// The header and footer padding views take adapter positions 0 and count-1, which the
		// click and scroll handlers below allow for.
		mListView.addHeaderView(inflater.inflate(
				R.layout.padding_big_actionbar, null));
		mListView.addFooterView(inflater.inflate(
				R.layout.padding_big_actionbar, null));
		if (parentActivity instanceof ObservableScrollViewCallbacks) {
			final Bundle args = getArguments();
			if (args != null && args.containsKey(ARG_INITIAL_POSITION)) {
				final int initialPosition = args.getInt(ARG_INITIAL_POSITION,
						0);
				ScrollUtils.addOnGlobalLayoutListener(mListView, new Runnable() {
					@Override
					public void run() {
						mListView.setSelection(initialPosition);
					}
				});
			}
			mListView
					.setScrollViewCallbacks((ObservableScrollViewCallbacks) parentActivity);
		}
		// init must run before refresh, because refresh uses the queue, retry policy and progress
		// bars that init creates.
		init();
		refresh();

		mListView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView arg0, int arg1) {

			}

			// The adapter count includes the header and footer, so the last visible position
			// equals count-1 only when the bottom padding is on screen, and its bottom at or above
			// the list height means it is fully shown. Example: with 10 cards the count is 12 and
			// the load waits for position 11.
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// Load the next page once the last item is fully visible
				if (seguindoTopicos && stringPesquisa == null && !carregandoPagina
						&& mListView.getLastVisiblePosition() == mListView
								.getAdapter().getCount() - 1
						&& mListView.getChildAt(mListView.getChildCount() - 1)
								.getBottom() <= mListView.getHeight()) {
					// Set before the request so that further onScroll calls during the fetch don't
					// request the same page again.
					carregandoPagina = true;
					pagina++;
					visibleProgressDicas();
					getDicas(stringPesquisa);
				}
			}
		});
		
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Position 0 is the header padding and feedList.size()+1 is the footer, so only
                // positions 1 to size map to cards, at list index i-1.
                if (feedList == null || i < 1 || i > feedList.size()) {
                    return;
                }
                Feed feed = feedList.get(i-1);
                // The chosen Feed goes to the next screen through a static field on
                // PostFeedAtividade, not through the Intent.
                PostFeedAtividade.feed = feed;
                startActivity(new Intent(getActivity(), PostFeedAtividade.class));
            }
        });
		return view;
	}

	public void setmPosition(int mPosition) {
		this.mPosition = mPosition;
	}

	/**
	 * Drops the current list and adapter so the next response builds a fresh adapter from page 1
	 * instead of appending.
	 */
	public void carregarNovoFeed() {
		feedListAdapter = null;
		feedList = null;
		pagina = 1;
		visibleProgress();
		getDicas(stringPesquisa);
	}

	/**
	 * Re-sends the request for the current page and search without resetting pagina or feedList,
	 * so in feed mode the response is appended to the list already shown.
	 */
	public void refresh() {
		visibleProgress();
		getDicas(stringPesquisa);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Redraws the cards from the current list on return, so changes made to the shown Feed
		// objects while another screen was in front appear.
		if(feedListAdapter != null){
			feedListAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// The stopped queue is not reused; init creates a new one the next time the view is built.
		if (mRequestQueue != null) {
			mRequestQueue.stop();
		}
	}
	
	public void init() {
		pagina = 1;
		carregandoPagina = false;
		feedListAdapter = null;
		feedList = null;
		mListView = (ObservableListView) view.findViewById(R.id.list);
		// Volley starts with a 100000 ms timeout and allows 2 retries; with a backoff multiplier
		// of 1.0 each retry doubles the timeout, giving 100 s, 200 s and then 400 s.
		myDefaultRetryPolicy = new DefaultRetryPolicy(100000, 2, 1.0f);
		mRequestQueue = Volley.newRequestQueue(this.getActivity());
		progressBar = (ProgressBar) view.findViewById(R.id.progressBar1);
		progressBarDicas = (ProgressBar) view.findViewById(R.id.progressBar2);
	}

	/**
	 * Hides the list while the full-screen progress bar shows; any exception, such as from a null
	 * view, is swallowed.
	 */
	public void visibleProgress() {
		try {
			mListView.setVisibility(View.GONE);
			progressBar.setVisibility(View.VISIBLE);
		} catch (Exception e) {
		}
	}

	/**
	 * Shows only the smaller progress bar used for page loads and leaves the list visible.
	 */
	public void visibleProgressDicas() {
		try {
			progressBarDicas.setVisibility(View.VISIBLE);
		} catch (Exception e) {
		}
	}

	public void hiddenProgress() {
		try {
			mListView.setVisibility(View.VISIBLE);
			progressBar.setVisibility(View.GONE);
			progressBarDicas.setVisibility(View.GONE);
		} catch (Exception e) {
		}
	}

	@Override
	public void onClick(View arg0) {

	}

	/**
	 * Builds the GetFeed URL from pagina and the user id or, when a search string is given, a
	 * ProcurarDica URL with the UTF-8 URL-encoded text and no page number; if encoding fails the
	 * raw text is used. The parameter hides the field, so callers pass the field in.
	 */
	public void getDicas(String stringPesquisa) {
		String url = String
				.format("http://api.financas.example/api/SocialRest/GetFeed?pagina=%s&usuarioId=%s",
						pagina, BaseAtividadeCompat.ID_USUARIO);
		if (stringPesquisa != null) {
			String pesquisa = stringPesquisa;
			try {
				pesquisa = URLEncoder.encode(stringPesquisa, "UTF-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			url = String
					.format("http://api.financas.example/api/SocialRest/ProcurarDica?Pesquisa=%s&usuarioId=%s",
							pesquisa, BaseAtividadeCompat.ID_USUARIO);
		}
		MyJsonObjectRequest jr = new MyJsonObjectRequest(Request.Method.GET, url, null,
				new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject response) {
						// Cleared before parsing so that a JSONException below still lets the next
						// scroll load start.
						carregandoPagina = false;
						try {
							seguindoTopicos = response
									.getBoolean("seguindoTopicos");
							// When seguindoTopicos is false the feed adapter is dropped and the
							// list switches to topics.
							if (seguindoTopicos) {
								JSONArray dicas = response
										.getJSONArray("dicasFeed");
								preencherDicas(dicas);
								preencherCards();
							} else {
								feedListAdapter = null;
								carregarTopicos();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, erroListener);
		jr.setRetryPolicy(myDefaultRetryPolicy);
		mRequestQueue.add(jr);

	}

	/**
	 * Fetches every topic as a raw string and, on success, parses it into listTopicos before
	 * binding the topic adapter.
	 */
	public void carregarTopicos() {
		String url = String
				.format("http://api.financas.example/api/SocialRest/GetTodosTopicos?usuarioId=%s",
						BaseAtividade.ID_USUARIO);
		MyStringRequest getRequest = new MyStringRequest(Request.Method.GET, url,
				new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						preencherTopicos(response);
						preencherCards();
					}
				}, erroListener) {

		};
		getRequest.setRetryPolicy(myDefaultRetryPolicy);
		mRequestQueue.add(getRequest);
	}

	/**
	 * Shared by the feed and topic requests: clears the loading flag and shows the list again, so
	 * a failed page can be tried again by scrolling.
	 */
	Response.ErrorListener erroListener = new Response.ErrorListener() {
		@Override
		public void onErrorResponse(VolleyError error) {
			carregandoPagina = false;
			hiddenProgress();
			try {
				if (error.networkResponse != null) {
					new String(error.networkResponse.data, "utf-8");
				}
			} catch (UnsupportedEncodingException e) {
				// Couldn't properly decode data to string
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	/**
	 * Replaces listTopicos with the parsed topics and sorts them by Topico's natural order; a
	 * JSONException part way through leaves the part already filled, unsorted.
	 */
	public void preencherTopicos(String response) {
		try {
			JSONObject obj = new JSONObject(response);
			JSONArray topicos = obj.getJSONArray("topicos");
			listTopicos = new ArrayList<Topico>();
			for (int i = 0; i < topicos.length(); i++) {
				JSONObject item = topicos.getJSONObject(i);
				Topico topico = new Topico();
				topico.setId(item.getInt("id"));
				topico.setTopico(item.getString("topico"));
				topico.setDescricao(item.getString("descricao"));
				topico.setFotoAvatar(item.getString("fotoAvatar"));
				topico.setFotoCapa(item.getString("fotoCapa"));
				topico.setQuantidadeSeguidores(item
						.getInt("quantidadeSeguidores"));
				topico.setSeguindo(item.getBoolean("estahSeguindo"));
				// A true ativo is stored as 0 and a false one as 1.
				if (item.getBoolean("ativo")) {
					topico.setAtivo(0);
				} else {
					topico.setAtivo(1);
				}
				listTopicos.add(topico);
			}
			Collections.sort(listTopicos);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Same field mapping as preencherTopicos but without estahSeguindo; returns null when any
	 * field is missing or has the wrong type.
	 */
	public Topico getTopico(JSONObject item) {
		Topico topico = new Topico();
		try {
			topico.setId(item.getInt("id"));
			topico.setTopico(item.getString("topico"));
			topico.setDescricao(item.getString("descricao"));
			topico.setFotoAvatar(item.getString("fotoAvatar"));
			topico.setFotoCapa(item.getString("fotoCapa"));
			topico.setQuantidadeSeguidores(item.getInt("quantidadeSeguidores"));
			if (item.getBoolean("ativo")) {
				topico.setAtivo(0);
			} else {
				topico.setAtivo(1);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			topico = null;
		}
		return topico;
	}

	@SuppressLint("SimpleDateFormat")
	protected void preencherDicas(JSONArray jsonArray) {
		if (feedList == null) {
			feedList = new ArrayList<Feed>();
		}
		try {
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject item = jsonArray.getJSONObject(i);
				Feed feed = new Feed();
				feed.setCategoria(item.optInt("categoria"));
				SimpleDateFormat df = new SimpleDateFormat(
						"yyyy-MM-dd'T'HH:mm:ss");
				Date dataDica = df.parse(item.optString("dataDica"));
				feed.setDataDica(dataDica);
				feed.setDica(item.optString("dica").trim());
				feed.setId(item.optLong("id"));
				feed.setTitulo(item.optString("titulo").trim());
				JSONObject infoUsuario = item.getJSONObject("infoUsuario");
				feed.setNome(infoUsuario.getString("nome"));
				feed.setFoto(infoUsuario.getString("fotoPerfil"));
				feed.setIdUsuario(infoUsuario.getString("usuarioId"));
				feed.setQuantidadeFavoritado(item
						.optInt("quantidadeFavoritado"));
				feed.setQuantidadeComentarios(item
						.optInt("quantidadeComentarios"));
				feed.setTopico(getTopico(item.getJSONObject("topicoDicaFinanceira")));
				feed.setFavoritada(item.getBoolean("usuarioCurtiu"));
				feedList.add(feed);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void preencherCards() {
		// Does nothing once the fragment is detached, since getActivity() returns null then.
		if (getActivity() != null) {
			if (seguindoTopicos) {
				// The first page creates and binds the adapter; later pages give the grown list to
				// the existing adapter and refresh it rather than calling setAdapter again, which
				// would jump back to the top.
				if(feedListAdapter == null){
					feedListAdapter = new FeedListAdapter(this.getActivity(),
							R.layout.card_dicas, feedList);
					mListView.setAdapter(feedListAdapter);
				}else{
					feedListAdapter.setLista(feedList);
					feedListAdapter.notifyDataSetChanged();
				}
			} else {
				// A null entry is put at index 0 of the topic list before the list goes to
				// TopicoItemAdapter along with this fragment.
				listTopicos.add(0, null);
				topicoItemAdapter = new TopicoItemAdapter(
						this.getActivity(), R.layout.topico_item, listTopicos,
						this);
				mListView.setAdapter(topicoItemAdapter);
			}
			hiddenProgress();
		}
	}

	/**
	 * A null string only clears the stored search and sends no request, so the current list stays
	 * until another load.
	 */
	public void pesquisarDicas(String stringPesquisa) {
		this.stringPesquisa = stringPesquisa;
		if (stringPesquisa != null) {
			visibleProgress();
			feedListAdapter = null;
			feedList = null;
			pagina = 1;
			getDicas(stringPesquisa);
		}
	}

	public static FeedFragment newInstance(int position) {
		FeedFragment dicasFragment = new FeedFragment();
		dicasFragment.setmPosition(position);
		return dicasFragment;
	}

	public static FeedFragment newInstance() {
		FeedFragment feedFragment = new FeedFragment();
		return feedFragment;
	}

	public void setFeedListAdapter(FeedListAdapter feedListAdapter) {
		this.feedListAdapter = feedListAdapter;
	}

	public String getStringPesquisa() {
		return stringPesquisa;
	}

	/**
	 * Stores the search without loading; the next refresh or carregarNovoFeed uses it.
	 */
	public void setStringPesquisar(String stringPesquisa) {
		this.stringPesquisa = stringPesquisa;
	}
}
