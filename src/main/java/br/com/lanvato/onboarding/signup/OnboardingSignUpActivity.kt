/*
 * Runs the sign-up and sign-in screen, letting a user register with email and password or through
 * Google, Facebook or Apple, and then routes them to the next onboarding screen. Fragments in the
 * content container raise user choices through the OnboardingSignUpCallback methods. Each social
 * path collects an identity from its SDK, builds an AuthDTOBody and sends it through
 * FirebaseAuthManager, while the email path calls signUpWithUsername. A successful response stores
 * the session, tries to save the login with the Credentials API and then ends in
 * saveCredentialSuccess, which checks the terms status and picks the destination. showProgress and
 * showContent switch between the spinner and the fragment container, and every failure path calls
 * showContent to give control back to the user.
 */
package br.com.lanvato.onboarding.signup

import android.content.Intent
import android.content.IntentSender
import android.net.Uri
import android.os.Bundle
import android.view.MenuItem
import android.widget.FrameLayout
import androidx.annotation.StringRes
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat
import androidx.lifecycle.lifecycleScope
import app.backup.FirebaseAuthManager
import br.com.galdator.controller.R
import br.com.lanvato.dto.AuthDTOBody
import br.com.lanvato.dto.AuthDTOResponse
import br.com.lanvato.onboarding.goal.OnboardingGoalActivity
import br.com.lanvato.onboarding.tour.OnboardingTourActivity
import br.com.lanvato.views.activities.BaseDetailActivity
import br.com.lanvato.views.activities.MainActivity
import app.callback.ResponseCallback
import com.facebook.AccessToken
import com.facebook.CallbackManager
import com.facebook.FacebookCallback
import com.facebook.FacebookException
import com.facebook.GraphRequest
import com.facebook.login.LoginManager
import com.facebook.login.LoginResult
import com.google.android.gms.auth.api.credentials.Credential
import com.google.android.gms.auth.api.credentials.Credentials
import com.google.android.gms.auth.api.credentials.CredentialsClient
import com.google.android.gms.auth.api.credentials.CredentialsOptions
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.google.android.gms.common.api.ResolvableApiException
import com.google.firebase.auth.AuthCredential
import com.google.firebase.auth.AuthResult
import com.google.firebase.auth.FacebookAuthProvider
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.GoogleAuthProvider
import com.google.firebase.auth.OAuthProvider
import com.google.firebase.crashlytics.FirebaseCrashlytics
import app.extensions.hide
import app.extensions.logEvent
import app.extensions.show
import app.extensions.showToast
import extensions.showToastLogin
import app.promo.FeatureFlags
import kotlinx.coroutines.launch
import app.domain2.SignInProvider
import app.navigation.ScreenDestination
import app.onboarding.OnboardingConfig
import org.koin.android.ext.android.getKoin
import org.koin.core.qualifier.named
import app.result.Result
import app.settings.AppSettings
import app.onboarding3.NameFormFragment
import app.onboarding3.OnboardingBaseFragment
import app.onboarding3.OnboardingSignUpAllProvidersFragment
import app.onboarding3.OnboardingSignUpCallback
import app.onboarding3.PasswordFormFragment
import app.onboarding3.SignUpEmailFragment
import app.onboarding3.SignUpFormFragment
import app.onboarding3.SignUpFragment
import terms.usecase.TermsStatusUseCase

class OnboardingSignUpActivity : BaseDetailActivity(), OnboardingSignUpCallback {

    /**
     * Used only to fetch the terms status in saveCredentialSuccess. The lazy has no
     * synchronization, so it must only be read from the main thread, where lifecycleScope runs.
     */
    private val authRepository: TermsStatusUseCase by lazy(LazyThreadSafetyMode.NONE) { getKoin().get() }
    private val firebaseAuth: FirebaseAuth by lazy { FirebaseAuth.getInstance() }
    private val crashlytics: FirebaseCrashlytics by lazy { FirebaseCrashlytics.getInstance() }
    /**
     * Koin resolves this client id by its named qualifier. It is passed to requestIdToken, so the
     * Google account comes back with an id token that Firebase can accept.
     */
    private val googleClientId: String by lazy(LazyThreadSafetyMode.NONE) { getKoin().get<String>(named("DefaultGoogleClientId")) }
    /**
     * The three lateinit fields below are set in init(), so any callback that uses them must not
     * run before onCreate has called init().
     */
    private lateinit var mCallbackManager: CallbackManager
    private lateinit var mLoginManager: LoginManager
    private lateinit var mCredentialsClient: CredentialsClient

