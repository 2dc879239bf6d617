/*
 * Supplies, asynchronously, the credit cards that apply to a given calendar date.
 */
package creditcard.domain

import br.com.lanvato.dto.CreditCardDTO
import java.util.Calendar

interface CreditCardsByDateProvider {
    suspend fun getCardsForDate(date: Calendar): List<CreditCardDTO>
}
