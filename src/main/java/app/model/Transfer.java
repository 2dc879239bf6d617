/*
 * Holds a transfer: amount, fee, date, installment count and current installment, an end date, a
 * day interval and an idCapital, with no logic beyond accessors.
 */
package app.model;

import java.math.BigDecimal;
import java.util.Date;

public class Transfer extends SyncEntity {

	private BigDecimal valor;
	private BigDecimal taxa;
	private Date data; // Data da transferência
	/**
	 * parcelas and parcelaAtual are stored independently; nothing here derives one from the other
	 * or bounds parcelaAtual.
	 */
	private int parcelas;
	private int parcelaAtual;
	private int idCapital;
	private int intervaloDias;
	/**
	 * Stored as given, not computed from data, parcelas or intervaloDias.
	 */
	private Date dataFim;

	public Date getDataFim() {
		return dataFim;
	}

	public int getParcelas() {
		return parcelas;
	}

	public int getParcelaAtual() {
		return parcelaAtual;
	}

	public int getIntervaloDias() {
		return intervaloDias;
	}

	public BigDecimal getTaxa() {
		return taxa;
	}

	public void setDataFim(Date dataFim) {
		this.dataFim = dataFim;
	}

	public Date getData() {
		return data;
	}

	public int getIdCapital() {
		return idCapital;
	}

	public BigDecimal getValor() {
		return valor;
	}

	public void setParcelas(int parcelas) {
		this.parcelas = parcelas;
	}

	public void setParcelaAtual(int parcelaAtual) {
		this.parcelaAtual = parcelaAtual;
	}

	public void setTaxa(BigDecimal taxa) {
		this.taxa = taxa;
	}

	public void setData(Date data) {
		this.data = data;
	}

	public void setIdCapital(int idCapital) {
		this.idCapital = idCapital;
	}

	public void setValor(BigDecimal valor) {
		this.valor = valor;
	}
}
