/*
 * Static helpers that build Calendar instances and epoch-millisecond bounds for days, months and
 * named periods, turn Dates into display strings with SimpleDateFormat patterns or app string
 * resources, compare dates by calendar day, and map reminder option indexes to a next trigger time
 * and its label. Each Calendar starts from Calendar.getInstance(), so it holds the current moment
 * in the default time zone, and any field a method does not set keeps its current value.
 * getDateInicioMes, getDateFinalMes and getDate(String) write to the shared static field calendar
 * instead of a local one. getDateFinalMes depends on numeroDiasMes, and formatDateDiaMesSemana
 * depends on datasSaoIguais.
 */
package br.com.brivirix.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;

import br.com.galdator.controller.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

@SuppressLint("SimpleDateFormat")
public class DateUtils {

	public static final String HOJE = "Hoje";
	public static final String ONTEM = "Ontem";
	public static final String LAST_30_DAY = "Ultimos 30 dias";
	public static final String LAST_7_DAY = "Ultimos 7 dias";
	public static final String THIS_MONTH = "Este mes";
	public static final String LAST_3_MOTH = "Ultimos 3 meses";
	public static final String LAST_6_MOTH = "Ultimos 6 meses";

	public static final String META_SEMANAL_STRING = "Semanal";
	public static final String META_MENSAL_STRING = "Mensal";
	public static final String META_QUIZENTAL_STRING = "Quinzenal";
	public static final String METAL_ANUAL_STRING = "Anual";
	public static final String META_SEMESTRAL_STRING = "Semestral";

	/**
	 * Shared by getDateInicioMes, getDateFinalMes and getDate(String); each of those calls
	 * replaces it, so its contents only reflect the most recent of those calls.
	 */
	static Calendar calendar;

	/**
	 * Returns epoch millis of 00:00:00.000 on day 1 of month mes, which counts from 0 as
	 * Calendar.MONTH does, in year ano; for example (0, 2024) gives midnight local time on 1
	 * January 2024.
	 */
	public static Long getDateInicioMes(int mes, int ano) {
		calendar = Calendar.getInstance();
		calendar.set(Calendar.DATE, 1);
		calendar.set(Calendar.MONTH, mes);
		calendar.set(Calendar.YEAR, ano);
		calendar.set(Calendar.HOUR_OF_DAY, 0);
		calendar.set(Calendar.MINUTE, 0);
		calendar.set(Calendar.SECOND, 0);
		calendar.set(Calendar.MILLISECOND, 0);

		return calendar.getTimeInMillis();
	}

	/**
	 * Only the date fields are set; hour, minute, second and millisecond keep the current clock
	 * values.
	 */
	public static Calendar getCalendarInstance(int dia, int mes, int ano) {
		Calendar calendar = Calendar.getInstance();
		calendar.set(Calendar.DATE, dia);
		calendar.set(Calendar.MONTH, mes);
		calendar.set(Calendar.YEAR, ano);
		return calendar;
	}


	/**
	 * Pattern "dd/MMM/yyyy" writes the month as the default locale's abbreviated name, not as a
	 * number.
	 */
	public static String formatDateDiaMesAno(Date data, Context context) {
		SimpleDateFormat dfDay = new SimpleDateFormat("dd/MMM/yyyy");
		String formattedDateDay = dfDay.format(data);
		return formattedDateDay;
	}
	
	/**
	 * For a date in the current year the result is only the month name, taken from R.array.mes
	 * through getNomeMesPorIndex; for any other year it is the default locale's short month name
	 * plus the year, from "MMM/yyyy".
	 */
	public static String formatDateMesAno(Calendar data, Context context) {

		String nomeMesPorIndex = "";
	 	if (data.get(Calendar.YEAR) == Calendar.getInstance().get(Calendar.YEAR)) {
	    	nomeMesPorIndex = DateUtils.getNomeMesPorIndex(data.get(Calendar.MONTH), context);
		} else {
		    SimpleDateFormat dfDay = new SimpleDateFormat("MMM/yyyy");
		    nomeMesPorIndex = dfDay.format(data.getTime());
        }

		return nomeMesPorIndex ;
	}
	
