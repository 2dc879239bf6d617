/*
 * Runs sign-in with email/password, Google, Facebook and Apple, turning each provider's result
 * into an AuthDTOBody that FirebaseAuthManager submits. After a successful sign-in, onAuthSuccess
 * stores the session and logs the outcome. The credential is then offered to the Credentials API
 * client, and navigateAfterCredential picks the next screen from pending terms, new-user status
 * and the sync flag. Fragments in contentFragment call back through OnboardingSignInCallback to
 * switch between the form, recover-password and success screens. Results of external flows return
 * through onActivityResult under request codes 1011 to 1014, and any other code is forwarded to
 * the Facebook callback manager.
 */
package br.com.lanvato.onboarding.signin

import android.app.ProgressDialog
import android.content.Intent
import android.content.IntentSender
import android.net.Uri
import android.os.Bundle
import android.view.MenuItem
import android.widget.FrameLayout

import androidx.annotation.DrawableRes
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope

import app.network.api.ProfileApi
import app.backup.FirebaseAuthManager
import app.callback.ResponseCallback
import app.integration.IntegrationConfig
import app.util2.DateUtils
import app.affiliate.DialogServices
import app.extensions.hide
import app.extensions.logEvent
import app.extensions.refreshWidgets
import app.extensions.show
import app.extensions.showToastResource as showMessage
import app.promo.FeatureFlags
import app.domain2.SignInProvider
import app.navigation.ScreenDestination
import app.result.Result
import app.network.AuthRepository
import app.onboarding.OnboardingConfig
import app.settings.AppSettings
import app.onboarding2.OnboardingRecoverPasswordFragment
import app.onboarding2.OnboardingSignInCallback
import app.onboarding2.OnboardingSignInFormFragment
import app.onboarding2.OnboardingSignInFragment
import app.onboarding2.RecoverPasswordSuccessFragment
import app.onboarding2.SignInOptionsFragment
import terms.usecase.TermsListUseCase
import app.extensions.toCalendar
import app.ui3.toCalendar
import br.com.lanvato.dto.AuthDTOBody
import br.com.lanvato.dto.AuthDTOResponse
import br.com.lanvato.dto.UserExist
import br.com.lanvato.dto.UserInfoResponse
import br.com.lanvato.onboarding.signup.OnboardingSignUpSuccessActivity
import br.com.lanvato.onboarding.signup.OnboardingSignUpTermsActivity
import br.com.lanvato.onboarding.tour.OnboardingTourActivity
import br.com.lanvato.terms.TermsNavigationActivity
import br.com.lanvato.views.activities.BaseDetailActivity
import br.com.lanvato.views.activities.MainActivity
import br.com.galdator.controller.R
import com.facebook.AccessToken
import com.facebook.CallbackManager
import com.facebook.FacebookCallback
import com.facebook.FacebookException
import com.facebook.GraphRequest
import com.facebook.GraphResponse
import com.facebook.login.LoginManager
import com.facebook.login.LoginResult
import com.google.android.gms.auth.api.credentials.Credential
import com.google.android.gms.auth.api.credentials.CredentialPickerConfig
import com.google.android.gms.auth.api.credentials.Credentials
import com.google.android.gms.auth.api.credentials.CredentialsClient
import com.google.android.gms.auth.api.credentials.CredentialsOptions
import com.google.android.gms.auth.api.credentials.HintRequest
import com.google.android.gms.auth.api.credentials.IdentityProviders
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
import kotlinx.coroutines.launch
import org.json.JSONObject
import org.koin.android.ext.android.inject
import org.koin.core.qualifier.named
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import java.util.Locale

/**
 * Hosts the sign-in fragments and implements their callback interface, so every navigation or
 * login request from a fragment ends up in one of the methods below.
 */
class OnboardingSignInActivity : BaseDetailActivity(), OnboardingSignInCallback {

    companion object

