/*
 * Totals a card's bills for a month and year. An integrated card sums entries paid for the
 * account, and any other card sums unpaid entries. A card id that finds nothing, or finds a card
 * with a null or empty name, gives zero.
 */
package creditcard.domain

import app.data.dao.AccountDataSource
import app.data.dao.BillDataAccess
import java.math.BigDecimal

class CardIntegratedCreditTotalUseCase(
    private val cardExpenseDAO: BillDataAccess,
    private val cardDAO: AccountDataSource,
) {

    fun getTotalForCard(creditCardId: Int, month: Int, year: Int): BigDecimal {
        val creditCard = cardDAO.findById(creditCardId)
        return if (creditCard != null && !creditCard.nome.isNullOrEmpty()) {
            if (creditCard.isIntegrated) {
                cardExpenseDAO.sumPaidForAccount(creditCard, month, year)
            } else {
                cardExpenseDAO.sumUnpaid(creditCard, month, year)
            }
        } else {
            BigDecimal.ZERO
        }
    }
}
