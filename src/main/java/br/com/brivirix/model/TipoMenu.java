/*
 * Defines the labels of the navigation menu and maps a selected label to its position in the list
 * that getMenus builds. Both methods branch on the default locale's country: when it is "BR" the
 * list starts with the DICAS entry, so every other entry sits one position later than elsewhere.
 * The two switch tables in getIndex must stay in step with the order of the add calls in getMenus,
 * so adding, removing or reordering an entry means changing all three places.
 */
package br.com.brivirix.model;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class TipoMenu extends BaseModel {

    int returnIndex = -1;
    /**
     * Each label is both the text stored in the menu list and the exact key getIndex switches on.
     */
    public static final String HOME = "Home";
    public static final String MOVIMENTACOES = "Movimentacoes";
    public static final String ORCAMENTO = "Metas e Orcamento";
    public static final String CONTA = "Conta";
    public static final String EXTRATO = "Extrato";
    public static final String CALENDARIO = "Calendario";
    /**
     * LOJA, USUARIO and PENDECIAS are not added by getMenus, so getIndex has no case for them and
     * returns 0.
     */
    public static final String LOJA = "Loja";
    public static final String CONFIG = "Configuracoes";
    public static final String TAGS = "Tags";
    public static final String USUARIO = "Usuario";
    public static final String PENDECIAS = "Pendencias";
    public static final String FERRAMENTAS = "Ferramentas";
    public static final String CATEGORIAS = "Categorias";
    public static final String CARTAO_CREDITO = "Cartao Credito";
    public static final String AJUDA = "Ajuda";
    public static final String GRAFICOS = "Graficos";
    public static final String MODO_VIAGEM = "Modo Viagem";
    public static final String DICAS = "Dicas";

    /**
     * Builds a new list on every call. Outside Brazil it holds 14 entries starting with HOME; in
     * Brazil it holds 15 starting with DICAS.
     */
    public static List<String> getMenus() {
        List<String> l = new ArrayList<>();
        // The country is read from the JVM default locale on every call, so getMenus and getIndex
        // agree only if the locale does not change between the two calls.
        if (Locale.getDefault().getCountry().equals("BR")) {
            l.add(DICAS);
        }
        l.add(HOME);
        l.add(CONTA);
        l.add(MOVIMENTACOES);
        l.add(CARTAO_CREDITO);
        l.add(ORCAMENTO);
        l.add(GRAFICOS);
        l.add(EXTRATO);
        l.add(CALENDARIO);
        l.add(TAGS);
        l.add(CATEGORIAS);
        l.add(FERRAMENTAS);
        l.add(MODO_VIAGEM);
        l.add(CONFIG);
        l.add(AJUDA);
        return l;
    }

    /**
     * Returns the label's position in the list getMenus builds for the current locale. A label
     * without a case, DICAS included, falls through and returns 0. In Brazil that is DICAS's real
     * slot, and elsewhere it is HOME's. A null argument makes the String switch throw
     * NullPointerException.
     */
    public static int getIndex(String menuSelecionado) {
        int returnIndex = 0;
        // In Brazil the "Dicas" menu occupies index 0, shifting the others by one
        if (Locale.getDefault().getCountry().equals("BR")) {
            // Example: GRAFICOS is the sixth entry added after DICAS, so it maps to 6 here and to
            // 5 in the other branch.
            switch (menuSelecionado) {
                case HOME:
                    returnIndex = 1;
                    break;
                case CONTA:
                    returnIndex = 2;
                    break;
                case MOVIMENTACOES:
                    returnIndex = 3;
                    break;
                case CARTAO_CREDITO:
                    returnIndex = 4;
                    break;
                case ORCAMENTO:
                    returnIndex = 5;
                    break;
                case GRAFICOS:
                    returnIndex = 6;
                    break;
                case EXTRATO:
                    returnIndex = 7;
                    break;
                case CALENDARIO:
                    returnIndex = 8;
                    break;
                case TAGS:
                    returnIndex = 9;
                    break;
                case CATEGORIAS:
                    returnIndex = 10;
                    break;
                case FERRAMENTAS:
                    returnIndex = 11;
                    break;
                case MODO_VIAGEM:
                    returnIndex = 12;
                    break;
                case CONFIG:
                    returnIndex = 13;
                    break;
                case AJUDA:
                    returnIndex = 14;
                    break;
            }
        } else {
            // This is the same order without the leading DICAS entry, so each value is the
            // Brazilian one minus one.
            switch (menuSelecionado) {
                case HOME:
                    returnIndex = 0;
                    break;
                case CONTA:
                    returnIndex = 1;
                    break;
                case MOVIMENTACOES:
                    returnIndex = 2;
                    break;
                case CARTAO_CREDITO:
                    returnIndex = 3;
                    break;
                case ORCAMENTO:
                    returnIndex = 4;
                    break;
                case GRAFICOS:
                    returnIndex = 5;
                    break;
                case EXTRATO:
                    returnIndex = 6;
                    break;
                case CALENDARIO:
                    returnIndex = 7;
                    break;
                case TAGS:
                    returnIndex = 8;
                    break;
                case CATEGORIAS:
                    returnIndex = 9;
                    break;
                case FERRAMENTAS:
                    returnIndex = 10;
                    break;
                case MODO_VIAGEM:
                    returnIndex = 11;
                    break;
                case CONFIG:
                    returnIndex = 12;
                    break;
                case AJUDA:
                    returnIndex = 13;
                    break;
            }
        }

        return returnIndex;
    }

}
