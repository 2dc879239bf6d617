/*
 * Lists overdue credit-card invoices. For each active card with a first expense date, it steps
 * month by month from that date up to todayCalendar, puts a due date on the card's diaCorte day,
 * and asks the bill source for that month's invoice. Each OVERDUE month becomes an InvoiceItem
 * holding the card, the due date and that month's expense sum. The whole scan runs on
 * contextProvider.scope through withContext.
 */
package app.budget

import app.calendarapi.BillSource
import app.core.coroutines.CoroutineScopes
import app.data.dao.AccountDataSource
import app.data.dao.BillDataAccess
import app.ui3.month
import app.ui3.year
import app.model.Wallet
import app.ui3.monthNumber
import app.ui3.yearNumber
import app.util2.DateUtils
import app.extensions.toCalendar
import br.com.lanvato.models.InvoiceItem
import invoice.model.InvoiceStatus
import kotlinx.coroutines.withContext
import java.math.BigDecimal
import java.util.Calendar
import java.util.Date
import kotlin.math.min

class GetLateInvoicesUseCase(
    private val todayCalendar: Calendar,
    private val creditCardDAO: AccountDataSource,
    private val cardExpenseDAO: BillDataAccess,
    private val getInvoiceByDueDateUseCase: BillSource,
    private val contextProvider: CoroutineScopes = CoroutineScopes(),
) {

    private suspend fun isLateInvoice(card: Wallet, date: Date): Boolean {
        // A null result from the bill source counts as not late, and so does any status other than
        // OVERDUE.
        val invoice = getInvoiceByDueDateUseCase.fetchBills(card.id, date.toCalendar().month, date.toCalendar().year, false)

        return invoice?.status == InvoiceStatus.OVERDUE
    }

    private fun getInvoiceExpenseValue(card: Wallet, date: Date): BigDecimal {
        return cardExpenseDAO.sumForAccount(card, date.toCalendar().month, date.toCalendar().year)
    }

    private fun getInvoiceCalendar(card: Wallet): Calendar? =
        cardExpenseDAO.getFirstExpenseDate(card)

    suspend operator fun invoke(): List<InvoiceItem> = withContext(contextProvider.scope) {
        val invoices: MutableList<InvoiceItem> = mutableListOf()

        val activeCards = creditCardDAO.getActive()
        activeCards.forEach { card ->
            val startInvoiceCalendar = getInvoiceCalendar(card) ?: return@forEach
            val monthsBetween = DateUtils.monthsBetween(startInvoiceCalendar, todayCalendar)
            // This is the same Calendar instance, not a copy, so the monthly steps below also move
            // startInvoiceCalendar.
            val invoiceCalendar = startInvoiceCalendar

            // The range is inclusive: a difference of 2 checks three months, 0 checks only the
            // starting month, and a negative difference checks none.
            for (i in 0..monthsBetween) {
                // The due day is capped at the calendar's day-of-month maximum; for example, a
                // diaCorte of 35 becomes 31 on a Gregorian calendar.
                val maxCardDate = invoiceCalendar.getMaximum(Calendar.DAY_OF_MONTH)
                val dueDate = DateUtils.createCalendarForDay(
                    min(maxCardDate, card.diaCorte),
                    invoiceCalendar.monthNumber,
                    invoiceCalendar.yearNumber
                )
                val date = dueDate.time

                if (isLateInvoice(card, date)) {
                    val invoiceItem = InvoiceItem().apply {
                        this.cartaoCredito = card
                        isChecked = false
                        this.faturaCalendar = dueDate
                        this.valorTotal = getInvoiceExpenseValue(card, date)
                    }
                    invoices.add(invoiceItem)
                }

                invoiceCalendar.add(Calendar.MONTH, 1)
            }
        }

        return@withContext invoices
    }
}
