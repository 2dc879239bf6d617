/*
 * Declares a suspending lookup of one category's total as BigDecimal.
 */
package app.finance

import java.math.BigDecimal

interface TotalSource {
    suspend fun getTotalByCategory(categoryId: Int): BigDecimal
}
