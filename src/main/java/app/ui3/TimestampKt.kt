/*
 * Long helpers: epoch millis to Calendar, with 0 giving null, and a divide-by-million rounded to
 * two decimals.
 */
package app.ui3

import java.util.Calendar

fun Long.toCalendar(): Calendar? {

    if (this == 0L) return null

    return Calendar.getInstance().apply {
        timeInMillis = this@toCalendar
    }
}

fun Long.microsToMillions(): Double {
    val realValue = this / 1_000_000.0
    return roundTo(realValue, 2)
}
