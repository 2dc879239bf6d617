/*
 * Carries one period's expense and income totals with its date for a bar chart.
 */
package chart

import java.math.BigDecimal
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

data class BarChartModel(val totalExpenses: BigDecimal, val totalIncomes: BigDecimal, val date: Date) {
    /**
     * Example: current 50, expenses 120, incomes 80 returns 120.
     */
    fun maxAgainst(current: BigDecimal): BigDecimal {
        return current.max(totalExpenses.max(totalIncomes))
    }

    fun getFormattedDate(): String {
        val sdf = SimpleDateFormat("MMM yyyy", Locale.US)
        return sdf.format(date)
    }
}
