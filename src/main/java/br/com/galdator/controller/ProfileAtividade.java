/*
 * Shows a user's profile screen: a collapsing cover header, follower, following and topic counts,
 * a follow toggle button and a paged list of that user's tips. onCreate wires the views and sends
 * two Volley requests: one checks the follow state, the other loads the profile and the first page
 * of tips. preencherDetalhesUsuario must run before preencherDicas, because each feed item copies
 * the name, photo and id that it stores. preencherCards then reveals the content, and scrolling to
 * the footer asks getDicas for more pages, using pagina and carregandoDicas as shared paging
 * state. The counter areas open dialogs filled by their own requests, and onScrollChanged drives
 * the parallax header, the title scaling and showing or hiding the profile image.
 */
package br.com.galdator.controller;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.DialogInterface.OnDismissListener;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import androidx.appcompat.widget.Toolbar;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import br.com.calleza.adapter.FeedListAdapter;
import br.com.calleza.adapter.ProfileItemAdapter;
import br.com.calleza.adapter.TopicoItemAdapter;
import br.com.brivirix.model.Feed;
import br.com.brivirix.model.Profile;
import br.com.brivirix.model.Topico;
import br.com.brivirix.sync.MyJsonObjectRequest;
import br.com.brivirix.sync.MyStringRequest;
import br.com.brivirix.utils.CircleBorderTransform;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.github.ksoichiro.android.observablescrollview.ObservableListView;
import com.github.ksoichiro.android.observablescrollview.ObservableScrollViewCallbacks;
import com.github.ksoichiro.android.observablescrollview.ScrollState;
import com.github.ksoichiro.android.observablescrollview.ScrollUtils;
import com.nineoldandroids.view.ViewHelper;
import com.nineoldandroids.view.ViewPropertyAnimator;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Picasso.LoadedFrom;
import com.squareup.picasso.Target;

import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@TargetApi(Build.VERSION_CODES.KITKAT)
public class ProfileAtividade extends BaseAtividadeCompat implements ObservableScrollViewCallbacks {

	/**
	 * Largest extra scale for the title: with the header fully expanded the title is drawn at 1 +
	 * 0.3 = 1.3 times its size.
	 */
	private static final float MAX_TEXT_SCALE_DELTA = 0.3f;
	private Bundle extras;
	private Toolbar toolbar; 
	private View content,carregando,overlay,headerTopico;
	private RequestQueue mRequestQueue;
	private ImageView mImageCapa;
	private ImageView mImagePerfil;
	private Button seguir;
	private ImageView mImageBack;
	private DefaultRetryPolicy myDefaultRetryPolicy;
	private List<Feed> feedList;
	private FeedListAdapter feedListAdapter;
	private ProgressBar progressBarDicas;
	/**
	 * Page number sent to the server. It starts at 1 and is raised before each extra page request.
	 * It is lowered again if that request fails, and set to -1 once a page returns no tips, which
	 * stops further loads.
	 */
	private int pagina;
	/**
	 * True while a page request from the scroll listener is pending, so the listener does not
	 * start a second one.
	 */
	private boolean carregandoDicas;
	private ProgressBar progressBar;

	private TextView textQuantidadeDicas;
	private TextView textQuantidadeTopicos;
	private TextView textQuantidadeSeguidores;
	private TextView textQuantidadeSeguindo;
	
	private LinearLayout layoutSeguidores;
	private LinearLayout layoutSeguindo;
	private LinearLayout layoutTopicos;
	private int mFlexibleSpaceShowFabOffset;
	
	/**
	 * Counts are kept as the server's strings. The follow handler parses quantidadeSeguidores to
	 * add or subtract one, and the follower and following dialogs compare these strings with "0".
	 */
	private String quantidadeDicas;
	private String quantidadeTopicos;
	private String quantidadeSeguindo;
	private String quantidadeSeguidores;
	private String quantidadeLanvato;	
	private String nomeUsuario;
	private String fotoPerfil;
	private String fotoCapa;
	/**
	 * Taken first from the "usuarioId" intent extra, then replaced by the id that the profile
	 * response returns.
	 */
	private String idUsuario;
	private static final boolean TOOLBAR_IS_STICKY = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		toolbar = (Toolbar)findViewById(R.id.toolbar);
		this.setSupportActionBar(toolbar);
		toolbar.setNavigationIcon(null);
		toolbar.setTitle("");
		
		pagina = 1;
		extras = getIntent().getExtras();
		if(extras!=null)
			idUsuario = extras.getString("usuarioId");
		
