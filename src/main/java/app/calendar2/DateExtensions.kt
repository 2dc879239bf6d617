/*
 * Converts Date values to Calendar, then reads month, year or same-day equality through the
 * Calendar extensions imported from app.ui3.
 */
package app.calendar2

import app.ui3.isSameDay
import app.ui3.month
import app.ui3.now
import app.ui3.year
import java.util.Calendar
import java.util.Date

/**
 * A null receiver yields the result of now() instead of throwing.
 */
fun Date?.toCalendar(): Calendar {
    if (this == null) return now();

    // The labelled this refers to the Date receiver, because inside apply a plain this is the new
    // Calendar.
    return Calendar.getInstance().apply { time = this@toCalendar }
}

fun Date.isSameDay(date: Date) : Boolean {
    return this.toCalendar().isSameDay(date.toCalendar());
}

val Date.month get() = this.toCalendar().month;
val Date.year get() = this.toCalendar().year;

fun monthOf(date: Date): Int = date.toCalendar().month

fun yearOf(date: Date): Int = date.toCalendar().year

fun monthOf(calendar: Calendar): Int = calendar.month

fun yearOf(calendar: Calendar): Int = calendar.year
