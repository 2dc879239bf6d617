/*
 * Puts the generic period check behind two gates, the caller's disabled flag and the remote
 * user_journey_ad_enabled switch. It passes the remote day interval and forceRefresh straight
 * through.
 */
package settings2

import app.analytics2.RemoteConfigReader
import java.util.Calendar

class UserJourneyAdPeriodReachedUseCaseImpl(
    private val remoteConfig: RemoteConfigReader,
    private val userJourneyPeriodReachedUseCase: UserJourneyPeriodCheck,
) : UserJourneyAdPeriodReachedUseCase {
    override suspend fun isPeriodReached(
        disabled: Boolean,
        todayCalendar: Calendar,
        forceRefresh: Boolean,
    ): Boolean {
        // When the caller sets disabled, this returns false before any remote-config read.
        if (disabled) return false
        val enabled = remoteConfig.getBoolean("user_journey_ad_enabled")
        // The interval is fetched before the enabled check, so both keys are read whenever
        // disabled is false.
        val daysInterval =
            remoteConfig.getLong("user_journey_ad_days_interval")
        if (!enabled) return false
        return userJourneyPeriodReachedUseCase.isPeriodReached(
            todayCalendar,
            daysInterval,
            forceRefresh
        )
    }
}
