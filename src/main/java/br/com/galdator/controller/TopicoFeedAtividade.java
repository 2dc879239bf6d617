/*
 * Shows one topic's screen: a cover image, avatar and title that shrink and fade as a list of the
 * topic's tips scrolls over them, plus a button to follow or unfollow the topic. onCreate reads
 * the static topico, wires the views, then starts the follow-status check and the first page
 * request on one Volley queue. Each page reply is parsed by preencherDicas into the shared
 * feedList and shown by preencherCards, which also swaps the loading view for the content;
 * scrolling to the list's end requests the next page. onScrollChanged drives the header's
 * parallax, colour overlay, title scale and avatar visibility from the list's scroll offset.
 */
package br.com.galdator.controller;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import androidx.appcompat.widget.Toolbar;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import br.com.calleza.adapter.FeedListAdapter;
import br.com.brivirix.model.Feed;
import br.com.brivirix.model.Topico;
import br.com.brivirix.sync.MyJsonObjectRequest;
import br.com.brivirix.sync.MyStringRequest;
import br.com.brivirix.utils.CircleBorderTransform;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.github.ksoichiro.android.observablescrollview.ObservableListView;
import com.github.ksoichiro.android.observablescrollview.ObservableScrollViewCallbacks;
import com.github.ksoichiro.android.observablescrollview.ScrollState;
import com.github.ksoichiro.android.observablescrollview.ScrollUtils;
import com.nineoldandroids.view.ViewHelper;
import com.nineoldandroids.view.ViewPropertyAnimator;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("SetJavaScriptEnabled")
public class TopicoFeedAtividade extends BaseAtividadeCompat implements ObservableScrollViewCallbacks {

    private static final boolean TOOLBAR_IS_STICKY = false;
    /**
     * Largest extra scale of the title: it is drawn up to 1.3 times its size while the list is
     * near the top.
     */
    private static final float MAX_TEXT_SCALE_DELTA = 0.3f;

    private View mOverlayView;
    private ObservableListView mListView;
    private ImageView mImageCapa;
    private View mListBackgroundView;
    private int mActionBarSize;
    private int mFlexibleSpaceShowFabOffset;
    private int mFlexibleSpaceImageHeight;
    private int mFabMargin;
    private int mToolbarColor;
    /**
     * Tracks whether the avatar and back image are scaled up, so show and hide animations start
     * only when the state changes.
     */
    private boolean mFabIsShown;
    /**
     * Topic being shown; onCreate and every request read it, so it has to be assigned before the
     * activity is launched.
     */
    public static Topico topico;
    private Button seguir;
    private ProgressBar progressBar;
    private View content;
    private View overlay;
    private View carregando;
    private View mToolbar;
    private TextView textDescricao;
    private TextView textDetalhes;
    private ImageView mImagePerfil;
    private DefaultRetryPolicy myDefaultRetryPolicy;
    private RequestQueue mRequestQueue;
    private List<Feed> feedList;
    private FeedListAdapter feedListAdapter;
    /**
     * Next page number to request; starts at 1 and moves on only when a page comes back with tips.
     */
    private int pagina;
    /**
     * True while a page request is in flight, so the scroll listener doesn't queue a second
     * request for the same page.
     */
    private boolean carregandoDicas;
    /**
     * Set once a page arrives empty; from then on scrolling requests no more pages.
     */
    private boolean fimDicas;

    private ProgressBar progressBarDicas;
    private Toolbar toolbar;

    private View headerTopico;

    private TextView mTitleView;
    private ImageView mImageBack;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(null);
        toolbar.setTitle("");
        pagina = 1;
        mImageCapa = (ImageView) findViewById(R.id.image);
        mImagePerfil = (ImageView) findViewById(R.id.fab);
        mImageBack = (ImageView) findViewById(R.id.imageBack);
        overlay = findViewById(R.id.overlay);
        carregando = findViewById(R.id.carregando);
        content = findViewById(R.id.content);
        mOverlayView = findViewById(R.id.overlay);
        mListView = (ObservableListView) findViewById(R.id.list);
        progressBarDicas = (ProgressBar) findViewById(R.id.progressBar2);
        // Volley timeout of 100000 ms, at most 2 retries and a backoff multiplier of 1.0, shared
        // by every request this screen sends.
        myDefaultRetryPolicy = new DefaultRetryPolicy(100000, 2, 1.0f);
        mRequestQueue = Volley.newRequestQueue(this);

