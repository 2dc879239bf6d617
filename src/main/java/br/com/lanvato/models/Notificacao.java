/*
 * Holds one notification's data as plain mutable fields: year and month, card id, icon, count, two
 * decimal amounts, an id and a description, next to a set of integer code constants. No logic runs
 * here, and each getter returns exactly what its setter stored.
 */
package br.com.lanvato.models;

import java.math.BigDecimal;

public  class Notificacao {

    /**
     * The codes are distinct values from 1 to 11, with no constant for 5. Nothing in this class
     * reads them.
     */
    public static final int DESPESA = 1;

    public static final int FATURAS_ATRASADAS = 9;

    public static final int RECEITA = 2;

    public static final int SYNC = 3;

    public static final int SMS = 4;

    public static final int CARTAO = 6;

    public static final int LEMBRETE_DESPESAS = 7;

    public static final int LEMBRETE_RECEITAS = 8;

    public static final int CONFIRMAR_PAGAMENTO = 10;

    public static final int CONFIRMAR_TRANSFERENCIA = 11;

    private int ano;

    private int cartaoId;

    private int icon;

    private int mes;

    private int quantidade;

    private int id;

    /**
     * valor and valorAux stay null until they are set, and BigDecimal keeps the amounts exact.
     */
    private BigDecimal valor;

    private BigDecimal valorAux;

    private String descricao;

    public int getAno() {
        return ano;
    }

    public int getCartaoId() {
        return cartaoId;
    }

    public String getDescricao() {
        return descricao;
    }

    public int getIcon() {
        return icon;
    }

    public int getId() {
        return id;
    }

    public int getMes() {
        return mes;
    }

    public int getQuantidade() {
        return quantidade;
    }

    public BigDecimal getValor() {
        return valor;
    }

    public BigDecimal getValorAux() {
        return valorAux;
    }

    public void setAno(int ano) {
        this.ano = ano;
    }

    public void setCartaoId(int cartaoId) {
        this.cartaoId = cartaoId;
    }

    public void setDescricao(String descricao) {
        this.descricao = descricao;
    }

    public void setIcon(int icon) {
        this.icon = icon;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setMes(int mes) {
        this.mes = mes;
    }

    public void setQuantidade(int quantidade) {
        this.quantidade = quantidade;
    }

    public void setValor(BigDecimal valor) {
        this.valor = valor;
    }

    public void setValorAux(BigDecimal valorAux) {
        this.valorAux = valorAux;
    }
}
