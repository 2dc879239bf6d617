/*
 * Shows the onboarding welcome screen and first tries to sign the user in from a saved Smart Lock
 * credential, keeping a progress view up until that attempt settles. onCreate fills the image and
 * texts from OnboardingConfig and then does one of two things. If a goal is already stored it goes
 * straight to sign-up; otherwise it requests a credential. A credential is routed by account type
 * to email/password, Facebook or Google sign-in. Each route either saves the session and opens the
 * sign-up success screen, or falls back to the welcome content. Facebook outcomes arrive through
 * callbackManager, which init() registers and onActivityResult must feed before anything else.
 */
package br.com.lanvato.onboarding

import android.app.Activity
import android.content.Intent
import android.content.IntentSender
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView

import app.affiliate.DialogServices
import app.state.Analytics
import app.backup.FirebaseAuthManager
import app.callback.ResponseCallback
import app.onboarding.OnboardingConfig
import app.domain2.SignInProvider
import app.extensions.hide
import app.extensions.loadUrl
import app.extensions.logEvent
import app.extensions.show
import app.extensions.showToast
import app.settings.AppSettings
import app.ui3.orStringRes
import br.com.galdator.controller.R
import br.com.lanvato.design_system.LanvatoProgressView
import br.com.lanvato.dto.AuthDTOBody
import br.com.lanvato.dto.AuthDTOResponse
import br.com.lanvato.onboarding.goal.OnboardingGoalActivity
import br.com.lanvato.onboarding.signin.OnboardingSignInActivity
import br.com.lanvato.onboarding.signup.OnboardingSignUpActivity
import br.com.lanvato.onboarding.signup.OnboardingSignUpSuccessActivity
import br.com.lanvato.views.activities.BaseDetailActivity

import com.facebook.AccessToken
import com.facebook.CallbackManager
import com.facebook.FacebookCallback
import com.facebook.FacebookException
import com.facebook.GraphRequest
import com.facebook.login.LoginManager
import com.facebook.login.LoginResult
import com.google.android.gms.auth.api.credentials.Credential
import com.google.android.gms.auth.api.credentials.CredentialRequest
import com.google.android.gms.auth.api.credentials.Credentials
import com.google.android.gms.auth.api.credentials.CredentialsOptions
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.google.android.gms.common.api.ResolvableApiException
import com.google.android.material.button.MaterialButton
import com.google.firebase.auth.AuthCredential
import com.google.firebase.auth.FacebookAuthProvider
import com.google.firebase.auth.GoogleAuthProvider

import org.koin.android.ext.android.inject
import org.koin.core.qualifier.named

class OnboardingWelcomeActivity : BaseDetailActivity() {

    /**
     * Receives Facebook login results: onActivityResult offers it every result first, and the
     * callback registered on it in init() handles the outcome.
     */
    private val callbackManager by lazy { CallbackManager.Factory.create() }

    /**
     * Shared by init(), which registers the callback, and by handleCredential, which logs out and
     * starts a new Facebook login.
     */
    private val loginManager by lazy { LoginManager.getInstance() }

    /**
     * Koin-provided client id passed to requestIdToken for Google silent sign-in; the id token
     * obtained this way builds the Firebase credential in signInWithGoogle.
     */
    private val defaultGoogleClientId by inject<String>(named("DefaultGoogleClientId"))

    override fun getLayoutResource(): Int = R.layout.activity_onboarding_welcome

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The invite dialog shows only when an invite key string is present and the affiliate flag
        // is false; a missing flag reads as false, so the dialog shows.
        intent.extras?.apply {
            if (!getBoolean("invite_user_is_affiliate_key") && getString("invite_user_ley") != null) {
                DialogServices.showInviteFriendDialog(this@OnboardingWelcomeActivity)
            }
        }

        // An empty configured image URL leaves the layout's own image in place.
        OnboardingConfig.welcomeImage.apply {
            if (isNotEmpty()) {
                findViewById<AppCompatImageView>(R.id.image).loadUrl(this)
            }
        }

        findViewById<AppCompatTextView>(R.id.textTitle).apply {
            text = this@OnboardingWelcomeActivity.orStringRes(OnboardingConfig.welcomeTitle,
                    R.string.onboarding_welcome_title
            )
        }

        findViewById<AppCompatTextView>(R.id.textDescription).apply {
            text = this@OnboardingWelcomeActivity.orStringRes(OnboardingConfig.welcomeDesc,
                    R.string.onboarding_welcome_description
            )
        }

