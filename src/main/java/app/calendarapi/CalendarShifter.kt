package app.calendarapi

import java.util.Calendar

/**
 * Returns a [Calendar] derived from two integers and a source calendar.
 */
fun interface CalendarShifter {
    /**
     * Non-suspending with a non-null result, so implementations must always return a Calendar.
     */
    fun shiftDate(closingDay: Int, paymentDay: Int, comparisonDate: Calendar): Calendar
}
