package br.com.galdator.controller;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import br.com.calleza.adapter.MenuDrawerAdapter;
import br.com.brivirix.loja.LojaAtividade;
import br.com.brivirix.loja.LojaPlayAtividade;
import br.com.brivirix.sync.MyStringRequest;
import br.com.brivirix.utils.AssinaturaUtils;
import br.com.brivirix.utils.Conexao;
import br.com.brivirix.utils.DialogTutorial;
import br.com.brivirix.utils.ShakeListener;
import br.com.brivirix.utils.SincronizacaoUtils;
import br.com.brivirix.widget.MyScrollSwipeRefreshLayout;
import butterknife.InjectView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;
import com.devspark.appmsg.AppMsg;
import com.facebook.FacebookException;
import com.facebook.FacebookOperationCanceledException;
import com.facebook.Request;
import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.UiLifecycleHelper;
import com.facebook.model.GraphUser;
import com.facebook.widget.WebDialog;
import com.github.ksoichiro.android.observablescrollview.ObservableScrollView;
import com.github.ksoichiro.android.observablescrollview.ObservableScrollViewCallbacks;
import com.github.ksoichiro.android.observablescrollview.ScrollState;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import org.json.JSONObject;

public class PrincipalAtividade extends BaseAtividade implements SwipeRefreshLayout.OnRefreshListener {

	Dialog dialogCompartilhar;
	
	private boolean mostrarMensagem;
	
	@InjectView(R.id.drawer) DrawerLayout drawer;
	@InjectView(R.id.listMenu) ListView listMenu;
	@InjectView(R.id.scrollView1) ObservableScrollView scrollView;
	@InjectView(R.id.swipe_container) MyScrollSwipeRefreshLayout swipeLayout;
	
	private DefaultRetryPolicy myDefaultRetryPolicy;
	private RequestQueue mRequestQueue;
	private SharedPreferences pref;
	private List<String> menus;
	private LinearLayout layoutFooter;
	private View footerList;
	private Conexao conectado;
	private ShakeListener mShaker;
	private AnimationSet animSet;
	private TextView textNome;
	private TextView textSync;
	private ImageView imageSync;
	private View perfilHeader;
	private Bundle extras;
	private ProgressDialog pd;
	private boolean autoDespesa;
	private boolean isReceiverRegistered;
	
	UiLifecycleHelper uiHelper;
	MenuDrawerAdapter menuDrawerAdapterdapter;
	
	Session.StatusCallback callback = new Session.StatusCallback() {
		   @Override
		   public void call(Session session, SessionState state, Exception exception) {
			   session.toString();
		   }
		 };
	
		 
		 
	@Override
	public void postInit(){
		super.postInit();
		atualizarPerfil();
		atualizarSync();
		verificarBlackFriday();
		preencherCards(true, true);
		preencherNotificacoes();

		if(!SincronizacaoUtils.SINCRONIZANDO){
			swipeLayout.setRefreshing(false);
			if(pd != null){
				pd.dismiss();
			}
			
		}
		if(SHAKE_DESPESA && mShaker != null){
			mShaker.resume();
		}else if(mShaker != null) {
			mShaker.pause();
		}
		boolean loginToken = pref.getBoolean("token_autorizacao", true);
		if(loginToken){
			StringRequest postRequest = new StringRequest(com.android.volley.Request.Method.POST, "https://app.finapp.example/Token", 
		            new Response.Listener<String>() {
		                @Override
		                public void onResponse(String response) {
		                	gravarChaveToken(response);
		                }
		            }, erroListener)
		    {
		        @Override
		        protected Map<String, String> getParams() 
		        { 
		            Map<String, String> params = new HashMap<String, String>();  
		            params.put("grant_type", "password");
		            params.put("username", EMAIL_USUARIO);
		            params.put("password", "<SYNC_PASSWORD>");
		            return params;
		    }
		};
		postRequest.setRetryPolicy(myDefaultRetryPolicy);
		mRequestQueue.add(postRequest);
		}
		
		Conexao conexao = new Conexao(this);
		if(conexao.conectado()){
			StringRequest postRequest = new StringRequest(com.android.volley.Request.Method.POST, "https://app.finapp.example/api/Account/LogAcessoLanvato", 
		            new Response.Listener<String>() {
		                @Override
		                public void onResponse(String response) {
		                	
		                }
		            }, erroListener)
		    {
		        @Override
		        protected Map<String, String> getParams() 
		        { 
		            Map<String, String> params = new HashMap<String, String>();  
		            params.put("UsuarioId", ID_USUARIO);
		            params.put("Plataforma", "1");
		            return params;
		    }
		};
		postRequest.setRetryPolicy(myDefaultRetryPolicy);
		mRequestQueue.add(postRequest);
		}
		if(extras != null){
			boolean asssinouLanvato = extras.getBoolean("asssinouLanvato");
			if(asssinouLanvato){
				mostrarDialogPremium();
			}
			boolean lanvatoSocial = extras.getBoolean("atalhoLanvatoSocial");
			if(lanvatoSocial){
				startActivity(new Intent(this, ListaSocialAtividade.class));
			}
			boolean promocaoLanvato = extras.getBoolean("promocao_lanvato");
			if(promocaoLanvato){
				Intent i = new Intent(this, LojaPlayAtividade.class);
				i.putExtra("promocao_lanvato_anual", true);
				startActivity(i);
			}
			boolean black_friday = extras.getBoolean("black_friday");
			if(black_friday){
				Intent i = new Intent(this, CompraCartaoAtividade.class);
				startActivity(i);
			}
		}
	}
	
