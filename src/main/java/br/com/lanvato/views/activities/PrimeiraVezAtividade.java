/*
 * Runs the sign-in and sign-up screen for e-mail and password, Facebook, Google and Smart Lock
 * credentials. Each path ends in requestToken or loginWithEmail posting to the Token endpoint.
 * From there storeAccessToken keeps the token, requestUserInfo fetches the account and
 * saveUserInfo writes it to SharedPreferences, then saveCredential offers the login to Smart Lock
 * and openNextScreen moves on and finishes. register and registerGoogleUser first create the
 * account; on success, and for social logins also on failure, they go on to request a token. Flags
 * such as facebookLogin, googleAccount, registering and usingRegisterForm carry the chosen path
 * between these asynchronous callbacks, and every HTTP call shares one Volley queue.
 */
package br.com.lanvato.views.activities;

import android.content.Intent;
import android.content.IntentSender;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import androidx.core.content.ContextCompat;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import br.com.galdator.controller.R;
import br.com.lanvato.data.cache.AccountCache;
import br.com.lanvato.data.cache.CategoryRepositoryFactory;
import br.com.lanvato.data.cache.InvestmentCache;
import br.com.lanvato.utils.LanguageHelper;
import util.keys.ConnectionChecker;
import br.com.lanvato.utils.SessionTracker;
import br.com.lanvato.utils.UserSession;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginResult;
import com.facebook.login.widget.LoginButton;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.credentials.Credential;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.OptionalPendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.crash.FirebaseCrash;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;

