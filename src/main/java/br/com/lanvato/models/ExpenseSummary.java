/*
 * Pairs an expense category name, kept as plain text rather than a Category object, with a
 * BigDecimal total, and only carries these two values through getters and setters.
 */
package br.com.lanvato.models;

import java.math.BigDecimal;

import app.model.SyncEntity;

public class ExpenseSummary extends SyncEntity {

    private String tipoDespesa;
    private BigDecimal valorTotal;

    public String getTipoDespesa() {
        return tipoDespesa;
    }

    public BigDecimal getValorTotal() {
        return valorTotal;
    }

    public void setTipoDespesa(String tipoDespesa) {
        this.tipoDespesa = tipoDespesa;
    }

    public void setValorTotal(BigDecimal valorTotal) {
        this.valorTotal = valorTotal;
    }

}
