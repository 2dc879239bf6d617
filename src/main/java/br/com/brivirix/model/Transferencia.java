/*
 * Holds one transfer of a BigDecimal amount from one Capital to another on a given date. The plain
 * getters and setters accept any value, including null.
 */
package br.com.brivirix.model;

import java.math.BigDecimal;
import java.util.Date;

public class Transferencia extends BaseModel {

    private Capital deCapital;
    private Capital paraCapital;
    private Date data;
    private BigDecimal valor;

    public Date getData() {
        return data;
    }

    public void setData(Date data) {
        this.data = data;
    }

    public Capital getDeCapital() {
        return deCapital;
    }

    public void setDeCapital(Capital deCapital) {
        this.deCapital = deCapital;
    }
    public Capital getParaCapital() {
        return paraCapital;
    }

    public void setParaCapital(Capital paraCapital) {
        this.paraCapital = paraCapital;
    }


    public BigDecimal getValor() {
        return valor;
    }

    public void setValor(BigDecimal valor) {
        this.valor = valor;
    }
}
