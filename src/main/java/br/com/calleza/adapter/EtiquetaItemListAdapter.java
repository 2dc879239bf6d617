/*
 * Shows labels (Etiqueta) with optional delete and edit buttons and filters them by name prefix.
 * Two lists are kept: lista is what the rows show, and arraylist is a snapshot of every loaded
 * item. filter clears lista and refills it from arraylist, so the snapshot has to be updated
 * whenever items are loaded, which setLista, appendItems and setItems do. Delete and edit clicks
 * are passed to the hosting AdministrarEtiquetasAtividade. A position-keyed SparseBooleanArray
 * tracks selection, and each change to it redraws the list.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import br.com.galdator.controller.AdministrarEtiquetasAtividade;
import br.com.galdator.controller.R;
import br.com.brivirix.model.Etiqueta;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class EtiquetaItemListAdapter extends ArrayAdapter<Etiqueta> {
	Handler handler = new Handler();
	private Context context;
	private List<Etiqueta> lista;
	LayoutInflater inflater;
	SharedPreferences pref;
	private SparseBooleanArray mSelectedItemsIds;
	/**
	 * Snapshot taken in the constructor and kept in step by setLista, appendItems and setItems, so
	 * filter calls rebuild from the loaded items.
	 */
	private List<Etiqueta> arraylist;
	/**
	 * When true, every row shows its edit and delete controls; setEditar redraws the list after
	 * changing it.
	 */
	private boolean editar;

	static class ViewHolder {
		TextView nome;
		LinearLayout layoutEditar;
		ImageView imageDelete;
		ImageView imageAlterar;
		public int position;
	}

	public EtiquetaItemListAdapter(Context context, int textViewResourceId, List<Etiqueta> objects) {
		super(context, textViewResourceId, objects);
		this.context = context;
		// lista is the caller's own list, so filter and setItems change that list in place.
		this.lista = objects;
		this.arraylist = new ArrayList<Etiqueta>();
		this.arraylist.addAll(objects);
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mSelectedItemsIds = new SparseBooleanArray();
		pref = context.getSharedPreferences("App", Context.MODE_PRIVATE);
	}

	public void setLista(List<Etiqueta> lista) {
		this.lista = lista;
		// The snapshot is a new copy, so later filtering of lista leaves it unchanged.
		this.arraylist = new ArrayList<Etiqueta>(lista);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return lista.size();
	}
	
	public List<Etiqueta> getEtiquetas() {
		return this.lista;
	}

	public void toggleSelection(int position) {
		// An absent key reads as false, so the position's selection is flipped.
		selectView(position, !mSelectedItemsIds.get(position));
	}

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

	/**
	 * Append new items to the data set.
	 * 
	 * @param newItems
	 *            the items to append to the data set
	 */
	public void appendItems(List<Etiqueta> newItems) {
		// Both lists receive the items, so a later filter call still finds them.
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
		// Both steps update the displayed list and the snapshot.
		lista.clear();
		arraylist.clear();
		// appendItems then adds the new items to both lists and redraws.
		appendItems(moreItems);
	}

	public boolean isEditar() {
		return editar;
	}

	public void setEditar(boolean editar) {
		this.editar = editar;
		notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			// Inflated with no parent; the holder is built only for new rows.
			convertView = (View) inflater.inflate(R.layout.etiqueta_edit_item, null);
			holder = new ViewHolder();
			holder.nome = (TextView) convertView.findViewById(R.id.nome);
			holder.layoutEditar = (LinearLayout) convertView.findViewById(R.id.layoutEdit);
			holder.imageDelete = (ImageView) convertView.findViewById(R.id.delete);
			holder.imageAlterar = (ImageView) convertView.findViewById(R.id.edit);
			convertView.setTag(holder);
		} else
			holder = (ViewHolder) convertView.getTag();

		// Any exception while binding is caught and ignored, which leaves a recycled row showing
		// what it last displayed.
		try {
			final Etiqueta etiqueta = lista.get(position);
			holder.nome.setText(etiqueta.getNome());
			if (editar) {
				holder.layoutEditar.setVisibility(View.VISIBLE);
			} else {
				// INVISIBLE keeps the controls' space, so names stay aligned when edit mode is
				// off.
				holder.layoutEditar.setVisibility(View.INVISIBLE);
			}
			// Listeners are set on every bind so each one captures this row's etiqueta; they act
			// only when the context is an AdministrarEtiquetasAtividade.
			holder.imageDelete.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (context instanceof AdministrarEtiquetasAtividade) {
						((AdministrarEtiquetasAtividade) context).deletarEtiqueta(etiqueta);
					}
				}
			});
			holder.imageAlterar.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if (context instanceof AdministrarEtiquetasAtividade) {
						((AdministrarEtiquetasAtividade) context).editarEtiqueta(etiqueta);
					}
				}
			});

		} catch (Exception e) {
		}

		return convertView;
	}

	@Override
	public Etiqueta getItem(int position) {
		return lista.get(position);
	}

	@Override
	public void remove(Etiqueta object) {
		// Removes the item from the shown list only; the snapshot keeps it, so a later filter call
		// can show it again.
		lista.remove(object);
		notifyDataSetChanged();
	}

	public void filter(String charText) {
		// Matching is a case-insensitive prefix test in the default locale, and an empty query
		// restores every snapshot item. For example, ca keeps Casa and Carro but drops Mercado.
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
		// Uses the same prefix test, but also drops any snapshot item contained in etiquetas
		// (compared with equals); an empty query keeps every item not in that list.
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