	public static String formatDateDiaMes(Date data, Context ctx) {
		SimpleDateFormat dfDay = new SimpleDateFormat("dd/MMM");
		String formattedDateDay = dfDay.format(data);
		return formattedDateDay;
	}
	
	public static String formatDateDiaMes(Date data) {
		SimpleDateFormat dfDay = new SimpleDateFormat("dd/MMM");
		String formattedDateDay = dfDay.format(data);
		return formattedDateDay;
	}
	
	/**
	 * Gives the localized "hoje" string when data falls on today's calendar day and "ontem" when
	 * it falls on yesterday; otherwise it gives the weekday name and day of month. Yesterday is
	 * found by subtracting one DAY_OF_YEAR, which rolls correctly across month and year
	 * boundaries.
	 */
	public static String formatDateDiaMesSemana(Date data, Context ctx) {
		String resultado = "";
		Calendar hoje = Calendar.getInstance();
		if(datasSaoIguais(data, hoje.getTime())){
			resultado = ctx.getString(R.string.hoje_lowcase);
		}else{
			hoje.add(Calendar.DAY_OF_YEAR, -1);
			if(datasSaoIguais(data, hoje.getTime())){
				resultado = ctx.getString(R.string.ontem_lowcase);
			}else{
				SimpleDateFormat dfDay = new SimpleDateFormat("EEEE, dd");
				String formattedDateDay = dfDay.format(data);
				// Upper-cases the first letter and removes "-feira", so a Portuguese weekday such
				// as "segunda-feira, 04" becomes "Segunda, 04".
				resultado = (formattedDateDay.substring(0, 1).toUpperCase() + formattedDateDay.substring(1)).replace("-feira", "");
			}
		}
		
		return resultado;
	}
	
	public static String formatDateDiaMesAnoSemana(Date data, Context ctx) {
		SimpleDateFormat dfDay = new SimpleDateFormat("EEE, dd/MM/yyyy");
		String formattedDateDay = dfDay.format(data);
		return formattedDateDay;
	}
	
	public static String formatDateDiaMesAnoHoraMin(Date data, Context ctx) {
		SimpleDateFormat dfDay = new SimpleDateFormat("dd/MMM/yyyy - HH:mm");
		String formattedDateDay = dfDay.format(data);
		return formattedDateDay;
	}


	/**
	 * Same as getCalendarInstance but truncated to 00:00:00.000 of that day.
	 */
	public static Calendar getCalendarInstanceBeginDay(int dia, int mes, int ano) {
		Calendar calendar = Calendar.getInstance();
		calendar.set(Calendar.DATE, dia);
		calendar.set(Calendar.MONTH, mes);
		calendar.set(Calendar.YEAR, ano);
		calendar.set(Calendar.HOUR_OF_DAY, 0);
		calendar.set(Calendar.MINUTE, 0);
		calendar.set(Calendar.SECOND, 0);
		calendar.set(Calendar.MILLISECOND, 0);
		return calendar;
	}

	/**
	 * Sets 23:59:59 but leaves the millisecond field at its current value, unlike the Calendar
	 * overload below, which sets 999.
	 */
	public static Calendar getCalendarInstanceFinishDay(int dia, int mes, int ano) {
		Calendar calendar = Calendar.getInstance();
		calendar.set(Calendar.DATE, dia);
		calendar.set(Calendar.MONTH, mes);
		calendar.set(Calendar.YEAR, ano);
		calendar.set(Calendar.HOUR_OF_DAY, 23);
		calendar.set(Calendar.MINUTE, 59);
		calendar.set(Calendar.SECOND, 59);

		return calendar;
	}

	/**
	 * Copies the input's time into a new Calendar, so the caller's instance is left unchanged,
	 * then truncates it to midnight.
	 */
	public static Calendar getCalendarInstanceBeginDay(Calendar calendar) {
		Calendar newCalendar = Calendar.getInstance();
		newCalendar.setTime(calendar.getTime());
		newCalendar.set(Calendar.HOUR_OF_DAY, 0);
		newCalendar.set(Calendar.MINUTE, 0);
		newCalendar.set(Calendar.SECOND, 0);
		newCalendar.set(Calendar.MILLISECOND, 0);
		return newCalendar;
	}

