/*
 * Records a medal of one kind, as an integer code, together with the date it was reached.
 */
package br.com.brivirix.model;

import java.util.Date;

public class Medalha extends BaseModel {

    public final static int LOGIN_FACEBOOK = 1;
    public final static int USABILIDADE = 2;
    public final static int POSTAR_NO_FORUM = 3;
    public final static int ECONOMIZAR_10_CENTO = 4;
    public final static int ECONOMIZAR_20_CENTO = 5;
    public final static int ECONOMIZAR_30_CENTO = 6;

    /**
     * Holds one of the codes above.
     */
    private int tipo;

    private Date dataAlcancada;
    
	public int getTipo() {
		return tipo;
	}
	
	public void setTipo(int tipo) {
		this.tipo = tipo;
	}

	public Date getDataAlcancada() {
		return dataAlcancada;
	}
	
	public void setDataAlcancada(Date dataAlcancada) {
		this.dataAlcancada = dataAlcancada;
	}

    /**
     * Returns a new array of all six medal codes in ascending order, 1 to 6, so a caller can
     * change it without affecting later calls.
     */
    public static int[] getIndexMedalhas() {
        return new int[] {
                Medalha.LOGIN_FACEBOOK,
                Medalha.USABILIDADE,
                Medalha.POSTAR_NO_FORUM,
                Medalha.ECONOMIZAR_10_CENTO,
                Medalha.ECONOMIZAR_20_CENTO,
                Medalha.ECONOMIZAR_30_CENTO
        };

    }
}
