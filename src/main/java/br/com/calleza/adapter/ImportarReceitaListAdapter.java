/*
 * Binds ReceitaForm rows, each showing a checkbox, a date, a value in green with the currency
 * prefix, and a description. Two selection states exist side by side. One is the checked flag
 * stored on each ReceitaForm, written by checkAll, limparCheckAll and the checkbox listener. The
 * other is a SparseBooleanArray of highlighted positions, driven by toggleSelection and
 * selectView. getView links each checkbox to its row by setting the checkbox id to the position,
 * and onCheckedChanged then uses that id as an index into the shared list.
 */
package br.com.calleza.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Handler;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.Toast;

import br.com.galdator.controller.BaseAtividadeCompat;
import br.com.galdator.controller.R;
import br.com.brivirix.model.ReceitaForm;
import br.com.brivirix.utils.DateUtils;
import br.com.brivirix.utils.StringUtils;

import java.util.List;

@SuppressLint("SimpleDateFormat")
public class ImportarReceitaListAdapter extends ArrayAdapter<ReceitaForm> implements CompoundButton.OnCheckedChangeListener {

	ViewHolder holder;
	ReceitaForm d;
	Handler handler = new Handler();
	private Context context;
	private List<ReceitaForm> lista;
	LayoutInflater inflater;
	/**
	 * Holds only positions selected as true, because deselected positions are deleted rather than
	 * stored as false. This makes size() equal to the number of highlighted rows.
	 */
	private SparseBooleanArray mSelectedItemsIds;

	public ImportarReceitaListAdapter(Context context, int resourceId,
			List<ReceitaForm> lista) {
		super(context, resourceId, lista);
		this.context = context;
		this.lista = lista;
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mSelectedItemsIds = new SparseBooleanArray();
	}
	
	
	
	/**
	 * Sets the flag on every form in place and then redraws, so the bound checkboxes pick up the
	 * new state; limparCheckAll does the reverse.
	 */
	public void checkAll() {
		for (ReceitaForm receitaForm : lista) {
			receitaForm.setChecked(true);
		}
		
		notifyDataSetChanged();
	}
	
	public void limparCheckAll() {
		for (ReceitaForm receitaForm : lista) {
			receitaForm.setChecked(false);
		}
		
		notifyDataSetChanged();
	}


	/**
	 * Edits the shared list directly, refreshes, and then shows the item's toString as a long
	 * toast.
	 */
	@Override
	public void add(ReceitaForm receita) {
		lista.add(receita);
		notifyDataSetChanged();
		Toast.makeText(context, receita.toString(), Toast.LENGTH_LONG).show();
	}

	@Override
	public void remove(ReceitaForm receita) {
		lista.remove(receita);
		notifyDataSetChanged();
	}
	
	static class ViewHolder {
		TextView descricao;
		TextView valor;
		TextView data;
		TextView tipo;
		public int position;
		CheckBox checked;
		
		
	}
	
	public List<ReceitaForm> getReceitaForms() {
		return lista;
	}
	
	/**
	 * An absent position reads as false, so the first toggle selects it. Toggling position 3 twice
	 * puts key 3 and then deletes it, leaving the count at 0.
	 */
	public void toggleSelection(int position) {
		selectView(position, !mSelectedItemsIds.get(position));
	}

	public void removeSelection() {
		// Replaces the array instead of clearing it, so a SparseBooleanArray obtained earlier from
		// getSelectedIds keeps the old selection.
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

	@SuppressWarnings("deprecation")
	public View getView(final int position, View convertView, ViewGroup parent) {
		View rowView = convertView;
		d = lista.get(position);
		ViewHolder holder;
		if (rowView == null) {
			// Fonts are loaded only when a new row is inflated; recycled rows keep the typefaces
			// set here.
			Typeface rb = Typeface.createFromAsset(context.getAssets(),
					"fonts/Roboto-Regular.ttf");
			Typeface rl = Typeface.createFromAsset(context.getAssets(),
					"fonts/Roboto-Light.ttf");
			
			rowView = inflater.inflate(R.layout.importar_receita_item, null);
			// configure view holder
			holder = new ViewHolder();
			holder.valor = (TextView) rowView.findViewById(R.id.valor);
			holder.descricao = (TextView) rowView.findViewById(R.id.descricao);
			holder.tipo = (TextView) rowView.findViewById(R.id.tipo);
			holder.data = (TextView) rowView.findViewById(R.id.data);
			holder.checked = (CheckBox) rowView.findViewById(R.id.checked);
			holder.data.setTypeface(rl);
			holder.descricao.setTypeface(rb);
			holder.valor.setTypeface(rb);
			rowView.setTag(holder);

		} else {
			holder = (ViewHolder) rowView.getTag();
		}
			holder.position = position;
			holder.checked.setOnCheckedChangeListener(this);
		
		// set list values and view listener events
			
			holder.checked.setId(position);
			if(lista.get(position).isChecked()) {
				holder.checked.setChecked(true);
			} else {
				holder.checked.setChecked(false);
			}
			
			holder.data.setText(DateUtils.formatDate(d.getReceita().getDataReceita()));
			holder.valor.setText(BaseAtividadeCompat.getMoeda() + " " + StringUtils.formatNumero(d.getReceita().getValor()));
			
			holder.valor.setTextColor(rowView.getResources().getColor(R.color.verde));
			holder.descricao.setText(d.getReceita().getDescricao());
			
			// Both branches are needed because rows are recycled: a highlighted view reused for an
			// unselected position is reset to transparent.
			rowView.setBackgroundColor(mSelectedItemsIds.get(position) ? context
					.getResources().getColor(R.color.item_selected) : Color.TRANSPARENT);



		return rowView;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if (isChecked) {
			lista.get(buttonView.getId()).setChecked(true);
		} else {
			lista.get(buttonView.getId()).setChecked(false);
		}
		 
	}
	

}
