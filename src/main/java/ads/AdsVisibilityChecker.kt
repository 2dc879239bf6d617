/*
 * Decides whether ads are visible, using the same remote switch and day threshold as the alert
 * check. It also hides ads while the settings store reports a sync. Here the remote switch is read
 * before the premium test, and there is no hour interval.
 */
package ads

import app.config.SettingsStore
import app.ui3.daysBetween
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import java.util.Calendar

class AdsVisibilityChecker(
    private val remoteConfig: FirebaseRemoteConfig,
    private val appConfigRepository: SettingsStore
) {
    fun shouldShowAds(
        subscriptionExpirationDate: Calendar,
        todayCalendar: Calendar,
        hasSubscription: Boolean,
        isTrial: Boolean
    ): Boolean {
        val canShowAdsForFreeUsers = remoteConfig.getBoolean("show_free_users_ads")
        if (!canShowAdsForFreeUsers) return false

        val isPremium = hasSubscription || isTrial

        return if (!isPremium) {
            val daysAdsCanBeShown = remoteConfig.getLong("show_ads_days")

            val isSyncing = appConfigRepository.isSyncing()

            // Both conditions must hold, so an ongoing sync hides ads even when the day count
            // exceeds show_ads_days.
            if (!isSyncing && todayCalendar.daysBetween(subscriptionExpirationDate) > daysAdsCanBeShown) {
                true
            } else {
                false
            }
        } else {
            false
        }
    }
}
