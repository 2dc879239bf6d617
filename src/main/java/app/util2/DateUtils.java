/*
 * Stateless Calendar and Date helpers for the start and end of days and months, comparisons and
 * distances between dates, the next due date for a repeating frequency, and text formatting.
 * Almost every method builds its own Calendar with Calendar.getInstance(). Results therefore use
 * the device's default time zone, and any field a method does not set keeps the value of the
 * current moment. Months are 0-based, as in Calendar. startOfMonth, endOfMonth and zeroTime change
 * the calendar passed in, while the other Calendar-returning methods return a new instance.
 */
package app.util2;

import android.content.Context;

import br.com.galdator.controller.R;

import app.settings.AppSettings;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DateUtils {
   
	/**
	 * Compares day, month and year in the default time zone and ignores the time of day, so 00:00
	 * and 23:59 on one date match.
	 */
	public static boolean isSameDay(Date date1, Date date2){
		Calendar calendar1 = Calendar.getInstance();
		calendar1.setTime(date1);
		Calendar calendar2 = Calendar.getInstance();
		calendar2.setTime(date2);
		
		int day1 = calendar1.get(Calendar.DAY_OF_MONTH);
		int day2 = calendar2.get(Calendar.DAY_OF_MONTH);
		int month1 = calendar1.get(Calendar.MONTH);
		int month2 = calendar2.get(Calendar.MONTH);
		int year1 = calendar1.get(Calendar.YEAR);
		int year2 = calendar2.get(Calendar.YEAR);
		
		return day1 == day2 && month1 == month2 && year1 == year2;
		
	}

	/**
	 * Subtracts the years, then takes one off if this year's birthday is still ahead. For someone
	 * born 10 June 1990, on 9 June 2024 this gives 34 - 1 = 33, and on 10 June it gives 34. The
	 * time of day is not compared.
	 */
	public static int getAge(Calendar birthTime){
		Calendar now = Calendar.getInstance();
		int age = now.get(Calendar.YEAR) - birthTime.get(Calendar.YEAR);
		if (now.get(Calendar.MONTH) == birthTime.get(Calendar.MONTH)) {
			if (now.get(Calendar.DAY_OF_MONTH) < birthTime.get(Calendar.DAY_OF_MONTH)) {
			    age--;
			}
		} else if (now.get(Calendar.MONTH) < birthTime.get(Calendar.MONTH)) {
		    age--;
		}		
		return age;
	}
	
	/**
	 * The day is capped at the month's length, so day 31 with month 3 (April) gives 30 April
	 * rather than rolling into May. The time of day stays that of the current moment.
	 */
	public static Calendar createCalendarForDay(int day, int month, int year){
		int lastDayOfMonth = daysInMonth(month, year);
		
		Calendar calendar = Calendar.getInstance();
		calendar.set(Calendar.DAY_OF_MONTH, 1);
		calendar.set(Calendar.MONTH, month);
		calendar.set(Calendar.YEAR, year);
		
		calendar.set(Calendar.DAY_OF_MONTH, Math.min(lastDayOfMonth, day));
		
		return calendar;
	}

	public static Calendar toCalendar(Date date){
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		return calendar;
	}

	public static Calendar createStartOfDay(int day, int month, int year){
		int lastDayOfMonth = daysInMonth(month, year);

		Calendar calendar = Calendar.getInstance();
		calendar.set(Calendar.DAY_OF_MONTH, 1);
		calendar.set(Calendar.MONTH, month);
		calendar.set(Calendar.YEAR, year);

		calendar.set(Calendar.HOUR_OF_DAY, 0);
		calendar.set(Calendar.MINUTE, 0);
		calendar.set(Calendar.SECOND, 0);
		calendar.set(Calendar.MILLISECOND, 0);

		calendar.set(Calendar.DAY_OF_MONTH, Math.min(lastDayOfMonth, day));

		return calendar;
	}

	public static Calendar startOfDay(Date time){
		Calendar now = Calendar.getInstance();
		now.setTime(time);
		now.set(Calendar.HOUR_OF_DAY, 0);
		now.set(Calendar.MINUTE, 0);
		now.set(Calendar.SECOND, 0);
		now.set(Calendar.MILLISECOND, 0);
		return now;
	}

	/**
	 * Only the instant is copied into a new calendar, so the argument is not changed and the
	 * result uses the default time zone, not the argument's.
	 */
	public static Calendar toStartOfDay(Calendar today){
		Calendar now = Calendar.getInstance();
		now.setTime(today.getTime());
		now.set(Calendar.HOUR_OF_DAY, 0);
		now.set(Calendar.MINUTE, 0);
		now.set(Calendar.SECOND, 0);
		now.set(Calendar.MILLISECOND, 0);
		return now;
	}

	public static Calendar getEndOfMonth(int month, int year){
		Calendar calendar = Calendar.getInstance();
		calendar.set(Calendar.DAY_OF_MONTH, 1);
		calendar.set(Calendar.MONTH, month);
		calendar.set(Calendar.YEAR, year);
		return createEndOfDay(calendar.getActualMaximum(Calendar.DAY_OF_MONTH), month, year);
	}

	public static Calendar createEndOfDay(int day, int month, int year){
		Calendar calendar = createCalendarForDay(day, month, year);

		calendar.set(Calendar.HOUR_OF_DAY, 23);
		calendar.set(Calendar.MINUTE, 59);
		calendar.set(Calendar.SECOND, 59);
		calendar.set(Calendar.MILLISECOND, 999);

		return calendar;
	}

	public static Calendar toEndOfDay(Calendar today){
		Calendar now = Calendar.getInstance();
		now.setTime(today.getTime());
		now.set(Calendar.HOUR_OF_DAY, 23);
		now.set(Calendar.MINUTE, 59);
		now.set(Calendar.SECOND, 59);
		now.set(Calendar.MILLISECOND, 999);
		return now;
	}

	/**
	 * Unlike toEndOfDay, the millisecond field is left as it is in the given time, so the result
	 * lies somewhere within the day's last second.
	 */
	public static Calendar endOfDay(Date time){
		Calendar now = Calendar.getInstance();
		now.setTime(time);
		now.set(Calendar.HOUR_OF_DAY, 23);
		now.set(Calendar.MINUTE, 59);
		now.set(Calendar.SECOND, 59);
		return now;
	}

	/**
	 * Year and month of a date as one number (yyyyMM, month from 0), so that months compare in order.
	 */
	public static int getMonthKey(Calendar calendar) {
		// For example, March 2024 gives 2024 * 100 + 2 = 202402.
		return calendar.get(Calendar.YEAR) * 100 + calendar.get(Calendar.MONTH);
	}

	/**
	 * Changes and returns the passed calendar itself, so callers that still need the original must
	 * clone it first.
	 */
	public static Calendar startOfMonth(Calendar month) {
		month.set(Calendar.DAY_OF_MONTH, 1);
		month.set(Calendar.MONTH, month.get(Calendar.MONTH));
		month.set(Calendar.YEAR, month.get(Calendar.YEAR));
		month.set(Calendar.HOUR_OF_DAY, 0);
		month.set(Calendar.MINUTE, 0);
		month.set(Calendar.SECOND, 0);
		month.set(Calendar.MILLISECOND, 0);
		return month;
	}

	/**
	 * Also changes the passed calendar. The last day is read from its current month, for example
	 * 29 for February 2024, and milliseconds keep their previous value.
	 */
	public static Calendar endOfMonth(Calendar month) {
		month.set(Calendar.DAY_OF_MONTH, month.getActualMaximum(Calendar.DAY_OF_MONTH));
		month.set(Calendar.MONTH, month.get(Calendar.MONTH));
		month.set(Calendar.YEAR, month.get(Calendar.YEAR));
		month.set(Calendar.HOUR_OF_DAY, 23);
		month.set(Calendar.MINUTE, 59);
		month.set(Calendar.SECOND, 59);
		return month;
	}
	
	public static Calendar todayAt(int hour, int minute){
		Calendar cal = Calendar.getInstance();
		cal.set(Calendar.HOUR_OF_DAY, hour);
		cal.set(Calendar.MINUTE, minute);
		cal.set(Calendar.SECOND, 0);
		cal.set(Calendar.MILLISECOND, 0);
		
		return cal;		
	}
	
	/**
	 * Works on a copy of dueDate and returns epoch milliseconds. The switch keys must match
	 * exactly. Any other key gives 0, and a null key throws NullPointerException.
	 */
	public static Long nextDueDate (String frequency, Calendar dueDate) {
		Calendar cal = Calendar.getInstance();
		cal.setTime(dueDate.getTime());
		switch (frequency) {
		case "Semanal":
			// Day-of-year addition carries across the year end, so 28 December plus 7 gives 4
			// January.
			cal.add(Calendar.DAY_OF_YEAR, 7);
			return cal.getTimeInMillis();
		case "Quinzenal":
			cal.add(Calendar.DAY_OF_YEAR, 15);
			return cal.getTimeInMillis();
		case "Mensal":
			// This case does not add a month. It returns 23:59:59.999 on the last day of dueDate's
			// own month, so 10 March gives 31 March.
			cal.setTimeInMillis(endOfMonthMillis(dueDate.get(Calendar.MONTH), dueDate.get(Calendar.YEAR)));
			return cal.getTimeInMillis();
		case "Semestral":
			// Calendar.add caps the day at the target month's length, so 31 August plus 6 months
			// gives the last day of February.
			cal.add(Calendar.MONTH, 6);
			return cal.getTimeInMillis();
		case "Anual":
			cal.add(Calendar.YEAR, 1);
			return cal.getTimeInMillis();
		default:
			return (long) 0;
		}
	}
	
	public static Long endOfMonthMillis(int month, int year){
		Calendar calendar = Calendar.getInstance();
		calendar.set(Calendar.DAY_OF_MONTH, 1);
		calendar.set(Calendar.MONTH, month);
		calendar.set(Calendar.YEAR, year);
		
		int maxDay = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
		return createEndOfDay(maxDay, month, year).getTimeInMillis();
	}
	
	public static Long startOfMonthMillis(int month, int year){
		Calendar calendar = Calendar.getInstance();
		calendar.set(Calendar.DAY_OF_MONTH, 1);
		calendar.set(Calendar.MONTH, month);
		calendar.set(Calendar.YEAR, year);
		calendar.set(Calendar.HOUR_OF_DAY, 0);
		calendar.set(Calendar.MINUTE, 0);
		calendar.set(Calendar.SECOND, 0);
		calendar.set(Calendar.MILLISECOND, 0);
		
		return calendar.getTimeInMillis();
	}
	
	/**
	 * For example, daysInMonth(1, 2024) is 29 and daysInMonth(1, 2023) is 28, since month 1 is
	 * February.
	 */
	public static int daysInMonth(int month, int year) {
		Calendar calendar = Calendar.getInstance();
		calendar.set(Calendar.DAY_OF_MONTH, 1);
		calendar.set(Calendar.MONTH, month);
		calendar.set(Calendar.YEAR, year);
		
		return calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
	}
	
	/**
	 * Picks the 0-based month entry from the R.array.mes resource and appends the year only when
	 * it differs from the current one. Any exception, such as an index outside the array, gives an
	 * empty string.
	 */
	public static String monthYearLabel(int month, int year, Context context){
		try {
			String monthName = context.getResources().getStringArray(R.array.mes)[month];
			if (year == Calendar.getInstance().get(Calendar.YEAR)){
				return monthName;
			} else {
				return monthName + " " + year;
			}
		} catch (Exception e){
			return "";
		}
		
	}
	
	/**
	 * Joins the day, the 1-based month and the year with no padding or separators, so 5 March 2024
	 * gives "532024".
	 */
	public static String todayKey(){
		
		Calendar today = Calendar.getInstance();;
		
		return "" + today.get(Calendar.DAY_OF_MONTH) + (today.get(Calendar.MONTH) + 1) + today.get(Calendar.YEAR);
	}
	
	/**
	 * False only when both calendars lie in one month and the range runs from its first day to its
	 * last. So 1 to 30 April gives false, 2 to 30 April gives true, and 1 April to 31 May also
	 * gives true.
	 */
	public static boolean isPartialMonth(Calendar startDate, Calendar endDate){
		return !isSameMonth(startDate, endDate) || startDate.getActualMinimum(Calendar.DAY_OF_MONTH) != startDate.get(Calendar.DAY_OF_MONTH) ||
			   endDate.getActualMaximum(Calendar.DAY_OF_MONTH) != endDate.get(Calendar.DAY_OF_MONTH);
	}

	public static boolean isSameMonth(Calendar cal1, Calendar cal2){
		return cal1.get(Calendar.YEAR) == cal2.get(Calendar.YEAR) && cal1.get(Calendar.MONTH) == cal2.get(Calendar.MONTH);
	}
	
	/**
	 * Counts month boundaries from the year and month fields only. 31 January to 1 February gives
	 * 1, and a date1 later than date2 gives a negative result.
	 */
	public static int monthsBetween(Date date1, Date date2){
		Calendar cal1 = Calendar.getInstance();
		cal1.setTime(date1);
		Calendar cal2 = Calendar.getInstance();
		cal2.setTime(date2);
		return yearsBetween(cal1, cal2) * 12 + cal2.get(Calendar.MONTH) - cal1.get(Calendar.MONTH);
	}
		
	/**
	 * The Calendar overload compares year, month and day only, so a later time on the same date
	 * does not count as after.
	 */
	public static boolean isAfter(Date date1, Date date2){
		Calendar cal1 = Calendar.getInstance();
		cal1.setTime(date1);
		Calendar cal2 = Calendar.getInstance();
		cal2.setTime(date2);
		return isAfter(cal1, cal2);
	}
	
	/**
	 * Checks the year, then the month, then the day, and ignores the time of day. Equal dates give
	 * true here but false in isAfter.
	 */
	public static boolean isOnOrAfter(Calendar date1, Calendar date2){
		if (date1.get(Calendar.YEAR) > date2.get(Calendar.YEAR)){
			return true;
		} else if (date1.get(Calendar.YEAR) == date2.get(Calendar.YEAR)){
			if (date1.get(Calendar.MONTH) > date2.get(Calendar.MONTH)){
				return true;
			} else if (date1.get(Calendar.MONTH) == date2.get(Calendar.MONTH)){
				return date1.get(Calendar.DAY_OF_MONTH) >= date2.get(Calendar.DAY_OF_MONTH);
			} else {
				return false;
			}
		} else {
			return false;
		}
	}
	
	public static boolean isOnOrAfter(Date date1, Date date2){
		Calendar cal1 = Calendar.getInstance();
		cal1.setTime(date1);
		Calendar cal2 = Calendar.getInstance();
		cal2.setTime(date2);
		return isOnOrAfter(cal1, cal2);
	}
	
	public static boolean isAfter(Calendar date1, Calendar date2){
		if (date1.get(Calendar.YEAR) > date2.get(Calendar.YEAR)){
			return true;			
		} else if (date1.get(Calendar.YEAR) == date2.get(Calendar.YEAR)){
			if (date1.get(Calendar.MONTH) > date2.get(Calendar.MONTH)){
				return true;
			} else if (date1.get(Calendar.MONTH) == date2.get(Calendar.MONTH)){				
				return date1.get(Calendar.DAY_OF_MONTH) > date2.get(Calendar.DAY_OF_MONTH);
			} else {
				return false;
			}
		} else {
			return false;
		}				
	}
	
	/**
	 * A year of 0 keeps the current year. The day is set to 1 first, so today being the 29th-31st
	 * cannot roll a shorter month over into the next one.
	 */
	public static int maxDayOfMonth(int selectedMonth, int selectedYear){
		Calendar calTmp = Calendar.getInstance();	
		calTmp.set(Calendar.DAY_OF_MONTH, 1);
		if (selectedYear != 0) calTmp.set(Calendar.YEAR, selectedYear);
		calTmp.set(Calendar.MONTH, selectedMonth);
		return calTmp.getActualMaximum(Calendar.DAY_OF_MONTH);					
	}
	
	public static Date dateOfDay (int day, int month, int year){
		return createStartOfDay(day, month, year).getTime();
	}

	public static Calendar firstDayOfMonth(int month, int year){
		return createStartOfDay(1, month, year);
	}
		
	/**
	 * Sets the time of day of the given calendar to midnight.
	 * @param calendar
	 * @return the same calendar
	 */
	public static Calendar zeroTime(Calendar calendar){
		calendar.set(Calendar.HOUR_OF_DAY, 0);
		calendar.set(Calendar.MINUTE, 0);
		calendar.set(Calendar.SECOND, 0);
		calendar.set(Calendar.MILLISECOND, 0);
		return calendar;
	}
		
	/**
	 * The formatter is built outside the try, so an invalid pattern throws to the caller, while
	 * text that does not parse gives null.
	 */
	public static Calendar parseCalendar (String dateString, String pattern){
		Calendar cal = Calendar.getInstance();
		java.text.SimpleDateFormat sdf = new java.text.SimpleDateFormat(pattern, Locale.getDefault());
		try {
			cal.setTime(sdf.parse(dateString));
			return cal;
		} catch (Exception e){
			return null;
		}
	}

	/**
	 * Here the formatter is built inside the try, so an invalid pattern also gives null.
	 */
	public static Date parseDate (String dateString, String pattern){
		try{
			java.text.SimpleDateFormat sdf = new java.text.SimpleDateFormat(pattern, Locale.getDefault());
			return sdf.parse(dateString);
		} catch (Exception ignored){
			return null;
		}
	}

	/**
	 * Dates in the current month and year give the weekday and day, such as "Tuesday, 05"; other
	 * dates give a form like "05 Mar 2024". Both use US English names whatever the device locale
	 * is.
	 */
	public static String formatDate(Date date){
		Calendar now = Calendar.getInstance();
		Calendar time = Calendar.getInstance();
		time.setTime(date);
		SimpleDateFormat sdf;
		sdf = new SimpleDateFormat("dd MMM yyyy", Locale.US);
		if (now.get(Calendar.MONTH) == time.get(Calendar.MONTH) && now.get(Calendar.YEAR) == time.get(Calendar.YEAR)){
			sdf = new SimpleDateFormat("EEEE, dd", Locale.US);
		}
		return sdf.format(time.getTime());
	}
	
	/**
	 * Dates in the current year use the month name from the app's resources. Other years use "MMM
	 * yyyy" in the default locale, such as "Mar 2023".
	 */
	public static String formatMonthYear(Calendar date, Context context){
		Calendar now = Calendar.getInstance();
		
		if (date.get(Calendar.YEAR) == now.get(Calendar.YEAR)){
			return getMonthName(date.get(Calendar.MONTH), context);
		} else {
			return formatWithPattern(date.getTime(), "MMM yyyy");
		}
	}

	public static String formatCalendar(Calendar cal, String pattern){
		return formatPattern(cal.getTime(), pattern);
	}

	/**
	 * Returns null instead of throwing when the pattern is invalid or formatting fails, whereas
	 * formatWithPattern lets the same errors through.
	 */
	public static String formatPattern(Date date, String pattern) {
		try {
			SimpleDateFormat sdf = new SimpleDateFormat(pattern, Locale.getDefault());
			return sdf.format(date);
		} catch (Exception e){
			return null;
		}
	}

	public static String formatLocalized(Date date) {
		return formatMediumDate(date);
	}

	public static String formatLocalized(Date date, Locale locale) {
		return formatMediumDate(date, locale);
	}

	/**
	 * Languages whose code contains "pt" get the fixed "dd MMM, yyyy" pattern, and all others get
	 * the locale's MEDIUM style. If formatting throws, the SHORT style is tried next, then a fixed
	 * pattern in the default locale.
	 */
	public static String formatMediumDate(Date date) {
		Locale language = AppSettings.currentLocale();

		SimpleDateFormat opcao1 = new SimpleDateFormat("dd MMM, yyyy", language);
		DateFormat opcao2 = DateFormat.getDateInstance(DateFormat.MEDIUM, language);

		boolean ptBR = (language.getLanguage().contains("pt"));

		try {
			DateFormat df = ptBR ? opcao1 : opcao2;
			return df.format(date);
		} catch (Exception e){
			return formatDateOrFallback(date);
		}
	}

	/**
	 * Prints the stack trace to standard error before falling back to a fixed pattern in the
	 * default locale.
	 */
	public static String formatDateOrFallback(Date date) {
		try {
			return formatShortDate(date);
		} catch (Exception e){
			e.printStackTrace();
			return formatWithPattern(date, "dd MMM yyyy");
		}
	}

	public static String formatMediumDate(Date date, Locale locale) {
		SimpleDateFormat opcao1 = new SimpleDateFormat("dd MMM, yyyy", locale);
		DateFormat opcao2 = DateFormat.getDateInstance(DateFormat.MEDIUM, locale);

		boolean ptBR = (locale.getLanguage().contains("pt"));

		try {
			DateFormat df = ptBR ? opcao1 : opcao2;
			return df.format(date);
		} catch (Exception e){
			return formatDateOrFallback(date);
		}

	}

	public static String formatShortDate(Date date) {
		DateFormat df = DateFormat.getDateInstance(DateFormat.SHORT, AppSettings.currentLocale());
		try {
			return df.format(date);
		} catch (Exception e){
			return formatWithPattern(date, "dd MMM yyyy");
		}
	}
	
	public static String formatDayMonth(Calendar date){
		Calendar now = Calendar.getInstance();
		
		if (date.get(Calendar.YEAR) == now.get(Calendar.YEAR)){
			return formatWithPattern(date.getTime(), "dd MMM");
		} else {
			return formatWithPattern(date.getTime(), "dd MMM yyyy");
		}
	}

	/**
	 * Builds a new SimpleDateFormat on each call, so no formatter is shared between calls. An
	 * invalid pattern or a null date throws to the caller.
	 */
	public static String formatWithPattern(Date date, String pattern){
		 return new SimpleDateFormat(pattern, Locale.getDefault()).format(date);
	}
	
	public static String formatDayMonth(Date date){
		Calendar cal = Calendar.getInstance();
		cal.setTime(date);
		return formatDayMonth(cal);
	}
	
	public static String formatDayMonthSlash(Date date){
		return formatWithPattern(date, "dd/MMM");
	}

	public static String formatMonthYearKey(Date date){
		return formatWithPattern(date, "MMyyyy").toUpperCase(Locale.US);
	}

	public static String formatDayMonthYear(Calendar date){
		return formatWithPattern(date.getTime(), "dd MMM yyyy");
	}

	public static String formatDateTime(Date date) {
		return formatWithPattern(date, "dd/MMM/yyyy - HH:mm");
	}

	public static String formatDateKey(Date date){
		// Digits only, year first, so the keys sort as strings in date order; 5 March 2024 gives
		// "20240305".
		return formatWithPattern(date, "yyyyMMdd").toUpperCase(Locale.US);
	}

	public static String formatMonthName(Date date){
		return formatWithPattern(date, "MMM");
	}

	public static String formatWeekday(Date date) {
		return formatWithPattern(date, "EEE, dd/MM/yyyy");
	}
		
	/**
	 * Unlike monthYearLabel, an index outside the array throws ArrayIndexOutOfBoundsException.
	 */
	public static String getMonthName(int monthNumber, Context context){
		return context.getResources().getStringArray(R.array.mes)[monthNumber];
	}
		
	/**
	 * Compares the year numbers only, so 31 December 2023 to 1 January 2024 gives 1. A null
	 * argument throws inside the try and gives 0.
	 */
	public static int yearsBetween(Calendar start, Calendar end){
		try {
			return end.get(Calendar.YEAR) - start.get(Calendar.YEAR);
		} catch (Exception e){
			return 0;
		}
	}
	
	public static int monthsBetween(Calendar start, Calendar end){
		try {
			return yearsBetween(start, end) * 12 + end.get(Calendar.MONTH) - start.get(Calendar.MONTH);
		} catch (Exception e){
			return 0;
		}
	}

	/**
	 * Counts the calendar days between the two dates as a non-negative number and ignores the time
	 * of day. It works on clones, so the arguments are not changed.
	 */
	public static int daysBetween(Calendar start, Calendar end){

		Calendar calendar1 = (Calendar) start.clone();
		Calendar calendar2 = (Calendar) end.clone();

		if (calendar1.get(Calendar.YEAR) == calendar2.get(Calendar.YEAR))
			return Math.abs(calendar1.get(Calendar.DAY_OF_YEAR) - calendar2.get(Calendar.DAY_OF_YEAR));

		// Swaps the clones so calendar1 holds the later year, which the loop counts down from.
		if (calendar2.get(Calendar.YEAR) > calendar1.get(Calendar.YEAR)) {
			calendar2 = (Calendar) start.clone();
			calendar1 = (Calendar) end.clone();
		}

		int days = 0;
		int startDayOfYear = calendar1.get(Calendar.DAY_OF_YEAR);

		while (calendar1.get(Calendar.YEAR) > calendar2.get(Calendar.YEAR)) {
			calendar1.add(Calendar.YEAR, -1);
			// getActualMaximum() important for leap years
			days += calendar1.getActualMaximum(Calendar.DAY_OF_YEAR);
		}

		// For example, from 30 December 2023 (day 364) to 2 January 2024 (day 2), the loop adds
		// 365 for 2023, giving 365 - 364 + 2 = 3.
		return days - calendar2.get(Calendar.DAY_OF_YEAR) + startDayOfYear;

	}

	public static int daysBetween(Date time, Date today) {
		Calendar startCal = Calendar.getInstance();
		startCal.setTime(time);

		Calendar endCal = Calendar.getInstance();
		endCal.setTime(today);

		return daysBetween(startCal, endCal);
	}

	/**
	 * Today and yesterday come from string resources. Yesterday is found by stepping back one day,
	 * which also crosses the ends of months and years. Other dates give the full weekday and day
	 * in the default locale, with the first letter capitalised and any "-feira" removed.
	 */
	public static String describeRelativeDay( Date date, Context context){
		Calendar calTmp = Calendar.getInstance();

		if (isSameDay(date, calTmp.getTime())){
			return context.getString(R.string.hoje_lowcase);
		} else {
			calTmp.add(Calendar.DAY_OF_YEAR, -1);
			if (isSameDay(date, calTmp.getTime())){
				return context.getString(R.string.ontem_lowcase);
			} else {
				String formatted = formatWithPattern(date, "EEEE, dd");
				return (formatted.substring(0, 1).toUpperCase(Locale.US) + formatted.substring(1)).replace("-feira", "");
			}
		}
	}

	/**
	 * Dates other than today and yesterday get an abbreviated weekday and a numeric date. In
	 * month-first order, 5 March 2024 gives "Tue, 03/05/2024".
	 */
	public static String describeDay( Date date, int selectedMonth, int selectedYear, Context context){
		Calendar calTmp = Calendar.getInstance();
		Calendar dayDate = Calendar.getInstance();
		dayDate.setTime(date);

		// "today"/"yesterday" labels are only used while the current month is selected
		boolean isSameMonth = calTmp.get(Calendar.MONTH) == selectedMonth && calTmp.get(Calendar.YEAR) == selectedYear;

		if (isSameMonth && isSameDay(date, calTmp.getTime())){
			return context.getString(R.string.hoje_lowcase);
		} else {
			calTmp.add(Calendar.DAY_OF_YEAR, -1);
			if (isSameMonth && isSameDay(date, calTmp.getTime())){
				return context.getString(R.string.ontem_lowcase);
			} else {

				// The == test compares object identity, so only a default locale that is the
				// Locale.ENGLISH instance itself matches. A locale such as en_US does not.
				boolean monthFirst = LanguageIndex.getLanguageIndex() == 1 || Locale.getDefault() == Locale.ENGLISH;

				return monthFirst ? formatWithPattern(date, "EEE, MM/dd/yyyy") : formatWithPattern(date, "EEE, dd/MM/yyyy");

			}
		}
	}
}
