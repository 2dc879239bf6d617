package briravio.repository

import app.model.BriraVio
import java.math.BigDecimal

/**
 * A card's expenses and their sum for one invoice month; both calls suspend.
 */
interface PriceFeed {
    suspend fun fetchItems(cardId: Int): List<BriraVio>
    suspend fun calculatePrice(cardId: Int, month: Int, year: Int, notShowIgnored: Boolean): BigDecimal

}
