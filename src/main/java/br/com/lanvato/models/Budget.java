/*
 * Holds one budget entry (a category with its planned, total and partial amounts, an alert
 * percentage, a period code and a month and year) and orders budget lists by a mode chosen for the
 * whole process. compareTo reads the static ORDENAR_POR on every call, so one assignment to it
 * changes how every Budget sort orders. It must therefore be set before a sort starts, not during
 * one. getStringPorIndex turns the period codes kept in periodo into display labels, and the
 * remaining members store and return fields without checks.
 */
package br.com.lanvato.models;

import java.math.BigDecimal;
import java.util.Date;

import app.model.Category;
import app.model.SyncEntity;

public class Budget extends SyncEntity implements Comparable<Budget> {

    /**
     * Codes 0 to 7 select a compareTo branch through ORDENAR_POR; each MAIOR/MENOR pair runs the
     * same comparison with its operands swapped, so MAIOR gives descending and MENOR ascending
     * order.
     */
    public static final int ORDER_BY_INCLUSAO = 0;
    public static final int ORDER_BY_DESCRICAO = 1;
    public static final int ORDER_BY_MAIOR_VALOR_GASTO = 2;
    public static final int ORDER_BY_MENOR_VALOR_GASTO = 3;
    public static final int ORDER_BY_MAIOR_VALOR_RESTANTE = 4;
    public static final int ORDER_BY_MENOR_VALOR_RESTANTE = 5;
    public static final int ORDER_BY_MAIOR_VALOR_META = 6;
    public static final int ORDER_BY_MENOR_VALOR_META = 7;
    /**
     * Shared by all instances and not final: compareTo reads it on each call, so changing it while
     * a sort runs can leave that sort inconsistent, and any value outside the ORDER_BY codes makes
     * every pair compare equal.
     */
    public static int ORDENAR_POR = 0;
    public static final int PORCENTAGEM_PADRAO = 80;
    /**
     * Period codes 0 to 4 (with META_SEMESTRAL and METAL_ANUAL below) that getStringPorIndex maps
     * to the matching label strings.
     */
    public static final int META_MENSAL = 0;
    public static final int META_SEMANAL = 1;
    public static final int META_QUIZENTAL = 2;
    public static final int SEM_ALERTA = 0;
    public static final String META_MENSAL_STRING = "Mensal";
    public static final String META_SEMANAL_STRING = "Semanal";
    public static final String META_QUIZENTAL_STRING = "Quinzenal";

    public final static int META_SEMESTRAL = 3;

    public final static int METAL_ANUAL = 4;


    public static final String META_SEMESTRAL_STRING = "Semestral";

    public static final String METAL_ANUAL_STRING = "Anual";
    private Category tipoDespesa;
    private BigDecimal valorPrevisto;
    /**
     * compareTo uses valorTotal for the META orders and valorParcial for the GASTO orders;
     * valorTotal minus valorParcial is the amount the RESTANTE orders compare.
     */
    private BigDecimal valorTotal;
    private BigDecimal valorParcial;
    private int porcentagemAlerta;
    private int periodo;
    private boolean agrupado;
    private Category subtipoDespesa;
    private boolean orcamentoTotal;

    private boolean isExpanded;
    private boolean isRemaining;

    private Date dataCadastro;
    private int mes;
    private int ano;

