/*
 * Decides whether the trial banner applies to a selected day. Premium users never get it.
 * Otherwise the remote trial_banner_enabled flag must be on, and the selected day must fall within
 * trial_banner_days of the user's registration calendar.
 */
package app.budget

import app.analytics2.RemoteConfigReader
import sources.CalendarSource
import app.promo.FeatureFlags
import app.ui3.daysBetween
import java.util.Calendar

class ShouldShowTrialBannerUseCaseImpl(
    private val remoteConfig: RemoteConfigReader,
    private val getUserRegistrationUseCase: CalendarSource
) : CalendarDayChecker {

    private suspend fun isInTrialPeriod(calendarSelected: Calendar): Boolean {
        val userCalendar = getUserRegistrationUseCase.fetchCalendar(false)
        val trialBannerDays = remoteConfig.getLong("trial_banner_days").toInt()

        val diff = calendarSelected.daysBetween(userCalendar)

        // The bound is inclusive, so a diff equal to the configured day count still counts as
        // inside the trial period.
        return diff <= trialBannerDays
    }

    override suspend fun isValidDay(calendarSelected: Calendar): Boolean {

        val isPremium = FeatureFlags.isPremium

        if (isPremium) return false

        val trialBannerFFIsOpen = isTrialBannerEnabled()

        return if (trialBannerFFIsOpen) {
            isInTrialPeriod(calendarSelected)
        } else {
            false
        }
    }

    private fun isTrialBannerEnabled(): Boolean {
        return remoteConfig.getBoolean("trial_banner_enabled")
    }
}
