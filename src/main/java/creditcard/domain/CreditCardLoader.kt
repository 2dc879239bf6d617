package creditcard.domain

import br.com.lanvato.dto.CreditCardDTO

import java.util.Calendar

interface CreditCardLoader {
    /**
     * The result is nullable, so callers must handle null as well as an empty list.
     */
    suspend fun loadCardsForDate(calendar: Calendar): List<CreditCardDTO>?
}
