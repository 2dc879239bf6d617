/*
 * Pairs a Receita with a checked flag so a selectable list can track which incomes are ticked;
 * checked starts false.
 */
package br.com.lanvato.models;

public class CheckableReceita {

    private boolean checked;
    private Receita receita;

    public Receita getReceita() {
        return receita;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public void setReceita(Receita receita) {
        this.receita = receita;
    }

}