    /**
     * Any exception, such as a null category, name or amount, is swallowed and the pair compares
     * as equal, so the sort goes on instead of aborting.
     */
    @Override
    public int compareTo(Budget compareTo) {
        try {
            switch (ORDENAR_POR) {
                case ORDER_BY_INCLUSAO:
                    // Higher id first: ids are compared as doubles with the argument first, so id
                    // 12 sorts before id 7.
                    return Double.compare(compareTo.getId(), this.getId());
                case ORDER_BY_DESCRICAO:
                    // Alphabetical by category name with String.compareTo, which is case-sensitive
                    // and ordered by character code.
                    return this.getTipoDespesa().getNome().compareTo(compareTo.getTipoDespesa().getNome());
                case ORDER_BY_MENOR_VALOR_GASTO:
                    return this.getValorParcial().compareTo(compareTo.getValorParcial());
                case ORDER_BY_MAIOR_VALOR_GASTO:
                    return compareTo.getValorParcial().compareTo(this.getValorParcial());
                case ORDER_BY_MENOR_VALOR_META:
                    return this.getValorTotal().compareTo(compareTo.getValorTotal());
                case ORDER_BY_MAIOR_VALOR_META:
                    return compareTo.getValorTotal().compareTo(this.getValorTotal());
                case ORDER_BY_MAIOR_VALOR_RESTANTE:
                    // The remaining amount is computed in double, losing BigDecimal precision;
                    // e.g. total 500 with 200 spent gives 300, total 400 with 50 spent gives 350,
                    // and the 350 budget sorts first here.
                    double primeiro = this.getValorTotal().doubleValue() - this.getValorParcial().doubleValue();
                    double segundo =
                            compareTo.getValorTotal().doubleValue() - compareTo.getValorParcial().doubleValue();
                    return Double.compare(segundo, primeiro);
                case ORDER_BY_MENOR_VALOR_RESTANTE:
                    double primeiro1 = this.getValorTotal().doubleValue() - this.getValorParcial().doubleValue();
                    double segundo1 = compareTo.getValorTotal().doubleValue() - compareTo.getValorParcial().doubleValue();
                    return Double.compare(primeiro1, segundo1);
            }
        } catch (Exception ignored) {
        }
        // Reached for an unknown ORDENAR_POR value or after a swallowed exception.
        return 0;
    }

    /**
     * Maps a period code to its label, e.g. META_SEMESTRAL (3) gives "Semestral"; codes outside 0
     * to 4 return null, which callers must handle.
     */
    public static String getStringPorIndex(int meta) {

        if (meta == META_MENSAL) {
            return META_MENSAL_STRING;
        } else if (meta == META_QUIZENTAL) {
            return META_QUIZENTAL_STRING;
        } else if (meta == META_SEMANAL) {
            return META_SEMANAL_STRING;
        } else if (meta == META_SEMESTRAL) {

            return META_SEMESTRAL_STRING;
        } else if (meta == METAL_ANUAL) {

            return METAL_ANUAL_STRING;
        }

        return null;
    }


    public int getAno() {
        return ano;
    }

    public Date getDataCadastro() {
        return dataCadastro;
    }

    public int getMes() {
        return mes;
    }

    public int getPeriodo() {
        return periodo;
    }

    public int getPorcentagemAlerta() {
        return porcentagemAlerta;
    }

    public Category getSubtipoDespesa() {
        return subtipoDespesa;
    }

    public Category getTipoDespesa() {
        return tipoDespesa;
    }

    public BigDecimal getValorParcial() {
        return valorParcial;
    }

    public BigDecimal getValorPrevisto() {
        return valorPrevisto;
    }

    public BigDecimal getValorTotal() {
        return valorTotal;
    }

    public boolean isAgrupado() {
        return agrupado;
    }

    public boolean isExpanded() {
        return isExpanded;
    }

    public boolean isOrcamentoTotal() {
        return orcamentoTotal;
    }

    public boolean isRemaining() {
        return isRemaining;
    }

    public void setAgrupado(boolean agrupado) {
        this.agrupado = agrupado;
    }

    public void setAno(int ano) {
        this.ano = ano;
    }

    public void setDataCadastro(Date dataCadastro) {
        this.dataCadastro = dataCadastro;
    }

    public void setExpanded(boolean expanded) {
        isExpanded = expanded;
    }

    public void setMes(int mes) {
        this.mes = mes;
    }

    public void setOrcamentoTotal(boolean orcamentoTotal) {
        this.orcamentoTotal = orcamentoTotal;
    }

    public void setPeriodo(int periodo) {
        this.periodo = periodo;
    }

    public void setPorcentagemAlerta(int porcentagemAlerta) {
        this.porcentagemAlerta = porcentagemAlerta;
    }

    public void setRemaining(boolean remaining) {
        isRemaining = remaining;
    }

    public void setTipoDespesa(Category tipoDespesa) {
        this.tipoDespesa = tipoDespesa;
    }

    public void setValorParcial(BigDecimal valorParcial) {
        this.valorParcial = valorParcial;
    }

    public void setValorPrevisto(BigDecimal valorPrevisto) {
        this.valorPrevisto = valorPrevisto;
    }

    public void setValorTotal(BigDecimal valorTotal) {
        this.valorTotal = valorTotal;
    }
}
