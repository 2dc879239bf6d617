/*
 * Pairs an expense type, kept as plain text rather than a TipoDespesa, with a total amount, and
 * adds only accessors to BaseModel.
 */
package br.com.brivirix.model;

import java.math.BigDecimal;

public class OrcamentoPadrao extends BaseModel {

	private String tipoDespesa;
	private BigDecimal valorTotal;
	
	public String getTipoDespesa() {
		return tipoDespesa;
	}

	public void setTipoDespesa(String tipoDespesa) {
		this.tipoDespesa = tipoDespesa;
	}
	
	public BigDecimal getValorTotal() {
		return valorTotal;
	}

	public void setValorTotal(BigDecimal valorTotal) {
		this.valorTotal = valorTotal;
	}

}
