/*
 * Decides which screen follows the launch screen and opens it. onCreate starts the logo animation
 * after a short delay and launches four startup jobs, waiting up to three seconds for them. On a
 * first launch it goes straight to initializeApp; otherwise it refreshes subscription state,
 * fetches the profile and pending terms, then chooses a terms screen, the ads-info screen
 * (answered in onActivityResult), a splash interstitial or initializeApp. initializeApp resolves
 * an intent deep link or a Firebase dynamic link and hands off to handleNotificationBundle or
 * initializeWithoutDynamicLink. Nearly every branch starts an activity and calls finish, so each
 * must return right after navigating.
 */
package br.com.lanvato.splash

import android.app.Activity
import android.content.Intent
import android.content.SharedPreferences
import android.content.res.Configuration
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.widget.Toast
import androidx.core.content.edit
import androidx.core.os.bundleOf
import androidx.core.view.WindowCompat
import androidx.lifecycle.lifecycleScope
import ads.AdCallback
import ads.AdsAlertConfig
import ads.AdsVisibilityChecker
import ads.rewarded.InterstitialFloorManager
import app.analytics2.RemoteConfigReader
import app.binding.ViewBindingDelegate
import app.config.SettingsStore
import app.core.coroutines.CoroutineScopes
import app.extensions.resolveThemeAttribute
import app.extensions.setupWindowInsets
import app.extensions.showToastResource
import settings2.SaveSubscriptionProductUseCase
import app.integration.IntegrationConfig
import app.util2.DeepLinkResolver
import app.navigation.ScreenDestination
import app.network.api.ProfileApi
import app.onboarding.OnboardingConfig
import app.promo.FeatureFlags
import app.repository2.AdvertisingRepository
import app.result.dataOrNull
import app.session.SessionRepository
import terms.usecase.TermsListUseCase
import finance.model.SelectionState
import app.ui3.toCalendar
import app.ui3.today
import app.user.UserAnalytics
import app.util2.DateUtils
import app.util2.WebViewLauncher
import br.com.galdator.controller.R
import app.ui.binding.AnimationBinding
import br.com.lanvato.ads.presentation.ShowAdsInfoActivity
import br.com.lanvato.authentication.presentation.home.LanvatoAuthenticationActivity
import br.com.lanvato.dto.UserInfoDTO
import br.com.lanvato.onboarding.OnboardingWelcomeActivity
import br.com.lanvato.onboarding.goal.OnboardingGoalActivity
import br.com.lanvato.onboarding.gympass.GympassOnboardingActivity
import br.com.lanvato.onboarding.signup.OnboardingSignUpTermsActivity
import br.com.lanvato.onboarding.tour.OnboardingTourActivity
import br.com.lanvato.subscription.presentation.subscription.SubscriptionActivity
import br.com.lanvato.terms.TermsNavigationActivity
import br.com.lanvato.views.activities.BundleExtrasIntentInitializer
import br.com.lanvato.views.activities.MainActivity
import com.google.firebase.appindexing.Action
import com.google.firebase.appindexing.FirebaseUserActions
import com.google.firebase.appindexing.builders.Actions
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks
import com.google.firebase.dynamiclinks.PendingDynamicLinkData
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.tasks.await
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeoutOrNull
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import app.extensions.logEvent as trackEvent
import br.com.lanvato.dto.UserInfoResponse
import java.io.IOException
import notification.AlarmScheduler
import app.notification2.DailyReminderScheduler
import app.repository.FilterDao
import app.settings.AppSettings
import base.ToolbarActivity

@Suppress("MemberVisibilityCanBePrivate")
class SplashScreenActivity : ToolbarActivity() {
    companion object {
        /**
         * Bounds each startup wait: the startup jobs, the dynamic link lookup, the profile request
         * and the terms request. A timeout yields a default value rather than an error.
         */
        private const val SPLASH_DELAY_MILLIS = 3_000L
        private const val LOGO_ANIMATION_DELAY_MILLIS = 500L
        private const val APP_PREFERENCES_NAME = "App"
        /**
         * Read with a default of true, so an install that has never stored this key counts as a
         * first launch.
         */
        private const val FIRST_LAUNCH_KEY = "primeira"
        /**
         * Holds DateUtils.todayKey() for the last day the terms screen was opened;
         * checkTermsReminder compares it with today's key.
         */
        private const val LAST_TERMS_REMINDER_DATE_KEY = "lastTermsReminderDate"
        /**
         * Request code for ShowAdsInfoActivity; onActivityResult acts only on this code.
         */
        private const val ADS_INFO_REQUEST_CODE = 42069
    }

