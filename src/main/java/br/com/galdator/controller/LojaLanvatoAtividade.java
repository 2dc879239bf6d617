/*
 * Screen that shows a point balance, earns points through Facebook sharing, liking and invites,
 * and exchanges points for premium periods. onCreate injects views and calls init, which sets up
 * preferences, the Volley queue and the sliding panel. It then wires one listener per action, and
 * onResume asks the server for the balance each time the screen returns. Every server call uses
 * the shared mRequestQueue, myDefaultRetryPolicy and erroListener. Most success handlers copy the
 * reply's quantidadeLanvato into textValor and the quantidadeLanvato field. Facebook actions first
 * make sure an open active Session exists, and ask the server for points only once a dialog
 * callback or onActivityResult reports the action.
 */
package br.com.galdator.controller;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import br.com.calleza.adapter.AmigoFacebookAdapter;
import br.com.brivirix.loja.LojaAtividade;
import br.com.brivirix.model.AmigoFacebook;
import br.com.brivirix.model.Despesa;
import br.com.brivirix.model.ProdutoLoja;
import br.com.brivirix.model.Receita;
import br.com.brivirix.sync.MyJsonObjectRequest;
import br.com.brivirix.sync.MyStringRequest;
import br.com.brivirix.utils.AssinaturaUtils;
import br.com.brivirix.utils.DialogGanhaLanvato;
import br.com.brivirix.utils.DialogTrocaLanvato;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.facebook.FacebookException;
import com.facebook.FacebookOperationCanceledException;
import com.facebook.Request;
import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.UiLifecycleHelper;
import com.facebook.internal.LikeButton;
import com.facebook.model.GraphUser;
import com.facebook.widget.FacebookDialog;
import com.facebook.widget.LikeView;
import com.facebook.widget.WebDialog;
import com.nineoldandroids.view.animation.AnimatorProxy;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

@SuppressLint({"SimpleDateFormat", "NewApi"})
public class LojaLanvatoAtividade extends BaseAtividadeCompat {


	// Used only as the tag of the sliding panel's log lines.
	private static final String TAG = "DemoActivity";
	// Bundle key for whether the panel was expanded when state was saved. init reads it back and
	// hides the action bar when it is true.
	public static final String SAVED_STATE_ACTION_BAR_HIDDEN = "saved_state_action_bar_hidden";
	// Assigned in init, so it stays null until onCreate has called init.
	private SlidingUpPanelLayout mLayout;
	UiLifecycleHelper uiHelper;
	SharedPreferences pref;

	@InjectView(R.id.imageView3) ImageView iconUpDown;
	@InjectView(R.id.dragView) LinearLayout dragView;
	@InjectView(R.id.textValor) TextView textValor;
	@InjectView(R.id.compartilhar) Button compartilhar;
	@InjectView(R.id.layoutSocial) LinearLayout layoutSocial;
	@InjectView(R.id.layoutAssinar) LinearLayout layoutAssinar;
	@InjectView(R.id.buttonCurtir) Button buttonCurtir;
	@InjectView(R.id.like_view) LikeView likeView;
	@InjectView(R.id.convidar_email) Button convidarEmail;
	@InjectView(R.id.convidar_facebook) Button convidarFacebook;
	@InjectView(R.id.button1) Button trocar1Mes;
	@InjectView(R.id.button2) Button trocar3Mes;
	@InjectView(R.id.button3) Button trocar6Mes;
	@InjectView(R.id.imageList) ImageView imageList;
	
	
	// Set when the like button toggles the like view. The next onActivityResult sends the like to
	// the server and clears it, so one toggle asks for credit once.
	public boolean curtiuNoFacbeook;
	// Balance parsed from the last server reply. It starts at 0, so every exchange button refuses
	// until the first reply from onResume arrives.
	private int quantidadeLanvato;
	
	List<Receita> listReceitas;
	List<Despesa> listDespesas;
	List<ProdutoLoja> produtoLojaList;
	// Kept because init takes no arguments but must read the restored panel flag.
	Bundle savedInstanceState;
	
	private DefaultRetryPolicy myDefaultRetryPolicy;
	private RequestQueue mRequestQueue;