    override fun getLayoutResource(): Int = br.com.galdator.controller.R.layout.activity_onboarding_signup

    override fun init() {
        super.init()

        // The options force the save-password dialog to be enabled for this client, which saves
        // the login after sign-in.
        val options = CredentialsOptions.Builder().forceEnableSaveDialog().build()
        mCredentialsClient = Credentials.getClient(this, options)

        mCallbackManager = CallbackManager.Factory.create()
        mLoginManager = LoginManager.getInstance().apply {
            registerCallback(mCallbackManager, object : FacebookCallback<LoginResult> {
                override fun onSuccess(result: LoginResult) {
                    // The Graph "me" request runs asynchronously, and its callback gets a possibly
                    // null JSON object; a null object yields empty email and name strings. The try
                    // also covers handleFacebookToken, so any exception there restores the content
                    // and logs a Facebook failure.
                    val request = GraphRequest.newMeRequest(result.accessToken) { obj, _ ->
                        try {
                            handleFacebookToken(
                                username = obj?.getString(FIELD_EMAIL).orEmpty(),
                                name = obj?.getString(FIELD_NAME).orEmpty(),
                                token = result.accessToken
                            )
                        } catch (e: Exception) {
                            showContent()
                            logEvent("SIGN_IN_UP_FALHOU") { putString("provider", SignInProvider.FACEBOOK.label) }
                        }
                    }
                    // Only id, name and email are asked for; FIELD_EMAIL and FIELD_NAME must match
                    // these field names.
                    val param = Bundle().apply {
                        putString("fields", "id,name,email")
                    }
                    request.parameters = param
                    request.executeAsync()
                }

                override fun onCancel() {
                    showContent()
                    logEvent("SIGN_IN_UP_CANCELOU") {
                        putString(
                            "provider",
                            SignInProvider.FACEBOOK.label
                        )
                    }
                }

                override fun onError(error: FacebookException) {
                    showContent()
                    logEvent("SIGN_IN_UP_FALHOU") { putString("provider", SignInProvider.FACEBOOK.label) }
                }
            })
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        FeatureFlags.setup(this)
        setSupportActionBar(toolbar)
        supportActionBar?.title = null
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        setupToolbar()
        // The email action is checked first, so it always opens the email form, even after
        // recreation. Otherwise the default SignUpFragment is added only on a fresh start, because
        // after recreation the fragment manager restores the existing fragment.
        when {
            intent.action == "ACTION_SIGN_UP_EMAIL" -> onEmailSignUpRequested(false)
            savedInstanceState == null -> {
                supportFragmentManager.beginTransaction()
                    .replace(R.id.contentFragment, SignUpFragment())
                    .commit()
            }
        }
        // init() runs after the fragment setup and creates the credentials client and the Facebook
        // login callbacks used by later user actions.
        init()
    }

    /**
     * Handles a second launch of this activity with the email action by showing the email form
     * without a back-stack entry.
     */
    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        if (intent?.action == "ACTION_SIGN_UP_EMAIL") {
            onEmailSignUpRequested(false)
        }
    }

