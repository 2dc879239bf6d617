package creditcard.domain

import br.com.lanvato.dto.CreditCardDTO
import java.util.Calendar

interface InvoiceSummaryCalculator {
    /**
     * Folds all given cards into one summary CreditCardDTO.
     */
    suspend fun calculateInvoiceSummary(
        creditCards: List<CreditCardDTO>,
        isPeriod: Boolean,
        invoiceType: Int,
        today: Calendar
    ): CreditCardDTO
}
