/*
 * Summarizes one income by description, idCapital, card id, category, subcategory and amount.
 * Equality rests on description, category and idCapital, so amount, subcategory and card id never
 * affect it. hashCode uses a subset of those same fields, which keeps equal objects at equal
 * hashes.
 */
package br.com.lanvato.models;

import java.math.BigDecimal;

public class ReceitaResumo {

    private int idCartao;
    private int idCapital;
    private String descricao;
    private BigDecimal valor;
    private IncomeCategory tipoReceita;
    private IncomeCategory subtipoReceita;

    @Override
    public boolean equals(Object obj) {

        // A null descricao or tipoReceita on this object throws inside the try and is reported as
        // not equal.
        try {
            //verificar se descricao, id capital e id tipo são iguais
            if(obj instanceof ReceitaResumo){
                if (obj != null && getClass() == obj.getClass()) {
                    final ReceitaResumo receita = (ReceitaResumo) obj;
                    return descricao.equals(receita.descricao) &&
                            tipoReceita.equals(receita.tipoReceita) && idCapital == receita.idCapital;
                }
            }
        } catch(Exception e){
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public int hashCode() {
        // tipoReceita is left out, which is allowed because equal objects always share descricao
        // and idCapital. For example, description "A" with idCapital 2 hashes to 31*65+2 = 2017.
        int result = descricao != null ? descricao.hashCode() : 0;
        result = 31 * result + idCapital;
        return result;
    }

    public String getDescricao() {
        return descricao;
    }

    public int getIdCapital() {
        return idCapital;
    }

    public int getIdCartao() {
        return idCartao;
    }

    public IncomeCategory getSubtipoReceita() {
        return subtipoReceita;
    }

    public IncomeCategory getTipoReceita() {
        return tipoReceita;
    }

    public BigDecimal getValor() {
        return valor;
    }

    public void setDescricao(String descricao) {
        this.descricao = descricao;
    }

    public void setIdCapital(int idCapital) {
        this.idCapital = idCapital;
    }

    public void setIdCartao(int idCartao) {
        this.idCartao = idCartao;
    }

    public void setSubtipoReceita(IncomeCategory subtipoReceita) {
        this.subtipoReceita = subtipoReceita;
    }

    public void setTipoReceita(IncomeCategory tipoReceita) {
        this.tipoReceita = tipoReceita;
    }

    public void setValor(BigDecimal valor) {
        this.valor = valor;
    }

    @Override
    public String toString() {
        // Returns null when descricao was never set.
        return this.descricao;
    }
}
