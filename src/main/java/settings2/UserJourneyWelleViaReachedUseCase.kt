package settings2

import java.util.Calendar

/**
 * Decides whether the feature lock period has passed since registration.
 */
interface UserJourneyWelleViaReachedUseCase {
    suspend fun isWelleViaReached(
        disabled: Boolean,
        todayCalendar: Calendar,
        forceRefresh: Boolean,
    ): Boolean
}
