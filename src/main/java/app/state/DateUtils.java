/*
 * Compares calendar days, counts days between dates, builds calendars for a given day, and formats
 * and parses dates with SimpleDateFormat. The Date overloads wrap each Date in a Calendar for the
 * default time zone and delegate to the Calendar versions, so comparisons and counts use that
 * zone's day fields and ignore the time of day. Each formatting and parsing call builds its own
 * SimpleDateFormat, so no formatter is shared between threads; parse failures return null instead
 * of throwing.
 */
package app.state;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

public class DateUtils {

    /**
     * Compares year, then month, then day of month, and returns true when day1 falls on the same
     * calendar day as day2 or a later one. Hours and smaller fields are ignored, so the same day
     * at 23:00 against 08:00 gives true in either order. Each calendar's fields are read in its
     * own time zone.
     */
    public static boolean isOnOrAfterDay(Calendar day1, Calendar day2) {
        if (day1.get(Calendar.YEAR) > day2.get(Calendar.YEAR)) {
            return true;
        } else if (day1.get(Calendar.YEAR) == day2.get(Calendar.YEAR)) {
            if (day1.get(Calendar.MONTH) > day2.get(Calendar.MONTH)) {
                return true;
            } else if (day1.get(Calendar.MONTH) == day2.get(Calendar.MONTH)) {
                return !(day1.get(Calendar.DAY_OF_MONTH) < day2.get(Calendar.DAY_OF_MONTH));
            }
        }
        return false;
    }

    /**
     * Both dates are read as default-time-zone calendars, so the day boundary is midnight in that
     * zone.
     */
    public static boolean isOnOrAfterDate(Date date1, Date date2) {
        Calendar c1 = Calendar.getInstance();
        c1.setTime(date1);
        Calendar c2 = Calendar.getInstance();
        c2.setTime(date2);
        return isOnOrAfterDay(c1, c2);
    }

    /**
     * Uses the same field-by-field comparison as isOnOrAfterDay but is strict: equal days give
     * false, and only a later year, month or day of month in day1 gives true.
     */
    public static boolean isAfterDay(Calendar day1, Calendar day2) {
        if (day1.get(Calendar.YEAR) > day2.get(Calendar.YEAR)) {
            return true;
        } else if (day1.get(Calendar.YEAR) == day2.get(Calendar.YEAR)) {
            if (day1.get(Calendar.MONTH) > day2.get(Calendar.MONTH)) {
                return true;
            } else if (day1.get(Calendar.MONTH) == day2.get(Calendar.MONTH)) {
                return !(day1.get(Calendar.DAY_OF_MONTH) <= day2.get(Calendar.DAY_OF_MONTH));
            }
        }
        return false;
    }

    /**
     * Returns the non-negative number of midnights between the two dates, whichever comes first,
     * and ignores time of day. It works on clones so the year steps below leave the caller's
     * calendars unchanged.
     */
    public static int daysBetween(Calendar firstDate, Calendar secondDate) {
        Calendar day1 = (Calendar) firstDate.clone();
        Calendar day2 = (Calendar) secondDate.clone();

        if (day1.get(Calendar.YEAR) == day2.get(Calendar.YEAR)) {
            return Math.abs(day1.get(Calendar.DAY_OF_YEAR) - day2.get(Calendar.DAY_OF_YEAR));
        } else {
            // Puts the later year in day1 so the loop below counts down toward day2's year.
            if (day2.get(Calendar.YEAR) > day1.get(Calendar.YEAR)) {
                //swap them
                Calendar temp = day1;
                day1 = day2;
                day2 = temp;
            }
            // Starts from day1's day of year, steps day1 back one year at a time adding that
            // year's full length, then subtracts day2's day of year. Example: day1 on day 2 of a
            // year that follows a leap year, day2 on day 365 of that leap year: 2 + 366 = 368, and
            // 368 - 365 = 3.
            int difference = day1.get(Calendar.DAY_OF_YEAR);

            while (day1.get(Calendar.YEAR) > day2.get(Calendar.YEAR)) {
                day1.add(Calendar.YEAR, -1);
                // getActualMaximum() important for leap years
                difference += day1.getActualMaximum(Calendar.DAY_OF_YEAR);
            }

            return difference - day2.get(Calendar.DAY_OF_YEAR);
        }
    }

    /**
     * Same default-time-zone wrapping as isOnOrAfterDate, delegating to daysBetween.
     */
    public static int daysBetweenDates(Date date1, Date date2) {
        Calendar c1 = Calendar.getInstance();
        c1.setTime(date1);
        Calendar c2 = Calendar.getInstance();
        c2.setTime(date2);
        return daysBetween(c1, c2);
    }

    /**
     * Formats in the locale's short date style through formatLocalDate. If that throws, it prints
     * the stack trace and falls back to the dd MMM yyyy pattern in the default locale.
     */
    public static String formatDateLocalized(Date date, Locale locale) {

        String dateStr = "";
        try {
            dateStr = formatLocalDate(date, locale);
        } catch (Exception e) {
            e.printStackTrace();
            dateStr = formatDate(date, "dd MMM yyyy");
        }
        return dateStr;
    }

