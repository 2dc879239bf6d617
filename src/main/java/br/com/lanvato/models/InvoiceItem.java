/*
 * Wraps a card invoice total with its card, a Calendar for the invoice and a checked flag; two
 * static helpers treat a list of these as a single-selection group.
 */
package br.com.lanvato.models;

import java.math.BigDecimal;
import java.util.Calendar;
import java.util.List;

import app.model.Wallet;

public class InvoiceItem {

    private BigDecimal valorTotal;
    private Calendar faturaCalendar;
    private Wallet cartaoCredito;
    private boolean checked;

    /**
     * Toggles the given item and clears every other one; equals is not overridden, so matching is
     * by reference. Checking b in [a checked, b] leaves only b checked; passing the checked a
     * leaves none; an item not in the list clears all.
     */
    public static void checkItem(List<InvoiceItem> invoices, InvoiceItem itemChecked) {
        for (InvoiceItem i : invoices) {
            if (i.equals(itemChecked)) {
                i.setChecked(!i.isChecked());
            } else {
                i.setChecked(false);
            }
        }
    }

    /**
     * Returns the first checked item, or null when none is checked.
     */
    public static InvoiceItem getCheckItem(List<InvoiceItem> invoices) {
        for (InvoiceItem i : invoices) {
            if (i.isChecked())
                return i;
        }

        return null;
    }

    public Wallet getCartaoCredito() {
        return cartaoCredito;
    }

    public Calendar getFaturaCalendar() {
        return faturaCalendar;
    }

    public BigDecimal getValorTotal() {
        return valorTotal;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setCartaoCredito(Wallet cartaoCredito) {
        this.cartaoCredito = cartaoCredito;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public void setFaturaCalendar(Calendar faturaCalendar) {
        this.faturaCalendar = faturaCalendar;
    }

    public void setValorTotal(BigDecimal valorTotal) {
        this.valorTotal = valorTotal;
    }
}
