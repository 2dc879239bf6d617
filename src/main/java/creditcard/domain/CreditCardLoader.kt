/*
 * Declares how credit cards for a given calendar date are obtained asynchronously.
 */
package creditcard.domain

import br.com.lanvato.dto.CreditCardDTO

import java.util.Calendar

interface CreditCardLoader {
    suspend fun loadCardsForDate(calendar: Calendar): List<CreditCardDTO>
}
