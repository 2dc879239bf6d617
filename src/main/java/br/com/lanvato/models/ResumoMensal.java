/*
 * Carries one month's figures, a month number plus expense, income and accumulated amounts, as
 * plain mutable fields with no computation. The amounts stay null until they are set.
 */
package br.com.lanvato.models;

import java.math.BigDecimal;

public  class ResumoMensal {

    /**
     * No range is checked, so mes holds whatever the caller passes.
     */
    private int mes;
    private BigDecimal valorAcumulado;
    private BigDecimal valorDespesa;
    private BigDecimal valorReceita;

    public int getMes() {
        return mes;
    }

    public BigDecimal getValorAcumulado() {
        return valorAcumulado;
    }

    public BigDecimal getValorDespesa() {
        return valorDespesa;
    }

    public BigDecimal getValorReceita() {
        return valorReceita;
    }

    public void setMes(int mes) {
        this.mes = mes;
    }

    public void setValorAcumulado(BigDecimal valorAcumulado) {
        this.valorAcumulado = valorAcumulado;
    }

    public void setValorDespesa(BigDecimal valorDespesa) {
        this.valorDespesa = valorDespesa;
    }

    public void setValorReceita(BigDecimal valorReceita) {
        this.valorReceita = valorReceita;
    }
}
