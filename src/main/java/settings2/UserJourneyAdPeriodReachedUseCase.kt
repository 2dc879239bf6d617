/*
 * Contract for deciding whether the journey ad period is reached, honoring a caller disable flag.
 */
package settings2

import java.util.Calendar

interface UserJourneyAdPeriodReachedUseCase {
    suspend fun isPeriodReached(
        disabled: Boolean,
        todayCalendar: Calendar,
        forceRefresh: Boolean,
    ): Boolean
}
