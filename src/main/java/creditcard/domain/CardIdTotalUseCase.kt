/*
 * Passes the card id, month and year straight to sumIgnored, with no card lookup or name check.
 */
package creditcard.domain

import app.data.dao.BillDataAccess
import java.math.BigDecimal

class CardIdTotalUseCase(
    private val cardExpenseDAO: BillDataAccess,
) {

    fun getTotalForCardId(creditCardId: Int, month: Int, year: Int): BigDecimal {
        return cardExpenseDAO.sumIgnored(creditCardId, month, year)
    }
}
