/*
 * A ledger line for an account that wraps either an Expense or a Receita, tagged by an integer
 * tipo taken from the constants below, with its own date, description, value and Account.
 * compareTo sorts entries newest first by data.
 */
package br.com.lanvato.models;

import java.math.BigDecimal;
import java.util.Date;

import org.jetbrains.annotations.Nullable;

import app.model.Account;
import app.model.SyncEntity;

public class AccountEntry extends SyncEntity implements Comparable<AccountEntry> {

	/**
	 * Codes for tipo; the typed constructors set only DESPESA or RECEITA, and other codes must
	 * come through setTipo.
	 */
	public static final int DESPESA = 1;
	public static final int RECEITA = 2;
	public static final int TRANSFERENCIA_ENTRADA = 3;
	public static final int TRANSFERENCIA_SAIDA = 4;
	public static final int SALDO_INICIAL = 5;
	public static final int ALTERACAO_SALDO = 6;
	public static final int NOVA_CONTA = 7;
	public static final int FATURA = 8;
	
	private Date data;

	private String descricao;
	
	private int tipo;
	
	private Account capital;
	
	private BigDecimal valor;

	private Receita receita;

	private Expense despesa;

    public AccountEntry() {
    }

    /**
     * An expense wins when both are given, so tipo is 1; a receita alone gives 2; neither gives 0,
     * which matches no constant.
     */
    public AccountEntry(@Nullable Expense despesa, @Nullable Receita receita) {
        this.despesa = despesa;
        this.receita = receita;
        this.tipo = despesa != null ? 1 : receita != null ? 2 : 0;
    }

    /**
     * Arguments are reversed, so sorting is by data descending; a null data on either side throws
     * NullPointerException.
     */
    @Override
    public int compareTo(AccountEntry obj) {
		return obj.getData().compareTo(getData());
	}
	
	/**
	 * Only tipo and the wrapped item are set here; data, valor, descricao and capital stay null
	 * until their setters run.
	 */
	public AccountEntry(Expense despesa){
		tipo = DESPESA;
		this.despesa = despesa;
	}
	
	public AccountEntry(Receita receita){
		tipo = RECEITA;
		this.receita = receita;
	}
	
	public Account getCapital() {
		return capital;
	}

    public Date getData() {
        return data;
    }

    public String getDescricao() {
        return descricao;
    }

    public Expense getDespesa() {
        return despesa;
    }

    public Receita getReceita() {
        return receita;
    }

    public int getTipo() {
		return tipo;
	}

	public BigDecimal getValor() {
		return valor;
	}

	public void setCapital(Account capital) {
		this.capital = capital;
	}

	public void setData(Date data) {
		this.data = data;
	}
	
	public void setDescricao(String descricao) {
		this.descricao = descricao;
	}

	public void setDespesa(Expense despesa) {
		this.despesa = despesa;
	}

	public void setReceita(Receita receita) {
		this.receita = receita;
	}

    public void setTipo(int tipo) {
		this.tipo = tipo;
	}
	
	public void setValor(BigDecimal valor) {
		this.valor = valor;
	}
	
}
