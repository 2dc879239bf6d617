/*
 * Steps a dynamic offer through four remote-configured day gaps, with a priority index kept in
 * SettingsStore. Each true result stores today as the end date and usually moves the index
 * forward. The gap is measured from the stored updated date, which this code reads but never
 * writes.
 */
package settings2

import app.config.SettingsStore
import app.ui3.daysBetween
import app.ui3.isSameDay
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import java.util.Calendar

class ShouldShowDynamicOfferUseCase(
    private val appConfigRepository: SettingsStore,
    private val remoteConfig: FirebaseRemoteConfig,
) {

    fun shouldShowDynamicOffer(
        isDynamicOffer: Boolean,
        todayCalendar: Calendar,
    ): Boolean {
        if (isDynamicOffer) return false

        val priority = appConfigRepository.getPriority()
        val updatedDate = appConfigRepository.getUpdatedDate()
        val endDate = appConfigRepository.getEndDate()
        val needDoToAlwaysShow = remoteConfig.getBoolean("always_show_offer_after_last_day")

        val priorityList = listOf(
            remoteConfig.getLong("dynamic_offer_first_day"),
            remoteConfig.getLong("dynamic_offer_second_day"),
            remoteConfig.getLong("dynamic_offer_third_day"),
            remoteConfig.getLong("dynamic_offer_fourth_day")
        )
        // An index past the last step means every step has been used.
        if (priority >= priorityList.size) {
            return false
        }
        // E.g. priority 1 with dynamic_offer_second_day set to 3 needs daysBetween to give at
        // least 3.
        if (todayCalendar.daysBetween(updatedDate) < priorityList[priority]) {
            return false
        }

        // At most once per day; a zero time means it was never shown
        if (todayCalendar.isSameDay(endDate) &&
            endDate.time.time != 0L
        ) {
            return false
        }

        appConfigRepository.setEndDate(todayCalendar.timeInMillis)
        // Stay on the last step when the offer should keep showing after the last day
        if (priority != priorityList.lastIndex || !needDoToAlwaysShow) {
            // E.g. at priority 3 with always-show on, the index stays 3 and the offer can return
            // on a later day; with it off, the index becomes 4 and the offer stops.
            appConfigRepository.setPriority(priority + 1)
        }
        return true
    }
}