    /**
     * A negative request code means no result is delivered, so this acts like startActivity. The
     * clear-task flags leave the new screen as the only one in the task.
     */
    fun navigateToMain() {
        startActivityForResult(Intent(this, MainActivity::class.java).apply {
            addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK)
        }, -1, null)
        finish()
    }

    fun navigateToTour() {
        val intent = OnboardingTourActivity.createIntent(this@OnboardingSignUpActivity, ScreenDestination.START)
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK)
        startActivity(intent)
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)
        finish()
    }

    fun navigateToGoal() {
        startActivityForResult(Intent(this, OnboardingGoalActivity::class.java).apply {
            addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK)
        }, -1, null)
        finish()
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)
    }

    fun navigateToTerms(showTermsError: Boolean) {
        startActivityForResult(Intent(this, OnboardingSignUpTermsActivity::class.java).apply {
            // The extra holds the inverse of the argument: navigateToTerms(true) sends false, and
            // navigateToTerms(false) sends true.
            putExtra("FLAG_NOT_PROVIDER", !showTermsError)
            addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK)
        }, -1, null)
        finish()
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)
    }

    /**
     * Only reached from saveCredentialSuccess with isNewUser false, so the extra is false on that
     * path.
     */
    fun navigateToSignUpSuccess(isNewUser: Boolean) {
        startActivityForResult(Intent(this, OnboardingSignUpSuccessActivity::class.java).apply {
            putExtra("ARG_NEW_USER", isNewUser)
            addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK)
        }, -1, null)
        finish()
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)
    }

    override fun onProviderSelected(name: String) {
        logEvent("SIGN_IN_UP_PREENCHEU_NOME")
        showFragment(SignUpEmailFragment.newInstance(name), true)
    }

    /**
     * OnboardingConfig.isSignUpStepByStep picks between a name-first multi-step flow and a single
     * form. Callers control the back-stack entry, which is false when the intent itself requested
     * the email form.
     */
    override fun onEmailSignUpRequested(addToBackStack: Boolean) {
        if (OnboardingConfig.isSignUpStepByStep) {
            showFragment(NameFormFragment(), addToBackStack)
        } else {
            showFragment(SignUpFormFragment(), addToBackStack)
        }
    }

    /**
     * Unlike showFragment, this always adds a back-stack entry, so the up button returns to the
     * previous provider list.
     */
    override fun onOthersSignUpRequested() {
        supportFragmentManager.beginTransaction()
            .setCustomAnimations(
                R.anim.anim_slide_in_left, R.anim.anim_slide_out_left,
                R.anim.anim_slide_in_right, R.anim.anim_slide_out_right
            )
            .addToBackStack(null)
            .replace(R.id.contentFragment, OnboardingSignUpAllProvidersFragment())
            .commit()
    }

    override fun onFacebookSignUpRequested() {
        // Each provider request starts by showing the spinner and hiding the fragments; the
        // matching failure or cancel path must call showContent to undo this.
        showProgress()
        logEvent("SIGN_IN_UP_TENTOU") { putString("provider", SignInProvider.FACEBOOK.label) }
        // The Facebook result comes back through onActivityResult, which forwards it to
        // mCallbackManager, and then reaches the callback registered in init().
        mLoginManager.logInWithReadPermissions(this, listOf("email", "public_profile"))
    }

    override fun onEmailCredentialsEntered(name: String, email: String) {
        logEvent("SIGN_IN_UP_PREENCHEU_EMAIL")
        showFragment(PasswordFormFragment.newInstance(name, email), true)
    }

    override fun onGoogleSignUpRequested() {
        showProgress()
        logEvent("SIGN_IN_UP_TENTOU") { putString("provider", SignInProvider.GOOGLE.label) }
        val gso = GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
            .requestIdToken(googleClientId)
            .requestEmail()
            .build()
        val signInClient = GoogleSignIn.getClient(this, gso)

        try {
            // The Google result arrives in onActivityResult under RC_SIGN_IN. If the intent cannot
            // be started, the spinner is removed and a failure is logged.
            startActivityForResult(signInClient.signInIntent, RC_SIGN_IN)
        } catch (e: Exception) {
            showContent()
            logEvent("SIGN_IN_UP_FALHOU") { putString("provider", SignInProvider.GOOGLE.label) }
        }
    }

    override fun onAppleSignUpRequested() {
        showProgress()
        logEvent("SIGN_IN_UP_TENTOU") { putString("provider", SignInProvider.APPLE.label) }
        // The app locale is passed to the Apple provider as a custom parameter.
        val currentLocale = AppSettings.currentLocale().toString()
        val provider = OAuthProvider.newBuilder("apple.com").apply {
            addCustomParameter("locale", currentLocale)
        }

        // Firebase keeps a pending result when an earlier provider sign-in is still in flight, for
        // example after the activity was recreated. That task is reused instead of starting a
        // second flow, and its success is ignored if the activity is finishing.
        val pendingResultTask = firebaseAuth.pendingAuthResult
        if (pendingResultTask != null) {
            pendingResultTask
                .addOnSuccessListener { authResult -> if (!isFinishing) handleAppleResult(authResult) }
                .addOnFailureListener { e -> onSignUpError(this, e) }
        } else {
            // Failures on this fresh path also log an Apple failure event, while the pending path
            // above only shows a toast and restores the content.
            firebaseAuth.startActivityForSignInWithProvider(this, provider.build())
                .addOnSuccessListener { authResult -> handleAppleResult(authResult) }
                .addOnFailureListener { e -> onSignUpErrorTracked(this, e) }
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            // popBackStackImmediate returns true when it popped a fragment. The activity is
            // finished only when the back stack is already empty.
            if (supportFragmentManager.popBackStackImmediate()) {
                return true
            }
            finish()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    private fun setupToolbar() {
        // The back arrow is tinted with the on-surface color. If the drawable cannot be loaded,
        // the untinted resource id is used.
        val backIcon = ContextCompat.getDrawable(this, R.drawable.ic_arrow_left_outlined)
        if (backIcon != null) {
            val color = ContextCompat.getColor(this, R.color.color_on_surface)
            val wrappedIcon = DrawableCompat.wrap(backIcon)
            DrawableCompat.setTint(wrappedIcon, color)
            supportActionBar?.setHomeAsUpIndicator(wrappedIcon)
        } else {
            supportActionBar?.setHomeAsUpIndicator(R.drawable.ic_arrow_left_outlined)
        }
    }

    @Suppress("DEPRECATION")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Request codes from the companion route each result. Codes this activity does not own
        // fall through to the Facebook callback manager.
        when (requestCode) {
            RC_SIGN_IN -> GoogleSignIn.getSignedInAccountFromIntent(data)
                .addOnSuccessListener { account -> handleGoogleAccount(account) }
                .addOnFailureListener { e -> onGoogleSignInError(this, e) }
            // Both save-dialog codes ignore resultCode, so the flow continues whether the user
            // saved or dismissed the dialog. showTermsError is always false here, even when the
            // save started from a social login that passed true.
            RC_SAVE -> saveCredentialSuccess(false, false)
            RC_SAVE_NEW_USER -> saveCredentialSuccess(true, false)
            else -> mCallbackManager.onActivityResult(requestCode, resultCode, data)
        }
    }

    /**
     * The up button is disabled while loading so the user cannot leave mid-request; showContent
     * re-enables it.
     */
    private fun showProgress() {
        findViewById<ConstraintLayout>(R.id.contentProgress).show()
        findViewById<FrameLayout>(R.id.contentFragment).hide()
        supportActionBar?.setDisplayHomeAsUpEnabled(false)
    }

    private fun showContent() {
        findViewById<ConstraintLayout>(R.id.contentProgress).hide()
        findViewById<FrameLayout>(R.id.contentFragment).show()
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
    }

    private fun showFragment(fragment: OnboardingBaseFragment, addToBackStack: Boolean) {
        supportFragmentManager.beginTransaction()
            .setCustomAnimations(
                R.anim.anim_slide_in_left, R.anim.anim_slide_out_left,
                R.anim.anim_slide_in_right, R.anim.anim_slide_out_right
            )
            .replace(R.id.contentFragment, fragment).apply {
                // Without a back-stack entry, back or up leaves the previous fragment instead of
                // returning to it.
                if (addToBackStack) addToBackStack(null)
            }
            .commit()
    }

    /**
     * Chooses the screen after login. With showTermsError true it goes straight to terms.
     * Otherwise it logs an agreed event and awaits the terms status: any non-success result opens
     * terms, a new user goes to goal or tour depending on isSignUpFirst(), and an existing user
     * goes to the success screen when sync is enabled or to main otherwise. For example,
     * (isNewUser=false, showTermsError=false), a successful fetch and sync off leads to
     * MainActivity.
     */
    private fun saveCredentialSuccess(isNewUser: Boolean, showTermsError: Boolean) {
        lifecycleScope.launch {
            if (showTermsError) {
                navigateToTerms(true)
            } else {
                logEvent("USE_TERMS_DIALOG_OPTIONS") {
                    putString("ACTION", "AGREED")
                }
                // This suspend call runs in lifecycleScope, so it is cancelled if the activity is
                // destroyed before the result arrives.
                val termsStatusResult = authRepository.fetchTermsStatus()

                if (termsStatusResult !is Result.Success) {
                    navigateToTerms(false)
                } else if (isNewUser) {
                    if (OnboardingConfig.isSignUpFirst()) {
                        navigateToGoal()
                    } else {
                        navigateToTour()
                    }
                } else {
                    if (OnboardingConfig.isSyncEnabled) {
                        navigateToSignUpSuccess(isNewUser)
                    } else {
                        navigateToMain()
                    }
                }
            }
        }
    }

    /**
     * A resolvable save error opens the system save dialog, and its result returns under
     * RC_SAVE_NEW_USER or RC_SAVE so onActivityResult can keep isNewUser. Any other error, or a
     * failure to send the dialog intent, continues routing right away, so a failed save never
     * blocks login.
     */
    private fun handleSaveCredentialError(isNewUser: Boolean, e: Exception, showTermsError: Boolean) {
        val code = if (isNewUser) RC_SAVE_NEW_USER else RC_SAVE
        if (e is ResolvableApiException) {
            try {
                e.startResolutionForResult(this, code)
            } catch (e: IntentSender.SendIntentException) {
                saveCredentialSuccess(isNewUser, showTermsError)
            }
        } else {
            saveCredentialSuccess(isNewUser, showTermsError)
        }
    }

    /**
     * Sends the provider credential and body through FirebaseAuthManager. On success the session
     * is stored first, and then the login is saved as a Credential. showTermsError is true for
     * every call here, so a social login that gets through always lands on the terms screen.
     */
    private fun authenticateWithBackend(body: AuthDTOBody, provider: SignInProvider, credential: AuthCredential) {
        FirebaseAuthManager.signInWithCredential(this, body, credential, object : ResponseCallback<AuthDTOResponse> {
            override fun onSuccess(response: AuthDTOResponse?) {
                // A null response is treated as an error: it shows the default message and skips
                // the session and navigation.
                if (response == null) {
                    showContent()
                    showToast(R.string.erro_default)
                    return
                }
                onAuthSuccess(response, provider)
                // Only Google and Facebook get a Credential; Apple gets null and reaches the plain
                // Exception branch below.
                val credentialBuilder = when (provider) {
                    SignInProvider.GOOGLE -> Credential.Builder(response.username)
                        .setAccountType("https://accounts.google.com")
                        .setName(response.nome)
                    SignInProvider.FACEBOOK -> Credential.Builder(response.username)
                        .setAccountType("https://www.facebook.com")
                        .setName(response.nome)
                    else -> null
                }
                val externalPhoto = body.externalfoto
                // The profile picture is attached only when the body carries a non-empty photo and
                // a builder exists.
                if (!externalPhoto.isNullOrEmpty() && credentialBuilder != null) {
                    credentialBuilder.setProfilePictureUri(Uri.parse(externalPhoto))
                }
                val credential = credentialBuilder?.build()

                if (credential != null) {
                    mCredentialsClient.save(credential)
                        .addOnSuccessListener { saveCredentialSuccess(response.isNewUser, true) }
                        .addOnFailureListener { e -> handleSaveCredentialError(response.isNewUser, e, true) }
                } else {
                    // A plain Exception is not resolvable, so handleSaveCredentialError routes
                    // onward at once without trying to save.
                    handleSaveCredentialError(response.isNewUser, java.lang.Exception(), true)
                }
            }

            // The error is a nullable string resource; null falls back to the default error text.
            override fun onError(@StringRes error: Int?) {
                logEvent("SIGN_IN_UP_FALHOU") { putString("provider", provider.label) }
                showContent()
                showToast(error ?: R.string.erro_default)
            }
        })
    }

    private fun handleGoogleAccount(account: GoogleSignInAccount) {
        // Firebase gets only the Google id token, with no access token.
        val credential = GoogleAuthProvider.getCredential(account.idToken, null)
        val body = AuthDTOBody().apply {
            username = account.email
            externalid = account.id
            provider = SignInProvider.GOOGLE.label
            // An invite code stored in the default preferences switches the sign-up origin to the
            // invite variant: null gives GOOGLE.id, and any stored code gives GOOGLE_INVITE.id.
            conviteCodigo = defaultPreferences.getString("invite_code_key", null)
            nome = account.displayName?.takeIf { it.isNotEmpty() } ?: account.email
            when (conviteCodigo) {
                null -> origemcadastro = SignInProvider.GOOGLE.id
                else -> origemcadastro = SignInProvider.GOOGLE_INVITE.id
            }
            account.photoUrl?.let { externalfoto = it.toString() }
            idioma = AppSettings.getLocaleTag()
        }
        authenticateWithBackend(body, SignInProvider.GOOGLE, credential)
    }

    private fun handleFacebookToken(username: String, name: String, token: AccessToken) {
        // The Facebook access token is also sent as the body's password, and the user id builds
        // the address of the large profile picture.
        val facebookToken = token.token
        val facebookId = token.userId
        val savedUrl = "https://graph.facebook.com/$facebookId/picture?type=large"
        val credential = FacebookAuthProvider.getCredential(facebookToken)
        val body = AuthDTOBody().apply {
            this.username = username
            nome = name
            password = facebookToken
            provider = SignInProvider.FACEBOOK.label
            externalid = facebookId
            externalfoto = savedUrl
            conviteCodigo = defaultPreferences.getString("invite_code_key", null)
            when (conviteCodigo) {
                null -> origemcadastro = SignInProvider.FACEBOOK.id
                else -> origemcadastro = SignInProvider.FACEBOOK_INVITE.id
            }
            idioma = AppSettings.getLocaleTag()
        }
        authenticateWithBackend(body, SignInProvider.FACEBOOK, credential)
    }

    /**
     * The email/password path calls signUpWithUsername directly instead of
     * authenticateWithBackend, and passes showTermsError false, so the terms status is fetched
     * before routing.
     */
    override fun onSocialCredentialsReceived(name: String, username: String, password: String) {
        showProgress()
        logEvent("SIGN_IN_UP_TENTOU") { putString("provider", "email/password") }

        val body = AuthDTOBody().apply {
            nome = name
            this.username = username
            this.password = password
            conviteCodigo = defaultPreferences.getString("invite_code_key", null)
            idioma = AppSettings.getLocaleTag()
            when (conviteCodigo) {
                null -> origemcadastro = SignInProvider.DEVICE.id
                else -> origemcadastro = SignInProvider.DEVICE_INVITE.id
            }
        }

        FirebaseAuthManager.signUpWithUsername(this, body, object : ResponseCallback<AuthDTOResponse> {
            override fun onSuccess(response: AuthDTOResponse?) {
                if (response == null) {
                    showContent()
                    showToast(R.string.erro_default)
                    return
                }
                onAuthSuccess(response, SignInProvider.DEVICE)
                // The username and password the user typed are offered to the Credentials API,
                // with the same success and failure routing as the social path.
                val credential = Credential.Builder(username)
                    .setPassword(password)
                    .build()
                mCredentialsClient.save(credential)
                    .addOnSuccessListener { saveCredentialSuccess(response.isNewUser, false) }
                    .addOnFailureListener { e -> handleSaveCredentialError(response.isNewUser, e, false) }
            }

            override fun onError(@StringRes error: Int?) {
                logEvent("SIGN_IN_UP_FALHOU") { putString("provider", "email/password") }
                // The error is sent to Crashlytics only when a string resource is present, with
                // that message resolved into the text.
                if (error != null) {
                    val errorMessage =
                        "signUpFlow: error de registro com email/password, error -> ${getString(error)}"
                    crashlytics.recordException(Throwable(errorMessage))
                }
                showContent()
                showToast(error ?: R.string.erro_default)
                // When the email already exists, the activity goes back to the previous step after
                // the toast, so the user can change the email.
                when (error) {
                    R.string.email_ja_existe -> onBackPressed()
                }
            }
        })
    }

    /**
     * Shared by every successful login. It stores the session, logs either a created or a
     * logged-in event, and writes "signup" or "login" to the login-method preference. A provider
     * with an empty label is logged as "email/password".
     */
    private fun onAuthSuccess(response: AuthDTOResponse, provider: SignInProvider) {
        OnboardingConfig.saveSession(this, response, provider)
        val method = provider.label.ifEmpty { "email/password" }
        when {
            response.isNewUser -> logEvent("SIGN_IN_UP_CRIOU") { putString("provider", method) }
            else -> logEvent("SIGN_IN_UP_LOGOU") { putString("provider", method) }
        }
        if (response.isNewUser) {
            appPreferences.edit().putString("gympass_login_method", "signup").apply()
        } else {
            appPreferences.edit().putString("gympass_login_method", "login").apply()
        }
        showToastLogin()
    }

    /**
     * The Firebase result must carry a credential, which is later forwarded to
     * authenticateWithBackend; without one the flow stops with the default error. The user may be
     * null, which leaves email, uid and name null in the body.
     */
    private fun handleAppleResult(authResult: AuthResult) {
        val user = authResult.user
        val credential = authResult.credential

        if (credential == null) {
            showContent()
            showToast(R.string.erro_default)
            return
        }

        val body = AuthDTOBody().apply {
            username = user?.email
            externalid = user?.uid
            provider = SignInProvider.APPLE.label
            conviteCodigo = defaultPreferences.getString("invite_code_key", null)

            // The display name is used when it is non-empty, and the email otherwise, the same
            // rule as for Google.
            val displayName = user?.displayName?.takeIf { it.isNotEmpty() } ?: user?.email
            nome = displayName

            if (conviteCodigo == null) {
                origemcadastro = SignInProvider.APPLE.id
            } else {
                origemcadastro = SignInProvider.APPLE_INVITE.id
            }
            idioma = AppSettings.getLocaleTag()
        }

        authenticateWithBackend(body, SignInProvider.APPLE, credential)
    }

    /**
     * Used for the pending Apple result. It shows the error and restores the content without
     * logging an event.
     */
    private fun onSignUpError(activity: OnboardingSignUpActivity, e: Exception) {
        activity.showToast(R.string.erro_default)
        activity.showContent()
    }

    private fun onSignUpErrorTracked(activity: OnboardingSignUpActivity, e: Exception) {
        activity.showToast(R.string.erro_default)
        activity.showContent()
        logEvent("SIGN_IN_UP_FALHOU") { putString("provider", SignInProvider.APPLE.label) }
    }

    /**
     * No toast is shown for a Google failure; the spinner is removed and the failure is logged.
     */
    private fun onGoogleSignInError(activity: OnboardingSignUpActivity, e: Exception) {
        activity.showContent()
        logEvent("SIGN_IN_UP_FALHOU") { putString("provider", SignInProvider.GOOGLE.label) }
    }

    companion object {
        /**
         * The three request codes must stay distinct from each other and from any code the
         * Facebook callback manager handles, because onActivityResult routes on them.
         */
        private const val RC_SIGN_IN = 1011
        private const val RC_SAVE = 1012
        private const val RC_SAVE_NEW_USER = 1013
        private const val FIELD_EMAIL = "email"
        private const val FIELD_NAME = "name"
    }
}