    /**
     * Created on first use under a lock. It backs only the Apple flow, while checkCreationDate
     * reads FirebaseAuth.getInstance() directly.
     */
    private val firebaseAuth: FirebaseAuth by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { FirebaseAuth.getInstance() }
    private val termsUseCase: TermsListUseCase by inject()
    private val locale: Locale by inject()
    private val profileApi: ProfileApi by inject()
    /**
     * Passed to requestIdToken so that the returned Google account carries an ID token, which
     * handleGoogleAccount needs to build the Firebase credential.
     */
    private val defaultGoogleClientId: String by inject(named("DefaultGoogleClientId"))

    /**
     * These three are lateinit and assigned only in init, so any login, credential save or
     * hint-picker call made before init has run throws.
     */
    private lateinit var callbackManager: CallbackManager
    private lateinit var loginManager: LoginManager
    private lateinit var credentialsClient: CredentialsClient

    /**
     * One-shot action run at the next onPostResume and then cleared. The hint-picker result is
     * deferred this way so its fragment transaction is committed after the activity has resumed,
     * when the fragment manager accepts commits.
     */
    private var pendingResume: (() -> Unit)? = null

    override fun getLayoutResource() = R.layout.activity_onboarding_signin

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        FeatureFlags.setup(this)

        setSupportActionBar(toolbar)

        supportActionBar?.setTitle(null)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        setHomeIcon(R.drawable.ic_arrow_left_outlined)

        // The email action always installs a fresh form fragment, even on recreation, and the
        // launch intent's extras become its arguments.
        if (intent.action == "ACTION_SIGN_EMAIL") {
            val fragment = OnboardingSignInFormFragment()
            fragment.arguments = intent.extras

            supportFragmentManager
                .beginTransaction()
                .replace(R.id.contentFragment, fragment, "TAG_FORM")
                .commit()
        } else if (savedInstanceState == null) {
            val fragment1 = OnboardingSignInFragment()
            supportFragmentManager
                .beginTransaction()
                .replace(R.id.contentFragment, fragment1, "TAG_CREDENTIALS")
                .commit()
        }

        // Runs after the first fragment transaction is queued. Commit is asynchronous, so the
        // clients are in place before that fragment can call back.
        init()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The toolbar's up button behaves like system back, so the recover-password special case
        // in onBackPressed applies to both.
        if (item.itemId == android.R.id.home) {
            onBackPressed()
        }

