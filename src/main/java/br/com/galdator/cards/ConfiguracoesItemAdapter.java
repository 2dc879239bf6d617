/*
 * Adapter for the settings menu: each row shows a text and an icon, chosen by comparing that text
 * with localized string resources, and rows can be highlighted. Selection is kept in a
 * SparseBooleanArray keyed by row position. toggleSelection, selectView and removeSelection change
 * it and then trigger a redraw, which getView shows through the background color.
 */
package br.com.galdator.cards;

import android.content.Context;
import android.graphics.Color;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import br.com.galdator.controller.R;

import java.util.List;

public class ConfiguracoesItemAdapter extends ArrayAdapter<String> {

	LayoutInflater inflater;
	private Context context;
	private List<String> lista;
	String descricao;
	/**
	 * Holds only selected positions, each as true; a missing key reads as false.
	 */
	private SparseBooleanArray mSelectedItemsIds;

	public ConfiguracoesItemAdapter(Context context, int textViewResourceId,
			List<String> lista) {
		super(context, textViewResourceId, lista);
		this.context = context;
		this.lista = lista;
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mSelectedItemsIds = new SparseBooleanArray();
	}

	public void toggleSelection(int position) {
		// Flips the stored state: an unselected position 3 becomes selected, and a selected one is
		// removed.
		selectView(position, !mSelectedItemsIds.get(position));
	}

	/**
	 * Remove selecão de todos itens
	 */
	public void removeSelection() {
		mSelectedItemsIds = new SparseBooleanArray();
		notifyDataSetChanged();
	}

	/**
	 * Troca estado de seleção do item
	 * 
	 * @param position item posicao na lista
	 * @param value true or false
	 */
	public void selectView(int position, boolean value) {
		// Deselecting deletes the key instead of storing false, so the array only ever contains
		// selected positions.
		if (value)
			mSelectedItemsIds.put(position, value);
		else
			mSelectedItemsIds.delete(position);
		notifyDataSetChanged();
	}

	@Override
	public View getDropDownView(int position, View convertView,
			ViewGroup parent) {
		return getView(position, convertView, parent);
	}

	/**
	 * Selections are tied to positions, not to strings, so after a list swap a highlighted
	 * position stays highlighted whatever item lands there.
	 */
	public void setLista(List<String> lista) {
		this.lista = lista;
	}

	@Override
	public int getCount() {
		return lista.size();
	}
	
    /*
     * Carrega a lista
     * @see android.widget.ArrayAdapter#getView(int, android.view.View, android.view.ViewGroup)
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		 // descricao is a field, so between calls it holds the text of the most recently bound
		 // row.
		 descricao = lista.get(position);
		View view = convertView;
		if (view == null) {
			view = inflater.inflate(R.layout.configuracoes_item,
					null);
			holder = new ViewHolder();
			holder.descricao = (TextView) view.findViewById(R.id.descricao);
			holder.icon = (ImageView)view.findViewById(br.com.galdator.controller.R.id.icon);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		
		holder.position = position;
		
		// Matching uses the current locale's strings; text that matches none of the six leaves the
		// icon from the inflated layout, or from the row this view showed before.
		if(descricao.equals(context.getString(R.string.config_cards))){
			holder.icon.setImageResource(R.drawable.ic_list_grey600_24dp);
		}else if(descricao.equals(context.getString(R.string.config_sincronizacao_titulo))){
			holder.icon.setImageResource(R.drawable.ic_sync_grey600_24dp);
		}else if(descricao.equals(context.getString(R.string.config_geral))){
			holder.icon.setImageResource(R.drawable.ic_settings_grey600_24dp);
		}else if(descricao.equals(context.getString(R.string.config_alerta))){
			holder.icon.setImageResource(R.drawable.ic_notifications_grey600_24dp);
		}else if(descricao.equals(context.getString(R.string.minhas_categorias))){
			holder.icon.setImageResource(R.drawable.ic_label_grey600_24dp);
		}else if(descricao.equals(context.getString(R.string.config_sobre))){
			holder.icon.setImageResource(R.drawable.ic_info_grey600_24dp);
		}
        holder.descricao.setText(descricao);

        // Both cases set a color, so a recycled view never carries another row's highlight.
        view.setBackgroundColor(mSelectedItemsIds.get(position) ? context.getResources().getColor(R.color.item_selected) : Color.TRANSPARENT);
        return view;
    }

    static class ViewHolder {
		public int position;
		TextView descricao;
		ImageView icon;
	}

}