	public void mostrarDialogPremium() {
		final Dialog dialog = new Dialog(this, R.style.CustomDialogTheme);
		dialog.setContentView(R.layout.dialog_premium2);
		ImageView imageCancel = (ImageView) dialog.findViewById(R.id.imageCancel);
		RelativeLayout layoutGeral = (RelativeLayout) dialog.findViewById(R.id.layoutGeral);
		LinearLayout layoutDialog = (LinearLayout) dialog.findViewById(R.id.layoutDialog);
		imageCancel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				dialog.dismiss();
			}
		});
		layoutGeral.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				dialog.dismiss();
			}
		});
		layoutDialog.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				
			}
		});
		dialog.show();
	}
	public void atualizarSync() {
		try{
			imageSync.clearAnimation();
			
			if(DATA_ULTIMA_SINCRONIZACAO != 0L){
				Date date = new Date(DATA_ULTIMA_SINCRONIZACAO);
				SimpleDateFormat dateFormat = new SimpleDateFormat("dd MMM - HH:mm"); 
				String dataFormatada = dateFormat.format(date);
		    	textSync.setText(getString(R.string.sincronizado)+": " + dataFormatada.toUpperCase() );
			}else{
				textSync.setText(getString(R.string.falha_na_ultima_sync));
			}
			layoutFooter.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if(!SINCRONIZAR){
						message(PrincipalAtividade.this, getString(R.string.error_configuracao_sincronizacao), AppMsg.STYLE_ALERT);
						swipeLayout.setRefreshing(false);
					}else {
						mostrarMensagem = true;
						sincronizarDados();	
					}
				}
			});
		}
		catch(Exception e){  		}
	}

	public void compartilharNoFacebook() {
		String url = String.format("https://app.finapp.example/api/AndroidRest/ExtenderPeriodoTeste?Usuarioid=%s", ID_USUARIO);
		MyStringRequest  getRequest = new MyStringRequest(com.android.volley.Request.Method.GET, url, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				try{
					JSONObject obj = new JSONObject(response);
					boolean adicionado = obj.getBoolean("periodoAdicionado");
					salvarPref("mostrar15Dias");
					if(adicionado){
						message(PrincipalAtividade.this, R.string.ganhou_15_dias);
						AssinaturaUtils.validarAssinatura(PrincipalAtividade.this, ID_USUARIO);
					}else {
						message(PrincipalAtividade.this, R.string.erro_15_dias);
					}
					if(dialogCompartilhar != null){
						dialogCompartilhar.dismiss();
					}
				}catch(Exception e){	
					e.printStackTrace();
				}
			}
		}, erroListener) {

		};
		getRequest.setRetryPolicy(myDefaultRetryPolicy);
		mRequestQueue.add(getRequest);

	}

	
	private void publishFeedDialog() {
	    Bundle params = new Bundle();
	    params.putString("name", "FinApp Educação Financeira");
	    params.putString("caption", "Conquiste sua liberdade financeira com #FinApp!");
	    params.putString("description", "O mais simples e completo aplicativo de controle de finanças pessoais que ajuda você a realizar seus sonhos");
	    params.putString("link", "https://www.finapp.example/educacaofinanceira");
	    params.putString("picture", "https://www.finapp.example/images/banner-post-facebook.png");

	    WebDialog feedDialog = (
	        new WebDialog.FeedDialogBuilder(this,
	            Session.getActiveSession(),
	            params))
	        .setOnCompleteListener(new WebDialog.OnCompleteListener() {

	            @Override
	            public void onComplete(Bundle values,
	                FacebookException error) {
	                if (error == null) {
	                    final String postId = values.getString("post_id");
	                    if (postId != null) {
	                    	compartilharNoFacebook();
	                    } else {
	                    	message(PrincipalAtividade.this, R.string.erro_compartilhar_facebook);
	                    }
	                } else if (error instanceof FacebookOperationCanceledException) {
	                    Toast.makeText(getBaseContext().getApplicationContext(), 
	                        "Publish cancelled", 
	                        Toast.LENGTH_SHORT).show();
	                } else {
	                    // Generic, ex: network error
	                    Toast.makeText(getBaseContext().getApplicationContext(), 
	                        "Error posting story", 
	                        Toast.LENGTH_SHORT).show();
	                }
	            }

	        })
	        .setTheme(R.style.AppThemeL)
	        .build();
	    feedDialog.show();

	}
	
	private void dialog15Dias(final Bundle savedInstanceState) {
		salvarPref("mostrar15Dias"+Calendar.getInstance().get(Calendar.DAY_OF_YEAR));
		uiHelper = new UiLifecycleHelper(this, callback);
		uiHelper.onCreate(savedInstanceState);
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		View v = getLayoutInflater().inflate(R.layout.dialog_mais_15_dias, null);
		Button buttonCompartilhar = (Button) v.findViewById(R.id.buttonCompartilhar);
		Button buttonTornarPremium = (Button) v.findViewById(R.id.buttonAssinarAgora);
		ImageView close  = (ImageView) v.findViewById(R.id.closeDialog);
		final CheckBox checkBox  = (CheckBox) v.findViewById(R.id.checkBox);
		builder.setView(v);

		dialogCompartilhar = builder.create();
		dialogCompartilhar.show();
		buttonCompartilhar.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Session s = Session.getActiveSession();
				if (s != null && s.isOpened()){
					publishFeedDialog();
				}
				else {
					Session s1 = new Session(PrincipalAtividade.this);
					Session.setActiveSession(s1);

					Session.OpenRequest request = new Session.OpenRequest(PrincipalAtividade.this);
					request.setPermissions(Arrays.asList("basic_info", "email"));
					request.setCallback(new Session.StatusCallback() {

						@Override
						public void call(final Session session, SessionState state, Exception exception) {   
							if(session.isOpened()){
								Request request = Request.newMeRequest(session, new Request.GraphUserCallback() {
									public void onCompleted(GraphUser user, com.facebook.Response response) {
										publishFeedDialog();
									}
								});
								request.executeAsync();
							}

						}
					});
					s1.openForRead(request);
				}

			}
		});

		buttonTornarPremium.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivity(new Intent(PrincipalAtividade.this, LojaAtividade.class));
				if(dialogCompartilhar != null){
					dialogCompartilhar.dismiss();
				}
				salvarPref("mostrar15Dias");
			}
		});

		close.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if(dialogCompartilhar != null){
					dialogCompartilhar.dismiss();
				}
				salvarPref("mostrar15Dias");
			}
		});

		dialogCompartilhar.setOnDismissListener(new DialogInterface.OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface dialog) {
				if(checkBox.isChecked())
					salvarPref("mostrar15Dias");
			}
		});

	}

	private void requisitarLogin() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		View v = getLayoutInflater().inflate(R.layout.dialog_login,null);
		final EditText editEmail = (EditText) v.findViewById(R.id.edit_login);
		EditText text = (EditText) v.findViewById(R.id.edit_senha);
		editEmail.setText(EMAIL_USUARIO);
		builder.setTitle("Realizar Login");
		builder.setView(v).setPositiveButton(R.string.efetuar_login, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                pd = ProgressDialog.show(PrincipalAtividade.this, PrincipalAtividade.this.getString(R.string.aguarde), PrincipalAtividade.this.getString(R.string.validando_usuario));
                StringRequest postRequest = new StringRequest(com.android.volley.Request.Method.POST, "https://app.finapp.example/Token",
                		new Response.Listener<String>() {
                	@Override
                	public void onResponse(String response) {
                		gravarChaveToken(response);
                	}
                }, erroListener)
                {
                	@Override
                	protected Map<String, String> getParams()
                	{
                		Map<String, String> params = new HashMap<String, String>();
                		params.put("grant_type", "password");
                		params.put("username", editEmail.getText().toString());
                		params.put("password", "<SYNC_PASSWORD>");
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
		Dialog d = builder.create();
		d.setCanceledOnTouchOutside(false);
		d.show();
	}

	private void gravarChaveToken(String stringJson) {
		try {
			JSONObject obj = new JSONObject(stringJson);
			String token = obj.getString("access_token");
			BaseAtividadeCompat.TOKEN_USUARIO = token;
			BaseAtividade.TOKEN_USUARIO = token;
			SharedPreferences.Editor editor = pref.edit();
			editor.putString("token_usuario", token);
			editor.commit();
		}catch(Exception e){
			message(this, e.getMessage());
			e.printStackTrace();
		}
	}
	

	@Override
	public void initUI() {
		super.initUI();
    	if(autoDespesa){
    		efetivarDespesaPendentes();
    	}
		
        drawer.setDrawerShadow(R.drawable.drawer_shadow, GravityCompat.START);
        preencherMenuAdd();
        preencherMenuAddHorizontal();
    	initUIHeader();
        
        animSet = new AnimationSet(true);
        animSet.setInterpolator(new DecelerateInterpolator());
        animSet.setFillAfter(true);
        animSet.setFillEnabled(true);
        RotateAnimation animRotate = new RotateAnimation(0.0f, 1800.0f,
        		RotateAnimation.RELATIVE_TO_SELF, 0.5f, 
        		RotateAnimation.RELATIVE_TO_SELF, 0.5f);

        animRotate.setDuration(10000);
        animRotate.setRepeatCount(-1);
        animRotate.setFillAfter(true);

        animSet.addAnimation(animRotate);
        boolean mostrarFaLanvato = pref.getBoolean("mostrarFaLanvato", true);
        boolean mostrarFaLanvatoHoje = pref.getBoolean("mostrarFaLanvato"+Calendar.getInstance().get(Calendar.DAY_OF_YEAR), true);
		if(InicioAtividade.diferencaDeDias(pref) > 3 && mostrarFaLanvato && mostrarFaLanvatoHoje){
			showRate();
		}
		boolean mostrarTutorial = pref.getBoolean("mostrarTutorialCards", true);	
		boolean atualizarTutorial = pref.getBoolean("atualizarTutorial", true);	

		if(mostrarTutorial){
			showTutorial();
		}else if(atualizarTutorial){
			salvarPref("mostrarTutorialCapital");
			salvarPref("mostrarTutorialDespesa");
			salvarPref("mostrarTutorialReceita");
			salvarPref("mostrarTutorialCartao");
			salvarPref("mostrarTutorialGraficos");
			salvarPref("atualizarTutorial");
		}
		if(SHAKE_DESPESA){
			mShaker = new ShakeListener(this);
			mShaker.setOnShakeListener(new ShakeListener.OnShakeListener() {
				public void onShake()
				{
					boolean mostrarTutorialShake = pref.getBoolean("mostraTutorialShake", true);
					if(mostrarTutorialShake){
						DialogTutorial.mostrarDialog(PrincipalAtividade.this, PrincipalAtividade.this.getString(R.string.mostrar_tutorial_shake), R.drawable.ic_screen_rotation_white_24dp, null, "mostraTutorialShake", true);
					}else{
						carregarActivity(DespesaAtividade.class, false);
					}
				}
			});
		}
		atualizarCapa();
		listMenu.addHeaderView(perfilHeader);
		listMenu.addFooterView(footerList);
		String nome = pref.getString("nome_usuario", null);
		if(nome != null){
			textNome.setText(nome);
		}else {
			textNome.setText(R.string.seu_perfil);
		}
		menuDrawerAdapterdapter = new MenuDrawerAdapter(this, menus);
		if(Locale.getDefault().getCountry().equals("BR")){
			menuDrawerAdapterdapter.setSelected(1);
		}else{
			menuDrawerAdapterdapter.setSelected(0);
		}
		listMenu.setAdapter(menuDrawerAdapterdapter);
		conectado = new Conexao(this);
		listMenu.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// the list header occupies position 0
				onNavDrawerItemClicked(position-1);
			}
		});
		
		if(!isReceiverRegistered){
			registerReceiver(connectionReceiver, new IntentFilter("br.com.delxmobile.PrincipalAtividade"));
	    	isReceiverRegistered = true;
		}
		
		scrollView.setScrollViewCallbacks(new ObservableScrollViewCallbacks() {
			
			@Override
			public void onUpOrCancelMotionEvent(ScrollState scrollState) {
				
			}
			
			@Override
			public void onScrollChanged(int scrollY, boolean firstScroll,
					boolean dragging) {

			}
			
			@Override
			public void onDownMotionEvent() {
				
			}
		});
	}
	
	
	
}
