/*
 * These are Date helpers that work through a fresh Calendar. A null Date falls back to today().
 */
package app.extensions

import app.extensions.getDayOfMonth
import app.ui3.getDayOfMonth
import app.ui3.month
import app.ui3.year
import app.extensions.isSameDay
import app.ui3.isSameDay
import app.ui3.now
import app.ui3.today
import app.state.DateUtils
import java.util.Calendar
import java.util.Date

fun Date?.toCalendar(): Calendar = this?.let { Calendar.getInstance().apply { time = it } }?:today()

fun Date.getDayOfMonth() = this.toCalendar().getDayOfMonth()

fun Date.isSameDay(date: Date): Boolean = this.toCalendar().isSameDay(date.toCalendar())

fun Date.getMonth() = this.toCalendar().month

/**
 * True only when daysBetweenDates counts more than 60 days from this date to now.
 */
val Date.isOlderThan60Days: Boolean get() {
    return DateUtils.daysBetweenDates(this, now().time) > 60
}

fun Long.toDate(): Date = Date(this)

fun Date.getYear(): Int = toCalendar().year

fun Date.startOfDay(): Calendar {
    // The Date is copied into a new Calendar, so it is not changed. For example, 14:35:10.250
    // becomes 00:00:00.000 on the same day in the default time zone.
    val date = toCalendar()
    date[Calendar.HOUR_OF_DAY] = 0
    date[Calendar.MINUTE] = 0
    date[Calendar.SECOND] = 0
    date[Calendar.MILLISECOND] = 0
    return date
}
