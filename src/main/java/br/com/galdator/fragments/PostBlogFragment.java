/*
 * Shows blog posts read from an RSS feed as a paged card list with optional search. onCreateView
 * builds the list and calls init, then starts a PreencherCards task for page 1. Reaching the
 * bottom increments pagina and loads the next page, and onPostExecute appends each page to the
 * shared list before refreshing the adapter. The carregando flag stops the scroll listener from
 * starting a second load while one runs. Tapping a post opens ArtigoBlogAtividade, and onResume
 * posts a request when the static CURTIU_ARTIGO flag is set.
 */
package br.com.galdator.fragments;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ProgressBar;
import android.widget.Toast;

import br.com.calleza.adapter.PostBlogListAdapter;
import br.com.galdator.controller.ArtigoBlogAtividade;
import br.com.galdator.controller.BaseAtividadeCompat;
import br.com.galdator.controller.R;
import br.com.brivirix.model.PostBlog;
import br.com.brivirix.sync.MyStringRequest;
import br.com.brivirix.utils.DialogGanhaLanvato;
import br.com.brivirix.utils.RssFeed;
import br.com.brivirix.utils.RssItem;
import br.com.brivirix.utils.RssReader;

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
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

public class PostBlogFragment extends Fragment implements View.OnClickListener {

	private View view;
	private ObservableListView mListView;
	int mPosition;
	private ProgressBar progressBar;
	private ProgressBar progressBarDicas;
	private PostBlogListAdapter postBlogListAdapter;
	private RequestQueue mRequestQueue;
	/**
	 * Posts loaded so far across all pages. It is created lazily in onPostExecute, reset to null
	 * by pesquisarArtigos, and indexed by onItemClick with a one-row offset for the header.
	 */
	List<PostBlog> list;
	private ProgressDialog pd;
	/**
	 * Feed page requested next. init and pesquisarArtigos set it to 1, and the scroll listener
	 * increments it before each further load.
	 */
	private int pagina;
	private DefaultRetryPolicy myDefaultRetryPolicy;
	private String stringPesquisa;
	/**
	 * True from preencherCards until onPostExecute; while it is true the scroll listener starts no
	 * new page.
	 */
	private boolean carregando;
	public static final String ARG_INITIAL_POSITION = "ARG_INITIAL_POSITION";
	/**
	 * Static, so one value is shared by every instance. onResume reads it and clears it before
	 * sending the request.
	 */
	public static boolean CURTIU_ARTIGO = false;
	
	/**
	 * Shows an indeterminate, cancelable dialog; onResume and onActivityResult dismiss it when pd
	 * is set.
	 */
	public void iniciarProgress() {
		pd = ProgressDialog.show(getActivity(), null,
				getActivity().getString(R.string.aguarde), true, true);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		view = (View) inflater.inflate(R.layout.lista_feed, container, false);

		Activity parentActivity = getActivity();

		mListView = (ObservableListView) view.findViewById(R.id.list);
		mListView.setDescendantFocusability(ViewGroup.FOCUS_BEFORE_DESCENDANTS);

		
		// The header takes adapter position 0 and the footer takes the last position, which shapes
		// both the paging check and the click offset below.
		mListView
				.addHeaderView(inflater.inflate(R.layout.padding_big_actionbar, null));
		mListView.addFooterView(inflater.inflate(R.layout.padding_big_actionbar,
				null));

		// inicialização caso de scroll bar
		if (parentActivity instanceof ObservableScrollViewCallbacks) {

			final Bundle args = getArguments();
			// The selection is deferred to a global-layout listener so it applies once the list
			// has been laid out.
			if (args != null && args.containsKey(ARG_INITIAL_POSITION)) {
				final int initialPosition = args.getInt(ARG_INITIAL_POSITION,
						0);
				ScrollUtils.addOnGlobalLayoutListener(mListView,
						new Runnable() {
							@Override
							public void run() {
								mListView.setSelection(initialPosition);
							}
						});
			}

			mListView
					.setScrollViewCallbacks((ObservableScrollViewCallbacks) parentActivity);
		}

		// init must run first: it looks up the progress bars, sets pagina to 1 and creates the
		// request queue that onResume uses.
		init();
		visibleProgress();
		// The first load uses any term set earlier through setStringPesquisa; a null term loads
		// the general feed.
		preencherCards(stringPesquisa);
		
		mListView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {

			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {

				// getAdapter includes the header and footer, so with 10 posts the count is 12, and
				// the load fires when position 11 is visible and its bottom fits inside the list.
				// The adapter stays null until the first non-empty result, so no paging happens
				// before that.
				if (!carregando && mListView.getAdapter() != null
						&& ((mListView.getLastVisiblePosition() == mListView
								.getAdapter().getCount() - 1) && (mListView
								.getChildAt(mListView.getChildCount() - 1)
								.getBottom() <= mListView.getHeight()))) {
					// Incremented before the task starts, because the task reads the outer pagina
					// field when it builds the URL.
					pagina++;
					visibleProgressDicas();
					preencherCards(stringPesquisa);
				}
			}
		});

		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			/**
			 * Evento disparado ao clicar em uma linha de uma lista de item da
			 * listview
			 * */
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
								
