/*
 * Carries an invoice's type, payment status, date and calendar-filter flag, and derives a signed
 * day count from the date.
 */
package br.com.lanvato.dto

import app.util2.DateUtils
import java.util.Calendar

data class InvoiceStatusDTO(var invoiceType: Int = 0,
                            var invoiceStatus: Int = 2,
                            var invoiceDate: Calendar = Calendar.getInstance(),
                            var invoiceCalendarFilter: Boolean = false) {

    val invoiceDaysToDueDate: Int
        get() {
            // Computed from the current clock on every read; as a body property it stays out of
            // equals, hashCode and copy.
            val currentDate = Calendar.getInstance()

            // Days already past the due date are reported as a negative count
            return if (DateUtils.isAfter(currentDate, invoiceDate)) {
                DateUtils.daysBetween(currentDate, invoiceDate) * -1
            } else DateUtils.daysBetween(currentDate, invoiceDate)

        }


    companion object {

        /**
         * Codes for invoiceType; the default 0 matches OPEN_INVOICE.
         */
        const val OPEN_INVOICE = 0
        const val CLOSED_INVOICE = 1

        /**
         * Codes for invoiceStatus; the constructor default 2 matches FATURA_NAO_PAGA.
         */
        const val FATURA_PAGA_TOTAL = 0
        const val FATURA_PAGA_PARCIAL = 1
        const val FATURA_NAO_PAGA = 2
    }
}