		mImageCapa = (ImageView) findViewById(R.id.image);
		mImagePerfil = (ImageView) findViewById(R.id.fab);
		mImageBack = (ImageView) findViewById(R.id.imageBack);
		overlay = findViewById(R.id.overlay);
		carregando = findViewById(R.id.carregando);
		content = findViewById(R.id.content);
		mOverlayView = findViewById(R.id.overlay);
		mListView = (ObservableListView) findViewById(R.id.list);
		progressBarDicas = (ProgressBar)findViewById(R.id.progressBar2);
		
		// A 100000 ms timeout with 2 retries and a backoff multiplier of 1.0, so every attempt
		// gets the same 100 s. All requests in this class share this policy.
		myDefaultRetryPolicy = new DefaultRetryPolicy(100000, 2, 1.0f);
		mRequestQueue = Volley.newRequestQueue(this);
		mFlexibleSpaceImageHeight = getResources().getDimensionPixelSize(R.dimen.flexible_space_image_height_mini);
		mFlexibleSpaceShowFabOffset = getResources().getDimensionPixelSize(R.dimen.flexible_space_show_fab_offset);
		mActionBarSize = getActionBarSize();
		mToolbarColor = getResources().getColor(R.color.azul500);
		mToolbar = findViewById(R.id.toolbar);
		mToolbar.setBackgroundColor(Color.TRANSPARENT);
		mImageBack.setOnClickListener(new OnClickListener(){@Override public void onClick(View view){finish();}});
		
		// The loading view stays up and the content stays hidden until preencherCards runs after
		// the first page arrives.
		carregando.setVisibility(View.VISIBLE);
		content.setVisibility(View.INVISIBLE);

		mListView.setScrollViewCallbacks(this);

