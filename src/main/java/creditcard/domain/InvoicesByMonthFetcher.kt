/*
 * Contract for fetching credit card invoices for the month of a date.
 */
package creditcard.domain

import br.com.lanvato.dto.CreditCardDTO
import java.util.Date

interface InvoicesByMonthFetcher {
    suspend fun getInvoicesForMonth(date: Date): List<CreditCardDTO>
}
