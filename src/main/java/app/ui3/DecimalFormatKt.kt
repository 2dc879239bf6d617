/*
 * Formats a nullable BigDecimal with thousands grouping and two decimals; null prints as zero.
 */
package app.ui3

import java.math.BigDecimal
import java.text.DecimalFormat

fun BigDecimal?.formatDecimal(): String = DecimalFormat("###,###,###,##0.00").run {
    when {
        this@formatDecimal == null -> format(BigDecimal.ZERO)
        // Keeps values such as -0.004 from printing as -0.00.
        this@formatDecimal.toDouble() > -0.01 && this@formatDecimal.toDouble() < 0.0 -> format(BigDecimal.ZERO)
        else -> format(this@formatDecimal.toDouble())
    }
}