				// Position 0 is the header and list.size() + 1 is the footer; with 10 posts,
				// positions 0 and 11 return here and 1 to 10 map to list indices 0 to 9.
				if (position < 1 || position > list.size()) {
					return;
				}
				PostBlog postBlog = list.get(position - 1);

				Intent intent = new Intent(getActivity(), ArtigoBlogAtividade.class);
				intent.putExtra("link", postBlog.getLink()
						+ "/feed/?withoutcomments=1");

				startActivity(intent);
				
				
			};

		});

		return view;
	}

	public void onResume(){
		super.onResume();
		
		if(pd != null){
			pd.dismiss();
		}
		
		// Cleared before sending, so each time the flag is set yields at most one request.
		if(CURTIU_ARTIGO){
			CURTIU_ARTIGO = false;
			
			MyStringRequest postRequest = new MyStringRequest(
					Request.Method.POST,
					"https://app.gerenciador.example/api/LojaRest/GanharLanvatoCurtirArtigoBlog",
					new Response.Listener<String>() {
						@Override
						public void onResponse(String response) {
							
							curtirComSucesso(response);
						}
					}, erroListener) {
				@Override
				protected Map<String, String> getParams() {
					
					Map<String, String> params = new HashMap<String, String>();
					params.put("usuarioId", BaseAtividadeCompat.ID_USUARIO);
					params.put("secret", "YOUR_API_SECRET");

					return params;
				}

			};

			// The policy built in init allows up to three attempts, each with a 100000 ms timeout.
			postRequest.setRetryPolicy(myDefaultRetryPolicy);
			mRequestQueue.add(postRequest);
		}
		
	
	}

	/**
	 * Reads quantidadeLanvato as a string and parses it as an int. The dialog appears only when
	 * the value is above zero, and it always receives "10". A missing field or a non-numeric value
	 * is swallowed, so nothing is shown.
	 */
	public void curtirComSucesso(String response) {
		try {

			JSONObject jsonObject = new JSONObject(response);
				
			int quantidadeLanvato = Integer.parseInt(jsonObject.getString("quantidadeLanvato"));
			if(quantidadeLanvato > 0){

				DialogGanhaLanvato.mostrarDialog(getActivity(), "10");
			}

		} catch (Exception e) {
		}
	}
	
	/**
	 * Also re-finds mListView in the inflated view, and creates a new Volley queue on every call.
	 */
	public void init(){
		pagina = 1;
		mListView = (ObservableListView) view.findViewById(R.id.list);
		progressBar = (ProgressBar) view.findViewById(R.id.progressBar1);
		progressBarDicas = (ProgressBar) view.findViewById(R.id.progressBar2);
		
		
		// Volley arguments are the timeout in ms, the retry count and the backoff multiplier; a
		// multiplier of 1.0 keeps the timeout unchanged across retries.
		myDefaultRetryPolicy = new DefaultRetryPolicy(100000,
				2, 1.0f);
		
		mRequestQueue = Volley.newRequestQueue(getActivity());

	}
	
	public void visibleProgressDicas() {
		try {
			progressBarDicas.setVisibility(View.VISIBLE);
		} catch (Exception e) {

		}
	}

	/**
	 * Hides the list while the first page or a new search loads; exceptions, such as calls made
	 * before init finds the bars, are swallowed.
	 */
	public void visibleProgress() {
		try {
			mListView.setVisibility(View.GONE);
			progressBar.setVisibility(View.VISIBLE);
		} catch (Exception e) {

		}
	}

	/**
	 * Hides both the full-screen bar and the paging bar, whichever of them was shown.
	 */
	public void hiddenProgress() {
		try {
			mListView.setVisibility(View.VISIBLE);
			progressBar.setVisibility(View.GONE);
			progressBarDicas.setVisibility(View.GONE);
		} catch (Exception e) {

		}
	}
	
	@Override
	public void onClick(View v) {
	}
	
	/**
	 * Fetches and parses one feed page on a background thread, then merges the result into the
	 * fragment's list on the UI thread. Its novos and noResult fields belong to this single run.
	 */
	private class PreencherCards extends AsyncTask<Object, Object, Object> {

		private String stringPesquisa;
		private boolean noResult;
		private List<PostBlog> novos;
		
		public PreencherCards(String stringPesquisa) {
			this.stringPesquisa = stringPesquisa;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Object doInBackground(Object... arg0) {
			try {
				
				// The search URL orders by relevance and encodes the term with Uri.encode, so "a
				// b" is sent as "a%20b".
				URL url = new URL("http://blog.gerenciador.example/feed/?paged=" + pagina);
				
				if(stringPesquisa != null){
					url = new URL("http://blog.gerenciador.example/feed/?orderby=relevance&s=" + Uri.encode(stringPesquisa) + "&paged=" + pagina);
				}			
				
				RssFeed feed = RssReader.read(url);
				ArrayList<RssItem> rssItems =  feed.getRssItems();
				
				novos = new ArrayList<PostBlog>();
				
				// sem resultados na pesquisa: carrega o feed geral
				if(stringPesquisa != null && pagina == 1 && rssItems != null && rssItems.size() == 0){
					
					URL url1 = new URL("http://blog.gerenciador.example/feed/?paged=" + pagina);
					RssFeed feed1 = RssReader.read(url1);

					rssItems =  feed1.getRssItems();
					noResult = true;
				}
				
				for (RssItem rssItem : rssItems) {
					
					PostBlog postBlog = new PostBlog();

					// Keeps the text between the first <p> and the first </p>; for "<p>Hi</p>",
					// start is 0 and end is 5, so substring(3, 5) gives "Hi".
					int start = rssItem.getDescription().indexOf("<p>");
					int end = rssItem.getDescription().indexOf("</p>");
			
					if (start >= 0 && end > start) {
						postBlog.setDescricao(rssItem.getDescription().substring(start + 3, end));
					} else {
						postBlog.setDescricao(rssItem.getDescription());
					}
					postBlog.setLink(rssItem.getLink());
					postBlog.setTitulo(rssItem.getTitle());
					
					// Each match overwrites the image, so the last <img> src found in the content
					// wins. Posts without one never have setImage called.
					final Pattern p = Pattern.compile(".*<img[^>]*src=\"([^\"]*)", Pattern.CASE_INSENSITIVE);
					final Matcher m = p.matcher(rssItem.getContent());
					
					while(m.find()){
						final String src = m.group(1);
						postBlog.setImage(src);
					}
					
					novos.add(postBlog);
				}		

			} catch (Exception e) {
				// Items parsed before a failure stay in novos and are still appended in
				// onPostExecute.
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Object result) {
			super.onPostExecute(result);
			// Cleared even after a failed load, so a later scroll can try the page again.
			carregando = false;
			if(list == null){
				list = new ArrayList<PostBlog>();
			}
			if(novos != null){
				list.addAll(novos);
			}
			
			// When the fragment is detached, the list is still extended but the views are left
			// untouched.
			if(getActivity() != null){
				if (list != null && list.size() > 0) {
					// The adapter is built on the first non-empty result; later pages pass the
					// same list object and only notify.
					if (postBlogListAdapter == null) {
						postBlogListAdapter = new PostBlogListAdapter(getActivity(), R.layout.card_post_blog, list);
						mListView.setAdapter(postBlogListAdapter);
					} else {
						postBlogListAdapter.setLista(list);
						postBlogListAdapter.notifyDataSetChanged();
					}
				}
				// Runs even when no posts arrived, so an empty result leaves the list visible and
				// the spinners hidden.
				hiddenProgress();
				
				if(noResult){
					Toast.makeText(getActivity(), R.string.sem_resultados_pesquisa, Toast.LENGTH_LONG).show();	
				}
			
			}
		}
	}
	
	public void preencherCards(String stringPesquisa) {
		carregando = true;
		new PreencherCards(stringPesquisa).execute();
	}
	
	/**
	 * Error listener passed to the like request in onResume; it shows nothing to the user.
	 */
	Response.ErrorListener erroListener = new Response.ErrorListener() {

		@Override
		public void onErrorResponse(VolleyError error) {

			try {
				if (error.networkResponse != null) {
					String json = new String(error.networkResponse.data, "utf-8");

				}
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};
	
	public String getStringPesquisa() {
		return stringPesquisa;
	}

	/**
	 * Stores the term without loading; onCreateView uses it for the first page.
	 */
	public void setStringPesquisa(String stringPesquisa) {
		this.stringPesquisa = stringPesquisa;
	}

	/**
	 * Sets no arguments, so the ARG_INITIAL_POSITION branch in onCreateView never runs for
	 * instances made here.
	 */
	public static PostBlogFragment newInstance() {
		PostBlogFragment dicasFragment = new PostBlogFragment();
		return dicasFragment;
	}

	/**
	 * A null term is stored but triggers no reload. Otherwise the list and adapter are dropped so
	 * the next result builds a fresh adapter from page 1.
	 */
	public void pesquisarArtigos(String stringPesquisa) {
		this.stringPesquisa = stringPesquisa;
		if (stringPesquisa != null) {
			visibleProgress();
			postBlogListAdapter = null;
			list = null;
			pagina = 1;
			preencherCards(stringPesquisa);
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);
		if (pd != null) {
			pd.dismiss();
		}
	}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Stops the queue created in init once the view is gone.
		if (mRequestQueue != null) {
			mRequestQueue.stop();
		}
	}
	
	@Override
	public void onStop() {
		super.onStop();

	}
	
	@Override
	public void onPause() {
		super.onPause();
	}


}
