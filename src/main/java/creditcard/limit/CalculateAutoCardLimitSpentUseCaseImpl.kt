/*
 * Computes how much of a card's limit is used by summing unsettled bills. It starts from the bill
 * picked by a date derived from the card's closing and payment days, then moves forward one month
 * at a time. The loop stops at the first later bill whose total is zero, and that bill adds
 * nothing. A missing card, or a missing bill in any month, makes the whole result zero and
 * discards what was already summed.
 */
package creditcard.limit

import app.calendarapi.BillSource
import app.calendarapi.CalendarShifter
import app.finance.BalanceSource
import app.invoice.repository.CardInvoiceRepository
import app.state.DateUtils
import app.ui3.month
import app.ui3.year
import invoice.model.Invoice as CardBill
import invoice.model.CreditCard
import java.math.BigDecimal
import java.util.Calendar

class CalculateAutoCardLimitSpentUseCaseImpl(
    private val creditCardRepository: CardInvoiceRepository,
    private val getClosedInvoiceDueDateUseCase: CalendarShifter,
    private val getInvoiceByDueDateUseCase: BillSource,
) : BalanceSource {

    override suspend fun getBalanceByAccount(cardId: Int): BigDecimal {
        val creditCard: CreditCard = creditCardRepository.findInvoice(cardId)
            ?: return BigDecimal.ZERO
        var totalExpenses = BigDecimal.ZERO
        val closingDay = creditCard.closingDay
        val paymentDay = creditCard.paymentDay
        var startDate = DateUtils.getStartOfToday()
        // The start of today is shifted according to the closing and payment days, and the month
        // and year of the result select the first bill.
        startDate = getClosedInvoiceDueDateUseCase.shiftDate(closingDay, paymentDay, startDate)
        var invoice: CardBill? = getInvoiceByDueDateUseCase.fetchBills(
            cardId = cardId,
            month = startDate.month,
            year = startDate.year,
            notShowIgnored = false,
        )
            ?: return BigDecimal.ZERO
        // Adds up unsettled invoices month by month until one with a zero total is reached
        while (true) {
            if (!invoice!!.isSettled()) {
                totalExpenses = totalExpenses.add(invoice.totalValue)
            }
            // This changes startDate in place, so each pass looks up the following month, and
            // December rolls into January of the next year.
            startDate.add(Calendar.MONTH, 1)
            invoice = getInvoiceByDueDateUseCase.fetchBills(
                cardId = cardId,
                month = startDate.month,
                year = startDate.year,
                notShowIgnored = false,
            )
            // A gap in the monthly sequence returns zero instead of the partial total.
            if (invoice == null) {
                return BigDecimal.ZERO
            }
            // compareTo treats 0 and 0.00 as equal, which BigDecimal.equals would not.
            if (invoice.totalValue.compareTo(BigDecimal.ZERO) == 0) {
                break
            }
        }
        return totalExpenses
    }
}
