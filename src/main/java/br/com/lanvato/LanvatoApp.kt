/*
 * Application entry point that starts the app's SDKs and background setup in onCreate. Firebase is
 * started first, then Koin. Every lazy property below is resolved through Koin, so each one can be
 * read only after startKoin has run. The Marketing Cloud push module gets a notification builder
 * and a URL handler from the companion object, which route taps through SplashScreenActivity or a
 * plain VIEW intent. Version migration, notification channels, the logo prefetch on an IO
 * coroutine and the app-opened activity row follow the SDK setup.
 */
package br.com.lanvato

import ads.rewarded.AdsInitializer
import app.state.Analytics
import android.app.Activity
import android.app.Application
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.net.Uri
import android.os.Build
import android.os.Bundle
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import androidx.preference.PreferenceManager
import appearance.ThemeDelegate
import base.BaseApplication
import br.com.galdator.controller.R
import br.com.lanvato.splash.SplashScreenActivity
import com.adjust.sdk.Adjust
import com.adjust.sdk.AdjustConfig
import com.bumptech.glide.Glide
import com.google.firebase.appcheck.FirebaseAppCheck
import com.google.firebase.appcheck.safetynet.SafetyNetAppCheckProviderFactory
import com.salesforce.marketingcloud.MarketingCloudConfig
import com.salesforce.marketingcloud.notifications.NotificationCustomizationOptions
import com.salesforce.marketingcloud.notifications.NotificationManager
import com.salesforce.marketingcloud.notifications.NotificationMessage
import com.salesforce.marketingcloud.sfmcsdk.SFMCSdk
import com.salesforce.marketingcloud.sfmcsdk.SFMCSdkModuleConfig
import app.config.SettingsStore
import app.database.UserActivityDAO
import banking.institution.UserActivity
import app.di15.AppModule
import app.domain2.AnalyticsEvent
import injection.ExtraModules
import koin.KoinModules
import java.util.Calendar
import java.util.Random
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import di.AppModules as CommonModules
import notification.NotificationChannels
import org.koin.android.ext.android.getKoin
import org.koin.android.ext.koin.androidContext
import org.koin.android.ext.koin.androidLogger
import org.koin.core.context.startKoin
import org.koin.core.logger.Level
import app.repository2.BankingInstitutionRepository
import app.repository2.ContactKeyHandler
import app.settings.AppSettings
import app.user.UserManager
import app.util2.AppConfig
import app.util2.PreferencesHelper
import di3.AppModules

class LanvatoApp : BaseApplication() {

    /**
     * These lazies use NONE, so they have no locking. settingsRepository is first read on the main
     * thread in initMarketingCloud, before the IO coroutine in setupBankingInstitutions reads it.
     */
    private val defaultPreferences by lazy(LazyThreadSafetyMode.NONE) { getKoin().get<SharedPreferences>(AppModule.appQualifier) }
    private val themePreferences by lazy(LazyThreadSafetyMode.NONE) { getKoin().get<SharedPreferences>(AppModule.globalQualifier) }
    private val adjustConfig by lazy(LazyThreadSafetyMode.NONE) { getKoin().get<AdjustConfig>() }
    private val localDatabase by lazy(LazyThreadSafetyMode.NONE) { getKoin().get<UserActivityDAO>() }
    private val settingsRepository by lazy(LazyThreadSafetyMode.NONE) { getKoin().get<SettingsStore>() }
    private val bankingRepository by lazy(LazyThreadSafetyMode.NONE) { getKoin().get<BankingInstitutionRepository>() }
    private val contactKeyManager by lazy(LazyThreadSafetyMode.NONE) { getKoin().get<ContactKeyHandler>() }

