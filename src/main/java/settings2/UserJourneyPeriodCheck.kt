/*
 * Contract that compares a day span against a given interval, with a refresh option.
 */
package settings2

import java.util.Calendar

interface UserJourneyPeriodCheck {
    suspend fun isPeriodReached(
        todayCalendar: Calendar,
        daysInterval: Long,
        forceRefresh: Boolean,
    ): Boolean
}
