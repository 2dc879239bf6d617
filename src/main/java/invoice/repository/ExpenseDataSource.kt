package invoice.repository

import invoice.model.Invoice

/**
 * All calls suspend and must run in a coroutine; invoice lookups take the card id, the month and
 * the year of the invoice.
 */
interface ExpenseDataSource {
    suspend fun fetchPage(cardId: Int): List<Invoice>
    suspend fun findInvoiceByDueDate(cardId: Int, month: Int, year: Int): Invoice?
    suspend fun isInvoicePaid(
        cardId: Int,
        month: Int,
        year: Int
    ): Boolean

    suspend fun findInvoicesByDate(
        cardId: Int,
        month: Int,
        year: Int
    ): List<Invoice>
}
