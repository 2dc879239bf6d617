/*
 * Holds an income type's name, short code and colour. Static helpers give the fixed list of
 * Portuguese income labels and a lookup from label to list position. getTipoReceitas and getIndex
 * share one ordering and must change together.
 */
package br.com.brivirix.model;

import java.util.ArrayList;
import java.util.List;

public class TipoReceita extends BaseModel {

    public static final String SALARIO = "Salário";
    public static final String PRESENTE = "Presente";
    /**
     * None of the list builders or getIndex use the English labels, so passing one to getIndex
     * yields 0.
     */
    public static final String SALARIO_EN = "Salary";
    public static final String PRESENTE_EN = "Gift";
    public static final String INVESTIMENTOS_EN = "Investiments";
    public static final String PREMIOS_EN = "Awards";
    public static final String OUTRO_EN = "Others";
    public static final String INVESTIMENTOS = "Investimentos";
    public static final String PREMIOS = "Prêmios";
    public static final String OUTRO = "Outros";
    private String nome;
    private String sigla;
    private int cor;

    public int getCor() {
        return cor;
    }

    public void setCor(int cor) {
        this.cor = cor;
    }

    public String getSigla() {
        return sigla;
    }

    public void setSigla(String sigla) {
        this.sigla = sigla;
    }

    public TipoReceita(String tipoReceita) {
        this.nome = tipoReceita;
    }

    public TipoReceita() {

    }

    /**
     * Overwrites the stored name with the argument and then returns it. The result always equals
     * tipo, and later getNome() calls return it too.
     */
    public String getNome(String tipo) {
        setNome(tipo);
        return nome;
    }

    public String getNome() {
        return nome;
    }

    public void setNome(String nome) {
        this.nome = nome;
    }

    public static List<String> getTipoReceitas() {
        List<String> l = new ArrayList<>();
        l.add(SALARIO);
        l.add(PRESENTE);
        l.add(INVESTIMENTOS);
        l.add(PREMIOS);
        l.add(OUTRO);
        return l;
    }

    public static List<String> getTipoReceitasParaFiltro() {
        List<String> l = new ArrayList<>();
        l.add("Todos");
        l.add(SALARIO);
        l.add(PRESENTE);
        l.add(INVESTIMENTOS);
        l.add(PREMIOS);
        l.add(OUTRO);
        return l;
    }

    /**
     * Matches exact strings, so accents and case must agree with the constants. An unknown label
     * returns 0, the same as SALARIO, and null throws NullPointerException.
     */
    public static int getIndex(String tipoReceita) {
        int returnIndex = 0;

        switch (tipoReceita) {
            case SALARIO:
                returnIndex = 0;
                break;
            case PRESENTE:
                returnIndex = 1;
                break;
            case INVESTIMENTOS:
                returnIndex = 2;
                break;
            case PREMIOS:
                returnIndex = 3;
                break;
            case OUTRO:
                returnIndex = 4;
                break;
        }

        return returnIndex;
    }

}
