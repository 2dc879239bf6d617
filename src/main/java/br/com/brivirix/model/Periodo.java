/*
 * Lists the fixed report period labels and converts a label back to its position in that list; the
 * instance field holds one chosen label.
 */
package br.com.brivirix.model;

import java.util.ArrayList;
import java.util.List;

public class Periodo extends BaseModel{	

	private String periodo;
		
	public static final String HOJE = "Hoje";
	public static final String ONTEM = "Ontem";
	public static final String LAST_7_DAY = "Ultimos 7 dias";
	public static final String LAST_30_DAY = "Ultimos 30 dias";
	public static final String THIS_MONTH = "Este mes";
	public static final String LAST_3_MOTH = "Ultimos 3 meses";
	public static final String LAST_6_MOTH = "Ultimos 6 meses";

	/**
	 * Returns a new list on each call. The order here must match the numbers in getIndex, since
	 * getIndex maps the label at position i to i.
	 */
	public static List<String> getPeriodos(){
		List<String> lista = new ArrayList<String>();
		lista.add(HOJE);
		lista.add(ONTEM);
		lista.add(LAST_7_DAY);
		lista.add(LAST_30_DAY);
		lista.add(THIS_MONTH);
		lista.add(LAST_3_MOTH);
		lista.add(LAST_6_MOTH);
		return lista;
	}

	/**
	 * Any text not among the seven labels, including the same label in a different case, returns
	 * 0, the same as HOJE. A null argument throws NullPointerException.
	 */
	public static int getIndex(String tipoDespesaPeriodo) {
		int retorno = 0;
		if (tipoDespesaPeriodo.equals(HOJE)) {
			retorno = 0;
		} else if (tipoDespesaPeriodo.equals(ONTEM)) {
			retorno = 1;
		} else if (tipoDespesaPeriodo.equals(LAST_7_DAY)) {
			retorno = 2;
		} else if (tipoDespesaPeriodo.equals(LAST_30_DAY)) {
			retorno = 3;
		} else if (tipoDespesaPeriodo.equals(THIS_MONTH)) {
			retorno = 4;
		} else if (tipoDespesaPeriodo.equals(LAST_3_MOTH)) {
			retorno = 5;
		} else if (tipoDespesaPeriodo.equals(LAST_6_MOTH)) {
			retorno = 6;
		}
		return retorno;
	}
	
	public String getPeriodo() {
		return periodo;
	}

	public void setPeriodo(String periodo) {
		this.periodo = periodo;
	}

}