    companion object {
        private fun buildNotification(
            context: Context, notificationMessage: NotificationMessage
        ): NotificationCompat.Builder {
            // Starts from the Marketing Cloud default builder on the general channel, which
            // onCreate creates with createDefaultChannel.
            val builder: NotificationCompat.Builder = NotificationManager.getDefaultNotificationBuilder(
                context,
                notificationMessage,
                "lanvato_channel_general",
                R.drawable.ic_logo_notification
            )

            val url = notificationMessage.url() ?: ""
            val intentKey: String = if (url.startsWith("lanvato://")) "open" else "link_external"
            val intent = Intent(context, SplashScreenActivity::class.java).also { it.putExtra(intentKey, url) }
            // A random request code makes each notification unlikely to share a PendingIntent with
            // another one. Without it, FLAG_UPDATE_CURRENT would replace the earlier
            // notification's URL extra.
            val pendingIntent = PendingIntent.getActivity(
                context, Random().nextInt(), intent, PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
            )

            // Wraps the tap intent so the SDK can record the open before forwarding to the splash
            // screen.
            val pending = NotificationManager.redirectIntentForAnalytics(context, pendingIntent, notificationMessage, true)
            builder.setContentIntent(pending)
            return builder
        }

        /**
         * Opens the URL with whatever activity handles ACTION_VIEW for it, using the same random
         * request code and flags as buildNotification.
         */
        private fun buildUrlPendingIntent(context: Context, url: String, analyticsLabel: String): PendingIntent {
            val uri = Uri.parse(url)
            val intent = Intent(Intent.ACTION_VIEW, uri)
            return PendingIntent.getActivity(
                context, Random().nextInt(), intent, PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
            )
        }
    }

    override fun onCreate() {
        super.onCreate()
        // A merged build starts the default FirebaseApp from FirebaseInitProvider before onCreate; where the host didn't, it starts here.
        if (com.google.firebase.FirebaseApp.getApps(this).isEmpty()) com.google.firebase.FirebaseApp.initializeApp(this)
        // Must follow the FirebaseApp check, because FirebaseAppCheck.getInstance() needs the
        // default app to exist.
        initFirebaseAppCheck()
        startKoin {
            androidLogger(Level.ERROR)
            androidContext(this@LanvatoApp)
            modules(
                AppModules.featureModules + AppModules.baseModules + KoinModules.modules + CommonModules.modules + ExtraModules.modules
            )
        }
        ThemeDelegate.setVectorsFromResourcesEnabled(true)
        // themeMode reads preferences fetched from Koin, so this call has to come after startKoin.
        ThemeDelegate.setNightMode(themeMode)
        // initMarketingCloud resolves contactKeyManager and settingsRepository from Koin, so it
        // must stay after startKoin.
        initMarketingCloud()
        initAdjust()
        initPrivacyLibrary()
        // A merged build starts the Facebook SDK from the SDK manifest's provider; this build starts it here.
        com.facebook.FacebookSdk.sdkInitialize(applicationContext)
        Analytics.init(applicationContext)
        UserManager.startListening()
        NotificationChannels.createChannel(
            this, "lanvato_channel_sync", getString(R.string.sincronizacao), NotificationManagerCompat.IMPORTANCE_LOW
        )
        NotificationChannels.createDefaultChannel(
            this, "lanvato_channel_general", getString(R.string.config_geral)
        )
        NotificationChannels.createChannel(
            this, "lanvato_channel_expense", getString(R.string.despesa), NotificationManagerCompat.IMPORTANCE_HIGH
        )
        // Runs synchronously, so the old database is deleted and the version marker written before
        // the IO coroutine starts.
        checkAppVersionUpdate()
        setupBankingInstitutions()
        // Records the event only when "primeira" is stored as false. If the key is missing, the
        // default of true means no row is inserted.
        if (!defaultPreferences.getBoolean("primeira", true)) {
            val appActivity = UserActivity(
                activity = AnalyticsEvent.APP_OPENED.name,
                eventWasSent = false,
                date = Calendar.getInstance().time
            )
            localDatabase.insertActivity(appActivity)
        }
    }

    private fun initPrivacyLibrary(){
        AdsInitializer.initialize(this, false, listOf("B3EEABB8EE11C2BE770B684D95219ECB"))
    }

    private fun initAdjust() {
        Adjust.onCreate(adjustConfig)
        // Registered once here, so every activity's resume and pause is forwarded to Adjust.
        registerActivityLifecycleCallbacks(AdjustLifecycleCallbacks())
    }

