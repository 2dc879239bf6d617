package br.com.lanvato.views.activities

import app.ui3.month
import app.ui3.year
import java.math.BigDecimal

/**
 * Saldo total = saldo das contas fixas filtradas pelas etiquetas + saldo variável,
 * ambos do mês/ano de calendarCurrent.
 */
internal fun MainActivity.totalBalance(tagNames: List<String>): BigDecimal {
    val fixed = fetchBudgetHelper()
        .sumByYearAndTags(calendarCurrent.month, calendarCurrent.year, tagNames)
    val variable = fetchCategoryStore()
        .sumByMonthAndState(calendarCurrent.month, calendarCurrent.year, true)
    // Both parts use the same month and year from calendarCurrent. The variable part is filtered
    // with state true.
    return fixed.add(variable)
}
