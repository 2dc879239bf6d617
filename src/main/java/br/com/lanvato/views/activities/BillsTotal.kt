package br.com.lanvato.views.activities

import app.ui3.month
import app.ui3.year
import java.math.BigDecimal

/**
 * Total das contas do mês/ano de calendarCurrent, conforme os filtros
 * de contas pagas e pendentes.
 */
internal fun MainActivity.billsTotal(
    includePaid: Boolean,
    includePending: Boolean
): BigDecimal {
    // The month's expenses of the expense store: paid ones (pago = 0) and pending ones (pago = 1).
    val store = fetchCategoryStore()
    var total = BigDecimal.ZERO
    if (includePaid) total += store.sumByMonthFiltered(calendarCurrent.month, calendarCurrent.year, 0, false)
    if (includePending) total += store.sumByMonthFiltered(calendarCurrent.month, calendarCurrent.year, 1, false)
    return total
}
