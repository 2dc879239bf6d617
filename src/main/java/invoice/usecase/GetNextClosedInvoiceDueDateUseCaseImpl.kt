/*
 * Picks one open-invoice due date across the cards that findTransactions returns for archived =
 * false and active = false, comparing each card's adjustCalendar result for the given calendar.
 */
package invoice.usecase

import app.calendarapi.CalendarAdjuster
import app.calendarapi.DateResolver
import app.finance.TransactionRepository
import app.state.DateUtils
import java.util.Calendar

class GetNextClosedInvoiceDueDateUseCaseImpl(
    private val getCreditCardListUseCase: TransactionRepository,
    private val getOpenInvoiceDueDateUseCase: CalendarAdjuster
) : DateResolver {
    override suspend fun resolveDate(
        calendar: Calendar
    ): Calendar {
        // With no cards, the method returns this current-time Calendar, not the input date.
        var nextClosedInvoice: Calendar = Calendar.getInstance()
        val creditCards = getCreditCardListUseCase.findTransactions(
            TransactionRepository.TransactionFilter(
                archived = false, active = false
            )
        )
        // Seeding with the first card gives the comparison a real due date to start from; the loop
        // then checks that card a second time, which leaves the result unchanged.
        val first = creditCards.firstOrNull()
        if (first != null) {
            nextClosedInvoice = getOpenInvoiceDueDateUseCase.adjustCalendar(
                first.closingDay, first.paymentDay, calendar
            )
        }
        for (card in creditCards) {
            val curr = getOpenInvoiceDueDateUseCase.adjustCalendar(
                card.closingDay, card.paymentDay, calendar
            )
            // The running value is replaced whenever it is on or after curr by DateUtils, so equal
            // days also replace it.
            if (DateUtils.isOnOrAfterDay(nextClosedInvoice, curr) ) {
                nextClosedInvoice = curr
            }
        }
        return nextClosedInvoice
    }
}
