/*
 * Gives this as a percent of value, so 1 of 3 gives 33.00, and returns zero if either is zero.
 */
package app.extensions

import java.math.BigDecimal
import java.math.RoundingMode

fun BigDecimal.percentageOf(value: BigDecimal): BigDecimal = if (
    BigDecimal.ZERO.compareTo(this) == 0 || BigDecimal.ZERO.compareTo(value) == 0
) BigDecimal.ZERO else divide(value, 2, RoundingMode.HALF_UP).multiply(BigDecimal("100"))
