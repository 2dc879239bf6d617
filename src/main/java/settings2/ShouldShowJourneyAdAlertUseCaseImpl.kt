/*
 * Decides whether the journey ad alert shows by chaining three gates. They are the period check,
 * the remote-config alert flag and the stored isEnabled setting. The gates run in that order, and
 * the first one that fails returns false.
 */
package settings2

import app.analytics2.RemoteConfigReader
import app.promo.FeatureFlags
import settings.JourneyAdSettings
import java.util.Calendar

class ShouldShowJourneyAdAlertUseCaseImpl(
    private val remoteConfig: RemoteConfigReader,
    private val userJourneyAdRepository: JourneyAdSettings,
    private val userJourneyAdPeriodReachedUseCase: UserJourneyAdPeriodReachedUseCase,
) : ShouldShowUserJourneyAdUseCase {
    override suspend fun shouldShowUserJourneyAd(todayCalendar: Calendar): Boolean {

        //check period
        if (!userJourneyAdPeriodReachedUseCase.isPeriodReached(
                disabled = FeatureFlags.userJourneyAdDisabled,
                todayCalendar = todayCalendar,
                forceRefresh = true,
            )
        ) {
            return false
        }

        //check remote config flag
        if (!remoteConfig.getBoolean("user_journey_ad_alert_enabled")) {
            return false
        }

        //check repository flag
        if (userJourneyAdRepository.isEnabled) {
            return false
        }
        return true
    }
}
