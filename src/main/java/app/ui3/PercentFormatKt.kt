package app.ui3

import kotlin.math.absoluteValue
import kotlin.math.round

fun Double?.formatPercent(): String {
    val percent = this ?: 0.0

    // From 0 to 1 two decimals are kept, e.g. 0.456 gives 0.46%. Other values are whole numbers
    // with the sign dropped, e.g. -12.6 gives 13%.
    return if (percent in 0.0..1.0) {
        "${roundTo(percent, 2).absoluteValue}%"
    } else {
        "${roundTo(percent, 0).absoluteValue.toInt()}%"
    }
}

fun roundTo(value: Double, n: Int): Double {
    var factor = 1.0
    repeat(n) { factor *= 10 }
    // round (Math.rint) rounds ties to the even neighbour, e.g. roundTo(2.5, 0) is 2.0.
    return round(value * factor) / factor
}
