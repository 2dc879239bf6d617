/*
 * Models a fixed, recurring expense that sits beside Despesa records. getInstanceDespesaFixa turns
 * a Despesa into its template. getInstanceDespesa produces the template's Despesa for a given
 * month and year, clamping the day to that month's length.
 */
package br.com.brivirix.model;

import br.com.brivirix.utils.DateUtils;

import java.math.BigDecimal;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

public class DespesaFixa extends BaseModel {

	private String descricao;
	private BigDecimal valor;
	private TipoDespesa tipoDespesa;
	private Date dataDespesaFixa;

	/**
	 *  ID do CAPITAL
	 */
	private int idCapital;
	/**
	 * Dia que normalmente a despesa tem que ser paga.
	 */
	private int dia;
	private String observacao;

	public DespesaFixa() {

	}

	public int getDia() {
		return dia;
	}

	public void setDia(int dia) {
		this.dia = dia;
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

	public Date getDataDespesaFixa() {
		return dataDespesaFixa;
	}
	



	public void setDataDespesaFixa(Date dataDespesaFixa) {
		this.dataDespesaFixa = dataDespesaFixa;
	}

	public TipoDespesa getTipoDespesa() {
		return tipoDespesa;
	}

	public void setTipoDespesa(TipoDespesa tipoDespesa) {
		this.tipoDespesa = tipoDespesa;
	}

	
	public int getIdCapital() {
		return idCapital;
	}
	
	public void setIdCapital(int idCapital) {
		this.idCapital = idCapital;
	}
	
	/**
	 * Copies the Despesa's fields and marks the result active and not synchronized. The id is
	 * taken only when idDespesaFixa is positive; otherwise it stays null, so the template counts
	 * as new.
	 */
	public static DespesaFixa getInstanceDespesaFixa(Despesa despesa){
		DespesaFixa despesaFixa = new DespesaFixa();
		despesaFixa.setAtivo(DespesaFixa.ATIVO);
		despesaFixa.setDataDespesaFixa(despesa.getDataDaDespesa());
		despesaFixa.setDescricao(despesa.getDescricao());
		despesaFixa.setIdCapital(despesa.getIdCapital());
		despesaFixa.setSincronizado(DespesaFixa.NAO_SINCRONIZADO);
		despesaFixa.setTipoDespesa(despesa.getTipoDespesa());
		despesaFixa.setValor(despesa.getValor());
		despesaFixa.setObservacao(despesa.getObservacao());
		if(despesa.getIdDespesaFixa() > 0){
			despesaFixa.setId(despesa.getIdDespesaFixa());
		} 
		return despesaFixa;
	}
	
	/**
	 * mes is a zero-based Calendar month: the GregorianCalendar(ano, mes, 1) call treats 1 as
	 * February.
	 */
	public static Despesa getInstanceDespesa(DespesaFixa despesaFixa, int mes, int ano){
		Despesa despesa = new Despesa();
		despesa.setAtivo(BaseModel.ATIVO);
		Calendar data =  Calendar.getInstance();
		// Starts from the template's full date, so its time of day is kept; a null dataDespesaFixa
		// throws NullPointerException here.
		data.setTimeInMillis(despesaFixa.getDataDespesaFixa().getTime());
		
		
		// For February, a day of 29 or more is cut to February's last day in ano; a template dated
		// the 31st yields the 28th in a common year and the 29th in a leap year.
		if(mes == 1 && data.get(Calendar.DAY_OF_MONTH) >= 29){
			data.set(Calendar.DAY_OF_MONTH, new GregorianCalendar(ano, mes, 1).getActualMaximum(Calendar.DAY_OF_MONTH));
		}
		else if(DateUtils.numeroDiasMes(mes) <= 30  && data.get(Calendar.DAY_OF_MONTH) == 31){
			data.set(Calendar.DAY_OF_MONTH, DateUtils.numeroDiasMes(mes));
		}
		// MONTH is set before YEAR; February is clamped against the given year, other months
		// through numeroDiasMes(mes), which gets no year.
		data.set(Calendar.MONTH, mes);
		data.set(Calendar.YEAR, ano);
		despesa.setDataDaDespesa(data.getTime());
		despesa.setDescricao(despesaFixa.getDescricao());
		despesa.setIdCapital(despesaFixa.getIdCapital());
		despesa.setTipoDespesa(despesaFixa.getTipoDespesa());
		despesa.setValor(despesaFixa.getValor());
		// Links the generated occurrence back to its template through the template's id.
		despesa.setIdDespesaFixa(despesaFixa.getId());
		despesa.setPago(3);
		despesa.setObservacao(despesaFixa.getObservacao());
		return despesa;
	}

	public String getObservacao() {
		return observacao;
	}
	
	public void setObservacao(String observacao) {
		this.observacao = observacao;
	}
}
