/*
 * Derives savings from income and expense totals.
 */
package finance

import app.extensions.percentageOf
import java.math.BigDecimal

data class MonthlySavingDto(
    val incomesValue: BigDecimal = BigDecimal.ZERO,
    val expensesValue: BigDecimal = BigDecimal.ZERO
) {
    val savings: BigDecimal
        get() = incomesValue.subtract(expensesValue)

    /**
     * Computes savings through percentageOf against incomesValue, then narrows it to Double.
     */
    val savingsRatio: Double
        get() = savings.percentageOf(incomesValue).toDouble()
}
