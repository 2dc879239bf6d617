/*
 * Shows a paged list of featured tips fetched with Volley from a JSON endpoint, adding the next
 * page when the user scrolls to the bottom. onCreateView binds the views through init and, on
 * first creation, calls refresh. getDicas sends the request. Its success callback parses items
 * through preencherDicas and getTopico, then shows them through preencherCards. The fields pagina,
 * carregando and ultimo are shared by the scroll listener, the request and both callbacks.
 * Together they decide which page comes next and whether a request may start. init must run before
 * getDicas, because the request needs the queue and retry policy it creates.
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

import br.com.calleza.adapter.FeaturedListAdapter;
import br.com.galdator.controller.BaseAtividadeCompat;
import br.com.galdator.controller.PostFeedAtividade;
import br.com.galdator.controller.R;
import br.com.brivirix.model.Feed;
import br.com.brivirix.model.Topico;
import br.com.brivirix.sync.MyJsonObjectRequest;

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
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FeaturedFragment extends Fragment  implements View.OnClickListener {


    /**
     * Created in init only when null and stopped and cleared in onDestroy, so one queue serves
     * every page this fragment loads.
     */
    private RequestQueue mRequestQueue;
    private DefaultRetryPolicy myDefaultRetryPolicy;
    private ObservableListView mListView;
    private ProgressBar progressBar;
    private ProgressBar progressBarDicas;
    /**
     * Grows with every page parsed and is never cleared, so the adapter always shows the pages
     * loaded so far, in order.
     */
    private List<Feed> feedList;
    private List<Topico> listTopicos;
    /**
     * Set once the server returns an empty page, after which scrolling never requests again.
     */
    private boolean ultimo;
    /**
     * The 1-based page number put into the request URL, raised before each bottom-of-list request.
     */
    private int pagina;
    /**
     * True from the moment a request is queued until either callback runs, so bottom scrolling can
     * start only one request at a time.
     */
    private boolean carregando;
    private boolean seguindoTopicos;
    private FeaturedListAdapter featuredListAdapter;
    private View view;
    public static final String ARG_INITIAL_POSITION = "ARG_INITIAL_POSITION";
    public static final String ARG_SCROLL_Y = "ARG_SCROLL_Y";




    int mPosition;

    /**
     * Clears the in-flight flag and steps the page back so the same page is asked for again. For
     * example, if page 3 fails, pagina returns to 2 and the next bottom scroll requests 3 again.
     * Page 1 is never stepped back, because refresh requests it without raising pagina.
     */
    Response.ErrorListener erroListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            carregando = false;
            if (pagina > 1) {
                pagina--;
            }
            hiddenProgress();
            try {
                if (error.networkResponse != null) {
                    String body;
                    //decode response body as UTF-8
                    try {
                        body = new String(error.networkResponse.data, "utf-8");

                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };


    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.lista_feed, container, false);

        Activity parentActivity = getActivity();
        mListView = (ObservableListView) view.findViewById(R.id.list);

        mListView.setDescendantFocusability(ViewGroup.FOCUS_BEFORE_DESCENDANTS);
        // The header takes adapter position 0, so feed items start at position 1, which
        // onItemClick relies on.
        mListView.addHeaderView(inflater.inflate(R.layout.padding_big_actionbar, null));
        mListView.addFooterView(inflater.inflate(R.layout.padding_big_actionbar, null));



        if (parentActivity instanceof ObservableScrollViewCallbacks) {
            // Scroll to the specified position after layout
            Bundle args = getArguments();
            if (args != null && args.containsKey(ARG_INITIAL_POSITION)) {
                final int initialPosition = args.getInt(ARG_INITIAL_POSITION, 0);
                ScrollUtils.addOnGlobalLayoutListener(mListView, new Runnable() {
                    @Override
                    public void run() {
                        mListView.setSelection(initialPosition);
                    }
                });
            }
            mListView.setScrollViewCallbacks((ObservableScrollViewCallbacks) parentActivity);
        }




        // If a data list survives from an earlier view, the retained adapter is reattached and no
        // new request is made. Only a fragment with no data yet triggers the first load.
        init();
        if (featuredListAdapter != null) {
            mListView.setAdapter(featuredListAdapter);
        }
        if (feedList == null) {
            refresh();
        }
        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {

                if (ultimo == true) {
                    return;
                }
                if (carregando) {
                    return;
                }
                if (mListView.getAdapter() == null)
                    return;

                // The adapter count includes the header and footer, so this holds only when the
                // footer is the last visible row and its bottom edge is inside the list. onScroll
                // can fire several times while that holds; carregando lets only one request run.
                if (mListView.getLastVisiblePosition() == (mListView.getAdapter()
                        .getCount() - 1)
                        && mListView.getChildAt(mListView.getChildCount() - 1)
                        .getBottom() <= mListView.getHeight()) { //it's at bottom
                    // pagina is raised before getDicas because the URL is built from it.
                    // visibleProgressDicas shows only the small bottom spinner, so the list stays
                    // visible.
                    pagina++;
                    visibleProgressDicas();
                    getDicas();
                }
            }
        });

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                try {
                    // Subtracting 1 skips the header. For example, tapping the first card gives
                    // position 1 and feedList.get(0). A tap on the footer row gives an index equal
                    // to the list size, and the catch absorbs it. The chosen Feed is passed to the
                    // next screen through a static field, not through the Intent.
                    Feed feed = (Feed) feedList.get(position - 1);
                    PostFeedAtividade.feed = feed;
                    startActivity(new Intent(getActivity(), PostFeedAtividade.class));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });


        return view;
    }

    public void setmPosition(int mPosition) {
        this.mPosition = mPosition;

    }

    /**
     * Used for the first page: it hides the list behind the full-screen spinner, while later pages
     * use the bottom spinner instead.
     */
    public void refresh() {
        visibleProgress();
        getDicas();

    }


    @Override
    public void onResume() {
        super.onResume();


        // Redraws rows from the current Feed objects when returning, for example from the post
        // screen, which received one of them by reference.
        if (featuredListAdapter != null) {
            featuredListAdapter.notifyDataSetChanged();
        }


    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mRequestQueue != null) {
            mRequestQueue.stop();
            mRequestQueue = null;
        }
    }


    public void init() {

        // Resets paging only before any data exists, so a recreated view keeps counting from the
        // last loaded page.
        if (feedList == null) {
            pagina = 1;
        }
        mListView = (ObservableListView) view.findViewById(R.id.list);
        // Allows one attempt plus up to two retries, with a 100000 ms initial timeout.
        myDefaultRetryPolicy = new DefaultRetryPolicy(100000, 2, 1.0f);
        // The queue is created once and kept across view recreations.
        if (mRequestQueue == null) {
            mRequestQueue = Volley.newRequestQueue(getActivity());
        }
        progressBar = (ProgressBar) view.findViewById(R.id.progressBar1);
        progressBarDicas = (ProgressBar) view.findViewById(R.id.progressBar2);


    }

    public void visibleProgress() {
        // The catch swallows any exception, such as when the views are still null because init has
        // not run.
        try {
            mListView.setVisibility(View.GONE);
            progressBar.setVisibility(View.VISIBLE);

        } catch (Exception e) {
        }
    }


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
    public void onClick(View v) {


    }


    public void getDicas() {

        // Both the page and the user id come from current state, so the URL differs per page and
        // per logged-in user.
        String urlWs = String.format("https://api.example/api/SocialRest/GetDicasFeatured?pagina=%s&usuarioId=%s", pagina, BaseAtividadeCompat.ID_USUARIO);
        MyJsonObjectRequest request = new MyJsonObjectRequest(Request.Method.GET, urlWs, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject result) {
                        carregando = false;
                        try {

                            seguindoTopicos = result.getBoolean("seguindoTopicos");

                            // When the flag is false, no items are read and ultimo stays false, so
                            // a later bottom scroll can ask again.
                            if (seguindoTopicos)

                            {
                                JSONArray lista = result.getJSONArray("dicasFeed");


                                // An empty page marks the end of the data. Any page with items is
                                // appended and then shown.
                                if (lista.length() == 0) {
                                    //lista vazia: não há mais informação
                                    ultimo = true;

                                    hiddenProgress();
                                } else {
                                    preencherDicas(lista);


                                    preencherCards();
                                }

                            } else {
                                hiddenProgress();
                            }


                        } catch (JSONException e) {
                            e.printStackTrace();


                        }

                    }

                }
                , erroListener);

        request.setRetryPolicy(myDefaultRetryPolicy);
        // Set just before queuing so the scroll listener ignores bottom hits until a callback
        // clears it.
        carregando = true;
        mRequestQueue.add(request);
    }


    /**
     * Returns null instead of a partial object if any required key is missing or has the wrong
     * type. The ativo flag is stored inverted: true becomes 0 and false becomes 1.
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
            if (item.getBoolean("ativo"))

                topico.setAtivo(0);
            else
                topico.setAtivo(1);

        } catch (JSONException e) {
            topico = null;
            e.printStackTrace();
        }


        return topico;

    }

    @SuppressLint("SimpleDateFormat")
    protected void preencherDicas(JSONArray jsonArray) {
        Feed feed;

        if (feedList == null) {
            feedList = new ArrayList<Feed>();
        }

        JSONObject item;

        try {


            for (int i = 0; i < jsonArray.length(); i++) {
                item = jsonArray.getJSONObject(i);

                feed = new Feed();
                // optInt, optLong and optString give 0 or an empty string for missing keys. The
                // getJSONObject, getString and getBoolean calls throw instead, which ends the
                // loop.
                feed.setCategoria(item.optInt("categoria"));

                Date data = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").parse(item.optString("dataDica"));
                feed.setDataDica(data);
                feed.setDica(item.optString("dica").trim());
                feed.setId(item.optLong("id"));
                feed.setTitulo(item.optString("titulo").trim());

                JSONObject jsonUsuario = item.getJSONObject("infoUsuario");

                feed.setNome(jsonUsuario.getString("nome"));

                feed.setFoto(jsonUsuario.getString("fotoPerfil"));

                feed.setIdUsuario(jsonUsuario.getString("usuarioId"));

                feed.setQuantidadeFavoritado(item.optInt("quantidadeFavoritado"));
                feed.setQuantidadeComentarios(item.optInt("quantidadeComentarios"));
                feed.setTopico(getTopico(item.getJSONObject("topicoDicaFinanceira")));
                feed.setFavoritada(item.getBoolean("usuarioCurtiu"));

                feedList.add(feed);

            }


        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public void preencherCards() {
        // Skips everything, including hiding the spinner, when the fragment is no longer attached
        // to an activity.
        if (getActivity() != null) {
            if (feedList != null) {
                // The first page creates the adapter over feedList itself. Later pages hand the
                // same, now longer list back and ask the adapter to redraw.
                if (featuredListAdapter == null) {
                    featuredListAdapter = new FeaturedListAdapter
                            (getActivity(), R.layout.card_featured, feedList);

                    mListView.setAdapter(featuredListAdapter);

                } else {

                    featuredListAdapter.setLista(feedList);
                    featuredListAdapter.notifyDataSetChanged();
                }
            }


            hiddenProgress();
        }
    }


    /**
     * Only stores the position in mPosition. It sets no arguments, so the initial-scroll branch in
     * onCreateView runs only if arguments are supplied elsewhere.
     */
    public static FeaturedFragment newInstance(int position) {
        FeaturedFragment dicasFragment = new FeaturedFragment();
        dicasFragment.setmPosition(position);
        return dicasFragment;
    }

    public static FeaturedFragment newInstance() {
        FeaturedFragment feedFragment = new FeaturedFragment();
        return feedFragment;
    }


    /**
     * An adapter given here before the view exists is attached in onCreateView, and preencherCards
     * then feeds it new pages instead of creating its own.
     */
    public void setFeaturedListAdapter(FeaturedListAdapter featuredListAdapter) {
        this.featuredListAdapter = featuredListAdapter;
    }

}
