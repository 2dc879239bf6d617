/*
 * Drives the social screen: a ViewPager of four tabs under a toolbar header that slides away as
 * the current list scrolls, plus dialogs to post a tip, search, list topics, report a tip and add
 * comments. onCreate must call init before any request, because init builds the Volley queue and
 * retry policy that every request shares. Topic data flows from carregarTopicos or
 * visualizarTopicos through preencherTopicos into listTopicos, which then feeds the topic spinners
 * and the topic id sent by salvarDica. Scroll callbacks move the header, while adjustToolbar and
 * propagateToolbarState keep the other tab lists aligned with the header's shown or hidden state.
 */
package br.com.galdator.controller;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.core.view.GravityCompat;
import androidx.core.view.ViewCompat;
import androidx.viewpager.widget.ViewPager;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.appcompat.widget.Toolbar;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import br.com.calleza.adapter.DicasFragmentAdapter;
import br.com.calleza.adapter.TopicoItemAdapter;
import br.com.galdator.controller.R;
import br.com.galdator.cards.CardDicas;
import br.com.galdator.fragments.DicasFragment;
import br.com.galdator.fragments.FeedFragment;
import br.com.galdator.fragments.PostBlogFragment;
import br.com.brivirix.model.Comentario;
import br.com.brivirix.model.Topico;
import br.com.brivirix.sync.MyStringRequest;
import br.com.brivirix.utils.AssinaturaUtils;
import br.com.brivirix.utils.GraphicsUtil;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.Optional;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.getbase.floatingactionbutton.FloatingActionButton;
import com.github.ksoichiro.android.observablescrollview.ObservableListView;
import com.github.ksoichiro.android.observablescrollview.ObservableScrollViewCallbacks;
import com.github.ksoichiro.android.observablescrollview.ScrollState;
import com.github.ksoichiro.android.observablescrollview.ScrollUtils;
import com.github.ksoichiro.android.observablescrollview.Scrollable;
import com.google.samples.apps.iosched.ui.widget.SlidingTabLayout;
import com.nineoldandroids.view.ViewHelper;
import com.nineoldandroids.view.ViewPropertyAnimator;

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
public class ListaSocialAtividade extends BaseAtividadeCompat implements
        ObservableScrollViewCallbacks {
	
	/**
	 * Filled only by preencherTopicos. Spinner position p maps to listTopicos.get(p - 1), because
	 * position 0 is always the placeholder entry.
	 */
	private List<Topico> listTopicos;
	/**
	 * Progress dialog for posting a tip; both error listeners dismiss it, so it is a field rather
	 * than a local.
	 */
	private ProgressDialog pd;
	private RequestQueue mRequestQueue;
	private DefaultRetryPolicy myDefaultRetryPolicy;
	/**
	 * Static and never filled here; refreshPagina reads it by category key.
	 */
	static HashMap<Integer, DicasFragment> dicasFragmentHash;
	DicasFragment currentDicaFragmento;
	/**
	 * The three tab flags are set only in init and are not read anywhere else.
	 */
	boolean tabDicas;
	boolean tabConvidar;
	boolean tabLoja;

	@InjectView(R.id.normal_plus)
	FloatingActionButton floatingActionButton;
	
	@InjectView(R.id.layoutNovaDica)
	LinearLayout layoutNovaDica;
	
	@InjectView(R.id.editComentar)
	EditText editComentar;
	
	/**
	 * The drawer and its menu list are optional bindings; they are used only when onCreate takes
	 * the drawer branch.
	 */
	@InjectView(R.id.drawer)
	@Optional
	DrawerLayout drawer;
	
	@InjectView(R.id.listMenu)
	@Optional
	ListView listMenu;
	
	private Toolbar toolbar;
	private MenuItem menuItem;

	private View mHeaderView;
	private View mToolbarView;
	private DicasFragmentAdapter mPagerAdapter;
	private ViewPager mPager;
	/**
	 * When true, the toolbar home button opens the drawer; when false, it finishes the activity.
	 */
	private boolean mMenuClick;
	/**
	 * The scrollY at which the current drag began moving the header; onUpOrCancelMotionEvent
	 * resets it to 0 after each gesture.
	 */
	private int mBaseTranslationY;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Views must be injected before init and the listeners below touch floatingActionButton,
		// layoutNovaDica and editComentar.
		ButterKnife.inject(this);
		AssinaturaUtils.verificarAssinante(this);
		// Must run before carregarTopicos at the end of this method, since it creates
		// mRequestQueue and myDefaultRetryPolicy.
		init();
		
		toolbar = (Toolbar) findViewById(R.id.toolbar);    
		setSupportActionBar(toolbar);
		
		// The flag is consumed here: it picks the menu icon and fills the drawer menu, then is
		// cleared, and getLayoutResource reads the same flag to choose the drawer layout.
		if (nDrawerVisible) {
			nDrawerVisible = false;
			mMenuClick = true;
			setActionBarIcon(R.drawable.ic_menu_white_24dp);
			preencherMenu(listMenu, drawer, 0);
		}else {
			mMenuClick = false;
			setActionBarIcon(R.drawable.ic_arrow_back_white_24dp);
		}
		toolbar.setTitleTextColor(getResources().getColor(R.color.branco));
		toolbar.setTitle(R.string.feed);
		mHeaderView = findViewById(R.id.header);
		ViewCompat.setElevation(mHeaderView, getResources().getDimension(R.dimen.toolbar_elevation));
		mToolbarView = findViewById(R.id.toolbar);
		
		mPagerAdapter = new DicasFragmentAdapter(getSupportFragmentManager(), this);
		mPager = (ViewPager) findViewById(R.id.pager);
		mPager.setAdapter(mPagerAdapter);
		
		SlidingTabLayout slidingTabLayout = (SlidingTabLayout) findViewById(R.id.sliding_tabs);
		slidingTabLayout.setCustomTabView(R.layout.tab_indicator_imagem, 0);
		slidingTabLayout.setSelectedIndicatorColors(getResources().getColor(R.color.branco));
		slidingTabLayout.setDistributeEvenly(true);
		slidingTabLayout.setViewPager(mPager);
		
		slidingTabLayout.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int position) {
				
				// Page 2 also shows the one-time blog tutorial, as long as the preference
				// mostrarTutorialCurtirBlog is still true (true is its default).
				if (position == 2) {
					boolean mostrarTutorial = pref.getBoolean("mostrarTutorialCurtirBlog", true);
						if (mostrarTutorial) {
							showTutorial();
						}
				}
				
				if (position == 0) {
					toolbar.setTitle(R.string.feed);
					// menuItem stays null until onCreateOptionsMenu runs, so each branch checks
					// it. The search item is visible only on page 2.
					if (menuItem != null) {
						menuItem.setVisible(false);
					}
				}else if(position == 1){
					toolbar.setTitle(R.string.destaques);
					if (menuItem != null) {
						menuItem.setVisible(false);
					}
				}else if (position == 2) {
					toolbar.setTitle(R.string.artigos);
					if (menuItem != null) {
						menuItem.setVisible(true);
					}
				}else if(position == 3){
					toolbar.setTitle(R.string.mais_opcoes);
					if (menuItem != null) {
						menuItem.setVisible(false);
					}
				}
				
			}
			
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				
			}
			
			@Override
			public void onPageScrollStateChanged(int state) {
				
			}
			
		});
		
		// The floating button, the new-tip bar and the comment box all open the same new-tip
		// dialog.
		floatingActionButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				adicionarDica();
			}
		});
		
		layoutNovaDica.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				adicionarDica();
			}
		});
		editComentar.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				adicionarDica();
			}
		});

		// Aligns any already created tab lists with the header's starting position, which is
		// normally shown (translation 0).
		propagateToolbarState(toolbarIsShown());
		
		// Prefetches topics with no spinner, so a later adicionarDica can fill its spinner from
		// the cache instead of waiting for a request.
		carregarTopicos(null);
		
		// The welcome dialog appears only when this condition holds and the preference
		// mostrarTutorialSocialInicial is still true; its dismiss handler passes that key to
		// salvarPref.
		if (i == 0) {
			boolean mostrarTutorialInicial = pref.getBoolean("mostrarTutorialSocialInicial", true);
			if (mostrarTutorialInicial) {
				showTutorialInicial();
			}
		}

	}
	
	/**
	 * Requests every topic for ID_USUARIO and stores it through preencherTopicos. When a spinner
	 * is given, it is refilled once the response arrives; with null, only the cache is refreshed.
	 */
	public void carregarTopicos(final Spinner spinner) {
		String url = String.format("http://service.finance-social.example/api/SocialRest/GetTodosTopicos?usuarioId=%s", ID_USUARIO);

		MyStringRequest getRequest = new MyStringRequest(Request.Method.GET, url, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				preencherTopicos(response);
				
				// Position 0 is the placeholder prompt, so the topic names start at index 1 in
				// listTopicos order. With three topics, the spinner holds four entries.
				if (spinner != null) {

					List<String> list = new ArrayList<String>();
					list.add(getString(R.string.selecione_um_topico));
					for (Topico topico : listTopicos) {
						list.add(topico.getTopico());
					}

					ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(ListaSocialAtividade.this, android.R.layout.simple_spinner_item, list);
					dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
					spinner.setAdapter(dataAdapter);
				}

			}
		}, erroListener){};

		getRequest.setRetryPolicy(myDefaultRetryPolicy);
		mRequestQueue.add(getRequest);
	}
	
	/**
	 * Both the positive button and dismissing the dialog pass the same key to salvarPref, so the
	 * tutorial is acknowledged whichever way it closes.
	 */
	private void showTutorial(){
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		View v = getLayoutInflater().inflate(R.layout.dialog_blog, null);
		
		
		builder.setView(v)
				.setPositiveButton(R.string.entendi, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int id) {
				salvarPref("mostrarTutorialCurtirBlog");
			}
		});

		Dialog d = builder.create();
		d.setOnDismissListener(new DialogInterface.OnDismissListener() {
			
			@Override
			public void onDismiss(DialogInterface dialog) {
				salvarPref("mostrarTutorialCurtirBlog");
			}
		});
		
		d.show();
	}
	
	/**
	 * The positive button does nothing itself. Tapping it dismisses the dialog, and the dismiss
	 * handler then adds the home-screen shortcut and records the key.
	 */
	private void showTutorialInicial(){
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		View v = getLayoutInflater().inflate(R.layout.dialog_bem_vindo_social, null);

		builder.setView(v)
				.setPositiveButton(R.string.entendi, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int id) {
					}
				});

		Dialog d = builder.create();
		d.setOnDismissListener(new DialogInterface.OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface dialog) {
				createShorcut();
				salvarPref("mostrarTutorialSocialInicial");
			}
		});

		d.show();
	}

	/**
	 * Moves the header only while the user drags. Its translation is -(scrollY -
	 * mBaseTranslationY) clamped to [-toolbarHeight, 0]. With a height of 56 and a base of 100:
	 * scrollY 130 gives -30, 200 gives -56, and 90 gives 0.
	 */
	@Override
	public void onScrollChanged(int scrollY, boolean firstScroll, boolean dragging) {
		if (dragging) {
			int toolbarHeight = mToolbarView.getHeight();
			float currentHeaderTranslationY = ViewHelper.getTranslationY(mHeaderView);
			// On the first scroll of a drag, the base is moved to the current scrollY only if the
			// header is not already fully hidden, so a partly hidden header keeps moving from
			// where the finger started.
			if (firstScroll) {
				if (-toolbarHeight < currentHeaderTranslationY) {
					mBaseTranslationY = scrollY;
				}
			}
			float headerTranslationY = ScrollUtils.getFloat(-(scrollY - mBaseTranslationY), -toolbarHeight, 0);
			// A running show or hide animation is cancelled first so that it does not overwrite
			// the translation set directly by the finger.
			ViewPropertyAnimator.animate(mHeaderView).cancel();
			ViewHelper.setTranslationY(mHeaderView, headerTranslationY);
		}
	}

	@Override
	public void onDownMotionEvent() {
	}

	@Override
	public void onUpOrCancelMotionEvent(ScrollState scrollState) {
		Animation animation;
		
		// Scrolling up hides the new-tip bar with push_down and scrolling down brings it back with
		// push_up. The visibility checks keep the animation from replaying when the bar is already
		// in that state.
		if (scrollState == ScrollState.UP) {
			if (layoutNovaDica.getVisibility() == View.VISIBLE) {
			   animation = AnimationUtils.loadAnimation(this, R.anim.push_down);
			   layoutNovaDica.startAnimation(animation);
			   layoutNovaDica.setVisibility(View.INVISIBLE);
	        }
		} else if (scrollState == ScrollState.DOWN) {
			if (layoutNovaDica.getVisibility() != View.VISIBLE) {
				animation = AnimationUtils.loadAnimation(this, R.anim.push_up);
				layoutNovaDica.startAnimation(animation);
				layoutNovaDica.setVisibility(View.VISIBLE);	
		    }
		}
		// Clears the drag base so that the next gesture's first scroll sets it again.
		mBaseTranslationY = 0;
		Fragment fragment = getCurrentFragment();
		if (fragment == null) {
			return;
		}
		View view = fragment.getView();
		if (view == null) {
			return;
		}
		adjustToolbar(scrollState, view);
	}

	/**
	 * Snaps the header after a gesture using the current page's list, which must have the id list
	 * and be an ObservableListView. If that view is missing, nothing happens.
	 */
	private void adjustToolbar(ScrollState scrollState, View view) {
		int toolbarHeight = mToolbarView.getHeight();
		final Scrollable scrollView = (ObservableListView) view.findViewById(R.id.list);
		if (scrollView == null) {
			return;
		}
		int scrollY = scrollView.getCurrentScrollY();
		if (scrollState == ScrollState.DOWN) {
			showToolbar();
		} else if (scrollState == ScrollState.UP) {
			// Scrolling up hides the header only once the list has scrolled at least a full
			// toolbar height. With a height of 56, scrollY 40 shows it again and scrollY 60 hides
			// it.
			if (toolbarHeight <= scrollY) {
				hideToolbar();
			} else {
				showToolbar();
			}
		} else {
			// Even if onScrollChanged occurs without scrollY changing, toolbar should be adjusted
			if (!toolbarIsShown() && !toolbarIsHidden()) {
				// Toolbar is moving but doesn't know which to move:
				// you can change this to hideToolbar()
				showToolbar();
			} else {
				propagateToolbarState(toolbarIsShown());
			}
		}
	}

	/**
	 * Returns whatever the adapter holds for the selected page, which may be null if that page's
	 * fragment does not exist.
	 */
	private Fragment getCurrentFragment() {
		return mPagerAdapter.getItemAt(mPager.getCurrentItem());
	}

	/**
	 * Keeps the lists on the other tabs consistent with the header, so that switching tabs does
	 * not show a list hidden under the header or one with a gap above it. The current page is
	 * skipped because the user is scrolling it.
	 */
	private void propagateToolbarState(boolean isShown) {
		int toolbarHeight = mToolbarView.getHeight();

		// Set scrollY for the fragments that are not created yet
		mPagerAdapter.setScrollY(isShown ? 0 : toolbarHeight);

		// Set scrollY for the active fragments
		for (int i = 0; i < mPagerAdapter.getCount(); i++) {
			// Skip current item
			if (i == mPager.getCurrentItem()) {
				continue;
			}

			// Skip destroyed or not created item
			Fragment f = mPagerAdapter.getItemAt(i);
			if (f == null) {
				continue;
			}

			View view = f.getView();
			if (view == null) {
				continue;
			}
			// Pages whose fragment, view or list is missing are skipped; the adapter's stored
			// scrollY covers them once they are created.
			ObservableListView listView = (ObservableListView) view.findViewById(R.id.list);
			if (listView == null) {
				continue;
			}
			if (isShown) {
				// Scroll up
				if (0 < listView.getCurrentScrollY()) {
					listView.setSelection(0);
				}
			} else {
				// Scroll down (to hide padding)
				if (listView.getCurrentScrollY() < toolbarHeight) {
					listView.setSelection(1);
				}
			}
		}
	}

	/**
	 * Both checks compare exact floats. During a slide, both return false, which adjustToolbar
	 * treats as the undecided case.
	 */
	private boolean toolbarIsShown() {
		return ViewHelper.getTranslationY(mHeaderView) == 0;
	}

	private boolean toolbarIsHidden() {
		return ViewHelper.getTranslationY(mHeaderView) == -mToolbarView.getHeight();
	}

	/**
	 * Animates the header back to translation 0 over 200 ms, unless it is already there, and then
	 * always realigns the other tabs.
	 */
	private void showToolbar() {
		float headerTranslationY = ViewHelper.getTranslationY(mHeaderView);
		if (headerTranslationY != 0) {
			ViewPropertyAnimator.animate(mHeaderView).cancel();
			ViewPropertyAnimator.animate(mHeaderView).translationY(0).setDuration(200).start();
		}
		propagateToolbarState(true);
	}

	/**
	 * Mirror of showToolbar: it slides the header up by the toolbar's height and then scrolls the
	 * other tab lists past their top padding.
	 */
	private void hideToolbar() {
		float headerTranslationY = ViewHelper.getTranslationY(mHeaderView);
		int toolbarHeight = mToolbarView.getHeight();
		if (headerTranslationY != -toolbarHeight) {
			ViewPropertyAnimator.animate(mHeaderView).cancel();
			ViewPropertyAnimator.animate(mHeaderView).translationY(-toolbarHeight).setDuration(200).start();
		}
		propagateToolbarState(false);
	}

	/**
	 * Every request built in this class uses this queue and policy: a 100000 ms initial timeout,
	 * up to 2 retries, and a backoff multiplier of 1.0.
	 */
	@Override
	public void init() {
		super.init();
		myDefaultRetryPolicy = new DefaultRetryPolicy(100000, 2, 1.0f);
		mRequestQueue = Volley.newRequestQueue(this);
		
		tabDicas = true;
		tabConvidar = false;
		tabLoja = false;
	}
	
	public DicasFragment DicasFragment(){
		return null;
	}

	@Override
	protected void onResume() {
		
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		if (mRequestQueue != null) {
			mRequestQueue.stop();
		}
		super.onDestroy();
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.lista_dicas, menu);
		// Keeps a reference to the search item so that the page listener can show it only on the
		// articles tab. It starts hidden because the first page is 0.
		menuItem = menu.findItem(R.id.dialog_pesquisar);
		menuItem.setVisible(false);
		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		Intent intent;

		// Home opens the drawer or finishes, depending on mMenuClick. Every branch then falls
		// through to the superclass handler.
		switch (item.getItemId()) {
		case android.R.id.home:
			if (mMenuClick) {
				drawer.openDrawer(GravityCompat.START);	
			}else {
				finish();
			}
			break;

		case R.id.pesquisar:
			intent = new Intent(this, PesquisarPessoaAtividade.class);
			startActivity(intent);

			break;
		case R.id.dialog_pesquisar:
			pesquisarDialog();
			break;
		case R.id.voltar:
			finish();
			break;
		}
		return super.onOptionsItemSelected(item);
	}
	
	/**
	 * Sends the trimmed query to the current page. PostBlogFragment searches articles,
	 * FeedFragment searches tips, and any other page ignores it. The keyboard is hidden and the
	 * dialog is closed either way.
	 */
	private void pesquisarDialog(){
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		
		View v = getLayoutInflater().inflate(R.layout.dialog_pesquisar, null);
		final EditText editText = (EditText) v.findViewById(R.id.edit);
		builder.setView(v);
		builder.setTitle(R.string.pesquisar_artigo)
		.setPositiveButton(R.string.pesquisar, new DialogInterface.OnClickListener() {
		           @Override
		           public void onClick(DialogInterface dialog, int which) {
		        	   
		        	   if (getCurrentFragment() instanceof PostBlogFragment) {
		        		   ((PostBlogFragment)getCurrentFragment()).pesquisarArtigos(editText.getText().toString().trim());
		        	   }else if (getCurrentFragment() instanceof FeedFragment) {
		        		   ((FeedFragment)getCurrentFragment()).pesquisarDicas(editText.getText().toString().trim());
					   }
		        	   
		        	   InputMethodManager im = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		               im.hideSoftInputFromWindow(editText.getWindowToken(), 0);
		        	   
		        	   dialog.cancel();
		           }
		})
		.setNegativeButton(R.string.cancelar, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					
				}
			}).show();
	}
	
	/**
	 * Shows the topic list dialog at once with a spinner, and fills it when the request returns.
	 * The list replaces the progress bar only when at least one topic arrives; otherwise the
	 * progress bar stays visible.
	 */
	public void visualizarTopicos(){

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		View v = getLayoutInflater().inflate(R.layout.dialog_list_topicos, null);

		final ListView mListView = (ListView) v.findViewById(R.id.list);
		final ProgressBar progressBar = (ProgressBar) v.findViewById(R.id.progressBar1);
		mListView.setVisibility(View.GONE);
		progressBar.setVisibility(View.VISIBLE);
		
		String url = String.format("http://service.finance-social.example/api/SocialRest/GetTodosTopicos?usuarioId=%s", ID_USUARIO);

		MyStringRequest getRequest = new MyStringRequest(Request.Method.GET, url, new Response.Listener<String>() {
			@Override
			public void onResponse(final String response) {
				preencherTopicos(response);
				if (listTopicos != null && listTopicos.size() > 0) {
					TopicoItemAdapter topicoItemAdapter = new TopicoItemAdapter(ListaSocialAtividade.this, R.layout.topico_item, listTopicos, null);
					mListView.setAdapter(topicoItemAdapter); 
					mListView.setVisibility(View.VISIBLE);
					progressBar.setVisibility(View.GONE);
				}
				
			}
		}, erroListener){};

		getRequest.setRetryPolicy(myDefaultRetryPolicy);
		mRequestQueue.add(getRequest);
		
		builder.setView(v);
		builder.setTitle(R.string.todos_topicos);
		
		Dialog dialog = builder.create();
		// Closing the dialog always reloads page 0's feed when that page is a FeedFragment, so it
		// reflects any follow changes made in the list.
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			
			@Override
			public void onDismiss(DialogInterface dialogInterface) {
				
				Fragment f = mPagerAdapter.getItemAt(0);
				if (f != null) {
					if (f instanceof FeedFragment) {
						((FeedFragment)f).carregarNovoFeed();
					}
				}
				
			}
		});
		dialog.show();
	}
	
	
	/**
	 * Builds the new-tip form: the author's name and round avatar, a topic spinner, and a save
	 * icon. The spinner is filled at once from listTopicos when the cache has entries; otherwise
	 * carregarTopicos fills it when the response arrives.
	 */
	private void adicionarDica() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);

		View v = getLayoutInflater().inflate(R.layout.cadastro_dica, null);

		final Spinner categoria = (Spinner) v.findViewById(R.id.spinnerTipo);
		final TextView textTitulo = (TextView) v.findViewById(R.id.textTitle);
		final TextView textDica = (TextView) v.findViewById(R.id.textDica);
		final ImageView imageCadastrar = (ImageView) v.findViewById(R.id.imageCadastrar);

		ImageView imagePerfil = (ImageView) v.findViewById(R.id.imageView2);
		TextView nomePerfil = (TextView) v.findViewById(R.id.textView3);
		nomePerfil.setText(NOME_USUARIO);
		carregarImagemPerfil(imagePerfil);

		if (listTopicos != null && listTopicos.size() > 0) {

			List<String> list = new ArrayList<String>();
			list.add(getString(R.string.selecione_um_topico));
			for (Topico topico : listTopicos) {
				list.add(topico.getTopico());
			}

			ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, list);
			dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			categoria.setAdapter(dataAdapter);
			
		}else {
			carregarTopicos(categoria);
		}


		
		builder.setView(v);
		final Dialog dialog = builder.create();

		imageCadastrar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The tip text must be non-blank after trimming, and a real topic must be chosen,
				// because position 0 is the prompt. The title may be empty.
				if (textDica.getText() != null && !textDica.getText().toString().trim().equals("")) {

					if (categoria.getSelectedItemPosition() != 0) {
						salvarDica(textTitulo.getText().toString(), textDica.getText().toString(), categoria.getSelectedItemPosition(), dialog);
						
					}else {
						message(ListaSocialAtividade.this, R.string.todos_campos_requerido);
					}
					
				}else {
					message(ListaSocialAtividade.this, R.string.todos_campos_requerido);
				}
			}
		});
		dialog.show();
		// The width is changed after show, and the window is set to resize with the soft keyboard
		// and to open it.
		dialog.getWindow().getAttributes().width = WindowManager.LayoutParams.MATCH_PARENT;
		dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE | WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
	}
	
	/**
	 * Loads the saved profile image path, crops it to a centred square, and turns it into a
	 * circle. Without a saved path, the view is left unchanged.
	 */
	private void carregarImagemPerfil(ImageView imageView) {

		try {
			String url  = pref.getString("imagePerfil", null);
			if(url != null){
				Bitmap bp = GraphicsUtil.decodeSampledBitmapFromResource(url, 200, 200);
				
				Bitmap result;
				// Takes the largest centred square. For a 200x150 bitmap, x = 100 - 75 = 25 and
				// the side is 150.
				if (bp.getWidth() >= bp.getHeight()) {
					result = Bitmap.createBitmap(bp, bp.getWidth() / 2 - bp.getHeight() / 2, 0, bp.getHeight(), bp.getHeight());
				} else {
					result = Bitmap.createBitmap(bp, 0, bp.getHeight() / 2 - bp.getWidth() / 2, bp.getWidth(), bp.getWidth());
				}
				
				bp = GraphicsUtil.getCircleBitmap(result);
				imageView.setImageBitmap(bp);
			}
		} catch (NullPointerException e) {
			e.printStackTrace();
		}
	}

	private void refreshPagina(int categoria) {
		DicasFragment dicasFragment = dicasFragmentHash.get(categoria);
		dicasFragment.refresh();
	}

	/**
	 * Posts a new tip with a cancelable progress dialog showing. categoria is the spinner
	 * position, so position 3 sends the id of listTopicos.get(2). Failures go to
	 * erroListenerCadastrarDica, which closes the progress dialog and reports the error.
	 */
	@SuppressLint("SimpleDateFormat")
	protected void salvarDica(final String titulo, final String dica, final int categoria, final Dialog dialog){
		pd = ProgressDialog.show(this, getString(R.string.aguarde),	getString(R.string.cadastrando_dicas), true, true);

		MyStringRequest postRequest = new MyStringRequest(Request.Method.POST, "https://service.finance-social.example/api/SocialRest/PostNovaDica",
				new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				// The keyboard is hidden and the form is cancelled only if the form has a focused
				// view. The later dismiss and hideKeyboard call cover the case where it has none.
				View view = dialog.getCurrentFocus();
				if (view != null) {
					InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					inputManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
					dialog.cancel();
				}
				hideKeyboard();
				
				// Reloads the feed through the adapter's feed fragment, when it exists, so the new
				// tip shows without a manual refresh.
				if (mPagerAdapter != null) {
					if (mPagerAdapter.getCurrentFeedFragment() != null) {
						mPagerAdapter.getCurrentFeedFragment().carregarNovoFeed();
					}
				}
				
				if (dialog != null) {
					dialog.dismiss();
				}
				if (pd != null) {
					pd.dismiss();
				}
			}
		}, erroListenerCadastrarDica) {
			@Override
			protected Map<String, String> getParams() {
				Map<String, String> params = new HashMap<String, String>();
				
				// The title is trimmed, but the tip text is sent as typed; topicoId and usuarioId
				// are always included.
				if (titulo != null) {
					params.put("titulo", titulo.trim());
				}
				
				params.put("textoDica", dica);
				params.put("topicoId", String.valueOf(listTopicos.get(categoria - 1).getId()));
				params.put("usuarioId", BaseAtividadeCompat.ID_USUARIO);
				return params;
			}
		};

		postRequest.setRetryPolicy(myDefaultRetryPolicy);
		mRequestQueue.add(postRequest);
	}

	/**
	 * Opens a report dialog. Tapping the help text swaps it for the reporting rules. The positive
	 * button posts the tip id, the note and the user id, and success shows a confirmation; errors
	 * go to erroListener, which shows no message.
	 */
	public void denunciarDica(final long idDica) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);

		View v = getLayoutInflater().inflate(R.layout.denunciar_dica, null);

		final EditText observacao = (EditText) v.findViewById(R.id.editObservacao);
		final TextView textComoFunciona = (TextView) v.findViewById(R.id.textComoFunciona);
		textComoFunciona.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				textComoFunciona.setText(R.string.regras_denunciar);
			}
		});
		
		builder.setView(v).setPositiveButton(R.string.denunciar, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int id) {

				MyStringRequest postRequest = new MyStringRequest(Request.Method.POST, "https://service.finance-social.example/api/DicasFinanceirasRest/DenunciarDica",
						new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						message(ListaSocialAtividade.this, R.string.denuncia_sucesso);
					}
				}, erroListener) {
					@Override
					protected Map<String, String> getParams() {
						Map<String, String> params = new HashMap<String, String>();
						params.put("dicaId", String.valueOf(idDica));
						params.put("observacao", observacao.getText().toString());
						params.put("usuarioId", BaseAtividadeCompat.ID_USUARIO);
						return params;
					}
				};

				postRequest.setRetryPolicy(myDefaultRetryPolicy);
				mRequestQueue.add(postRequest);

			}
		})
		.setNegativeButton(R.string.cancelar, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
			}
		});

		AlertDialog dialog = builder.create();
		dialog.show();
	}


	/**
	 * Error path for salvarDica: it closes the progress dialog and shows erro_cadastrar_dica. Any
	 * exception inside is only printed, so a failure there can leave the dialog open.
	 */
	Response.ErrorListener erroListenerCadastrarDica = new Response.ErrorListener() {

		@Override
		public void onErrorResponse(VolleyError error) {
			try {
				if (error.networkResponse != null) {
					String body = new String(error.networkResponse.data, "utf-8");
				}
				if (pd != null) {
					pd.dismiss();
				}
				message(ListaSocialAtividade.this, R.string.erro_cadastrar_dica);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}catch (Exception e) {
				e.printStackTrace();
			}

		}
	};

	/**
	 * Posts a comment marked approved and active, stamped with the device's local time in
	 * yyyy-MM-dd'T'HH:mm:ss form with no zone offset. On success, concluirComentario reloads the
	 * card's comments from the server.
	 */
	public void adicionarComentario(final CardDicas cardDicas, final long idDica, final Comentario comentario) {

		MyStringRequest postRequest = new MyStringRequest(Request.Method.POST, "https://service.finance-social.example/api/DicasFinanceirasRest/PostComentario",
				new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				concluirComentario(cardDicas, idDica);
			}
		}, erroListener) {
			@Override
			protected Map<String, String> getParams() {
				Map<String, String> params = new HashMap<String, String>();
				params.put("dicaFinanceiraId", String.valueOf(idDica));
				params.put("usuarioId", BaseAtividadeCompat.ID_USUARIO);
				params.put("comentario", comentario.getComentario());

				params.put("aprovado", "true");
				params.put("ativo", "true");
				SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
				String dataFormatada = df.format(new Date());
				params.put("dataComentario", dataFormatada);

				return params;
			}
		};

		postRequest.setRetryPolicy(myDefaultRetryPolicy);
		mRequestQueue.add(postRequest);

	}

	/**
	 * Fetches the comments of one tip and hands them to the card through preencherComentarios.
	 */
	public void carregarComentarios(final CardDicas cardDicas, final long idDica) {
		
		
		String url = String.format("http://service.finance-social.example/api/DicasFinanceirasRest/GetComentariosPorDica?DicaId=%s", String.valueOf(idDica));

		MyStringRequest getRequest = new MyStringRequest(Request.Method.GET, url, new Response.Listener<String>() {
			@Override
			public void onResponse(final String response) {
				preencherComentarios(response, cardDicas);
			}
		}, erroListener){};

		getRequest.setRetryPolicy(myDefaultRetryPolicy);
		mRequestQueue.add(getRequest);
	}

	public void concluirComentario(CardDicas cardDicas, long idDica) {
		try {
			carregarComentarios(cardDicas, idDica);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Every comment needs the keys comentario, foto, usuarioId, nome and id. If any is missing, a
	 * JSONException is printed and the card keeps its old comments, because setComentarios runs
	 * only after the loop.
	 */
	public void preencherComentarios(String response, CardDicas cardDicas) {
		try {
			final JSONObject obj = new JSONObject(response);
			final JSONArray comentarios = obj.getJSONArray("comentarios");
			List<Comentario> list = new ArrayList<Comentario>();
			

			for (int i = 0; i < comentarios.length(); i++) {
				final JSONObject c = comentarios.getJSONObject(i);
				Comentario comentario = new Comentario();
				comentario.setComentario(c.getString("comentario"));
				comentario.setFoto(c.getString("foto"));
				comentario.setIdUsuario(c.getString("usuarioId"));
				comentario.setNome(c.getString("nome"));
				comentario.setId(c.getLong("id"));

				list.add(comentario);
			}

			// Collections.sort uses Comentario's own natural ordering.
			Collections.sort(list);

			cardDicas.setComentarios(list);


		} catch (final JSONException er) {
			er.printStackTrace();
		}
	}
	
	/**
	 * Rebuilds listTopicos from the array topicos and sorts it with Topico's natural ordering. The
	 * spinners and salvarDica all index this sorted list.
	 */
	public void preencherTopicos(String response) {
		try {
			final JSONObject obj = new JSONObject(response);
			final JSONArray topicos = obj.getJSONArray("topicos");
			// The list is replaced before parsing. If a later item fails, listTopicos keeps only
			// the topics parsed before it, unsorted.
			listTopicos = new ArrayList<Topico>();

			for (int i = 0; i < topicos.length(); i++) {
				final JSONObject c = topicos.getJSONObject(i);
				Topico topico = new Topico();
				topico.setId(c.getInt("id"));
				topico.setTopico(c.getString("topico"));
				topico.setDescricao(c.getString("descricao"));
				topico.setFotoAvatar(c.getString("fotoAvatar"));
				topico.setFotoCapa(c.getString("fotoCapa"));
				topico.setQuantidadeSeguidores(c.getInt("quantidadeSeguidores"));
				topico.setSeguindo(c.getBoolean("estahSeguindo"));
				
				// An active topic is stored as 0 and an inactive one as 1.
				if (c.getBoolean("ativo")) {
					topico.setAtivo(0);
				}else {
					topico.setAtivo(1);
				}
				
				listTopicos.add(topico);
			}
			
			Collections.sort(listTopicos);
		} catch (final JSONException er) {
			
			er.printStackTrace();
		}
	}



	/**
	 * Shared error handler for the other requests: it only closes pd, if one exists, and shows
	 * nothing to the user.
	 */
	Response.ErrorListener erroListener = new Response.ErrorListener() {

		@Override
		public void onErrorResponse(VolleyError error) {
			try {
				if (error.networkResponse != null) {
					String body = new String(error.networkResponse.data, "utf-8");
				}
				if (pd != null) {
					pd.dismiss();
				}
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}catch (Exception e) {
				e.printStackTrace();
			}

		}
	};
	
	@Override
	protected int getLayoutResource() {
		// The drawer layout is chosen only while nDrawerVisible is true.
		return nDrawerVisible ? R.layout.lista_social_drawer : R.layout.lista_social;
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
	    // With the drawer open, Back closes it and skips the superclass handling for that press,
	    // so the activity stays open.
	    if (keyCode == KeyEvent.KEYCODE_BACK) {
	        if (drawer != null && drawer.isDrawerOpen(GravityCompat.START)) {
	        	drawer.closeDrawer(GravityCompat.START);
                return false;
	        }
	    }
	    return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * Asks the launcher, through the INSTALL_SHORTCUT broadcast, to add a home icon that opens
	 * InicioAtividade with the extra atalhoLanvatoSocial set to true. The success message is shown
	 * whatever the launcher does.
	 */
	public void createShorcut() {
        // Ok, add the shortcut

        Intent shortcutIntent = new Intent(this, InicioAtividade.class);
		shortcutIntent.putExtra("atalhoLanvatoSocial", true);
        Intent i = new Intent();
        i.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcutIntent);
        i.putExtra(Intent.EXTRA_SHORTCUT_NAME, getResources().getString(R.string.lanvato_social));
        i.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, Intent.ShortcutIconResource
                .fromContext(getApplicationContext(),
                        R.drawable.logo_lanvato_socil));
        i.setAction("com.android.launcher.action.INSTALL_SHORTCUT");
        getApplicationContext().sendBroadcast(i);
    	
    	message(this, R.string.atalho_criado_com_sucesso);
    }
}
