package invoice.repository

import invoice.model.Invoice

/**
 * All calls suspend and must run in a coroutine; invoice lookups take id, userId and cardId
 * together.
 */
interface ExpenseDataSource {
    suspend fun fetchPage(page: Int): List<Invoice>
    suspend fun fetchInvoice(id: Int, userId: Int, cardId: Int): Invoice
    suspend fun updateInvoiceFlagged(
        id: Int,
        userId: Int,
        cardId: Int
    ): Boolean

    suspend fun fetchInvoices(
        id: Int,
        startTime: Int,
        endTime: Int
    ): List<Invoice>
}
