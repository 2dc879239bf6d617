package br.com.lanvato.views.activities

import dates.getMonth
import dates.getYear
import java.math.BigDecimal

/**
 * Saldo total = saldo das contas fixas filtradas pelas etiquetas + saldo variável,
 * ambos do mês/ano de calendarCurrent.
 */
internal fun MainActivity.totalBalance(tagNames: List<String>): BigDecimal {
    val fixed = fetchBudgetHelper()
        .sumByYearAndTags(calendarCurrent.getMonth(), calendarCurrent.getYear(), tagNames)
    val variable = fetchCategoryStore()
        .sumByMonthAndState(calendarCurrent.getMonth(), calendarCurrent.getYear(), true)
    // Both parts use the same month and year from calendarCurrent. The variable part is filtered
    // with state true.
    return fixed.add(variable)
}
