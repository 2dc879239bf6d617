package settings2

import app.analytics2.RemoteConfigReader
import java.util.Calendar

class UserJourneyWelleViaReachedUseCaseImpl(
    private val remoteConfig: RemoteConfigReader,
    private val userJourneyPeriodReachedUseCase: UserJourneyPeriodCheck,
) : UserJourneyWelleViaReachedUseCase {
    override suspend fun isWelleViaReached(
        disabled: Boolean,
        todayCalendar: Calendar,
        forceRefresh: Boolean,
    ): Boolean {
        // A true disabled flag returns false without reading remote config.
        if (disabled) return false
        val welleViaEnabled =
            remoteConfig.getBoolean("user_journey_feature_lock_enabled")
        // Unlike the ad check, the lock days are read only once the remote switch is on.
        if (!welleViaEnabled) return false
        val lockDays =
            remoteConfig.getLong("user_journey_feature_lock_days")
        return userJourneyPeriodReachedUseCase.isPeriodReached(
            todayCalendar,
            lockDays,
            forceRefresh
        )
    }
}
