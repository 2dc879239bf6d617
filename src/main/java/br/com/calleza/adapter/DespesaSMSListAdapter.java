/*
 * Binds DespesaSMS items to rows of transacao_sms_item, each showing a "?" badge, the date
 * formatted with the mascara_data pattern, the amount in red and the description. Row views are
 * cached in a ViewHolder stored as the row tag. Selected positions are kept in a
 * SparseBooleanArray that toggleSelection, selectView and removeSelection change before redrawing,
 * and getView highlights the background of selected rows.
 */
package br.com.calleza.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import br.com.galdator.controller.BaseAtividadeCompat;
import br.com.galdator.controller.R;
import br.com.brivirix.model.DespesaSMS;
import br.com.brivirix.utils.CoresUtils;
import br.com.brivirix.utils.StringUtils;

import java.text.SimpleDateFormat;
import java.util.List;

@SuppressLint("SimpleDateFormat")
public class DespesaSMSListAdapter extends ArrayAdapter<DespesaSMS> {

	Handler handler = new Handler();

	private Context context;
	private List<DespesaSMS> lista;
	DespesaSMS d;
	LayoutInflater inflater;
	
	boolean mesAnterior, mesProximo;
	
	/**
	 * Holds only selected positions, because an unselected position is deleted; size() is the
	 * selection count.
	 */
	private SparseBooleanArray mSelectedItemsIds;

	public DespesaSMSListAdapter(Context context, int layoutResourceId, List<DespesaSMS> lista) {
		super(context, layoutResourceId, lista);
		this.context = context;
		this.lista = lista;
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		mSelectedItemsIds = new android.util.SparseBooleanArray();
	}

	@Override
	public void add(DespesaSMS object) {
		lista.add(object);
		notifyDataSetChanged();
		Toast.makeText(context, object.toString(), Toast.LENGTH_LONG).show();
	}

	@Override
	public void remove(DespesaSMS object) {
		lista.remove(object);
		notifyDataSetChanged();
	}

	public List<DespesaSMS> getDespesaSMSs() {
		return lista;
	}

	/**
	 * An absent position reads as false, so the first toggle selects it.
	 */
	public void toggleSelection(int position) {
		selectView(position, !mSelectedItemsIds.get(position));
	}

	/**
	 * Replaces the array, so an earlier getSelectedIds reference keeps the old entries.
	 */
	public void removeSelection() {
		mSelectedItemsIds = new android.util.SparseBooleanArray();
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

	ViewHolder holder;

	@SuppressWarnings("deprecation")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View row = convertView;
		d = lista.get(position);
		ViewHolder holder;
		if (row == null) {
			row = inflater.inflate(R.layout.transacao_sms_item, null);
			holder = new ViewHolder();
			holder.valor = (TextView) row.findViewById(R.id.valor);
			holder.horaData = (TextView) row.findViewById(R.id.hora);
			holder.descricao = (TextView) row.findViewById(R.id.descricao);			
			holder.status = (TextView) row.findViewById(R.id.textStatus);
			holder.tipo = (TextView) row.findViewById(R.id.tipo);			
			row.setTag(holder);
		} else {
			holder = (ViewHolder) row.getTag();
		}

		holder.position = position;
		// The status text is hidden on every row, recycled or new.
		holder.status.setVisibility(View.GONE);
				
		// Every badge shows "?" on color resource 1, whatever the item.
		holder.tipo.setText("?");
		Bitmap bitmap = CoresUtils.createBitMap(CoresUtils.getColorResource(1,
				context));
		holder.tipo.setBackgroundDrawable(new BitmapDrawable(bitmap));

		SimpleDateFormat dfDay;		
		String formattedDateDay;
		// Builds a new formatter on each call from the mascara_data string, so the pattern follows
		// the current resources.
		dfDay = new SimpleDateFormat(context.getString(R.string.mascara_data));
		formattedDateDay = dfDay.format(d.getData());
		holder.horaData.setText(formattedDateDay);

		// The currency prefix comes from BaseAtividadeCompat.getMoeda(), followed by a space;
		// every amount is red.
		holder.valor.setText(BaseAtividadeCompat.getMoeda() + " " + StringUtils.formatNumero(d.getValor()));
		holder.valor.setTextColor(row.getResources().getColor(R.color.vermelho));

		holder.descricao.setText(d.getDescricao());

		row.setVisibility(View.VISIBLE);		
		// The highlight is applied to the whole row, not to an inner layout.
		row.setBackgroundColor(mSelectedItemsIds.get(position) ? context
				.getResources().getColor(R.color.item_selected)
				: Color.TRANSPARENT);
		return row;
	}

	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return lista.size();
	}

	/**
	 * Reads from lista, so getItem follows setLista, as getCount does.
	 */
	@Override
	public DespesaSMS getItem(int position) {
		return lista.get(position);
	}

	// ---------- Get & Set
	
	public List<DespesaSMS> getLista() {
		return lista;
	}

	/**
	 * Does not redraw; the caller must call notifyDataSetChanged.
	 */
	public void setLista(List<DespesaSMS> lista) {
		this.lista = lista;
	}

	static class ViewHolder {
		TextView descricao;
		TextView tipo;
		TextView status;
		public TextView valor;
		TextView horaData;
		ImageView situacao;
		TextView idDespesaSMS;
		public int position;
	}
}
