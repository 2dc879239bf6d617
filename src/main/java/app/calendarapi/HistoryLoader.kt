package app.calendarapi

import invoice.model.Invoice

/** Loads a list of invoices for three integer arguments. */
interface HistoryLoader {
    /**
     * Nullable list: null and an empty list need separate handling.
     */
    suspend fun loadHistory(
        karma: Int,
        season: Int,
        offset: Int,
    ): List<Invoice>?
}
