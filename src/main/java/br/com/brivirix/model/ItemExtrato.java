/*
 * Holds one named amount with a color and a percentage. mergeLists combines two lists of such
 * items by name, summing the values of entries whose names match.
 */
package br.com.brivirix.model;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ItemExtrato {

    private String nome;
    private BigDecimal valor;
    private int color;
    private BigDecimal porcentagem;

    public BigDecimal getPorcentagem() {
        return porcentagem;
    }

    public void setPorcentagem(BigDecimal porcentagem) {
        this.porcentagem = porcentagem;
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public String getNome() {
        return nome;
    }

    public void setNome(String nome) {
        this.nome = nome;
    }

    public BigDecimal getValor() {
        return valor;
    }

    public void setValor(BigDecimal valor) {
        this.valor = valor;
    }

    /**
     * Items match by name, and when either name is null the two count as equal, so contains and
     * indexOf in mergeLists treat a null-named item as matching anything.
     */
    @Override
    public boolean equals(Object o) {
        return ((ItemExtrato) o).getNome() != null && this.nome != null ? ((ItemExtrato) o).getNome()
                .equals(nome) : true;
    }

    /**
     * Keeps list1's order, then appends what remains of list2. It changes its inputs: a matched
     * list1 item gets the summed value, and its first match is removed from list2. Example: list1
     * [A 10, B 5] and list2 [A 3, C 7] give [A 13, B 5, C 7], and list2 ends as [C 7].
     */
    public static List<ItemExtrato> mergeLists(List<ItemExtrato> list1, List<ItemExtrato> list2) {
        List<ItemExtrato> retorno = new ArrayList<ItemExtrato>();
        for (Iterator iterator = list1.iterator(); iterator.hasNext();) {
            ItemExtrato item1 = (ItemExtrato) iterator.next();
            retorno.add(item1);
            if (list2.contains(item1)) {
                // The sum is an exact decimal sum of the two BigDecimal values.
                item1.setValor(item1.getValor()
                        .add(list2.get(list2.indexOf(item1)).getValor()));
                list2.remove(list2.indexOf(item1));
            }
        }

        for (Iterator iterator = list2.iterator(); iterator.hasNext();) {
            ItemExtrato itemExtrato = (ItemExtrato) iterator.next();
            retorno.add(itemExtrato);
        }
        return retorno;
    }
}
