package app.calendarapi

import invoice.model.Invoice

/** Loads a list of invoices for two integer arguments. */
interface PagedLoader {
    suspend fun loadPage(
        limit: Int,
        offset: Int,
    ): List<Invoice>
}
