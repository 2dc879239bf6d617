/*
 * Bundles four String totals and five ObjetoItem lists behind plain getters and setters, with no
 * logic of its own. Every field stays null until its setter runs. The list getters return the
 * stored list itself, so changes made through one reach this object. Implementing Serializable
 * lets an instance pass through Java serialization, but only if the ObjetoItem elements in its
 * lists serialize as well.
 */
package br.com.lanvato.wear.models;

import java.io.Serializable;
import java.util.List;

public class ModeloJson implements Serializable {

    /**
     * The totals are held as Strings rather than numbers, so they are shown as received and
     * nothing here parses or sums them.
     */
    private String saldoContas;
    private String receitasDoMes;
    private String despesasDoMes;
    private String faturasCartaoDeCredito;
    /**
     * Each list has the List<ObjetoItem> type that the list adapters take in their constructors.
     */
    private List<ObjetoItem> contas;
    private List<ObjetoItem> receitasPorCategoria;
    private List<ObjetoItem> despesasPorCategoria;
    private List<ObjetoItem> cartoes;
    private List<ObjetoItem> categoriasDeDespesas;

    public String getSaldoContas() {
        return saldoContas;
    }

    public void setSaldoContas(String saldoContas) {
        this.saldoContas = saldoContas;
    }

    public String getReceitasDoMes() {
        return receitasDoMes;
    }

    public void setReceitasDoMes(String receitasDoMes) {
        this.receitasDoMes = receitasDoMes;
    }

    public String getDespesasDoMes() {
        return despesasDoMes;
    }

    public void setDespesasDoMes(String despesasDoMes) {
        this.despesasDoMes = despesasDoMes;
    }

    public String getFaturasCartaoDeCredito() {
        return faturasCartaoDeCredito;
    }

    public void setFaturasCartaoDeCredito(String faturasCartaoDeCredito) {
        this.faturasCartaoDeCredito = faturasCartaoDeCredito;
    }

    public List<ObjetoItem> getContas() {
        return contas;
    }

    public void setContas(List<ObjetoItem> contas) {
        this.contas = contas;
    }

    public List<ObjetoItem> getReceitasPorCategoria() {
        return receitasPorCategoria;
    }

    public void setReceitasPorCategoria(List<ObjetoItem> receitasPorCategoria) {
        this.receitasPorCategoria = receitasPorCategoria;
    }

    public List<ObjetoItem> getDespesasPorCategoria() {
        return despesasPorCategoria;
    }

    public void setDespesasPorCategoria(List<ObjetoItem> despesasPorCategoria) {
        this.despesasPorCategoria = despesasPorCategoria;
    }

    public List<ObjetoItem> getCartoes() {
        return cartoes;
    }

    public void setCartoes(List<ObjetoItem> cartoes) {
        this.cartoes = cartoes;
    }

    public List<ObjetoItem> getCategoriasDeDespesas() {
        return categoriasDeDespesas;
    }

    public void setCategoriasDeDespesas(List<ObjetoItem> categoriasDeDespesas) {
        this.categoriasDeDespesas = categoriasDeDespesas;
    }
}
