/*
 * Returns a card's invoice total for a month and year. A missing or unnamed card gives zero.
 * Otherwise the total is the stored invoice's valor, or summed card expenses when there is no
 * invoice or its valor is null.
 */
package creditcard.domain

import app.data.dao.AccountDataSource
import app.data.dao.BillDataAccess
import app.data.dao.SummaryDataSource
import java.math.BigDecimal

class GetInvoiceTotalUseCase(
    private val invoiceDAO: SummaryDataSource,
    private val cardExpenseDAO: BillDataAccess,
    private val cardDAO: AccountDataSource,
) {
    fun calculateInvoiceTotal(
        cardId: Int,
        month: Int,
        year: Int
    ) : BigDecimal {

        val card = cardDAO.findById(cardId)

        if (card == null || card.nome.isNullOrEmpty()) {
            return BigDecimal.ZERO
        }

        // Integrated cards sum over a period using the due and closing days, while other cards
        // call sumForCardMonth with only card, month and year.
        return invoiceDAO.findByDate(cardId, month, year)?.valor ?: if (card.isIntegrated) {
            cardExpenseDAO.sumForPeriod(
                cardId,
                month,
                year,
                card.diaVencimento,
                card.diaFechamento,
            )
        } else {
            cardExpenseDAO.sumForCardMonth(cardId, month, year)
        }

    }
}
