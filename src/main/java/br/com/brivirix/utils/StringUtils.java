/*
 * Static helpers that turn BigDecimal and double amounts, dates and short labels into display or
 * JSON strings, plus blank-text checks. Number display goes through one shared DecimalFormat with
 * exactly two decimals.
 */
package br.com.brivirix.utils;

import android.annotation.SuppressLint;
import android.content.Context;

import br.com.galdator.controller.R;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

@SuppressLint({ "DefaultLocale", "SimpleDateFormat" })
public class StringUtils {
	
	
	// Grouping and decimal symbols follow the default locale; for example, 1234.5 gives 1,234.50
	// under an English locale.
	static DecimalFormat  formatter = new DecimalFormat ("###,###,###,##0.00"); 
	
	
	public static String formatNumero(BigDecimal numero) {
		
		// Null prints as zero, that is 0.00 with the locale's separators.
		if(numero == null)
			return formatter.format(new BigDecimal(0));
		
		return formatter.format(numero.doubleValue());
	}
	
	public static String formatNumeroJson(BigDecimal numero) {
		String retorno = null;
		try {
			// Rounds half-up to two places, so 1.005 becomes 1.01 and 2 becomes 2.00. A null
			// numero throws here, and the catch then returns 0.
			retorno = numero.setScale(2, BigDecimal.ROUND_HALF_UP).toString();
			
			new BigDecimal(retorno);
		} catch (Exception e) {
			if(numero == null){
				retorno = String.valueOf(new BigDecimal(0));
			}else{
				retorno = String.valueOf(numero);
			}
		}
		
		return retorno;
		
	}
	public static String formatNumero(double numero) {
		return formatter.format(numero);
	}
	public static String formatSigla(String descricao){
		// Takes the first two characters, so input shorter than two characters throws.
		return descricao.substring(0, 2).toUpperCase();
	}
	public static String putUpper(String descricao){
		return descricao.toUpperCase();
	}
	
	public static String formatDate(Date data, Context contexto) {
		SimpleDateFormat dfDay = new SimpleDateFormat(contexto.getString(R.string.mascara_data));
		String formattedDateDay = dfDay.format(data);
		
		return formattedDateDay;
	}
	
	public static String formatDateMesAno(Date data,Context contexto) {
		SimpleDateFormat dfDay = new SimpleDateFormat("MMM/yyyy");
		String formattedDateDay = dfDay.format(data);
		
		return formattedDateDay;
	}
	
	
	public static String formatDiaMes(Date data) {
		SimpleDateFormat dfDay = new SimpleDateFormat("dd/MMM");
		String formattedDateDay = dfDay.format(data);
		
		return formattedDateDay;
	}
	
	// Whitespace-only text counts as empty, here and in isEmpty.
	public static boolean isNotEmpty(String valor){
		return !( valor == null || valor.trim().equals("") );
	}
	
	public static boolean isEmpty(String valor){
		return ( valor == null || valor.trim().equals("") );
	}
	
}
