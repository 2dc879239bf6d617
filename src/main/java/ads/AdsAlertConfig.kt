/*
 * Decides whether a user without a subscription or trial should get an ads alert. It combines
 * remote config values with a scheduled date kept in the settings store. The checks run in order:
 * premium status, then the remote switch, then the day threshold measured against the subscription
 * expiration date, and finally the hour gap since the scheduled date.
 */
package ads

import app.config.SettingsStore
import app.ui3.daysBetween
import app.ui3.hoursBetween
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import java.util.Calendar

class AdsAlertConfig(
    private val remoteConfig: FirebaseRemoteConfig,
    private val appConfigRepository: SettingsStore
) {

    fun shouldShowAlert(
        hasSubscription: Boolean,
        isTrial: Boolean,
        subscriptionExpirationDate: Calendar,
        todayCalendar: Calendar
    ): Boolean {
        val isPremium = hasSubscription || isTrial

        return if (!isPremium) {
            val canShowAdsForFreeUsers = remoteConfig.getBoolean("show_free_users_ads")
            if (!canShowAdsForFreeUsers) return false

            val minHoursBetweenAlerts = remoteConfig.getLong("show_ads_interval")
            val daysAdsCanBeShown = remoteConfig.getLong("show_ads_days")

            val alertPlannedDate = appConfigRepository.getScheduledDate()

            when {
                // Example: with show_ads_days of 3, a day count of 4 from daysBetween passes and 3
                // does not. When the count passes and no date is scheduled, the alert shows at
                // once.
                todayCalendar.daysBetween(subscriptionExpirationDate) > daysAdsCanBeShown -> {
                    if (alertPlannedDate == null) {
                        true
                    } else {
                        // A scheduled date allows the alert only once the hour count reaches
                        // show_ads_interval. Equality counts, so an interval of 24 passes at
                        // exactly 24 hours.
                        val hoursInterval = todayCalendar.hoursBetween(alertPlannedDate)
                        hoursInterval >= minHoursBetweenAlerts
                    }
                }
                else -> false
            }
        } else {
            false
        }
    }

    fun getAdsAlertProduct(): String {
        return remoteConfig.getString("ads_alert_product")
    }

    companion object
}
