/*
 * Adapts a CalendarAdjuster into a CalendarShifter: it passes the same three arguments to
 * adjustCalendar and returns previousMonth() of the result.
 */
package invoice.usecase

import app.calendarapi.CalendarAdjuster
import app.calendarapi.CalendarShifter
import app.ui3.previousMonth
import java.util.Calendar

class OpenInvoiceDueDateAdapter(
    private val getOpenInvoiceDueDateUseCase: CalendarAdjuster
) : CalendarShifter {
    override fun shiftDate(closingDay: Int, paymentDay: Int, comparisonDate: Calendar): Calendar {
        return getOpenInvoiceDueDateUseCase.adjustCalendar(closingDay, paymentDay, comparisonDate).previousMonth()
    }
}