    /**
     * Leaves out the year when taskDate falls in the current year of the default calendar: pattern
     * dd MMM for this year, dd MMM yyyy for any other year.
     */
    public static String formatDateShort(Calendar taskDate) {
        long currentYear = Calendar.getInstance().get(Calendar.YEAR);
        long bookletYear = taskDate.get(Calendar.YEAR);
        if (currentYear == bookletYear) {     // within this year
            return formatDate(taskDate.getTime(), "dd MMM");
        } else {
            return formatDate(taskDate.getTime(), "dd MMM yyyy");
        }
    }

    /**
     * The SHORT style's layout depends on the locale. If formatting throws, the result falls back
     * to dd/MM/yyyy in the default locale.
     */
    public static String formatLocalDate(Date date, Locale locale) {
        DateFormat dateFormat = SimpleDateFormat.getDateInstance(DateFormat.SHORT, locale);
        try {
            return dateFormat.format(date);
        } catch (Exception e) {
            return formatDateSlash(date);
        }
    }

    /**
     * Builds a new SimpleDateFormat on each call using the default locale, so month names follow
     * that locale. An invalid pattern throws IllegalArgumentException.
     */
    public static String formatDate(Date date, String format) {
        DateFormat dateFormat = new SimpleDateFormat(format, Locale.getDefault());
        return dateFormat.format(date);
    }

    /**
     * Returns a calendar on the given day of a zero-based month (Calendar.MONTH numbering) and
     * year, keeping the current time of day. For example, day 31 in February of a non-leap year
     * becomes day 28.
     */
    public static Calendar getCalendarForDay(int day, int month, int year) {
        int daysInMonth = getDaysInMonth(month, year);

        Calendar tomorrow = Calendar.getInstance();

        tomorrow.set(Calendar.DAY_OF_MONTH, 1);
        tomorrow.set(Calendar.MONTH, month);
        tomorrow.set(Calendar.YEAR, year);

        // Caps the requested day at the month length, which getDaysInMonth computes on its own
        // calendar.
        tomorrow.set(Calendar.DAY_OF_MONTH, Math.min(daysInMonth, day));
        return tomorrow;
    }

    public static Calendar toCalendar(Date date) {
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.setTime(date);
        return tomorrow;
    }

    /**
     * Midnight at the start of the current day in the default time zone.
     */
    public static Calendar getStartOfToday() {
        Calendar today = Calendar.getInstance();
        today.set(Calendar.HOUR_OF_DAY, 0);
        today.set(Calendar.MINUTE, 0);
        today.set(Calendar.SECOND, 0);
        today.set(Calendar.MILLISECOND, 0);
        return today;
    }

    /**
     * Same zero-based month and day capping as getCalendarForDay, with the time set to midnight.
     */
    public static Calendar getStartOfDay(int day, int month, int year) {
        Calendar cal = getCalendarForDay(day, month, year);
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
        return cal;
    }

    /**
     * Returns the number of days in the zero-based month of the given year, for example 29 for
     * February of a leap year.
     */
    public static int getDaysInMonth(int month, int year) {
        Calendar tomorrow = Calendar.getInstance();
        // Setting day 1 first stops the current day of month from rolling into the next month when
        // the month changes. Without it, today's 31st applied to a 30-day month would make
        // getActualMaximum measure the following month.
        tomorrow.set(Calendar.DAY_OF_MONTH, 1);
        tomorrow.set(Calendar.MONTH, month);
        tomorrow.set(Calendar.YEAR, year);

        return tomorrow.getActualMaximum(Calendar.DAY_OF_MONTH);
    }

    /**
     * Parses date with the given pattern in the default locale and returns a calendar at that
     * instant, or null if parsing throws for any reason. DateFormat.parse(String) ignores any text
     * after the part that matched.
     */
    public static Calendar parseCalendar(String date, String format) {
        Calendar today = Calendar.getInstance();
        SimpleDateFormat sdf = new SimpleDateFormat(format, Locale.getDefault());
        try {
            today.setTime(sdf.parse(date));
        } catch (Exception e) {
            return null;
        }
        return today;
    }

    /**
     * Follows the same parsing rules as parseCalendar but returns the Date itself, or null on
     * failure.
     */
    public static Date parseDate(String date, String format) {
        Date result = null;
        SimpleDateFormat sdf = new SimpleDateFormat(format, Locale.getDefault());
        try {
            result = sdf.parse(date);
        } catch (Exception e) {
            return null;
        }
        return result;
    }

    public static String formatDateSlash(Date date) {
        return formatDate(date, "dd/MM/yyyy");
    }

    public static String formatDateFull(Calendar date) {
        return formatDate(date.getTime(), "dd MMM yyyy");
    }

    /**
     * Day and abbreviated month name separated by a slash, with no year.
     */
    public static String formatDayMonth(Date date) {
        return formatDate(date, "dd/MMM");
    }

    /**
     * TimeUnit conversion truncates toward zero, so 1.9 days' worth of millis gives 1. The
     * millisTo methods below round the same way; for example, 90,000 ms is 1 minute.
     */
    public static long millisToDays(long timeInMillis) {
        return TimeUnit.MILLISECONDS.toDays(timeInMillis);
    }

    public static long millisToHours(long timeInMillis) {
        return TimeUnit.MILLISECONDS.toHours(timeInMillis);
    }

    public static long millisToMinutes(long timeInMillis) {
        return TimeUnit.MILLISECONDS.toMinutes(timeInMillis);
    }

    public static long millisToSeconds(long timeInMillis) {
        return TimeUnit.MILLISECONDS.toSeconds(timeInMillis);
    }
}
