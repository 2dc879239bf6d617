/*
 * Computes the due date of the invoice that is open on comparisonDate: paymentDay in a month
 * offset from the comparison month, chosen by whether closingDay has been reached and whether
 * payment falls before closing.
 */
package invoice.usecase

import app.calendarapi.CalendarAdjuster
import app.state.DateUtils
import java.util.Calendar

class GetOpenInvoiceDueDateUseCaseImpl : CalendarAdjuster {
    override fun adjustCalendar(
        closingDay: Int,
        paymentDay: Int,
        comparisonDate: Calendar
    ): Calendar {
        val currentYear = comparisonDate.get(Calendar.YEAR)
        val currentMonth = comparisonDate.get(Calendar.MONTH)
        val day = comparisonDate.get(Calendar.DAY_OF_MONTH)

        // The offset month can exceed 11, and it is passed to getStartOfDay as is.
        val monthOffset = getMonthOffset(day, closingDay, paymentDay, currentMonth)
        val dueDate = createCalendar(paymentDay, monthOffset, currentYear)
        return dueDate
    }

    // Month of the open invoice's due date, counted from the comparison month
    private fun getMonthOffset(day: Int, closingDay: Int, paymentDay: Int, currentMonth: Int): Int {
        val condition1 = day >= closingDay
        val condition2 = paymentDay >= closingDay
        val condition3 = paymentDay < closingDay
        // For example, closing 10, payment 20, day 15 and month 3 give 4; closing 25, payment 5,
        // day 26 give month + 2; day 3 with the same days gives month + 1; day before closing with
        // payment on or after closing stays in the same month.
        if (condition1 && condition2) {
            return currentMonth + 1
        } else if (condition1) {
            return currentMonth + 2
        } else if (condition3) {
            return currentMonth + 1
        }
        return currentMonth
    }

    private fun createCalendar(day: Int, month: Int, year: Int): Calendar {
        return DateUtils.getStartOfDay(day, month, year)
    }
}
