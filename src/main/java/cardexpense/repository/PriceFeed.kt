package cardexpense.repository

import app.model.CardExpense
import java.math.BigDecimal

/**
 * A card's expenses and their sum for one invoice month; both calls suspend.
 */
interface PriceFeed {
    suspend fun fetchItems(cardId: Int): List<CardExpense>
    suspend fun calculatePrice(cardId: Int, month: Int, year: Int, notShowIgnored: Boolean): BigDecimal

}