import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class PrimeiraVezAtividade extends LegacyBaseActivity implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener  {

    /**
     * Set from outside this class. finish closes it once user info has loaded, and the Smart Lock
     * auto-login reads its stored credential, so it must be non-null on that path.
     */
    public static WelcomeActivity welcomeActivity;

    @InjectView(R.id.layoutCadastroMain)
    LinearLayout layoutCadastroMain;
    @InjectView(R.id.edit_email)
    AutoCompleteTextView editEmail;
    @InjectView(R.id.edit_senha)
    EditText editSenha;
    @InjectView(R.id.button_login)
    TextView buttonLogin;
    @InjectView(R.id.text_esqueceu)
    TextView textEsqueceu;

    @InjectView(R.id.layoutCadastro)
    LinearLayout layoutCadastro;
    @InjectView(R.id.layoutRodape)
    LinearLayout layoutRodape;
    @InjectView(R.id.layoutLogin)
    LinearLayout layoutLogin;

    @InjectView(R.id.editCadastroNome)
    EditText editNomeCadastro;
    @InjectView(R.id.editCadastroEmail)
    AutoCompleteTextView editEmailCadastro;
    @InjectView(R.id.editCadastroSenha)
    EditText editSenhaCadastro;
    @InjectView(R.id.button_cadastrar)
    Button buttonCadastrar;

    @InjectView(R.id.textTermos)
    TextView textTermo;
    @InjectView(R.id.textEntrar)
    TextView textEntrar;
    @InjectView(R.id.textCadastrar)
    TextView textCadastrar;

    @InjectView(R.id.authButton)
    LoginButton authButton;
    @InjectView(R.id.imageMostraSenha)
    ImageView imageMostraSenha;
    @InjectView(R.id.layoutLogo)
    RelativeLayout layoutLogo;
    @InjectView(R.id.imageHeader) ImageView imageHeader;
    @InjectView(R.id.layoutGeral)
    RelativeLayout layoutGeral;
    @InjectView(R.id.layoutLoading)
    RelativeLayout layoutLoading;
    @InjectView(R.id.layoutForm)
    RelativeLayout layoutForm;
    @InjectView(R.id.textLoading)
    TextView textLoading;
    @InjectView(R.id.progress)
    ProgressBar progress;

    // Variaveis de configuracao
    private RequestQueue requestQueue;
    /**
     * Built in initialize and shared by the token, register and e-mail login requests;
     * requestUserInfo keeps Volley's default policy instead.
     */
    private DefaultRetryPolicy retryPolicy;

    // Credential manager
    private GoogleApiClient googleApiClient;
    /**
     * Defaults are loaded from an XML resource in initialize, so getLong("periodo_teste") returns
     * a value even before any fetch has been activated.
     */
    private FirebaseRemoteConfig remoteConfig;
    /**
     * Receives every activity result in onActivityResult so the Facebook login button can complete
     * its flow.
     */
    private CallbackManager callbackManager;
    /**
     * Static, so it outlives a single instance. initialize opens the login tab when it is true and
     * the register tab otherwise, and onStop resets it to false.
     */
    public static boolean loginFormVisible;

    // Signin infos
    private String accessToken;
    /**
     * When true, token and register requests send the Facebook e-mail and user id instead of typed
     * fields. A non-null googleAccount takes priority over it in requestToken and saveCredential.
     */
    private boolean facebookLogin;
    private String facebookPictureUrl;
    private String facebookEmail;
    private String facebookName;
    private String facebookUserId;
    /**
     * Non-null once a Google sign-in has produced an account; requestToken and saveCredential
     * check it before every other login kind.
     */
    private GoogleSignInAccount googleAccount;
    private GoogleSignInResult signInResult;
    /**
     * Starts true in initialize, so the first tap on imageMostraSenha masks the register password.
     */
    private boolean passwordVisible;

    private String userId;
    private String userName;
    /**
     * True once a registration has started. It makes clearCaches wipe the local caches and makes
     * openNextScreen treat the user as new. registerErrorListener sets it back to false when a
     * social registration request fails.
     */
    private boolean registering;
    /**
     * Lets registerErrorListener tell a failed Google registration apart from a form registration,
     * since that listener does not check googleAccount.
     */
    private boolean googleRegistering;

    /**
     * Request code for the Smart Lock save resolution; onActivityResult sends this code straight
     * to openNextScreen.
     */
    private final int smartLockRequestCode = 13;
    /**
     * Read from the "login" and "type" intent extras. When autoLogin is true, applyStartupMode
     * calls equals on loginType, so the "type" extra must be present.
     */
    private boolean autoLogin;
    private String loginType;
    /**
     * Set once user info is saved; finish uses it to also close welcomeActivity and then clears
     * it.
     */
    private boolean userInfoLoaded;
    /**
     * Copied from requestToken's registerForm argument so that saveCredential reads the e-mail and
     * password from the register fields instead of the login fields.
     */
    private boolean usingRegisterForm;

    /**
     * Fetches remote values with a one-hour cache (3600 seconds), or with no cache when developer
     * mode is on, and activates them only when the fetch succeeds. A failed fetch leaves the
     * defaults or earlier values in force.
     */
    private void fetchRemoteConfig() {
        long cacheExpiration = 3600;

        if (remoteConfig.getInfo().getConfigSettings().isDeveloperModeEnabled()) {
            cacheExpiration = 0;
        }

        remoteConfig.fetch(cacheExpiration)
                .addOnCompleteListener(this, new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(Task<Void> task) {
                        if (task.isSuccessful()) {
                            remoteConfig.activateFetched();
                        }
                    }
                });

    }

    /**
     * Signs in from a stored Smart Lock credential. A credential with no account type holds a
     * password. A Google credential rebuilds the client and signs in silently. A credential of any
     * other account type is not handled here.
     */
    private void handleCredential(Credential credential) {

        String accountType = credential.getAccountType();
        if (accountType == null) {
            // A password that contains the marker "facebook" was saved by saveCredential for a
            // Facebook login. Removing the marker leaves the Facebook user id: "facebook123" gives
            // "123". Any other password is sent to requestToken with the id as an e-mail login.
            if (credential.getPassword().contains("facebook")) {
                facebookLogin = true;
                facebookEmail = credential.getId();
                facebookName = credential.getName();
                facebookUserId = credential.getPassword().replace("facebook", "");
                requestToken(null, null, false);
            } else {
                requestToken(credential.getId(), credential.getPassword(), false);
            }
        } else if (accountType.equals("https://accounts.google.com")) {
            GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                    .setAccountName(credential.getId())
                    .requestEmail()
                    .build();
            // The current client is released from auto-management before a new one is built,
            // because enableAutoManage rejects a second auto-managed client on the same activity
            // under the same id. The new client is tied to the stored account name, so silent
            // sign-in picks that account.
            googleApiClient.stopAutoManage(this);
            googleApiClient = new GoogleApiClient.Builder(this)
                    .enableAutoManage(this, this)
                    .addApi(Auth.GOOGLE_SIGN_IN_API, gso)
                    .build();
            // silentSignIn either completes at once from cached state or later through the
            // callback. Both branches end in requestToken with no username, so getParams falls
            // back to googleAccount. In the callback a null account means silent sign-in failed,
            // and the form is shown again.
            OptionalPendingResult<GoogleSignInResult> opr = Auth.GoogleSignInApi.silentSignIn(googleApiClient);
            if (opr.isDone()) {
                // If the user's cached credentials are valid, the OptionalPendingResult will be "done"
                // and the GoogleSignInResult will be available instantly.
                googleAccount = opr.get().getSignInAccount();
                requestToken(null, null, false);
            } else {
                // If the user has not previously signed in on this device or the sign-in has expired,
                // this asynchronous branch will attempt to sign in the user silently.  Cross-device
                // single sign-on will occur in this branch.
                opr.setResultCallback(new ResultCallback<GoogleSignInResult>() {
                    @Override
                    public void onResult(GoogleSignInResult googleSignInResult) {
                        googleAccount = googleSignInResult.getSignInAccount();
                        if (googleAccount == null) {
                            hideLoading();
                            return;
                        }

                        requestToken(null, null, false);
                    }
                });
            }
        }

    }


    /**
     * Handles the interactive Google sign-in result passed on by onActivityResult. On success it
     * registers the Google user, whose error listener falls back to a plain token request; on
     * failure it only restores the form.
     */
    private void handleSignInResult(GoogleSignInResult result) {
        Log.d("PrimeiraVezAtividade", "handleSignInResult:" + result.isSuccess());
        if (result.isSuccess()) {

            googleAccount = result.getSignInAccount();

            registerGoogleUser();

        } else {
            hideLoading();
        }
    }

    /**
     * Parses the token response: a body {"access_token":"abc"} sets accessToken to "abc", which is
     * then kept in UserSession and in preferences under "token_usuario". accessToken must be set
     * before requestUserInfo, because that request's header reads the field. A body that is not
     * JSON, or that lacks access_token, lands in the catch, which restores the form and shows the
     * exception message.
     */
    private void storeAccessToken(String str) {
        try {

            JSONObject tokenInfo = new JSONObject(str);
            accessToken = tokenInfo.getString("access_token");

            UserSession.accessToken = accessToken;

            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putString("token_usuario", accessToken);
            // commit writes synchronously, so the token is stored before the user info request is
            // queued.
            editor.commit();

            requestUserInfo();

        } catch (Exception e) {
            hideLoading();
            showMessage(layoutGeral, e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * Requires the keys id, userName, assinanteAndroid, diasExpiracao and nome; the JSON getters
     * throw when one is missing or has the wrong type. The catch then sets userId to null, the
     * signal that requestUserInfo's listener checks before it clears caches and saves the
     * credential.
     */
    private void saveUserInfo(String str) {
        try {

            JSONObject userInfo = new JSONObject(str);

            userId = userInfo.getString("id");
            userName = userInfo.getString("userName");

            boolean isPremium = userInfo.getBoolean("assinanteAndroid");
            int expiration = userInfo.getInt("diasExpiracao");

            String nomeUsuario = userInfo.getString("nome");

            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putString("id_usuario", userId);
            editor.putString("email_usuario", userName);
            editor.putBoolean("assinante_android_key", isPremium);
            editor.putInt("dias_expiracao_key", expiration);
            editor.putBoolean("assinante", isPremium);
            editor.putString("nome_usuario", nomeUsuario);


            editor.commit();

            // Carrega as informações de conta depois de salva-las
            requestUserInfo();

            logEvent("primeira");


        } catch (Exception e) {
            userId = null;
            hideLoading();
            showMessage(layoutGeral, e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * Opens the interactive Google account picker. Its result returns to onActivityResult under
     * request code 9001, so both values must stay equal.
     */
    private void startGoogleSignIn() {

        Intent signInIntent = Auth.GoogleSignInApi.getSignInIntent(googleApiClient);
        startActivityForResult(signInIntent, 9001);
    }

    /**
     * Offers the finished login to Smart Lock, picking the source in the same order as
     * requestToken. A Google account is saved under its account type with no password. A Facebook
     * login is saved as its e-mail with the marker password "facebook" plus the user id, the form
     * that handleCredential reads back. Otherwise the register fields are used if the token came
     * from the register form, and the login fields if it did not.
     */
    private void saveCredential() {

        try {

            Credential.Builder builder;

            if (googleAccount != null) {

                builder = new Credential.Builder(googleAccount.getEmail())
                        .setAccountType("https://accounts.google.com").setName(googleAccount.getDisplayName()).setProfilePictureUri(googleAccount.getPhotoUrl());

            } else if (facebookLogin) {

                builder = new Credential.Builder(facebookEmail)
                        .setPassword("facebook" + facebookUserId).setName(facebookName).setProfilePictureUri(Uri.parse(facebookPictureUrl));

            } else if (usingRegisterForm) {

                builder = new Credential.Builder(editEmailCadastro.getText().toString())
                        .setPassword(editSenhaCadastro.getText().toString());

            } else {

                builder = new Credential.Builder(editEmail.getText().toString())
                        .setPassword(editSenha.getText().toString());
            }


            // Every outcome reaches openNextScreen: directly on success or when no resolution
            // exists, and through onActivityResult with smartLockRequestCode once the user answers
            // the resolution dialog. The outer catch covers failures while building or saving, so
            // the screen still moves on.
            Auth.CredentialsApi.save(googleApiClient, builder.build()).setResultCallback(new ResultCallback<Status>() {

                @Override
                public void onResult(Status status) {
                    if (status.isSuccess()) {

                        Log.d("PrimeiraVezAtividade", "SAVE: OK");
                        Toast.makeText(PrimeiraVezAtividade.this, "Credentials saved", Toast.LENGTH_SHORT).show();

                        openNextScreen();

                    } else {
                        if (status.hasResolution()) {

                            try {
                                status.startResolutionForResult(PrimeiraVezAtividade.this, smartLockRequestCode);
                            } catch (IntentSender.SendIntentException e) {
                                Log.e("PrimeiraVezAtividade", "STATUS: Failed to send resolution.", e);
                                openNextScreen();
                            }

                        } else {
                            openNextScreen();
                        }
                    }

                }
            });

        } catch (Exception ex) {
            openNextScreen();
        }

    }

    /**
     * A new registration under a non-zero language goes to EscolherMoedaAtividade. Every other
     * case goes to PrincipalAtividade with the primeiraSincronizacao extra: new users get
     * UserSession.firstSync set, and returning users log the "mostrarOnboarding" event. finish
     * always follows, and it also closes welcomeActivity once user info has loaded.
     */
    private void openNextScreen() {

        if (LanguageHelper.getLanguage() != 0 && registering) {
            startActivity(new Intent(this, EscolherMoedaAtividade.class));
        } else {
            Intent it = new Intent(this, PrincipalAtividade.class);
            it.putExtra("primeiraSincronizacao", true);

            if (registering) {
                UserSession.firstSync = true;
            } else {
                logEvent("mostrarOnboarding");
            }

            startActivity(it);
        }


        finish();
    }

    /**
     * Fetches the account using the bearer token from storeAccessToken. The success listener
     * stores the data and, if that worked, clears caches for new users, marks userInfoLoaded for
     * finish and saves the Smart Lock credential, which leads on to the next screen.
     */
    private void requestUserInfo() {

        // Inicia uma requisição para obter informações sobre a conta
        StringRequest stringRequest = new StringRequest(Request.Method.GET, "https://app.finance-app.example/api/Account/UserInfo",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        requestQueue.stop();

                        saveUserInfo(response);
                        // saveUserInfo nulls userId on any parse failure and has already restored
                        // the form and shown the error, so the flow simply stops here.
                        if (userId == null) {
                            return;
                        }


                        clearCaches();

                        userInfoLoaded = true;


                        saveCredential();

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                hideLoading();
                // A null networkResponse means no HTTP response arrived at all, as with a timeout
                // or no connection, so the offline message is shown. Otherwise the raw response
                // body is shown as the message.
                if (error.networkResponse == null) {
                    showMessage(layoutGeral, R.string.sem_internet);
                    return;
                }
                try {
                    String responseBody = new String(error.networkResponse.data, "utf-8");
                    showMessage(layoutGeral, responseBody);
                }  catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<String, String>();
                // The value is "bearer " followed by the token, e.g. "bearer abc".
                headers.put("authorization", "bearer " + accessToken);
                return headers;
            }
        };

        requestQueue.add(stringRequest);

    }

    /**
     * onCreate calls this after ButterKnife has bound the views and before setListeners and
     * applyStartupMode, so every view field used here is already set.
     */
    @Override
    public void initialize() {
        passwordVisible = true;

        requestQueue = Volley.newRequestQueue(this);
        // 100000 ms timeout, zero retries and a backoff multiplier of 1: a request waits up to 100
        // seconds and is never resent.
        retryPolicy = new DefaultRetryPolicy(100000, 0,
                1f);

        remoteConfig = FirebaseRemoteConfig.getInstance();
        FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder().build();
        remoteConfig.setConfigSettings(configSettings);
        remoteConfig.setDefaults(R.xml.remote_config_defaults);

        fetchRemoteConfig();

        // Objeto de criação do botão do Facebook
        callbackManager = CallbackManager.Factory.create();

        // Obj para configuração do serviço do Google APIs
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestEmail()
                .build();

        // One auto-managed client carries both the Credentials API that saveCredential uses and
        // the Google Sign-In API that startGoogleSignIn uses. Auto-management ties the client's
        // connection to the activity lifecycle.
        googleApiClient = new GoogleApiClient.Builder(this)
                .addConnectionCallbacks(this)
                .enableAutoManage(this, this)
                .addApi(Auth.CREDENTIALS_API)
                .addApi(Auth.GOOGLE_SIGN_IN_API, gso)
                .build();

        // Parametros definidos para efetuar login automatico
        Bundle extras = getIntent().getExtras();
        // With no extras, autoLogin stays false and loginType stays null, which keeps
        // applyStartupMode on the manual form.
        if (extras != null) {
            autoLogin = extras.getBoolean("login");
            loginType = extras.getString("type");
        }


        if (loginFormVisible) {
            showLoginTab();
        } else {
            showRegisterTab();
        }

        // Hints da smartlock
        final Credential savedCredential = getIntent().getParcelableExtra("com.mycompany.myapp.SIGNIN_HINTS");
        // A Smart Lock hint prefills the e-mail, and on the register tab the name as well. Focus
        // is requested 250 ms later: on the login tab it goes to the password. On the register tab
        // it goes to the password when the hint carried a name, and to the name field when it did
        // not.
        if (savedCredential != null) {

            Handler mHandler = new Handler();

            if (loginFormVisible) {

                editEmail.setText(savedCredential.getId());

                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        editSenha.requestFocus();
                    }
                }, 250);

            } else {
                editEmailCadastro.setText(savedCredential.getId());
                editNomeCadastro.setText(savedCredential.getName());

                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (savedCredential.getName() != null) {
                            editSenhaCadastro.requestFocus();
                        } else {
                            editNomeCadastro.requestFocus();
                        }
                    }
                }, 250);
            }

        }

        progress.getIndeterminateDrawable().setColorFilter(0xFFFFFFFF,    android.graphics.PorterDuff.Mode.MULTIPLY);

        imageMostraSenha.setColorFilter(ContextCompat.getColor(this, R.color.grey_600));

        // Both panels start hidden, and applyStartupMode shows one of them after its delay, so
        // neither appears until that decision is made.
        layoutLoading.setVisibility(View.GONE);
        layoutForm.setVisibility(View.GONE);

        // The email permission is what lets the Graph request in setListeners read the user's
        // e-mail.
        authButton.setReadPermissions(Arrays.asList("public_profile", "email", "user_friends"));

        watchKeyboardLayout();


        // isLollipopOrAbove limits status bar colouring to newer devices. Any exception here is
        // only printed and does not stop initialization.
        try {
            if (isLollipopOrAbove()) {
                Window window = getWindow();
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                window.setStatusBarColor(getResources().getColor(R.color.azul800));
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * These three callbacks are required by the interfaces the activity implements, and all three
     * do nothing.
     */
    @Override
    public void onConnectionSuspended(int i) {
    }

    @Override
    public void onConnected(Bundle bundle) {
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
    }

    /**
     *
     * Exibe a tela de loading.
     * Essa tela é utilizada enquanto a autenticação está sendo efetuada.
     *
     */
    public void showLoading(String loadingText) {

        // Exibe o loading do login
        if (layoutLoading.getVisibility() == View.GONE) {

            // The panel switch and keyboard dismissal only happen while the loading panel is
            // hidden. Calling showLoading again during loading, as requestToken does after
            // register, only replaces the text.
            layoutForm.setVisibility(View.GONE);
            layoutLoading.setVisibility(View.VISIBLE);

            // Esconde o teclado
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(editEmail.getWindowToken(), 0);

        }

        textLoading.setText(loadingText);
    }

    // Enviando requisição para obter o token do servidor.
    protected void requestToken(final String username, final String password, final boolean registerForm) {

        // Cria um loading
        showLoading(getString(R.string.validando_usuario));

        // Cria uma requisição para obter o token
        StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://app.finance-app.example/Token",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        // registerForm is recorded only once a token has arrived, so
                        // saveCredential knows whether the register fields supplied the password.
                        // The primeira_vez event is logged only for logins that did not come
                        // straight from a registration.
                        usingRegisterForm = registerForm;

                        storeAccessToken(response);
                        if (!registerForm) {
                            logEvent("primeira_vez");
                        }
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                hideLoading();

                // No response means offline. Any HTTP error logs the body through the
                // application's logError and shows the incorrect-user message without showing the
                // body.
                if (error.networkResponse == null) {
                    showMessage(layoutGeral, R.string.sem_internet);
                    return;
                }
                try {
                    String responseBody = new String(error.networkResponse.data, "utf-8");

                    ((LanvatoApp) context.getApplicationContext()).logError("Login Error", responseBody, responseBody);


                    showMessage(layoutGeral, R.string.usario_incorreto);
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }  catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                // Credentials are chosen in priority order. A Google account sends its e-mail with
                // scope "google_" plus its id, so id 42 gives "google_42". A form login sends the
                // username and password arguments. A Facebook login sends its e-mail with the
                // Facebook user id as scope. The two social kinds send no password and ignore both
                // arguments.
                if (googleAccount != null) {
                    params.put("grant_type", "password");
                    params.put("username", googleAccount.getEmail());
                    params.put("scope", "google_" + googleAccount.getId());
                } else if (!facebookLogin) {
                    params.put("grant_type", "password");
                    params.put("username", username);
                    params.put("password", password);
                } else {
                    params.put("grant_type", "password");
                    params.put("username", facebookEmail);
                    params.put("scope", facebookUserId);
                }

                return params;
            }
        };

        // Configurando a mesma politica de retentativa
        stringRequest.setRetryPolicy(retryPolicy);
        requestQueue.add(stringRequest);
    }

    // Listeners das views
    public void setListeners() {

        // Must run after initialize, because the Facebook callback is registered on the
        // callbackManager created there.
        buttonLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                loginWithEmail();
            }
        });


        textEsqueceu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Language code 0 opens one password-recovery page, and every other code opens the
                // other.
                if (LanguageHelper.getLanguage() != 0) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://web.finance-app-intl.example/Account/ForgotPassword"));
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://web.finance-app.example/Account/ForgotPassword"));
                    startActivity(intent);
                }
            }
        });

        textEntrar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showLoginTab();
            }
        });

        textCadastrar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showRegisterTab();
            }
        });

        textTermo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.finance-app.example/termosdeuso"));
                    startActivity(intent);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });

        imageMostraSenha.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Toggles only the register password between masked and plain text and swaps the
                // eye icon to match; the login password is not affected.
                if (passwordVisible) {
                    editSenhaCadastro.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    passwordVisible = false;
                    imageMostraSenha.setImageResource(R.drawable.ic_eye_off_white_24dp);
                } else {
                    editSenhaCadastro.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    passwordVisible = true;
                    imageMostraSenha.setImageResource(R.drawable.ic_eye_white_24dp);
                }
            }
        });

        buttonCadastrar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                register();
            }
        });

        // A Facebook login first reads id, name and e-mail through a Graph "me" request, then goes
        // through register() with facebookLogin set, which skips the form checks. If that
        // registration request fails, the register error listener falls back to a token request.
        authButton.registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                final AccessToken accessToken = loginResult.getAccessToken();

                GraphRequest request = GraphRequest.newMeRequest(
                        loginResult.getAccessToken(),
                        new GraphRequest.GraphJSONObjectCallback() {
                            @Override
                            public void onCompleted(JSONObject object, GraphResponse response) {
                                try {

                                    Log.v("LoginActivity", response.toString());

                                    facebookLogin = true;
                                    facebookUserId = accessToken.getUserId();
                                    // The picture URL is built from the user id and is only used
                                    // when saveCredential stores the Smart Lock entry.
                                    facebookPictureUrl = "https://graph.facebook.com/" + accessToken.getUserId() + "/picture?type=large";

                                    // getString throws when the response has no e-mail or name,
                                    // and the catch below ignores the exception, so register()
                                    // runs only when both are present.
                                    facebookEmail = object.getString("email");
                                    facebookName = object.getString("name");

                                    register();

                                } catch (Exception ex) {

                                }
                            }
                        });
                Bundle parameters = new Bundle();
                parameters.putString("fields", "id,name,email");
                request.setParameters(parameters);
                request.executeAsync();
            }

            @Override
            public void onCancel() {
            }

            @Override
            public void onError(FacebookException e) {
                e.printStackTrace();
            }
        });


        // imageHeader works as a close control for the screen.
        imageHeader.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     *
     * Cria um novo registro na api.
     *
     */
    protected void register() {

        // Set before the connectivity check, so it stays true even when the device is offline and
        // nothing is sent.
        registering = true;

        if (!new ConnectionChecker(this).isConnected()) {
            showMessage(layoutGeral, R.string.sem_internet);
        } else {

            if ((facebookLogin || editNomeCadastro != null && editNomeCadastro.getText() != null && editNomeCadastro.getText().toString() != null && !editNomeCadastro.getText().toString().trim().equals("")) &&
                    (facebookLogin || editEmailCadastro != null && editEmailCadastro.getText() != null && editEmailCadastro.getText().toString() != null && !editEmailCadastro.getText().toString().trim().equals("")) &&
                    (facebookLogin || editSenhaCadastro != null && editSenhaCadastro.getText() != null && editSenhaCadastro.getText().toString() != null)) {

                showLoading(getString(R.string.carregando));

                // Inicia uma requisição para cadastrar o usuario
                StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://app.finance-app.example/api/Account/Register",
                        new Response.Listener<String>() {
                            @Override
                            public void onResponse(String response) {
                                // For a form registration the typed e-mail and password request a
                                // token with registerForm true. A Facebook registration passes the
                                // same values, but requestToken's getParams ignores them in favour
                                // of the Facebook data.
                                requestToken(editEmailCadastro.getText().toString(), editSenhaCadastro.getText().toString(), true);
                            }
                        }, registerErrorListener) {
                    @Override
                    protected Map<String, String> getParams() {
                        Map<String, String> params = new HashMap<String, String>();
                        // Form and Facebook sign-ups send different identity fields and different
                        // origemCadastro values. Both send the remote config trial value under
                        // periodoTestes.
                        if (!facebookLogin) {
                            params.put("userName", editEmailCadastro.getText().toString());
                            params.put("password", editSenhaCadastro.getText().toString());
                            params.put("confirmPassword", editSenhaCadastro.getText().toString());
                            params.put("nome", editNomeCadastro.getText().toString());
                            params.put("origemCadastro","1");
                            params.put("periodoTestes", String.valueOf(remoteConfig.getLong("periodo_teste")));
                        } else {
                            params.put("userName", facebookEmail);
                            params.put("nome", facebookName);
                            params.put("facebookId", facebookUserId);
                            params.put("origemCadastro", "5");
                            params.put("periodoTestes", String.valueOf(remoteConfig.getLong("periodo_teste")));
                        }

                        // UserSession.cadastroTimestamp is formatted in the device's default time
                        // zone, with no zone suffix.
                        params.put("dataCadastroMobile", new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").format(new Date(UserSession.cadastroTimestamp)));

                        // idioma joins the locale language and country with a dash, so "pt" and
                        // "BR" give "pt-BR"; an empty country leaves a trailing dash, as in "pt-".
                        params.put("idioma", (getResources().getConfiguration().locale.getLanguage()) + "-" + getResources().getConfiguration().locale.getCountry());
                        params.put("imei", "0");

                        return params;
                    }
                };

                // Configurando a mesma politica de retentativa
                stringRequest.setRetryPolicy(retryPolicy);
                requestQueue.add(stringRequest);


            } else {
                showMessage(layoutGeral, R.string.todos_campos_requerido);
            }
        }

    }

    @Override
    protected int getLayoutId() {
        // This layout must contain every id that the view injector looks up, or injection fails.
        return R.layout.novo_login_clean;
    }

    /**
     * Creates the account for a signed-in Google user; googleAccount must be non-null, and
     * handleSignInResult sets it before calling. Both flags are set before the connectivity check.
     * googleRegistering lets registerErrorListener fall back to a token request. On success
     * requestToken runs with registerForm true and no username, so getParams sends the Google
     * e-mail and scope.
     */
    protected void registerGoogleUser() {

        registering = true;
        googleRegistering = true;

        if (!new ConnectionChecker(this).isConnected()) {
            showMessage(layoutGeral, R.string.sem_internet);
        } else {

            showLoading(getString(R.string.carregando));

            // Inicia uma requisição para cadastrar o usuario
            StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://app.finance-app.example/api/Account/RegisterGoogle",
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {

                            requestToken(null, null, true);
                        }
                    }, registerErrorListener) {
                @Override
                protected Map<String, String> getParams() {
                    Map<String, String> params = new HashMap<String, String>();


                    params.put("userName", googleAccount.getEmail());
                    params.put("nome", googleAccount.getDisplayName());
                    params.put("origemCadastro", "35");
                    params.put("googleId", googleAccount.getId());

                    // The photo is optional and is left out when the account has none.
                    if (googleAccount.getPhotoUrl() != null) {
                        params.put("googleFoto", googleAccount.getPhotoUrl().toString());
                    }


                    params.put("dataCadastroMobile", new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").format(new Date(UserSession.cadastroTimestamp)));

                    params.put("idioma", (getResources().getConfiguration().locale.getLanguage()) + "-" + getResources().getConfiguration().locale.getCountry());
                    params.put("imei", "0");
                    params.put("periodoTestes", String.valueOf(remoteConfig.getLong("periodo_teste")));

                    return params;
                }
            };

            // Configurando a mesma politica de retentativa
            stringRequest.setRetryPolicy(retryPolicy);
            requestQueue.add(stringRequest);
        }

    }

    /**
     * For Facebook and Google sign-ups a registration error is not shown. registering is cleared,
     * so the user counts as returning, and a token is requested with the social identity. For form
     * sign-ups the body's message field is shown; when the language is 1 or 2, two known server
     * messages are translated. Any other language value shows nothing.
     */
    Response.ErrorListener registerErrorListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            if (facebookLogin) {
                registering = false;
                requestToken(null, null, false);

                logEvent("primeira_vez");
            } else if (googleRegistering) {
                registering = false;
                requestToken(null, null, false);

                logEvent("primeira_vez");
            } else {
                hideLoading();
                try {
                    // A missing response, or a body without a message field, ends in the catch,
                    // which only prints the trace; hideLoading has already restored the form.
                    String responseBody = new String(error.networkResponse.data, "utf-8");
                    JSONObject jsonObject = new JSONObject(responseBody);
                    String message = jsonObject.getString("message");

                    ((LanvatoApp) context.getApplicationContext()).logError("Login Error", message, responseBody);

                    if
                    (message != null) {
                        if (LanguageHelper.getLanguage() == 0) {
                            showMessage(layoutGeral, message);
                        } else if (LanguageHelper.getLanguage() == 1) {
                            if (message.equals("E-mail já cadastrado no sistema.")) {
                                showMessage(layoutGeral, "This email is already in use.");
                            } else if (message.equals("Erro ao realizar ao cadastrar usuário.")) {
                                showMessage(layoutGeral, "Error performing the registering user.");
                            } else {
                                showMessage(layoutGeral, message);
                            }
                        } else if (LanguageHelper.getLanguage() == 2) {
                            if (message.equals("E-mail já cadastrado no sistema.")) {
                                showMessage(layoutGeral, "Correo electrónico ya ha sido utilizado.");
                            } else if (message.equals("Erro ao realizar ao cadastrar usuário.")) {
                                showMessage(layoutGeral, "Error al realizar el registro de usuario.");
                            } else {
                                showMessage(layoutGeral, message);
                            }
                        }
                    }
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    };

    /**
     *
     * Faz o login do usuário.
     * Essa tela apenas funciona quando o serviço configurado para reconhecer
     * e-mail e login não for o Facebook ou Google.
     *
     */
    protected void loginWithEmail() {

        // Both fields must be non-blank after trimming, so a password of three spaces fails with
        // email_senha_obrigatorios, yet the untrimmed text is what gets sent. This path does not
        // go through requestToken, and its errors go to loginErrorListener.
        if (!new ConnectionChecker(this).isConnected()) {
            showMessage(layoutGeral, R.string.sem_internet);
        } else if (editEmail != null && editEmail.getText() != null && editEmail.getText().toString() != null && !editEmail.getText().toString().trim().equals("")
                && editSenha != null && editSenha.getText() != null && editSenha.getText().toString() != null && !editSenha.getText().toString().trim().equals("")){

            showLoading(getString(R.string.validando_usuario));

            // Inicia uma requisição para efetuar o login do usuario
            StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://app.finance-app.example/Token",
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            storeAccessToken(response);
                            logEvent("primeira_vez");
                        }
                    }, loginErrorListener) {
                @Override
                protected Map<String, String> getParams() {
                    Map<String, String> params = new HashMap<String, String>();

                    params.put("grant_type", "password");
                    params.put("username", editEmail.getText().toString());
                    params.put("password", editSenha.getText().toString());

                    return params;
                }
            };

            // Configurando a mesma politica de retentativa
            stringRequest.setRetryPolicy(retryPolicy);
            requestQueue.add(stringRequest);

        } else {
            showMessage(layoutGeral, R.string.email_senha_obrigatorios);
        }
    }

    /**
     * Also closes welcomeActivity, but only after a login has loaded user info. Clearing
     * userInfoLoaded first means a second finish call does not repeat it.
     */
    @Override
    public void finish() {
        super.finish();

        if (welcomeActivity != null && userInfoLoaded) {
            userInfoLoaded = false;
            welcomeActivity.finish();
        }

    }

    /**
     * Restores the form. With no HTTP response it shows the offline message. A response body is
     * logged through logError together with the error text, and the user sees the incorrect-user
     * message.
     */
    Response.ErrorListener loginErrorListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            hideLoading();

            if (error.networkResponse == null) {
                showMessage(layoutGeral, R.string.sem_internet);
                return;
            }
            try {
                String responseBody = new String(error.networkResponse.data, "utf-8");

                if (responseBody != null) {
                    ((LanvatoApp) context.getApplicationContext()).logError("Login Error", error + "", responseBody);
                    showMessage(layoutGeral, R.string.usario_incorreto);

                } else {
                    showMessage(layoutGeral, responseBody);
                    Log.d("Login services:", error.toString());
                }

            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Wipes the account, category and investment caches only for a new registration, so a
     * returning user keeps local data. The social fallback in registerErrorListener clears
     * registering, so those logins keep their data too.
     */
    public void clearCaches() {

        if (registering) {
            AccountCache.getInstance(this).clear();
            CategoryRepositoryFactory.getInstance(this).clear();
            InvestmentCache.getInstance(this).clear();
        }
    }

    // Ajusta a tela quando o teclado exibe, para que os campos não fique protegidos
    public void watchKeyboardLayout() {
        // Runs on every global layout of the content view. While isKeyboardVisible reports the
        // keyboard, layoutLogo is hidden at once; otherwise it is shown again after 300 ms. Both
        // tabs follow the same rule, and both check the root view through editNomeCadastro.
        final View activityRootView = getWindow().getDecorView().findViewById(android.R.id.content);

        activityRootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {

                if (layoutLogin.getVisibility() == View.GONE) {
                    if (isKeyboardVisible(editNomeCadastro.getRootView())) {
                        layoutLogo.setVisibility(View.GONE);
                    } else {

                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                layoutLogo.setVisibility(View.VISIBLE);
                            }
                        }, 300);
                    }
                } else {


                    if (isKeyboardVisible(editNomeCadastro.getRootView())) {
                        layoutLogo.setVisibility(View.GONE);
                    } else {

                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                layoutLogo.setVisibility(View.VISIBLE);
                            }
                        }, 300);
                    }


                }
            }
        });
    }

    /**
     * Shows the login panel and hides both register panels, including the footer. textEntrar is
     * highlighted in bold white, textCadastrar is dimmed, and editEmail gets focus after 150 ms.
     */
    public void showLoginTab() {
        layoutLogin.setVisibility(View.VISIBLE);
        layoutCadastro.setVisibility(View.GONE);
        layoutRodape.setVisibility(View.GONE);

        textEntrar.setTextColor(ContextCompat.getColor(this, R.color.branco));
        textEntrar.setTypeface(textEntrar.getTypeface(), Typeface.BOLD);

        textCadastrar.setTextColor(ContextCompat.getColor(this, R.color.white_54));
        textCadastrar.setTypeface(Typeface.create(textCadastrar.getTypeface(), Typeface.NORMAL));


        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                editEmail.requestFocus();
            }
        }, 150);
    }

    /**
     * Mirrors showLoginTab: only the register tab shows the footer, and focus goes to the name
     * field after 150 ms.
     */
    public void showRegisterTab() {
        layoutCadastro.setVisibility(View.VISIBLE);
        layoutRodape.setVisibility(View.VISIBLE);
        layoutLogin.setVisibility(View.GONE);

        textCadastrar.setTextColor(ContextCompat.getColor(this, R.color.branco));
        textCadastrar.setTypeface(textCadastrar.getTypeface(), Typeface.BOLD);

        textEntrar.setTextColor(ContextCompat.getColor(this, R.color.white_54));
        textEntrar.setTypeface(Typeface.create(textEntrar.getTypeface(), Typeface.NORMAL));

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                editNomeCadastro.requestFocus();
            }
        }, 150);
    }

    /**
     * After 250 ms it either runs the automatic login named by the type extra or reveals the form.
     * "google" opens the account picker, "facebook" clicks the Facebook button, and "smartlock"
     * signs in with welcomeActivity's credential. Any other type leaves the loading panel up with
     * no request started.
     */
    @Override
    public void applyStartupMode() {

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {


                if (autoLogin) {
                    layoutLoading.setVisibility(View.VISIBLE);
                    layoutForm.setVisibility(View.GONE);

                    if (loginType.equals("google")) {
                        startGoogleSignIn();
                    } else if (loginType.equals("facebook")) {
                        authButton.performClick();
                    } else if (loginType.equals("smartlock")) {

                        handleCredential(welcomeActivity.getCredential());

                    }
                } else {
                    layoutLoading.setVisibility(View.GONE);
                    layoutForm.setVisibility(View.VISIBLE);
                }

            }
        }, 250);
    }

    /**
     * Called by the failure paths to give the form back so the user can retry.
     */
    public void hideLoading() {
        layoutForm.setVisibility(View.VISIBLE);
        layoutLoading.setVisibility(View.GONE);
    }

    /**
     * Every result goes to callbackManager first so the Facebook button can complete. Code 9001 is
     * the Google picker. smartLockRequestCode is the Smart Lock save resolution, which moves on
     * whatever the user chose. Any other code, Facebook's included, restores the form. Exceptions
     * are reported to Firebase Crash and do not propagate.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {

        try {
            super.onActivityResult(requestCode, resultCode, intent);

            callbackManager.onActivityResult(requestCode, resultCode, intent);

            if (requestCode == 9001) {
                if (resultCode == RESULT_OK) {
                    signInResult = Auth.GoogleSignInApi.getSignInResultFromIntent(intent);
                    handleSignInResult(signInResult);
                } else {
                    hideLoading();
                }
            } else if (requestCode == smartLockRequestCode) {
                openNextScreen();
            } else {
                hideLoading();
            }

        } catch (Exception ex) {
            FirebaseCrash.report(ex);

        }
    }

    /**
     * Order matters here. Views are bound before initialize uses them. initialize creates
     * callbackManager before setListeners registers the Facebook callback. applyStartupMode runs
     * last, after initialize has read the intent extras.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.inject(this);

        SessionTracker.track(this);

        initialize();
        setListeners();
        applyStartupMode();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Back calls handleBackKey and finishes the activity, then still passes the event on to the
     * superclass.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            handleBackKey();
            finish();
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Closes the screen whenever UserSession already holds an active user.
     */
    @Override
    protected void onResume() {
        super.onResume();

        // Se o usuario entrar, fecha a tela
        if (UserSession.activeUser != null) {
            finish();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    /**
     * Resetting the static flag means the next instance opens on the register tab unless
     * loginFormVisible is set to true again before it starts.
     */
    @Override
    protected void onStop() {
        super.onStop();
        loginFormVisible = false;
    }
}
