/*
 * Turns a list of cards and today's date into one invoice header.
 */
package creditcard.domain

import br.com.lanvato.dto.CreditCardDTO
import br.com.lanvato.dto.InvoiceHeaderDTO
import java.util.Calendar

interface InvoiceHeaderUseCase {
    suspend fun calculate(creditCards: List<CreditCardDTO>, today: Calendar): InvoiceHeaderDTO
}
