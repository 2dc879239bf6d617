/*
 * Shows notifications in a list, filling each row with a title, a subtitle, a day-month date and
 * an icon whose drawable and tint come from the notification type. Rows reuse inflated views
 * through a ViewHolder kept in the view tag. The adapter also keeps a set of selected positions
 * that callers toggle or clear, and each change triggers a redraw. Count and item lookups read the
 * lista field, while the clear and addAll calls in setItems and appendItems are ArrayAdapter's own
 * and act on the list given to the constructor.
 */
package br.com.calleza.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.util.Log;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import br.com.galdator.controller.R;
import br.com.brivirix.model.Notificacao;
import br.com.brivirix.utils.StringUtils;

import java.util.List;

public class NotificacaoListAdapter extends ArrayAdapter<Notificacao> {

	LayoutInflater inflater;
	private Context context;
	private List<Notificacao> lista;
	/**
	 * Holds only selected positions, stored as true entries. Deselected positions are deleted, so
	 * size() equals the number of selected rows.
	 */
	private SparseBooleanArray mSelectedItemsIds;
	Handler handler = new Handler();
	SharedPreferences pref;

	public NotificacaoListAdapter(Context context, int resourceId,
			List<Notificacao> lista) {
		super(context, resourceId, lista);
		this.context = context;
		this.lista = lista;

		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mSelectedItemsIds = new SparseBooleanArray();
		pref = context.getSharedPreferences("App", 0);
	}

	@Override
	public void remove(Notificacao notificacao) {
		lista.remove(notificacao);
		notifyDataSetChanged();
	}

	/**
	 * Swaps the list that getCount, getItem and getView read without calling notifyDataSetChanged,
	 * so the caller must trigger the redraw.
	 */
	public void setLista(List<Notificacao> lista) {
		this.lista = lista;
	}

	public List<Notificacao> getNotificacaos() {
		return this.lista;
	}

	public void toggleSelection(int position) {
		// get returns false for a position that was never stored, so the first toggle of any
		// position selects it.
		selectView(position, !mSelectedItemsIds.get(position));
	}

	public void removeSelection() {
		// A fresh array is created rather than the old one being cleared, so a reference obtained
		// earlier from getSelectedIds keeps the old selection.
		mSelectedItemsIds = new SparseBooleanArray();
		notifyDataSetChanged();
	}

	public void selectView(int position, boolean value) {
		if (value) {
			mSelectedItemsIds.put(position, value);
		} else {
			mSelectedItemsIds.delete(position);
		}
		notifyDataSetChanged();
	}

	public int getSelectedCount() {
		return mSelectedItemsIds.size();
	}

	public SparseBooleanArray getSelectedIds() {
		return mSelectedItemsIds;
	}

	public void appendItems(List<Notificacao> newItems) {
		addAll(newItems);
		notifyDataSetChanged();
	}

	public void setItems(List<Notificacao> moreItems) {
		// Clearing first turns this into a replace. appendItems then adds the new items and
		// notifies once more.
		clear();
		appendItems(moreItems);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		ViewHolder holder = null;
		// Widget lookups run only when a row is first inflated. Recycled rows take their holder
		// from the view tag.
		if (view == null) {
			view = inflater.inflate(R.layout.notificacao_item, null);
			holder = new ViewHolder();
			holder.textTitulo = (TextView) view.findViewById(R.id.titulo);
			holder.textSubTitulo = (TextView) view.findViewById(R.id.subTitulo);
			holder.textData = (TextView) view.findViewById(R.id.data);
			holder.icon = (ImageView) view.findViewById(R.id.icon);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		try {
			Notificacao notificacao = lista.get(position);

			holder.textTitulo.setText(notificacao.getTitulo());
			holder.textSubTitulo.setText(notificacao.getSubTitulo());
			holder.textData.setText(StringUtils.formatDiaMes(notificacao.getData()));

			// Pending expense and pending income share the cash drawable and differ only by a red
			// or green tint. The two grouped types do the same with the pin drawable.
			if (notificacao.getTipo() == Notificacao.TIPO_DESPESA_PENDENTE) {
				holder.icon.setImageResource(R.drawable.ic_cash_usd_white_24dp);
				int color = context.getResources().getColor(
						R.color.vermelho500);
				holder.icon.setColorFilter(color);
			} else if (notificacao.getTipo() == Notificacao.TIPO_RECEITA_PENDENTE) {
				holder.icon.setImageResource(R.drawable.ic_cash_usd_white_24dp);
				int color = context.getResources()
						.getColor(R.color.verde500);
				holder.icon.setColorFilter(color);
			} else if (notificacao.getTipo() == Notificacao.TIPO_PAGAR_CARTAO) {
				holder.icon
						.setImageResource(R.drawable.ic_credit_card_grey600_24dp);
				int color = context.getResources().getColor(
						R.color.azul500);
				holder.icon.setColorFilter(color);
			} else if (notificacao.getTipo() == Notificacao.TIPO_DESPESA_AGRUPADAS_PENDENTES) {
				holder.icon
				.setImageResource(R.drawable.ic_pin_grey600_24dp);
				int color = context.getResources()
						.getColor(R.color.vermelho500);
				holder.icon.setColorFilter(color);
			} else if (notificacao.getTipo() == Notificacao.TIPO_RECEITA_AGRUPADAS_PENDENTES) {
				holder.icon
				.setImageResource(R.drawable.ic_pin_grey600_24dp);
				int color = context.getResources().getColor(
						R.color.verde500);
				holder.icon.setColorFilter(color);
			} else if (notificacao.getTipo() == Notificacao.TIPO_SMS_PENDENTE) {
				holder.icon.setImageResource(R.drawable.ic_action_sms);
				int color = context.getResources().getColor(R.color.teal500);
				holder.icon.setColorFilter(color);
			} else if (notificacao.getTipo() == Notificacao.TIPO_METAS_ORCAMENTOS) {
				holder.icon
						.setImageResource(R.drawable.ic_flag_grey600_24dp);
				int color = context.getResources().getColor(
						R.color.verde_claro_500);
				holder.icon.setColorFilter(color);
			}
		} catch (Exception e) {
			Log.e("NotificacaoListAdapter", "Erro ao exibir notificacao", e);
			holder.textTitulo.setText("");
			holder.textSubTitulo.setText("");
			holder.textData.setText("");
			holder.icon.setImageDrawable(null);
			holder.icon.clearColorFilter();
		}

		return view;
	}

	@Override
	public Notificacao getItem(int position) {
		return this.lista.get(position);
	}

	@Override
	public int getCount() {
		return this.lista.size();
	}

	static class ViewHolder {
		ImageView icon;
		TextView textTitulo;
		TextView textData;
		TextView textSubTitulo;
		public int position;
	}

}
