/*
 * Turns the text of a bank or card SMS into a DespesaSMS record holding the raw text, the SMS id,
 * an amount, a date and a description. Each processarRegistro method first rewrites the text with
 * its own markers, putting '[' where the description starts and often ']' where it ends, and
 * mostly turns '$' into 'S' so that 'R$' reads 'RS'. The shared helpers getDate, getValor and
 * getDescricao then pull each part out of the rewritten text, and every method turns the amount
 * and date strings into a BigDecimal and a Date in the same way. Any exception along the way is
 * printed, and the method returns null instead of a record.
 */
package br.com.brivirix.model;

import br.com.brivirix.utils.DateUtils;

import java.math.BigDecimal;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DespesaSMS extends BaseModel{
	
	/**
	 * Matches a time from 0:00 to 23:59, with an optional leading zero on the hour, such as '9:05'
	 * or '21:40'; minutes always need two digits.
	 */
	private static final String TIME24HOURS_PATTERN =
	        "([01]?[0-9]|2[0-3]):[0-5][0-9]";
	
	/**
	 * Text between the start and end markers of the rewritten message; the parsers may leave it
	 * empty but never set it to null.
	 */
	private String descricao;
	private Date data;
	private BigDecimal valor;
	/**
	 * The original message text, kept unchanged, while the parsed fields come from rewritten
	 * copies of it.
	 */
	private String descricaoSMS;
	private Integer idSms;
	private int idTipoDespesa;
	public static int NOTIFICACAO_ID = 1111;
	
	
	public String getDescricaoSMS() {
		return descricaoSMS;
	}
	public void setDescricaoSMS(String descricaoSMS) {
		this.descricaoSMS = descricaoSMS;
	}
	public Integer getIdSms() {
		return idSms;
	}
	public void setIdSms(Integer idSms) {
		this.idSms = idSms;
	}
	public String getDescricao() {
		return descricao;
	}
	public void setDescricao(String descricao) {
		this.descricao = descricao;
	}
	public BigDecimal getValor() {
		return valor;
	}
	public void setValor(BigDecimal valor) {
		this.valor = valor;
	}
	public Date getData() {
		return data;
	}
	public void setData(Date data) {
		this.data = data;
	}
	
	
	/**
	 * The description runs from 'Local: ' to the next '. '. For example, 'Compra R$ 12,50 em 05/03
	 * Local: PADARIA. Cartao final 1234' gives the amount '12.50', the date parts '05/03' with the
	 * current year, and the description 'PADARIA'.
	 */
	public static DespesaSMS processarRegistroBancoItau(String registro, int id){
		
		try {
			String result = registro.replace("Local: ", "[");
			result = result.replace(". ", "]");
			result = result.replace("$", "S");

			String data = getDate(result);
			String valor = getValor(result);
			String descricao = getDescricao(result);
			getConta(registro);
			
			DespesaSMS t = new DespesaSMS();
			t.setAtivo(0);
			t.setDescricaoSMS(registro);
			t.setIdSms(id);
			// Drops the 'RS' prefix and swaps the decimal comma for a point so that BigDecimal can
			// parse it: 'RS 1234,56' becomes '1234.56'. getValor has already removed the thousands
			// dots, so no other point is left. A null amount makes replace throw, which ends in a
			// null return.
			valor = valor.replace("RS", "");
			valor = valor.replace(",", ".");
			valor = valor.trim();
			t.setValor(new BigDecimal(valor));
			
			// getDate returns 10, 8 or 5 characters ('dd/MM/yyyy', 'dd/MM/yy' or 'dd/MM'), and the
			// day and month are read from fixed positions. The month is passed minus one, since
			// Calendar months start at 0. A two-digit year gets '20' in front, so '05/03/21' is
			// passed as 5, 2 and 2021. A day and month alone take the current year. A null date
			// makes length() throw, which ends in a null return.
			if (data.length() == 8) {
				t.setData(DateUtils.getCalendarInstance(new Integer(data.substring(
						0, 2)), new Integer(data.substring(3, 5)) - 1, new Integer(
						"20" + data.substring(6))).getTime());
			} else if (data.length() == 10) {
				t.setData(DateUtils.getCalendarInstance(new Integer(data.substring(
						0, 2)), new Integer(data.substring(3, 5)) - 1, new Integer(
						data.substring(6))).getTime());
			} else {
				t.setData(DateUtils.getCalendarInstance(
						new Integer(data.substring(0, 2)),
						new Integer(data.substring(3, 5)) - 1,
						Calendar.getInstance().get(Calendar.YEAR)).getTime());
			}
			
			t.setDescricao(descricao);
			
		
			return t;
		} catch (Exception e) {
			// A missing date, a missing amount or an unparsable number is printed here and becomes
			// a null return, so callers must check for null.
			try {
				e.printStackTrace();
				return null;
			}catch (Exception e2) {
				e2.printStackTrace();
			}
		}
		
		return null;
		
	}
	
	/**
	 * Every ':' becomes '[' and every 'com ' becomes ']', so the description is the text between
	 * the first colon and the first 'com '. If a 'com ' comes before that colon, getDescricao
	 * takes everything after the colon instead.
	 */
	public static DespesaSMS processarRegistroBancoCaixa(String registro, int id){

		try {
			String result = registro.replace(":", "[");
			
			result = result.replace("com ", "]");
			result = result.replace("$", "S");

			String data = getDate(result);
			String valor = getValor(result);
			String descricao = getDescricao(result);
			
			DespesaSMS t = new DespesaSMS();
			t.setAtivo(0);
			t.setDescricaoSMS(registro);
			t.setIdSms(id);
			valor = valor.replace("RS", "");
			valor = valor.replace(",", ".");
			valor = valor.trim();
			
			t.setValor(new BigDecimal(valor));
			
			if (data.length() == 8) {
				t.setData(DateUtils.getCalendarInstance(new Integer(data.substring(
						0, 2)), new Integer(data.substring(3, 5)) - 1, new Integer(
						"20" + data.substring(6))).getTime());
			} else if (data.length() == 10) {
				t.setData(DateUtils.getCalendarInstance(new Integer(data.substring(
						0, 2)), new Integer(data.substring(3, 5)) - 1, new Integer(
						data.substring(6))).getTime());
			} else {
				t.setData(DateUtils.getCalendarInstance(
						new Integer(data.substring(0, 2)),
						new Integer(data.substring(3, 5)) - 1,
						Calendar.getInstance().get(Calendar.YEAR)).getTime());
			}
			
			t.setDescricao(descricao);
			return t;
		} catch (Exception e) {
			try {
				e.printStackTrace();
				return null;
			}catch (Exception e2) {
				e2.printStackTrace();
			}
		}
		
		return null;
		
	}
	
	/**
	 * Only a start marker is set here: each '. ' becomes '[' and no ']' is added, so the
	 * description is everything after the first '. '. This is the only parser that accepts a
	 * message with no date; it uses the current moment instead.
	 */
	public static DespesaSMS processarRegistroBancoPortoSeguro(String registro, int id){

		try {
			String result = registro.replace(". ", "[");
			result = result.replace("$", "S");

			String data = getDate(result);
			String valor = getValor(result);
			String descricao = getDescricao(result);
			getConta(registro);
			
			DespesaSMS t = new DespesaSMS();
			t.setAtivo(0);
			t.setDescricaoSMS(registro);
			t.setIdSms(id);
			valor = valor.replace("RS", "");
			valor = valor.replace(",", ".");
			valor = valor.trim();
			
			
			t.setValor(new BigDecimal(valor));
			
			if(data == null){
				t.setData(new Date());
			}else {
				if (data.length() == 8) {
					t.setData(DateUtils.getCalendarInstance(new Integer(data.substring(
							0, 2)), new Integer(data.substring(3, 5)) - 1, new Integer(
							"20" + data.substring(6))).getTime());
				} else if (data.length() == 10) {
					t.setData(DateUtils.getCalendarInstance(new Integer(data.substring(
							0, 2)), new Integer(data.substring(3, 5)) - 1, new Integer(
							data.substring(6))).getTime());
				} else {
					t.setData(DateUtils.getCalendarInstance(
							new Integer(data.substring(0, 2)),
							new Integer(data.substring(3, 5)) - 1,
							Calendar.getInstance().get(Calendar.YEAR)).getTime());
				}
			}
			
			t.setDescricao(descricao);
			
			return t;
		} catch (Exception e) {
			try {
				e.printStackTrace();
				return null;
			}catch (Exception e2) {
				e2.printStackTrace();
			}
		}
		
		return null;

	}
	
	/**
	 * The description is the text between 'na loja' and 'no dia'. Both markers are matched
	 * case-sensitively, while the amount and date may come from anywhere in the message.
	 */
	public static DespesaSMS processarRegistroBancoHSBC(String registro, int id){

		try {
			String result = registro.replace("na loja", "[");
			result = result.replace("no dia", "]");
			
			result = result.replace("$", "S");

			String data = getDate(result);
			String valor = getValor(result);
			String descricao = getDescricao(result);
			
			
			DespesaSMS t = new DespesaSMS();
			t.setAtivo(0);
			t.setDescricaoSMS(registro);
			t.setIdSms(id);
			valor = valor.replace("RS", "");
			valor = valor.replace(",", ".");
			valor = valor.trim();
			
			t.setValor(new BigDecimal(valor));
			
			if (data.length() == 8) {
				t.setData(DateUtils.getCalendarInstance(new Integer(data.substring(
						0, 2)), new Integer(data.substring(3, 5)) - 1, new Integer(
						"20" + data.substring(6))).getTime());
			} else if (data.length() == 10) {
				t.setData(DateUtils.getCalendarInstance(new Integer(data.substring(
						0, 2)), new Integer(data.substring(3, 5)) - 1, new Integer(
						data.substring(6))).getTime());
			} else {
				t.setData(DateUtils.getCalendarInstance(
						new Integer(data.substring(0, 2)),
						new Integer(data.substring(3, 5)) - 1,
						Calendar.getInstance().get(Calendar.YEAR)).getTime());
			}
			
			t.setDescricao(descricao);
			return t;
		} catch (Exception e) {
			try {
				e.printStackTrace();
				return null;
			}catch (Exception e2) {
				e2.printStackTrace();
			}
		}
		
		return null;

	}
	
	
	
	/**
	 * The description lies between the first '- ' and the first 'valor '. Both markers are
	 * case-sensitive, so a message with 'Valor ' gets no ']' and its description runs to the end.
	 */
	public static DespesaSMS processarRegistroBancoPerson(String registro, int id){
		
		try {
			String result = registro.replace("- ", "[");
			result = result.replace("valor ", "]");
			result = result.replace("$", "S");

			String data = getDate(result);
			String valor = getValor(result);
			String descricao = getDescricao(result);
			
			DespesaSMS t = new DespesaSMS();
			t.setAtivo(0);
			t.setDescricaoSMS(registro);
			t.setIdSms(id);
			valor = valor.replace("RS", "");
			valor = valor.replace(",", ".");
			valor = valor.trim();
			
			t.setValor(new BigDecimal(valor));
			
			if (data.length() == 8) {
				t.setData(DateUtils.getCalendarInstance(new Integer(data.substring(
						0, 2)), new Integer(data.substring(3, 5)) - 1, new Integer(
						"20" + data.substring(6))).getTime());
			} else if (data.length() == 10) {
				t.setData(DateUtils.getCalendarInstance(new Integer(data.substring(
						0, 2)), new Integer(data.substring(3, 5)) - 1, new Integer(
						data.substring(6))).getTime());
			} else {
				t.setData(DateUtils.getCalendarInstance(
						new Integer(data.substring(0, 2)),
						new Integer(data.substring(3, 5)) - 1,
						Calendar.getInstance().get(Calendar.YEAR)).getTime());
			}
			
			t.setDescricao(descricao);
			return t;
		} catch (Exception e) {
			try {
				e.printStackTrace();
				return null;
			}catch (Exception e2) {
				e2.printStackTrace();
			}
		}
		
		return null;
		
	}
	
	/**
	 * The description is the text between 'Posto: ' and 'Dados'; if 'Dados' is absent, it runs to
	 * the end of the message.
	 */
	public static DespesaSMS processarRegistroSemParar(String registro, int id){
		
		try {
			String result = registro.replace("Posto: ", "[");
			result = result.replace("Dados", "]");
			
			result = result.replace("$", "S");

			String data = getDate(result);
			String valor = getValor(result);
			String descricao = getDescricao(result);
			
			DespesaSMS t = new DespesaSMS();
			t.setAtivo(0);
			t.setDescricaoSMS(registro);
			t.setIdSms(id);
			valor = valor.replace("RS", "");
			valor = valor.replace(",", ".");
			valor = valor.trim();
			
			t.setValor(new BigDecimal(valor));
			
			if (data.length() == 8) {
				t.setData(DateUtils.getCalendarInstance(new Integer(data.substring(
						0, 2)), new Integer(data.substring(3, 5)) - 1, new Integer(
						"20" + data.substring(6))).getTime());
			} else if (data.length() == 10) {
				t.setData(DateUtils.getCalendarInstance(new Integer(data.substring(
						0, 2)), new Integer(data.substring(3, 5)) - 1, new Integer(
						data.substring(6))).getTime());
			} else {
				t.setData(DateUtils.getCalendarInstance(
						new Integer(data.substring(0, 2)),
						new Integer(data.substring(3, 5)) - 1,
						Calendar.getInstance().get(Calendar.YEAR)).getTime());
			}
			
			t.setDescricao(descricao);
			return t;
		} catch (Exception e) {
			try {
				e.printStackTrace();
				return null;
			}catch (Exception e2) {
				e2.printStackTrace();
			}
		}
		
		return null;
		
	}
	
	/**
	   * Finds the first time (24 hours, HH:mm) in the text.
	   *
	   * @param desc text to search.
	   * @return the first time found, or <code>null</code> if none.
	   */
	  private static String getHora(String desc)
	  {
		    String allMatches = null;
		  	Pattern patron = Pattern.compile(TIME24HOURS_PATTERN);
		    Matcher m = patron.matcher(desc);
		    if ( m.find() ){
		    	allMatches = m.group();
		    }

		  return allMatches;
	  }
	
	public static DespesaSMS processarRegistroBancoSantander(String registro, int id){
		
		try {
			// The first HH:mm time marks where the merchant starts, and the next period that is not
			// followed by a digit marks where it ends. A message without a time makes replace throw
			// on null, so null is returned.
			String horas = getHora(registro);
			
			// replace swaps every occurrence of the time text, so a repeated time adds another
			// '['; getDescricao still starts after the first one.
			String result = registro.replace(horas, "[");
			
			Matcher fim = Pattern.compile("\\.(?!\\d)").matcher(result);
			// If no such period follows the '[', no ']' is added and the description runs to the
			// end of the message. The lookahead keeps a thousands point, as in '1.234,56', from
			// closing it.
			if (fim.find(result.indexOf("["))) {
				result = result.substring(0, fim.start()) + "]" + result.substring(fim.end());
			}
			
			// Here '$' becomes 'RS', so 'R$ 10,00' turns into 'RRS 10,00'; its last letters still
			// match the first getValor pattern and yield 'RS 10,00'.
			result = result.replace("$", "RS");

			String data = getDate(result);
			String valor = getValor(result);
			String descricao = getDescricao(result);
			
			DespesaSMS t = new DespesaSMS();
			t.setAtivo(0);
			t.setDescricaoSMS(registro);
			t.setIdSms(id);
			valor = valor.replace("RS", "");
			valor = valor.replace(",", ".");
			valor = valor.trim();
			
			t.setValor(new BigDecimal(valor));
			
			if (data.length() == 8) {
				t.setData(DateUtils.getCalendarInstance(new Integer(data.substring(
						0, 2)), new Integer(data.substring(3, 5)) - 1, new Integer(
						"20" + data.substring(6))).getTime());
			} else if (data.length() == 10) {
				t.setData(DateUtils.getCalendarInstance(new Integer(data.substring(
						0, 2)), new Integer(data.substring(3, 5)) - 1, new Integer(
						data.substring(6))).getTime());
			} else {
				t.setData(DateUtils.getCalendarInstance(
						new Integer(data.substring(0, 2)),
						new Integer(data.substring(3, 5)) - 1,
						Calendar.getInstance().get(Calendar.YEAR)).getTime());
			}
			
			t.setDescricao(descricao);
			return t;
		} catch (Exception e) {
			try {
				e.printStackTrace();
				return null;
			}catch (Exception e2) {
				e2.printStackTrace();
			}
		}
		
		return null;

	}
	
	public static DespesaSMS processarRegistroBancoBradesco(String registro, int id){
		
		try {
			// No "$" is replaced here. A "de" before an amount and every "VALOR" become "RS", so an
			// amount after either matches "RS n,nn". No "]" is inserted, so the description runs from the first
			// "[" to the end.
			String result = registro.replace("estab.", "[");
			// 'compra de 45,90' becomes 'compra RS 45,90'. The lookahead leaves the digit in
			// place, and the word boundary stops a match inside words such as 'rede'.
			result = result.replaceAll("\\bde (?=[0-9])", "RS ");
			result = result.replace("VALOR", "RS");
			// These also mark a start, so the description begins after whichever of 'estab.',
			// 'NA(O) ' or 'NO(A) ' comes first.
			result = result.replace("NA(O) ", "[");
			result = result.replace("NO(A) ", "[");

			String data = getDate(result);
			String valor = getValor(result);
			String descricao = getDescricao(result);
			
			DespesaSMS t = new DespesaSMS();
			t.setAtivo(0);
			t.setDescricaoSMS(registro);
			t.setIdSms(id);
			valor = valor.replace("RS", "");
			valor = valor.replace(",", ".");
			valor = valor.trim();
			
			t.setValor(new BigDecimal(valor));
			
			

			if (data.length() == 8) {
				
				t.setData(DateUtils.getCalendarInstance(new Integer(data.substring(
						0, 2)), new Integer(data.substring(3, 5)) - 1, new Integer(
						"20" + data.substring(6))).getTime());
			} else if (data.length() == 10) {
				t.setData(DateUtils.getCalendarInstance(new Integer(data.substring(
						0, 2)), new Integer(data.substring(3, 5)) - 1, new Integer(
						data.substring(6))).getTime());
			} else {
				t.setData(DateUtils.getCalendarInstance(
						new Integer(data.substring(0, 2)),
						new Integer(data.substring(3, 5)) - 1,
						Calendar.getInstance().get(Calendar.YEAR)).getTime());
			}
			
			t.setDescricao(descricao);
			
			return t;
		} catch (Exception e) {
			try {
				e.printStackTrace();
				return null;
			}catch (Exception e2) {
				e2.printStackTrace();
			}
		}
		
		return null;
		
	}
	
	
	/**
	 * Tries dd/MM/yyyy, then dd/MM/yy, then dd/MM, and returns the first match or null. The
	 * four-digit year goes first, or "05/03/2021" would be cut to "05/03/20". The last two forms
	 * need a two-digit day and month and accept "-", "/" or "." as separator.
	 * A one-digit day or month in dd/MM/yyyy is padded to two digits.
	 */
	private static String getDate(String desc){
		 String allMatches = null;
		 String pattern  = "(0?[1-9]|[12][0-9]|3[01])/(0?[1-9]|1[012])/((19|20)\\d\\d)"; // dd/MM/yyyy
	     Pattern patron = Pattern.compile(pattern);
	     Matcher m = patron.matcher(desc);
	     if ( m.find() ){
	         // Padding keeps the result at exactly 10 characters, which the callers need because
	         // they read day, month and year by fixed positions.
	         allMatches = String.format(Locale.US, "%02d/%02d/%s", Integer.valueOf(m.group(1)),
	        		 Integer.valueOf(m.group(2)), m.group(3));
	      }
	     
	     if(allMatches == null){
	    	 pattern  = "(0[1-9]|[12][0-9]|3[01])[-/.](0[1-9]|1[012])[-/.](\\d\\d)"; // dd/MM/yy
		     patron = Pattern.compile(pattern);
		     m = patron.matcher(desc);
		     if ( m.find() ){
		         allMatches = m.group();
		      }
	     }
	     
	     if(allMatches == null){
	    	 // The callers skip positions 2 and 5, so any of the three separators works in these
	    	 // last two forms.
	    	 pattern  = "(0[1-9]|[12][0-9]|3[01])[-/.](0[1-9]|1[012])"; // dd/MM
		     patron = Pattern.compile(pattern);
		     m = patron.matcher(desc);
		     if ( m.find() ){
		         allMatches = m.group();
		      }
	     }
	     
	     return allMatches;
	}
	
	
	
	/**
	 * Tries "RS n,nn", then "S n,nn", then a bare "n,nn", and returns the first match or null. A
	 * comma followed by digits is required, so "RS 12" alone is not found.
	 * Dots between groups of three digits are accepted and removed from the match.
	 */
	private static String getValor(String desc){
		 String allMatches = null;
		 String pattern  = "(RS [0-9]+(\\.[0-9]{3})*(,[0-9]+))"; // RS 01,00
	     Pattern patron = Pattern.compile(pattern);
	     Matcher m = patron.matcher(desc);
	     if ( m.find() ){
	         allMatches = m.group();
	      }
	     
	     if(allMatches == null){
	    	 pattern  = "(S [0-9]+(\\.[0-9]{3})*(,[0-9]+))"; // S 01,00
		     patron = Pattern.compile(pattern);
		     m = patron.matcher(desc);
		     if ( m.find() ){
		         allMatches = m.group();
		      }
	     }
	     
	     if(allMatches == null){
	    	 // The bare form also serves a caller that passes untouched text: 'R$ 12,50' matches
	    	 // neither currency form and returns '12,50'.
	    	 pattern  = "([0-9]+(\\.[0-9]{3})*(,[0-9]+))"; // 01,00
		     patron = Pattern.compile(pattern);
		     m = patron.matcher(desc);
		     if ( m.find() ){
		         allMatches = m.group();
		      }
	     }
	     
	     // 'RS 1.234,56' becomes 'RS 1234,56', leaving the decimal comma as the only separator in
	     // the number.
	     if(allMatches != null){
	    	 allMatches = allMatches.replace(".", "");
	     }
	     
	     
	     
	     return allMatches;
	}
	
	/**
	 * Returns the trimmed text between the first '[' and the first ']', so '[ LOJA X ]resto' gives
	 * 'LOJA X'. If ']' is missing or comes before '[', substring throws and the fallback takes
	 * everything after the first '['. With neither marker, both indexOf calls give -1,
	 * substring(0, -1) throws, and the whole trimmed text comes back.
	 */
	private static String getDescricao(String desc){
		String descricao = "";

		try{
			descricao = desc.substring(desc.indexOf("[") + 1, desc.indexOf("]"));
			descricao = descricao.trim();
		}catch (Exception e) {
			descricao = desc.substring(desc.indexOf("[") + 1);
			descricao = descricao.trim();
		}
		
		return descricao;
	}
	
	/**
	 * Unlike the other parsers, this one reads the amount and date from the raw message before any
	 * rewriting. The rewrite below deletes every '.', which would break a date such as '05.03.21'.
	 */
	public static DespesaSMS processarRegistroBancoBrasil(String registro, int id){
		
		try {
			String registroNovo = registro;
			
			String valor = getValor(registroNovo);
			String data = getDate(registroNovo);
			
			// 'compra em' must be replaced before 'compra'; otherwise ' em' would be left at the
			// start of the description.
			registroNovo = registroNovo.replace("compra em", "[");
			registroNovo = registroNovo.replace("compra", "[");
			registroNovo = registroNovo.replace(", ", "]");
			registroNovo = registroNovo.replace(".", "");
			registroNovo = registroNovo.replace("$", "S");
			// This works only because the dots are already gone: for '1.234,56', getValor returned
			// '1234,56', which matches the text only once its dot is removed.
			registroNovo = registroNovo.replace(valor, "");
			// 'cartao' also closes the description, which stops at whichever ']' comes first, from
			// ', ' or from 'cartao'.
			registroNovo = registroNovo.replace("cartao", "]");

			
			String descricao = getDescricao(registroNovo);	
			
			DespesaSMS t = new DespesaSMS();
			t.setAtivo(0);
			t.setDescricaoSMS(registro);
			t.setIdSms(id);
			valor = valor.replace("RS", "");
			valor = valor.replace(",", ".");
			valor = valor.trim();
			
			t.setValor(new BigDecimal(valor));
			
			if (data.length() == 8) {
				t.setData(DateUtils.getCalendarInstance(new Integer(data.substring(
						0, 2)), new Integer(data.substring(3, 5)) - 1, new Integer(
						"20" + data.substring(6))).getTime());
			} else if (data.length() == 10) {
				t.setData(DateUtils.getCalendarInstance(new Integer(data.substring(
						0, 2)), new Integer(data.substring(3, 5)) - 1, new Integer(
						data.substring(6))).getTime());
			} else {
				t.setData(DateUtils.getCalendarInstance(
						new Integer(data.substring(0, 2)),
						new Integer(data.substring(3, 5)) - 1,
						Calendar.getInstance().get(Calendar.YEAR)).getTime());
			}
			
			t.setDescricao(descricao);
			return t;
		} catch (Exception e) {
			try {
				e.printStackTrace();
				return null;
			}catch (Exception e2) {
				e2.printStackTrace();
			}
		}
		
		return null;
	}
	
	/**
	 * Upper-cases the text with the default locale, finds the first 'FINAL', a space and four
	 * digits, and returns just the digits: 'cartao final 1234' gives '1234'. The text must contain
	 * such a match; otherwise replace is called on null and throws NullPointerException.
	 */
	public static String getConta(String sms) {
		String allMatches = null;
		String toUpperCase = sms.toUpperCase(Locale.getDefault());
		Pattern patron = Pattern.compile("(FINAL [0-9][0-9][0-9][0-9])");
		Matcher m = patron.matcher(toUpperCase);
		if (m.find()) {
			allMatches = m.group();
		}
		allMatches = allMatches.replace("FINAL", "");
		allMatches = allMatches.trim();
		return allMatches;
	}
	public int getIdTipoDespesa() {
		return idTipoDespesa;
	}
	public void setIdTipoDespesa(int idTipoDespesa) {
		this.idTipoDespesa = idTipoDespesa;
	}
	
	
	
}