    private fun initMarketingCloud() {
        val appId = AppConfig.secretKey
        val accessToken = AppConfig.accessKey
        // Every push notification built by the SDK goes through buildNotification in the
        // companion.
        val options = NotificationCustomizationOptions.create { context, message ->
            buildNotification(context, message)
        }
        val builder = MarketingCloudConfig.builder().apply {
            setApplicationId(appId)
            setAccessToken(accessToken)
            setMid(AppConfig.senderId)
            setMarketingCloudServerUrl(AppConfig.marketingCloudUrl)
            setSenderId(AppConfig.projectNumber)
            setNotificationCustomizationOptions(options)
            setInboxEnabled(true)
            setAnalyticsEnabled(true)
            setPiAnalyticsEnabled(true)
            setProximityEnabled(true)
            setUrlHandler { context, url, analyticsLabel -> buildUrlPendingIntent(context, url, analyticsLabel) }
            // Registration waits for a contact key, which setContactKey supplies at the end of
            // this method.
            setDelayRegistrationUntilContactKeyIsSet(true)
        }
        val pushConfig = SFMCSdkModuleConfig.Builder().apply { setPushModuleConfig(builder.build(applicationContext)) }.build()
        SFMCSdk.configure(this, pushConfig, null)
        // Passes the stored email, or an empty string when none is stored.
        contactKeyManager.removeTag(settingsRepository.getEmail() ?: "")
        contactKeyManager.setContactKey(AppSettings.userId)
    }

    private fun initFirebaseAppCheck() {
        FirebaseAppCheck.getInstance().installAppCheckProviderFactory(SafetyNetAppCheckProviderFactory.getInstance())
    }

    private fun checkAppVersionUpdate() {
        AppSettings.loadSettings(this)
        val persistedPreferences: SharedPreferences = PreferenceManager.getDefaultSharedPreferences(this)
        val editor = persistedPreferences.edit()
        // On a fresh install the key is absent and reads as "", which differs from "747", so the
        // migration block runs.
        val lastVersion: String = persistedPreferences.getString("PRE_BUILD_VERSION_CODE", "").orEmpty()
        if (lastVersion != "747") {
            settingsRepository.setPinned(true)
            editor.putBoolean("atualizarShortcuts", true)
            applicationContext.deleteDatabase("LocalizacaoDespesa")
        }
        // Written on every launch, so the block above runs once per change of the stored value
        // rather than on every start.
        editor.putString("PRE_BUILD_VERSION_CODE", "747")
        editor.apply()
    }

    private fun setupBankingInstitutions() {
        GlobalScope.launch(Dispatchers.IO) {
            val isPremium = settingsRepository.isConnected()
            val storedInstitutions = bankingRepository.listAll()
            // Fetches when nothing is stored yet, or on every launch when isConnected() is true.
            // The same flag is passed to listByEnabled.
            if (storedInstitutions.isEmpty() || isPremium) {
                val institutions = try {
                    bankingRepository.listByEnabled(isPremium)
                } catch (ex: Exception) {
                    // A failed fetch or an empty result ends the coroutine quietly, leaving stored
                    // institutions untouched.
                    return@launch
                }
                if (institutions.isNullOrEmpty()) return@launch
                // Prefetch every institution logo into Glide's cache
                institutions.map { async { Glide.with(this@LanvatoApp).downloadOnly().load(it.logoUrl).submit() } }.awaitAll()
            }
        }
    }

    var themeMode: Int
        get() {
            // With no saved value, API levels above P (28) default to -1 and older ones to 3.
            val defaultValue = if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P) -1 else 3
            return themePreferences.getInt("preference_theme", defaultValue)
        }
        set(value) {
            // Saves the value and applies it immediately, so the preference and the active night
            // mode stay in step.
            PreferencesHelper.putValue(themePreferences, "preference_theme", value)
            ThemeDelegate.setNightMode(value)
        }

    /**
     * Only resume and pause are used. The other callbacks are empty because Adjust needs only
     * those two transitions for session tracking.
     */
    inner class AdjustLifecycleCallbacks : Application.ActivityLifecycleCallbacks {
        override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}
        override fun onActivityStarted(activity: Activity) {}
        override fun onActivityResumed(activity: Activity) {
            Adjust.onResume()
        }

        override fun onActivityPaused(activity: Activity) {
            Adjust.onPause()
        }

        override fun onActivityStopped(activity: Activity) {}
        override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
        override fun onActivityDestroyed(activity: Activity) {}
    }
}
