/*
 * Card that only inflates the card_nova_versao layout; applyTo binds no data, so the card shows
 * the layout as defined.
 */
package br.com.galdator.cards;

import android.annotation.SuppressLint;
import android.view.View;

import br.com.cardsui.objects.RecyclableCard;
import br.com.galdator.controller.R;

@SuppressLint("NewApi")
public class CardNovaVersao extends RecyclableCard {
	
	@Override
	protected int getCardLayoutId() {
		return R.layout.card_nova_versao;
	}

	@Override
	protected void applyTo(View convertView) {
		
	}
	
	public void salvarAviso() {
	}
	
}
