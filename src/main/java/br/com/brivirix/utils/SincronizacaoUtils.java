/*
 * Holds one public static boolean flag, false when the class loads.
 */
package br.com.brivirix.utils;

public class SincronizacaoUtils {
	
	public static boolean SINCRONIZANDO = false;

}
