/*
 * Opens a welcome screen that first tries to sign the user in with a credential saved on the
 * device, and falls back to the welcome layout when that is not possible. onCreate shows a
 * progress view and asks the Credentials API for a password, Google or Facebook credential.
 * handleCredential then picks one of three paths: password sign-in, silent Google sign-in, or a
 * Facebook login whose result comes back through callbackManager to the callback registered in
 * init. Each path builds an AuthDTOBody for FirebaseAuthManager. On success the session is saved,
 * "signup" or "login" is stored and MainActivity is opened; cancels, errors and missing
 * credentials return to the welcome layout.
 */
package br.com.lanvato.onboarding.gympass

import android.content.Intent
import android.content.IntentSender
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import app.backup.FirebaseAuthManager
import br.com.galdator.controller.R
import br.com.lanvato.design_system.LanvatoProgressView
import br.com.lanvato.dto.AuthDTOBody
import br.com.lanvato.dto.AuthDTOResponse
import br.com.lanvato.onboarding.goal.OnboardingGoalActivity
import br.com.lanvato.onboarding.signin.OnboardingSignInActivity
import br.com.lanvato.views.activities.BaseDetailActivity
import br.com.lanvato.views.activities.MainActivity
import app.callback.ResponseCallback
import com.facebook.AccessToken
import com.facebook.CallbackManager
import com.facebook.FacebookCallback
import com.facebook.FacebookException
import com.facebook.GraphRequest
import com.facebook.GraphResponse
import com.facebook.login.LoginManager
import com.facebook.login.LoginResult
import com.google.android.gms.auth.api.credentials.Credential
import com.google.android.gms.auth.api.credentials.CredentialRequest
import com.google.android.gms.auth.api.credentials.CredentialRequestResponse
import com.google.android.gms.auth.api.credentials.Credentials
import com.google.android.gms.auth.api.credentials.CredentialsOptions
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.google.android.gms.common.api.ResolvableApiException
import com.google.android.material.button.MaterialButton
import com.google.firebase.auth.FacebookAuthProvider
import com.google.firebase.auth.GoogleAuthProvider
import app.extensions.hide
import app.extensions.logEvent
import app.extensions.show
import app.extensions.showToast
import app.onboarding.OnboardingConfig
import org.json.JSONObject
import org.koin.android.ext.android.getKoin
import org.koin.core.qualifier.named
import app.domain2.SignInProvider
import app.res.ViewIds
import app.settings.AppSettings

class GympassOnboardingActivity : BaseDetailActivity() {

    /**
     * Created on first use. init registers this instance for the Facebook callback and
     * onActivityResult feeds results to it, so both must use the same instance.
     */
    private val callbackManager: CallbackManager by lazy { CallbackManager.Factory.create() }
    private val loginManager: LoginManager by lazy { LoginManager.getInstance() }
    /**
     * Resolved from Koin by qualifier only when handleCredential first reads it, where it becomes
     * the server client id for the Google ID token; there is no locking.
     */
    private val googleClientId: String by lazy(LazyThreadSafetyMode.NONE) {
        getKoin().get<String>(named("DefaultGoogleClientId"))
    }

    override fun getLayoutResource(): Int = R.layout.activity_gympass_onboarding

    private fun goToMain() {
        val intent = Intent(this, MainActivity::class.java)
        // Clearing the top and starting a new task, then finishing, leaves this screen off the
        // back stack once login succeeds.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK)
        startActivity(intent)
        finish()
    }

    private fun startOnboarding(v: View) {
        // Resets the saved goal to -1 before the goal flow opens; this screen stays open, so Back
        // returns here.
        OnboardingConfig.saveGoalId(this, -1)
        logEvent("ONBOARDING_CLICOU_COMECAR")
        val intent = Intent(this, OnboardingGoalActivity::class.java)
        startActivity(intent)
    }

    private fun openSignIn(v: View) {
        // Resets the goal to -1, as startOnboarding does, before opening the manual sign-in
        // screen.
        OnboardingConfig.saveGoalId(this, -1)
        logEvent("ONBOARDING_CLICOU_LOGAR")
        val intent = Intent(this, OnboardingSignInActivity::class.java)
        startActivity(intent)
    }

    private fun showProgress() {
        // Progress and welcome content are shown one at a time; showWelcome reverses this.
        findViewById<LanvatoProgressView>(ViewIds.contentProgress).show()
        findViewById<LinearLayout>(ViewIds.contentWelcome).hide()
    }

    private fun showWelcome() {
        findViewById<LanvatoProgressView>(ViewIds.contentProgress).hide()
        findViewById<LinearLayout>(ViewIds.contentWelcome).show()
    }

    private fun handleCredentialError(exception: Exception) {
        // Also handles failures of the silent Google sign-in. A ResolvableApiException needs the
        // user's input, so its resolution screen opens. If that screen cannot be sent, or the
        // error is of any other kind, the welcome layout is shown.
        when (exception) {
            is ResolvableApiException -> {
                // The resolution result comes back in onActivityResult with request code 1001
                try {
                    exception.startResolutionForResult(this, 1001)
                } catch (e: IntentSender.SendIntentException) {
                    showWelcome()
                }
            }
            else -> showWelcome()
        }
    }

