/*
 * Assembles one credit card's invoice for a month and year, either from storage or built from the
 * card's expenses, and then fills in its close date, status and flag. fetchBills does the work as
 * a suspend call, and findBill wraps it for blocking callers. refundDate must be set before the
 * status step, because the shown PeriodBuilder implementation reads it. The status is checked
 * against the start of today and against a date that CalendarAdjuster derives from it.
 */
package invoice.usecase

import app.gateway.AccountLookup
import app.calendarapi.BillSource
import app.calendarapi.CalendarAdjuster
import app.calendarapi.DateFactory
import app.calendarapi.PeriodBuilder
import app.invoice.repository.CardInvoiceRepository
import app.state.DateUtils
import cardexpense.repository.PriceFeed
import invoice.model.Invoice
import invoice.repository.ExpenseDataSource
import java.math.BigDecimal
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext

class GetInvoiceByDueDateUseCaseImpl(
    private val invoiceRepo: ExpenseDataSource,
    private val creditCardRepo: CardInvoiceRepository,
    private val accountRepo: AccountLookup,
    private val cardExpenseRepo: PriceFeed,
    private val getInvoiceStatusUC: PeriodBuilder,
    private val getOpenInvoiceDueDateUC: CalendarAdjuster,
    private val getInvoiceCloseDateUC: DateFactory,
) : BillSource {

    /**
     * Returns null only when the card lookup fails. In every other case it returns an invoice,
     * either the persisted one or a newly built one.
     */
    override suspend fun fetchBills(
        creditCardId: Int,
        month: Int,
        year: Int,
        isToCheckDays: Boolean
    ): Invoice? {
        // safety check
        val creditCard = creditCardRepo.findInvoice(creditCardId) ?: return null

        // get persisted invoice
        val invoice = invoiceRepo.findInvoiceByDueDate(creditCardId, month, year) ?: run {
            // no persisted invoice: build one from the card expenses
            val totalValue = cardExpenseRepo.calculatePrice(
                cardId = creditCardId,
                month = month,
                year = year,
                notShowIgnored = isToCheckDays
            )

            // The payment day of the requested month serves as both due date and payment date of
            // the built invoice, with nothing paid and a total taken from the card's expenses.
            val dueDate = DateUtils.getStartOfDay(creditCard.paymentDay, month, year)
            Invoice(
                dueDate = dueDate,
                paymentDate = dueDate,
                paidValue = BigDecimal.ZERO,
                totalValue = totalValue,
                accountId = creditCard.accountId,
                creditCardId = creditCardId
            )
        }
        // An accountId of 0 is treated as unset, and the card's account is used in its place.
        if (invoice.accountId == 0) invoice.accountId = creditCard.accountId
        // The close date comes from DateFactory and is kept as refundDate. The status rules below
        // need it, so it must be assigned before buildPeriod runs.
        invoice.refundDate = getInvoiceCloseDateUC.createDate(
            closeDay = creditCard.closingDay,
            dueDay = creditCard.paymentDay,
            month = month,
            year = year
        )

        // update status
        val comparisonDate = DateUtils.getStartOfToday()
        // Only the OPEN check uses this adjusted date. Every other status rule compares against
        // comparisonDate.
        val statusRefDate = getOpenInvoiceDueDateUC.adjustCalendar(
            closingDay = creditCard.closingDay,
            paymentDay = creditCard.paymentDay,
            comparisonDate = comparisonDate
        )
        invoice.status = getInvoiceStatusUC.buildPeriod(
            invoice = invoice,
            openInvoiceDate = statusRefDate,
            currentDate = comparisonDate
        )

        // flag the invoice from the account and card state in the period
        val account = accountRepo.findAccount(invoice.accountId)
        val isAccountDisqualified = account?.isActiveInPeriod(month, year) ?: false
        val isCardDisqualified = creditCard.isOpenInMonth(month, year)
        invoice.flagged = account != null && invoice.isSettled() && (isCardDisqualified || isAccountDisqualified)

        return invoice
    }

    /**
     * Blocks the calling thread on the IO dispatcher until fetchBills finishes. isToCheckDays is
     * fixed at false, so calculatePrice receives notShowIgnored = false.
     */
    override fun findBill(creditCardId: Int, month: Int, year: Int): Invoice? {
        return runBlocking {
            withContext(Dispatchers.IO) {
                fetchBills(creditCardId, month, year, false)
            }
        }
    }
}
