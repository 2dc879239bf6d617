/*
 * Fetches the registration calendar from CalendarSource and compares the days between it and today
 * against the given interval.
 */
package settings2

import app.ui3.daysBetween
import sources.CalendarSource
import java.util.Calendar

class UserJourneyPeriodReachedCheckImpl(
    private val getUserRegistrationUseCase: CalendarSource,
) : UserJourneyPeriodCheck {
    override suspend fun isPeriodReached(
        todayCalendar: Calendar,
        daysInterval: Long,
        forceRefresh: Boolean,
    ): Boolean {
        val registrationCalendar =
            getUserRegistrationUseCase.fetchCalendar(forceRefresh)
        val daysBetween = todayCalendar.daysBetween(registrationCalendar)
        // The comparison is strictly greater, so with an interval of 7 a span of 7 gives false and
        // 8 gives true.
        return daysBetween > daysInterval
    }
}