        mFlexibleSpaceImageHeight = getResources().getDimensionPixelSize(
                R.dimen.flexible_space_image_height_mini);
        mFlexibleSpaceShowFabOffset = getResources().getDimensionPixelSize(
                R.dimen.flexible_space_show_fab_offset);
        mActionBarSize = getActionBarSize();
        mToolbarColor = getResources().getColor(R.color.azul500);
        mToolbar = findViewById(R.id.toolbar);
        // Starts transparent; the coloured overlay behind it fades in with scrolling instead.
        mToolbar.setBackgroundColor(Color.TRANSPARENT);
        mImageBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // The loading view stays up until preencherCards runs, either for the first page or from
        // erroListener.
        carregando.setVisibility(View.VISIBLE);
        content.setVisibility(View.INVISIBLE);
        mListView.setScrollViewCallbacks(this);
        // A transparent spacer as tall as the cover image is the first list header, so the first
        // real row starts below the image and the list scrolls over it.
        View paddingView = new View(this);
        AbsListView.LayoutParams lp = new AbsListView.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, mFlexibleSpaceImageHeight);
        paddingView.setLayoutParams(lp);
        paddingView.setClickable(true);
        mListView.addHeaderView(paddingView);
        LayoutInflater inflater = getLayoutInflater();
        headerTopico = inflater.inflate(R.layout.header_topico, null);
        mListView.addHeaderView(headerTopico);
        // The footer is the last adapter position, which the scroll listener below checks to
        // decide when to load more.
        mListView.addFooterView(inflater.inflate(R.layout.padding_big_actionbar, null));
        textDescricao = (TextView) headerTopico.findViewById(R.id.textDescricao);
        textDetalhes = (TextView) headerTopico.findViewById(R.id.textDetalhes);
        seguir = (Button) headerTopico.findViewById(R.id.seguir);
        progressBar = (ProgressBar) headerTopico.findViewById(R.id.progressBar);
        seguir.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The button is hidden behind the spinner until the follow reply or erroListener
                // restores it.
                progressBar.setVisibility(View.VISIBLE);
                seguir.setVisibility(View.INVISIBLE);
                seguirTopico(topico);

            }
        });
        mTitleView = (TextView) findViewById(R.id.title);
        mTitleView.setText(getTitle());
        // The activity title is moved into mTitleView and cleared so it doesn't also show in the
        // toolbar.
        setTitle(null);
        mFabMargin = getResources().getDimensionPixelSize(R.dimen.margin_standard);
        // The avatar starts scaled to zero with mFabIsShown false, so showFab grows it once
        // scrolling puts it low enough.
        ViewHelper.setScaleX(mImagePerfil, 0);
        ViewHelper.setScaleY(mImagePerfil, 0);
        mListBackgroundView = findViewById(R.id.list_background);
        final View contentView = getWindow().getDecorView().findViewById(android.R.id.content);
        // The content view's height is only known after layout, so it is read in a posted runnable
        // and used as the list background's height.
        contentView.post(new Runnable() {
            @Override
            public void run() {
                mListBackgroundView.getLayoutParams().height = contentView.getHeight();
            }
        });
        // Any failure while filling the header is printed and the screen carries on without those
        // values.
        try {
            mTitleView.setText(topico.getTopico());
            textDescricao.setText(topico.getDescricao());
            textDetalhes.setText(topico.getQuantidadeSeguidores() + " " + getString(R.string.seguidores));
            Picasso.with(this)
                    .load("https://app.socialfinance.example/" + topico.getFotoCapa())
                    .into(mImageCapa);
            Picasso.with(this)
                    .load("https://app.socialfinance.example/" + topico.getFotoAvatar())
                    .resize(220, 220)
                    .placeholder(new ColorDrawable(getResources().getColor(R.color.transparent)))
                    .transform(new CircleBorderTransform())
                    .into(mImagePerfil);
            // A 50x50 copy of the cover goes to target only to compute the dominant colour for the
            // bars.
            Picasso.with(this)
                    .load("https://app.socialfinance.example/" + topico.getFotoCapa())
                    .resize(50, 50)
                    .into(target);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Both requests run at once; a failure in either goes through erroListener.
        verificarSeguindo();
        getDicas();
        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int i) {

            }

            // Loads the next page once the last item is fully visible
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // content becomes visible only after preencherCards has run, and the adapter count
                // includes the two headers and the footer, so the last position is the footer: the
                // next page loads when the footer's bottom edge fits inside the list.
                if (content.getVisibility() == View.VISIBLE && !carregandoDicas && !fimDicas && mListView.getLastVisiblePosition() == mListView.getAdapter().getCount() - 1 && mListView.getChildAt(mListView.getChildCount() - 1).getBottom() <= mListView.getHeight()) {
                    visibleProgressDicas();
                    getDicas();
                }
            }
        });
    }

    /**
     * Kept in a field because Picasso holds targets weakly and a local one could be collected
     * before the bitmap arrives. The bitmap's average colour becomes the status bar colour on
     * Lollipop and later, and the overlay's colour.
     */
    private Target target = new Target() {
        @Override
        @TargetApi(21)
        public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
            int colorPredominante = getDominantColor(bitmap);
            if (isAndroidLollipop()) {
                Window window = getWindow();
                // The status bar colour only shows when the window draws the bar background and
                // the status bar isn't translucent.
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                window.setStatusBarColor(colorPredominante);
            }
            mToolbarColor = colorPredominante;
            overlay.setBackgroundColor(colorPredominante);
        }

        @Override
        public void onBitmapFailed(Drawable errorDrawable) {

        }

        @Override
        public void onPrepareLoad(Drawable placeHolderDrawable) {

        }
    };

    /**
     * Toggles following on the server; the reply's seguindo field is the new state, and the local
     * follower count is raised or lowered by one to match instead of being fetched again.
     */
    public void seguirTopico(final Topico topico) {
        MyStringRequest postRequest = new MyStringRequest(Request.Method.POST, "https://app.socialfinance.example/api/SocialRest/PostSeguirTopico",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            boolean seguindo = jsonObject.getBoolean("seguindo");
                            topico.setSeguindo(seguindo);
                            if (seguindo) {
                                topico.setQuantidadeSeguidores(topico.getQuantidadeSeguidores() + 1);
                                progressBar.setVisibility(View.GONE);
                                seguir.setVisibility(View.VISIBLE);
                                seguir.setText(R.string.seguindo);
                                seguir.setBackgroundResource(R.drawable.button_material_design_color);
                                seguir.setTextColor(context.getResources().getColor(R.color.white_87));
                            } else {
                                topico.setQuantidadeSeguidores(topico.getQuantidadeSeguidores() - 1);
                                progressBar.setVisibility(View.GONE);
                                seguir.setVisibility(View.VISIBLE);
                                seguir.setText(R.string.seguir);
                                seguir.setBackgroundResource(R.drawable.button_material_design_white);
                                seguir.setTextColor(context.getResources().getColor(R.color.black_87));
                            }
                            textDetalhes.setText(topico.getQuantidadeSeguidores() + " " + getString(R.string.seguidores));
                        } catch (Exception ignored) {

                        }
                    }
                }, erroListener) {

            // Supplies the topic id and the user id as the request's parameters.
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("topicoId", String.valueOf(topico.getId()));
                params.put("usuarioId", BaseAtividadeCompat.ID_USUARIO);
                return params;
            }
        };
        postRequest.setRetryPolicy(myDefaultRetryPolicy);
        mRequestQueue.add(postRequest);
    }

    public void visibleProgressDicas() {
        try {
            progressBarDicas.setVisibility(View.VISIBLE);
        } catch (Exception ignored) {

        }
    }

    /**
     * Shows the list and hides the page spinner; called after each page is shown and after a
     * failed request.
     */
    public void hiddenProgress() {
        try {
            mListView.setVisibility(View.VISIBLE);
            progressBarDicas.setVisibility(View.GONE);
        } catch (Exception ignored) {
        }
    }

    /**
     * pagina starts at 1 and is raised after each page that arrives with tips. Every page
     * is appended to feedList.
     */
    public void getDicas() {
        // Set before sending and cleared in both callbacks, so a failure still lets a later scroll
        // retry the same page.
        carregandoDicas = true;
        String url = String.format("https://app.socialfinance.example/api/SocialRest/GetDicasByTopico?id=%s&pagina=%s", topico.getId(), pagina);
        MyJsonObjectRequest jr = new MyJsonObjectRequest(Request.Method.GET, url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObjectCall) {
                carregandoDicas = false;
                try {
                    JSONArray dicas = jsonObjectCall.getJSONArray("dicas");
                    // An empty array ends paging; otherwise pagina moves on. Example: pages 1 and
                    // 2 bring tips, page 3 is empty, so fimDicas is set with pagina still 3.
                    // preencherCards runs either way so the loading views are hidden.
                    if (dicas.length() == 0) fimDicas = true; else pagina++;
                    preencherDicas(dicas);
                    preencherCards();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                carregandoDicas = false;
                erroListener.onErrorResponse(error);
            }
        });
        jr.setRetryPolicy(myDefaultRetryPolicy);
        mRequestQueue.add(jr);
    }

    @SuppressLint("SimpleDateFormat")
    protected void preencherDicas(JSONArray dicas) {
        // feedList is created on first use and kept across pages, so each page's tips are appended
        // to the earlier ones.
        if (feedList == null) {
            feedList = new ArrayList<>();
        }
        // One try wraps the whole loop, so the first bad item stops it: earlier items of the page
        // stay added, that item and the rest are dropped.
        try {
            int i = 0;
            while (i < dicas.length()) {
                JSONObject jsonObject = dicas.getJSONObject(i);
                Feed feed = new Feed();
                feed.setCategoria(jsonObject.optInt("categoria"));
                // Parsed in the device's default time zone; an absent dataDica yields an empty
                // string, which fails to parse and ends the loop.
                Date data = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").parse(jsonObject.optString("dataDica"));
                feed.setDataDica(data);
                feed.setDica(jsonObject.optString("dica").trim());
                feed.setId(jsonObject.optLong("id"));
                feed.setTitulo(jsonObject.optString("titulo").trim());
                // getJSONObject and getString throw when the user block or its fields are missing,
                // unlike the opt calls, which fall back to 0 or empty text.
                JSONObject usuarios = jsonObject.getJSONObject("usuarios");
                JSONObject infoUsuario = usuarios.getJSONObject("infoUsuario");
                feed.setNome(infoUsuario.getString("nome"));
                feed.setFoto(infoUsuario.getString("fotoPerfil"));
                feed.setIdUsuario(infoUsuario.getString("usuarioId"));
                feed.setQuantidadeFavoritado(jsonObject.optInt("quantidadeFavoritado"));
                feed.setQuantidadeComentarios(jsonObject.optInt("quantidadeComentarios"));
                feed.setTopico(topico);
                feed.setFavoritada(jsonObject.getBoolean("usuarioCurtiu"));
                feedList.add(feed);
                i++;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void preencherCards() {
        // The adapter is built once on the shared feedList; later pages pass the same list again
        // and notify so the rows refresh.
        if (feedListAdapter == null) {
            feedListAdapter = new FeedListAdapter(this, R.layout.card_dicas, feedList);
            mListView.setAdapter(feedListAdapter);
        } else {
            feedListAdapter.setLista(feedList);
            feedListAdapter.notifyDataSetChanged();
        }
        // Runs after every page and from erroListener, so the loading view gives way to the
        // content even when the first page fails or is empty.
        carregando.setVisibility(View.GONE);
        content.setVisibility(View.VISIBLE);
        hiddenProgress();
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.topico_feed;
    }

    @Override
    protected void onDestroy() {
        // Stopping the queue keeps it from processing further requests after the activity is gone.
        mRequestQueue.stop();
        super.onDestroy();
    }

    /**
     * Builds a Topico from JSON; returns null if any required field is missing or has the wrong
     * type.
     */
    public Topico getTopico(JSONObject topicoJson) {
        Topico topico = new Topico();
        try {
            topico.setId(topicoJson.getInt("id"));
            topico.setTopico(topicoJson.getString("topico"));
            topico.setDescricao(topicoJson.getString("descricao"));
            topico.setFotoAvatar(topicoJson.getString("fotoAvatar"));
            topico.setFotoCapa(topicoJson.getString("fotoCapa"));
            topico.setQuantidadeSeguidores(topicoJson.getInt("quantidadeSeguidores"));
            if (topicoJson.getBoolean("ativo")) {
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

    // Average colour of all pixels in the bitmap
    public static int getDominantColor(Bitmap bitmap) {
        // A null bitmap gives 0, which is fully transparent black.
        if (bitmap == null) return 0;
        int redBucket = 0;
        int greenBucket = 0;
        int blueBucket = 0;
        int alphaBucket = 0;
        boolean hasAlpha = bitmap.hasAlpha();
        // Each channel's sum is divided by the pixel count. Example: one pure red and one pure
        // blue pixel sum to red 255 and blue 255, giving red 127, green 0, blue 127 after integer
        // division.
        int pixelCount = bitmap.getWidth() * bitmap.getHeight();
        int[] pixels = new int[pixelCount];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        for (int y = 0, h = bitmap.getHeight(); y < h; y++) {
            for (int x = 0, w = bitmap.getWidth(); x < w; x++) {
                int color = pixels[x + y * w];
                redBucket += (color >> 16) & 0xFF;
                greenBucket += (color >> 8) & 0xFF;
                blueBucket += (color & 0xFF);
                if (hasAlpha) alphaBucket += (color >>> 24);
            }
        }
        // Alpha is averaged only when the bitmap has an alpha channel; otherwise the result is
        // opaque at 255.
        return Color.argb(
                (hasAlpha) ? (alphaBucket / pixelCount) : 255
                , redBucket / pixelCount
                , greenBucket / pixelCount
                , blueBucket / pixelCount);
    }

    public static ArrayList<String> getDummyData(int num) {
        ArrayList<String> items = new ArrayList<String>();
        for (int i = 1; i <= num; i++) {
            items.add("Item " + i);
        }
        return items;
    }

    /**
     * Shared error handler for every request: it restores the follow button, and if no page has
     * been shown yet it shows an empty list so the loading view goes away; otherwise it just hides
     * the page spinner.
     */
    Response.ErrorListener erroListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            String statusCode;
            try {
                if (error.networkResponse != null) {
                    statusCode = new String(error.networkResponse.data, "utf-8");
                }
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            progressBar.setVisibility(View.GONE);
            seguir.setVisibility(View.VISIBLE);
            if (feedListAdapter == null) {
                if (feedList == null) {
                    feedList = new ArrayList<>();
                }
                preencherCards();
            } else {
                hiddenProgress();
            }
        }
    };

    public void verificarSeguindo() {
        // Only reads the state: it sets the button's text and style but, unlike seguirTopico,
        // doesn't change the follower count.
        String url = String.format("https://app.socialfinance.example/api/SocialRest/GetEstahSeguindoTopico?topicoId=%s&usuarioId=%s", String.valueOf(topico.getId()), BaseAtividade.ID_USUARIO);
        MyStringRequest postRequest = new MyStringRequest(Request.Method.GET, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            boolean seguindo = jsonObject.getBoolean("estahSeguindo");
                            if (seguindo) {
                                progressBar.setVisibility(View.GONE);
                                seguir.setVisibility(View.VISIBLE);
                                seguir.setText(R.string.seguindo);
                                seguir.setBackgroundResource(R.drawable.button_material_design_color);
                                seguir.setTextColor(context.getResources().getColor(R.color.white_87));
                            } else {
                                progressBar.setVisibility(View.GONE);
                                seguir.setVisibility(View.VISIBLE);
                                seguir.setText(R.string.seguir);
                                seguir.setBackgroundResource(R.drawable.button_material_design_white);
                                seguir.setTextColor(context.getResources().getColor(R.color.black_87));
                            }
                        } catch (Exception ignored) {

                        }
                    }
                }, erroListener);
        postRequest.setRetryPolicy(myDefaultRetryPolicy);
        mRequestQueue.add(postRequest);
    }

    @Override
    public void onScrollChanged(int scrollY, boolean firstScroll, boolean dragging) {
        // Scroll distance over which the header collapses to toolbar height. Example values: image
        // 240 px and bar 56 px give 184 px.
        float flexibleRange = mFlexibleSpaceImageHeight - mActionBarSize;

        // Lowest overlay position: it stops moving once only an action bar's height of it still
        // shows.
        int minOverlayTransitionY = mActionBarSize - mOverlayView.getHeight();
        ViewHelper.setTranslationY(mOverlayView, ScrollUtils.getFloat(-scrollY, minOverlayTransitionY, 0));
        // The cover moves at half the scroll speed for a parallax effect, within the same limits;
        // -scrollY / 2 is integer division.
        ViewHelper.setTranslationY(mImageCapa, ScrollUtils.getFloat(-scrollY / 2, minOverlayTransitionY, 0));
        // The list background follows the top edge of the first card and never moves above 0.
        ViewHelper.setTranslationY(mListBackgroundView, Math.max(0, -scrollY + mFlexibleSpaceImageHeight));

        // The overlay fades in over the range: with 184 px, scrollY 92 gives alpha 0.5 and 184 or
        // more gives 1.
        ViewHelper.setAlpha(mOverlayView, ScrollUtils.getFloat((float) scrollY / flexibleRange, 0, 1));

        // Extra scale is the share of the range left, capped at 0.3: with 184 px the title stays
        // at 1.3 up to about scrollY 129, then shrinks to 1 at 184.
        final float scale = 1 + ScrollUtils.getFloat((flexibleRange - scrollY) / flexibleRange, 0, MAX_TEXT_SCALE_DELTA);
        // Pivot at the top-left so scaling grows the title right and down from its corner.
        ViewHelper.setPivotX(mTitleView, 0);
        ViewHelper.setPivotY(mTitleView, 0);
        ViewHelper.setScaleX(mTitleView, scale);
        ViewHelper.setScaleY(mTitleView, scale);

        // Keeps the scaled title's bottom on the image's bottom edge, then moves it up one-for-one
        // with scrolling; this value is not clamped.
        final int maxTitleTranslationY = (int) (mFlexibleSpaceImageHeight - mTitleView.getHeight() * scale);
        final int titleTranslationY = maxTitleTranslationY - scrollY;
        ViewHelper.setTranslationY(mTitleView, titleTranslationY);

        // The avatar is centred on the image's bottom edge and clamped between that and being
        // centred on the toolbar's bottom. Example: image 240, bar 56, avatar 80 tall gives a
        // range of 16 to 200, and scrollY 100 gives 100.
        final int maxFabTranslationY = mFlexibleSpaceImageHeight - mImagePerfil.getHeight() / 2;
        float fabTranslationY = ScrollUtils.getFloat(
                -scrollY + mFlexibleSpaceImageHeight - mImagePerfil.getHeight() / 2,
                mActionBarSize - mImagePerfil.getHeight() / 2,
                maxFabTranslationY);
        ViewHelper.setTranslationY(mImagePerfil, fabTranslationY);
        // Below mFlexibleSpaceShowFabOffset the avatar and back image shrink away; otherwise they
        // grow back.
        if (ViewHelper.getTranslationY(mImagePerfil) < mFlexibleSpaceShowFabOffset) {
            hideFab();
        } else {
            showFab();
        }
        // The toolbar stays put until the list has scrolled past the image height, then moves up
        // by the full scroll offset.
        if (scrollY < mFlexibleSpaceImageHeight) {
            ViewHelper.setTranslationY(mToolbar, 0);

        } else {
            ViewHelper.setTranslationY(mToolbar, -scrollY);
        }
    }

    @Override
    public void onDownMotionEvent() {
    }

    @Override
    public void onUpOrCancelMotionEvent(ScrollState scrollState) {
    }

    /**
     * The flag guard means the 200 ms animation starts only when the state flips; cancelling first
     * stops a running opposite animation from finishing afterwards.
     */
    private void showFab() {
        if (!mFabIsShown) {
            ViewPropertyAnimator.animate(mImagePerfil).cancel();
            ViewPropertyAnimator.animate(mImagePerfil).scaleX(1).scaleY(1).setDuration(200).start();
            ViewPropertyAnimator.animate(mImageBack).cancel();
            ViewPropertyAnimator.animate(mImageBack).scaleX(1).scaleY(1).setDuration(200).start();
            mFabIsShown = true;
        }
    }

    /**
     * Mirror of showFab, scaling the avatar and back image to zero.
     */
    private void hideFab() {
        if (mFabIsShown) {
            ViewPropertyAnimator.animate(mImagePerfil).cancel();
            ViewPropertyAnimator.animate(mImagePerfil).scaleX(0).scaleY(0).setDuration(200).start();
            ViewPropertyAnimator.animate(mImageBack).cancel();
            ViewPropertyAnimator.animate(mImageBack).scaleX(0).scaleY(0).setDuration(200).start();
            mFabIsShown = false;
        }
    }

    /**
     * Reads the theme's actionBarSize attribute in pixels, or -1 if it can't be resolved; the
     * TypedArray is recycled because it comes from a shared pool.
     */
    protected int getActionBarSize() {
        TypedValue typedValue = new TypedValue();
        int[] textSizeAttr = new int[]{R.attr.actionBarSize};
        int indexOfAttrTextSize = 0;
        TypedArray a = obtainStyledAttributes(typedValue.data, textSizeAttr);
        int actionBarSize = a.getDimensionPixelSize(indexOfAttrTextSize, -1);
        a.recycle();
        return actionBarSize;
    }

}
