/*
 * Holds one expense: description, amount, date, category and subcategory, an optional card, the
 * linked ids idProxima, idAnterior and idDespesaFixa, and header and ignored flags. Category and
 * card are kept twice, as int ids and as loaded Category and Wallet objects, and the setters never
 * keep the two forms in step. Day, month and year live in their own fields beside the Date, and
 * equals reads both. isIntegrated and isVirtualCategory derive flags from the stored values.
 */
package app.model;

import java.math.BigDecimal;
import java.util.Date;

import app.calendar2.DateExtensionsKt;

/**
 * Equality first checks the local id, then falls back to comparing field contents. The hash is
 * constant, because either route can make two expenses equal.
 */
public class Expense extends SyncEntity {

    private String descricao;
    private String observacao;
    private int idTipoDespesa;
    private int idSubTipoDespesa;
    /**
     * mes and ano are compared in equals; dia is not, because the day there comes from data
     * instead.
     */
    private int mes;
    private int dia;
    private int ano;
    private int idProxima;
    private int idAnterior;
    private int idDespesaFixa;
    /**
     * equals reads the card id through cartaoCredito, not this field, so an expense with only
     * idCartaoCredito set cannot match by content.
     */
    private int idCartaoCredito;
    private int idSourceIntegration;
    /**
     * Loaded category objects; setTipoDespesa does not touch idTipoDespesa, and equals uses this
     * object rather than the id.
     */
    private Category subtipoDespesa;
    private Category tipoDespesa;
    private Wallet cartaoCredito;
    private BigDecimal valor;
    private boolean header;
    private boolean ignored;
    /**
     * Deprecated string; nothing here ties it to tipoDespesa.
     */
    @Deprecated private String nomeTipoDespesa;
    private String descricaoParcela;

    public Date getData() {
        return data;
    }

    public void setData(Date data) {
        this.data = data;
    }

    /**
     * equals compares it through DateExtensionsKt.isSameDay rather than Date.equals.
     */
    private Date data;

    @Override
    public boolean equals(Object o) {
        try {
            // Requires the exact same class, so a subclass instance never equals a plain Expense.
            if (o instanceof Expense && this.getClass() == o.getClass()) {
                final Expense d =  (Expense) o;
                // A matching id settles it, including two expenses that both still have the
                // default id 0. Otherwise every listed field must match, and valor uses
                // BigDecimal.equals, so 10.0 and 10.00 differ.
                if (this.getId() == d.getId())
                    return true;
                else
                    return (this.descricao.equals(d.descricao) && this.valor.equals(d.valor)
                            && DateExtensionsKt.isSameDay(this.data, d.data) && this.tipoDespesa.equals(d.tipoDespesa)
                            && this.cartaoCredito.getId() == d.cartaoCredito.getId() && this.mes == d.mes
                            && this.ano == d.ano);
            } else {
                return false;
            }
        } catch (Exception e) {
            // Any null among the compared fields, such as a missing cartaoCredito, throws and
            // lands here as false.
            return false;
        }
    }

    public int getAno() {
        return ano;
    }

    public Wallet getCartaoCredito() {
        return cartaoCredito;
    }

    public String getDescricao() {
        return descricao;
    }

    public String getDescricaoParcela() {
        return descricaoParcela;
    }

    public int getDia() {
        return dia;
    }

    public int getIdAnterior() {
        return idAnterior;
    }

    public int getIdCartaoCredito() {
        return idCartaoCredito;
    }

    public int getIdDespesaFixa() {
        return idDespesaFixa;
    }

    public int getIdProxima() {
        return idProxima;
    }

    public int getIdSourceIntegration() {
        return idSourceIntegration;
    }

    public int getIdSubTipoDespesa() {
        return idSubTipoDespesa;
    }

    public int getIdTipoDespesa() {
        return idTipoDespesa;
    }

    public int getMes() {
        return mes;
    }

    public String getNomeTipoDespesa() {
        return nomeTipoDespesa;
    }

    public String getObservacao() {
        return observacao;
    }

    public Category getSubtipoDespesa() {
        return subtipoDespesa;
    }

    public Category getTipoDespesa() {
        return tipoDespesa;
    }

    public BigDecimal getValor() {
        return valor;
    }

    @Override
    public int hashCode() {
        return 0;
    }

    public boolean isHeader() {
        return header;
    }

    public boolean isIgnored() {
        return ignored;
    }

    public boolean isIntegrated() {
        // A positive idSourceIntegration means integrated; 0 is the unset default.
        return getIdSourceIntegration() > 0;
    }

    public boolean isVirtualCategory() {

        // False when there is no category; otherwise any nonzero virtual flag counts, not only 1.
        return tipoDespesa != null && tipoDespesa.getVirtualFlag() != 0;
    }

    public void setAno(int ano) {
        this.ano = ano;
    }

    public void setCartaoCredito(Wallet cartaoCredito) {
        this.cartaoCredito = cartaoCredito;
    }

    public void setDescricao(String descricao) {
        this.descricao = descricao;
    }

    public void setDescricaoParcela(String descricaoParcela) {
        this.descricaoParcela = descricaoParcela;
    }

    public void setDia(int dia) {
        this.dia = dia;
    }

    public void setHeader(boolean header) {
        this.header = header;
    }

    public void setIdAnterior(int idAnterior) {
        this.idAnterior = idAnterior;
    }

    public void setIdCartaoCredito(int idCartaoCredito) {
        this.idCartaoCredito = idCartaoCredito;
    }

    public void setIdDespesaFixa(int idDespesaFixa) {
        this.idDespesaFixa = idDespesaFixa;
    }

    public void setIdProxima(int idProxima) {
        this.idProxima = idProxima;
    }

    public void setIdSourceIntegration(int idSourceIntegration) {
        this.idSourceIntegration = idSourceIntegration;
    }

    public void setIdSubTipoDespesa(int idSubTipoDespesa) {
        this.idSubTipoDespesa = idSubTipoDespesa;
    }

    public void setIdTipoDespesa(int idTipoDespesa) {
        this.idTipoDespesa = idTipoDespesa;
    }

    public void setIgnored(boolean ignored) {
        this.ignored = ignored;
    }

    public void setMes(int mes) {
        this.mes = mes;
    }

    public void setNomeTipoDespesa(String nomeTipoDespesa) {
        this.nomeTipoDespesa = nomeTipoDespesa;
    }

    public void setObservacao(String observacao) {
        this.observacao = observacao;
    }

    public void setSubtipoDespesa(Category subtipoDespesa) {
        this.subtipoDespesa = subtipoDespesa;
    }

    public void setTipoDespesa(Category tipoDespesa) {
        this.tipoDespesa = tipoDespesa;
    }

    public void setValor(BigDecimal valor) {
        this.valor = valor;
    }
}
