package br.com.lanvato.views.activities

import dates.getMonth
import dates.getYear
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
        calendarCurrent.getMonth(), calendarCurrent.getYear(), includePaid, includePending
    )
}
