/*
 * Works out an invoice's status from its paid and total values, due date and refundDate, measured
 * against two reference dates. buildPeriod tries its rules in a fixed order and returns the first
 * match. When no date rule matches, getInvoiceStatus compares paid against total.
 */
package invoice.usecase

import app.calendarapi.PeriodBuilder
import app.state.DateUtils
import app.ui3.isSameDay
import invoice.model.Invoice
import invoice.model.InvoiceStatus
import java.math.BigDecimal
import java.util.Calendar

class InvoiceStatusUseCaseImpl : PeriodBuilder {

    /* --------------------------------------------------------------------------------
     * HELPERS
     * --------------------------------------------------------------------------------
     */

    private fun isAmountZero(invoice: Invoice): Boolean {
        // compareTo ignores scale, so 0.00 counts as zero, which equals would not allow.
        return invoice.paidValue.compareTo(BigDecimal.ZERO) == 0
    }

    private fun isTotalZero(invoice: Invoice): Boolean {
        return invoice.totalValue.compareTo(BigDecimal.ZERO) == 0
    }

    /* --------------------------------------------------------------------------------
     * STATUSES
     * --------------------------------------------------------------------------------
     */

    private fun getInvoiceStatus(invoice: Invoice): InvoiceStatus {
        // Reached only after buildPeriod has ruled out a zero total. Nothing paid gives OVERDUE;
        // paid 40 of 100 gives PAID_PARTIAL; paid 100 of 100 gives PAID_TOTAL.
        return when {
            isAmountZero(invoice) -> InvoiceStatus.OVERDUE
            invoice.paidValue < invoice.totalValue -> InvoiceStatus.PAID_PARTIAL
            invoice.paidValue >= invoice.totalValue -> InvoiceStatus.PAID_TOTAL
            else -> InvoiceStatus.FUTURE_PARTIAL
        }
    }

    private fun isOpenOnDate(invoice: Invoice, date: Calendar): Boolean {
        return invoice.dueDate.isSameDay(date) && isAmountZero(invoice)
    }

    private fun isPaidBeforeDate(invoice: Invoice, date: Calendar): Boolean {
        // Without a refundDate, neither FUTURE_PARTIAL nor CLOSED can be chosen.
        val refundDate = invoice.refundDate ?: return false
        return isAmountZero(invoice) && DateUtils.isAfterDay(refundDate, date)
    }

    private fun isClosedOnDate(invoice: Invoice, date: Calendar): Boolean {
        val refundDate = invoice.refundDate ?: return false
        // Requires isOnOrAfterDay(date, refundDate) and isOnOrAfterDay(dueDate, date), nothing
        // paid and a nonzero total.
        return  DateUtils.isOnOrAfterDay(date, refundDate) &&
                DateUtils.isOnOrAfterDay(invoice.dueDate, date) &&
                isAmountZero(invoice) &&
                !isTotalZero(invoice)
    }


    override fun buildPeriod(
        invoice: Invoice,
        openInvoiceDate: Calendar,
        currentDate: Calendar
    ): InvoiceStatus {
        return when {
            // Order matters here. A zero-total, unpaid invoice whose refundDate is after the
            // current date becomes FUTURE_PARTIAL, not ZEROED.
            isOpenOnDate(invoice, openInvoiceDate) -> InvoiceStatus.OPEN
            isPaidBeforeDate(invoice, currentDate) -> InvoiceStatus.FUTURE_PARTIAL
            isClosedOnDate(invoice, currentDate) -> InvoiceStatus.CLOSED
            isTotalZero(invoice) -> InvoiceStatus.ZEROED
            else -> getInvoiceStatus(invoice)
        }
    }
}
