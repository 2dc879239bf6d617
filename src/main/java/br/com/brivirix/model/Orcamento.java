/*
 * Describes a spending target for one expense type: the target total, the amount spent so far, an
 * alert percentage, a period code and a start date. getStringPorIndex turns the period code into
 * its label. The two toString methods combine these fields into a multi-line summary that includes
 * the percentage spent. Budgets sort by expense type name, ignoring case.
 */
package br.com.brivirix.model;

import android.annotation.SuppressLint;

import br.com.galdator.controller.BaseAtividade;
import br.com.brivirix.utils.StringUtils;

import java.io.Serializable;
import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Date;

public class Orcamento extends BaseModel  implements Serializable, Comparable<Orcamento>{
	
	private TipoDespesa tipoDespesa;
	/**
	 * One of the META_ codes below, which getStringPorIndex maps to its label.
	 */
	private int periodo;
	private int porcentagemAlerta;
	private BigDecimal valorTotal;
	private Date dataCadastro;
    private BigDecimal valorParcial;
    private BigDecimal valorPrevisto;
    private boolean agrupado;

    public final static int ALERTA = 0;
	public final static int SEM_ALERTA = 1;
	
	public static final String META_MENSAL_STRING = "Mensal";
	public static final int META_MENSAL = 0;
	
	public static final String META_SEMANAL_STRING = "Semanal";
	public static final int META_SEMANAL = 1;
	
	public static final String META_QUIZENTAL_STRING = "Quinzenal";
	public static final int META_QUIZENTAL = 2;
	
	public static final String META_SEMESTRAL_STRING = "Semestral";
	public static final int META_SEMESTRAL = 3;
	
	public static final String METAL_ANUAL_STRING = "Anual";
	public static final int METAL_ANUAL = 4;
	
	public TipoDespesa getTipoDespesa() {
		return tipoDespesa;
	}
	
	public void setTipoDespesa(TipoDespesa tipoDespesa) {
		this.tipoDespesa = tipoDespesa;
	}
	
	public BigDecimal getValorTotal() {
		return valorTotal;
	}

	public void setValorTotal(BigDecimal valorTotal) {
		this.valorTotal = valorTotal;
	}
	
	public int getPeriodo() {
		return periodo;
	}

	public void setPeriodo(int periodo) {
		this.periodo = periodo;
	}

	public int getPorcentagemAlerta() {
		return porcentagemAlerta;
	}

	public void setPorcentagemAlerta(int porcentagemAlerta) {
		this.porcentagemAlerta = porcentagemAlerta;
	}

	public Date getDataCadastro() {
		return dataCadastro;
	}

	public void setDataCadastro(Date dataCadastro) {
		this.dataCadastro = dataCadastro;
	}
	
	public BigDecimal getValorParcial() {
		return valorParcial;
	}
	
	public void setValorParcial(BigDecimal valorParcial) {
		this.valorParcial = valorParcial;
	}
	
	/**
	 * Returns null for any code outside 0 to 4, and the summaries then print "null" as the period.
	 */
	public static String getStringPorIndex(int index){
		String retorno =  null;
		
		if(index == META_MENSAL){
			retorno = META_MENSAL_STRING;
		}else if(index == META_QUIZENTAL){
			retorno = META_QUIZENTAL_STRING;
		}else if(index == META_SEMANAL){
			retorno = META_SEMANAL_STRING;
		}else if(index == META_SEMESTRAL){
			retorno = META_SEMESTRAL_STRING;
		}else if(index == METAL_ANUAL){
			retorno = METAL_ANUAL_STRING;
		}

		return retorno;
	}
	
	
	/**
	 * Falls back to "Economize" on any exception, such as a null field. The percentage is parcial
	 * / total * 100 in double arithmetic: parcial 50 and total 200 give 25. A zero total makes the
	 * division infinite or NaN, new BigDecimal rejects that with NumberFormatException, and the
	 * fallback text is returned.
	 */
	public String toStringPorugues() {
		String s = "Economize"; 
		try{
			double valor = (valorParcial.doubleValue()/valorTotal.doubleValue())*100;
			// new BigDecimal(double) keeps the full binary expansion of the double, so a result
			// such as 100/3 carries many digits into formatNumero.
			BigDecimal porcentagem = new BigDecimal(valor);
			SimpleDateFormat dfDay = new SimpleDateFormat("dd/MM/yyyy");
	        String formattedDateDay = dfDay.format(this.dataCadastro);
	    	s = "Tipo Despesa: " + this.tipoDespesa.getTipoDespesa() + "\n"+
	                    "Data inicial: "+formattedDateDay+"\n"+
						"Periodo: " + Orcamento.getStringPorIndex(this.periodo)+ "\n" + 
						"Meta " + BaseAtividade.getMoeda() + " "+StringUtils.formatNumero(this.valorTotal) + "\n" +
						"Parcial " + BaseAtividade.getMoeda() + " "+StringUtils.formatNumero(this.valorParcial) + "\n" +
						"Porcentagem: " + StringUtils.formatNumero(porcentagem);
		}catch (Exception e){
			
		}
		return s;
	}
	
	/**
	 * Builds the same text and labels as toStringPorugues; only the fallback on an exception
	 * differs, "Safe money".
	 */
	public String toStringIngles() {
		String s = "Safe money"; 
		try{
			double valor = (valorParcial.doubleValue()/valorTotal.doubleValue())*100;
			BigDecimal porcentagem = new BigDecimal(valor);
			SimpleDateFormat dfDay = new SimpleDateFormat("dd/MM/yyyy");
	        String formattedDateDay = dfDay.format(this.dataCadastro);
	    	s = "Tipo Despesa: " + this.tipoDespesa.getTipoDespesa() + "\n"+
                    "Data inicial: "+formattedDateDay+"\n"+
					"Periodo: " + Orcamento.getStringPorIndex(this.periodo)+ "\n" + 
					"Meta " + BaseAtividade.getMoeda() + " "+StringUtils.formatNumero(this.valorTotal) + "\n" +
					"Parcial " + BaseAtividade.getMoeda() + " "+StringUtils.formatNumero(this.valorParcial) + "\n" +
					"Porcentagem: " + StringUtils.formatNumero(porcentagem);
	    	
		}catch (Exception e){
			
		}
		
		return s;
	}


	/**
	 * Orders by expense type name after toUpperCase in the default locale. A null TipoDespesa or
	 * null name on either side throws NullPointerException.
	 */
	@SuppressLint("DefaultLocale")
	@Override
	public int compareTo(Orcamento orcamento) {
		return this.getTipoDespesa().getTipoDespesa().toUpperCase()
				.compareTo(orcamento.getTipoDespesa().getTipoDespesa().toUpperCase());
	}

	public BigDecimal getValorPrevisto() {
		return valorPrevisto;
	}

	public void setValorPrevisto(BigDecimal valorPrevisto) {
		this.valorPrevisto = valorPrevisto;
	}

	public boolean isAgrupado() {
		return agrupado;
	}

	public void setAgrupado(boolean agrupado) {
		this.agrupado = agrupado;
	}
}
