/*
 * Shows a sign-up success screen that starts a background sync, animates a progress label while it
 * runs, and routes the user once the sync broadcast comes back. onResume registers a broadcast
 * receiver and calls startSync, which sends a broadcast to the sync service. FeatureFlags.enabled
 * is the shared "sync running" flag: it stops a second sync from starting and keeps the 250 ms
 * progress loop alive. When the receiver fires, a non-empty terms list leads to a profile fetch
 * and a creation-date check that picks between two terms screens. Otherwise the session is
 * refreshed and the user goes to trial premium or the main screen.
 */
package br.com.lanvato.onboarding.signup

import app.affiliate.PromoDialogs
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.os.Handler
import androidx.lifecycle.lifecycleScope
import app.network.api.ProfileApi
import br.com.galdator.controller.R
import br.com.lanvato.dto.UserInfoResponse
import br.com.lanvato.onboarding.OnboardingWelcomeActivity
import br.com.lanvato.premium.trial.TrialPremiumActivity
import br.com.lanvato.terms.TermsNavigationActivity
import br.com.lanvato.views.activities.BaseDetailActivity
import br.com.lanvato.views.activities.MainActivity
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.crashlytics.FirebaseCrashlytics
import app.config.SettingsStore
import util.keys.ConnectionChecker
import app.extensions.toCalendar
import app.ui3.toCalendar
import app.extensions.hide
import app.integration.IntegrationConfig
import kotlin.coroutines.CoroutineContext
import kotlinx.android.synthetic.main.activity_onboarding_signup_success.*
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import app.navigation.ScreenDestination
import app.onboarding.OnboardingConfig
import org.koin.android.ext.android.inject
import app.premium2.SubscriptionRepository
import app.util2.AppUtils
import app.util2.DateUtils
import app.util2.FeatureFlags
import app.util2.StringUtils
import app.result.Result
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import app.settings.AppSettings
import terms.usecase.TermsListUseCase

class OnboardingSignUpSuccessActivity : BaseDetailActivity(), CoroutineScope {
    private val mainHandler: Handler by lazy {
        Handler(mainLooper)
    }
    /**
     * Keeps onResume from registering the receiver twice and onStop from unregistering it when it
     * is not registered; onStop resets it, so each resume after a stop registers again.
     */
    private var receiverRegistered = false

    private val dataRepository: SettingsStore by inject()

    private val premiumManager: SubscriptionRepository by inject()

    private val syncUseCase: TermsListUseCase by inject()

    private val userInfoService: ProfileApi by inject()

    /**
     * Read from the launching intent on each access; a missing intent or extra gives false.
     */
    private val isNewUser: Boolean
        get() = intent?.getBooleanExtra("ARG_NEW_USER", false) ?: false

    private val userName: String?
        get() = AppSettings.userName

    /**
     * Job behind the activity's own CoroutineScope; only navigateToWelcome launches on it, and
     * onDestroy cancels it so a pending delayed navigation is dropped.
     */
    private val scope = SupervisorJob()
    override val coroutineContext: CoroutineContext
        get() = scope + Dispatchers.Main

