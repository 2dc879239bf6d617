package br.com.lanvato.views.activities

import app.ui3.month
import app.ui3.year
import java.math.BigDecimal

// Fixed plus variable balance for the month shown on the main screen
internal fun totalBalance(activity: MainActivity, tags: List<String>): BigDecimal =
    activity.fetchBudgetHelper().sumByYearAndTags(
        activity.calendarCurrent.month,
        activity.calendarCurrent.year,
        tags
    ).add(
        activity.fetchCategoryStore().sumByMonthAndState(
            activity.calendarCurrent.month,
            activity.calendarCurrent.year,
            true
        )
    )

/**
 * Saldo total = saldo das contas fixas filtradas pelas etiquetas + saldo variável,
 * ambos do mês/ano de calendarCurrent.
 */
@JvmName("totalBalanceOfMonth")
internal fun MainActivity.totalBalance(tagNames: List<String>): BigDecimal {
    val fixed = fetchBudgetHelper()
        .sumByYearAndTags(calendarCurrent.month, calendarCurrent.year, tagNames)
    val variable = fetchCategoryStore()
        .sumByMonthAndState(calendarCurrent.month, calendarCurrent.year, true)
    // Both parts use the same month and year from calendarCurrent. The variable part is filtered
    // with state true.
    return fixed.add(variable)
}
