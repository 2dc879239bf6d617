/*
 * Shows an expense-based offer when the expense count reaches the threshold of the current step,
 * at most once per day, over four remote-configured steps. The step index is stored as the retry
 * count and the last shown day as the start date.
 */
package settings2

import app.config.SettingsStore
import app.ui3.isSameDay
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import java.util.Calendar

class ShouldShowExpenseDynamicOfferUseCase(
    private val appConfigRepository: SettingsStore,
    private val remoteConfig: FirebaseRemoteConfig,
) {

    fun shouldShowExpenseOffer(
        isDynamicOffer: Boolean,
        todayCalendar: Calendar,
        expenseCounter: Int,
    ): Boolean {
        // A true isDynamicOffer returns false without touching stored state.
        if (isDynamicOffer) return false

        val priority = appConfigRepository.getRetryCount()
        val preferencesDate = appConfigRepository.getStartDate()

        val priorityList = listOf(
            remoteConfig.getLong("expense_dynamic_offer_first"),
            remoteConfig.getLong("expense_dynamic_offer_second"),
            remoteConfig.getLong("expense_dynamic_offer_third"),
            remoteConfig.getLong("expense_dynamic_offer_fourth"),
        )
        // Once every step in the list has been shown, the offer is not shown again.
        if (priority >= priorityList.size) {
            return false
        }
        // E.g. retry count 0 with expense_dynamic_offer_first set to 5 needs an expenseCounter of
        // at least 5.
        if (expenseCounter < priorityList[priority].toInt()) {
            return false
        }

        // At most once per day; a zero time means it was never shown
        if (todayCalendar.isSameDay(preferencesDate) &&
            preferencesDate.time.time != 0L
        ) {
            return false
        }

        // Both writes happen only on a true result, so a failed check leaves the step and date as
        // they were.
        appConfigRepository.setRetryCount(priority + 1)
        appConfigRepository.setStartDate(todayCalendar.timeInMillis)
        return true
    }
}