        return super.onOptionsItemSelected(item)
    }

    override fun onBackPressed() {
        // On the recover-password success screen, back skips the recover-password form. Flag 1 is
        // the inclusive pop, so the entry tagged TAG_RECOVER_PASSWORD and everything above it are
        // removed, landing on whatever was below the form.
        val fragment = supportFragmentManager.findFragmentByTag("TAG_RECOVER_PASSWORD_SUCCESS")
        if (fragment != null && fragment.isVisible) {
            supportFragmentManager.popBackStack("TAG_RECOVER_PASSWORD", 1)
        } else {
            super.onBackPressed()
        }
    }

    override fun onPostResume() {
        super.onPostResume()
        pendingResume?.invoke()
        pendingResume = null
    }

    /**
     * The Facebook profile picture URL is built from the user id rather than fetched from Graph.
     */
    private fun handleFacebookToken(email: String, name: String, token: AccessToken) {
        val tokenStr = token.token
        val userId = token.userId
        val externalFoto = "https://graph.facebook.com/$userId/picture?type=large"

        val credential = FacebookAuthProvider.getCredential(tokenStr)

        val c = AuthDTOBody().apply {
            username = email
            nome = name
            // The Facebook access token is sent as the password field of the sign-up body.
            password = tokenStr
            provider = SignInProvider.FACEBOOK.label
            externalid = userId
            externalfoto = externalFoto
            conviteCodigo = defaultPreferences.getString("invite_code_key", null)
            // A stored invite code switches the origin to the invite variant. For example, any
            // non-null value under invite_code_key yields FACEBOOK_INVITE.id, and null yields
            // FACEBOOK.id.
            origemcadastro =
                if (conviteCodigo == null) SignInProvider.FACEBOOK.id else SignInProvider.FACEBOOK_INVITE.id
            idioma = AppSettings.getLocaleTag()
        }

        submitAuth(c, SignInProvider.FACEBOOK, credential)
    }

    private fun handleAppleResult(result: AuthResult) {
        val firebaseUser = result.user
        val authResult = result.credential

        // Without the OAuth credential nothing can be passed to submitAuth, so the flow stops here
        // with a generic error and the form is shown again.
        if (authResult == null) {
            showMessage(R.string.erro_default)
            hideProgress()

            return
        }

        val c = AuthDTOBody().apply {
            username = firebaseUser?.email
            externalid = firebaseUser?.uid
            provider = SignInProvider.APPLE.label
            conviteCodigo = defaultPreferences.getString("invite_code_key", null)
            // An empty or null display name falls back to the email.
            nome = if (firebaseUser?.displayName != null && !firebaseUser.displayName.isNullOrEmpty()) {
                firebaseUser.displayName
            } else {
                firebaseUser?.email
            }
            origemcadastro =
                if (conviteCodigo == null) SignInProvider.APPLE.id else SignInProvider.APPLE_INVITE.id
            idioma = AppSettings.getLocaleTag()
        }

        submitAuth(c, SignInProvider.APPLE, authResult)
    }

    private fun handleGoogleAccount(account: GoogleSignInAccount) {
        // Only the ID token is used and the access token is null, which relies on requestIdToken
        // having been set in navigateToGoogleSignIn.
        val authCredential = GoogleAuthProvider.getCredential(account.idToken, null)

        val c = AuthDTOBody().apply {
            username = account.getEmail()
            externalid = account.getId()
            provider = SignInProvider.GOOGLE.label
            conviteCodigo = defaultPreferences.getString("invite_code_key", null)
            // An empty or null display name falls back to the email, for example a blank name with
            // the email a@b gives nome a@b.
            nome = if (account.getDisplayName() != null && !account.getDisplayName().isNullOrEmpty()) {
                account.getDisplayName()
            } else {
                account.getEmail()
            }
            origemcadastro =
                if (conviteCodigo == null) SignInProvider.GOOGLE.id else SignInProvider.GOOGLE_INVITE.id
            // The photo is optional here, unlike Facebook. When it is absent, externalfoto stays
            // unset and no picture URI is attached to the saved credential.
            account.photoUrl?.let { externalfoto = it.toString() }
            idioma = AppSettings.getLocaleTag()
        }

        submitAuth(c, SignInProvider.GOOGLE, authCredential)
    }

    /**
     * Shared completion path for the Google, Facebook and Apple flows. On success the session is
     * stored first, then only Google and Facebook get a Credentials API entry. Apple yields no
     * builder and goes straight to navigation.
     */
    private fun submitAuth(c: AuthDTOBody, b: SignInProvider, authCredential: AuthCredential) {
        FirebaseAuthManager.signUpWithCredential(this, authCredential, c, object : ResponseCallback<AuthDTOResponse> {

            override fun onError(error: Int?) {
                logEvent("SIGN_IN_UP_FALHOU") {
                    putString("provider", b.label)
                }

                hideProgress()

                showMessage(error ?: R.string.erro_default)
            }

            override fun onSuccess(result: AuthDTOResponse?) {
                // A success callback without a body is treated as a failure, and no session is
                // saved.
                if (result == null) {
                    showMessage(R.string.erro_default)
                    hideProgress()

                    return
                }

                onAuthSuccess(result, b)

                val credentialBuilder = when (b) {
                    SignInProvider.GOOGLE -> Credential.Builder(result.username)
                        .setAccountType(IdentityProviders.GOOGLE)
                        .setName(result.nome)

                    SignInProvider.FACEBOOK -> Credential.Builder(result.username)
                        .setAccountType(IdentityProviders.FACEBOOK)
                        .setName(result.nome)

                    else -> null
                }

                // Only builders that exist get a picture, and an empty externalfoto is skipped
                // because Uri.parse of an empty string would still produce a URI.
                if (!c.externalfoto.isNullOrEmpty() && credentialBuilder != null) {
                    credentialBuilder.setProfilePictureUri(Uri.parse(c.externalfoto))
                }

                val credential = credentialBuilder?.build()

                if (credential != null) {
                    // Both outcomes end in navigation. Failure is passed on because a resolvable
                    // failure first shows the save prompt and navigates only after it returns
                    // through onActivityResult.
                    val saveTask = credentialsClient.save(credential)

                    saveTask
                        .addOnSuccessListener {
                            navigateAfterCredential(result.isNewUser)
                        }
                        .addOnFailureListener { exception ->
                            handleResolvable(result.isNewUser, exception)
                        }
                } else {
                    // A plain Exception is never resolvable, so this path navigates immediately.
                    handleResolvable(result.isNewUser, Exception())
                }
            }
        })
    }

    /**
     * Called for every successful sign-in, social or email, before any credential save or
     * navigation, so the session exists by the time the next screen opens.
     */
    private fun onAuthSuccess(authResponse: AuthDTOResponse, provider: SignInProvider) {
        OnboardingConfig.saveSession(this, authResponse, provider)

        // An empty provider label is logged as email/password.
        val authProvider = provider.label.ifEmpty { "email/password" }

        if (authResponse.isNewUser) {
            logEvent("SIGN_IN_UP_CRIOU") {
                putString("provider", authProvider)
            }
        } else {
            logEvent("SIGN_IN_UP_LOGOU") {
                putString("provider", authProvider)
            }
        }

        // Records signup or login under a fixed preference key, chosen by the same isNewUser flag
        // as the analytics event.
        if (authResponse.isNewUser) {
            appPreferences
                .edit()
                .putString("gympass_login_method", "signup")
                .apply()
        } else {
            appPreferences
                .edit()
                .putString("gympass_login_method", "login")
                .apply()
        }

        this.refreshWidgets()
    }

    /**
     * Swaps the fragment container for the progress view and disables the up button, so the user
     * cannot back out mid-request. hideProgress restores both.
     */
    private fun showProgress() {
        val progressBar = findViewById<ConstraintLayout>(R.id.contentProgress)
        progressBar.show()
        val content = findViewById<FrameLayout>(R.id.contentFragment)
        content.hide()

        supportActionBar?.setDisplayHomeAsUpEnabled(false)
    }

    private fun hideProgress() {
        val progressBar = findViewById<ConstraintLayout>(R.id.contentProgress)
        progressBar.hide()
        val content = findViewById<FrameLayout>(R.id.contentFragment)
        content.show()

        supportActionBar?.setDisplayHomeAsUpEnabled(true)
    }

    /**
     * Reached from the hint picker. Whatever the existence check answers, the form opens; only a
     * successful check passes the picked credential along as prefill hints.
     */
    private fun signInWithSavedCredential(credential: Credential) {
        val message = getString(R.string.processando)
        val dialog = ProgressDialog.show(this, null, message, true, true)

        try {
            dialog.show()
        } catch (ex: Exception) {
            ex.printStackTrace()
        }

        AuthRepository(this).checkUserExists(credential.id, object : ResponseCallback<UserExist> {

            override fun onError(error: Int?) {
                dialog?.dismiss()

                navigateToForm(null)
            }

            override fun onSuccess(result: UserExist?) {
                dialog?.dismiss()

                navigateToForm(credential)
            }
        })
    }

    /**
     * Any failure, empty body or unsuccessful response becomes checkCreationDate(null), which then
     * falls back to the Firebase account's creation timestamp.
     */
    private fun loadUserInfo() {
        profileApi.getProfileInfo().enqueue(object : Callback<UserInfoResponse> {

            override fun onResponse(call: Call<UserInfoResponse>, response: Response<UserInfoResponse>) {
                val res = response.body()

                if (res != null && response.isSuccessful) {
                    val info = res.userInfo

                    val creationDate = info?.dataCadastro

                    checkCreationDate(creationDate)
                } else {
                    checkCreationDate(null)
                }
            }

            override fun onFailure(call: Call<UserInfoResponse>, t: Throwable) {
                t.printStackTrace()
                checkCreationDate(null)
            }
        })
    }

    /**
     * Every screen switched this way is added to the back stack under its own tag, which
     * onBackPressed relies on to pop to TAG_RECOVER_PASSWORD by name.
     */
    private fun replaceFragment(fragment: Fragment, tag: String) {
        supportFragmentManager
            .beginTransaction()
            .setCustomAnimations(
                R.anim.anim_slide_in_left,
                R.anim.anim_slide_out_left,
                R.anim.anim_slide_in_right,
                R.anim.anim_slide_out_right
            )
            .replace(R.id.contentFragment, fragment, tag)
            .addToBackStack(tag)
            .commit()
    }

    /**
     * Decides between the sign-up terms screen and the later screens from the account creation
     * time. A server date in the first pattern wins, a blank one falls back to the Firebase user's
     * metadata, and accounts created after the configured limit must accept the new terms.
     */
    private fun checkCreationDate(creationDate: String?) {
        val userCreationDate = if (creationDate.isNullOrBlank()) {
            FirebaseAuth.getInstance().currentUser
                ?.metadata
                ?.creationTimestamp
                ?.toCalendar()
        } else {
            DateUtils.parseCalendar(creationDate, "yyyy-MM-dd'T'HH:mm:ss")
        }

        val newUsersTermsAcceptanceDateLimit = IntegrationConfig.newUsersTermsAcceptanceDateLimit
        // The limit comes from IntegrationConfig in a two-digit-year day-month-year pattern,
        // parsed independently of the user date.
        val dateLimit = DateUtils.parseCalendar(newUsersTermsAcceptanceDateLimit, "dd-MM-yy")

        try {
            // If either date is missing or unparseable, the mismatch is reported with both raw
            // values and expected patterns. The terms screen is then skipped rather than blocking
            // the user.
            if (userCreationDate != null && dateLimit != null) {
                val newUserWithNewTerms = DateUtils.isAfter(userCreationDate, dateLimit)

                if (newUserWithNewTerms) {
                    navigateToSignUpTerms()

                    return
                }
            } else {
                FirebaseCrashlytics.getInstance().recordException(
                    Throwable(
                        "userCreationDate: $userCreationDate | " +
                                "creationDate: $creationDate expectedFormat: yyyy-MM-dd'T'HH:mm:ss | " +
                                "dateLimit: ${IntegrationConfig.newUsersTermsAcceptanceDateLimit} expectedFormat: dd-MM-yy"
                    )
                )
            }

            // The sync flag takes precedence over the general terms screen.
            if (OnboardingConfig.isSyncEnabled) {
                openSignUpSuccess(false)

                return
            }

            navigateToTerms()
        } catch (ex: Exception) {
            FirebaseCrashlytics.getInstance().recordException(ex)

            openSignUpSuccess(false)
        }
    }

    /**
     * Shows the Credentials API save prompt when the failure can be resolved. The request code
     * encodes the new-user flag, for example a new user gives 1014, which onActivityResult turns
     * back into navigateAfterCredential(true). Every other case navigates at once.
     */
    private fun handleResolvable(newUser: Boolean, exception: Exception) {
        if (exception is ResolvableApiException) {
            try {
                val purposeId = if (newUser) 1014 else 1013
                exception.startResolutionForResult(this, purposeId)
            } catch (ignore: IntentSender.SendIntentException) {
                navigateAfterCredential(newUser)
            }
        } else {
            navigateAfterCredential(newUser)
        }
    }

    // region Navigations

    override fun navigateToSignIn() {
        // Restores the back arrow that showRecoverySuccess replaced with a close icon before
        // popping the current screen.
        setHomeIcon(R.drawable.ic_arrow_left_outlined)

        super.onBackPressed()
    }

    override fun navigateToForm(credential: Credential?) {
        val fragment = OnboardingSignInFormFragment()

        val args = Bundle()
        // A null credential is stored too, so the form can tell an empty start from a prefilled
        // one by the same key.
        args.putParcelable("EXTRA_SIGNIN_HINTS", credential)
        fragment.arguments = args

        replaceFragment(fragment, "TAG_FORM")
    }

    override fun navigateToNext() {
        replaceFragment(OnboardingRecoverPasswordFragment(), "TAG_RECOVER_PASSWORD")
    }

    /**
     * Opens the account hint picker limited to email identifiers and Google accounts. Its result
     * returns under 1012, and if the picker cannot start, the plain form opens instead.
     */
    override fun navigateToEmailSignIn() {
        val pickerConfig = CredentialPickerConfig.Builder()
            .setShowCancelButton(true)
            .build()

        val hintRequest = HintRequest.Builder()
            .setHintPickerConfig(pickerConfig)
            .setEmailAddressIdentifierSupported(true)
            .setAccountTypes(IdentityProviders.GOOGLE)
            .build()

        val intent = credentialsClient.getHintPickerIntent(hintRequest)

        try {
            startIntentSenderForResult(intent.intentSender, 1012, null, 0, 0, 0)
        } catch (e: Exception) {
            navigateToForm(null)
        }
    }

    /**
     * Chooses the next screen in a fixed order. Pending terms, shown as a non-empty list from the
     * use case, go through loadUserInfo and checkCreationDate; otherwise new users get the tour;
     * otherwise the sync flag opens the success screen; otherwise the main screen opens. Runs in
     * lifecycleScope, so it is cancelled if the activity is destroyed.
     */
    private fun navigateAfterCredential(isNewUser: Boolean) {
        lifecycleScope.launch {
            val result = termsUseCase.execute()

            if (result is Result.Success && (result.data as List<*>).isNotEmpty()) {
                loadUserInfo()

                return@launch
            }

            if (isNewUser) {
                openTour()

                return@launch
            }

            if (OnboardingConfig.isSyncEnabled) {
                openSignUpSuccess(isNewUser)

                return@launch
            }

            openMainScreen()
        }
    }

    override fun navigateToFacebookSignIn() {
        showProgress()

        logEvent("SIGN_IN_UP_TENTOU") {
            putString("provider", SignInProvider.FACEBOOK.label)
        }

        // The result arrives through onActivityResult's default branch into callbackManager, which
        // then calls the callback registered in init.
        loginManager.logInWithReadPermissions(this, listOf("email", "public_profile"))
    }

    override fun navigateToGoogleSignIn() {
        showProgress()

        logEvent("SIGN_IN_UP_TENTOU") {
            putString("provider", SignInProvider.GOOGLE.label)
        }

        val options = GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
            .requestIdToken(defaultGoogleClientId)
            .requestEmail()
            .build()

        // The Google result returns under request code 1011. If the intent cannot start, progress
        // is hidden here, since no result will come back.
        GoogleSignIn.getClient(this, options)
            .run {
                try {
                    startActivityForResult(signInIntent, 1011)
                } catch (e: Exception) {
                    hideProgress()

                    logEvent("SIGN_IN_UP_FALHOU") {
                        putString("provider", SignInProvider.GOOGLE.label)
                    }
                }
            }
    }

    override fun navigateToAppleSignIn() {
        showProgress()

        logEvent("SIGN_IN_UP_TENTOU") {
            putString("provider", SignInProvider.APPLE.label)
        }

        OAuthProvider
            .newBuilder("apple.com", firebaseAuth)
            .run {
                addCustomParameter("locale", locale.toString())

                // If Firebase already holds a pending result from a flow started earlier, that
                // result is used instead of starting a second browser flow.
                val pendingResultTask = firebaseAuth.pendingAuthResult

                if (pendingResultTask != null) {
                    pendingResultTask
                        .addOnSuccessListener { authResult ->
                            if (!isFinishing) {
                                handleAppleResult(authResult)
                            }
                        }
                        .addOnFailureListener {
                            showMessage(R.string.erro_default)

                            hideProgress()
                        }

                    return@run
                }

                firebaseAuth
                    .startActivityForSignInWithProvider(this@OnboardingSignInActivity, build())
                    .addOnSuccessListener { authResult ->
                        handleAppleResult(authResult)
                    }
                    .addOnFailureListener {
                        showMessage(R.string.erro_default)

                        hideProgress()

                        logEvent("SIGN_IN_UP_FALHOU") {
                            putString("provider", SignInProvider.APPLE.label)
                        }
                    }
            }
    }

    /**
     * The new-task and clear-task flags make the target the only activity in the task. A negative
     * request code makes startActivityForResult behave like startActivity, so no result comes back
     * here.
     */
    private fun navigateToSignUpTerms() {
        val intent = Intent(this, OnboardingSignUpTermsActivity::class.java)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
        startActivityForResult(intent, -1)
        finish()
    }

    private fun navigateToTerms() {
        val intent = Intent(this, TermsNavigationActivity::class.java)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
        startActivityForResult(intent, -1)
        finish()
    }

    /**
     * Replaces the content without a tag or back-stack entry, so back from the options screen
     * leaves the activity instead of returning to the previous fragment.
     */
    override fun navigateToMain() {
        supportFragmentManager
            .beginTransaction()
            .setCustomAnimations(
                R.anim.anim_slide_in_left,
                R.anim.anim_slide_out_left,
                R.anim.anim_slide_in_right,
                R.anim.anim_slide_out_right
            )
            .replace(R.id.contentFragment, SignInOptionsFragment())
            .commit()
    }

    /**
     * The new-user flag is passed as ARG_NEW_USER. The fade transition is applied after finish, so
     * it covers this activity's exit.
     */
    fun openSignUpSuccess(isNewUser: Boolean) {
        val intent = Intent(this, OnboardingSignUpSuccessActivity::class.java)
        intent.putExtra("ARG_NEW_USER", isNewUser)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
        startActivityForResult(intent, -1)

        finish()

        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)
    }

    /**
     * Opens the tour at its start destination for newly created accounts, replacing the whole
     * task.
     */
    fun openTour() {
        val intent = OnboardingTourActivity.createIntent(this, ScreenDestination.START)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
        startActivity(intent)

        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)

        finish()
    }

    /**
     * Final destination for existing users without pending terms or sync, with the same
     * task-clearing flags as the other exits.
     */
    fun openMainScreen() {
        val mainIntent = Intent(this, MainActivity::class.java)
        mainIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
        startActivityForResult(mainIntent, -1)
        finish()
    }

    // endregion Navigations

    override fun signInWithCredentials(email: String, password: String) {
        logEvent("SIGN_IN_UP_TENTOU") {
            putString("provider", "email/password")
        }
        showProgress()

        // Only username and password are sent for email sign-in; there is no name, invite code or
        // origin, unlike the social bodies.
        val c = AuthDTOBody().apply {
            username = email
            this.password = password
        }

        FirebaseAuthManager.signInWithUsername(this, c, object : ResponseCallback<AuthDTOResponse> {

            override fun onError(error: Int?) {
                logEvent("SIGN_IN_UP_FALHOU") {
                    putString("provider", "email/password")
                }

                hideProgress()

                showMessage(error ?: R.string.erro_default)
            }

            override fun onSuccess(result: AuthDTOResponse?) {
                if (result == null) {
                    hideProgress()

                    showMessage(R.string.erro_default)

                    return
                }

                // The email path records the session under the DEVICE provider and always saves a
                // password credential, so it never takes the null-credential branch that Apple
                // takes in submitAuth.
                onAuthSuccess(result, SignInProvider.DEVICE)

                val credential = Credential.Builder(email)
                    .setPassword(password)
                    .build()

                val saveTask = credentialsClient.save(credential)

                saveTask
                    .addOnSuccessListener {
                        navigateAfterCredential(result.isNewUser)
                    }
                    .addOnFailureListener { exception ->
                        handleResolvable(result.isNewUser, exception)
                    }
            }
        })
    }

    /**
     * Only checks that the email has sign-in methods and then either opens the success fragment or
     * shows a not-found dialog. A null or empty provider list counts as no account.
     */
    override fun sendRecoveryEmail(email: String) {
        showProgress()

        FirebaseAuthManager.fetchSignInMethods(email) { providers ->
            val exists = !providers.isNullOrEmpty()
            hideProgress()

            if (exists) {
                showRecoverySuccess(email)
            } else {
                val message = getString(R.string.email_nao_encontrado)

                DialogServices.showErrorDialog(this, null, message)
            }
        }
    }

    /**
     * Swaps the up arrow for a close icon, which navigateToSignIn turns back into an arrow.
     */
    fun showRecoverySuccess(email: String) {
        setHomeIcon(R.drawable.ic_close_outlined)

        replaceFragment(
            fragment = RecoverPasswordSuccessFragment.newInstance(email),
            tag = "TAG_RECOVER_PASSWORD_SUCCESS"
        )
    }

    /**
     * Tints the icon with color_on_surface through a wrapped drawable. If the resource cannot be
     * loaded, the raw id is handed to the action bar untinted.
     */
    private fun setHomeIcon(@DrawableRes resId: Int) {
        val upArrow = ContextCompat.getDrawable(this, resId)

        if (upArrow != null) {
            val color = ContextCompat.getColor(this, R.color.color_on_surface)
            val wrappedIcon = DrawableCompat.wrap(upArrow)
            DrawableCompat.setTint(wrappedIcon, color)
            supportActionBar?.setHomeAsUpIndicator(wrappedIcon)
        } else {
            supportActionBar?.setHomeAsUpIndicator(resId)
        }
    }

    /**
     * Obtain CallbackManager and LoginManager instance.
     */
    override fun init() {
        super.init()

        // The single client used for both credential saves and the hint picker.
        val builder = CredentialsOptions.Builder()
        builder.forceEnableSaveDialog()

        val options = builder.build()

        credentialsClient = Credentials.getClient(this, options)

        // Obtain CallbackManager and LoginManager instance.
        callbackManager = CallbackManager.Factory.create()
        loginManager = LoginManager.getInstance()

        // Registered once per init, so it receives every Facebook login started by
        // navigateToFacebookSignIn.
        loginManager.registerCallback(callbackManager, object : FacebookCallback<LoginResult> {

            /**
             * Handle callback onSuccess
             * @param loginResult The result of the login attempt
             */
            override fun onSuccess(loginResult: LoginResult) {
                // A second Graph call is needed because the login result holds only the token, not
                // the profile fields.
                val request = GraphRequest.newMeRequest(loginResult.accessToken) { `object`: JSONObject?, response: GraphResponse? ->
                    val token = loginResult.accessToken

                    try {
                        // getString throws when a field is absent, for example when the user
                        // withheld the email, which lands in the catch below. A null object leaves
                        // both values null, and they become empty strings.
                        val email: String? = `object`?.getString("email")
                        val name: String? = `object`?.getString("name")

                        handleFacebookToken(email ?: "", name ?: "", token)
                    } catch (e: Exception) {
                        logEvent("SIGN_IN_UP_FALHOU") {
                            putString("provider", SignInProvider.FACEBOOK.label)
                        }

                        hideProgress()
                    }
                }

                val parameters = Bundle()
                parameters.putString("fields", "id,name,email")

                request.parameters = parameters
                request.executeAsync()
            }

            /**
             * Handle callback onCancel
             */
            override fun onCancel() {
                hideProgress()

                logEvent("SIGN_IN_UP_CANCELOU") {
                    putString("provider", SignInProvider.FACEBOOK.label)
                }
            }

            /**
             * Handle callback onError
             * @param exception The exception that occurred while trying login
             */
            override fun onError(exception: FacebookException) {
                hideProgress()

                logEvent("SIGN_IN_UP_FALHOU") {
                    putString("provider", SignInProvider.FACEBOOK.label)
                }
            }
        })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Request codes are shared across this file: 1011 is Google sign-in, 1012 the hint picker,
        // and 1013 and 1014 the save-prompt resolution for existing and new users.
        when (requestCode) {
            // Google
            1011 -> {
                GoogleSignIn.getSignedInAccountFromIntent(data)
                    .addOnSuccessListener { account ->
                        handleGoogleAccount(account)
                    }
                    .addOnFailureListener {
                        hideProgress()

                        logEvent("SIGN_IN_UP_FALHOU") {
                            putString("provider", SignInProvider.GOOGLE.label)
                        }
                    }
            }

            // Credential hint picker
            1012 -> {
                // The picked credential is read only when the deferred action runs at
                // onPostResume. A cancelled picker has no extra and opens an empty form.
                pendingResume = {
                    val credential: Credential? = data?.getParcelableExtra(Credential.EXTRA_KEY)

                    if (credential != null) {
                        signInWithSavedCredential(credential)
                    } else {
                        navigateToForm(null)
                    }
                }
            }

            // Navigation continues whether the save prompt was accepted or dismissed, because
            // resultCode is not checked.
            1013 -> {
                navigateAfterCredential(false)
            }

            1014 -> {
                navigateAfterCredential(true)
            }

            else -> callbackManager.onActivityResult(requestCode, resultCode, data)
        }
    }
}
