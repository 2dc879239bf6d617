/*
 * Compares calendar dates field by field and builds calendars for a given day, month and year,
 * clamping the day to the month's length.
 */
package app.calendar2

import app.ui3.dayNumber
import app.ui3.month
import app.ui3.year
import java.util.Calendar
import java.util.Date

object DateHelper {

    @JvmStatic
    fun isOnOrAfter(data1: Calendar, data2 : Calendar) : Boolean {
        return data1.year > data2.year || data1.year == data2.year &&
                ( (data1.month > data2.month || data1.month == data2.month && data1.dayNumber >= data2.dayNumber))
    }

    @JvmStatic
    fun daysInMonth(month: Int, year: Int): Int {
        // The day is set to 1 before the month so that a current day of 31 cannot roll a shorter
        // target month forward before its length is read.
        return Calendar.getInstance().apply {
            set(Calendar.DAY_OF_MONTH, 1)
            set(Calendar.MONTH, month)
            set(Calendar.YEAR, year)
        }.getActualMaximum(Calendar.DAY_OF_MONTH)
    }

    @JvmStatic
    fun clampedDate(day : Int, month: Int, year: Int) : Calendar {
        // For day 31 and month 1 (February) in a non-leap year, maxDays is 28 and the result is
        // February 28; the time of day stays at the current time.
        val maxDays = daysInMonth(month, year);

        return Calendar.getInstance().apply {
            // Start from day 1 so changing month/year cannot roll over into the next month
            set(Calendar.DAY_OF_MONTH, 1)
            set(Calendar.MONTH, month)
            set(Calendar.YEAR, year)

            set(Calendar.DAY_OF_MONTH, minOf(maxDays, day))
        }
    }

    @JvmStatic
    fun toCalendar(date: Date?) : Calendar {
        return Calendar.getInstance().apply { if (date != null) time = date }
    }

}
