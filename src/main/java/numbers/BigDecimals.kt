package numbers

import java.math.BigDecimal

/** The number as a BigDecimal (a Double through its decimal text, so 0.1 stays 0.1). */
val Int.bd: BigDecimal get() = BigDecimal(this)

val Double.bd: BigDecimal get() = BigDecimal.valueOf(this)
