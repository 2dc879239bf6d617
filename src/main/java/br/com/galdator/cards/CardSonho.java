/*
 * Card for the card_sonho layout that registers itself as the click listener of its four image
 * buttons.
 */
package br.com.galdator.cards;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import br.com.cardsui.objects.RecyclableCard;
import br.com.galdator.controller.R;

@SuppressLint("NewApi")
public class CardSonho extends RecyclableCard implements View.OnClickListener{
	
	Context context;
	
	public CardSonho(Context context){
		this.context=context;
	}
	
	@Override
	protected int getCardLayoutId() {
		return R.layout.card_sonho;
	}

	@Override
	protected void applyTo(View view) {
		
		// All four ids must exist in card_sonho, otherwise findViewById returns null and the
		// listener calls below throw.
		ImageView btnNovaDespesa = (ImageView)view.findViewById(R.id.btnNovaDespesa);
		ImageView btnListaDespesas = (ImageView)view.findViewById(R.id.btnListaDespesas);
		ImageView btnAlterar = (ImageView)view.findViewById(R.id.btnAlteraCartao);
		ImageView btnDeletar = (ImageView)view.findViewById(R.id.btnDeletaCartao);
		
		
		btnNovaDespesa.setOnClickListener(this);
		btnListaDespesas.setOnClickListener(this);
		btnAlterar.setOnClickListener(this);
		btnDeletar.setOnClickListener(this);
	
	}

	/**
	 * Every button routes here, so an action for one of them would be a case keyed on its view id.
	 */
	@Override
	public void onClick(View v) {
		// Nenhum botão deste card tem ação
		switch (v.getId()) {
		default:
			break;
		}
		
	}
}