	// Status callback handed to UiLifecycleHelper; the share and invite buttons use their own
	// callbacks when they open a session.
	Session.StatusCallback callback = new Session.StatusCallback() {

		@Override
		public void call(Session session, SessionState state, Exception exception) {
			session.toString();
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must be stored before init() runs below, since init reads this field rather than the
		// parameter.
		this.savedInstanceState = savedInstanceState;

		// Injection comes before init and the listeners, all of which dereference the injected
		// fields.
		ButterKnife.inject(this);

		AssinaturaUtils.verificarAssinante(this);

		getSupportActionBar().setTitle(R.string.menu_loja_lanvato);
		getSupportActionBar().setHomeButtonEnabled(true);

		// init creates pref and mRequestQueue. It must run before the tutorial check reads pref
		// and before any button can queue a request.
		init();

		uiHelper = new UiLifecycleHelper(this, callback);
		uiHelper.onCreate(savedInstanceState);

		likeView.setObjectId("https://www.facebook.com/finapp");

		// mostrando o tutorial
		boolean mostrarTutorial = pref.getBoolean("mostrarTutorialCompartilhar",true);

		// The default is true, so the tutorial appears while the key has never been written.
		if(mostrarTutorial){
			showTutorial();
		}

		carregarBotoes();
		
		// If no session is open, a new one is made active and opened for reading. The feed dialog
		// then opens from the status callback once the session reports opened; otherwise it opens
		// at once.
		compartilhar.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Session session = Session.getActiveSession();
				if (session == null || !session.isOpened()) {
					session = new Session(LojaLanvatoAtividade.this);
					Session.setActiveSession(session);
					Session.OpenRequest request = new Session.OpenRequest(LojaLanvatoAtividade.this);
					request.setPermissions(Arrays.asList("basic_info", "email"));
					request.setCallback(new Session.StatusCallback() {

						@Override
						public void call(Session session, SessionState state, Exception exception) {
							if (session.isOpened()) {
								// The returned user is ignored; the me request only delays the
								// feed dialog until after login completes.
								Request.newMeRequest(session, new Request.GraphUserCallback() {

									@Override
									public void onCompleted(GraphUser user,	com.facebook.Response response) {
										publishFeedDialog();
									}
								}).executeAsync();
							}
						}

					});

					session.openForRead(request);
				} else {
					publishFeedDialog();
				}
			}
		});

		layoutSocial.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				Intent nomeEntrar = new Intent(LojaLanvatoAtividade.this, ListaSocialAtividade.class);
				startActivity(nomeEntrar);
			}
		});

		layoutAssinar.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				Intent nomeEntrar = new Intent(LojaLanvatoAtividade.this, LojaAtividade.class);
				startActivity(nomeEntrar);
			}
		});
		

		// Reads the private likeButton and socialSentenceView fields of LikeView and the isLiked
		// flag of LikeButton by reflection, then calls the private toggleLike. Any missing member
		// or type mismatch lands in the catch, and the click does nothing beyond printing the
		// trace.
		buttonCurtir.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				try {
					java.lang.reflect.Field field = LikeView.class.getDeclaredField("likeButton");
					java.lang.reflect.Field field3 = LikeView.class.getDeclaredField("socialSentenceView");
					
					field.setAccessible(true);
					field3.setAccessible(true);
					LikeButton likeButton = (LikeButton)field.get(likeView);
					TextView curti = (TextView)field3.get(likeView);
					
					java.lang.reflect.Field  field2 = LikeButton.class.getDeclaredField("isLiked");
					field2.setAccessible(true);
					
					Boolean isLiked = (Boolean)field2.get(likeButton);
					
					// Example: isLiked true and the sentence contains "You" shows the
					// already-liked error. isLiked true with a sentence lacking "You", or isLiked
					// false, toggles the like and sets the flag.
					if(isLiked && curti.getText().toString().contains("You")){
						message(LojaLanvatoAtividade.this, R.string.erro_voce_ja_curtiu);
					}else{
						java.lang.reflect.Method toggleLikeMethod = likeView.getClass().getDeclaredMethod("toggleLike");
						
						toggleLikeMethod.setAccessible(true);
						toggleLikeMethod.invoke(likeView);
						
						curtiuNoFacbeook = true;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});

		// Toggles the like without the already-liked check above and still sets the credit flag.
		// Any reflection failure is silently ignored.
		buttonCurtir.setOnLongClickListener(new View.OnLongClickListener() {
			public boolean onLongClick(View v) {
				try {

					java.lang.reflect.Method toggleLikeMethod = likeView.getClass().getDeclaredMethod("toggleLike");
					toggleLikeMethod.setAccessible(true);
					toggleLikeMethod.invoke(likeView);

					curtiuNoFacbeook = true;

				} catch (Exception  e) {
				}
				// Returning false leaves the long press unconsumed.
				return false;
			}
		});

		
		convidarEmail.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent convidar = new Intent(LojaLanvatoAtividade.this, ConvidarAmigoAtividade.class);
				startActivity(convidar);
			}
		});
		
		// Same session flow as the share button, but the read permissions also include
		// user_friends. The callback ends in the requests dialog instead of the feed dialog.
		convidarFacebook.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				
				Session session = Session.getActiveSession();
				if (session == null || !session.isOpened()) {
					session = new Session(LojaLanvatoAtividade.this);
					Session.setActiveSession(session);
					Session.OpenRequest request = new Session.OpenRequest(LojaLanvatoAtividade.this);
					request.setPermissions(Arrays.asList("public_profile", "email","user_friends"));
					request.setCallback(new Session.StatusCallback() {

						@Override
						public void call(Session session, SessionState state, Exception exception) {
							if (session.isOpened()) {
								Request.newMeRequest(session, new Request.GraphUserCallback() {

									@Override
									public void onCompleted(GraphUser user,	com.facebook.Response response) {
										convitarAmigos();
									}
								}).executeAsync();
							}
						}

					});

					session.openForRead(request);
				} else {
					convitarAmigos();
				}
			}
		});

		

		// The three exchange buttons compare the cached balance with 1000, 2000 and 3500 and send
		// product codes "1", "4" and "5". Example: with a balance of 1500 this button proceeds,
		// while the 3- and 6-month buttons show erro_quantidade_lanvato.
		trocar1Mes.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				
				if(quantidadeLanvato >= 1000){
					trocarLanvato("1");	
				}else{
					message(LojaLanvatoAtividade.this, R.string.erro_quantidade_lanvato);	
				}
				
			}
		});
		
		trocar3Mes.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				
				if(quantidadeLanvato >= 2000){
					trocarLanvato("4");	
				}else{
					message(LojaLanvatoAtividade.this, R.string.erro_quantidade_lanvato);	
				}
				
			}
		});
		
		trocar6Mes.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				
				if(quantidadeLanvato >= 3500){
					trocarLanvato("5");	
				}else{
					message(LojaLanvatoAtividade.this, R.string.erro_quantidade_lanvato);	
				}
				
			}
		});
		
		// Fetches the invites already stored for ID_USUARIO and shows them in the same dialog used
		// after sending new invites.
		imageList.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String path = String.format("http://app.finapp.example/api/FacebookRest/ConvitesFacebook?UsuarioId=%s",BaseAtividade.ID_USUARIO);
				
				MyStringRequest getRequest = new MyStringRequest(com.android.volley.Request.Method.GET, path,
		                new Response.Listener<String>()
		                {
		                    @Override
		                    public void onResponse(String response) {
		                    	amigosConvidadosComSucesso(response);
		                    }
		                }, erroListener) { };
		                
		                getRequest.setRetryPolicy(myDefaultRetryPolicy);
		                mRequestQueue.add(getRequest);
			}
		});
		
		
		
	}

	// Builds the feed dialog from fixed name, caption, description, link and picture values on the
	// active session.
	private void publishFeedDialog() {
		Bundle params = new Bundle();
		
		params.putString("name","Finapp Educação Financeira");
		params.putString("caption","Conquiste sua liberdade financeira com #Finapp!");
		params.putString("description","O mais simples e completo aplicativo de controle de finanças pessoais que ajuda você a realizar seus sonhos");
		params.putString("link","https://www.finapp.example/educacaofinanceira");
		params.putString("picture","https://www.finapp.example/images/banner-post-facebook.png");

		WebDialog feedDialog = (new WebDialog.FeedDialogBuilder(this,Session.getActiveSession(),params))
				.setOnCompleteListener(new WebDialog.OnCompleteListener() {

					@Override
					public void onComplete(Bundle values,
							FacebookException error) {
						if (error == null) {
							final String postId = values.getString("post_id");
							// Only a reply carrying post_id counts as posted, and only then is the
							// server asked to credit the share.
							if (postId != null) {
								compartilharNoFacebook();

							} else {
								// User clicked the Cancel button
								message(context,R.string.erro_compartilhar_facebook);
							}
						} else if (error instanceof FacebookOperationCanceledException) {
							// User clicked the "x" button
							Toast.makeText(getBaseContext().getApplicationContext(),"Publish cancelled",Toast.LENGTH_SHORT).show();
						} else {
							// Generic, ex: network error
							Toast.makeText(getBaseContext().getApplicationContext(),"Error posting story",Toast.LENGTH_SHORT).show();
						}
					}

				}).setTheme(R.style.AppThemeL).build();
		feedDialog.show();
	}

	// Opens the app-request dialog on the active session. Only a completed send with a request id
	// forwards the chosen recipients to enviarConvitesFacebook.
	public void convitarAmigos(){
		Bundle params = new Bundle();
		params.putString("message", "Compartilhe Finapp com seus amigos");

		WebDialog requestsDialog = (new WebDialog.RequestsDialogBuilder(LojaLanvatoAtividade.this, Session.getActiveSession(), params))
				.setOnCompleteListener(new WebDialog.OnCompleteListener() {

					@Override
					public void onComplete(Bundle values,
							FacebookException error) {
						if (error == null) {
							// Get the request id
							final String requestId = values.getString("request");
							// Every bundle entry except "request" is taken as a recipient id.
							// Example: keys request, k1 and k2 give a two-item list of the k1 and
							// k2 values, in the bundle's key-set order. A value that is not a
							// String makes the cast throw.
							Set<String> keys = values.keySet();
							List<String> listIds = new ArrayList<String>();
							for (String k : keys) {
								if ("request".equals(k))
									continue;
								listIds.add((String) values.get(k));
							}
							if (requestId != null) {
								// Request sent
								enviarConvitesFacebook(listIds);
							} else {
								// User clicked the Cancel button
								Toast.makeText(getApplicationContext(),"Request cancelled", Toast.LENGTH_SHORT).show();
							}
						} else {
							 if (error instanceof FacebookOperationCanceledException) {
								// User clicked the "x" button
								Toast.makeText(LojaLanvatoAtividade.this,
										"Request cancelled", Toast.LENGTH_SHORT)
										.show();
							} else {
								// Generic, ex: network error
								Toast.makeText(getApplicationContext(),
										"Network Error", Toast.LENGTH_SHORT)
										.show();
							}
						}

					}

				}).setTheme(R.style.AppThemeL).build();
		requestsDialog.show();
	}
	
	// Posts the user id and the recipient ids as a JSON array. The reply is rendered by
	// amigosConvidadosComSucesso, the same handler as the imageList fetch.
	public void enviarConvitesFacebook(List<String> list){

		JSONObject jsonObject = null;
		
		try {
			jsonObject = new JSONObject();
			jsonObject.put("usuarioId", BaseAtividade.ID_USUARIO);
			
			JSONArray jarray = new JSONArray(list);
			
			jsonObject.put("listaFacebookId", jarray);
			
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		
		MyJsonObjectRequest jr = new MyJsonObjectRequest(com.android.volley.Request.Method.POST, "http://app.finapp.example/api/Account/SalvarConviteFacebook", jsonObject, new Response.Listener<JSONObject>()
        {
			@Override
			public void onResponse(JSONObject response) {
				amigosConvidadosComSucesso(response.toString());
			}
        },  erroListener);
		
		jr.setRetryPolicy(myDefaultRetryPolicy);
		mRequestQueue.add(jr);
		
	}
	
	// Turns the reply's convites array into AmigoFacebook items, each with an id, a photo URL and
	// a flag for whether the invitee logged in. Any missing key or bad type stops parsing, shows
	// "Error" and skips the dialog, so no partial list is shown.
	public void amigosConvidadosComSucesso(String response){
		List<AmigoFacebook> list = new ArrayList<AmigoFacebook>();
		try {
			JSONObject resposta = new JSONObject(response);
			JSONArray convites = resposta.getJSONArray("convites");
			
			for (int i=0;i <convites.length();i++) {
				JSONObject convite = convites.getJSONObject(i);
				
				AmigoFacebook amigo = new AmigoFacebook();
				
				amigo.setId(convite.getString("convidadoFacebookId"));
				amigo.setUrlFoto(convite.getString("urlFotoConvidado"));
				amigo.setCadastrado(convite.getBoolean("convidadoLogou"));
				
				list.add(amigo);
			}
		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(this, "Error", Toast.LENGTH_SHORT).show();
			return;
		}
		
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		LayoutInflater inflater = getLayoutInflater();
		View layout = inflater.inflate(R.layout.dialog_amigos_facebook, null);

		builder.setView(layout);
		
		ListView listView = ((ListView)layout.findViewById(R.id.list));
		AmigoFacebookAdapter amigoFacebookAdapter = new AmigoFacebookAdapter(this, R.layout.amigo_facebook_item, list);
		listView.setAdapter(amigoFacebookAdapter);
		
        // Both buttons have empty handlers, so each just closes the dialog. The negative one also
        // opens a second dialog with the rules text.
        builder.setPositiveButton(R.string.entendi, new DialogInterface.OnClickListener() {
        	
    		public void onClick(DialogInterface dialog, int id) {
             
    		}
    	})
    	.setNegativeButton(R.string.regras_lanvato, new DialogInterface.OnClickListener() {
    		public void onClick(DialogInterface dialog, int id) {

    			AlertDialog.Builder builder = new AlertDialog.Builder(LojaLanvatoAtividade.this);
    	        builder.setMessage(R.string.amigos_facebook_regras)
    	               .setPositiveButton(R.string.entendi, new DialogInterface.OnClickListener() {
    	                   public void onClick(DialogInterface dialog, int id) {

    	                   }
    	               });
    	        
    	        AlertDialog dialogRegras = builder.create();
    	        dialogRegras.show();
    		}
    	});
		
		Dialog dialog = builder.create();
		dialog.setTitle(R.string.amigos_convidados);
		dialog.show();
	}
	
	
	
	// Posts the user id and product code as form parameters. On reply, the code picks the period
	// label passed to trocaRealizadaComSucesso. A code other than "1", "4" or "5" gets no reply
	// handling.
	public void trocarLanvato(final String codigoProduto){
		
		MyStringRequest postRequest = new MyStringRequest(com.android.volley.Request.Method.POST, "http://app.finapp.example/api/LojaRest/TrocarLanvato",
	        
		new Response.Listener<String>()
        {
            @Override
            public void onResponse(String response) {
               
            	if(codigoProduto.equals("1")){
            		trocaRealizadaComSucesso(response,getString(R.string.assinatura_1_mes_premium));
				}else if (codigoProduto.equals("4")){
					trocaRealizadaComSucesso(response,getString(R.string.assinatura_3_meses_premium));
				}else if (codigoProduto.equals("5")){
					trocaRealizadaComSucesso(response,getString(R.string.assinatura_6_meses_premium));
				}
            	
            }
        }, erroListener) {
            // Volley calls getParams to build the form body of the POST when the request is sent,
            // so the values are read then.
            @Override
            protected Map<String, String> getParams()
            {  
                Map<String, String>  params = new HashMap<String, String> ();  
                params.put("usuarioId", BaseAtividade.ID_USUARIO);  
                params.put("produtoId", codigoProduto);
                params.put("secret", "YOUR_SECRET");
                
                return params;  
            }  
        };
        
        postRequest.setRetryPolicy(myDefaultRetryPolicy);
        mRequestQueue.add(postRequest);
	}
	
	
	// Asks the server to credit a Facebook share for ID_USUARIO; compartilharComSucesso interprets
	// the reply.
	public void compartilharNoFacebook(){
		
		MyStringRequest postRequest = new MyStringRequest(com.android.volley.Request.Method.POST, "http://app.finapp.example/api/LojaRest/GanharLanvatoShareFacebook",
	        
		new Response.Listener<String>()
        {
            @Override
            public void onResponse(String response) {
            	compartilharComSucesso(response);
            }
        }, erroListener) {
            @Override
            protected Map<String, String> getParams()
            {  
                Map<String, String>  params = new HashMap<String, String> ();  
                params.put("usuarioId", BaseAtividade.ID_USUARIO);
                params.put("secret", "YOUR_SECRET");
                
                return params;  
            }  
        };
        
        postRequest.setRetryPolicy(myDefaultRetryPolicy);
        mRequestQueue.add(postRequest);
	}
	
	// Asks the server to credit a Facebook like for ID_USUARIO; curtirComSucesso interprets the
	// reply.
	public void curtirNoFacebook(){
		
		MyStringRequest postRequest = new MyStringRequest(com.android.volley.Request.Method.POST, "http://app.finapp.example/api/LojaRest/GanharLanvatoCurtirFacebook",
	        
		new Response.Listener<String>()
        {
            @Override
            public void onResponse(String response) {
            	curtirComSucesso(response);
            }
        }, erroListener) {
            @Override
            protected Map<String, String> getParams()
            {  
                Map<String, String>  params = new HashMap<String, String> ();  
                params.put("usuarioId", BaseAtividade.ID_USUARIO);
                params.put("secret", "YOUR_SECRET");
                
                return params;  
            }  
        };
        
        postRequest.setRetryPolicy(myDefaultRetryPolicy);
        mRequestQueue.add(postRequest);
	}
	
	// Same parsing as preencherDetalhes. If quantidadeLanvato is not an integer, the label is
	// already updated but the field keeps its old value, because the exception is swallowed.
	public void atualizarLanvato(String response){
		try {
			JSONObject resposta = new JSONObject(response);
			textValor.setText(resposta.getString("quantidadeLanvato"));
			quantidadeLanvato = Integer.parseInt(resposta.getString("quantidadeLanvato"));
		} catch (Exception e) {
		}
	}
	
	// Updates label and balance from the reply before showing the exchange dialog. If either parse
	// fails, no dialog appears.
	public void trocaRealizadaComSucesso(String response,String meses){
		try {
			JSONObject resposta = new JSONObject(response);
			
			textValor.setText(resposta.getString("quantidadeLanvato"));
			quantidadeLanvato = Integer.parseInt(resposta.getString("quantidadeLanvato"));
			
			DialogTrocaLanvato.mostrarDialog(this, meses);
			
		} catch (Exception e) {
		}
	}
	
	
	// A positive balance is treated as a granted share and shows the 30-point dialog. Zero or less
	// shows the already-shared error instead. Example: a reply of 0 sets the field to 0 but leaves
	// the label at its previous value.
	public void compartilharComSucesso(String response){
		try {
			JSONObject resposta = new JSONObject(response);
			quantidadeLanvato = Integer.parseInt(resposta.getString("quantidadeLanvato")) ;
			
			if(quantidadeLanvato > 0){
				textValor.setText(resposta.getString("quantidadeLanvato"));
				DialogGanhaLanvato.mostrarDialog(this, "30");
			}else{
				message(this, R.string.erro_voce_ja_compartilhou);
			}
			
		} catch (Exception e) {
		}
	}
	
	// Same rule as compartilharComSucesso with the 100-point dialog. Example: 250 updates the
	// label to 250 and shows the dialog, while 0 shows erro_voce_ja_curtiu.
	public void curtirComSucesso(String response){
		try {
			JSONObject resposta = new JSONObject(response);
			
			quantidadeLanvato = Integer.parseInt(resposta.getString("quantidadeLanvato"));
			
			if(quantidadeLanvato > 0){
				textValor.setText(resposta.getString("quantidadeLanvato"));
				DialogGanhaLanvato.mostrarDialog(this, "100");
			}else{
				message(this, R.string.erro_voce_ja_curtiu);
			}
			
		} catch (Exception e) {
		}
	}
	
	

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data){
		super.onActivityResult(requestCode, resultCode, data);
		// The session consumes the result first so login flows started by the share and invite
		// buttons can finish. Then the pending like credit is sent, and finally the helper reports
		// native share dialogs.
		Session.getActiveSession().onActivityResult(this, requestCode, resultCode, data);

		// Any activity result after a like toggle triggers the credit request, whatever the
		// request code.
		if(curtiuNoFacbeook){
			curtirNoFacebook();
			curtiuNoFacbeook =false;
		}

		uiHelper.onActivityResult(requestCode, resultCode, data, new FacebookDialog.Callback() {
			@Override
			public void onError(FacebookDialog.PendingCall pendingCall, Exception error, Bundle data) {
				Log.e("Activity", String.format("Error: %s", error.toString()));
				message(context, "Não compartilhou");
			}

			@Override
			public void onComplete(FacebookDialog.PendingCall pendingCall, Bundle data) {
				Log.i("Activity", "Success!");

				// Verifica se compartilhou realmente no facebook
				if("post".equals(FacebookDialog.getNativeDialogCompletionGesture(data))){
					compartilharNoFacebook();
				}else{
					message(context, R.string.erro_compartilhar_facebook);
				}
			}
		});
	}

	@Override
	protected void onResume(){
		super.onResume();

		// Requested on every resume, so the balance and the exchange checks refresh after
		// returning from other screens.
		String path = String.format("http://app.finapp.example/api/LojaRest/ProdutosLanvato?UsuarioId=%s",BaseAtividade.ID_USUARIO);
		
		MyStringRequest getRequest = new MyStringRequest(com.android.volley.Request.Method.GET, path,
                new Response.Listener<String>()
                {
                    @Override
                    public void onResponse(String response) {
                    	preencherDetalhes(response);
                    }
                }, erroListener) { };
                
                getRequest.setRetryPolicy(myDefaultRetryPolicy);
                mRequestQueue.add(getRequest);
        
		uiHelper.onResume();
	}

	@Override
	public void onPause(){
		super.onPause();
		uiHelper.onPause();
	}

	@Override
	public void onDestroy(){
		super.onDestroy();
		uiHelper.onDestroy();
		// Stopping the queue after super.onDestroy means responses that are still pending no
		// longer reach this destroyed activity.
		mRequestQueue.stop();
	}
	
	// Fills the label and cached balance from the resume fetch. A parse failure leaves both or
	// only the field unchanged, without any message.
	public void preencherDetalhes(String response){
		try {
			JSONObject resposta = new JSONObject(response);
			textValor.setText(resposta.getString("quantidadeLanvato"));
			quantidadeLanvato = Integer.parseInt(resposta.getString("quantidadeLanvato"));
		} catch (Exception e) {
		}
	}
	
	
	// Shared by every request on this screen. Each failure ends with the same "Network Error"
	// toast, whatever the response.
	Response.ErrorListener erroListener = new Response.ErrorListener() {

		@Override
		public void onErrorResponse(VolleyError error) {

			try {
				if(error.networkResponse!=null){
					new String (error.networkResponse.data, "utf-8");
				}
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}catch (Exception e2) {
				e2.printStackTrace();
			}

			Toast.makeText(LojaLanvatoAtividade.this, "Network Error", Toast.LENGTH_SHORT).show();
		}
	};

	

	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Written for init to read back on recreation, which then shifts the action bar out of
		// view.
		outState.putBoolean(SAVED_STATE_ACTION_BAR_HIDDEN, mLayout.isPanelExpanded());
		
		uiHelper.onSaveInstanceState(outState);
	}


	// Moves every sibling of the content view inside its parent, which includes the action bar, by
	// y pixels. Example: with a bar height of 56, y = -56 or lower hides those siblings, while y =
	// -20 makes them visible and shifts them up 20. Before Honeycomb the shift goes through the
	// AnimatorProxy wrapper because setTranslationY is not available there.
	public void setActionBarTranslation(float y) {
		// Figure out the actionbar height
		int actionBarHeight = getActionBarHeight();
		// A hack to add the translation to the action bar
		ViewGroup content = ((ViewGroup) findViewById(android.R.id.content).getParent());
		int children = content.getChildCount();
		for (int j = 0; j < children; j++) {
			View child = content.getChildAt(j);
			if (child.getId() != android.R.id.content) {
				if (y <= -actionBarHeight) {
					child.setVisibility(View.GONE);
				} else {
					child.setVisibility(View.VISIBLE);
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
						child.setTranslationY(y);
					} else {
						AnimatorProxy.wrap(child).setTranslationY(y);
					}
				}
			}
		}
	}

	// Returns 0 when the theme does not resolve actionBarSize, so callers then translate by 0.
	private int getActionBarHeight() {
		int actionBarHeight = 0;
		TypedValue tv = new TypedValue();
		if (getTheme().resolveAttribute(android.R.attr.actionBarSize, tv, true)) {
			actionBarHeight = TypedValue.complexToDimensionPixelSize(tv.data, getResources().getDisplayMetrics());
		}
		return actionBarHeight;
	}

	@Override public void onBackPressed()
	{
		// Back collapses an expanded or anchored panel instead of leaving the screen.
		if ((mLayout != null && mLayout.isPanelExpanded()) || mLayout.isPanelAnchored())
		{
			mLayout.collapsePanel();
		}
		else
		{
			super.onBackPressed();
		}
	}

	private void showTutorial(){
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		LayoutInflater inflater = getLayoutInflater();
		View v = inflater.inflate(R.layout.dialog_compartilhar, null);

		builder.setView(v)
		.setPositiveButton(R.string.entendi, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int id) {
				// The tutorial key is passed to salvarPref only when the user confirms; dismissing
				// the dialog another way leaves the key unwritten.
				salvarPref("mostrarTutorialCompartilhar");
			}
		});
		builder.create().show();
	}

	// Runs once from onCreate, after injection and before the listeners are wired.
	@Override
	public void init(){
		super.init();

		boolean actionBarHidden = false;

		getIntent().getExtras();

		pref = getSharedPreferences("App", 0);

		// Instantiate a new RetryPolicy:
		myDefaultRetryPolicy = new DefaultRetryPolicy(100000,2,1);

		mRequestQueue = Volley.newRequestQueue(context);

		// The panel listener only logs and swaps the arrow icon between down when expanded and up
		// when collapsed.
		mLayout = (SlidingUpPanelLayout)findViewById(R.id.sliding_layout);
		mLayout.setPanelSlideListener(new SlidingUpPanelLayout.PanelSlideListener() {
			@Override
			public void onPanelSlide(View panel, float slideOffset) {
				Log.i(TAG, "onPanelSlide, offset " + slideOffset);
			}

			@Override
			public void onPanelExpanded(View panel) {
				Log.i(TAG, "onPanelExpanded");
				iconUpDown.setImageResource(R.drawable.ic_down_bar);
			}

			@Override
			public void onPanelCollapsed(View panel) {
				Log.i(TAG, "onPanelCollapsed");
				iconUpDown.setImageResource(R.drawable.ic_up_bar);
			}

			@Override
			public void onPanelAnchored(View panel) {
				Log.i(TAG, "onPanelAnchored");
			}

			@Override
			public void onPanelHidden(View panel) {
				Log.i(TAG, "onPanelHidden");
			}
		});


		// Only a saved bundle with the flag true hides the bar. A fresh start or a missing key
		// leaves it in place.
		if (savedInstanceState != null && savedInstanceState.getBoolean(SAVED_STATE_ACTION_BAR_HIDDEN, false))
		{
			actionBarHidden = true;
		}

		if (actionBarHidden){
			int actionBarHeight = getActionBarHeight();
			setActionBarTranslation(-actionBarHeight);
		}
	}

	public void showComponentes() {
	}

	public void hideComponentes() {
	}

	private void carregarBotoes() {
	}

	private void limpar(){
		showComponentes();
	}

	@Override
	protected int getLayoutResource() {
		return R.layout.loja_lanvato;
	}

	// The drag view and the panel are shown or hidden together so they stay in step.
	public void showLayoutGrafico() {
		dragView.setVisibility(View.VISIBLE);
		mLayout.showPanel();
	}

	public void hiddenLayoutGrafico() {
		dragView.setVisibility(View.GONE);
		mLayout.hidePanel();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.loja_lanvato, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The loja item toggles the panel and home closes the screen. Both still fall through to
		// the superclass result.
		switch (item.getItemId()) {
		case R.id.loja:
			if(mLayout.isPanelExpanded()){
				mLayout.collapsePanel();
			}else{
				mLayout.expandPanel();
			}
			break;

		case android.R.id.home:
			finish();
			break;
		}

		return super.onOptionsItemSelected(item);
	}


}
