package app.invoice.repository

import invoice.model.CreditCard

/**
 * The credit cards (table CartaoCredito). Every member suspends; findInvoice is null when no card
 * has the id.
 */
interface CardInvoiceRepository {

    suspend fun findInvoice(id: Int): CreditCard?

    /** A null flag leaves its column unfiltered. */
    suspend fun listInvoices(
        integrated: Boolean?,
        archived: Boolean?,
        active: Boolean?
    ): List<CreditCard>

    suspend fun hasPendingInvoices(): Boolean

}
