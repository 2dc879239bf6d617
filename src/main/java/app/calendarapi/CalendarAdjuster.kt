package app.calendarapi

import java.util.Calendar

/** The due date of the invoice open on comparisonDate, from the card's closing and payment days. */
fun interface CalendarAdjuster {
    /**
     * Non-suspending with a non-null result, so it runs on the caller's thread.
     */
    fun adjustCalendar(closingDay: Int, paymentDay: Int, comparisonDate: Calendar): Calendar
}
