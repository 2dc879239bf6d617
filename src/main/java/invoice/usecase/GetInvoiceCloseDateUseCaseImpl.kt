/*
 * Finds the close day in the due month, or in the month before when closeDay is greater than
 * dueDay, and clamps it to that month's length.
 */
package invoice.usecase

import app.calendarapi.DateFactory
import app.state.DateUtils
import java.util.Calendar
import kotlin.math.min

class GetInvoiceCloseDateUseCaseImpl : DateFactory {
    override fun createDate(closeDay: Int, dueDay: Int, month: Int, year: Int): Calendar {
        val date = DateUtils.getStartOfDay(1, month, year)
        if (closeDay > dueDay) date.add(Calendar.MONTH, -1)

        val maxDaysInMonth = DateUtils.getDaysInMonth(date[Calendar.MONTH], year)
        // For example, closeDay 31 with dueDay 5 moves back one month; if that month has 30 days,
        // the result is day 30.
        val dayInMonth = min(maxDaysInMonth, closeDay)
        date.set(Calendar.DAY_OF_MONTH, dayInMonth)
        return date
    }
}
