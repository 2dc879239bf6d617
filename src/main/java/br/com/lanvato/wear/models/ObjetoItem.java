package br.com.lanvato.wear.models;

import java.io.Serializable;

/**
 * One row the phone sends to the watch (an account, a card, a category or a category total), as
 * Gson reads it from the JSON that WearSyncService writes: id, nome, color (an ARGB int as text),
 * icon, valor and valorFormatter (the value with the currency symbol).
 */
public class ObjetoItem implements Serializable {

    private String id;
    private String nome;
    private String color;
    private int icon;
    private double valor;
    private String valorFormatter;

    public String getId() {
        return id;
    }

    public String getNome() {
        return nome;
    }

    public String getColor() {
        return color;
    }

    public int getIcon() {
        return icon;
    }

    public double getValor() {
        return valor;
    }

    public String getValorFormatter() {
        return valorFormatter;
    }
}
