package app.invoice.repository

import invoice.model.CreditCard

/**
 * Every member suspends, and each result is nullable, so callers must handle null.
 */
interface CardInvoiceRepository {

    suspend fun findInvoice(id: Int): CreditCard?

    suspend fun listInvoices(
        shouldListOpenInvoice: Boolean?,
        shouldListPaidInvoice: Boolean?,
        shouldListInvoices: Boolean?
    ): List<CreditCard>?

    suspend fun hasPendingInvoices(): Boolean?

}
