/*
 * Carries one row of a card statement for display (card name, texts, value, balance, date and
 * status), with no logic beyond its getters and setters.
 */
package br.com.lanvato.models;

import java.math.BigDecimal;
import java.util.Date;

import javax.annotation.Nullable;

import invoice.model.InvoiceStatus;

public class CardStatement {

    private String cardName;

    /**
     * description and descricao are two independent fields; neither setter fills the other.
     */
    private String description;
    private String descricao;
    private BigDecimal valor;

    /**
     * day and month are strings stored apart from date; nothing here derives them from it, so a
     * caller that changes date must also set them.
     */
    private String day;
    private String month;

    private Date date;

    private String status;

    private BigDecimal balance;

    /**
     * The only field annotated nullable, so readers of getInvoiceStatus must handle a missing
     * value; it is kept separately from the plain status string.
     */
    @Nullable
    private InvoiceStatus invoiceStatus;

    public BigDecimal getBalance() {
        return balance;
    }

    public String getCardName() {
        return cardName;
    }

    public Date getDate() {
        return date;
    }

    public String getDay() {
        return day;
    }

    public String getDescricao() {
        return descricao;
    }

    public String getDescription() {
        return description;
    }

    @Nullable
    public InvoiceStatus getInvoiceStatus() {
        return invoiceStatus;
    }

    public String getMonth() {
        return month;
    }

    public String getStatus() {
        return status;
    }

    public BigDecimal getValor() {
        return valor;
    }

    public void setBalance(BigDecimal balance) {
        this.balance = balance;
    }

    public void setCardName(String cardName) {
        this.cardName = cardName;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    public void setDay(String day) {
        this.day = day;
    }

    public void setDescricao(String descricao) {
        this.descricao = descricao;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setInvoiceStatus(@Nullable InvoiceStatus invoiceStatus) {
        this.invoiceStatus = invoiceStatus;
    }

    public void setMonth(String month) {
        this.month = month;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setValor(BigDecimal valor) {
        this.valor = valor;
    }
}
