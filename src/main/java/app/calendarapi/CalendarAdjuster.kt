package app.calendarapi

import java.util.Calendar

/** Abstraction that adjusts a [Calendar] instance by a field offset. */
fun interface CalendarAdjuster {
    /**
     * Non-suspending with a non-null result, so it runs on the caller's thread.
     */
    fun adjustCalendar(field: Int, offset: Int, calendar: Calendar): Calendar
}
