/*
 * Builds the analytics body for one month from a MonthlySummary and the investment type, value and
 * count it receives, then sends it through AnalyticsService. The send result goes to a
 * MonthlyFlagCallback, which records the month as sent only on success.
 */
package br.com.lanvato.views.activities

import br.com.lanvato.dto.analytics.MonthlyDataBodyDTO
import br.com.lanvato.models.MonthlySummary
import java.math.BigDecimal
import java.util.Calendar
import app.network.AnalyticsService

internal class MonthlyDataCallback(
    private val summary: MonthlySummary,
    private val month: String,
    private val calendar: Calendar,
    private val activity: MainActivity
) : (String, BigDecimal, Int) -> Unit {

    /**
     * The type, value and count arrive from summary.getInvestmentInfo, to which
     * InvestmentInfoCallback passes this object.
     */
    override fun invoke(type: String, value: BigDecimal, count: Int) {
        // Both weekday collections are read at indexes 0 to 6 below, so each needs at least seven
        // entries or the lookup throws.
        val expenseValueByWeekday = summary.expenseValueByWeekday
        val percentageExpenseByWeekday = summary.percentageExpenseByWeekday
        // Arguments are positional, so their order must follow MonthlyDataBodyDTO's constructor.
        val dto = MonthlyDataBodyDTO(
            month,
            summary.country,
            null,
            null,
            summary.currency,
            summary.situation,
            summary.percentage,
            summary.revenueAmount,
            summary.revenueValue,
            summary.expensesAmount,
            summary.expensesValue,
            summary.debtsExpensesAmount,
            summary.debtsExpensesSum,
            summary.fixedExpensesAmount,
            summary.fixedExpensesValue,
            count,
            value,
            type,
            summary.savingsAccountSum,
            summary.plataform,
            summary.device,
            summary.categories,
            summary.cartoes,
            expenseValueByWeekday[0],
            expenseValueByWeekday[1],
            expenseValueByWeekday[2],
            expenseValueByWeekday[3],
            expenseValueByWeekday[4],
            expenseValueByWeekday[5],
            expenseValueByWeekday[6],
            percentageExpenseByWeekday[0],
            percentageExpenseByWeekday[1],
            percentageExpenseByWeekday[2],
            percentageExpenseByWeekday[3],
            percentageExpenseByWeekday[4],
            percentageExpenseByWeekday[5],
            percentageExpenseByWeekday[6],
            summary.weekdayWithMoreExpenses
        )
        // Calendar and activity pass through so the flag step keys its preference on the same
        // month.
        AnalyticsService.sendMonthlyData(
            dto,
            MonthlyFlagCallback(calendar = calendar, activity = activity)
        )
    }
}
