/*
 * Declares a suspending step that turns a list of credit card DTOs into another list.
 */
package app.budget

import br.com.lanvato.dto.CreditCardDTO

interface CreditCardListProcessor {
    suspend fun processCreditCards(cards: List<CreditCardDTO>): List<CreditCardDTO>
}
