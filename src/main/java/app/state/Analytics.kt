/*
 * Acts as a process-wide analytics entry point, callable from Java through @JvmStatic. It logs
 * events to Firebase Analytics and, while the remote config flag facebook_events_enabled is true,
 * to the Facebook app event logger as well. init must run first: until then all three clients are
 * null and every call does nothing. The flag is read again on each call rather than cached. Screen
 * views go only to Firebase and purchases only to Facebook.
 */
package app.state

import android.content.Context
import android.os.Bundle
import com.facebook.appevents.AppEventsLogger
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.analytics.ktx.ParametersBuilder
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import java.math.BigDecimal
import java.util.Currency

object Analytics {

    private var firebaseAnalytics: FirebaseAnalytics? = null
    private var facebookLogger: AppEventsLogger? = null
    private var remoteConfig: FirebaseRemoteConfig? = null
    @JvmStatic
    fun logEventWithParams(event: String, params: Bundle? = null) {
        firebaseAnalytics?.logEvent(event, params)
        // A missing config or an unset key reads as false, so Facebook receives nothing until the
        // flag is turned on.
        val isFacebookEventEnabled = remoteConfig?.getBoolean("facebook_events_enabled") ?: false

        if (isFacebookEventEnabled) {
            facebookLogger?.logEvent(event, params)
        }
    }

    @JvmStatic
    fun logEvent(event: String) {
        logEventWithParams(event)
    }

    fun logPremiumSubscription(productId: String?) {
        val bundle = Bundle().apply {
            putString("produto", productId)
            // A product id containing anual or yearly is tagged yearly, and any other id monthly:
            // premium_yearly gives yearly, premium_1m gives monthly.
            putString("periodo", if (productId?.contains("anual") == true || productId?.contains("yearly") == true) "yearly" else "monthly")
        }
        // With a null id the event is sent without the bundle.
        if (productId != null) {
            logEventWithParams("ASSINOU_PREMIUM", bundle)
        } else {
            logEventWithParams("ASSINOU_PREMIUM")
        }
    }

    @JvmStatic
    fun logScreenView(screenName: String?, screenClass: String) {
        firebaseAnalytics?.let {
            // The screen name is added only when it is non-empty, while the screen class is always
            // sent.
            val params = if (!screenName.isNullOrEmpty()) {
                ParametersBuilder().apply {
                    param(FirebaseAnalytics.Param.SCREEN_NAME, screenName)
                    param(FirebaseAnalytics.Param.SCREEN_CLASS, screenClass)
                }.bundle
            } else {
                ParametersBuilder().apply {
                    param(FirebaseAnalytics.Param.SCREEN_CLASS, screenClass)
                }.bundle
            }
            it.logEvent(FirebaseAnalytics.Event.SCREEN_VIEW, params)
        }
    }

    /**
     * Only the first call creates the clients, and later calls keep them even if they pass another
     * context.
     */
    fun init(context: Context) {
        if (firebaseAnalytics == null) {
            firebaseAnalytics = FirebaseAnalytics.getInstance(context)
            facebookLogger = AppEventsLogger.newLogger(context)
            remoteConfig = FirebaseRemoteConfig.getInstance()

        }
    }

    /**
     * The amount is always reported in BRL. Any exception is recorded to Crashlytics instead of
     * being thrown to the caller.
     */
    fun logPurchase(transactionAmount: BigDecimal) {
        try {
            val isFacebookEventEnabled = remoteConfig?.getBoolean("facebook_events_enabled") ?: false

            if (isFacebookEventEnabled) {
                facebookLogger?.logPurchase(transactionAmount, Currency.getInstance("BRL"))
            }
        } catch (e: Exception) {
            FirebaseCrashlytics.getInstance().recordException(e)
        }

    }
}
