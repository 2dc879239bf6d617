package app.model;

import java.util.Date;

/**
 * A tag's link to a transaction (table EtiquetaTransacao): dia holds the tag id, mes the
 * transaction id and ano the transaction type, stored apart from data. Setting one side never
 * updates the other.
 */
public class Reminder extends SyncEntity {
    private int dia;
    private int mes;
    private int ano;

    public int getDia() {
        return dia;
    }

    public int getMes() {
        return mes;
    }

    public int getAno() {
        return ano;
    }

    public void setDia(int dia) {
        this.dia = dia;
    }

    public void setMes(int mes) {
        this.mes = mes;
    }

    public void setAno(int ano) {
        this.ano = ano;
    }

    private Date data;

    public Date getData() {
        return data;
    }

    public void setData(Date data) {
        this.data = data;
    }

    /** The tag id, under the name the tag screens use. */
    public int getTagId() {
        return dia;
    }

    public void setTagId(int tagId) {
        this.dia = tagId;
    }

    /** The transaction id, under the name the tag screens use. */
    public int getTransactionId() {
        return mes;
    }

    public void setTransactionId(int transactionId) {
        this.mes = transactionId;
    }

    /** The transaction type, under the name the tag screens use. */
    public int getType() {
        return ano;
    }

    public void setType(int type) {
        this.ano = type;
    }
}
