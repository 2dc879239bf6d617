/*
 * Carries income and expense totals for a month and year, defaulting to today().
 */
package finance

import app.ui3.month
import app.ui3.year
import app.ui3.today
import java.math.BigDecimal

data class BalanceDto(
    val incomeValue: BigDecimal = BigDecimal.ZERO,
    val expenseValue: BigDecimal = BigDecimal.ZERO,
    val month: Int = today().month,
    val year: Int = today().year,
) {
    /**
     * Negative when expenses exceed income.
     */
    val balance: BigDecimal
        get() = incomeValue.subtract(expenseValue)

}