    private val syncReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            // Runs in lifecycleScope rather than the activity's own scope, so this work follows
            // the lifecycle instead of the manual job.
            lifecycleScope.launch {
                val result = syncUseCase.execute()
                // A failed result or an empty list skips the terms routing and goes straight to
                // the trial or main decision.
                if (result is Result.Success && result.data.isNotEmpty()) {
                    loadUserInfo()
                } else {
                    dataRepository.refreshSession(true)
                    // The forced flag overrides the new-user check; for example, a returning user
                    // with only isTrialEnabled true goes to main.
                    if ((isNewUser && premiumManager.isTrialEnabled()) || premiumManager.isTrialEnabledForce()) {
                        openTrialPremium()
                    } else {
                        navigateToMain()
                    }
                }
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // 3001 is the request code used by openTrialPremium, so returning from the trial screen
        // with any result code clears the tour step and opens main.
        if (requestCode == 3001) {
            OnboardingConfig.saveTourStep(this, -1)
            navigateToMain()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_onboarding_signup_success)

        actionBarController?.setTitle(null)
        actionBarController?.setDisplayHomeAsUpEnabled(false)

        if (userName.isNullOrEmpty()) {
            labelMessage.hide()
        } else {
            labelMessage.text = getString(R.string.onboarding_signup_success_message, userName)
        }

        // Refreshes the progress label every 250 ms while a sync is running.
        mainHandler.postDelayed(object : Runnable {
            override fun run() {
                // The loop posts itself again only while the flag is true; on the first tick that
                // finds it false, the loop ends and this activity does not restart it.
                if (FeatureFlags.enabled) {
                    // Label errors are printed and swallowed so the loop keeps rescheduling.
                    try {
                        updateProgress()
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                    mainHandler.postDelayed(this, 250)
                }
            }
        }, 250)
    }

    private fun loadUserInfo() {
        userInfoService.getProfileInfo().enqueue(object : Callback<UserInfoResponse> {
            override fun onFailure(call: Call<UserInfoResponse?>, t: Throwable) {
                t.printStackTrace()
                checkCreationDate(null)
            }

            override fun onResponse(call: Call<UserInfoResponse?>, response: Response<UserInfoResponse?>) {
                val body = response.body()
                // An unsuccessful response or empty body navigates like a failure, using the fallback creation date.
                if (body != null && response.isSuccessful) {
                    // dataCadastro may be null, which sends checkCreationDate to the Firebase
                    // fallback.
                    checkCreationDate(body.userInfo?.dataCadastro)
                } else {
                    checkCreationDate(null)
                }
            }
        })
    }

    private fun navigateToMain() {
        OnboardingConfig.saveTourStep(this, -1)
        val intent = Intent(this, MainActivity::class.java)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
        // A negative request code means no result comes back here; finish removes this screen, and
        // the flags clear the task.
        startActivityForResult(intent, -1, null)

        finish()
    }

    private fun checkCreationDate(creationDate: String?) {
        // A null or blank server date falls back to the Firebase account creation timestamp; if
        // that is missing too, the date stays null.
        val userCreationDate = if (creationDate.isNullOrBlank()) {
            FirebaseAuth.getInstance().currentUser?.metadata?.creationTimestamp?.toCalendar()
        } else {
            DateUtils.parseCalendar(creationDate, "yyyy-MM-dd'T'HH:mm:ss")
        }
        // The limit is parsed as day, month and two-digit year, unlike the server's ISO-style
        // pattern above.
        val dateLimit = DateUtils.parseCalendar(IntegrationConfig.newUsersTermsAcceptanceDateLimit, "dd-MM-yy")
        try {
            // Only a creation date that DateUtils.isAfter puts after the limit opens the sign-up
            // terms screen. Earlier dates, unparsed dates and exceptions all fall through to the
            // general terms screen.
            if (userCreationDate != null && dateLimit != null) {
                if (DateUtils.isAfter(userCreationDate, dateLimit)) {
                    navigateToSignUpTerms()
                    return
                }
            } else {
                // Records a non-fatal report with the raw values and the expected formats so parse
                // failures can be diagnosed; navigation still continues.
                FirebaseCrashlytics.getInstance().recordException(Throwable("userCreationDate: $userCreationDate | creationDate: $creationDate expectedFormat: yyyy-MM-dd'T'HH:mm:ss | dateLimit: ${IntegrationConfig.newUsersTermsAcceptanceDateLimit} expectedFormat: dd-MM-yy"))
            }
            navigateToTerms()
        } catch (e: Exception) {
            FirebaseCrashlytics.getInstance().recordException(e)
            navigateToTerms()
        }
    }

    private fun navigateToTerms() {
        val intent = Intent(this, TermsNavigationActivity::class.java)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
        startActivityForResult(intent, -1, null)

        finish()
    }

    private fun navigateToSignUpTerms() {
        val intent = Intent(this, OnboardingSignUpTermsActivity::class.java)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
        startActivityForResult(intent, -1, null)

        finish()
    }

    override fun onDestroy() {
        // Clearing all handler callbacks stops the progress loop even while the flag is still
        // true.
        mainHandler.removeCallbacksAndMessages(null)
        scope.cancel()
        super.onDestroy()
    }

    override fun onResume() {
        super.onResume()
        if (!receiverRegistered) {
            receiverRegistered = true
            // Registered before startSync so the completion broadcast has a listener.
            registerReceiver(syncReceiver, IntentFilter("br.com.lanvato.OnboardingSignUpSuccessActivity"))
        }
        // Runs on every resume; the FeatureFlags.enabled check inside keeps a running sync from
        // being started again.
        startSync()
    }

    override fun onStop() {
        super.onStop()

        if (receiverRegistered) {
            receiverRegistered = false
            try {
                // unregisterReceiver throws IllegalArgumentException if the receiver is not
                // registered, so that exception is caught here.
                unregisterReceiver(syncReceiver)
            } catch (ex: IllegalArgumentException) {
                ex.printStackTrace()
            }
        }
    }

    private fun openTrialPremium() {
        // Stores the TRIAL ordinal as the tour step; onActivityResult resets it to -1 when the
        // trial screen returns.
        OnboardingConfig.saveTourStep(this, ScreenDestination.TRIAL.ordinal)
        startActivityForResult(Intent(this, TrialPremiumActivity::class.java), 3001)
    }

    private fun startSync() {
        val userId = AppSettings.userId
        val userDeviceToken = AppSettings.userTokenV3
        if (userId != null && userDeviceToken != null) {
            val serverMaintenance = AppSettings.getServerMaintenance()
            // Maintenance blocks sync only when it is present and has sync false; this returns
            // without syncing or navigating.
            if (serverMaintenance != null && !serverMaintenance.sync) {
                return
            }
            // A sync already running returns here, so no second broadcast is sent.
            if (FeatureFlags.enabled) {
                return
            }
            try {
                // With syncOnWifi set, only Wi-Fi counts; otherwise any connection is enough.
                val canSync = if (AppSettings.syncOnWifi) {
                    ConnectionChecker(this).isWifiConnected()
                } else {
                    ConnectionChecker(this).isConnected()
                }

                if (canSync) {
                    // Set before the broadcast so the progress loop and later resumes see the sync
                    // as running.
                    FeatureFlags.enabled = true
                    AppUtils.registerSyncReceiver(this)

                    val i = Intent("br.com.lanvato.sync.SincronizacaoServiceV3")
                    i.putExtra("mostrarNotificacao", true)
                    i.putExtra("activity", 4)
                    sendBroadcast(i)
                } else {
                    showSyncError()
                }
            } catch (e: Exception) {
                // Cleared after a failure so a later resume can try again.
                FeatureFlags.enabled = false
                showSyncError()
            }
        } else {
            // Without both a user id and a device token there is nothing to sync, so the user goes
            // back to the welcome screen.
            navigateToWelcome()
        }
    }

    private fun navigateToWelcome() = launch {
        // Waits 200 ms before leaving; if onDestroy cancels the scope first, the navigation never
        // happens.
        delay(200)
        val intent = Intent(this@OnboardingSignUpSuccessActivity, OnboardingWelcomeActivity::class.java)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
        startActivityForResult(intent, -1, null)

        finish()
    }

    private fun showSyncError() {
        // The error text matches the connectivity rule that startSync applied.
        if (AppSettings.syncOnWifi) {
            showMessage(getString(R.string.somente_wifi))
        } else {
            showMessage(getString(R.string.sem_internet))
        }
    }

    override fun getLayoutResource() = R.layout.activity_onboarding_signup_success

    private fun updateProgress() {
        // The same value serves as a count out of 100 for returning users and as a parity toggle
        // for new users.
        val progressValue = PromoDialogs.pendingValue
        if (isNewUser) {
            val progress = StringUtils.stringOrDefault(
                this,
                OnboardingConfig.preparingLabel,
                R.string.preparando_dots,
            )
            // New users see the label from StringUtils.stringOrDefault, built from the config
            // label and the string resource, with dots that alternate as the value changes. For
            // example, 4 gives one dot and 5 gives two.
            progressText.text = "$progress${if (progressValue % 2 == 0) "." else ".."}"
        } else {
            // Returning users see the message with the count, for example "42/100" when the value
            // is 42.
            progressText.text = "${PromoDialogs.progressMessage} $progressValue/100"
        }
    }

    companion object
}
