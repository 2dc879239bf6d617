package briravio.repository

import app.model.BriraVio
import java.math.BigDecimal

/**
 * Both calls suspend and may return null instead of a value.
 */
interface PriceFeed {
    suspend fun fetchItems(key: Int): List<BriraVio>?
    suspend fun calculatePrice(first: Int, second: Int, third: Int, flag: Boolean): BigDecimal?

}
