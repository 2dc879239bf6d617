/*
 * Finds the months whose card invoice is overdue, from the month of the wallet's first card
 * expense up to today. For each month, getLateInvoicesDates builds a calendar on the closing day
 * and asks BillSource for that month's bill. It returns only the calendars whose bill is OVERDUE,
 * and an empty list when getFirstExpenseDate returns null.
 */
package app.budget

import app.calendarapi.BillSource
import app.core.coroutines.CoroutineScopes
import app.data.dao.BillDataAccess
import app.ui3.month
import app.ui3.year
import app.model.Wallet
import app.ui3.monthNumber
import app.ui3.yearNumber
import app.util2.DateUtils
import invoice.model.InvoiceStatus
import java.util.Calendar
import kotlinx.coroutines.withContext

class LateInvoicesDatesUseCase(
    private val todayCalendar: Calendar,
    private val cardExpenseDAO: BillDataAccess,
    private val getInvoiceByDueDateUseCase: BillSource,
    private val contextProvider: CoroutineScopes = CoroutineScopes(),
) {
    private fun getInvoiceCalendar(wallet: Wallet): Calendar? {
        return cardExpenseDAO.getFirstExpenseDate(wallet)
    }

    // A Calendar: on a java.util.Date, .year would be Date.getYear(), the years since 1900.
    private suspend fun isLateInvoice(card: Wallet, calendar: Calendar): Boolean {
        // A null bill counts as not late.
        return getInvoiceByDueDateUseCase.fetchBills(card.id, calendar.month, calendar.year, false)
            ?.status == InvoiceStatus.OVERDUE
    }

    suspend fun getLateInvoicesDates(card: Wallet): List<Calendar> = withContext(contextProvider.scope) {
        val result = mutableListOf<Calendar>()

        val dateCalendar = getInvoiceCalendar(card) ?: return@withContext result

        val diffMonths = DateUtils.monthsBetween(dateCalendar, todayCalendar)

        // The range is inclusive: if monthsBetween gives 2, three months are checked.
        for (i in 0..diffMonths) {
            // getMaximum gives the largest day of any month, which is 31 for a Gregorian calendar,
            // so diaCorte is capped at 31 rather than at this month's length.
            val calendar = DateUtils.createCalendarForDay(
                dateCalendar.getMaximum(Calendar.DAY_OF_MONTH).coerceAtMost(card.diaCorte),
                dateCalendar.monthNumber,
                dateCalendar.yearNumber
            )

            if (isLateInvoice(card, calendar)) {
                result.add(calendar)
            }

            // This advances the calendar returned by getFirstExpenseDate in place.
            dateCalendar.add(Calendar.MONTH, 1)
        }

        result
    }
}
