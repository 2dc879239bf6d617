/*
 * Stores a named, syncable filter: a date range from dataDe to dataAte, the capital, categoria,
 * etiquetas and situacao criteria kept as strings, a sort option, a type and a personalized flag.
 */
package br.com.lanvato.models;

import java.util.Date;

import app.model.SyncEntity;

public class SavedFilter extends SyncEntity {

	/**
	 * Não personalizado
	 */
	public static final int NAO_PERSONALIZADO = 0;

	/**
	 * Personalizado
	 */
	public static final int PERSONALIZADO = 1;

	/**
	 * Tipo Despesa (Expense)
	 */
	public static final int TIPO_DESPESA = 1;

	/**
	 * Tipo Movimentação
	 */
	public static final int TIPO_MOVIMENTACAO = 0;

	/**
	 * Tipo Receita
	 */
	public static final int TIPO_RECEITA = 2;

	/**
	 * These four criteria are plain strings; their format is set by whatever code builds and reads
	 * them.
	 */
	private String capital;
	private String categoria;
	private Date dataAte;
	private Date dataDe;
	private String etiquetas;
	private String nome;
	private int ordenar;
	/**
	 * Holds NAO_PERSONALIZADO or PERSONALIZADO, though the setter takes any int.
	 */
	private int personalizado;
	private String situacao;
	/**
	 * Holds one of the TIPO_ constants; their values overlap with the personalization ones
	 * (TIPO_DESPESA and PERSONALIZADO are both 1), so the int alone does not show which set it
	 * came from.
	 */
	private int tipo;

	public String getCapital() {
		return capital;
	}

	public String getCategoria() {
		return categoria;
	}

	public Date getDataAte() {
		return dataAte;
	}

	public Date getDataDe() {
		return dataDe;
	}

	public String getEtiquetas() {
		return etiquetas;
	}

	public String getNome() {
		return nome;
	}

	public int getOrdenar() {
		return ordenar;
	}

	public int getPersonalizado() {
		return personalizado;
	}

	public String getSituacao() {
		return situacao;
	}

	public int getTipo() {
		return tipo;
	}

	public void setCapital(String capital) {
		this.capital = capital;
	}

	public void setCategoria(String categoria) {
		this.categoria = categoria;
	}

	public void setDataAte(Date dataAte) {
		this.dataAte = dataAte;
	}

	public void setDataDe(Date dataDe) {
		this.dataDe = dataDe;
	}

	public void setEtiquetas(String etiquetas) {
		this.etiquetas = etiquetas;
	}

	public void setNome(String nome) {
		this.nome = nome;
	}

	public void setOrdenar(int ordenar) {
		this.ordenar = ordenar;
	}

	public void setPersonalizado(int personalizado) {
		this.personalizado = personalizado;
	}

	public void setSituacao(String situacao) {
		this.situacao = situacao;
	}

	public void setTipo(int tipo) {
		this.tipo = tipo;
	}
}
