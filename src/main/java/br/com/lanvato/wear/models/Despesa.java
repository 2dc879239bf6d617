/*
 * Holds one expense as an account id, an expense category id and a value. Every field starts null,
 * and valor is a boxed Double, so unboxing it can throw NullPointerException.
 */
package br.com.lanvato.wear.models;

public class Despesa {
    private String contaId;
    private String categoriaDespesaId;
    private Double valor;

    public String getContaId() {
        return contaId;
    }

    public void setContaId(String contaId) {
        this.contaId = contaId;
    }

    public String getCategoriaDespesaId() {
        return categoriaDespesaId;
    }

    public void setCategoriaDespesaId(String categoriaDespesaId) {
        this.categoriaDespesaId = categoriaDespesaId;
    }

    public Double getValor() {
        return valor;
    }

    public void setValor(Double valor) {
        this.valor = valor;
    }
}
