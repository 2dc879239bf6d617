/*
 * Defines shared string constants: one key name, four provider identifiers, a country code and two
 * strings that are left non-final so their values can change at run time.
 */
package br.com.brivirix.utils;

public class Constants {

	 public static final String KEY_REFRESH_URL = "refresh_url";
	
	 public static final String PROVIDER_ID_ITAU = "itau_br";
	
	 public static final String PROVIDER_ID_BB = "banco_do_brasil_br";
	
	 public static final String PROVIDER_ID_HSBC = "hsbc_br";
	 
	 public static final String PROVIDER_ID_SANTADER = "santander_br";
	 
	 /**
	  * Unlike most neighbouring fields this is not final, so any code can replace the value at run
	  * time.
	  */
	 public static String CALLBACK_URL = "http://img2.timeinc.net/health/img/web/2012/10/blogs/fat-cat-overweight-400x400.jpg";
	 
	 public static final String COUNTRY_CODE_BR = "BR";
	 
	 public static String LOGIN_SECRET_ARRAY = "login_secret_array";
}
