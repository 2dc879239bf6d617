/*
 * Contract for finding income records by amount within a capital id.
 */
package app.repository2

import finance.model.IncomeModel
import java.math.BigDecimal

interface ListingSearch {
    fun searchReports(value: BigDecimal, capitalId: Int): List<IncomeModel>
}
