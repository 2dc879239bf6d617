/*
 * Supplies list and drop-down rows for alert items, inflating each row once and reusing it through
 * a ViewHolder kept in the view's tag. getView reads from its own lista, which setLista can
 * replace, and each item's id picks the icon and whether the value line shows. getDropDownView
 * returns the same row as getView.
 */
package br.com.galdator.cards;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import br.com.galdator.controller.BaseAtividade;
import br.com.galdator.controller.R;
import br.com.brivirix.model.AlertaItem;
import br.com.brivirix.utils.StringUtils;

import java.util.List;

public class AlertaCardAdapter extends ArrayAdapter<AlertaItem> {

	/**
	 * Backs both getCount and getView; after setLista swaps it, callers need notifyDataSetChanged
	 * for the list to redraw.
	 */
	private List<AlertaItem> lista;
	private Context context;
	LayoutInflater inflater;
	/**
	 * Item of the row being bound, overwritten on every getView call.
	 */
	AlertaItem alerta;

	public AlertaCardAdapter(Context context, int textViewResourceId, List<AlertaItem> lista) {

		super(context, textViewResourceId, lista);
		this.context = context;
		this.lista = lista;

		inflater = (LayoutInflater) context.getSystemService( Context.LAYOUT_INFLATER_SERVICE );
	}

	@Override
	public View getDropDownView(int position, View convertView, ViewGroup parent) {

		return getView(position, convertView, parent);
	}

	public void setLista(List<AlertaItem> list) {
		lista = list;
	}

	@Override
	public int getCount() {

		return lista.size();
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {

		ViewHolder holder;

		alerta = lista.get(position);

		// Only a fresh row is inflated and has its child views looked up; a recycled row reuses
		// the holder from its tag.
		if (view == null) {

			view = inflater.inflate(R.layout.alerta_item, null);
			holder = new ViewHolder();
			holder.valor = (TextView) view.findViewById(R.id.valor);
			holder.descricao = (TextView) view.findViewById(R.id.descricao);
			holder.icon = (ImageView) view.findViewById(br.com.galdator.controller.R.id.icon);
			view.setTag(holder);

		} else {

			holder = (ViewHolder) view.getTag();
		}

		holder.position = position;

		// Ids 1 and 2 show the value in red or green with a pin icon, and ids 3 to 6 hide the
		// value and pick their own icon. Any other id sets neither, so a recycled row keeps the
		// icon and visibility of the item it showed before.
		if(alerta.getId() == 1){
			holder.valor.setVisibility(View.VISIBLE);
			holder.valor.setTextColor(context.getResources().getColor(R.color.vermelho));
			holder.icon.setImageResource(R.drawable.ic_action_pin);
		} else if(alerta.getId() == 2){
			holder.valor.setVisibility(View.VISIBLE);
			holder.valor.setTextColor(context.getResources().getColor(R.color.verde));
			holder.icon.setImageResource(R.drawable.ic_action_pin);
		} else if(alerta.getId() == 3){
			holder.icon.setImageResource(R.drawable.ic_sync_grey600_24dp);
			holder.valor.setVisibility(View.GONE);
		} else if(alerta.getId() == 4){
			holder.icon.setImageResource(R.drawable.ic_action_sms);
			holder.valor.setVisibility(View.GONE);
		} else if(alerta.getId() == 5){
			holder.icon.setImageResource(R.drawable.ic_action_tick);
			holder.valor.setVisibility(View.GONE);
		} else if(alerta.getId() == 6){
			holder.icon.setImageResource(R.drawable.ic_action_creditcard);
			holder.valor.setVisibility(View.GONE);
		}

		holder.descricao.setText(alerta.getDescricao());
		// The value text is filled for every row, even where the value is hidden.
		holder.valor.setText(BaseAtividade.MOEDA + " " + StringUtils.formatNumero(alerta.getValor()));

		return view;
	}

	static class ViewHolder {
		public int position;
		TextView descricao;
		TextView valor;
		ImageView icon;
	}
}