    private fun handleCredentialResponse(response: CredentialRequestResponse) {
        val credential = response.credential
        // A response without a credential means nothing can be used, so the user gets the welcome
        // buttons.
        if (credential != null) {
            handleCredential(credential)
        } else {
            showWelcome()
        }
    }

    private fun handleCredential(credential: Credential) {
        // An empty or null account type marks a password credential; the two URLs match the
        // account types asked for in onCreate.
        when (credential.getAccountType()) {
            null, "" -> signInWithPassword(credential)
            "https://accounts.google.com" -> {
                // The account name is the saved credential id, and the ID token is requested for
                // googleClientId because signInWithGoogle passes account.idToken to
                // GoogleAuthProvider.
                val options = GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                    .setAccountName(credential.getId())
                    .requestIdToken(googleClientId)
                    .requestEmail()
                    .build()
                GoogleSignIn.getClient(this, options)
                    .silentSignIn()
                    .addOnSuccessListener { signInWithGoogle(it) }
                    .addOnFailureListener { handleCredentialError(it) }
            }
            "https://www.facebook.com" -> {
                val token = AccessToken.getCurrentAccessToken()
                // A valid current token is logged out first, so logInWithReadPermissions runs a
                // fresh login; its result reaches the FacebookCallback registered in init.
                if (token != null && !token.isExpired) {
                    loginManager.logOut()
                }
                loginManager.logInWithReadPermissions(this, arrayListOf("email", "public_profile"))
            }
            else -> showWelcome()
        }
    }

    private fun trackLogin(response: AuthDTOResponse, provider: SignInProvider) {
        // Persists the server response together with the provider that produced it.
        OnboardingConfig.saveSession(this, response, provider)
    }

    private fun signInWithFacebook(username: String?, name: String?, token: AccessToken) {
        val credential = FacebookAuthProvider.getCredential(token.token)
        val body = AuthDTOBody().apply {
            this.username = username
            this.nome = name
            this.provider = SignInProvider.FACEBOOK.label
            // The Facebook user id serves both as the external id and in the picture URL below.
            this.externalid = token.userId
            // Uses the same token.userId value as externalid.
            externalfoto = "https://graph.facebook.com/${token.userId}/picture?type=large"
            conviteCodigo = defaultPreferences.getString("invite_code_key", null)
            // The signup origin depends only on whether an invite code is stored. With no
            // "invite_code_key" preference it is FACEBOOK.id; with one it is FACEBOOK_INVITE.id.
            if (conviteCodigo == null) {
                origemcadastro = SignInProvider.FACEBOOK.id
            } else {
                origemcadastro = SignInProvider.FACEBOOK_INVITE.id
            }
            this.idioma = AppSettings.getLocaleTag()
        }
        submitAuth(body, credential, SignInProvider.FACEBOOK)
    }

    private fun signInWithGoogle(account: GoogleSignInAccount) {
        val authCredential = GoogleAuthProvider.getCredential(account.idToken, null)
        val body = AuthDTOBody().apply {
            username = account.getEmail()
            externalid = account.getId()
            provider = SignInProvider.GOOGLE.label
            conviteCodigo = defaultPreferences.getString("invite_code_key", null)
            nome = if (account.getDisplayName() == null || account.getDisplayName().isNullOrEmpty()) {
                account.getEmail()
            } else {
                account.getDisplayName()
            }
            if (conviteCodigo == null) {
                origemcadastro = SignInProvider.GOOGLE.id
            } else {
                origemcadastro = SignInProvider.GOOGLE_INVITE.id
            }
            // externalfoto is set only when Google returns a photo URL.
            account.photoUrl?.let { externalfoto = it.toString() }
            this.idioma = AppSettings.getLocaleTag()
        }
        submitAuth(body, authCredential, SignInProvider.GOOGLE)
    }

    private fun submitAuth(body: AuthDTOBody, credential: com.google.firebase.auth.AuthCredential, provider: SignInProvider) {
        // Events carry the provider label, or "email/password" when the label is empty.
        logEvent("SMARTLOCK_TENTOU") { putString("provider", provider.label.ifEmpty { "email/password" }) }
        FirebaseAuthManager.signInWithCredential(this, body, credential, object : ResponseCallback<AuthDTOResponse> {
            override fun onSuccess(response: AuthDTOResponse?) {
                // A success with no body is treated as a failure and shows the default error
                // toast.
                if (response == null) {
                    showWelcome()
                    this@GympassOnboardingActivity.showToast(R.string.erro_default)
                    return
                }
                trackLogin(response, provider)
                logEvent("SMARTLOCK_ENTROU") { putString("provider", provider.label.ifEmpty { "email/password" }) }
                // Stores whether the server created a new account ("signup") or found an existing
                // one ("login").
                if (response.isNewUser) {
                    appPreferences.edit().putString("gympass_login_method", "signup").apply()
                } else {
                    appPreferences.edit().putString("gympass_login_method", "login").apply()
                }
                goToMain()
            }

            override fun onError(messageId: Int?) {
                logEvent("SMARTLOCK_FALHOU") { putString("provider", provider.label.ifEmpty { "email/password" }) }
                showWelcome()
                // A null message id returns to the welcome layout without a toast.
                messageId?.let { this@GympassOnboardingActivity.showToast(it) }
            }
        })
    }

