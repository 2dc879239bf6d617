/*
 * Lists alert items in a titled card through AlertaCardAdapter and routes taps by item id: id 6
 * opens the card expense list for the current month, id 3 does nothing, and every other id opens
 * the pending-items screen.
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
import br.com.galdator.controller.PendenciasAtividade;
import br.com.galdator.controller.R;
import br.com.brivirix.model.AlertaItem;

import java.util.Calendar;
import java.util.List;

@SuppressLint({ "NewApi" })
public class CardPendencia extends RecyclableCard {
	Context context;
	String title;
	ListView pendenciasList;
	View myView;

	List<AlertaItem> list;

	public CardPendencia(String title, Context context, List<AlertaItem> list) {
		this.context = context;
		this.title = title;
		this.list = list;
	}

	public void setCardPendencia(String title, Context context, List<AlertaItem> list) {
		this.context = context;
		this.title = title;
		this.list = list;
	}

	@Override
	protected int getCardLayoutId() {
		return R.layout.card_alertas;
	}

	@Override
	protected void applyTo(View convertView) {
		// Kept so hiddenView can hide the whole card later, which means applyTo must run before
		// hiddenView or myView is still null.
		myView = convertView;
		TextView titulo = (TextView) convertView.findViewById(br.com.galdator.controller.R.id.title);
		ListView pendenciasList = (ListView) convertView.findViewById(R.id.pendenciasList);
		titulo.setText(this.title);

		pendenciasList.setAdapter(new AlertaCardAdapter(this.context, R.layout.alerta_item, this.list));

		pendenciasList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			// The listener reads the list field at tap time, so after setCardPendencia it indexes
			// the new list.
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int posicao, long id) {
				AlertaItem a = list.get(posicao);
				// For id 6, the item's quantity value is sent as the card id, along with the month
				// and year current at the moment of the tap.
				if (a.getId() == 6) {
					Calendar c = Calendar.getInstance();
					Intent i  = new Intent(context, ListaDespesaCartaoAtividade.class);
					i.putExtra("idCartao", a.getQuantidade());
					i.putExtra("mes", c.get(Calendar.MONTH));
					i.putExtra("ano", c.get(Calendar.YEAR));
					context.startActivity(i);
				} else if (a.getId() != 3) {
					Intent i = new Intent(context, PendenciasAtividade.class);
					context.startActivity(i);
				}
			}
		});

	}

	public void hiddenView() {
		this.myView.setVisibility(View.GONE);
	}

}