		// A spacer row as tall as the cover area, so the first real row starts below the image.
		// setClickable makes the spacer handle touches itself.
		View paddingView = new View(this);
		AbsListView.LayoutParams lp = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, mFlexibleSpaceImageHeight);
		paddingView.setLayoutParams(lp);

		paddingView.setClickable(true);
		mListView.addHeaderView(paddingView);
		
		LayoutInflater inflater = getLayoutInflater();
		headerTopico = inflater.inflate(R.layout.header_profile, null);
		// The second header holds the counters and the follow button, so the lookups below search
		// inside it rather than the activity layout.
		mListView.addHeaderView(headerTopico);
		
		View footer = inflater.inflate(R.layout.padding_big_actionbar, null);
		mListView.addFooterView(footer);
		
		
		textQuantidadeDicas = (TextView)headerTopico.findViewById(R.id.quantidadeDicas);
		textQuantidadeSeguidores = (TextView)headerTopico.findViewById(R.id.quantidadeSeguidores);
		textQuantidadeSeguindo= (TextView)headerTopico.findViewById(R.id.quantidadeSeguindo);
		textQuantidadeTopicos = (TextView)headerTopico.findViewById(R.id.quantidadeTopicos);
		
		layoutSeguidores = (LinearLayout)headerTopico.findViewById(R.id.layoutQuantidadeSeguidores);
		layoutSeguindo = (LinearLayout)headerTopico.findViewById(R.id.layoutQuantidadeSeguindo);
		layoutTopicos = (LinearLayout)headerTopico.findViewById(R.id.layoutQuantidadeTopicos);
		
		// These listeners read idUsuario when tapped, so after the profile loads they use the id
		// sent by the server.
		layoutSeguidores.setOnClickListener(new OnClickListener(){@Override public void onClick(View v) {visualizarSeguidores(idUsuario);}});
		layoutSeguindo.setOnClickListener(new OnClickListener(){@Override public void onClick(View v) {visualizarSeguindo(idUsuario);}});
		layoutTopicos.setOnClickListener(new OnClickListener(){@Override public void onClick(View v) {visualizarTopicos(idUsuario);}});
		
		seguir = (Button)headerTopico.findViewById(R.id.seguir);
		progressBar = (ProgressBar)headerTopico.findViewById(R.id.progressBar);
		
		// The button is hidden and the spinner shown before the request; the follow response or
		// erroListener restores them.
		seguir.setOnClickListener(new OnClickListener(){@Override public void onClick(View v){progressBar.setVisibility(View.VISIBLE); seguir.setVisibility(View.INVISIBLE); seguirUsuario(idUsuario);}});
		
		mTitleView = (TextView) findViewById(R.id.title);
		// Moves the activity title into the custom title view and clears the toolbar title;
		// preencherDetalhesUsuario later replaces it with the user's name.
		mTitleView.setText(getTitle());
		setTitle(null);
		mFabMargin = getResources().getDimensionPixelSize(R.dimen.margin_standard);
		// The profile image starts at scale 0; showFab grows it once its translation in
		// onScrollChanged reaches mFlexibleSpaceShowFabOffset.
		ViewHelper.setScaleX(mImagePerfil, 0);
		ViewHelper.setScaleY(mImagePerfil, 0);

		mListBackgroundView = findViewById(R.id.list_background);
		final View contentView = getWindow().getDecorView().findViewById(android.R.id.content);
		// Posted so it runs after layout, when the content view's height is known; the list
		// background then spans the whole content height.
		contentView.post(new Runnable() {@Override public void run() {mListBackgroundView.getLayoutParams().height = contentView.getHeight();}});

		// Loads the next page of tips when the end of the list is reached
		mListView.setOnScrollListener(new OnScrollListener(){
			
			@Override	public void onScrollStateChanged(AbsListView view, int scrollState) {}
			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// This check runs only after the first load has made the content visible. The
				// adapter count includes both header rows and the footer, so the last position is
				// the footer. A page loads only when the footer's bottom is inside the list,
				// pagina is not -1 and no page is pending.
				if (content.getVisibility()== View.VISIBLE){
					if (mListView.getLastVisiblePosition() == mListView.getAdapter().getCount()-1&& mListView.getChildAt(mListView.getChildCount()-1).getBottom() <= mListView.getHeight() && pagina!=-1 && !carregandoDicas){
						carregandoDicas=true;
						// pagina is raised before the call so that getDicas builds its URL with
						// the next page number.
						pagina+=1;
						visibleProgressDicas();
						getDicas();
				}}
			}
		});
		
		// A spinner takes the follow button's place until verificarSeguindo answers.
		progressBar.setVisibility(View.VISIBLE);
		seguir.setVisibility(View.GONE);
		
		verificarSeguindo(idUsuario);
		preencherDados();
		
		// When the shown id equals ID_USUARIO, the spinner and the button are hidden at once; the
		// follow-check response makes the same test again.
		if(ID_USUARIO.equals(idUsuario)){
			progressBar.setVisibility(View.GONE);
			seguir.setVisibility(View.GONE);
		}
	}

	/**
	 * Builds a dialog with a spinner and shows it at once; the request callback fills the list
	 * later. With an empty "topicos" array the list stays hidden and only the spinner goes away,
	 * and a JSON error does the same.
	 */
	private void visualizarTopicos(String usuarioId) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		View v =getLayoutInflater().inflate(R.layout.dialog_list_topicos, null);
		final ListView mListView = (ListView)v.findViewById(R.id.list);
		final ProgressBar progressBar = (ProgressBar)v.findViewById(R.id.progressBar1);
		mListView.setVisibility(View.GONE);
		progressBar.setVisibility(View.VISIBLE);
		
		String url =  String.format("http://app.example/api/SocialRest/GetTopicosSeguindoByUsuario?usuarioId=%s", usuarioId);
		MyStringRequest getRequest = new MyStringRequest(Method.GET, url, 
		    new Listener<String>(){
				@Override
				public void onResponse(String response) {
					try {
						JSONObject json = new JSONObject(response);
						JSONArray topicos = json.getJSONArray("topicos");
						List<Topico> listTopicos = new ArrayList<Topico>();
						for (int i = 0; i < topicos.length(); i++) {
							// Each array entry wraps the topic itself in a "topicoDicaFinanceira"
							// object.
							JSONObject item = topicos.getJSONObject(i).getJSONObject("topicoDicaFinanceira");
							Topico topico = new Topico();
							topico.setId(item.getInt("id"));
							topico.setTopico(item.getString("topico"));
							topico.setDescricao(item.getString("descricao"));
							topico.setFotoAvatar(item.getString("fotoAvatar"));
							topico.setFotoCapa(item.getString("fotoCapa"));
							topico.setQuantidadeSeguidores(item.getInt("quantidadeSeguidores"));
							topico.setSeguindo(item.getBoolean("estahSeguindo"));
							
							// An "ativo" value of true maps to 0 and false maps to 1; getTopico
							// uses the same mapping.
							if(item.getBoolean("ativo"))
								topico.setAtivo(0);
							else
								topico.setAtivo(1);
							listTopicos.add(topico);
						}
						if(listTopicos!=null&&listTopicos.size()>0){
							TopicoItemAdapter topicoItemAdapter = new TopicoItemAdapter(ProfileAtividade.this, R.layout.topico_item, listTopicos,null);
							mListView.setAdapter(topicoItemAdapter);
							mListView.setVisibility(View.VISIBLE);
						}
						progressBar.setVisibility(View.GONE);
						Collections.sort(listTopicos);
					} catch (JSONException e) {
						progressBar.setVisibility(View.GONE);
						e.printStackTrace();
					}
				}
		    }, // Response.Listener<String>
		    erroListener) {
		};
		getRequest.setRetryPolicy(myDefaultRetryPolicy);
		mRequestQueue.add(getRequest);
		builder.setView(v);
		builder.setTitle(R.string.todos_topicos);
		Dialog dialog = builder.create();
		dialog.show();
	}
	
	/**
	 * When the follower count text is "0" only a message is shown and no request is made.
	 * Otherwise the parsed profiles go to preencherDialogProfile, and any parse failure is
	 * swallowed, so no dialog opens.
	 */
	public void visualizarSeguidores(String usuarioId){
		if(quantidadeSeguidores.equals("0"))
			message(this, R.string.sem_seguidores);
		else{
			String url =  String.format("http://app.example/api/SocialRest/GetSeguidoresByUsuario?usuarioId=%s", usuarioId);
			MyStringRequest postRequest = new MyStringRequest(Method.GET, url, 
		    new Listener<String>(){
				@Override
				public void onResponse(String response) {
					try {
						JSONObject json = new JSONObject(response);
						JSONArray jsonArray = json.getJSONArray("seguidores");
						List<Profile> list = new ArrayList<Profile>();
						for (int i = 0; i < jsonArray.length(); i++) {
							JSONObject item = jsonArray.getJSONObject(i);
							Profile profile = new Profile();
							profile.setFotoPerfil(item.getString("fotoPerfil"));
							profile.setNome(item.getString("nome"));
							profile.setUsuarioId(item.getString("usuarioId"));
							list.add(profile);
						}	
						preencherDialogProfile(list);
					} catch (Exception e) {}
				}
		    }, // Response.Listener<String>
		    erroListener);
		postRequest.setRetryPolicy(myDefaultRetryPolicy);
		mRequestQueue.add(postRequest);
		}
	}
	
	/**
	 * Same flow as visualizarSeguidores, but it checks the following count and reads the
	 * "seguindo" array.
	 */
	public void visualizarSeguindo(String usuarioId){
		if(quantidadeSeguindo.equals("0"))
			message(this, R.string.sem_seguindo);
		else{
			String url =  String.format("http://app.example/api/SocialRest/GetSeguindoByUsuario?usuarioId=%s", usuarioId);
			MyStringRequest postRequest = new MyStringRequest(Method.GET, url, 
		    new Listener<String>(){
				@Override
				public void onResponse(String response) {
					try {
						JSONObject json = new JSONObject(response);
						JSONArray jsonArray = json.getJSONArray("seguindo");
						List<Profile> list = new ArrayList<Profile>();
						for (int i = 0; i < jsonArray.length(); i++) {
							JSONObject item = jsonArray.getJSONObject(i);
							Profile profile = new Profile();
							profile.setFotoPerfil(item.getString("fotoPerfil"));
							profile.setNome(item.getString("nome"));
							profile.setUsuarioId(item.getString("usuarioId"));
							list.add(profile);
						}	
						preencherDialogProfile(list);
					} catch (Exception e) {}
				}
		    }, // Response.Listener<String>
		    erroListener);
		postRequest.setRetryPolicy(myDefaultRetryPolicy);
		mRequestQueue.add(postRequest);
		}
	}
	
	/**
	 * Shows a dialog for a list that is already loaded. It reuses the topic dialog layout, with
	 * the list shown and the spinner hidden from the start.
	 */
	private void preencherDialogProfile(List<Profile> list) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		View v =getLayoutInflater().inflate(R.layout.dialog_list_topicos, null);
		ListView mListView = (ListView)v.findViewById(R.id.list);
		ProgressBar progressBar = (ProgressBar)v.findViewById(R.id.progressBar1);
		mListView.setVisibility(View.VISIBLE);
		progressBar.setVisibility(View.GONE);
		
		ProfileItemAdapter profileItemAdapter = new ProfileItemAdapter(this, R.layout.profile_item, list);
		mListView.setAdapter(profileItemAdapter);
		builder.setView(v);
		builder.setTitle(R.string.seguindo);
		final Dialog dialog = builder.create();
		dialog.setOnDismissListener(new OnDismissListener(){@Override public void onDismiss(DialogInterface dialog) {}});
		dialog.show();
	}
	
	/**
	 * Asks whether ID_USUARIO follows usuarioId and styles the button to match: hidden on one's
	 * own profile, the filled "seguindo" style when following, and the white "seguir" style
	 * otherwise.
	 */
	public void verificarSeguindo(String usuarioId) {
		String url =  String.format("http://app.example/api/SocialRest/GetEstahSeguindoUsuario?usuarioSeguindoId=%s&usuarioId=%s", usuarioId,BaseAtividade.ID_USUARIO);
		MyStringRequest postRequest = new MyStringRequest(Method.GET, url, 
	    new Listener<String>(){
			@Override
			public void onResponse(String response){
				try {
					JSONObject jsonObject = new JSONObject(response);
					boolean seguindo = jsonObject.getBoolean("estahSeguindo");
					
					if(ID_USUARIO.equals(idUsuario)){
						progressBar.setVisibility(View.GONE);
						seguir.setVisibility(View.GONE);
					}else if(seguindo){
						progressBar.setVisibility(View.GONE);
						seguir.setVisibility(View.VISIBLE);
						seguir.setText(R.string.seguindo);
						seguir.setBackgroundResource(R.drawable.button_material_design_color);
						seguir.setTextColor(context.getResources().getColor(R.color.white_87));
					}else{
						progressBar.setVisibility(View.GONE);
						seguir.setVisibility(View.VISIBLE);
						seguir.setText(R.string.seguir);
						seguir.setBackgroundResource(R.drawable.button_material_design_white);
						seguir.setTextColor(context.getResources().getColor(R.color.black_87));
					}
				} catch (Exception e) {}
			}
	    }, // Response.Listener<String>
	    erroListener);
	postRequest.setRetryPolicy(myDefaultRetryPolicy);
	mRequestQueue.add(postRequest);
	}
	
	/**
	 * Posts a toggle request, and the reply's "seguindo" field gives the new state. Example: with
	 * quantidadeSeguidores at "4", a reply of true shows "5" and the filled button, while a reply
	 * of false shows "3" and the white button.
	 */
	public void seguirUsuario(final String usuarioId){
		MyStringRequest postRequest = new MyStringRequest(Method.POST, "http://app.example/api/SocialRest/PostSeguirUsuario", 
		    new Listener<String>(){
				@Override
				public void onResponse(String response) {
					try {
						JSONObject json = new JSONObject(response);
						boolean seguindo = json.getBoolean("seguindo");
						
						if(seguindo){
							quantidadeSeguidores = String.valueOf(Integer.parseInt(quantidadeSeguidores)+1);
							textQuantidadeSeguidores.setText(quantidadeSeguidores);
							progressBar.setVisibility(View.GONE);
							seguir.setVisibility(View.VISIBLE);
							seguir.setText(R.string.seguindo);
							seguir.setBackgroundResource(R.drawable.button_material_design_color);
							seguir.setTextColor(context.getResources().getColor(R.color.white_87));
						}else{
							quantidadeSeguidores = String.valueOf(Integer.parseInt(quantidadeSeguidores)-1);
							textQuantidadeSeguidores.setText(quantidadeSeguidores);
							progressBar.setVisibility(View.GONE);
							seguir.setVisibility(View.VISIBLE);
							seguir.setText(R.string.seguir);
							seguir.setBackgroundResource(R.drawable.button_material_design_white);
							seguir.setTextColor(context.getResources().getColor(R.color.black_87));
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
		    }, // Response.Listener<String>
		    erroListener){
			@Override
			protected Map<String,String> getParams(){
				Map<String,String> params = new HashMap<String, String>();
				params.put("seguidoUsuarioId", String.valueOf(usuarioId));
				params.put("usuarioId", ID_USUARIO);
				return params;
				}
			};
		postRequest.setRetryPolicy(myDefaultRetryPolicy);
		mRequestQueue.add(postRequest);
	}

	public void visibleProgressDicas() {
		try {
			progressBarDicas.setVisibility(View.VISIBLE);
		} catch (Exception e) {}
	}
	
	/**
	 * Makes the list visible and hides the paging spinner; it runs after each load and from
	 * erroListener.
	 */
	public void hiddenProgress() {
		try {
			mListView.setVisibility(View.VISIBLE);
			progressBarDicas.setVisibility(View.GONE);
		} catch (Exception e) {}
	}

	/**
	 * Loads page pagina (1 on the first call) from the profile endpoint, with dicaId fixed at "0".
	 * The profile details are applied before the tips, so each feed item gets the name, photo and
	 * id already set.
	 */
	public void preencherDados(){
		String url =  String.format("http://app.example/api/SocialRest/GetPerfilUsuario?id=%s&pagina=%s&dicaId=%s&usuarioId=%s",idUsuario,pagina,"0",ID_USUARIO);
		MyJsonObjectRequest jr = new MyJsonObjectRequest(Method.GET, url,null, 
		    new Listener<JSONObject>(){
				@Override
				public void onResponse(org.json.JSONObject response) {
					try {
						JSONObject jsonPerfil = response.getJSONObject("perfilUsuario");
						preencherDetalhesUsuario(jsonPerfil);
						
						JSONArray dicas = response.getJSONArray("dicas");
						preencherDicas(dicas);
						preencherCards();
					} catch (JSONException e) {
					e.printStackTrace();
					}
				}
			},
			erroListener);
		jr.setRetryPolicy(myDefaultRetryPolicy);
		mRequestQueue.add(jr);
	}
	
	/**
	 * Uses the same endpoint for later pages but reads only "dicas". A non-empty page is appended
	 * and shown, while an empty one sets pagina to -1 to end paging. On error the page number is
	 * rolled back before the shared handler runs. Example: reaching the footer with pagina 1
	 * requests page 2, and if that fails pagina returns to 1 so the next scroll asks for page 2
	 * again.
	 */
	public void getDicas() {
		String url =  String.format("http://app.example/api/SocialRest/GetPerfilUsuario?id=%s&pagina=%s&dicaId=%s&usuarioId=%s",idUsuario,pagina,"0",ID_USUARIO);
		MyJsonObjectRequest jr = new MyJsonObjectRequest(Method.GET, url,null, 
		    new Listener<JSONObject>(){
				@Override
				public void onResponse(org.json.JSONObject response) {
					// Cleared first, so another page can be requested even if the parsing below
					// throws.
					carregandoDicas=false;
					try {
						JSONArray dicas = response.getJSONArray("dicas");
						if(dicas.length()>0){
							preencherDicas(dicas);
							preencherCards();
						}else{
							pagina=-1;
							hiddenProgress();
						}
					} catch (JSONException e) {
					e.printStackTrace();
					}
				}
			},
			new ErrorListener(){@Override public void onErrorResponse(VolleyError error){carregandoDicas=false; pagina-=1; erroListener.onErrorResponse(error);}});
		jr.setRetryPolicy(myDefaultRetryPolicy);
		mRequestQueue.add(jr);
	}
	
	/**
	 * Stores the counts, name, photos and id, fills the header, and starts three image loads: the
	 * cover, a 220x220 circular profile image, and a 50x50 copy of the cover into target for its
	 * colour. A missing key stops the work at that point, and fields already read keep their new
	 * values.
	 */
	public void preencherDetalhesUsuario(JSONObject response){
		try {
			
			quantidadeDicas = response.getString("usuarioQuantidadeDicas");
			quantidadeSeguindo = response.getString("usuarioQuantidadeSeguindo");
			quantidadeSeguidores = response.getString("usuarioQuantidadeSeguidores");
			quantidadeTopicos = response.getString("usuarioQuantidadeTopicosSeguindo");
			nomeUsuario = response.getString("nome");
			quantidadeLanvato = response.getString("usuarioQuantidadeLanvato");
			fotoCapa = response.getString("fotoCapa");
			fotoPerfil = response.getString("fotoPerfil");
			idUsuario = response.getString("usuarioId");
			
			mTitleView.setText(nomeUsuario);
			textQuantidadeDicas.setText(quantidadeDicas);
			textQuantidadeSeguindo.setText(quantidadeSeguindo);
			textQuantidadeSeguidores.setText(quantidadeSeguidores);
			textQuantidadeTopicos.setText(quantidadeTopicos);
			
			Picasso.with(this).load(fotoCapa).into(mImageCapa);
			Picasso.with(this).load(fotoPerfil).resize(220, 220).placeholder(new ColorDrawable(getResources().getColor(R.color.transparent))).transform(new CircleBorderTransform()).into(mImagePerfil);
			// The small copy keeps getDominantColor's per-pixel loop short: 50 x 50 = 2500 pixels.
			Picasso.with(this).load(fotoCapa).resize(50,50).into(target);
			
		} catch (Exception e) {
			try {
				e.printStackTrace();
			} catch (Exception ex) {}
		}
	}

	@SuppressLint("SimpleDateFormat")
	protected void preencherDicas(JSONArray jsonArray) {
		if (feedList == null)
			feedList = new ArrayList<Feed>();

		try {
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject item = jsonArray.getJSONObject(i);

				Feed feed = new Feed();
				feed.setCategoria(item.optInt("categoria"));
				// A missing "dataDica" gives an empty string, which fails to parse and ends the
				// loop for this page.
				Date dataDica = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").parse(item.optString("dataDica"));
				feed.setDataDica(dataDica);
				feed.setDica(item.optString("dica").trim());
				feed.setId(item.optLong("id"));
				feed.setTitulo(item.optString("titulo").trim());
				feed.setNome(nomeUsuario);
				feed.setFoto(fotoPerfil);
				feed.setIdUsuario(idUsuario);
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
	
	
	/**
	 * The first call creates the adapter over feedList. Later calls pass the same list and notify,
	 * so rows appended by preencherDicas appear. Making the content visible also enables the
	 * paging check in the scroll listener.
	 */
	public void preencherCards() {
		if(feedListAdapter==null){
			feedListAdapter = new FeedListAdapter(this, R.layout.card_dicas, feedList);
			mListView.setAdapter(feedListAdapter);
		}else{
			feedListAdapter.setLista(feedList);
			feedListAdapter.notifyDataSetChanged();
		}
		carregando.setVisibility(View.GONE);
		content.setVisibility(View.VISIBLE);
		hiddenProgress();
	}

	/**
	 * Returns null instead of a partial topic if any field is missing or has the wrong type.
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
			e.printStackTrace();
			topico=null;
		}
		return topico;
	}
	
    /**
     * Receives the 50x50 cover and tints the status bar (on Lollipop and later) and the overlay
     * with its average colour. It is held in a field because Picasso keeps only a weak reference
     * to targets, and a target held nowhere else could be collected before the load ends.
     */
    private Target target = new Target() {
        @Override
        @TargetApi(Build.VERSION_CODES.LOLLIPOP)
        public void onBitmapLoaded(Bitmap bitmap, LoadedFrom from) {
        	int colorPredominante = getDominantColor(bitmap);
        	
        	if (isAndroidLollipop()) {
        		Window window = getWindow();
				// setStatusBarColor takes effect only with FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS set
				// and the translucent status flag cleared.
				window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
				window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
				window.setStatusBarColor(colorPredominante);
        	}
        	
    		mToolbarColor = colorPredominante;
    		overlay.setBackgroundColor(colorPredominante);
        }

        @Override
        public void onPrepareLoad(Drawable placeHolderDrawable) {}
        @Override
        public void onBitmapFailed(Drawable errorDrawable){}
    };
    
	private View mToolbar;
	private int mActionBarSize;
	private int mToolbarColor;
	private View mOverlayView;
	private ObservableListView mListView;
	private int mFlexibleSpaceImageHeight;
	private TextView mTitleView;
	private int mFabMargin;
	private View mListBackgroundView;
	private boolean mFabIsShown;

	// Average colour of all pixels of the bitmap
	public static int getDominantColor(Bitmap bitmap) {
		
		if (null == bitmap)return Color.TRANSPARENT;

		int redBucket = 0;
		int greenBucket = 0;
		int blueBucket = 0;
		int alphaBucket = 0;

		boolean hasAlpha = bitmap.hasAlpha();
		// Sums each channel over every pixel, then divides by the pixel count. Example: opaque
		// pixels 0xFFFF0000 and 0xFF0000FF sum to red 255 and blue 255, which integer division
		// turns into red 127, green 0, blue 127. Without alpha the result alpha is 255. For 2500
		// pixels a channel sum is at most 637500, well within int.
		int pixelCount = bitmap.getWidth() * bitmap.getHeight();
		int[] pixels = new int[pixelCount];
		bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(),bitmap.getHeight());

		for (int y = 0, h = bitmap.getHeight(); y < h; y++) {
			for (int x = 0, w = bitmap.getWidth(); x < w; x++) {
				int color = pixels[x + y * w];
				redBucket += (color >> 16) & 0xFF; 
				greenBucket += (color >> 8) & 0xFF; 
				blueBucket += (color & 0xFF); 
				// The unsigned shift keeps alpha in 0..255; a signed shift would give negative
				// values for alpha above 127.
				if (hasAlpha)	alphaBucket += (color >>> 24); 
			}
		}

		return Color.argb((hasAlpha) ? (alphaBucket / pixelCount) : 255, redBucket / pixelCount, greenBucket / pixelCount, blueBucket / pixelCount);
	}
	
	/**
	 * Returns "Item 1" through "Item num"; a num of 0 or less gives an empty list.
	 */
	public static ArrayList<String> getDummyData(int num) {
		ArrayList<String> items = new ArrayList<String>();
		for (int i = 1; i <= num; i++) {
			items.add("Item " + i);
		}
		return items;
	}
	
	@Override
	public void onScrollChanged(int scrollY, boolean firstScroll, boolean dragging) {
		
		// Example with a 240 px header and a 56 px action bar: the range is 184. At scrollY 92 the
		// overlay alpha is 92/184 = 0.5 and the title scale is 1 + min(0.5, 0.3) = 1.3. At scrollY
		// 184 the alpha is 1 and the scale is 1.
		float flexibleRange = mFlexibleSpaceImageHeight - mActionBarSize;
		int minOverlayTransitionY = mActionBarSize - mOverlayView.getHeight();
		// The overlay follows the scroll 1:1 until only an action-bar height of it remains. The
		// cover moves at half speed, halved by integer division, within the same limit, which
		// gives the parallax effect.
		ViewHelper.setTranslationY(mOverlayView,ScrollUtils.getFloat(-scrollY,minOverlayTransitionY,0));
		ViewHelper.setTranslationY(mImageCapa, ScrollUtils.getFloat(-scrollY / 2, minOverlayTransitionY, 0));
		// The list background starts just below the header and rises with the scroll, resting at 0
		// once the header is scrolled past.
		ViewHelper.setTranslationY(mListBackgroundView, Math.max(0, -scrollY + mFlexibleSpaceImageHeight));
		ViewHelper.setAlpha(mOverlayView, ScrollUtils.getFloat((float) scrollY / flexibleRange, 0, 1));

		float scale = 1 + ScrollUtils.getFloat((flexibleRange - scrollY) / flexibleRange,0,MAX_TEXT_SCALE_DELTA);
		ViewHelper.setPivotX(mTitleView, 0);
		ViewHelper.setPivotY(mTitleView, 0);
		ViewHelper.setScaleX(mTitleView, scale);
		ViewHelper.setScaleY(mTitleView, scale);

		// Places the title's bottom at the header's bottom, using its scaled height, then moves it
		// up by the scroll amount.
		int maxTitleTranslationY = (int) (mFlexibleSpaceImageHeight - mTitleView.getHeight() * scale);
		int titleTranslationY = maxTitleTranslationY - scrollY;
		ViewHelper.setTranslationY(mTitleView, titleTranslationY);
		
		// The profile image is centred on the header's bottom edge and moves up with the scroll.
		// It stops when its centre reaches the action bar's bottom edge, and it is hidden once its
		// translation drops below the show offset.
		int maxFabTranslationY = mFlexibleSpaceImageHeight - mImagePerfil.getHeight() / 2;
		float fabTranslationY = ScrollUtils.getFloat(-scrollY + mFlexibleSpaceImageHeight - mImagePerfil.getHeight() / 2,mActionBarSize - mImagePerfil.getHeight() / 2,maxFabTranslationY);
		ViewHelper.setTranslationY(mImagePerfil, fabTranslationY);

		if (ViewHelper.getTranslationY(mImagePerfil) < mFlexibleSpaceShowFabOffset) {
			hideFab();
		} else {
			showFab();
		}
		// The toolbar stays put until the whole header has scrolled away, then moves up with the
		// list.
		if (scrollY < mFlexibleSpaceImageHeight) {
			ViewHelper.setTranslationY(mToolbar, 0);
		} else {
			ViewHelper.setTranslationY(mToolbar, -scrollY);
		}
	}

	@Override
	public void onDownMotionEvent() {}

	@Override
	public void onUpOrCancelMotionEvent(ScrollState scrollState) {}
	
	/**
	 * mFabIsShown makes animations start only when the state changes, not on every scroll event.
	 * Each running animation is cancelled first, so an opposite animation cannot finish
	 * afterwards.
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
	 * Resolves the theme's actionBarSize attribute in pixels, or -1 if the attribute is not set.
	 */
	protected int getActionBarSize() {
		TypedValue typedValue = new TypedValue();
		int[] textSizeAttr = new int[] { R.attr.actionBarSize };
		int indexOfAttrTextSize = 0;
		TypedArray a = obtainStyledAttributes(typedValue.data, textSizeAttr);
		int actionBarSize = a.getDimensionPixelSize(indexOfAttrTextSize, -1);
		a.recycle();
		return actionBarSize;
	}
    
	/**
	 * The shared error handler for most requests. It hides the follow spinner, the loading view
	 * and the paging spinner, and shows the follow button again unless ID_USUARIO equals
	 * idUsuario.
	 */
	Response.ErrorListener erroListener = new ErrorListener() {
		@Override
		public void onErrorResponse(VolleyError error) {
			progressBar.setVisibility(View.GONE);
			if(!ID_USUARIO.equals(idUsuario)) seguir.setVisibility(View.VISIBLE);
			carregando.setVisibility(View.GONE);
			hiddenProgress();
			try{
			if(error.networkResponse!=null)
				new String(error.networkResponse.data, "utf-8");
			}catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	@Override
	protected int getLayoutResource() {return R.layout.profile_social;}

	@Override
	protected void onDestroy() {
		// Stops the queue's dispatchers before the activity is torn down, so queued requests are
		// no longer processed.
		mRequestQueue.stop();
		super.onDestroy();
	}

}
