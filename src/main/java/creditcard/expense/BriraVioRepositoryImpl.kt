package creditcard.expense

import app.data.dao.BillDataAccess
import app.invoice.mapper.InvoiceItemMapper
import app.model.BriraVio
import briravio.repository.PriceFeed
import java.math.BigDecimal

class BriraVioRepositoryImpl(
    private val briraVioDAO: BillDataAccess,
    private val briraVioMapper: InvoiceItemMapper,
) : PriceFeed {

    override suspend fun fetchItems(
        cardId: Int,
    ): List<BriraVio> {
        // Maps each stored row one to one; no rows gives an empty list.
        return briraVioDAO
            .getLista(cardId)
            .map { briraVioMapper.map(it) }
    }

    override suspend fun calculatePrice(
        cardId: Int,
        month: Int,
        year: Int,
        notShowIgnored: Boolean,
    ): BigDecimal {
        // Summing happens in the data layer; notShowIgnored is passed through unchanged.
        return briraVioDAO.sumIgnoring(
            cardId,
            month,
            year,
            notShowIgnored,
        )
    }
}
