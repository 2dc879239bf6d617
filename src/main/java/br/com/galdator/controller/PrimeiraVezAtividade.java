/*
 * Runs the first-run screen, where the user registers with a form, logs in with email and
 * password, or signs in through Facebook, and then hands off to PrincipalAtividade. onCreate wires
 * listeners that switch between the start, login and registration panels, and it starts a
 * UiLifecycleHelper whose session callback fetches the Facebook profile and registers with it.
 * Every network step goes through one Volley queue. A registration leads to a token request, the
 * token leads to a user-info request, and that response saves the user to preferences and opens
 * the main screen. The facebook and registro flags and the shared ProgressDialog pd carry state
 * between these asynchronous steps.
 */
package br.com.galdator.controller;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.transition.TransitionManager;
import android.util.Log;
import android.util.Patterns;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import br.com.brivirix.dao.TipoDespesaDAO;
import br.com.brivirix.dao.TipoReceitaDAO;
import br.com.brivirix.dao.impl.CapitalDAOImpl;
import br.com.brivirix.dao.impl.TipoDespesaDAOImpl;
import br.com.brivirix.dao.impl.TipoReceitaDAOImpl;
import br.com.brivirix.utils.AssinaturaUtils;
import util.keys.ConnectionChecker;
import br.com.brivirix.utils.IdiomaUtils;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.devspark.appmsg.AppMsg;
import com.facebook.Request;
import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.UiLifecycleHelper;
import com.facebook.model.GraphUser;
import com.facebook.widget.LoginButton;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Pattern;

import org.json.JSONObject;

public class PrimeiraVezAtividade extends BaseAtividadeCompat{
    private static final String TAG = "PrimeiraVezAtividade";

    /**
     * Folder under the public Pictures directory where saveImageToSD writes the profile photo.
     */
    private static final String IMAGE_DIRECTORY_NAME = "Gerenciador Financeiro";
    @InjectView(R.id.cadastrar)
    Button cadastrar;
  
    @InjectView(R.id.textPorque)
    TextView textPorque;
    @InjectView(R.id.edit_email)
    AutoCompleteTextView editEmail;
    @InjectView(R.id.edit_senha)
    EditText editSenha;
    @InjectView(R.id.button_login)
    TextView buttonLogin;
    @InjectView(R.id.text_esqueceu)
    TextView textEsqueceu;
    @InjectView(R.id.layout_topo)
    LinearLayout layoutTopo;
    @InjectView(R.id.layoutFacebook)
    RelativeLayout layoutFacebook;
    @InjectView(R.id.layout_bot)
    LinearLayout layoutBot;
    @InjectView(R.id.layoutCadastro)
    LinearLayout layoutCadastro;
    @InjectView(R.id.entrarButton)
    Button entrarButton;
    @InjectView(R.id.layoutLogin)
    LinearLayout layoutLogin;
    @InjectView(R.id.cancelarLogin)
    Button cancelarLogin;
    @InjectView(R.id.cancelarCadastro)
    Button cancelarCadastro;
    @InjectView(R.id.editCadastroNome)
    EditText editNomeCadastro;
    @InjectView(R.id.editCadastroEmail)
    AutoCompleteTextView editEmailCadastro;
    @InjectView(R.id.editCadastroSenha)
    EditText editSenhaCadastro;
    @InjectView(R.id.button_cadastrar)
    Button buttonCadastrar;
    @InjectView(R.id.textTermo)
    TextView textTermo;
    @InjectView(R.id.checkBox1)
    CheckBox checkMostrarSenha;
    @InjectView(R.id.imageView1)
    ImageView imageView1;
    @InjectView(R.id.authButton)
    LoginButton authButton;

    private String emailUsuario;
    /**
     * Access token set by gravarChaveToken; salvarIdUsuario builds its authorization header from
     * it, so it must be set before that request is sent.
     */
    private String token;
    private String id;
	@InjectView(R.id.layoutCadastroMain)
	LinearLayout layoutCadastroMain;
	@InjectView(R.id.view1)
	View view1;
	/**
	 * Counts taps on imageView1, starting from zero for each activity instance.
	 */
	int count;
	@InjectView(R.id.textView1)
	TextView textView1;
	
	/**
	 * Passes the activity's lifecycle events to the Facebook SDK; each lifecycle override below
	 * forwards its event so the session and the callback stay in step.
	 */
	private UiLifecycleHelper uiHelper;
	//FacebookLogin\\
	   
	private String nomeFacebook;
	/**
	 * Set by cadastrarUsuario and cleared only when a Facebook registration fails;
	 * carregarDadosIniciais loads the starting data only while it is true.
	 */
	boolean registro;
	private String usuarioIdFacebook;
	private String emailFacebook;
	private String fotoFacebook;
	/**
	 * Set once a Facebook profile arrives. It switches the registration parameters, the
	 * registration error path and the post-registration token parameters over to the Facebook
	 * values, and nothing in this class sets it back to false.
	 */
	boolean facebook;
	Session session;
	
//FacebookLogin//
	
