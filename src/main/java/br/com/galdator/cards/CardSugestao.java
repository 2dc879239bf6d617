/*
 * Shows a titled list of favorite expenses inside a card. The list given to the constructor feeds
 * both the row adapter and the click handlers, so a row position indexes the same item in both. A
 * tap opens DespesaAtividade for that expense. A long press asks whether to remove it from
 * favorites and, if confirmed, saves the change and asks the main screen to rebuild its cards.
 */
package br.com.galdator.cards;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import br.com.cardsui.objects.RecyclableCard;
import br.com.galdator.controller.DespesaAtividade;
import br.com.galdator.controller.PrincipalAtividade;
import br.com.galdator.controller.R;
import br.com.brivirix.dao.impl.DespesaDAOImpl;
import br.com.brivirix.model.Despesa;

import java.util.List;

@SuppressLint("NewApi")
public class CardSugestao extends RecyclableCard {
	String title;
	ListView sugestaoList;
	Context context;
	List<Despesa> list;

	public CardSugestao(String title, Context context, List<Despesa> list){
		this.context=context;
		this.title=title;
		this.list=list;
	}
	
	/**
	 * Replaces the card's data without touching any view; the new title and list appear only on
	 * the next applyTo.
	 */
	public void setCardSugestao(String title, Context context, List<Despesa> list){
		this.context=context;
		this.title=title;
		this.list=list;
	}
	
	@Override
	protected int getCardLayoutId() {
		return R.layout.card_sugestao;
	}

	@Override
	protected void applyTo(View convertView) {
		TextView t = (TextView)convertView.findViewById(br.com.galdator.controller.R.id.title);
		t.setText(title);
		sugestaoList= (ListView) convertView.findViewById(R.id.sugestaoList);
		sugestaoList.setAdapter(new DespesaSugestaoCardAdapter(this.context, R.layout.despesa_sugestao_item, list));
		
		this.sugestaoList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapter, View view, final int posicao,
					long id) {
				// alterar launches the edit screen with the expense id under the idPreencher
				// extra.
				Despesa despesa= list.get(posicao);
				alterar(despesa);
			}
		});
		
		this.sugestaoList.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					final int position, long id) {
				
			 AlertDialog.Builder builder = new AlertDialog.Builder(context);
             builder.setMessage(R.string.tirar_dos_favoritos)
                    .setPositiveButton(R.string.sim, new DialogInterface.OnClickListener() {
		               public void onClick(DialogInterface dialog, int id) {
		            	   Despesa despesa = list.get(position);
		            	   // Clearing favorita drops the expense from this list, and sincronizado
		            	   // is reset to 0 before the DAO update, so the stored row is saved with
		            	   // that flag cleared.
		            	   despesa.setFavorita(0);
		            	   despesa.setSincronizado(0);
		            	   DespesaDAOImpl.getInstancia(context).alterar(despesa);
		            	   // The cards are refilled only when the host is PrincipalAtividade; from
		            	   // any other context the row stays on screen until the next refresh.
		            	   if(context instanceof PrincipalAtividade){
		            		   ((PrincipalAtividade)context).preencherCards(true, false);
		            	   }
		           
		                 }
		                })
                    .setNegativeButton(R.string.nao, new DialogInterface.OnClickListener() {
		               public void onClick(DialogInterface dialog, int id) {
		                 }
		               });
             
             AlertDialog alert = builder.create();
             alert.show();
             // Returning true consumes the long press, so the ordinary item click does not also
             // fire.
             return true;
			}
		});
	}
	
	public void alterar(final Despesa item) {
		Intent it = new Intent(context, DespesaAtividade.class);
		it.putExtra("idPreencher", item.getId());
		context.startActivity(it);
	}

}
