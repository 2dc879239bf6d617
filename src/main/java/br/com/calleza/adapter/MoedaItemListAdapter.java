/*
 * Lists currency entries for searching; header entries also show the first letter of their name.
 * The displayed list lista is filtered in place against arraylist, a copy taken at construction,
 * so a query narrows the rows and an empty query restores them all. A SparseBooleanArray of
 * selected positions keeps only true entries, so getSelectedCount is the number of selected rows.
 */
package br.com.calleza.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import br.com.galdator.controller.R;
import br.com.brivirix.model.Moeda;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class MoedaItemListAdapter extends ArrayAdapter<Moeda> {

	Handler handler = new Handler();
	private Context context;
	private List<Moeda> lista;
	LayoutInflater inflater;
	/**
	 * Snapshot of the constructor list that filter and resetLista rebuild from; setItems,
	 * appendItems and setLista don't update it.
	 */
	private List<Moeda> arraylist;
	private SparseBooleanArray mSelectedItemsIds;
	SharedPreferences pref;

	public MoedaItemListAdapter(Context context, int resourceId,
			List<Moeda> lista) {
		super(context, resourceId, lista);
		this.context = context;
		this.lista = lista;
		this.arraylist = new ArrayList<Moeda>();
		arraylist.addAll(lista);
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mSelectedItemsIds = new SparseBooleanArray();
		pref = context.getSharedPreferences("App", Context.MODE_PRIVATE);
	}
	
	/**
	 * Replaces only this field. ArrayAdapter's own clear and addAll, which setItems and
	 * appendItems use, keep acting on the list passed to the constructor, while getCount and
	 * getView read this one.
	 */
	public void setLista(List<Moeda> lista) {
		this.lista = lista;
	}
	
	public List<Moeda> getMoedas() {
		return lista;
	}

	public void toggleSelection(int position) {
		selectView(position, !mSelectedItemsIds.get(position));
	}

	/**
	 * Swaps in a new array rather than clearing it, so an array obtained earlier from
	 * getSelectedIds keeps the old selection.
	 */
	public void removeSelection() {
		mSelectedItemsIds = new SparseBooleanArray();
		notifyDataSetChanged();
	}

	public void selectView(int position, boolean value) {
		if (value)
			mSelectedItemsIds.put(position, value);
		else
			mSelectedItemsIds.delete(position);
		notifyDataSetChanged();
	}

	public int getSelectedCount() {
		return mSelectedItemsIds.size();
	}

	public SparseBooleanArray getSelectedIds() {
		return mSelectedItemsIds;
	}

	static class ViewHolder {
		TextView nome;
		TextView letra;
		public int position;
	}

	public void appendItems(List<Moeda> newItems) {

		addAll(newItems);
		notifyDataSetChanged();
	}

	public void setItems(List<Moeda> moreItems) {

		clear();

		appendItems(moreItems);
	}

	public View getView(final int position, View convertView, ViewGroup parent) {

		View rowView = convertView;
		ViewHolder holder;

		if (rowView == null) {

			rowView = inflater.inflate(R.layout.moeda_item, null);

			// configure view holder
			holder = new ViewHolder();
			holder.nome = (TextView) rowView
					.findViewById(br.com.galdator.controller.R.id.text);
			holder.letra = (TextView) rowView.findViewById(R.id.letra);
			rowView.setTag(holder);

		} else {
			holder = (ViewHolder) rowView.getTag();
		}

		// set list values and view listener events

		try {
			final Moeda moeda = lista.get(position);
			holder.nome.setText(moeda.getName());

			// Header rows show the first character of the name. An empty name makes substring
			// throw, and the catch below turns that into a blank row.
			if (moeda.isHeader()) {
				holder.letra.setText(moeda.getName().substring(0, 1));
				holder.letra.setVisibility(View.VISIBLE);
			} else {
				holder.letra.setVisibility(View.INVISIBLE);
			}
		} catch (Exception e) {
			holder.nome.setText("");
			holder.letra.setText("");
			holder.letra.setVisibility(View.INVISIBLE);
		}

		return rowView;
	}

	@Override
	public int getCount() {
		return lista.size();
	}

	@Override
	public Moeda getItem(int position) {
		return lista.get(position);
	}

	@Override
	public void remove(Moeda object) {
		lista.remove(object);
		notifyDataSetChanged();
	}

	public void filter(String charText) {
		// Matching is case-insensitive in the default locale, so the query "RE" keeps an entry
		// named "Real". Because lista is cleared in place, getCount reflects the filtered size
		// right away.
		charText = charText.toLowerCase(Locale.getDefault());
		lista.clear();
		if (charText.length() == 0) {
			lista.addAll(arraylist);
		} else {
			for (Moeda e : arraylist) {
				if (e.getName().toLowerCase(Locale.getDefault())
						.contains(charText.toLowerCase(Locale.getDefault()))) {
					lista.add(e);
				}
			}
		}
		notifyDataSetChanged();
	}
	
	/**
	 * Restores every snapshot entry but does not notify, so the visible rows change only on the
	 * next refresh.
	 */
	public void resetLista() {
		lista.clear();
		lista.addAll(arraylist);
	}
	
	public List<Moeda> getLista() {
		return lista;
	}

	public void filter(String text, List<Moeda> oficialLista) {
		
		notifyDataSetChanged();

	}
}
