package br.com.brivirix.model;

import java.math.BigDecimal;

/**
 * Cartão de Crédito
 */
public class CartaoCredito extends BaseModel {

	/** Quando o dia do vencimento do cartão é o mesmo dia de fechamento do cartão */
	public static final int FECHAMENTO_PADRAO = 1;
	
	/**
	 * Codes for the bandeira field. Renumbering them changes how values that are already stored
	 * are read. OTHER_CREDIT covers any brand not listed.
	 */
	public static final int VISA = 0;
	public static final int MASTERCARD = 1;
	public static final int HIPERCARD = 2;
	public static final int AMERICAN_EXPRESS = 3;
	public static final int SOROCRED = 4;
	public static final int BNDES = 5;
	public static final int DINERS = 6;
	public static final int OTHER_CREDIT = 7;


	/** Dia de vencimento do cartão. */
	private int diaVencimento;
	
	/** Dia em que a fatura inicia esse perído. */
	private int diaPagamento;
	
	
	/** Bandeira de Cartão correspondente (Visa, Mastercard, Amex, etc.).  */
	private int bandeira;
	
	/** Limite disponível para compras com o cartão */
	private BigDecimal limite;
	
	/** Nome do cartão (apelido para o usuario entender, tipo: Cartão Pão de Açucar, Cartão Amazon, Mastercard etc..) */
	private String nome; 

	/**
	 *  ID do CAPITAL
	 */
	private int idCapital;
	
	/**
	 * An int, so at most ten digits, with no leading zeros.
	 */
	private int numero;
	
	public int getDiaVencimento() {
		return diaVencimento;
	}

	public void setDiaVencimento(int diaVencimneto) {
		this.diaVencimento = diaVencimneto;
	}

	public int getDiaPagamento() {
		return diaPagamento;
	}

	public void setDiaPagamento(int diaPagamento) {
		this.diaPagamento = diaPagamento;
	}


	public int getBandeira() {
		return bandeira;
	}

	public void setBandeira(int bandeira) {
		this.bandeira = bandeira;
	}

	/**
	 * Null until set, since no default is given.
	 */
	public BigDecimal getLimite() {
		return limite;
	}

	public void setLimite(BigDecimal limite) {
		this.limite = limite;
	}

	public String getNome() {
		return nome;
	}

	public void setNome(String nome) {
		this.nome = nome;
	}
	
	
	public int getIdCapital() {
		return idCapital;
	}
	
	public void setIdCapital(int idCapital) {
		this.idCapital = idCapital;
	}
	
	
	public int getNumero() {
		return numero;
	}
	
	public void setNumero(int numero) {
		this.numero = numero;
	}
}