	private RequestQueue mRequestQueue;
	/**
	 * Used by the register and token POSTs: a 100000 ms timeout, zero retries and a backoff
	 * multiplier of 1, so a slow request fails once instead of being resent. The user-info GET
	 * keeps Volley's default policy.
	 */
	DefaultRetryPolicy myDefaultRetryPolicy;
	/**
	 * One dialog shared by every step; each request starter reassigns it, and the success or error
	 * handlers dismiss it.
	 */
	private ProgressDialog pd;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// callback is a field initializer, so it already exists here. The helper gets the saved
		// state before anything else so the session can be restored.
		uiHelper= new UiLifecycleHelper(this, callback);
		uiHelper.onCreate(savedInstanceState);
		
		// Must come before carregarEmails and every listener below, because they all use the
		// injected fields.
		ButterKnife.inject(this);
		AssinaturaUtils.verificarAssinante(this);
		carregarEmails();
		
		Bundle bundle = getIntent().getExtras();
		if (bundle != null ){
			boolean tutorial = bundle.getBoolean("exibir_tutorial");
			if (tutorial){
				// Counts tutorial launches. While the incremented value is below 4 the welcome
				// screen opens; for example, stored values 0, 1 and 2 become 1, 2 and 3 and show
				// it. Stored 3 becomes 4, which skips the screen and stores 0, so the cycle
				// repeats every fourth launch.
				int count_tela_inicial = pref.getInt("count_tela_inicial", 0);
				count_tela_inicial++;
				if (count_tela_inicial < 4){
					Intent myIntent = new Intent(this, WelcomeActivity.class);
					startActivity(myIntent);
					SharedPreferences pref;
					pref = getSharedPreferences("App", Context.MODE_PRIVATE);
					SharedPreferences.Editor editor = pref.edit();
					editor.putInt("count_tela_inicial", count_tela_inicial);
					editor.commit();
				}
				else{
					SharedPreferences pref;
					pref = getSharedPreferences("App", Context.MODE_PRIVATE);
					SharedPreferences.Editor editor = pref.edit();
					editor.putInt("count_tela_inicial", 0);
					editor.commit();
				}
			}
		}
		
		mRequestQueue = Volley.newRequestQueue(this);
		myDefaultRetryPolicy = new DefaultRetryPolicy(
				100000,
				0,
				1f
				);
		
		// Set before the change listener below is attached, so this call triggers no listener.
		checkMostrarSenha.setChecked(true);
		
		// Switches to the registration panel by hiding the start controls and the Facebook button.
		// After 700 ms it focuses the name field and asks for the soft keyboard.
		cadastrar.setOnClickListener(new OnClickListener() {
		
			@Override
			@TargetApi(Build.VERSION_CODES.KITKAT)
			public void onClick(View arg0) {
				
				// beginDelayedTransition exists only from API 19, hence the guard; on older
				// devices the visibility changes apply without animation.
				if (isAndroidKitKat()){
					TransitionManager.beginDelayedTransition(layoutCadastroMain);
					
				}
	
				layoutCadastro.setVisibility(View.VISIBLE);
				layoutBot.setVisibility(View.GONE);
				authButton.setVisibility(View.GONE);
				textView1.setText(R.string.cadastrar);
				imageView1.setVisibility(View.GONE);
				textPorque.setVisibility(View.GONE);
				
				Handler mHandler = new Handler();
			    mHandler.postDelayed(new Runnable() {
			        @Override
			        public void run() {
			            editNomeCadastro.requestFocus();
			            InputMethodManager imm = (InputMethodManager)
			            getSystemService(Context.INPUT_METHOD_SERVICE);
			            imm.showSoftInput(editNomeCadastro, InputMethodManager.SHOW_IMPLICIT);
			        }
			    }, 700);
				
			}
		});
		
		// Reverses the registration switch. Unlike cancelarLogin and the back key, it shows
		// textPorque again without checking the language.
		cancelarCadastro.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (isAndroidKitKat()){
					TransitionManager.beginDelayedTransition(layoutCadastroMain);
					
				}
				layoutCadastro.setVisibility(View.GONE);
				authButton.setVisibility(View.VISIBLE);
				layoutBot.setVisibility(View.VISIBLE);
				textView1.setText(R.string.ou);
				imageView1.setVisibility(View.VISIBLE);
				textPorque.setVisibility(View.VISIBLE);
				
			}
		});
		
		textPorque.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// Explanatory dialog whose single button has an empty handler, so pressing it just
				// closes the dialog.
				AlertDialog.Builder builder = new AlertDialog.Builder(PrimeiraVezAtividade.this);
			    builder.setTitle(R.string.porque_registrar_titulo);
			    builder.setIcon(R.drawable.ic_sync_grey600_24dp);
			    builder.setMessage(R.string.porque_registrar)
			           .setPositiveButton(R.string.entendi, new DialogInterface.OnClickListener() {
			               public void onClick(DialogInterface dialog, int id) {
			               }
			           });
			    AlertDialog dialog = builder.create();
			    dialog.show();
				
			}
		});
		