	/**
	 * Copies the input and moves it to 23:59:59.999 of the same day, giving an inclusive end bound
	 * that pairs with getCalendarInstanceBeginDay(Calendar).
	 */
	public static Calendar getCalendarInstanceFinishDay(Calendar calendar) {
		Calendar newCalendar = Calendar.getInstance();
		newCalendar.setTime(calendar.getTime());
		newCalendar.set(Calendar.HOUR_OF_DAY, 23);
		newCalendar.set(Calendar.MINUTE, 59);
		newCalendar.set(Calendar.SECOND, 59);
		newCalendar.set(Calendar.MILLISECOND, 999);

		return newCalendar;
	}

	public static String formatDate(Date date) {
		SimpleDateFormat dfDay = new SimpleDateFormat("dd/MM/yyyy");
		String formattedDateDay = dfDay.format(date);
		return formattedDateDay;
	}

	public static String formatDate(Date date, Context context) {
		// Takes the pattern from R.string.mascara_data, so the output follows the app's resources
		// for the active configuration.
		SimpleDateFormat dfDay = new SimpleDateFormat(context.getString(R.string.mascara_data));
		String formattedDateDay = dfDay.format(date);
		return formattedDateDay;
	}

	public static String newFormatDate(Date date, Context context) {
		SimpleDateFormat dfDay = new SimpleDateFormat(context.getString(R.string.nova_mascara_data));
		String formattedDateDay = dfDay.format(date);
		return formattedDateDay;
	}

	/**
	 * Returns epoch millis at 23:59:59 on the last day of month mes of year ano; milliseconds keep
	 * their current value. Example: mes 1 with ano 2024, a leap year, remaps mes to 12, and
	 * numeroDiasMes(12) returns 29, which gives 29 February.
	 */
	public static Long getDateFinalMes(int mes, int ano) {
		calendar = Calendar.getInstance();

		calendar.set(Calendar.MONTH, mes);
		calendar.set(Calendar.YEAR, ano);

		GregorianCalendar cal = new GregorianCalendar();
		// index 12 makes numeroDiasMes return 29 for February in leap years
		if (cal.isLeapYear(ano) && mes == 1) {
			mes = 12;
		}

		// The Calendar already holds the original month because it was set before mes was
		// remapped; the remapped index only picks the day count.
		calendar.set(Calendar.DATE, numeroDiasMes(mes));

		calendar.set(Calendar.HOUR_OF_DAY, 23);
		calendar.set(Calendar.MINUTE, 59);
		calendar.set(Calendar.SECOND, 59);

		return calendar.getTimeInMillis();
	}


	/**
	 * Returns the start bound in millis for a filter period named by one of the constants above;
	 * any other name returns 0. HOJE and ONTEM go to midnight but keep the current milliseconds.
	 * The relative periods subtract from the current moment and keep the time of day.
	 */
	public static Long getDate(String periodo) {
		calendar = Calendar.getInstance();
		Long tempo = 0l;
		if (periodo.equals(HOJE)) {
			calendar.set(Calendar.HOUR_OF_DAY, 0);
			calendar.set(Calendar.MINUTE, 0);
			calendar.set(Calendar.SECOND, 0);
			tempo = calendar.getTimeInMillis();
		} else if (periodo.equals(ONTEM)) {
			calendar.set(Calendar.HOUR_OF_DAY, 0);
			calendar.set(Calendar.MINUTE, 0);
			calendar.set(Calendar.SECOND, 0);
			// Truncating before subtracting a day lands on yesterday's midnight.
			calendar.add(Calendar.DAY_OF_YEAR, -1);
			tempo = calendar.getTimeInMillis();
		}

		else if (periodo.equals(LAST_7_DAY)) {
			calendar.add(Calendar.DAY_OF_YEAR, -7);
			tempo = calendar.getTimeInMillis();
		} else if (periodo.equals(LAST_30_DAY)) {
			// LAST_30_DAY goes back one calendar month rather than 30 days, so the span runs from
			// 28 to 31 days. From 1 March it reaches 1 February; from 31 March in a leap year it
			// is clamped to 29 February.
			calendar.add(Calendar.MONTH, -1);
			tempo = calendar.getTimeInMillis();
		} else if (periodo.equals(THIS_MONTH)) {
			// Starts at midnight on the first day of the current month.
			calendar.set(Calendar.DATE, 1);
			calendar.set(Calendar.HOUR_OF_DAY, 0);
			calendar.set(Calendar.MINUTE, 0);
			calendar.set(Calendar.SECOND, 0);
			calendar.set(Calendar.MILLISECOND, 0);
			tempo = calendar.getTimeInMillis();
		} else if (periodo.equals(LAST_3_MOTH)) {
			calendar.add(Calendar.MONTH, -3);
			tempo = calendar.getTimeInMillis();
		} else if (periodo.equals(LAST_6_MOTH)) {
			calendar.add(Calendar.MONTH, -6);
			tempo = calendar.getTimeInMillis();
		}
		return tempo;
	}


