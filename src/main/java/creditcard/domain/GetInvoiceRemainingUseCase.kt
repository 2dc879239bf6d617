/*
 * Computes a card's pending invoice amount for a month and year. It returns zero for a missing or
 * unnamed card and the stored invoice's taxa (or zero) when the card is active in the period.
 * Otherwise it returns taxa minus the card's open expenses.
 */
package creditcard.domain

import app.data.dao.AccountDataSource
import app.data.dao.BillDataAccess
import app.data.dao.SummaryDataSource
import java.math.BigDecimal

class GetInvoiceRemainingUseCase(
    private val invoiceDAO: SummaryDataSource,
    private val expenseCardDAO: BillDataAccess,
    private val cardDAO: AccountDataSource,
) {
    fun calculatePendingAmount(
        cardId: Int,
        month: Int,
        year: Int,
    ) : BigDecimal {

        val card = cardDAO.findById(cardId)

        if (card == null || card.nome.isNullOrEmpty()) {
            return BigDecimal.ZERO
        }

        val valorPago = invoiceDAO.findByDate(cardId, month, year)?.taxa ?: BigDecimal.ZERO

        return if (card.isActiveInPeriod(month, year)) {
            valorPago
        } else {
            val advancedExpenses = expenseCardDAO.sumOpen(card, month, year)
            // For example, taxa 100 and open expenses 30 give 70, and no invoice gives -30.
            valorPago - advancedExpenses
        }

    }
}
