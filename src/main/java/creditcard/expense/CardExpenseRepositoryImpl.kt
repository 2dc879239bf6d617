/*
 * Serves card expense data by delegating to a data access object. Item lists are read per card and
 * mapped one by one, while price totals come straight from the access object's sum query.
 */
package creditcard.expense

import app.data.dao.BillDataAccess
import app.invoice.mapper.InvoiceItemMapper
import app.model.CardExpense
import cardexpense.repository.PriceFeed
import java.math.BigDecimal

class CardExpenseRepositoryImpl(
    private val cardExpenseDAO: BillDataAccess,
    private val cardExpenseMapper: InvoiceItemMapper,
) : PriceFeed {

    override suspend fun fetchItems(
        cardId: Int,
    ): List<CardExpense> {
        return cardExpenseDAO
            .getLista(cardId)
            .map { cardExpenseMapper.map(it) }
    }

    override suspend fun calculatePrice(
        cardId: Int,
        month: Int,
        year: Int,
        notShowIgnored: Boolean,
    ): BigDecimal {
        // Month, year and the ignore flag pass through unchanged, so any filtering happens in the
        // access object.
        return cardExpenseDAO.sumIgnoring(
            cardId,
            month,
            year,
            notShowIgnored,
        )
    }
}