	/**
	 * Returns the end of a goal period that starts at the given Calendar. The Calendar is copied
	 * so it is not modified, and a name that matches none of the META constants returns 0. The
	 * quinzenal option adds 15 days.
	 */
	public static Long getDate(String perido, Calendar calendar) {
		Calendar meuCalendar = Calendar.getInstance();
		meuCalendar.setTime(calendar.getTime());
		Long tempo = 0l;
		
		if (perido.equals(META_SEMANAL_STRING)) {
			meuCalendar.add(Calendar.DAY_OF_YEAR, 7);
			tempo = meuCalendar.getTimeInMillis();
		} else if (perido.equals(META_MENSAL_STRING)) {
			meuCalendar.add(Calendar.MONTH, 1);
			tempo = meuCalendar.getTimeInMillis();
		} else if (perido.equals(META_QUIZENTAL_STRING)) {
			meuCalendar.add(Calendar.DAY_OF_YEAR, 15);
			tempo = meuCalendar.getTimeInMillis();
		} else if (perido.equals(META_SEMESTRAL_STRING)) {
			meuCalendar.add(Calendar.MONTH, 6);
			tempo = meuCalendar.getTimeInMillis();
		} else if (perido.equals(METAL_ANUAL_STRING)) {
			meuCalendar.add(Calendar.YEAR, 1);
			tempo = meuCalendar.getTimeInMillis();
		}
		return tempo;
	}
	
	/**
	 * True only when data1's date is strictly later than data2's, comparing year, then month, then
	 * day of month; time of day is ignored. Examples: day 11 against day 10 of the same month
	 * gives true, equal days give false, and 2023 against 2024 gives false at the outer else.
	 */
	public static boolean compararData1MaiorQueData2(Calendar data1, Calendar data2){
		boolean resultado = true;
		
		if(data1.get(Calendar.YEAR) <= data2.get(Calendar.YEAR)){
			if(data1.get(Calendar.YEAR) == data2.get(Calendar.YEAR)){
				if(data1.get(Calendar.MONTH) <= data2.get(Calendar.MONTH)){
					if(data1.get(Calendar.MONTH) == data2.get(Calendar.MONTH)){
						if(data1.get(Calendar.DAY_OF_MONTH) <= data2.get(Calendar.DAY_OF_MONTH)){
							resultado = false;
						}
					}else{
						resultado = false;
					}
				}
			}else{
				resultado = false;
			}
		}
		
		return resultado;
	}
	
	/**
	 * Equal when year, month and day of month match, each read in its own Calendar's time zone;
	 * the time of day is ignored.
	 */
	public static boolean datasSaoIguais(Calendar data1, Calendar data2) {
		int ano1 = data1.get(Calendar.YEAR);
		int mes1 = data1.get(Calendar.MONTH);
		int dia1 = data1.get(Calendar.DAY_OF_MONTH);

		int ano2 = data2.get(Calendar.YEAR);
		int mes2 = data2.get(Calendar.MONTH);
		int dia2 = data2.get(Calendar.DAY_OF_MONTH);

		return (ano1 == ano2 && mes1 == mes2 && dia1 == dia2) ? true : false;
	}

