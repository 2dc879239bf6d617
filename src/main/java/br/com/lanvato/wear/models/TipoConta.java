/*
 * These are integer codes for account kinds, the same numbers SelecionarItemAdapter compares
 * against icon codes.
 */
package br.com.lanvato.wear.models;

public class TipoConta {
    public static final int TIPO_CORRENTE = 1;
    public static final int TIPO_DINHEIRO = 2;
    public static final int TIPO_POUPANCA = 3;
    public static final int TIPO_INVESTIMENTOS = 4;
}
