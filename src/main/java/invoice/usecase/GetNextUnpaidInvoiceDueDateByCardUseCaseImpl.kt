/*
 * Starting one month after the given date, moves forward a month at a time until checkFlag no
 * longer reports the card's invoice as paid, and returns that month.
 */
package invoice.usecase

import app.calendarapi.FlagChecker
import app.calendarapi.OffsetDateResolver
import java.util.Calendar

class GetNextUnpaidInvoiceDueDateByCardUseCaseImpl(
    private val isInvoicePaidUseCase: FlagChecker
) : OffsetDateResolver {
    override suspend fun resolveOffsetDate(
        offset: Int,
        calendar: Calendar
    ): Calendar {
        // This copy lets the loop advance months without changing the caller's calendar.
        val dueDate: Calendar = Calendar.getInstance()
        dueDate.time = calendar.time
        var paid: Boolean? = true
        dueDate.add(Calendar.MONTH, 1)
        // Both null and false stop the loop; from a December input with January and February paid,
        // March is returned.
        while (paid == true) {
            val month = dueDate.get(Calendar.MONTH)
            val year = dueDate.get(Calendar.YEAR)
            paid = isInvoicePaidUseCase.checkFlag(
                offset, month, year
            )
            if( paid == true ) {
                dueDate.add(Calendar.MONTH, 1)
            }
        }
        return dueDate
    }
}