	/**
	 * Converts both Dates to default-time-zone Calendars and then compares day, month and year as
	 * the Calendar overload does.
	 */
	public static boolean datasSaoIguais(Date d1, Date d2) {
		Calendar data1 = Calendar.getInstance();
		data1.setTime(d1);
		Calendar data2 = Calendar.getInstance();
		data2.setTime(d2);

		int ano1 = data1.get(Calendar.YEAR);
		int mes1 = data1.get(Calendar.MONTH);
		int dia1 = data1.get(Calendar.DAY_OF_MONTH);

		int ano2 = data2.get(Calendar.YEAR);
		int mes2 = data2.get(Calendar.MONTH);
		int dia2 = data2.get(Calendar.DAY_OF_MONTH);

		return (ano1 == ano2 && mes1 == mes2 && dia1 == dia2) ? true : false;
	}

	/**
	 * Days in a month index that counts from 0, with February as 28. Index 12 is an extra value
	 * for a leap-year February that returns 29; getDateFinalMes produces it. Any other index
	 * outside 0–12 returns 30.
	 */
	public static int numeroDiasMes(int mes) {
		int dias = 30;
		switch (mes) {
		case 0:
			dias = 31;
			break;
		case 2:
			dias = 31;
			break;
		case 4:
			dias = 31;
			break;
		case 6:
			dias = 31;
			break;
		case 7:
			dias = 31;
			break;
		case 9:
			dias = 31;
			break;
		case 11:
			dias = 31;
			break;
		case 1:
			dias = 28;
			break;
		case 3:
			dias = 30;
			break;
		case 5:
			dias = 30;
			break;
		case 8:
			dias = 30;
			break;
		case 10:
			dias = 30;
			break;
		case 12:
			dias = 29;
			break;
		default:
			dias = 30;
			break;
		}

		return dias;
	}

	/**
	 * Looks up the month name by index in R.array.mes; an index outside the array throws
	 * ArrayIndexOutOfBoundsException.
	 */
	public static String getNomeMesPorIndex(int index, Context ctx) {
		String resut = ctx.getResources().getStringArray(R.array.mes)[index];
		return resut;
	}

	/**
	 * Pads a single digit to two characters, for example 7 becomes "07"; a negative value also
	 * gets the "0" prefix.
	 */
	public static String formatDia(int dia) {
		return dia > 9 ? String.valueOf(dia) : "0" + dia;
	}

	/**
	 * Pads the number exactly as given, so the caller decides whether the month counts from 0 or
	 * from 1.
	 */
	public static String formatMes(int mes) {
		return mes > 9 ? String.valueOf(mes) : "0" + mes;
	}

	public static String getStringDiaAtual() {
		Calendar calendar = Calendar.getInstance();

		int dia = calendar.get(Calendar.DAY_OF_MONTH);
		int mes = calendar.get(Calendar.MONTH);
		int ano = calendar.get(Calendar.YEAR);

		// Joins day, month (counting from 0) and year with no separators or padding; for example 5
		// March 2024 becomes "522024".
		return dia + "" + mes + "" + ano;
	}

	/**
	 * Reads fixed positions: year digits at 4–5 with "20" prefixed, month at 7–8, day from 10 to
	 * the end. The parsed month counts from 1, so one is taken off for Calendar.MONTH, which counts from 0.
	 */
	public static Calendar getDataVersao(String versao){
		Calendar calendar = Calendar.getInstance();
		int dia = Integer.parseInt(versao.substring(10));
		int mes = Integer.parseInt(versao.substring(7, 9));
		int ano = Integer.parseInt("20" + versao.substring(4, 6));

		// Only the date fields are set; the time of day keeps the current clock values.
		calendar.set(Calendar.DATE, dia);
		calendar.set(Calendar.MONTH, mes - 1);
		calendar.set(Calendar.YEAR, ano);

		return calendar;
	}

