/*
 * Collects at most twelve invoices, one per month from 0 to 11, in month order and with no status
 * filter. Months where BillSource returns null are skipped.
 */
package invoice.usecase

import app.calendarapi.BillSource
import app.calendarapi.PagedLoader
import invoice.model.Invoice

class GetInvoiceOverviewUseCaseImpl(
    private val getInvoiceByDueDateUseCase: BillSource,
) : PagedLoader {
    override suspend fun loadPage(creditCardId: Int, year: Int): List<Invoice> {
        val invoices = mutableListOf<Invoice>()
        for (month in 0..11) {
            getInvoiceByDueDateUseCase.fetchBills(creditCardId, month, year, false)?.also {
                invoices.add(it)
            }
        }
        return invoices
    }
}