buttonLogin.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
			// The no-argument overload reads and validates the login panel fields itself.
			loginUsuario();
				
				
			}
		});
		
		textEsqueceu.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://app.financas.example/Account/ForgotPassword"));
				startActivity(intent);
				
			}
		});
		
		// Opens the login panel the same way cadastrar opens registration, and focuses editEmail
		// after 700 ms.
		entrarButton.setOnClickListener(new OnClickListener() {
								
			@Override
			public void onClick(View v) {
				if (isAndroidKitKat()){
					TransitionManager.beginDelayedTransition(layoutCadastroMain);
					
				}
				layoutBot.setVisibility(View.GONE);
				authButton.setVisibility(View.GONE);
				layoutLogin.setVisibility(View.VISIBLE);
				textView1.setText(R.string.entrar);
				imageView1.setVisibility(View.GONE);
				textPorque.setVisibility(View.GONE);
				Handler mHandler = new Handler();
			    mHandler.postDelayed(new Runnable() {
			        @Override
			        public void run() {
			            editEmail.requestFocus();
			            InputMethodManager imm = (InputMethodManager)
			            getSystemService(Context.INPUT_METHOD_SERVICE);
			            imm.showSoftInput(editEmail, InputMethodManager.SHOW_IMPLICIT);
			        }
			    }, 700);
			}
			
		});
		
		cancelarLogin.setOnClickListener(new OnClickListener() {
			
			@Override
			@TargetApi(Build.VERSION_CODES.KITKAT)
			public void onClick(View v) {
				if (isAndroidKitKat()){
					TransitionManager.beginDelayedTransition(layoutCadastroMain);
					
				}
				layoutLogin.setVisibility(View.GONE);
				authButton.setVisibility(View.VISIBLE);
				layoutBot.setVisibility(View.VISIBLE);
				textView1.setText(R.string.ou);
				imageView1.setVisibility(View.VISIBLE);
				// textPorque returns only for language 0, matching the end of onCreate, which
				// hides it for languages 1 and 2.
				if (IdiomaUtils.getIdioma() == 0)
					textPorque.setVisibility(View.VISIBLE);
				
			}
		});
		
