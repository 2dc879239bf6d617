package app.calendarapi

import invoice.model.Invoice
import invoice.model.InvoiceStatus
import java.util.Calendar

/** Builds an [InvoiceStatus] from an invoice and two calendars. */
fun interface PeriodBuilder {
    /**
     * Non-suspending, so implementations run on the caller's thread and must return non-null.
     */
    fun buildPeriod(invoice: Invoice, openInvoiceDate: Calendar, currentDate: Calendar): InvoiceStatus
}
