package app.premium2

import android.content.Context
import app.promo.FeatureFlags
import com.google.firebase.analytics.FirebaseAnalytics
import org.koin.core.KoinComponent
import org.koin.core.inject

/**
 * Manages the Firebase Analytics "premium" user property.
 */
object SubscriptionAnalytics : KoinComponent {

    /**
     * Lazily injects the SubscriptionRepository instance.
     */
    private val service by inject<SubscriptionRepository>()

    /**
     * Updates the "premium" user property in Firebase Analytics.
     * Does nothing unless the repository allows premium property updates.
     * Sets it to "true" when either premium flag is set, "false" otherwise.
     *
     * @param context Android context for accessing Firebase Analytics
     */
    @JvmStatic
    fun logPremiumUserProperty(context: Context) {
        // The gate is checked first. When it is off, Firebase keeps whatever value was set last.
        if (!service.isPremiumPropertyUpdate()) return
        // The value depends only on the two FeatureFlags, and the user property is stored as the
        // string "true" or "false".
        FirebaseAnalytics.getInstance(context).setUserProperty(
            "premium",
            if (FeatureFlags.premiumDebug || FeatureFlags.premiumTest) "true" else "false",
        )
    }
}
