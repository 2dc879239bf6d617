/*
 * Holds the values of one statistic: two amounts, a percentage, an int status and two texts, all
 * set and read through plain accessors with no computation here.
 */
package br.com.brivirix.model;

import br.com.galdator.controller.R;

import java.math.BigDecimal;

public class Estatistica {

	/**
	 * Four int constants copied from R.drawable, pairing up and down with verde and vermelho;
	 * imageStatus is an int of the same type, so it can be compared against them.
	 */
	public static final int UP_VERDE = R.drawable.up_verde;;
	public static final int UP_VERMELHO = R.drawable.up_vermelho;
	public static final int DOWN_VERDE = R.drawable.down_verde;
	public static final int DOWN_VERMELHO = R.drawable.down_vermelho;

	/**
	 * valor and valorAuxiliar sit side by side; nothing in this class derives porcentagem from
	 * them.
	 */
	private BigDecimal valor;
	private BigDecimal valorAuxiliar;
	private BigDecimal porcentagem;
	private int imageStatus;
	private String textAtual;
	private String textAuxiliar;

	public BigDecimal getValor() {
		return valor;
	}

	public void setValor(BigDecimal valor) {
		this.valor = valor;
	}

	public BigDecimal getValorAuxiliar() {
		return valorAuxiliar;
	}

	public void setValorAuxiliar(BigDecimal valorAuxiliar) {
		this.valorAuxiliar = valorAuxiliar;
	}

	public BigDecimal getPorcentagem() {
		return porcentagem;
	}

	public void setPorcentagem(BigDecimal porcentagem) {
		this.porcentagem = porcentagem;
	}

	public int getImageStatus() {
		return imageStatus;
	}

	public void setImageStatus(int imageStatus) {
		this.imageStatus = imageStatus;
	}

	public String getTextAtual() {
		return textAtual;
	}

	public void setTextAtual(String textAtual) {
		this.textAtual = textAtual;
	}

	public String getTextAuxiliar() {
		return textAuxiliar;
	}

	public void setTextAuxiliar(String textAuxiliar) {
		this.textAuxiliar = textAuxiliar;
	}

}