    private val binding: AnimationBinding by ViewBindingDelegate.from(AnimationBinding::class.java)
    private val dispatchers: CoroutineScopes by lazy { CoroutineScopes() }
    private val sharedPreferences: SharedPreferences by lazy {
        getSharedPreferences(APP_PREFERENCES_NAME, MODE_PRIVATE)
    }
    /**
     * Lazy, so the value is read once per activity instance, and every branch in the same instance
     * sees the same answer.
     */
    private val isFirstLaunch: Boolean by lazy { sharedPreferences.getBoolean(FIRST_LAUNCH_KEY, true) }
    /**
     * These dependencies are built lazily by provider objects on first access, so a startup path
     * that never touches one never creates it.
     */
    internal val adsInfoRepository: SettingsStore by lazy(SplashScreenActivitySettingsStoreProvider(this, null, null))
    internal val appLinkDeeplinkUseCase: SaveSubscriptionProductUseCase by lazy(SplashScreenActivitySaveSubscriptionProductProvider(this, null, null))
    internal val advertRepository: AdvertisingRepository by lazy(SplashScreenActivityAdvertisingRepositoryProvider(this, null, null))
    private val getTermsPendingListUseCase: TermsListUseCase by lazy(SplashScreenActivityTermsListProvider(this, null, null))
    private val interstitialFloorManager: InterstitialFloorManager by lazy(SplashScreenActivityInterstitialFloorManagerProvider(this, null, null))
    private val userPollingAlerts: AdsAlertConfig by lazy { KoinGetFirst(this, null, null).invoke() as AdsAlertConfig }
    private val showInterstitial: AdsVisibilityChecker by lazy { KoinGetSecond(this, null, null).invoke() as AdsVisibilityChecker }
    private val apiService: ProfileApi by lazy { KoinGetThird(this, null, null).invoke() as ProfileApi }
    internal val remoteUserDataUseCase: SessionRepository by lazy { KoinGetFourth(this, null, null).invoke() as SessionRepository }
    private val remoteConfigManager: RemoteConfigReader by lazy(SplashScreenActivityRemoteConfigReaderProvider(this, null, null))

