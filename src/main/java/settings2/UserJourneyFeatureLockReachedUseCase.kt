/*
 * Contract for deciding whether the feature lock period is reached, given a disable flag.
 */
package settings2

import java.util.Calendar

interface UserJourneyFeatureLockReachedUseCase {
    suspend fun isFeatureLockReached(
        disabled: Boolean,
        todayCalendar: Calendar,
        forceRefresh: Boolean,
    ): Boolean
}
