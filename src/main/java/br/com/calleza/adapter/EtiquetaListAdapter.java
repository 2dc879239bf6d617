/*
 * Shows label names (Etiqueta) in a plain list and filters them by name prefix, with no edit
 * controls. lista holds the rows on screen and arraylist holds every loaded item. filter clears
 * lista and rebuilds it from arraylist, while setLista, appendItems and setItems update both
 * lists. Selection is tracked by row position in a SparseBooleanArray, and every change to it
 * redraws the list.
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
import br.com.brivirix.model.Etiqueta;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class EtiquetaListAdapter extends ArrayAdapter<Etiqueta> {
	Handler handler = new Handler();
	private Context context;
	private List<Etiqueta> lista;
	LayoutInflater inflater;
	SharedPreferences pref;
	private SparseBooleanArray mSelectedItemsIds;
	/**
	 * Copy of the list that filter rebuilds lista from. setLista, appendItems and setItems keep it
	 * in step.
	 */
	private List<Etiqueta> arraylist;

	static class ViewHolder {
		TextView nome;
		public int position;
	}

	public EtiquetaListAdapter(Context context, int textViewResourceId, List<Etiqueta> objects) {
		super(context, textViewResourceId, objects);
		this.context = context;
		// The caller's list is kept by reference, so filtering empties and refills it in place.
		this.lista = objects;
		this.arraylist = new ArrayList<Etiqueta>();
		this.arraylist.addAll(objects);
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mSelectedItemsIds = new SparseBooleanArray();
		pref = context.getSharedPreferences("App", Context.MODE_PRIVATE);
	}

	public void setLista(List<Etiqueta> lista) {
		this.lista = lista;
		// A copy, so clearing lista during filter leaves the snapshot intact.
		this.arraylist = new ArrayList<Etiqueta>(lista);
		notifyDataSetChanged();
	}

	public List<Etiqueta> getEtiquetas() {
		return this.lista;
	}

	public void toggleSelection(int position) {
		selectView(position, !mSelectedItemsIds.get(position));
	}

	public void removeSelection() {
		// A new array replaces the old one, so arrays returned earlier by getSelectedIds keep
		// their old entries.
		mSelectedItemsIds = new SparseBooleanArray();
		notifyDataSetChanged();
	}

	public void selectView(int position, boolean value) {
		// Deselected positions are deleted, so getSelectedCount counts only selected rows.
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

	/**
	 * Append new items to the data set.
	 * 
	 * @param newItems
	 *            the items to append to the data set
	 */
	public void appendItems(List<Etiqueta> newItems) {
		lista.addAll(newItems);
		arraylist.addAll(newItems);
		notifyDataSetChanged();
	}

	/**
	 * Remove all elements from the data set and add new items.
	 * 
	 * @param moreItems
	 *            the items to remove all old items and append to the data set
	 */
	public void setItems(List<Etiqueta> moreItems) {
		// Both lists are cleared before appendItems refills them and redraws.
		lista.clear();
		arraylist.clear();
		appendItems(moreItems);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = (View) inflater.inflate(R.layout.etiqueta_item, null);
			holder = new ViewHolder();
			// The name goes into the checkBox1 view, which is used here as a TextView.
			holder.nome = (TextView) convertView.findViewById(R.id.checkBox1);
			convertView.setTag(holder);
		} else
			holder = (ViewHolder) convertView.getTag();

		// A failed lookup or bind is swallowed, and the row is left blank.
		try {
			final Etiqueta etiqueta = lista.get(position);
			holder.nome.setText(etiqueta.getNome());

		} catch (Exception e) {
			holder.nome.setText("");
		}

		return convertView;
	}

	@Override
	public Etiqueta getItem(int position) {
		// Reads from the shown list, so a position refers to the filtered rows.
		return lista.get(position);
	}

	@Override
	public int getCount() {
		return lista.size();
	}

	@Override
	public void remove(Etiqueta object) {
		// Only the shown list changes; the snapshot keeps the item, so the next filter call can
		// show it again.
		lista.remove(object);
		notifyDataSetChanged();
	}

	public void filter(String charText) {
		// A case-insensitive prefix match in the default locale; an empty query restores the full
		// snapshot. For example, ca keeps Casa and drops Mercado.
		charText = charText.toLowerCase(Locale.getDefault());
		lista.clear();
		if (charText.length() == 0) {
			lista.addAll(arraylist);
		} else {
			for (Etiqueta conta : arraylist) {
				if (conta.getNome().toLowerCase(Locale.getDefault()).startsWith(charText)) {
					lista.add(conta);
				}
			}
		}
		notifyDataSetChanged();
	}

	public void filter(String charText, List<Etiqueta> etiquetas) {
		// Also leaves out any item contained in etiquetas, compared with equals, whatever the
		// query.
		charText = charText.toLowerCase(Locale.getDefault());
		lista.clear();
		if (charText.length() == 0) {
			for (Etiqueta conta : arraylist) {
				if (!etiquetas.contains(conta)) {
					lista.add(conta);
				}

			}
		} else {
			for (Etiqueta conta : arraylist) {
				if (conta.getNome().toLowerCase(Locale.getDefault()).startsWith(charText) && !etiquetas.contains(conta)) {
					lista.add(conta);
				}

			}
		}
		notifyDataSetChanged();
	}
}
