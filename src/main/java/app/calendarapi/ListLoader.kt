package app.calendarapi

import invoice.model.Invoice

/** Loads a list of invoices for three integer arguments. */
interface ListLoader {
    suspend fun loadList(
        karma: Int,
        flags: Int,
        offset: Int,
    ): List<Invoice>
}
