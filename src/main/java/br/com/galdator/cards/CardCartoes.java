/*
 * Shows a titled card that lists credit cards in a ListView, with CartoesCardAdapter drawing the
 * rows. Tapping a row opens that card's expense list. The data comes from the constructor or from
 * setCardCartoes and is read when applyTo binds the view.
 */
package br.com.galdator.cards;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import br.com.cardsui.objects.RecyclableCard;
import br.com.galdator.controller.ListaDespesaCartaoAtividade;
import br.com.galdator.controller.R;
import br.com.brivirix.model.CartaoCredito;

import java.util.List;

@SuppressLint("NewApi")
public class CardCartoes extends RecyclableCard  {

	Context context;
	ListView cartoesList;
	String title;
	List<CartaoCredito> list;
	
	public CardCartoes(String title,Context context, List<CartaoCredito> list) {
		this.context = context;
		this.title = title;
		this.list = list;
	}
	
	public void setCardCartoes(String title,Context context, List<CartaoCredito> list){
		this.context = context;
		this.title = title;
		this.list = list;
	}

	@Override
	protected int getCardLayoutId() {
		return R.layout.card_cartao;
	}

	@Override
	protected void applyTo(View convertView) {
		((TextView) convertView.findViewById(R.id.textTitleCartao)).setText(title);
		cartoesList = (ListView) convertView.findViewById(R.id.cartoesList);
		// Each bind creates a new adapter over the same list the click handler indexes. That keeps
		// row positions and list indexes in step.
		cartoesList.setAdapter(new CartoesCardAdapter(context,R.layout.card_cartao_item, list));
		
		cartoesList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapter, View view,int posicao, long id) {
				// This reads the list field at click time. If setCardCartoes replaces the list
				// after binding, a click uses the new list.
				CartaoCredito c = list.get(posicao);
				listar(c);
			}
		});
	}
	
	/**
	 * Opens the expense list for the given card, passing its id as "idCartao".
	 */
	public void listar(CartaoCredito c) {
		Intent i = new Intent(context, ListaDespesaCartaoAtividade.class);
		i.putExtra("idCartao", c.getId());
		context.startActivity(i);
	}
}
