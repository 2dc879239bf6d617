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
    // Both flags go to the repository unchanged. What it returns when both are false is decided
    // there.
    return lembreteRepository.sumFiltered(
        calendarCurrent.month, calendarCurrent.year, includePaid, includePending
    )
}
