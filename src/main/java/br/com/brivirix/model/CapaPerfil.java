/*
 * Maps a profile cover index, numbered like the CAPA_ constants, to a drawable resource id.
 */
package br.com.brivirix.model;

import android.content.Context;

import br.com.galdator.controller.R;

public class CapaPerfil {
	
	public static final int CAPA_CARRO_BMW = 0;
	
	public static final int CAPA_CARRO_VELHO = 1;

	public static final int CAPA_CARRO_FERRARI = 2;

	public static final int CAPA_VIAGEM_PRAIA = 3;
	
	public static final int CAPA_VIAGEM_NY = 4;
	
	public static final int CAPA_VIAGEM_FORTALEZA = 5;
	
	public static final int CAPA_VIAGEM_RIO = 6;
	
	public static final int CAPA_CASA_NOVA = 7;
	
	public static final int CAPA_MANSAO = 8;
	
	public static final int CAPA_FESTA_CASAMENTO = 9;
	
	Context context;

	
	public CapaPerfil(Context context) {
		this.context = context;
	}
	
	/**
	 * Index 5 (CAPA_VIAGEM_FORTALEZA) has no case, so it returns the default noite_fortaleza
	 * drawable, as does any negative or out-of-range index; getDrawableIndex(5) and
	 * getDrawableIndex(42) both give that id.
	 */
	public int getDrawableIndex(int index) {
		int drawable = R.drawable.noite_fortaleza;
		switch (index) {
		case 0:
			drawable = R.drawable.capa_carro;
			break;
		case 1:
			drawable = R.drawable.capa_carro_velho;
			break;
		case 2:
			drawable = R.drawable.capa_carro_ferrari;
			break;
		case 3:
			drawable = R.drawable.capa_viagem_praia;
			break;
		case 6:
			drawable = R.drawable.capa_ferias_rio;
			break;
		case 7:
			drawable = R.drawable.capa_casa_nova;
			break;
		case 8:
			drawable = R.drawable.capa_mansao_wallpaper;
			break;
		case 9:
			drawable = R.drawable.capa_festa_casamento;
			break;
		// Case order has no effect on the result; index 4 is handled here, after 9.
		case 4:
			drawable = R.drawable.capa_ferias_ny;
			break;
		}
		return drawable;
	}
}