        findViewById<MaterialButton>(R.id.buttonStart).apply {
            text = this@OnboardingWelcomeActivity.orStringRes(OnboardingConfig.welcomePositiveText,
                    R.string.onboard_button_1
            )
            setOnClickListener { onGetStartedClick(it) }
        }

        findViewById<MaterialButton>(R.id.buttonAlreadyRegistered).apply {
            text = this@OnboardingWelcomeActivity.orStringRes(OnboardingConfig.welcomeNegativeText,
                    R.string.already_registered
            )
            setOnClickListener { onAlreadyUserClick(it) }
        }

        findViewById<AppCompatTextView>(R.id.textTitle).setOnClickListener {
            onTitleClick(it)
        }

        // The welcome content stays hidden until a path calls showWelcome/resetWelcome or the
        // screen finishes. Those paths are: no credential, a Smart Lock failure, a cancelled
        // resolution or a failed sign-in.
        showProgress()

        when {
            // A stored goal id above -1 with sign-up-first off sends the user directly to sign-up
            // and closes this screen. On this branch no credential is requested and init() is not
            // called. A negative request code means no result is delivered back, so this behaves
            // like startActivity.
            OnboardingConfig.getGoalId(this) > -1 && !OnboardingConfig.isSignUpFirst() -> {
                startActivityForResult(
                        Intent(this, OnboardingSignUpActivity::class.java),
                        -1
                )
                finish()
            }
            else -> {
                // Asks for saved password credentials as well as Google and Facebook accounts. The
                // task listeners run later on the main thread, so init() below has registered the
                // Facebook callback before handleCredential can start a Facebook login.
                Credentials.getClient(
                        this,
                        CredentialsOptions.Builder().forceEnableSaveDialog().build()
                )
                        .request(
                                CredentialRequest.Builder().setPasswordLoginSupported(true).setAccountTypes(
                                        "https://accounts.google.com",
                                        "https://www.facebook.com"
                                ).build()
                        ).apply {
                            addOnSuccessListener {
                                // A result without a credential shows the welcome content.
                                it.credential?.also { credential -> handleCredential(credential) } ?: showWelcome()
                            }

                            // A failure may launch a resolution UI under request 1001, whose
                            // outcome returns through onActivityResult.
                            addOnFailureListener {
                                handleSmartLockError(it)
                            }
                        }

                init()
            }
        }
    }

    override fun onResume() {
        super.onResume()

        Analytics.logScreenView("AUTHENTICATION", javaClass.simpleName)
    }

    /**
     * The CallbackManager must see the result first; otherwise a Facebook login result would fall
     * through to showWelcome. Any other result shows the welcome content. That covers a cancelled
     * resolution, a resolution without a credential extra and returns from other launches.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (callbackManager.onActivityResult(requestCode, resultCode, data)) {
            return
        }

        // 1001 is the Smart Lock resolution request
        if (requestCode == 1001 && resultCode == Activity.RESULT_OK) {
            // Smart Lock returns the chosen credential under this extra key; if it is absent the
            // flow drops to showWelcome.
            data?.getParcelableExtra<Credential>("com.google.android.gms.credentials.Credential")?.also {
                handleCredential(it)
                return
            }
        }

        showWelcome()
    }

    /**
     * Runs only on the credential-request branch of onCreate, so Facebook login outcomes from
     * handleCredential always have a callback to land on.
     */
    override fun init() {
        super.init()

        loginManager.registerCallback(callbackManager, object : FacebookCallback<LoginResult> {
            override fun onError(exception: FacebookException) {
                resetWelcome()

                logEvent("SMARTLOCK_FALHOU") { putString("provider", SignInProvider.FACEBOOK.label) }
            }

            override fun onCancel() {
                resetWelcome()

                logEvent("SMARTLOCK_CANCELOU") { putString("provider", SignInProvider.FACEBOOK.label) }
            }

            override fun onSuccess(result: LoginResult) {
                // A successful login still needs the user's name and email, so a Graph request for
                // id, name and email runs asynchronously with the fresh token.
                GraphRequest.newMeRequest(result.accessToken) { objectf, _ ->
                    val token = result.accessToken
                    // getString throws when a field is missing, for example when email was not
                    // granted. The catch turns that into a failure event and resets to the welcome
                    // content. A null response object gives null email and name instead.
                    try {
                        signInWithFacebook(
                                objectf?.getString("email"),
                                objectf?.getString("name"),
                                token
                        )
                    } catch (e: Exception) {
                        logEvent("SMARTLOCK_FALHOU") { putString("provider", SignInProvider.FACEBOOK.label) }

                        resetWelcome()
                    }
                }.apply {
                    parameters = Bundle().apply { putString("fields", "id,name,email") }
                    executeAsync()
                }
            }
        })
    }

    /**
     * Hides the welcome container while the progress view is shown; showWelcome does the reverse,
     * so exactly one of the two is visible.
     */
    private fun showProgress() {
        findViewById<LanvatoProgressView>(R.id.contentProgress).run {
            show()
        }
        findViewById<LinearLayout>(R.id.contentWelcome).run {
            hide()
        }
    }

    private fun showWelcome() {
        findViewById<LanvatoProgressView>(R.id.contentProgress).run {
            hide()
        }
        findViewById<LinearLayout>(R.id.contentWelcome).run {
            show()
        }
    }

    /**
     * Used on every failure path after a sign-in attempt, keeping them separate from the initial
     * showWelcome calls.
     */
    private fun resetWelcome() = showWelcome()

    private fun goToSignUpSuccess() = openSignUpSuccess()

    /**
     * A resolvable error opens the platform resolution UI with request 1001. If it cannot be sent,
     * or the error is of any other kind, the welcome content is shown. This also handles Google
     * silent sign-in failures. A resolution from there that returns OK without a Credential extra
     * ends in showWelcome.
     */
    private fun handleSmartLockError(exception: Exception) {
        when (exception) {
            is ResolvableApiException -> try {
                exception.startResolutionForResult(this, 1001)
            } catch (e: IntentSender.SendIntentException) {
                showWelcome()
            }

            else -> showWelcome()
        }
    }

    /**
     * A null or empty account type marks a saved email/password credential. The Facebook and
     * Google account types start provider logins, and any other type just shows the welcome
     * content.
     */
    private fun handleCredential(credential: Credential) {
        val accountType = credential.getAccountType()
        when {
            accountType.isNullOrEmpty() -> signInWithEmail(credential)

            accountType == "https://www.facebook.com" -> {
                AccessToken.getCurrentAccessToken()?.apply {
                    // The current token is logged out while it has not expired. A new login then asks for
                    // email and public_profile, and its result reaches the callback registered in
                    // init().
                    if (!isExpired) loginManager.logOut()
                }

                loginManager.logInWithReadPermissions(this, listOf("email", "public_profile"))
            }

            accountType == "https://accounts.google.com" -> {
                // Silent sign-in targets the stored account name and asks for an id token and
                // email. Success goes to signInWithGoogle, failure to handleSmartLockError.
                GoogleSignIn.getClient(
                        this,
                        GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN).setAccountName(credential.getId())
                                .requestIdToken(defaultGoogleClientId).requestEmail()
                                .build()
                ).run {
                    silentSignIn().addOnSuccessListener { signInWithGoogle(it) }
                            .addOnFailureListener { handleSmartLockError(it) }
                }
            }

            else -> showWelcome()
        }
    }

    /**
     * The credential's id and password become the username and password of the auth body.
     */
    private fun signInWithEmail(credential: Credential) {
        val body = AuthDTOBody().apply {
            username = credential.getId()
            password = credential.getPassword()
        }

        logEvent("SMARTLOCK_TENTOU") { putString("provider", "email/password") }

        FirebaseAuthManager.signInWithUsername(
                this,
                body,
                object : ResponseCallback<AuthDTOResponse> {
                    override fun onSuccess(response: AuthDTOResponse?) {
                        // A null response is treated as failure: reset plus the generic error
                        // toast. On success the session is saved with the DEVICE provider before
                        // the success screen opens.
                        response?.also {
                            handleAuthResponse(it)

                            logEvent("SMARTLOCK_ENTROU") { putString("provider", "email/password") }

                            goToSignUpSuccess()
                        } ?: run {
                            resetWelcome()

                            showToast(R.string.erro_default)
                        }
                    }

                    override fun onError(errorId: Int?) {
                        logEvent("SMARTLOCK_FALHOU") { putString("provider", "email/password") }

                        resetWelcome()

                        // A null errorId shows no toast, only the reset.
                        errorId?.let { showToast(it) }
                    }
                }
        )
    }

    private fun signInWithFacebook(username: String?, name: String?, token: AccessToken) {
        // The Firebase credential is built from the raw access token, while the body carries the
        // Facebook user id and a picture URL built from that id.
        authenticate(
                AuthDTOBody().apply {
                    this.username = username
                    nome = name
                    provider = SignInProvider.FACEBOOK.label
                    externalid = token.userId
                    externalfoto = "https://graph.facebook.com/${token.userId}/picture?type=large"
                    // The invite code from default preferences picks the sign-up origin. For
                    // example, a stored code yields FACEBOOK_INVITE.id, and no code yields
                    // FACEBOOK.id.
                    conviteCodigo = defaultPreferences.getString("invite_code_key", null)

                    origemcadastro = if (conviteCodigo == null) SignInProvider.FACEBOOK.id
                            else SignInProvider.FACEBOOK_INVITE.id

                    idioma = AppSettings.getLocaleTag()
                },
                FacebookAuthProvider.getCredential(token.token),
                SignInProvider.FACEBOOK
        )
    }

    private fun signInWithGoogle(account: GoogleSignInAccount) {
        authenticate(
                AuthDTOBody().apply {
                    username = account.getEmail()
                    externalid = account.getId()
                    provider = SignInProvider.GOOGLE.label
                    conviteCodigo = defaultPreferences.getString("invite_code_key", null)
                    // The name falls back to the email when the display name is null or empty.
                    nome = account.getDisplayName()?.takeIf { it.isNotEmpty() } ?: account.getEmail()

                    origemcadastro = if (conviteCodigo == null) SignInProvider.GOOGLE.id
                            else SignInProvider.GOOGLE_INVITE.id

                    // The photo field is set only when the account has a photo URL.
                    account.getPhotoUrl()?.let { externalfoto = it.toString() }

                    idioma = AppSettings.getLocaleTag()
                },
                GoogleAuthProvider.getCredential(account.idToken, null),
                SignInProvider.GOOGLE
        )
    }

    /**
     * Shared by the Facebook and Google routes. Events use the provider label, or "email/password"
     * when the label is empty.
     */
    private fun authenticate(body: AuthDTOBody, credential: AuthCredential, signInProvider: SignInProvider) {
        logEvent("SMARTLOCK_TENTOU") {
            putString("provider", signInProvider.label.ifEmpty { "email/password" })
        }

        FirebaseAuthManager.signInWithCredential(
                this,
                body,
                credential,
                object : ResponseCallback<AuthDTOResponse> {
                    override fun onSuccess(response: AuthDTOResponse?) {
                        response?.also {
                            // The session is saved with the provider that was used, unlike the
                            // email route, which records DEVICE.
                            storeAuthResponse(it, signInProvider)

                            logEvent("SMARTLOCK_ENTROU") {
                                putString("provider", signInProvider.label.ifEmpty { "email/password" })
                            }

                            goToSignUpSuccess()
                        } ?: run {
                            resetWelcome()

                            showToast(R.string.erro_default)
                        }
                    }

                    override fun onError(errorId: Int?) {
                        logEvent("SMARTLOCK_FALHOU") {
                            putString("provider", signInProvider.label.ifEmpty { "email/password" })
                        }

                        resetWelcome()

                        errorId?.let { showToast(it) }
                    }
                }
        )
    }

    private fun handleAuthResponse(response: AuthDTOResponse) = storeAuthResponse(response, SignInProvider.DEVICE)

    private fun storeAuthResponse(response: AuthDTOResponse, provider: SignInProvider) =
            OnboardingConfig.saveSession(this, response, provider)

    /**
     * NEW_TASK plus CLEAR_TASK clears the existing task, so back does not return to onboarding.
     * The negative request code means no result comes back. finish() and the fade transition then
     * close this screen.
     */
    private fun openSignUpSuccess() {
        Intent(this, OnboardingSignUpSuccessActivity::class.java).apply {
            putExtra("ARG_NEW_USER", false)
            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
        }.run { startActivityForResult(this, -1) }

        finish()

        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)
    }

    /**
     * Resetting the goal id to -1 keeps the next onCreate from skipping straight to sign-up. When
     * sign-up comes first the user goes to sign-up, otherwise to goal selection.
     */
    private fun onGetStartedClick(view: View) {
        OnboardingConfig.saveGoalId(this, -1)

        logEvent("ONBOARDING_CLICOU_COMECAR")
        logEvent("USER_JOURNEY_GET_START_CLICKED")

        when (OnboardingConfig.isSignUpFirst()) {
            true -> startActivityForResult(
                    Intent(this, OnboardingSignUpActivity::class.java),
                    -1
            )

            else -> startActivityForResult(
                    Intent(this, OnboardingGoalActivity::class.java),
                    -1
            )
        }
    }

    /**
     * Clears any stored goal the same way before opening sign-in.
     */
    private fun onAlreadyUserClick(view: View) {
        OnboardingConfig.saveGoalId(this, -1)

        logEvent("ONBOARDING_CLICOU_LOGAR")
        logEvent("USER_JOURNEY_ALREADY_USER_CLICKED")

        startActivityForResult(
                Intent(this, OnboardingSignInActivity::class.java),
                -1
        )
    }

    private fun onTitleClick(view: View) {
    }

    companion object
}