    private fun signInWithPassword(credential: Credential) {
        // The body carries only the saved id and password; unlike the social paths, it has no
        // provider, name or invite code.
        val body = AuthDTOBody().apply {
            username = credential.getId()
            password = credential.getPassword()
        }
        logEvent("SMARTLOCK_TENTOU") { putString("provider", "email/password") }
        FirebaseAuthManager.signInWithUsername(this, body, object : ResponseCallback<AuthDTOResponse> {
            override fun onSuccess(response: AuthDTOResponse?) {
                if (response == null) {
                    showWelcome()
                    this@GympassOnboardingActivity.showToast(R.string.erro_default)
                    return
                }
                // Password sessions are saved under SignInProvider.DEVICE, and their events use
                // the fixed "email/password" label.
                trackLogin(response, SignInProvider.DEVICE)
                logEvent("SMARTLOCK_ENTROU") { putString("provider", "email/password") }
                if (response.isNewUser) {
                    appPreferences.edit().putString("gympass_login_method", "signup").apply()
                } else {
                    appPreferences.edit().putString("gympass_login_method", "login").apply()
                }
                goToMain()
            }

            override fun onError(messageId: Int?) {
                logEvent("SMARTLOCK_FALHOU") { putString("provider", "email/password") }
                showWelcome()
                messageId?.let { this@GympassOnboardingActivity.showToast(it) }
            }
        })
    }

    /**
     * Runs from onCreate.
     */
    override fun init() {
        super.init()
        // Must be registered before Facebook results arrive; onActivityResult passes them through
        // callbackManager to this object.
        loginManager.registerCallback(callbackManager, object : FacebookCallback<LoginResult> {
            override fun onSuccess(loginResult: LoginResult) {
                // JSONObject.getString throws when a field is absent, for example a profile
                // without an email; the catch then logs a failure and shows the welcome layout. A
                // null json instead passes null username and name.
                val request = GraphRequest.newMeRequest(loginResult.accessToken) { json: JSONObject?, _: GraphResponse? ->
                    try {
                        signInWithFacebook(json?.getString("email"), json?.getString("name"), loginResult.accessToken)
                    } catch (e: Exception) {
                        logEvent("SMARTLOCK_FALHOU") { putString("provider", SignInProvider.FACEBOOK.label) }
                        showWelcome()
                    }
                }
                val parameters = Bundle()
                // Limits the Graph "me" request to id, name and email, the fields read above.
                parameters.putString("fields", "id,name,email")
                request.parameters = parameters
                // Runs in the background; the lambda above continues the sign-in once the Graph
                // response arrives.
                request.executeAsync()
            }

            override fun onCancel() {
                showWelcome()
                logEvent("SMARTLOCK_CANCELOU") { putString("provider", SignInProvider.FACEBOOK.label) }
            }

            override fun onError(exception: FacebookException) {
                showWelcome()
                logEvent("SMARTLOCK_FALHOU") { putString("provider", SignInProvider.FACEBOOK.label) }
            }
        })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // callbackManager returns true when the result belongs to the Facebook login, and then
        // nothing else is handled here.
        if (callbackManager.onActivityResult(requestCode, resultCode, data)) {
            return
        }
        // 1001 must match the code passed to startResolutionForResult. Other unhandled request
        // codes, a non-OK result or a missing credential all end in showWelcome().
        if (requestCode == 1001) {
            if (resultCode == RESULT_OK) {
                // Reads the credential the user chose on the resolution screen and sends it back
                // through handleCredential.
                val credential = data?.getParcelableExtra<Credential>("com.google.android.gms.credentials.Credential")
                if (credential != null) {
                    handleCredential(credential)
                    return
                }
            }
        }
        showWelcome()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Both buttons belong to the welcome layout, which stays hidden until an automatic sign-in
        // path gives up.
        findViewById<MaterialButton>(ViewIds.startButton).setOnClickListener { v -> startOnboarding(v) }
        findViewById<MaterialButton>(ViewIds.signInButton).setOnClickListener { v -> openSignIn(v) }
        // Progress stays visible while the credential request and any sign-in that follows are
        // running.
        showProgress()
        // Asks for saved passwords and for accounts of the two types that handleCredential knows
        // how to use.
        val request = CredentialRequest.Builder()
            .setPasswordLoginSupported(true)
            .setAccountTypes("https://accounts.google.com", "https://www.facebook.com")
            .build()
        val options = CredentialsOptions.Builder()
            .forceEnableSaveDialog()
            .build()
        // A successful request is handled by handleCredentialResponse and a failed one by
        // handleCredentialError, which may start the 1001 resolution.
        Credentials.getClient(this, options)
            .request(request)
            .addOnSuccessListener { handleCredentialResponse(it) }
            .addOnFailureListener { handleCredentialError(it) }
        // Called after the credential request has been started.
        init()
    }
}
