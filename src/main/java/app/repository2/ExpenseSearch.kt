/*
 * Contract for finding expense records by amount within a capital id.
 */
package app.repository2

import finance.model.ExpenseModel
import java.math.BigDecimal

interface ExpenseSearch {
    fun findExpenses(value: BigDecimal, capitalId: Int): List<ExpenseModel>
}
