@file:JvmName("CalendarExtensionsKt")

package app.ui3

import java.util.Calendar
import java.util.Date
import java.util.concurrent.TimeUnit
import kotlin.math.abs

/**
 * Get a new Calendar representation of the first day in the month of the current [Calendar] instance.
 * @return a new Calendar instance representing the first day in the month of this calendar
 */
fun Calendar.firstDayOfMonth(): Calendar {
    // Works on a copy, so the receiver is unchanged and the time of day is kept.
    return copy().apply {
        setDayOfMonth(1)
    }
}

/**
 * Modify the current [Calendar] to be the first of the month
 * @return the updated Calendar instance
 */
fun Calendar.startOfMonth(): Calendar {
    set(Calendar.DAY_OF_MONTH, 1)

    set(Calendar.MONTH, get(Calendar.MONTH))
    set(Calendar.YEAR, get(Calendar.YEAR))

    set(Calendar.HOUR_OF_DAY, 0)
    set(Calendar.MINUTE, 0)
    set(Calendar.SECOND, 0)
    set(Calendar.MILLISECOND, 0)

    // Mutates and returns the receiver, not a copy.
    return this
}

/**
 * Modify the current Calendar to be the the last day of the month
 * @return the updated calendar instance
 */
fun Calendar.endOfMonth(): Calendar {
    // Depends on month and year, e.g. 29 for February of a leap year, 30 for April.
    val lastDayValue = getActualMaximum(Calendar.DAY_OF_MONTH)
    set(Calendar.DAY_OF_MONTH, lastDayValue)
    set(Calendar.MONTH, get(Calendar.MONTH))
    set(Calendar.YEAR, get(Calendar.YEAR))

    set(Calendar.HOUR_OF_DAY, 23)
    set(Calendar.MINUTE, 59)
    set(Calendar.SECOND, 59)

    return this
}

/**
 * Mutates the receiver and sets it to 23:59:59.000 of the same day.
 */
fun Calendar.endOfDay(): Calendar {
    set(Calendar.HOUR_OF_DAY, 23)
    set(Calendar.MINUTE, 59)
    set(Calendar.SECOND, 59)
    set(Calendar.MILLISECOND, 0)

    return this
}

/**
 * Mutates the receiver and sets it to 00:00:00.000 of the same day.
 */
fun Calendar.startOfDay(): Calendar {
    set(Calendar.HOUR_OF_DAY, 0)
    set(Calendar.MINUTE, 0)
    set(Calendar.SECOND, 0)
    set(Calendar.MILLISECOND, 0)

    return this
}

/**
 * Create a copy of this [Calendar] instance
 * @return the newly created calendar instance
 */
fun Calendar.copy(): Calendar {
    // Later set or add calls on the clone do not change the receiver.
    return clone() as Calendar
}


/**
 * Get the day of the month represented by this Calendar
 * @return the day of this calendar
 */
fun Calendar.getDayOfMonth(): Int {
    return get(Calendar.DAY_OF_MONTH)
}

/**
 * Return the difference between this calendar time and the given Calendar time in Days
 * @param calendar calendar to compare
 * @return the difference in days
 */
fun Calendar.daysBetween(calendar: Calendar): Int {
    // Truncates toward zero, so 47 hours is 1 day; abs makes argument order irrelevant.
    return abs(TimeUnit.DAYS.convert(this.timeInMillis - calendar.timeInMillis, TimeUnit.MILLISECONDS).toInt())
}

fun Calendar.daysUntil(): Int {
    // Negative for past times; anything under 24 hours either way gives 0.
    val diffInMs = timeInMillis - Calendar.getInstance().timeInMillis
    return TimeUnit.DAYS.convert(diffInMs, TimeUnit.MILLISECONDS).toInt()
}

/**
 * Get a new Calendar representation of the last day in the month of the current [Calendar] instance.
 * @return a new Calendar instance representing the last day in the month of this calendar
 */
fun Calendar.lastDayOfMonth(): Calendar {
    // The maximum is read from the copy before the day changes, e.g. 30 in April.
    return copy().apply {
        setDayOfMonth(getActualMaximum(Calendar.DAY_OF_MONTH))
    }
}

/**
 * Gets a calendar instance representing the current date / time
 * @return Calendar instance of the current time
 */
fun today(): Calendar {
    return Calendar.getInstance()
}

val Calendar.dayNumber: Int
    get() = get(Calendar.DAY_OF_MONTH)

val Calendar.month: Int
    get() = this.get(Calendar.MONTH)

val Calendar.year: Int
    get() = this.get(Calendar.YEAR)

val Calendar.hourOfDay: Int
    get() = this.get(Calendar.HOUR_OF_DAY)

/**
 * Return the difference between this calendar time and the given Calendar time in Hours
 * @param calendar calendar to compare
 * @return the difference in hours
 */
fun Calendar.hoursBetween(calendar: Calendar): Int {
    // Truncates toward zero, so 90 minutes is 1 hour.
    return abs(TimeUnit.HOURS.convert(this.timeInMillis - calendar.timeInMillis, TimeUnit.MILLISECONDS).toInt())
}

