/*
 * Income counterpart of the favorite-expense card: shows a titled list of Receita items and opens
 * ReceitaAtividade for the tapped one, with no long-press action. Its rows reuse the expense row
 * layout despesa_sugestao_item.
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
import br.com.galdator.controller.R;
import br.com.galdator.controller.ReceitaAtividade;
import br.com.brivirix.model.Receita;

import java.util.List;

@SuppressLint("NewApi")
public class CardSugestaoReceita extends RecyclableCard {
	String title;
	ListView sugestaoList;
	Context context;
	List<Receita> list;

	public CardSugestaoReceita(String title, Context context, List<Receita> list){
		this.context=context;
		this.title=title;
		this.list=list;
	}
	
	/**
	 * Only stores the new values; the views pick them up on the next applyTo.
	 */
	public void setCardSugestaoReceita(String title, Context context, List<Receita> list){
		this.context=context;
		this.title=title;
		this.list=list;
	}
	
	@Override
	protected int getCardLayoutId() {
		return R.layout.card_sugestao_receita;
	}

	@Override
	protected void applyTo(View convertView) {
		TextView t = (TextView)convertView.findViewById(R.id.textTitleReceitaFavorita);
		t.setText(title);
		sugestaoList= (ListView) convertView.findViewById(R.id.sugestaoListReceita);
		sugestaoList.setAdapter(new ReceitaSugestaoCardAdapter(this.context, R.layout.despesa_sugestao_item, list));
		
		this.sugestaoList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapter, View view, final int posicao,
					long id) {
				// The position maps straight into list because the adapter was built from this
				// same list.
				Receita despesa= list.get(posicao);
				alterar(despesa);
			}
		});

	}
	
	/**
	 * The income id travels under the same idPreencher extra key that the expense card uses.
	 */
	public void alterar(final Receita item) {
		Intent it = new Intent(context, ReceitaAtividade.class);
		it.putExtra("idPreencher", item.getId());
		context.startActivity(it);
	}

}
