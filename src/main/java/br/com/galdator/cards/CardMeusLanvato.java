/*
 * Card that writes a quantity text, given as a string at construction, into the textView3 field of
 * the card_perfil layout; applyTo does nothing else.
 */
package br.com.galdator.cards;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import br.com.cardsui.objects.RecyclableCard;
import br.com.galdator.controller.R;

@SuppressLint("NewApi")
public class CardMeusLanvato extends RecyclableCard {

	
	Context context;
	/**
	 * Shown exactly as passed in, with no number formatting.
	 */
	String quantidadeDeLanvato;
	
	public CardMeusLanvato(Context context, String quantidadeDeLanvato) {
		this.context = context;
		this.quantidadeDeLanvato = quantidadeDeLanvato;
	}
	@Override
	protected int getCardLayoutId() {
		return R.layout.card_perfil;
	}

	@Override
	protected void applyTo(View convertView) {
		TextView quantidade = (TextView) convertView.findViewById(br.com.galdator.controller.R.id.textView3);
		quantidade.setText(quantidadeDeLanvato);
		
	}

}