val Calendar.isThisMonth: Boolean
    get() {
        return isSameMonth(Calendar.getInstance())
    }

// True when the current time is after this calendar
val Calendar.isInPast: Boolean
    get() = Calendar.getInstance().after(this)

/**
 * Only month and year are compared, so two dates in the same month are never before each other.
 */
fun Calendar.isBeforeDate(calendar: Calendar): Boolean {
    return if (this.year == calendar.year) {
        this.month < calendar.month
    } else {
        this.year < calendar.year
    }
}

/**
 * Any date in the same month counts as not after, whatever the day.
 */
fun Calendar.isNotAfter(calendar: Calendar): Boolean {
    return if (this.year == calendar.year) {
        this.month <= calendar.month
    } else {
        this.year <= calendar.year
    }
}

fun Calendar.isSameDay(calendar: Calendar): Boolean {
    return dayNumber == calendar.dayNumber && month == calendar.month && year == calendar.year
}

fun Calendar.isSameMonth(calendar: Calendar): Boolean {
    return month == calendar.month && year == calendar.year
}

/**
 * Return the maximum day value for the current Calendar
 * @return max day of the current month
 */
fun Calendar.getMaxDayOfMonth(): Int {
    return getActualMaximum(Calendar.DAY_OF_MONTH)
}

val Calendar.minute: Int
    get() = this.get(Calendar.MINUTE)

val Calendar.monthNumber: Int
    get() = this.get(Calendar.MONTH)

/**
 * Gets a copy of this Calendar instance moved one month ahead
 * @return a new Calendar instance one month after this one
 */
@Suppress("SpellCheckingInspection")
fun Calendar.nextMonth(): Calendar {
    return copy().apply {
        add(Calendar.MONTH, 1)
    }
}

fun Calendar.previousDay(): Calendar {
    // Mutates the receiver; the DATE add rolls over months and years, e.g. March 1 becomes the
    // last day of February.
    return this.apply { add(Calendar.DATE, -1) }
}

fun Calendar.previousDayDate(): Date {
    // Works on a clone, so the receiver keeps its date.
    return (this.clone() as Calendar).previousDay().time
}

fun Calendar.previousDays(days: Int): Calendar {
    var counterDays = days

    // Steps back days - 1 times, e.g. 7 moves back 6 days; days is expected to be at least 1.
    while (counterDays != 1) {
        this.previousDay()
        counterDays--
    }

    return this
}

/** Now, as a new calendar at each read. */
val currentCalendar: Calendar
    get() = Calendar.getInstance()

fun Calendar.previousMonth(): Calendar {
    return apply { add(Calendar.MONTH, -1) }
}

fun Calendar.previousMonths(months: Int): Calendar {
    var counterMonths = months

    // Steps back months - 1 times, e.g. 3 moves back 2 months; months is expected to be at least
    // 1.
    while (counterMonths != 1) {
        this.previousMonth()
        counterMonths--
    }

    return this
}

/**
 * Return the difference between the current day of the month and the last day in the month in days
 * @return the amount of days remaining in the month
 */
fun Calendar.remainingDaysInMonth(): Int {
    // On the 10th of a 31-day month this gives 21, and on the last day it gives 0.
    return getMaxDayOfMonth() - get(Calendar.DAY_OF_MONTH)
}

/**
 * Sets the day of month to be the day in the calendar instance
 * @param day - day of the month
 */
fun Calendar.setDayOfMonth(day: Int) {
    set(Calendar.DAY_OF_MONTH, day)
}

/**
 * Sets the month to be the month in the calendar instance
 * @param month - month of the year
 */
fun Calendar.setMonth(month: Int) {
    set(Calendar.MONTH, month)
}

/**
 * Sets the year to be the year in the calendar instance
 * @param year - year
 */
fun Calendar.setYear(year: Int) {
    set(Calendar.YEAR, year)
}

fun now(): Calendar {
    return Calendar.getInstance()
}

val Calendar.yearNumber: Int
    get() = this.get(Calendar.YEAR)

// The same values for Kotlin callers that call them as functions, as in calendar.getMonth().
@JvmName("dayNumberOf")
fun Calendar.getDayNumber(): Int = dayNumber

@JvmName("monthOf")
fun Calendar.getMonth(): Int = month

@JvmName("yearOf")
fun Calendar.getYear(): Int = year

@JvmName("monthNumberOf")
fun Calendar.getMonthNumber(): Int = monthNumber

@JvmName("yearNumberOf")
fun Calendar.getYearNumber(): Int = yearNumber

// The same values for callers that pass the calendar as an argument, as in getMonth(calendar).
@JvmName("dayNumberOfCalendar")
fun getDayNumber(calendar: Calendar): Int = calendar.dayNumber

@JvmName("monthOfCalendar")
fun getMonth(calendar: Calendar): Int = calendar.month

@JvmName("yearOfCalendar")
fun getYear(calendar: Calendar): Int = calendar.year

@JvmName("nextMonthOfCalendar")
fun nextMonth(calendar: Calendar): Calendar = calendar.nextMonth()

@JvmName("copyOfCalendar")
fun copy(calendar: Calendar): Calendar = calendar.copy()