    /**
     * Copies the base context's configuration over the override but keeps the override's uiMode,
     * so uiMode is the only override that survives. A null override passes through unchanged.
     */
    override fun applyOverrideConfiguration(overrideConfiguration: Configuration?) {
        overrideConfiguration?.let { config ->
            val uiMode = config.uiMode
            config.setTo(baseContext.resources.configuration)
            config.uiMode = uiMode
        }
        super.applyOverrideConfiguration(overrideConfiguration)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (ADS_INFO_REQUEST_CODE == requestCode) {
            // Set for any result from the ads-info screen, before the result code is examined.
            adsInfoRepository.setLogged(true)
            when (resultCode) {
                Activity.RESULT_CANCELED -> {
                    // Cancelling the ads-info screen resumes normal startup routing.
                    lifecycleScope.launch { initializeApp() }
                }

                31 -> {
                    // With result code 31, home opens first, the splash finishes, then the
                    // subscription screen opens on top with the product from userPollingAlerts.
                    // Any other result code starts no further screen.
                    startActivityForResult(Intent(this@SplashScreenActivity, MainActivity::class.java), -1)
                    finish()
                    SubscriptionActivity.start(
                        this@SplashScreenActivity,
                        userPollingAlerts.getAdsAlertProduct(),
                        null,
                        true
                    )
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        window.run {
            // Draws behind the system bars with a transparent status bar; setupWindowInsets then
            // applies the insets to the layout.
            WindowCompat.setDecorFitsSystemWindows(this, false)
            statusBarColor = Color.TRANSPARENT
            navigationBarColor =
                this@SplashScreenActivity.resolveThemeAttribute(R.attr.colorSecondary)
        }

        WindowCompat.setDecorFitsSystemWindows(window, false)
        setContentView(R.layout.activity_splash_screen)

        // Starts the logo animation 500 ms after the layout is set, independent of the startup
        // coroutine.
        Handler(mainLooper).postDelayed({
            startLogoAnimation()
        }, LOGO_ANIMATION_DELAY_MILLIS)

        setupWindowInsets()
        lifecycleScope.launch {
            // Each helper returns a Deferred already started in lifecycleScope, so the four jobs
            // run concurrently. Because they belong to lifecycleScope and not to the timeout
            // block, a timeout only stops the wait and the jobs keep running.
            val tasks = mutableListOf<Deferred<Any>>()

            tasks.add(scheduleAlarm())
            tasks.add(removeSavedFilters())
            tasks.add(updateRemoteConfig())
            tasks.add(updateAdvertisingId())

            withTimeoutOrNull(SPLASH_DELAY_MILLIS) {
                loadHomeList(tasks)
            }

            // A first launch skips the profile, terms and ad checks entirely.
            if (isFirstLaunch) {
                initializeApp()
            } else {
                // Runs before shouldShowAds and shouldShowAlert so that FeatureFlags.isPremium is
                // current when they read it.
                updateSubscription()

                // Both lookups degrade instead of failing: the profile becomes null and the terms
                // list becomes empty on timeout or error.
                val userInfo = requestUserInfoOrNull()
                val terms = getPendingTerms()
                // Priority order: pending terms first, then the ads-info screen, then the alert
                // and interstitial check. For example, a user with one pending term never reaches
                // the ads-info screen on that launch.
                when {
                    terms.isNotEmpty() -> checkCreationDate(userInfo?.dataCadastro)
                    // A missing or blank expiration date falls back to the Firebase account
                    // creation date, and then to now.
                    showInterstitial.shouldShowAds(
                        getExpirationCalendar(userInfo?.dataExpiracao),
                        today(),
                        FeatureFlags.isPremium,
                        isFirstLaunch
                    ) -> startActivityForResult(
                        Intent(this@SplashScreenActivity, ShowAdsInfoActivity::class.java),
                        ADS_INFO_REQUEST_CODE
                    )

                    else -> {
                        val shouldShowAlerts = userPollingAlerts.shouldShowAlert(
                            FeatureFlags.isPremium,
                            isFirstLaunch,
                            getExpirationCalendar(userInfo?.dataExpiracao),
                            today()
                        )
                        // runTasksAsync loads the interstitial only when alerts are due, and this
                        // await waits for that load to finish before the choice below.
                        val shouldShowInterstitial = runTasksAsync(shouldShowAlerts).await()
                        if (shouldShowAlerts && shouldShowInterstitial != null) {
                            // From here the ad callbacks continue the flow: closing the ad calls
                            // initializeApp and an error calls onInterstitialAdFailed.
                            showSplashAd()
                        } else {
                            initializeApp()
                        }
                    }
                }
            }
        }
    }

    override fun onStart() {
        super.onStart()
        // Starts an app-indexing view action on every start; onStop ends an action built with the
        // same values.
        FirebaseUserActions.getInstance(this).start(buildAppIndexAction())
    }

    override fun onStop() {
        super.onStop()
        FirebaseUserActions.getInstance(this).end(buildAppIndexAction())
    }

    private fun navigateToMainActivity() {
        // The clear-task flags remove the splash and any earlier screens from the back stack, so
        // back from home leaves the app.
        startActivityForResult(
            Intent(
                this@SplashScreenActivity,
                MainActivity::class.java
            ).apply {
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
                // A notification's request for the home screen (forceSync) goes on with it.
                this@SplashScreenActivity.intent.extras?.let { putExtras(it) }
            }, -1
        )
        finish()
    }

    internal suspend fun initializeApp() {
        withContext(dispatchers.main) {
            // loadDynamicLink is given three seconds. On timeout the pair is null, which reads as
            // no pending link and no data.
            val shouldInitialize = withTimeoutOrNull(SPLASH_DELAY_MILLIS) { loadDynamicLink(this@SplashScreenActivity) }
            val pendingDynamicLink =
                shouldInitialize?.first ?: false
            val data = shouldInitialize?.second

            when {
                // Returning users: an intent deep link wins over a dynamic link, and with neither
                // the normal routing of initializeWithoutDynamicLink runs.
                isFirstLaunch.not() -> {
                    val deepLink = DeepLinkResolver.getTargetUri(this@SplashScreenActivity, intent)
                    when {
                        deepLink != null -> resolveDeepLink(deepLink)
                        pendingDynamicLink -> handlerFirebaseDynamicLink(data)
                        else -> initializeWithoutDynamicLink()
                    }
                }

                else -> {
                    // First launch: the install date is saved before any routing decision.
                    UserAnalytics.saveInstallDate(this@SplashScreenActivity)

                    // This stored boolean sends a first launch to the partner onboarding before
                    // any link is examined.
                    val isLaunchingFromGympass = sharedPreferences.getBoolean("gympass_deep_link", false)
                    if (isLaunchingFromGympass) {
                        navigateToGympass()
                        return@withContext
                    }

                    val deepLink = DeepLinkResolver.getTargetUri(this@SplashScreenActivity, intent)
                    when {
                        deepLink != null -> resolveDeepLink(deepLink)
                        pendingDynamicLink -> handleDynamicLink(data)
                        else -> {
                            // A first launch with no link of either kind shows the invite error
                            // and then goes to the auth or welcome screen.
                            handleInviteError()
                        }
                    }
                }
            }
        }
    }

    /**
     * Runs ordered checks, each of which navigates and returns. The usage date is always stored
     * first. The checks are: first launch goes to auth; a pending goal onboarding; a tour step
     * with no extras; no extras goes to home; a blog push opens home plus a web view; the intent
     * data URI; the raw extras; a tour step again; and finally home with the extras.
     */
    internal suspend fun initializeWithoutDynamicLink() {
        withContext(dispatchers.main) {
            saveUsageDate()
            val bundle = intent.extras

            if (isFirstLaunch) {
                navigateAfterAuth()
                return@withContext
            }

            val hasGoalOnboarding = OnboardingConfig.isGoalOpen(this@SplashScreenActivity)
            val selectedGoal = OnboardingConfig.getGoalId(this@SplashScreenActivity)
            // The goal onboarding is pending only when it is open, no goal has been chosen (id -1)
            // and the remote switch enables it.
            val hasPendingGoalOnboarding = hasGoalOnboarding &&
                    selectedGoal == -1 &&
                    OnboardingConfig.isGoalOnboardingEnabled()
            if (hasPendingGoalOnboarding) {
                navigateToOnboardingGoal()
                return@withContext
            }

            val tourPage = OnboardingConfig.getOnboardingTourStep(this@SplashScreenActivity)
            // With extras present the tour waits, so notification extras get handled first; the
            // tour is tried again only if no extras key matches.
            if (tourPage > -1 && bundle == null) {
                navigateToTour(tourPage)
                return@withContext
            }

            if (bundle == null) {
                startActivityForResult(
                    Intent(
                        this@SplashScreenActivity,
                        MainActivity::class.java
                    ), -1
                )
                // A plain launch with no extras opens home with no transition animation.
                overridePendingTransition(0, 0)
                finish()
                return@withContext
            }

            if (bundle.getString("push_blog_key") != null) {
                // Home is started first, then the web view on top of it, so closing the article
                // returns to home.
                startActivityForResult(
                    Intent(
                        this@SplashScreenActivity,
                        MainActivity::class.java
                    ), -1
                )

                WebViewLauncher.openWebView(
                    this@SplashScreenActivity,
                    bundle.getString("push_blog_key")
                )
                finish()
                return@withContext
            }

            if (intent.data != null) {
                val link = intent.data.toString()
                val bundleModel =
                    bundleOf(if (link.startsWith("financeapp://")) "open" to link else "link_external" to link)
                if (handleNotificationBundle(bundleModel)) {
                    return@withContext
                }
            }

            // Returns early only if a recognised key was found; otherwise the later checks run.
            if (handleNotificationBundle(bundle)) {
                return@withContext
            }

            if (tourPage > -1) {
                navigateToTour(tourPage)
                return@withContext
            }

            navigateToMainActivity()
        }
    }

    /**
     * Both a timeout and an error result become an empty list, so a failed lookup is treated as
     * having no pending terms.
     */
    private suspend fun getPendingTerms(): List<SelectionState> =
        withTimeoutOrNull(SPLASH_DELAY_MILLIS) {
            getTermsPendingListUseCase.execute().dataOrNull() ?: emptyList()
        } ?: emptyList()

    /**
     * Takes the creation date from the profile, or from Firebase when the profile gives none. An
     * account that DateUtils.isAfter places after the new-user limit must accept the sign-up
     * terms; older accounts, or unparseable dates, go to the reminder check.
     */
    private fun checkCreationDate(creationDate: String?) {
        val userCreationDate = if (creationDate.isNullOrBlank()) {
            getFirebaseUserCreationDate()
        } else {
            DateUtils.parseCalendar(creationDate, "yyyy-MM-dd'T'HH:mm:ss")
        }

        val dataLimite = IntegrationConfig.newUsersTermsAcceptanceDateLimit
        val dataInicio = DateUtils.parseCalendar(dataLimite, "dd-MM-yy")

        try {
            when {
                userCreationDate == null || dataInicio == null -> {
                    // Either date failed to parse. The raw inputs and the expected patterns are
                    // reported to Crashlytics, and the user is treated as an existing user.
                    FirebaseCrashlytics.getInstance().recordException(Throwable("userCreationDate: $userCreationDate | creationDate: $creationDate expectedFormat: yyyy-MM-dd'T'HH:mm:ss | dateLimit: $dataLimite expectedFormat: dd-MM-yy"))
                    checkTermsReminder()
                }

                DateUtils.isAfter(userCreationDate, dataInicio) -> {
                    navigateToSignUpTerms()
                }

                else -> checkTermsReminder()
            }
        } catch (e: Exception) {
            // Any exception from the comparison or from navigation is reported, and routing falls
            // back to the reminder check.
            FirebaseCrashlytics.getInstance().recordException(e)
            checkTermsReminder()
        }
    }

    /**
     * Never returns null. A blank date uses the Firebase creation date, and an unparseable date or
     * an absent signed-in user yields the current time.
     */
    private fun getExpirationCalendar(date: String?): Calendar {
        val calendar = if (date.isNullOrBlank()) {
            getFirebaseUserCreationDate()
        } else {
            DateUtils.parseCalendar(date, "yyyy-MM-dd'T'HH:mm:ss")
        }
        return calendar ?: Calendar.getInstance()
    }

    private fun getFirebaseUserCreationDate(): Calendar? =
        FirebaseAuth.getInstance().currentUser?.metadata?.creationTimestamp?.toCalendar()

    /**
     * Opens the terms screen when today is after the old-user limit, or when the stored key
     * differs from today's. So before the limit it appears at most once per day, and after the
     * limit on every launch.
     */
    private fun checkTermsReminder() {
        val lastDate = sharedPreferences.getString(LAST_TERMS_REMINDER_DATE_KEY, "")
        val startDateNovosTermos = DateUtils.parseCalendar(IntegrationConfig.oldUsersTermsAcceptanceDateLimit, "dd/MM/yyyy")
        val today = Calendar.getInstance()
        val todayKey = DateUtils.todayKey()
        val shouldShowTermsActivity = DateUtils.isAfter(today, startDateNovosTermos) || lastDate != todayKey
        when {
            shouldShowTermsActivity -> {
                // The date is stored before navigating, so the reminder counts as shown even if
                // the user leaves the terms screen at once.
                sharedPreferences.edit {
                    putString(LAST_TERMS_REMINDER_DATE_KEY, DateUtils.todayKey())
                }
                startActivityForResult(
                    Intent(this, TermsNavigationActivity::class.java).apply(NewTaskClearFlagsOne), -1
                )
                finish()
            }

            else -> lifecycleScope.launch { initializeApp() }
        }
    }

    private fun navigateToSignUpTerms() {
        startActivityForResult(
            Intent(this, OnboardingSignUpTermsActivity::class.java).apply(NewTaskClearFlagsTwo), -1
        )
        finish()
    }

    private fun navigateToTour(pageNumber: Int) {
        // pageNumber is used as an ordinal of ScreenDestination; a value outside values() throws
        // ArrayIndexOutOfBoundsException.
        val selectedTour = ScreenDestination.values()[pageNumber]

        val intent =
            OnboardingTourActivity.createIntent(
                this,
                selectedTour
            )
        startActivity(intent)
        finish()
    }

    private fun navigateAfterAuth() {
        // The remote config key "present_new_auth" chooses between the authentication screen and
        // the welcome onboarding.
        when {
            shouldPresentNewAuth() -> {
                startActivityForResult(
                    Intent(
                        this, LanvatoAuthenticationActivity::class.java
                    ), -1
                )
                finish()
            }

            else -> {
                startActivityForResult(
                    Intent(
                        this, OnboardingWelcomeActivity::class.java
                    ), -1
                )
                finish()
            }
        }
    }

    private fun shouldPresentNewAuth() =
        remoteConfigManager.getBoolean("present_new_auth")

    private fun startLogoAnimation() {
        binding.animationView.playAnimation()
    }

    private suspend fun removeSavedFilters(): Deferred<Unit> = removeSavedFiltersAsync()

    private suspend fun updateSubscription() {
        withContext(dispatchers.main) {
            FeatureFlags.updateSubscription(applicationContext)
        }
    }

    private suspend fun scheduleAlarm(): Deferred<Unit> = scheduleAlarmAsync()

    /**
     * coroutineScope returns only after its child async completes, so the load has already
     * finished when the Deferred comes back and await returns at once.
     */
    private suspend fun runTasksAsync(shouldShowInterstitial: Boolean): Deferred<Unit> =
        coroutineScope {
            async(dispatchers.main) {
                if (shouldShowInterstitial) {
                    interstitialFloorManager.load(this@SplashScreenActivity)
                }
            }
        }

    /**
     * Always stores false under the given key, committing synchronously on the main dispatcher.
     */
    private suspend fun saveBoolPref(value: String) {
        withContext(dispatchers.main) {
            sharedPreferences.edit(commit = true) {
                putBoolean(value, false)
            }
        }
    }

    private suspend fun saveUsageDate() {
        withContext(dispatchers.main) {
            // Slices the "ddMMyyyy" text by position: characters 0–1 are the day, 2–3 the month
            // and 4–7 the year. The month is stored minus one, so March is saved as 2, matching
            // Calendar's zero-based months.
            val sdf = SimpleDateFormat("ddMMyyyy")
            val currentDate = sdf.format(Date())
            sharedPreferences.edit(commit = true) {
                putInt("diaUtilizacao", currentDate.substring(0, 2).toInt())
                putInt("mesUtilizacao", currentDate.substring(2, 4).toInt() - 1)
                putInt("anoUtilizacao", currentDate.substring(4, 8).toInt())
            }
        }
    }

    private suspend fun updateRemoteConfig(): Deferred<Unit> =
        with(lifecycleScope) {
            async(dispatchers.main) {
                fetchRemoteConfig(this@SplashScreenActivity)
            }
        }

    private suspend fun updateAdvertisingId(): Deferred<Any> =
        with(lifecycleScope) {
            async(dispatchers.main) {
                loadAdvertisingId(this@SplashScreenActivity)
            }
        }

    private suspend fun requestUserInfoOrNull(): UserInfoDTO? {
        // A timeout or any failure of the request becomes null, which the caller treats as "no
        // profile".
        return withTimeoutOrNull(SPLASH_DELAY_MILLIS) { runCatching { fetchUserInfo() }.getOrNull() }
    }

    private suspend fun fetchUserInfo(): UserInfoDTO? = fetchUserInfo(apiService.getProfileInfo())

    private suspend fun pendingDynamicLinkPair(): Pair<Boolean, PendingDynamicLinkData?> {
        // Awaits the Firebase task; the Boolean in the pair tells whether any link data came back.
        val pendingDynamicLink = FirebaseDynamicLinks.getInstance().getDynamicLink(intent).await()
        return Pair(pendingDynamicLink != null, pendingDynamicLink)
    }

    private suspend fun handleInviteError() {
        withContext(dispatchers.main) {
            // After the toast, both display preferences are set to false before routing to auth or
            // welcome.
            showToastResource(R.string.error_recuperar_convite, Toast.LENGTH_SHORT)
            saveBoolPref("exibir_saldo")
            saveBoolPref("exibir_separacao")
            navigateAfterAuth()
        }
    }

    /**
     * A link whose query keys are recognised navigates directly; otherwise, or with no link, the
     * normal routing runs.
     */
    private suspend fun handleDynamicLinkPromo(data: PendingDynamicLinkData?) {
        withContext(dispatchers.main) {
            val link = data?.link
            if (link == null || !handleDeepLink(link)) {
                initializeWithoutDynamicLink()
            }
        }
    }

    private suspend fun handleDynamicLink(data: PendingDynamicLinkData?) {
        withContext(dispatchers.main) {
            val link = data?.link
            // No link means the invite failed. A link with no recognised query keys goes on to the
            // pending-data handling.
            if (link == null) {
                handleInviteError()
            } else if (!handleDeepLink(link)) {
                handlePendingDynamicLinkData(data)
            }
        }
    }

    internal suspend fun resolveDeepLink(deepLink: Uri) {
        withContext(dispatchers.main) {
            if (!handleDeepLink(deepLink)) {
                // An app link (lanvato://<route>) goes to the home screen whole, with its route.
                handlerAppsLink(deepLink)
            }
        }
    }

    /**
     * Each query name maps to its first value. For example, ?open=home&x=1 becomes {open = home, x
     * = 1}, which handleNotificationBundle routes through the "open" case.
     */
    private suspend fun getBundleFromDeepLink(deepLink: Uri): Bundle =
        withContext(dispatchers.main) {
            bundleOf(*deepLink.queryParameterNames.map { it to deepLink.getQueryParameter(it) }.toTypedArray())
        }

    /**
     * True when the link's query parameters matched a route and navigation has already started.
     */
    internal suspend fun handleDeepLink(deepLink: Uri): Boolean =
        withContext(dispatchers.main) {
            handleNotificationBundle(getBundleFromDeepLink(deepLink))
        }

    private fun navigateToOnboardingGoal() {
        startActivityForResult(
            Intent(this, OnboardingGoalActivity::class.java).apply(NewTaskClearFlagsThree), -1
        )
        finish()
        // Called after finish so the fade replaces the default exit transition.
        overridePendingTransition(
            android.R.anim.fade_in,
            android.R.anim.fade_out,
        )
    }

    /**
     * The first matching key wins, checked in this order: link_internal, link_external, open,
     * produto_id, promocao_milionario. For example, a bundle holding both "open" and "produto_id"
     * takes the "open" branch. When no key matches, it returns false without navigating.
     */
    private fun handleNotificationBundle(bundle: Bundle): Boolean {
        when {
            bundle.getString("link_internal") != null -> {
                startActivityForResult(
                    Intent(
                        this@SplashScreenActivity,
                        MainActivity::class.java
                    ).apply {
                        putExtras(bundle)
                    }, -1
                )
                finish()
            }

            bundle.getString("link_external") != null -> {
                // The external link goes to any app that handles ACTION_VIEW. If starting it
                // throws, home opens instead; the splash finishes either way.
                val link = Uri.parse(bundle.getString("link_external"))
                val webpageIntent = Intent(Intent.ACTION_VIEW, link)
                try {
                    startActivity(webpageIntent)
                } catch (e: Exception) {
                    startActivityForResult(
                        Intent(this, MainActivity::class.java),
                        -1
                    )
                }
                finish()
            }

            bundle.getString("open") != null -> {
                navigateToMainWithExtras(bundle)
            }

            bundle.getString("produto_id") != null -> {
                startActivityForResult(
                    Intent(
                        this, MainActivity::class.java
                    ).apply {
                        putExtras(bundle)
                    }, -1
                )
                finish()
            }

            bundle.getString("promocao_milionario") != null -> {
                startActivityForResult(
                    Intent(this, MainActivity::class.java).apply {
                        // This case only clears the task; the bundle is not forwarded to home.
                        addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
                    },
                    -1
                )
                finish()
            }

            else -> return false
        }
        return true
    }

    /**
     * Called from initializeApp without a bundle, so no extras reach the onboarding there.
     */
    private fun navigateToGympass(bundle: Bundle? = null) {
        startActivityForResult(Intent(this, GympassOnboardingActivity::class.java).apply {
            bundle?.let { putExtras(it) }
        }, -1)
        finish()
    }

    internal fun navigateToMainWithExtras(bundle: Bundle) {
        startActivityForResult(
            Intent(
                this, MainActivity::class.java
            ).apply(BundleExtrasIntentInitializer(bundle)),
            -1
        )
        finish()
    }

    private suspend fun showSplashAd() {
        // onAdLoaded stores the current time through adsInfoRepository. Error and close use
        // launchWhenStarted, so routing waits until the activity is started again.
        interstitialFloorManager
            .show(this, false, object : AdCallback {
                override fun onAdLoaded() {
                    adsInfoRepository.setCreatedAt(Calendar.getInstance().timeInMillis)
                }

                override fun onError(error: Throwable) {
                    lifecycleScope.launchWhenStarted {
                        onInterstitialAdFailed(error)
                    }
                }

                override fun onAdClosed() {
                    lifecycleScope.launchWhenStarted {
                        initializeApp()
                    }
                }
            })
    }

    private fun buildAppIndexAction(): Action {
        return Actions.newView("Finance App", "https://www.finance-app.example")
    }

    /**
     * Another name for the same lazily created manager instance.
     */
    private val interstitialManager: InterstitialFloorManager by lazy { interstitialFloorManager }

    /**
     * getPreferences opens this activity's own preferences file, separate from the "App" file. The
     * one-time flags for filters and alarms live here.
     */
    private val preferences: SharedPreferences
        get() = getPreferences(MODE_PRIVATE)

    private val isNewAuthPresent: Boolean
        get() = shouldPresentNewAuth()

    // Waits at most five seconds for the interstitial and reports a timeout.
    private suspend fun fetchInterstitialAsync(requestAds: Boolean) = coroutineScope {
        async {
            // Null here, and also after the five-second timeout, so a null result alone does not
            // show which case occurred.
            if (!requestAds) return@async null
            val adsLoaded = withTimeoutOrNull<Unit>(5000L) {
                interstitialManager.requestInterstitialSync()
            }
            if (adsLoaded == null) {
                trackEvent("SPLASH_TIME_OUT_EXCEEDED")
            }
            adsLoaded
        }
    }

    /**
     * Bridges the Retrofit callback into a suspend call, and cancelling the coroutine cancels the
     * HTTP call. A non-2xx response or an empty body resumes with an IOException, and a successful
     * body may still resume with a null userInfo.
     */
    private suspend fun fetchUserInfo(request: Call<UserInfoResponse>): UserInfoDTO? =
        suspendCancellableCoroutine { continuation ->
            continuation.invokeOnCancellation { request.cancel() }
            request.enqueue(object : Callback<UserInfoResponse> {
                override fun onResponse(call: Call<UserInfoResponse>, response: Response<UserInfoResponse>) {
                    val body = response.body()
                    if (body != null && response.isSuccessful) {
                        continuation.resume(body.userInfo)
                    } else {
                        continuation.resumeWithException(IOException("Request dit not succeed"))
                    }
                }

                override fun onFailure(call: Call<UserInfoResponse>, t: Throwable) {
                    continuation.resumeWithException(t)
                }
            })
        }

    /**
     * One-time cleanup: while the flag is absent or true, all saved filters are deleted and the
     * flag is then set to false, so later launches skip it. It runs on lifecycleScope's
     * dispatcher.
     */
    private suspend fun removeSavedFiltersAsync() = with(lifecycleScope) {
        async {
            if (preferences.getBoolean("deletarFiltrosSalvos", true)) {
                val fDao = FilterDao.getInstance(applicationContext)
                fDao.deleteAll()

                savePreferenceFlag("deletarFiltrosSalvos")
            }
        }
    }

    private suspend fun savePreferenceFlag(key: String) {
        // apply writes asynchronously, unlike the synchronous commit used by saveBoolPref.
        preferences.edit().putBoolean(key, false).apply()
    }

    /**
     * Uses the same one-time pattern as the filter cleanup: reminders and alarms are scheduled
     * only until the flag is stored as false.
     */
    private suspend fun scheduleAlarmAsync() = with(lifecycleScope) {
        async {
            if (preferences.getBoolean("agendarNovosAlarmes", true)) {
                DailyReminderScheduler.scheduleReminderSafely(this@SplashScreenActivity)
                AlarmScheduler.scheduleAlarms(this@SplashScreenActivity)
                savePreferenceFlag("agendarNovosAlarmes")
            }
        }
    }

    internal suspend fun checkDeepLink(link: Uri) {
        saveInviteCode(link, this)
    }

    private suspend fun resolveDeepLinkExtras(link: Uri): Bundle? {
        // The opaque check comes first because Uri.getQueryParameterNames throws for opaque URIs.
        // A link without query parameters also yields null.
        if (link.isOpaque || link.queryParameterNames.isEmpty()) return null
        return Bundle().apply {
            for (name in link.queryParameterNames) {
                putString(name, link.getQueryParameter(name))
            }
        }
    }

    private fun openGympass(extras: Bundle?) {
        // Uses the same remote flag as navigateAfterAuth to choose between the auth and welcome
        // screens, and forwards the extras when present.
        if (isNewAuthPresent) {
            startActivityForResult(Intent(this, LanvatoAuthenticationActivity::class.java).apply {
                if (extras != null) {
                    putExtras(extras)
                }
            }, -1, null)
        } else {
            startActivityForResult(Intent(this, OnboardingWelcomeActivity::class.java).apply {
                if (extras != null) {
                    putExtras(extras)
                }
            }, -1, null)
        }
        finish()
    }

    private fun navigateAfterLogin() {
        // Forwards the launch intent's extras, or nothing if there are none.
        openGympass(intent.extras)
    }

    private suspend fun handlePendingDynamicLinkData(pendingLinkData: PendingDynamicLinkData?) = coroutineScope {
        if (pendingLinkData == null) {
            // With no pending data, both display preferences are cleared to false and the user
            // goes to auth or welcome carrying the intent extras.
            saveBoolPref("exibir_saldo")
            saveBoolPref("exibir_separacao")
            navigateAfterLogin()
            return@coroutineScope
        }

        // A missing link becomes Uri.EMPTY and has no Gympass setup, so it takes the invite path.
        val deepLink = pendingLinkData.link ?: Uri.EMPTY
        // The invite code is saved from the link before its extras are examined.
        checkDeepLink(deepLink)
        val extras = handlerGympassCode(deepLink)

        // When the link produced setup extras, they take precedence over the invite data.
        if (extras != null) {
            openGympass(extras)
            return@coroutineScope
        }

        // Without a resolvable link, start sign-in or onboarding carrying the invite data.
        if (isNewAuthPresent) {
            startActivityForResult(Intent(this@SplashScreenActivity, LanvatoAuthenticationActivity::class.java).apply {
                putExtra(
                    "invite_user_ley",
                    AppSettings.inviteUserKey
                )
                putExtra("invite_user_is_affiliate_key", AppSettings.inviteUserIsAffiliate)
            }, -1, null)
        } else {
            startActivityForResult(Intent(this@SplashScreenActivity, OnboardingWelcomeActivity::class.java).apply {
                putExtra("invite_user_ley", AppSettings.inviteUserKey)
                putExtra("invite_user_is_affiliate_key", AppSettings.inviteUserIsAffiliate)
            }, -1, null)
        }

        // Both preferences are committed before finish, because each saveBoolPref call suspends
        // until its commit finishes.
        saveBoolPref("exibir_saldo")
        saveBoolPref("exibir_separacao")

        finish()
    }
}
