/*
 * A recurring expense template that extends SyncEntity and converts to and from Expense.
 * getInstanceDespesa stamps the template into a concrete Expense for a given month and year,
 * getInstanceDespesaFixa builds a full template from an Expense, and
 * getInstanceDespesaFixaAlterarTodas builds one carrying only the descriptive fields. The link
 * between the two is Expense.idDespesaFixa, which the first method sets from the template's id and
 * the other two copy back as the template's id.
 */
package br.com.lanvato.models;

import java.math.BigDecimal;
import java.util.Calendar;
import java.util.Date;
import java.util.UUID;

import app.model.Category;
import app.model.SyncEntity;
import app.util2.DateUtils;

public class FixedExpense extends SyncEntity {

	public static String key = "despesaFixa";

	/**
	 * Only the day of month is taken from dataDespesaFixa, which must not be null; for a template
	 * dated the 15th, day 15 is passed to DateUtils.createCalendarForDay together with the given
	 * mes and ano.
	 */
	public static Expense getInstanceDespesa(FixedExpense df, int mes, int ano) {
		Expense despesa;
        despesa = new Expense();
        despesa.setAtivo(0);
        // usa o dia da despesa fixa no mês e ano informados
        Calendar c = Calendar.getInstance();
        c.setTime(df.getDataDespesaFixa());
        int day = c.get(Calendar.DAY_OF_MONTH);
        Calendar calendar = DateUtils.createCalendarForDay(day, mes, ano);
        despesa.setDataDaDespesa(calendar.getTime());
        despesa.setDescricao(df.getDescricao());
        despesa.setIdCapital(df.getIdCapital());
        despesa.setTipoDespesa(df.getTipoDespesa());

        despesa.setValor(df.getValor());
        despesa.setIdDespesaFixa(df.getId());
        despesa.setPago(3);
        despesa.setObservacao(df.getObservacao());

        // The subtype is copied only when present, so a null on the template leaves the Expense's
        // own value in place.
        if (df.getSubtipoDespesa() != null)
        	despesa.setSubtipoDespesa(df.getSubtipoDespesa());

		return despesa;
	}
	
	public static FixedExpense getInstanceDespesaFixa(Expense d) {
		FixedExpense df = new FixedExpense();
		df.setAtivo(0);
		df.setDataDespesaFixa(d.getDataDaDespesa());
		df.setDescricao(d.getDescricao());
        df.setIdCapital(d.getIdCapital());
        df.setSincronizado(0);
        df.setTipoDespesa(d.getTipoDespesa());
        df.setValor(d.getValor());
        df.setObservacao(d.getObservacao());
        // Each call makes a new random unique id, so two calls for the same expense give different
        // unique ids.
        df.setUniqueId(UUID.randomUUID().toString());

        if (d.getSubtipoDespesa() != null)
        	df.setSubtipoDespesa(d.getSubtipoDespesa());
        
        // Only a positive idDespesaFixa is copied as the id; zero or a negative value leaves the
        // id as the new object has it.
        if (d.getIdDespesaFixa() > 0)
        	df.setId(d.getIdDespesaFixa());
        
		return df;
	}
	
	/**
	 * Unlike getInstanceDespesaFixa, sets no date, account id or value, so those stay null or
	 * zero; only description, type, subtype, note, the sync flag and a fresh unique id are set.
	 */
	public static FixedExpense getInstanceDespesaFixaAlterarTodas(Expense d) {
		FixedExpense df = new FixedExpense();
		df.setAtivo(0);
		df.setDescricao(d.getDescricao());
        df.setSincronizado(0);
        df.setTipoDespesa(d.getTipoDespesa());
        df.setObservacao(d.getObservacao());
        df.setUniqueId(UUID.randomUUID().toString());
        
        if (d.getSubtipoDespesa() != null)
        	df.setSubtipoDespesa(d.getSubtipoDespesa());
        
        if (d.getIdDespesaFixa() > 0)
        	df.setId(d.getIdDespesaFixa());
        
		return df;
	}
	private Date dataDespesaFixa;
	private String descricao;
	private int dia;
	private int idCapital;
	private String nomeConta;
	private String observacao;
	private Category subtipoDespesa;
	private Category tipoDespesa;
	private BigDecimal valor;

	public Date getDataDespesaFixa() {
		return dataDespesaFixa;
	}

	public String getDescricao() {
		return descricao;
	}

	public int getDia() {
		return dia;
	}

	public int getIdCapital() {
		return idCapital;
	}

	public String getNomeConta() {
		return nomeConta;
	}

	public String getObservacao() {
		return observacao;
	}

	public Category getSubtipoDespesa() {
		return subtipoDespesa;
	}

	public Category getTipoDespesa() {
		return tipoDespesa;
	}

	public BigDecimal getValor() {
		return valor;
	}

	public void setDataDespesaFixa(Date dataDespesaFixa) {
		this.dataDespesaFixa = dataDespesaFixa;
	}

	public void setDescricao(String descricao) {
		this.descricao = descricao;
	}

	public void setDia(int dia) {
		this.dia = dia;
	}

	public void setIdCapital(int idCapital) {
		this.idCapital = idCapital;
	}

	public void setNomeConta(String nomeConta) {
		this.nomeConta = nomeConta;
	}

	public void setObservacao(String observacao) {
		this.observacao = observacao;
	}

	public void setSubtipoDespesa(Category subtipoDespesa) {
		this.subtipoDespesa = subtipoDespesa;
	}

	public void setTipoDespesa(Category tipoDespesa) {
		this.tipoDespesa = tipoDespesa;
	}

	public void setValor(BigDecimal valor) {
		this.valor = valor;
	}
}
