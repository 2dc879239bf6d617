package app.calendarapi

import invoice.model.Invoice

/** Loads a list of invoices for two integer arguments. */
interface PagedLoader {
    /**
     * Nullable list: callers must handle null as well as an empty list.
     */
    suspend fun loadPage(
        limit: Int,
        offset: Int,
    ): List<Invoice>?
}
