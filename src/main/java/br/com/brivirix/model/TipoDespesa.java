/*
 * Names an expense category, with an optional abbreviation and color, and keeps the built-in
 * category names in Portuguese and English. Static helpers list the names for pickers and map a
 * name to its list position. Equality and ordering both compare names ignoring case.
 */
package br.com.brivirix.model;

import java.util.ArrayList;
import java.util.List;

public class TipoDespesa extends BaseModel implements Comparable<TipoDespesa> {

	private String tipoDespesa;
	private String sigla;
	/**
	 * One shared instance created with only a name; equals matches any TipoDespesa named "Cartão
	 * de Credito" in any case.
	 */
	public final static TipoDespesa CARTAO_CREDITO = new TipoDespesa("Cartão de Credito");
	private int cor;

    public TipoDespesa(){

    }

    public TipoDespesa(String tipoDespesa){
        this.tipoDespesa = tipoDespesa;
    }

	
	public static final String ALIMENTACAO = "Alimentação";
	public static final String ALIMENTACAO_EN = "Food";
	
	public static final String TRANSPORTE = "Transporte";
	public static final String TRANSPORTE_EN = "Transport";
	
	public static final String PAGAMENTOS = "Pagamentos";
	public static final String PAGAMENTOS_EN = "Payments";
	
    public static final String ROUPA = "Roupa";
    public static final String ROUPA_EN = "Clothing";

	public static final String LAZER = "Lazer";
	public static final String LAZER_EN = "Leisure";
	
	public static final String SAUDE = "Saúde";
	public static final String SAUDE_EN = "Health";

    public static final String EDUCACAO = "Educação";
    public static final String EDUCACAO_EN = "Education";

    public static final String OUTRO = "Outro";
    public static final String OUTRO_EN = "Other";

    public static final String MORADIA = "Moradia";
    public static final String MORADIA_EN = "Dwelling";

	
    /**
     * Builds a new list on each call, holding six Portuguese names in the order getIndex numbers
     * them, 0 to 5. EDUCACAO, OUTRO and MORADIA are not listed.
     */
    public static List<String> getTipoDespesas(){
    	List<String> lista = new ArrayList<String>();
    	lista.add(ALIMENTACAO);
    	lista.add(TRANSPORTE);
    	lista.add(PAGAMENTOS);
    	lista.add(ROUPA);
    	lista.add(LAZER);
    	lista.add(SAUDE);
    	return lista;
    }
    
    public static List<String> getTipoDespesasParaFiltro(){
    	List<String> lista = new ArrayList<String>();
    	lista.add("Todos");
    	lista.add(ALIMENTACAO);
    	lista.add(TRANSPORTE);
    	lista.add(PAGAMENTOS);
    	lista.add(ROUPA);
    	lista.add(LAZER);
    	lista.add(SAUDE);
    	return lista;
    }
	
	public String getTipoDespesa() {
		return tipoDespesa;
	}
	
	public void setTipoDespesa(String tipoDespesa) {
		this.tipoDespesa = tipoDespesa;
	}
	
	/**
	 * Unknown text, including a different case or an English name, returns 0, the same as
	 * ALIMENTACAO.
	 */
	public static int getIndex(String tipoDespesaString) {
		int retorno = 0;
		if (tipoDespesaString.equals(ALIMENTACAO)) {
			retorno = 0;
		} else if (tipoDespesaString.equals(TRANSPORTE)) {
			retorno = 1;
		} else if (tipoDespesaString.equals(PAGAMENTOS)) {
			retorno = 2;
		} else if (tipoDespesaString.equals(ROUPA)) {
			retorno = 3;
		} else if (tipoDespesaString.equals(LAZER)) {
			retorno = 4;
		} else if (tipoDespesaString.equals(SAUDE)) {
			retorno = 5;
		}
		return retorno;
	}

	public String getSigla() {
		return sigla;
	}

	public void setSigla(String sigla) {
		this.sigla = sigla;
	}

	public int getCor() {
		return cor;
	}

	public void setCor(int cor) {
		this.cor = cor;
	}

    /**
     * Compares names after toUpperCase. Any exception, such as a null or non-TipoDespesa argument
     * or a null name, is caught and gives false.
     */
    @Override
    public boolean equals(Object object) {
        boolean sameSame = false;

        try{
            TipoDespesa param = (TipoDespesa) object;
            sameSame = param.getTipoDespesa().toUpperCase().equals(this.getTipoDespesa().toUpperCase());
        }catch (Exception e){

        }

        return sameSame;
    }

	/**
	 * Uses the same uppercased names as equals, so names that equals treats as equal compare as 0.
	 */
	@Override
	public int compareTo(TipoDespesa tipoDespesa) {
		return getTipoDespesa().toUpperCase().compareTo(tipoDespesa.getTipoDespesa().toUpperCase());
	}
}
