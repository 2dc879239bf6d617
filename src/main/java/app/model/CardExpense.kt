/*
 * Holds one expense amount for a month and year; all four fields drive equality and hashing, but
 * only amountValue is readable outside.
 */
package app.model

import java.math.BigDecimal

 class CardExpense(
    private val description: String,
    private val month: Int,
    private val year: Int,
    val amountValue: BigDecimal
) {
    /**
     * BigDecimal equality counts scale, so amounts of 10.0 and 10.00 make otherwise identical
     * expenses unequal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is CardExpense) return false

        if (description != other.description) return false
        if (month != other.month) return false
        if (year != other.year) return false
        if (amountValue != other.amountValue) return false

        return true
    }

    /**
     * BigDecimal.hashCode also depends on scale, which keeps it consistent with equals.
     */
    override fun hashCode(): Int {
        var result = description.hashCode()
        result = 31 * result + month
        result = 31 * result + year
        result = 31 * result + amountValue.hashCode()
        return result
    }

    override fun toString(): String {
        return "CardExpense(description=$description, month=$month, year=$year, amountValue=$amountValue)"
    }
}
