/*
 * Hosts the store's web pages in a WebView once an auth token has been obtained. onCreate
 * configures the WebView, then takes one of two token paths: a fetched custom token when the
 * remote flag and the profile both allow it, or otherwise a Firebase auth state listener that
 * requests a fresh ID token. Either token is folded into a page URL by buildAuthUrl. Any auth
 * failure goes to onNewStoreAuthFailed, which shows a re-auth dialog, shows an error dialog or
 * finishes, based on remote config and a stored attempt counter. The WebViewClient routes links to
 * native screens or the external browser, and a purchase reported by page script refreshes the
 * stored profile and points.
 */
package br.com.lanvato.views.activities

import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.core.content.edit
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope
import app.affiliate.DialogServices
import app.analytics2.RemoteConfigReader
import app.base.ViewBindingActivity
import app.core.coroutines.CoroutineScopes
import app.dialog.LottieDialog
import app.extensions.hide
import app.extensions.logEvent
import app.extensions.openUrl
import app.extensions.show
import app.net.api.StringFetcher
import app.network.api.ProfileApi
import app.remote2.PointsStore
import app.repository2.StoreRepository
import app.result.dataOrNull
import app.session.SessionRepository
import app.settings.AppSettings
import app.ui.binding.ProgressiveWebViewBinding
import app.ui3.isTablet
import app.ui3.showToastResource
import app.util2.AppConfig
import app.web.AnalyticsWebInterface
import app.web.PurchaseCallback
import br.com.galdator.controller.R
import br.com.lanvato.dto.UserInfoResponse
import br.com.lanvato.profile.form.FormCompleteRegistrationActivity
import br.com.lanvato.subscription.presentation.subscription.SubscriptionActivity
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import java.net.URLDecoder
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext
import org.koin.android.ext.android.getKoin
import org.koin.core.qualifier.named
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class ProgressiveWebViewActivity : ViewBindingActivity<ProgressiveWebViewBinding>() {

    /**
     * Resolved from Koin under the "App" qualifier on first use. It holds the new_store flag read
     * by buildAuthUrl, the re-auth attempt counter and the profile fields written by
     * refreshUserInfo.
     */
    private val preferences by lazy(LazyThreadSafetyMode.NONE) {
        getKoin().get<SharedPreferences>(named("App"))
    }

    private val apiService by lazy(LazyThreadSafetyMode.NONE) {
        getKoin().get<ProfileApi>()
    }

    private val pointsRepository by lazy(LazyThreadSafetyMode.NONE) {
        getKoin().get<StoreRepository>()
    }

    private val tokenRepository by lazy(LazyThreadSafetyMode.NONE) {
        getKoin().get<StringFetcher>()
    }

    private val userRepository by lazy(LazyThreadSafetyMode.NONE) {
        getKoin().get<SessionRepository>()
    }

    private val featureFlags by lazy(LazyThreadSafetyMode.NONE) {
        getKoin().get<RemoteConfigReader>()
    }

    /**
     * Used only as the context for the custom token fetch in getTokenNewAuthFlow.
     */
    private val dispatchers = CoroutineScopes()

    private val firebaseAuth by lazy {
        FirebaseAuth.getInstance()
    }

    private val remoteConfig by lazy {
        FirebaseRemoteConfig.getInstance()
    }

    override fun inflateBinding(layoutInflater: LayoutInflater) =
        ProgressiveWebViewBinding.inflate(layoutInflater)

    /**
     * runBlocking blocks the caller until fetchProfile returns. Because onCreate reaches this
     * through shouldUseNewAuthFlow, the thread running onCreate waits for the profile.
     */
    private fun didSignNewFlow(): Boolean {
        var did = false

        runBlocking {
            did = userRepository.fetchProfile().didSignNewFlow
        }

        return did
    }

    private fun isNewAuthPresented(): Boolean {
        return featureFlags.getBoolean("present_new_auth")
    }

    /**
     * The && short-circuits, so the profile is fetched only when the present_new_auth flag is
     * true.
     */
    private fun shouldUseNewAuthFlow() = isNewAuthPresented() && didSignNewFlow()

    /**
     * Set only when the listener is registered, so onDestroy removes exactly what onCreate added.
     */
    private var authStateListenerAdded = false

    /**
     * Firebase invokes this on registration and on each sign-in change. getIdToken(true) forces a
     * token refresh. A missing user, a failed task or an empty token goes to failure handling, but
     * a null URL just finishes the activity. The catch covers only throws raised while starting
     * the request, not errors inside the completion callback.
     */
    private val authStateListener = FirebaseAuth.AuthStateListener { it ->
        val user = it.currentUser
        if (user == null) {
            onNewStoreAuthFailed()
            return@AuthStateListener
        }

        try {
            user.getIdToken(true)
                .addOnCompleteListener { task ->
                    if (!task.isSuccessful) {
                        onNewStoreAuthFailed()
                        return@addOnCompleteListener
                    }

                    val result = task.result
                    val token = result.token
                    if (token.isNullOrEmpty()) {
                        onNewStoreAuthFailed()
                        return@addOnCompleteListener
                    }

                    val finalUrl = buildAuthUrl(token, extraPath, false)

                    if (finalUrl.isNullOrEmpty()) {
                        finish()
                        return@addOnCompleteListener
                    }

                    loadWebUrl(finalUrl)
                }
        } catch (exception: Throwable) {
            onNewStoreAuthFailed()
        }
    }

    /**
     * Only feature 0 yields a URL; any other feature returns null and the callers finish. For
     * example, on a phone with new_store unset and url "offers?id=5", the result is the base URL
     * plus "/offers?id=5&platform=android&theme=light&shouldMigrate=true&token=…". The final
     * decode reverses the builder's percent-encoding on the whole string, including the parameter
     * values.
     */
    private fun buildAuthUrl(token: String, url: String,
                             isCustomToken: Boolean): String? {
        val theme = if (isTablet()) "dark" else "light"
        // true unless the stored new_store flag is true; refreshUserInfo writes that flag from the
        // profile.
        val shouldMigrate = !preferences.getBoolean("new_store", false)

        return when (featureExtra) {
            0 -> {
                val builder = Uri.Builder().path(baseUrl)
                val uri = Uri.parse(url)
                uri.pathSegments.forEach {
                    builder.appendPath(it)
                }
                uri.queryParameterNames.forEach {
                    builder.appendQueryParameter(it, uri.getQueryParameter(it))
                }
                builder.appendQueryParameter("platform", "android")
                    .appendQueryParameter("theme", theme)
                    .appendQueryParameter("shouldMigrate", shouldMigrate.toString())

                if (isCustomToken) {
                    builder.appendQueryParameter("customToken", token)
                } else {
                    builder.appendQueryParameter("token", token)
                }
                val stringUri = builder.build().toString()
                val decodedUrl = URLDecoder.decode(stringUri, "UTF-8")
                decodedUrl
            }
            else -> null
        }
    }

    /**
     * The coroutine runs in lifecycleScope, so it is cancelled when the activity is destroyed. The
     * token is fetched in the dispatchers context and passed to buildAuthUrl as a custom token. A
     * throw from the fetch goes to failure handling, and a null URL finishes the activity.
     */
    private fun getTokenNewAuthFlow() {
        lifecycleScope
            .launch {
                var customToken = ""
                try {
                    customToken = withContext(dispatchers.getScope()) {
                        tokenRepository.fetchString()
                    }
                } catch (exception: Throwable) {
                    // The auth-failure handling runs if fetching fails.
                    onNewStoreAuthFailed()
                    return@launch
                }

                val finalUrl = buildAuthUrl(customToken, extraPath, true)

                if (finalUrl != null) {
                    loadWebUrl(finalUrl)
                } else {
                    finish()
                }
            }
    }

    private fun loadWebUrl(url: String) {
        binding.webView.loadUrl(url)
    }

    /**
     * On success only an event is logged and the activity stays open. A failure counts one attempt
     * toward the limit checked in onNewStoreAuthFailed and then finishes. A cancel finishes
     * without counting an attempt.
     */
    private fun showReAuthDialog() {
        DialogServices.requestReAuthentication(
            activity = this,
            onSuccess = {
                logEvent("NEW_STORE_RE_AUTH_SUCCESS")
            },
            onFailure = {
                showToastResource(R.string.authentication_not_authorized)
                incrementReAuthAttempts()
                logEvent("NEW_STORE_RE_AUTH_FAILURE")
                finish()
            },
            onCancel = {
                logEvent("NEW_STORE_RE_AUTH_CANCEL")
                finish()
            }
        )
    }

    /**
     * Both buttons finish the activity. The positive button first opens the help center URL, or an
     * empty string if none is set. runCatching discards any exception from show, such as the
     * fragment manager refusing after its state is saved, and in that case no dialog appears.
     */
    private fun showConnectionErrorDialog() {
        LottieDialog()
            .setImage(R.drawable.img_attention_graphic_smartphone_app)
            .setTitle("Ops, Não foi possível se conectar. Entre em contato com o nosso suporte para continuar.")
            .setDialogCancelable(true)
            .setPositiveButton(R.string.continuar, object : LottieDialog.PositiveListener {
                override fun onClick(lanvatoAlertDialog: LottieDialog) {
                    lanvatoAlertDialog.dismissAllowingStateLoss()
                    openUrl(AppSettings.helpCenterUrl.orEmpty())
                    finish()
                }
            })
            .setNegativeButton(R.string.cancelar, object : LottieDialog.NegativeListener {
                override fun onClick(lanvatoAlertDialog: LottieDialog) {
                    lanvatoAlertDialog.dismissAllowingStateLoss()
                    finish()
                }
            })
            .runCatching {
                show(supportFragmentManager, null)
            }
    }

    /**
     * Read-modify-write of the stored counter: a stored 2 becomes 3. A missing value starts from
     * 0.
     */
    private fun incrementReAuthAttempts() {
        val count = preferences.getLong("new_store_re_auth_attempts_count", 0)

        preferences.edit {
            putLong("new_store_re_auth_attempts_count", count + 1)
        }
    }

    /**
     * The cases are checked in order. Re-auth is offered only while enabled and the count is below
     * the limit: with a limit of 3, counts 0 to 2 show it and 3 does not. Firebase returns 0 for
     * an unset long, so an unset limit never offers re-auth. Otherwise the error dialog is shown
     * if enabled, else the activity finishes.
     */
    private fun onNewStoreAuthFailed() {
        val showErrorDialog = remoteConfig.getBoolean("new_store_re_auth_cs_enabled")
        val attemptsCount = preferences.getLong("new_store_re_auth_attempts_count", 0)
        val limitAttemps = remoteConfig.getLong("new_store_re_auth_attempts_limit")
        val reAuthEnabled = remoteConfig.getBoolean("new_store_re_auth_enabled")

        when {
            reAuthEnabled && attemptsCount < limitAttemps -> showReAuthDialog()
            showErrorDialog -> showConnectionErrorDialog()
            else ->  finish()
        }
    }

    /**
     * Keeps the WebView hidden behind the progress indicator from the start of each page load
     * until it finishes.
     */
    private val webViewClient = object : WebViewClient() {
        override fun onPageStarted(view: WebView, url: String, favicon: Bitmap?) {
            binding.webView.hide()
            binding.progress.show()
        }

        override fun onPageFinished(view: WebView, url: String) {
            binding.webView.show()
            binding.progress.hide()
        }

        override fun shouldOverrideUrlLoading(
            view: WebView?,
            request: WebResourceRequest?
        ): Boolean {
            val uri = request?.url?.toString() ?: ""

            return if (uri.contains("/close")) {
                // onBackPressed steps back through web history when possible, so "/close" only
                // leaves the activity once there is no page to return to.
                onBackPressed()
                return true
            } else if (uri.contains(subscriptionSlug)) {
                SubscriptionActivity.launchWithCheckout(this@ProgressiveWebViewActivity, null, null)
                return true
            } else if (uri.contains(completeRegistrationSlug)) {
                val intent = Intent(this@ProgressiveWebViewActivity, FormCompleteRegistrationActivity::class.java)
                // With a negative request code, no result is delivered back to this activity.
                startActivityForResult(intent, -1, null)
                true
            } else if (uri.contains(addExpenseSlug)) {
                val intent = Intent(this@ProgressiveWebViewActivity, FormExpenseActivity::class.java)
                startActivityForResult(intent, -1, null)
                true
            } else if (uri.contains(inviteFriendsSlug)) {
                val intent = Intent(this@ProgressiveWebViewActivity, InviteFriendsActivity::class.java)
                startActivityForResult(intent, -1, null)
                true
            } else if (!uri.contains(baseUrl) && !uri.contains(educationSlug)) {
                openUrl(uri)
                true
            } else {
                false
            }
        }
    }

    private val educationSlug = "financeacademy"

    private val subscriptionSlug = "/subscription"

    private val completeRegistrationSlug = "/complete-registration"

    private val addExpenseSlug = "/add-expense"

    private val inviteFriendsSlug = "/invite-friends"

    /**
     * Read from AppConfig on every access, never cached.
     */
    private val baseUrl get() = AppConfig.storeUrl

    companion object Launcher {
        /**
         * Callers that are a FragmentActivity receive a result under request code 8001, which
         * becomes RESULT_OK after a purchase via refreshUserInfo. Other contexts are started
         * without a result.
         */
        fun launch(context: Context, feature: Int, extraPath: String = "") {
            val intent = Intent(context, ProgressiveWebViewActivity::class.java).apply {
                putExtra("EXTRA_FEATURE", feature)
                putExtra("EXTRA_PATH", extraPath)
            }

            when (context) {
                is FragmentActivity -> {
                    context.startActivityForResult(intent, 8001)
                }
                else -> {
                    context.startActivity(intent)
                }
            }
        }
    }

    /**
     * Re-read from the intent on each access; defaults to 0 when the extras or the key are
     * missing.
     */
    private val featureExtra: Int get() {
        val extras = intent.extras
        extras?.let {
            return it.getInt("EXTRA_FEATURE", 0)
        }
        return 0
    }

    /**
     * Empty when the extras are missing or the stored path is null.
     */
    private val extraPath: String get() {
        val extras = intent.extras
        extras?.let {
            return it.getString("EXTRA_PATH", null) ?: ""
        }
        return ""
    }

    /**
     * Called from the page script's purchase callback. The needUpdatePoints flag and RESULT_OK are
     * set before the request, so they hold even if the request fails, and failures are ignored. On
     * a successful body with user info, the profile fields are written through the same editor,
     * followed by a points fetch.
     */
    private fun refreshUserInfo() {
        val editor = preferences.edit()
        editor.putBoolean("needUpdatePoints", true)
        editor.apply()
        setResult(RESULT_OK)
        apiService.getProfileInfo().enqueue(object : Callback<UserInfoResponse?> {
            override fun onResponse(call: Call<UserInfoResponse?>, response: Response<UserInfoResponse?>) {
                val userInfoResponse = response.body()
                if (userInfoResponse != null && response.isSuccessful) {
                    val userInfo = userInfoResponse.userInfo
                    if (userInfo != null) {
                        try {
                            editor.putString("urlImage", userInfo.photo)
                            editor.putBoolean("noCacheImage", true)
                            editor.putBoolean(
                                "new_store",
                                userInfo.newStore ?: false
                            )
                            editor.putString("email_usuario", userInfo.email)
                            editor.putString("nome_usuario", userInfo.name)
                            editor.apply()
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                        getPoints()
                    }
                }
            }

            override fun onFailure(call: Call<UserInfoResponse?>, t: Throwable) {}
        })
    }

    /**
     * Runs in GlobalScope, so it continues after the activity is destroyed. A failed result and a
     * zero balance both give 0, which leaves the stored points unchanged.
     */
    private fun getPoints() = GlobalScope
        .launch {
            val pointsHttpResult = pointsRepository.getPoints()
            val points = pointsHttpResult.dataOrNull() ?: 0

            if (points != 0) {
                PointsStore.setPoints(this@ProgressiveWebViewActivity, points)
            }
        }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The client and script interface are installed before either token path can call
        // loadWebUrl, since both load asynchronously.
        binding.webView.webViewClient = webViewClient
        binding.webView.settings.javaScriptEnabled = true
        binding.webView.isHorizontalScrollBarEnabled = false
        binding.webView.isVerticalScrollBarEnabled = false
        // Page scripts reach this object under the name "AnalyticsWebInterface", which needs the
        // JavaScript setting just enabled.
        binding.webView.addJavascriptInterface(AnalyticsWebInterface(this, object: PurchaseCallback {
            override fun onPurchaseCompleted() {
                refreshUserInfo()
            }
        }), "AnalyticsWebInterface")

        if (shouldUseNewAuthFlow()) {
            getTokenNewAuthFlow()
        } else {
            firebaseAuth.addAuthStateListener(authStateListener)
            authStateListenerAdded = true
        }
    }

    override fun onDestroy() {
        super.onDestroy()

        // Only the legacy path registers the listener, so the flag guards the removal.
        if (authStateListenerAdded) {
            firebaseAuth.removeAuthStateListener(authStateListener)
        }
    }

    override fun onBackPressed() {
        // Back presses walk the WebView's history first, and only leave the activity once there is
        // no earlier page.
        if (binding.webView.canGoBack()) {
            binding.webView.goBack()
        } else {
            super.onBackPressed()
        }
    }
}
