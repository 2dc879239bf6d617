/*
 * Loads a card's invoices for one month and year and updates each invoice in place before
 * returning the same list. The card lookup comes first, because its closingDay, paymentDay and
 * accountId feed every invoice: a missing account id is filled in, refundDate and status are
 * recomputed from the card's days, and a flagged marker is derived from the account and the card.
 */
package invoice.usecase

import app.gateway.AccountLookup
import app.calendarapi.CalendarAdjuster
import app.calendarapi.DateFactory
import app.calendarapi.HistoryLoader
import app.calendarapi.PeriodBuilder
import app.invoice.repository.CardInvoiceRepository
import invoice.model.CreditCard as CardInvoice
import invoice.model.Invoice
import app.state.DateUtils
import app.ui3.month
import app.ui3.year
import cardexpense.repository.PriceFeed
import invoice.repository.ExpenseDataSource

class GetInvoicesByPaymentDateUseCaseImpl(
    private val invoiceRepository: ExpenseDataSource,
    private val creditCardRepository: CardInvoiceRepository,
    private val accountRepository: AccountLookup,
    private val cardExpenseRepository: PriceFeed,
    private val getInvoiceStatusUseCase: PeriodBuilder,
    private val getOpenInvoiceDueDateUseCase: CalendarAdjuster,
    private val getInvoiceCloseDateUseCase: DateFactory
) : HistoryLoader {
    override suspend fun loadHistory(creditCardId: Int, month: Int, year: Int)
            : List<Invoice> {
        val creditCard: CardInvoice? = creditCardRepository.findInvoice(creditCardId)
        // An unknown card id returns an empty list without querying invoices.
        if( creditCard == null ) {
            return emptyList()
        }
        val invoices = invoiceRepository.findInvoicesByDate( creditCardId, month, year )

        for( invoice in invoices) {
            // Zero counts as no account, so the card's account is used; this must happen before
            // findAccount below, which looks up invoice.accountId.
            if( invoice.accountId == 0 ) {
                invoice.accountId = creditCard.accountId
            }
            invoice.refundDate = getInvoiceCloseDateUseCase.createDate(
                creditCard.closingDay,
                creditCard.paymentDay,
                invoice.dueDate.month,
                invoice.dueDate.year)
            // Taken again on each pass, so status always reflects today's start rather than the
            // requested month.
            val currentDate =  DateUtils.getStartOfToday()
            invoice.status = getInvoiceStatusUseCase.buildPeriod(
                invoice,
                getOpenInvoiceDueDateUseCase.adjustCalendar(
                    creditCard.closingDay,
                    creditCard.paymentDay,
                    currentDate
                ), currentDate
            )
            val account = accountRepository.findAccount(invoice.accountId)
            val hasBalance = account?.isActiveInPeriod(invoice.dueDate.month, invoice.dueDate.year ) ?: false
            val cardOpen = creditCard.isOpenInMonth(invoice.dueDate.month, invoice.dueDate.year )
            // Flagged only when the account exists and the invoice is settled, and either the card
            // is open in the due month or the account is active then; for example, a settled
            // invoice on a card closed that month but with an active account is flagged, while an
            // unsettled one never is.
            invoice.flagged = account != null && invoice.isSettled() && ( cardOpen || hasBalance )
        }
        return invoices
    }

}
