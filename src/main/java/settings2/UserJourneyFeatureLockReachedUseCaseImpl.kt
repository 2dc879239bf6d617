/*
 * Gates the generic period check for the feature lock behind the caller's disabled flag and its
 * own remote enable switch. Once both pass, it forwards the remote lock day count as the interval.
 */
package settings2

import app.analytics2.RemoteConfigReader
import java.util.Calendar

class UserJourneyFeatureLockReachedUseCaseImpl(
    private val remoteConfig: RemoteConfigReader,
    private val userJourneyPeriodReachedUseCase: UserJourneyPeriodCheck,
) : UserJourneyFeatureLockReachedUseCase {
    override suspend fun isFeatureLockReached(
        disabled: Boolean,
        todayCalendar: Calendar,
        forceRefresh: Boolean,
    ): Boolean {
        // When the caller sets disabled, this returns false before any remote read.
        if (disabled) return false
        val featureLockEnabled =
            remoteConfig.getBoolean("user_journey_feature_lock_enabled")
        // lockDays is read only after the lock is confirmed enabled.
        if (!featureLockEnabled) return false
        val lockDays =
            remoteConfig.getLong("user_journey_feature_lock_days")
        return userJourneyPeriodReachedUseCase.isPeriodReached(
            todayCalendar,
            lockDays,
            forceRefresh
        )
    }
}
