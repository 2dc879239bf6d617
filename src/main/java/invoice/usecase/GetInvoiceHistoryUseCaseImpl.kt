/*
 * Gathers half a year of a card's invoices through BillSource and keeps only those whose status is
 * neither OPEN nor FUTURE_PARTIAL, in month order.
 */
package invoice.usecase

import app.calendarapi.BillSource
import app.calendarapi.ListLoader
import invoice.model.Invoice
import invoice.model.InvoiceStatus

class GetInvoiceHistoryUseCaseImpl(
    private val getInvoiceByDueDateUC: BillSource,
) : ListLoader {
    override suspend fun loadList(creditCardId: Int, year: Int, semester: Int): List<Invoice> {
        val invoices = mutableListOf<Invoice>()
        // Semester 1 covers months 0 to 5. Any other value, including 0 or 3, covers months 6 to
        // 11.
        val start = if (semester == 1) 0 else 6
        val finish = if (semester == 1) 5 else 11
        for (month in start..finish) {
            // get invoice
            getInvoiceByDueDateUC.fetchBills(creditCardId, month, year, false)?.also {
                // when there's an invoice, check if it's valid
                if (it.status != InvoiceStatus.OPEN && it.status != InvoiceStatus.FUTURE_PARTIAL) {
                    invoices.add(it)
                }
            }
        }
        return invoices.toList()
    }
}
