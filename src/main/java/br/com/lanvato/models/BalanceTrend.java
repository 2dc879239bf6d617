/*
 * Holds the values for one balance comparison: a current and an auxiliary text, a value and an
 * auxiliary value, a percentage and an int image id. It only stores them and computes nothing, so
 * the caller must keep value, auxiliary value and percentage consistent.
 */
package br.com.lanvato.models;

import br.com.galdator.controller.R;

import java.math.BigDecimal;

public class BalanceTrend {

	/**
	 * Drawable resource ids read from R when the class loads; imageStatus is a plain int, so its
	 * setter accepts these or any other value.
	 */
	public static final int DOWN_VERDE = R.drawable.down_verde;
	public static final int DOWN_VERMELHO = R.drawable.down_vermelho;
	public static final int UP_VERDE = R.drawable.up_verde;
	public static final int UP_VERMELHO = R.drawable.up_vermelho;
	
	private int imageStatus;
	private BigDecimal porcentagem;
	private String textAtual;
	private String textAuxiliar;
	private BigDecimal valor;
	private BigDecimal valorAuxiliar;

	public int getImageStatus() {
		return imageStatus;
	}
	public BigDecimal getPorcentagem() {
		return porcentagem;
	}
	public String getTextAtual() {
		return textAtual;
	}
	public String getTextAuxiliar() {
		return textAuxiliar;
	}
	public BigDecimal getValor() {
		return valor;
	}
	public BigDecimal getValorAuxiliar() {
		return valorAuxiliar;
	}
	public void setImageStatus(int imageStatus) {
		this.imageStatus = imageStatus;
	}
	public void setPorcentagem(BigDecimal porcentagem) {
		this.porcentagem = porcentagem;
	}
	public void setTextAtual(String textAtual) {
		this.textAtual = textAtual;
	}
	public void setTextAuxiliar(String textAuxiliar) {
		this.textAuxiliar = textAuxiliar;
	}
	public void setValor(BigDecimal valor) {
		this.valor = valor;
	}
	public void setValorAuxiliar(BigDecimal valorAuxiliar) {
		this.valorAuxiliar = valorAuxiliar;
	}
	
	
}
