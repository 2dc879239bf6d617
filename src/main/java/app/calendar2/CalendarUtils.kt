/*
 * Exposes Calendar day, month and year as properties and treats two calendars as the same day when
 * all three fields match, ignoring time of day.
 */
package app.calendar2

import java.util.Calendar

val now: Calendar get() = Calendar.getInstance()

val Calendar.day get() = get(Calendar.DAY_OF_MONTH)
val Calendar.month get() = get(Calendar.MONTH)
val Calendar.year get() = get(Calendar.YEAR)

fun Calendar.isSameDay(calendar: Calendar): Boolean  {

    return (day == calendar.day && month == calendar.month && year == calendar.year);
}
