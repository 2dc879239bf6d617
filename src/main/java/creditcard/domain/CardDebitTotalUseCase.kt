/*
 * Returns the scheduled-bill sum of a card for a month and year. A card id that finds nothing, or
 * finds a card with a null or empty name, gives zero without querying bills.
 */
package creditcard.domain

import app.data.dao.AccountDataSource
import app.data.dao.BillDataAccess
import java.math.BigDecimal

class CardDebitTotalUseCase(
    private val cardExpenseDAO: BillDataAccess,
    private val cardDAO: AccountDataSource,
) {

    fun getTotalForCard(creditCardId: Int, month: Int, year: Int): BigDecimal {
        val creditCard = cardDAO.findById(creditCardId)
        return if (creditCard != null && !creditCard.nome.isNullOrEmpty()) {
            cardExpenseDAO.sumScheduled(creditCard, month, year)
        } else {
            BigDecimal.ZERO
        }
    }
}
