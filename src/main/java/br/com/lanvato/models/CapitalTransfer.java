/*
 * Records a transfer of valor between two accounts on day dia, with an optional note, and inherits
 * its sync state from SyncEntity.
 */
package br.com.lanvato.models;

import java.math.BigDecimal;

import app.model.Account;
import app.model.SyncEntity;

public class CapitalTransfer extends SyncEntity {

	/**
	 * Each side is kept twice, as an Account object and as an int id; the setters are independent,
	 * so setting one never updates the other and the caller must keep each pair consistent.
	 */
	private Account deCapital;
	private int dia;
	private int idDeCapital;
	private int idParaCapital;
	private String observacao;
	private Account paraCapital;
	private BigDecimal valor;

	public Account getDeCapital() {
		return deCapital;
	}

	public int getDia() {
		return dia;
	}

	public int getIdDeCapital() {
		return idDeCapital;
	}

	public int getIdParaCapital() {
		return idParaCapital;
	}

	public String getObservacao() {
		return observacao;
	}

	public Account getParaCapital() {
		return paraCapital;
	}

	public BigDecimal getValor() {
		return valor;
	}

	public void setDeCapital(Account deCapital) {
		this.deCapital = deCapital;
	}

	public void setDia(int dia) {
		this.dia = dia;
	}

	public void setIdDeCapital(int idDeCapital) {
		this.idDeCapital = idDeCapital;
	}

	public void setIdParaCapital(int idParaCapital) {
		this.idParaCapital = idParaCapital;
	}

	public void setObservacao(String observacao) {
		this.observacao = observacao;
	}

	public void setParaCapital(Account paraCapital) {
		this.paraCapital = paraCapital;
	}

	public void setValor(BigDecimal valor) {
		this.valor = valor;
	}
}
