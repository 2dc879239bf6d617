/*
 * Answers whether a card's invoice for a month and year is paid, choosing the source by the
 * feature check: with the new structure off it asks the repository, otherwise it fetches the
 * invoice and reports isSettled.
 */
package invoice.usecase

import app.calendarapi.BillSource
import app.calendarapi.FlagChecker
import app.finance.IsNewCreditCardStructEnabledUseCase
import invoice.repository.ExpenseDataSource

class IsInvoicePaidUseCaseImpl(
    private val isNewCreditCardStructEnabledUseCase: IsNewCreditCardStructEnabledUseCase,
    private val getInvoiceByDueDateUseCase: BillSource,
    private val invoiceRepository: ExpenseDataSource
) : FlagChecker {
    override suspend fun checkFlag(
        creditCardId: Int,
        month: Int,
        year: Int
    ): Boolean? {
        if (isNewCreditCardStructEnabledUseCase.execute().not()) {
            return invoiceRepository.isInvoicePaid(creditCardId, month, year)
        }
        val invoice =
            getInvoiceByDueDateUseCase.fetchBills(creditCardId, month, year, false)
        // Null when no invoice exists; the unpaid-date search treats that as unpaid and stops.
        return invoice?.isSettled()
    }
}
