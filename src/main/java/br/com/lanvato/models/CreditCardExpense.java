/*
 * Describes an expense charged to a credit card on day dia, extending SyncEntity; card, category
 * and subcategory are each held both as an object and as an int id, with a separate card name
 * string, and no setter keeps these copies in step.
 */
package br.com.lanvato.models;

import java.math.BigDecimal;

import app.model.Category;
import app.model.SyncEntity;
import app.model.Wallet;

public class CreditCardExpense extends SyncEntity {

	private Wallet cartaoCredito;
	private String descricao;
	private int dia;
	private int idCartaoCredito;
	private int idSubTipoDespesa;
	private int idTipoDespesa;
	private String nomeCartao;
	/**
	 * Deprecated, but still read and written through its own getter and setter; the type is also
	 * held as a Category in tipoDespesa.
	 */
	@Deprecated
	private String nomeTipoDespesa;
	private String observacao;
	private Category subtipoDespesa;
	private Category tipoDespesa;
	private BigDecimal valor;

	public Wallet getCartaoCredito() {
		return cartaoCredito;
	}

	public String getDescricao() {
		return descricao;
	}

	public int getDia() {
		return dia;
	}

	public int getIdCartaoCredito() {
		return idCartaoCredito;
	}

	public int getIdSubTipoDespesa() {
		return idSubTipoDespesa;
	}

	public int getIdTipoDespesa() {
		return idTipoDespesa;
	}

	public String getNomeCartao() {
		return nomeCartao;
	}

	public String getNomeTipoDespesa() {
		return nomeTipoDespesa;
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

	/**
	 * The hash is the inherited id alone, so objects with the same id share a hash, and changing
	 * the id after the object is put in a HashSet or used as a HashMap key leaves it in the wrong
	 * bucket.
	 */
	@Override
	public int hashCode() {
		return getId();
	}

	public void setCartaoCredito(Wallet cartaoCredito) {
		this.cartaoCredito = cartaoCredito;
	}

	public void setDescricao(String descricao) {
		this.descricao = descricao;
	}

	public void setDia(int dia) {
		this.dia = dia;
	}

	public void setIdCartaoCredito(int idCartaoCredito) {
		this.idCartaoCredito = idCartaoCredito;
	}

	public void setIdSubTipoDespesa(int idSubTipoDespesa) {
		this.idSubTipoDespesa = idSubTipoDespesa;
	}

	public void setIdTipoDespesa(int idTipoDespesa) {
		this.idTipoDespesa = idTipoDespesa;
	}

	public void setNomeCartao(String nomeCartao) {
		this.nomeCartao = nomeCartao;
	}

	public void setNomeTipoDespesa(String nomeTipoDespesa) {
		this.nomeTipoDespesa = nomeTipoDespesa;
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