	/**
	 * Rebuilds a date from the diaInstalacao, mesInstalacao and anoInstalacao ints in the private
	 * "App" preferences. A missing key gives 0 for that field, which the lenient Calendar
	 * normalizes instead of rejecting.
	 */
	public static Calendar getDataInstalacao(Context ctx){
		SharedPreferences pref = ctx.getSharedPreferences("App", Context.MODE_PRIVATE);
		
		Calendar calendar = Calendar.getInstance();
		calendar.set(Calendar.DATE, 		pref.getInt("diaInstalacao", 0));
		calendar.set(Calendar.MONTH, 		pref.getInt("mesInstalacao", 0));
		calendar.set(Calendar.YEAR, 		pref.getInt("anoInstalacao", 0));
		
		return calendar;
		
	}
	
	/**
	 * Maps a reminder option to the next time its hour occurs: 1–7 give 17:00–23:00, 8 gives null,
	 * and any other index gives 20:00. When the current hour has already reached the target hour,
	 * the day moves forward first. Example: index 3 at 19:30 has hour 19 > 18, so the result is
	 * 19:00 tomorrow; at 18:59 it is 19:00 today.
	 */
	public static Calendar getCalendarPorIndexLembrete(int index){
		
		Calendar calendar = Calendar.getInstance();
		calendar.set(Calendar.MINUTE, 0);
		calendar.set(Calendar.SECOND, 0);
		calendar.set(Calendar.MILLISECOND, 0);
		
		switch (index) {
		case 1:
			if(calendar.get(Calendar.HOUR_OF_DAY) > 16)
				calendar.add(Calendar.DAY_OF_YEAR, 1);
			calendar.set(Calendar.HOUR_OF_DAY, Integer.valueOf(17));
			break;
		case 2:
			if(calendar.get(Calendar.HOUR_OF_DAY) > 17)
				calendar.add(Calendar.DAY_OF_YEAR, 1);
			calendar.set(Calendar.HOUR_OF_DAY, Integer.valueOf(18));
			break;
		case 3:
			if(calendar.get(Calendar.HOUR_OF_DAY) > 18)
				calendar.add(Calendar.DAY_OF_YEAR, 1);
			calendar.set(Calendar.HOUR_OF_DAY, Integer.valueOf(19));
			break;
		case 4:
			if(calendar.get(Calendar.HOUR_OF_DAY) > 19)
				calendar.add(Calendar.DAY_OF_YEAR, 1);
			calendar.set(Calendar.HOUR_OF_DAY, Integer.valueOf(20));
			break;
		case 5:
			if(calendar.get(Calendar.HOUR_OF_DAY) > 20)
				calendar.add(Calendar.DAY_OF_YEAR, 1);
			calendar.set(Calendar.HOUR_OF_DAY, Integer.valueOf(21));
			break;
		case 6:
			if(calendar.get(Calendar.HOUR_OF_DAY) > 21)
				calendar.add(Calendar.DAY_OF_YEAR, 1);
			calendar.set(Calendar.HOUR_OF_DAY, Integer.valueOf(22));
			break;
		case 7:
			if(calendar.get(Calendar.HOUR_OF_DAY) > 22)
				calendar.add(Calendar.DAY_OF_YEAR, 1);
			calendar.set(Calendar.HOUR_OF_DAY, Integer.valueOf(23));
			break;
		case 8:
			// Option 8 means no reminder, so callers must handle a null result.
			calendar = null;
			break;
		default:
			if(calendar.get(Calendar.HOUR_OF_DAY) > 19)
				calendar.add(Calendar.DAY_OF_YEAR, 1);
			calendar.set(Calendar.HOUR_OF_DAY, Integer.valueOf(20));
			break;
		}
		
		return calendar;
		
	}
	
	/**
	 * Returns the label for the same index mapping as getCalendarPorIndexLembrete, including "Sem
	 * alerta" for 8 and the 20:00 default.
	 */
	public static String getSumaryPorIndexLembrete(int index){
		
		String sumario = "";
		
		switch (index) {
		case 1:
			sumario = "17:00";
			break;
		case 2:
			sumario = "18:00";
			break;
		case 3:
			sumario = "19:00";
			break;
		case 4:
			sumario = "20:00";
			break;
		case 5:
			sumario = "21:00";
			break;
		case 6:
			sumario = "22:00";
			break;
		case 7:
			sumario = "23:00";
			break;
		case 8:
			sumario = "Sem alerta";
			break;
		default:
			sumario = "20:00";
			break;
		}
		
		return sumario;
	}
	
}
