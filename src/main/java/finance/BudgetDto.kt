/*
 * Describes one budget line and derives, on each read, how much of total is planned, used and
 * left, clamping percentages to 0–100.
 */
package finance

import app.model.Category as ExpenseType
import java.math.BigDecimal
import java.math.MathContext

data class BudgetDto(
    val budgetId: Int,
    val description: String,
    val expectedValue: BigDecimal = BigDecimal.ZERO,
    val amountUsed: BigDecimal = BigDecimal.ZERO,
    val total: BigDecimal = BigDecimal.ZERO,
    val category: ExpenseType?,
    val isRemaining: Boolean = false,
    val isTotal: Boolean = false
){

    /**
     * Example: expectedValue 250 and total 1000 give 25; a zero total with positive expectedValue
     * takes the 100 branch first.
     */
    val percentageExpected: BigDecimal
        get() = when {
            expectedValue < BigDecimal.ZERO -> {
                BigDecimal.ZERO
            }

            expectedValue > total -> {
                BigDecimal.valueOf(100)
            }

            else -> {
                // The catch covers zero expectedValue over zero total, which throws
                // ArithmeticException; DECIMAL128 avoids the non-terminating-decimal error.
                try {
                    expectedValue.divide(total, MathContext.DECIMAL128)
                        .multiply(BigDecimal(100))
                } catch (e: Exception) {
                    BigDecimal.ZERO
                }
            }
        }

    val percentageUsed: BigDecimal
        get() = when {
            amountUsed < BigDecimal.ZERO -> BigDecimal.ZERO
            // Same clamping as percentageExpected, applied to amountUsed.
            amountUsed > total -> BigDecimal.valueOf(100)
            else -> {
                try {
                    amountUsed.divide(total, MathContext.DECIMAL128)
                        .multiply(BigDecimal(100))
                } catch (e: Exception) {
                    BigDecimal.ZERO
                }
            }
        }

    /**
     * Goes negative when amountUsed exceeds total.
     */
    val remaining: BigDecimal
        get() = total - amountUsed
}
