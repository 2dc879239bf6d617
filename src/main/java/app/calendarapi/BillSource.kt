package app.calendarapi

import invoice.model.Invoice

/**
 * Looks up an invoice by three integer keys, either directly or by suspending.
 */
interface BillSource {
    /**
     * Nullable result, so callers must handle a call that yields no invoice.
     */
    fun findBill(cardId: Int, month: Int, year: Int): Invoice?
    suspend fun fetchBills(cardId: Int, month: Int, year: Int, notShowIgnored: Boolean): Invoice?
}