textTermo.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://financas.example/termosdeuso"));
				startActivity(intent);			
			}
		});
		
		 checkMostrarSenha.setOnCheckedChangeListener(new OnCheckedChangeListener() {
				
				@Override
				public void onCheckedChanged(CompoundButton arg0, boolean arg1) {
					// Checked shows the registration password as plain text and unchecked masks
					// it; only editSenhaCadastro changes, never the login password field.
					if(checkMostrarSenha.isChecked()){
						editSenhaCadastro.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
					}
					else{
						
						editSenhaCadastro.setTransformationMethod(PasswordTransformationMethod.getInstance());
					}
					
				}
			});
		
		buttonCadastrar.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				cadastrarUsuario();
			}
		});
		
		imageView1.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// count is already incremented here, so the eleventh tap and every tap after it
				// show the Facebook button, even while a panel has hidden it.
				count++;
				if (count > 10)
					authButton.setVisibility(View.VISIBLE);
				
			}
		});
		
		
		//facebook login\\
		authButton.setReadPermissions(Arrays.asList("public_profile", "email", "user_friends")); 
		authButton.setBackgroundResource(R.drawable.button_material_design_dark_blue);
		Drawable img = getResources().getDrawable( R.drawable.ic_facebook );
		authButton.setCompoundDrawablesWithIntrinsicBounds(img, null, null, null);
		
		// Font, colour, size and status bar setup share one try block with an empty catch. A
		// failure such as a missing font asset therefore skips every later step in the block.
		try{
			Typeface face=Typeface.createFromAsset(context.getAssets(), "fonts/Roboto-Medium.ttf");
			authButton.setTypeface(face);
			authButton.setTextColor(getResources().getColor(R.color.white_87));
		    authButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.body2));
			
		// setStatusBarColor needs Lollipop. Adding the system-bar background flag and clearing
		// translucent status are both required for the colour to show.
		if (isAndroidLollipop()) {
		        Window window = getWindow();  
		        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
		        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		    window.setStatusBarColor(getResources().getColor(R.color.black_15));
		      
		    }
		}
		catch(Exception e){}
		//facebook login//
		
		if(IdiomaUtils.getIdioma() == 2){
			textPorque.setVisibility(View.GONE);
			imageView1.setImageResource(R.drawable.logo_lanvato_espanhol);
		}
		else{
			if(IdiomaUtils.getIdioma() == 1){
				textPorque.setVisibility(View.GONE);
				imageView1.setImageResource(R.drawable.logo_linha_ingles);
			}
		}
		
	}
	
	/**
	 * Compresses the bitmap to JPEG at quality 100 and writes it as the value of
	 * BaseAtividade.ID_USUARIO followed by .jpg in the picture folder, replacing any file of that
	 * name. Returns the file path, or null when the folder cannot be made or any create, open or
	 * write step throws. A null bitmap throws at compress; LoadImage's catch absorbs that.
	 */
	private String saveImageToSD(Bitmap bmp) {
	String caminho = null;
	ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    bmp.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
	File mediaStorageDir = new File(Environment.getExternalStoragePublicDirectory(
	Environment.DIRECTORY_PICTURES),
	IMAGE_DIRECTORY_NAME);
	// exists() is checked first because mkdirs returns false for a folder that is already there.
	if (mediaStorageDir.exists() || mediaStorageDir.mkdirs()) {
	File file =new File(mediaStorageDir.getPath() + File.separator + BaseAtividade.ID_USUARIO + ".jpg");
	try {
	file.createNewFile();
	} catch (IOException e) {
	e.printStackTrace();
	return caminho;
	}
	FileOutputStream fos;
	try {
	fos =new FileOutputStream(file);
	} catch (FileNotFoundException e){
	e.printStackTrace();
	return caminho;
	}
	try {
		fos.write(bytes.toByteArray());
	fos.close();
	caminho = file.getPath();
	} catch (IOException e) {
	e.printStackTrace();
	try {
	fos.close();
	} catch (IOException ignored) {
	}
	}
	}
	return caminho;
	}
	
	/**
	 * Forwards every Facebook session change to onSessionStateChange; it is handed to
	 * UiLifecycleHelper in onCreate.
	 */
	private Session.StatusCallback callback = new Session.StatusCallback() {
		@Override
		public void call(Session session, SessionState state,
				Exception exception) {
			onSessionStateChange(session, state, exception); 
			
		}
	};
	
	private void onSessionStateChange(final Session session, SessionState state, Exception exception) {
		// When the session opens, the profile is requested asynchronously. On arrival the code
		// sets facebook, stores the id, name, email and a large picture URL, starts LoadImage and
		// registers through cadastrarUsuario. A profile without an email makes getString throw
		// inside the empty catch, so registration never starts, though facebook is already true by
		// then.
		if (state.isOpened()) {
	        
			 Request.newMeRequest(session,
	                new Request.GraphUserCallback() {

	                    @SuppressWarnings("unused")
						@Override
	                    public void onCompleted(GraphUser user,
	                            com.facebook.Response response) {

	                        if (user != null) {
	                        	try{
	                        	  facebook = true;
	                              usuarioIdFacebook = user.getId();
	                              fotoFacebook = "https://graph.facebook.com/" + user.getId() + "/picture?type=large";
	                            emailFacebook = user.getInnerJSONObject().getString("email");
	                              nomeFacebook = user.getName();
	                              new LoadImage(fotoFacebook).execute();
	                              cadastrarUsuario();
	                        	}
	                        	catch(Exception e){}
	                            
	                  
	                        }
	                    }
				}).executeAsync();
	
	        // Logged as soon as the profile request is sent, before its reply.
	        Log.i(TAG, "Logged in...");
	    } else if (state.isClosed()) {
	               Log.i(TAG, "Logged out...");
	    }
		
	}
	
	//método que cadastra o usuario no servidor (WEB)
		protected void cadastrarUsuario() {
			// registro is set before the connectivity check, so it stays true even when nothing is
			// sent.
			registro = true;
			boolean conexao = new ConnectionChecker(this).isConnected();
			if (!conexao){
				message(this, getString(R.string.sem_internet), AppMsg.STYLE_ALERT);
			}
			else{
				if (!facebook) {

			// Form check for the email path only: name and email must be non-blank, but the
			// password only has to be non-null, so an empty password passes. With facebook true
			// the form is skipped entirely.
			if (editNomeCadastro == null || editNomeCadastro.getText() == null ||  editNomeCadastro.getText().toString() == null || editNomeCadastro.getText().toString().trim().equals("")
					|| editEmailCadastro == null || editEmailCadastro.getText() == null ||  editEmailCadastro.getText().toString() == null || editEmailCadastro.getText().toString().trim().equals("")
					|| editSenhaCadastro == null || editSenhaCadastro.getText() == null ||  editSenhaCadastro.getText().toString() == null ){
				message(this, getString(R.string.todos_campos_requerido), AppMsg.STYLE_ALERT);
				return;
			}
			
			
				}
					
			// The dialog appears only after validation, so the early return above leaves no dialog
			// open.
			pd = ProgressDialog.show(this, getString(R.string.aguarde), getString(R.string.aguarde));
			
			StringRequest postRequest = new StringRequest(com.android.volley.Request.Method.POST, "https://app.financas.example/api/Account/Register", 
				    new Response.Listener<String>() 
				    {
				        @Override
				        public void onResponse(String response) {
				        	
				        	if (pd != null )
				        		pd.dismiss();
				        	// When facebook is true, the two-argument login ignores these form
				        	// texts and sends the Facebook email and id instead.
				        	loginUsuario(editEmailCadastro.getText().toString(),editSenhaCadastro.getText().toString() );
				        	
				            
				        }
				    }, 
				    erroCadastroListener)

				    {

				        @Override

				        protected Map<String, String> getParams()
				        {  
				        	// Volley calls getParams when it builds the body, so the fields and
				        	// flags are read at send time, not when the request is created.
				        	Map<String,String> params = new HashMap<String, String>();     
				        	
				        	if (!facebook){
								params.put("userName", editEmailCadastro.getText().toString());
								params.put("password", editSenhaCadastro.getText().toString());
								params.put("confirmPassword", editSenhaCadastro.getText().toString());
								params.put("nome", editNomeCadastro.getText().toString());
								params.put("origemCadastro", "1");	
				        	}
				        	else {
				        		params.put("userName", emailFacebook);
								params.put("nome", nomeFacebook);
								params.put("facebookId", usuarioIdFacebook);
								params.put("origemCadastro", "5");	
				        	}
				        		
							
						    // Formats the constant BaseAtividadeCompat.DATA_ATUALIZACAO_LANVATO,
						    // not the current time, as local date and time with no zone suffix.
						    // The same value can therefore give different strings in different
						    // time zones.
						    SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
						    String nowAsISO = df.format(new Date(BaseAtividadeCompat.DATA_ATUALIZACAO_LANVATO));
						    params.put("dataCadastroMobile",nowAsISO);
							// Sent as language-country, for example pt-BR; a locale with no
							// country leaves a trailing dash, as in pt-.
							params.put("idioma", String.valueOf(Locale.getDefault().getLanguage())+"-"+String.valueOf(Locale.getDefault().getCountry()));
								
							TelephonyManager telephonyManager = (TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE);

							telephonyManager.getDeviceId();
							// When getDeviceId returns null, as on devices without telephony,
							// ANDROID_ID is sent under the same imei key.
							String IMEI = telephonyManager.getDeviceId();
							
							if (IMEI != null){
								params.put("imei", IMEI);
							}
							else{
							
								String identifier = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
								params.put("imei", identifier);
							}
				        	
				            return params;
				        }

				    };
				    postRequest.setRetryPolicy(myDefaultRetryPolicy);
				    mRequestQueue.add(postRequest);
				}
	}
	

	
	/**
	 * For Facebook, a failed registration clears registro and falls through to a token request
	 * with the Facebook email and id, so the starting data is not loaded. For the form, the
	 * message field of the JSON error body is shown. With no network response, the exception from
	 * reading networkResponse is caught and only printed.
	 */
	Response.ErrorListener erroCadastroListener = new Response.ErrorListener() {
		@Override
		public void onErrorResponse(VolleyError error) {

			if (pd != null )
				pd.dismiss();
			
			if (facebook){
				registro = false;
				loginUsuario(null,null);
			}
			else{
				
				if (session != null)
					session.closeAndClearTokenInformation();
				
				String responseBody;
				try {
					responseBody = new String( error.networkResponse.data, "utf-8" );
					JSONObject jsonObject;

					String erro;
						jsonObject = new JSONObject( responseBody );

						erro = jsonObject.getString("message");
				    message(PrimeiraVezAtividade.this, erro, AppMsg.STYLE_ALERT);

					
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				catch (Exception e) {
					e.printStackTrace();
				}
			}
			
		}
	};

	
	/**
	 * Each lifecycle override calls super first and then the matching uiHelper method, which the
	 * Facebook SDK needs in order to track the session.
	 */
	@Override
	   public void onResume() {
	      super.onResume();
	      uiHelper.onResume();
	   }

	   @Override
	   public void onActivityResult(int requestCode, int resultCode, Intent data) {
	      super.onActivityResult(requestCode, resultCode, data);
	      // The Facebook login result comes back through here; uiHelper needs it for the session
	      // to open and for callback to fire.
	      uiHelper.onActivityResult(requestCode, resultCode, data);
	   
	   }

	   @Override
	   public void onPause() {
	      super.onPause();
	      uiHelper.onPause();
	     
			
	   }

	   @Override
	   public void onDestroy() {
	      super.onDestroy();
	      uiHelper.onDestroy();
	      
	 
	   }

	@Override
	public void onSaveInstanceState(Bundle outState) {
	   super.onSaveInstanceState(outState);
	   uiHelper.onSaveInstanceState(outState);
	  
	}
	
	/**
	 * Downloads the picture URL on a background thread, decodes it and saves it through
	 * saveImageToSD. onPostExecute runs on the UI thread and stores the path under imagePerfil.
	 * Any failure is swallowed, leaving caminho null; putString with null then removes
	 * imagePerfil.
	 */
	public class LoadImage extends AsyncTask<Void, Void, Void> {

    	String url;
    	String caminho;

    	public LoadImage(String url) {
    		super();
    		this.url = url;
    	}

    	@Override
    	protected Void doInBackground(Void... params) {
    		
    		HttpURLConnection connection = null;
    		try {
    				URL u = new URL(url);
    				connection = (HttpURLConnection) u.openConnection();
    				connection.setDoInput(true);
    				connection.connect();
    				InputStream input = connection.getInputStream();
    				Bitmap myBitmap = BitmapFactory.decodeStream(input);	
    				input.close();
    				caminho = saveImageToSD(myBitmap);
    		
    				}
    			catch(Exception erro){}
    			finally {
    				// The connection is closed in finally, so it is released whether or not
    				// decoding or saving threw.
    				if (connection != null)
    					connection.disconnect();
    			}
	   
    		return null;
    }

    	@Override
    	protected void onPostExecute(Void result) {
    		super.onPostExecute(result);
    	    SharedPreferences.Editor editor = pref.edit();
    	    editor.putString("imagePerfil", caminho);
    	    editor.commit();
         		
    	}

    }
	
	/**
	 * Collects device account names that match the email pattern, without duplicates and in
	 * account order. One adapter holding them serves as autocomplete for both email fields; with
	 * no matching accounts the adapter is simply empty. Picking a suggestion moves focus to the
	 * password field of the same form.
	 */
	public void carregarEmails(){
	   Pattern emailPattern = Patterns.EMAIL_ADDRESS;
	   Account[] accounts = AccountManager.get(this).getAccounts();
	   List<String> emails = new ArrayList<String>();
	   for (int i = 0; i < accounts.length; i++) {
	      
	         if (emailPattern.matcher(accounts[i].name).matches()) {
	            String possibleEmail = accounts[i].name;
	            if (!emails.contains(possibleEmail)){
	            	emails.add(possibleEmail);
	            }
	         }
	      
	   }
	   String[] array = emails.toArray(new String[emails.size()]);
	   ArrayAdapter<String> adapter =  new ArrayAdapter<String>(this,android.R.layout.simple_list_item_1, array);
	   editEmail.setAdapter(adapter);
	   editEmailCadastro.setAdapter(adapter);
	   
	   editEmailCadastro.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				editSenhaCadastro.requestFocus();
			}
		});
	   
	   editEmail.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				editSenha.requestFocus();
			}
		});
}
	
	
	//método que valida e autentica o usuario no servidor (WEB)
		protected void loginUsuario() {
			
			// Requires connectivity and a non-blank email and password in the login panel. It then
			// posts a password grant to the token endpoint; success goes to gravarChaveToken and
			// failure to erroListener.
			boolean conexao = new ConnectionChecker(this).isConnected();
			if (!conexao){
				message(this, getString(R.string.sem_internet), AppMsg.STYLE_ALERT);
			}
			else{
			if (editEmail == null || editEmail.getText() == null ||  editEmail.getText().toString() == null || editEmail.getText().toString().trim().equals("")
					 || editSenha == null || editSenha.getText() == null ||  editSenha.getText().toString() == null || editSenha.getText().toString().trim().equals("")){
				message(this, getString(R.string.email_senha_obrigatorios), AppMsg.STYLE_ALERT);
				return;
			}

			
			// Shown only after validation passes; gravarChaveToken's chain or erroListener
			// dismisses it.
			pd = ProgressDialog.show(this, getString(R.string.aguarde), getString(R.string.validando_usuario));
			
			StringRequest postRequest = new StringRequest(com.android.volley.Request.Method.POST, "https://app.financas.example/Token", 
				    new Response.Listener<String>() 
				    {
				        @Override
				        public void onResponse(String response) {
   
				        	gravarChaveToken(response);
				        	
				            
				        }
				    }, 
				    erroListener)

				    {

				        @Override

				        protected Map<String, String> getParams()
				        {  
				        	Map<String,String> params = new HashMap<String, String>();     
							params.put("grant_type", "password");
								
							params.put("username", editEmail.getText().toString());
							params.put("password", editSenha.getText().toString());
					
				        	
				            return params;
				        }

				    };
				    postRequest.setRetryPolicy(myDefaultRetryPolicy);
				    mRequestQueue.add(postRequest);
			}
				}
	
	/**
	 * With no network response, as after a timeout or without a connection, the no-internet
	 * message is shown. Whenever the server did answer, the incorrect-user message is shown.
	 */
	Response.ErrorListener erroListener = new Response.ErrorListener() {
		@Override
		public void onErrorResponse(VolleyError error) {
			


			if (pd != null )
				pd.dismiss();
			
			if (session != null)
				session.closeAndClearTokenInformation();
			
			if (error.networkResponse == null) {
				message(PrimeiraVezAtividade.this, getString(R.string.sem_internet), AppMsg.STYLE_ALERT);
				return;
			}
			String responseBody;
			try {
				responseBody = new String( error.networkResponse.data, "utf-8" );
			
					if (responseBody != null)
					message(PrimeiraVezAtividade.this, getString(R.string.usario_incorreto), AppMsg.STYLE_ALERT);
					else {
						message(PrimeiraVezAtividade.this, responseBody);
					
						Log.d("Login service:", error.toString());
					}
				
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			catch (Exception e) {
				e.printStackTrace();
			}
			
		}
	};

	
	//método que valida e autentica o usuario no servidor (WEB)
	protected void loginUsuario(final String emailCadastro,final String senhaCadastro) {

		// Token request used after registration, with no connectivity or input checks. Without
		// facebook it sends the given email and password; with facebook it sends the Facebook
		// email as username and the Facebook id as scope, and no password. Its error handler shows
		// the incorrect-user message unless networkResponse is null, in which case the exception
		// is caught and only printed.
		pd = ProgressDialog.show(this, getString(R.string.aguarde), getString(R.string.validando_usuario));

		StringRequest postRequest = new StringRequest(com.android.volley.Request.Method.POST, "https://app.financas.example/Token", 
			    new Response.Listener<String>() 
			    {
			        @Override
			        public void onResponse(String response) {
			        
			        	gravarChaveToken(response);
			        	
			           
			        }
			    }, 
			    new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						
						if (pd != null )
							pd.dismiss();
						
						try {
							new String( error.networkResponse.data, "utf-8" );
							message(PrimeiraVezAtividade.this, getString(R.string.usario_incorreto), AppMsg.STYLE_ALERT);
								
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						}
						catch (Exception e) {
							e.printStackTrace();
						}
						
					}
				})

			    {

			        @Override

			        protected Map<String, String> getParams()
			        {  
			        	Map<String,String> params = new HashMap<String, String>();  
			        	if (!facebook){
							params.put("grant_type", "password");
								
							params.put("username", emailCadastro);
							params.put("password", senhaCadastro);
			        	}
			        	else{
			        		params.put("grant_type", "password");
							params.put("username", emailFacebook);
							params.put("scope", usuarioIdFacebook);
			        	}
				        
				        	
				            return params;
				        }

				    };

				    postRequest.setRetryPolicy(myDefaultRetryPolicy);
				    mRequestQueue.add(postRequest);
			}

	/**
	 * Reads access_token from the token response and copies it into token, the inherited
	 * TOKEN_USUARIO, BaseAtividade.TOKEN_USUARIO and the token_usuario preference. It then starts
	 * salvarIdUsuario, which needs token for its header. A reply that is not JSON, or that has no
	 * access_token, shows the exception message and ends the chain there.
	 */
	private void gravarChaveToken(String stringJson){
		JSONObject json;
		try {
			
			json = new JSONObject(stringJson);
			token = json.getString("access_token");
			TOKEN_USUARIO = token;
			BaseAtividade.TOKEN_USUARIO = token;
			
			Editor editor = pref.edit();
	        editor.putString("token_usuario", token);
	        editor.commit();
	        salvarIdUsuario();
			
			
		} catch (Exception e) {
			message(this, e.getMessage());
			e.printStackTrace();
		}
	}
	
	/**
	 * Loads wallet, expense type and income type data through the DAO singletons, but only while
	 * registro is true. That flag is set by cadastrarUsuario and cleared only by a failed Facebook
	 * registration.
	 */
	public void carregarDadosIniciais(){
		if (registro){
			CapitalDAOImpl.getInstancia(this).carregarCarteira();
			
			TipoDespesaDAO tipoDespesaDAO = TipoDespesaDAOImpl.getInstancia(this);
			tipoDespesaDAO.carregarTiposDespesas();
			
			TipoReceitaDAO tipoReceitaDAO = TipoReceitaDAOImpl.getInstance(this);
			tipoReceitaDAO.carregarTiposReceitas();
		}
	}
	
	//método que busca no servidor (WEB) o id do usuário logado
		private void salvarIdUsuario() {
		
		    // GETs the user info with a bearer token header. On success it saves the user data,
		    // loads the starting data, opens PrincipalAtividade with primeiraSincronizacao set to
		    // true and finishes this screen. On failure it shows the raw response body.
		    StringRequest postRequest = new StringRequest(com.android.volley.Request.Method.GET, "https://app.financas.example/api/Account/UserInfo", 
		    new Response.Listener<String>() 
		    {
		        @Override
		        public void onResponse(String response) {
		        	
		        	// Stopping the shared queue halts its dispatchers, so a request added to
		        	// mRequestQueue after this point is not sent.
		        	mRequestQueue.stop();
		        	
		        	gravarIdUsuario(response);
		        	
		        	carregarDadosIniciais();
		        	
		        	Intent i = new Intent(PrimeiraVezAtividade.this, PrincipalAtividade.class);
		        	i.putExtra("primeiraSincronizacao", true);
		        	startActivity(i);
		        	finish();
		        	
		        	// No null check here; pd was set by the login step that led to this request.
		        	pd.dismiss();
					
		        }
		    }, 
		    new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {
					if (pd != null )
						pd.dismiss();
					String responseBody ;
					try {
						responseBody = new String( error.networkResponse.data, "utf-8" );
							message(PrimeiraVezAtividade.this, responseBody);
							
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
					catch (Exception e) {
						e.printStackTrace();
					}
					
				}
			})

		    {

		            
		        @Override
			    
		        public Map<String, String> getHeaders() throws AuthFailureError {

		
		         Map<String, String> params = new HashMap<String, String>();

		         // token must already hold the value from gravarChaveToken; if it is null, the
		         // header reads bearer null.
		         params.put("authorization", "bearer "+token);
		        
		         return params;
		        }
		    };
		    mRequestQueue.add(postRequest);
			  
		
		}
		
		/**
		 * Requires id, userName, assinanteAndroid, diasExpiracao and nome in the reply. A missing
		 * one throws before the editor is opened, so nothing is saved and the exception message is
		 * shown. assinanteAndroid is stored under both assinante_android_key and assinante, and
		 * token_autorizacao is reset to false.
		 */
		private void gravarIdUsuario(String stringJson){
			try {
				JSONObject json = new JSONObject(stringJson);
				id = json.getString("id");
				emailUsuario = json.getString("userName");
				boolean assinanteAndroid = json.getBoolean("assinanteAndroid");
				int diasExpiracao = json.getInt("diasExpiracao");
				String nomeUsuario = json.getString("nome");
			        Editor editor = pref.edit();
			        editor.putString("id_usuario", id);
			        editor.putString("email_usuario", emailUsuario);
			        editor.putBoolean("assinante_android_key", assinanteAndroid);
			        editor.putInt("dias_expiracao_key", diasExpiracao);
			        editor.putBoolean("assinante", assinanteAndroid);
			        editor.putBoolean("token_autorizacao", false);
			        editor.putString("nome_usuario", nomeUsuario);
			        editor.commit();
				salvarIdUsuario();
				
				salvarPref("primeira");

				
			} catch (Exception e) {
				message(this, e.getMessage());
				e.printStackTrace();
			}
		}
		
		@Override
		public boolean onKeyDown(int keyCode, KeyEvent event) {

			// Back first closes an open registration or login panel and restores the start view.
			// Returning false without calling super keeps the activity open. With no panel open,
			// it hides the keyboard and finishes, then still passes the event to super.
			if (keyCode == KeyEvent.KEYCODE_BACK) {
				 if (layoutCadastro.getVisibility() == View.VISIBLE){
					 if (isAndroidKitKat()){
						 TransitionManager.beginDelayedTransition(layoutCadastroMain);
						
					 }
					 layoutCadastro.setVisibility(View.GONE);
					 authButton.setVisibility(View.VISIBLE);
					 layoutBot.setVisibility(View.VISIBLE);
					 textView1.setText(R.string.ou);
					 imageView1.setVisibility(View.VISIBLE);
					 // The same language rule as cancelarLogin: textPorque comes back only for
					 // language 0.
					 if (IdiomaUtils.getIdioma() == 0)
						 textPorque.setVisibility(View.VISIBLE);

					 return false;
				 
				 }else if (layoutLogin.getVisibility() == View.VISIBLE){
					 if (isAndroidKitKat()){
						 TransitionManager.beginDelayedTransition(layoutCadastroMain);
					 }
					 layoutLogin.setVisibility(View.GONE);
					 authButton.setVisibility(View.VISIBLE);
					 layoutBot.setVisibility(View.VISIBLE);
					 textView1.setText(R.string.ou);
					 imageView1.setVisibility(View.VISIBLE);
					 if (IdiomaUtils.getIdioma() == 0)
						 textPorque.setVisibility(View.VISIBLE);
				return false;
				 }
					 
				hideKeyboard();	 
				 finish();
				 
				 
			
		}
			
			return super.onKeyDown(keyCode, event);

		}
		
		@Override
	    protected void onStop() {
	        super.onStop();

	    }

		
		/**
		 * Supplies R.layout.login_clean as this screen's layout; every id bound by
		 * ButterKnife.inject must exist in it, or inject throws.
		 */
		@Override
		protected int getLayoutResource() {
			return R.layout.login_clean;
		}

}
