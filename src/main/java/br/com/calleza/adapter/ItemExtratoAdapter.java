/*
 * Builds statement rows for either expenses (Despesa) or incomes (Receita), never a mix. When the
 * expense list is non-null it drives the count, the items and the rows; otherwise the income list
 * does. getView fills in the value, the formatted date, the description and a paid or received
 * status, colouring the value red for expenses and green for incomes. A row gets the overdue text
 * appended when its status flag is exactly 1 and DateUtils.compararData1MaiorQueData2(today,
 * itemDate) holds.
 */
package br.com.calleza.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.DataSetObserver;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import br.com.galdator.controller.BaseAtividade;
import br.com.galdator.controller.R;
import br.com.brivirix.model.Despesa;
import br.com.brivirix.model.Receita;
import br.com.brivirix.utils.DateUtils;
import br.com.brivirix.utils.StringUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

@SuppressLint("SimpleDateFormat")
public class ItemExtratoAdapter extends BaseAdapter {


	ViewHolder holder;
	/**
	 * The row being bound is kept in fields across getView calls. With a null expense list, d is
	 * never assigned and stays null, which routes every bind to the income branch.
	 */
	Despesa d;
	Receita r;
	Handler handler = new Handler();
	private Context context;
	private List<Despesa> lista;
	private List<Receita> listaReceita;
	LayoutInflater inflater;

	public ItemExtratoAdapter(Context context,
			List<Despesa> lista, List<Receita> listaReceita) {
		super();
		this.context = context;
		this.lista = lista;
		this.listaReceita = listaReceita;
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	@Override
	public void unregisterDataSetObserver (DataSetObserver observer) {
		// Null observers are ignored instead of being passed on to BaseAdapter.
		if (observer != null) {
			super.unregisterDataSetObserver(observer);
		}
	}


	@Override
	public int getCount() {
		// At least one list must be non-null; when the expense list is null, the income list is
		// read with no check.
		return (lista != null ? lista.size() : listaReceita.size());
		
	}

	@Override
	public Object getItem(int position) {
		return (lista != null ? lista.get(position) : listaReceita.get(position));
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids change whenever the list contents shift.
		return position;
	}

	@SuppressWarnings("deprecation")
	public View getView(final int position, View convertView, ViewGroup parent) {
		View rowView = convertView;
		if (lista != null) {
			d = lista.get(position);
		} else {
			if (listaReceita != null) {
				r = listaReceita.get(position);
			}
		}

		ViewHolder holder;
		if (rowView == null) {
			
			rowView = inflater.inflate(R.layout.item_extrato, null);
			// configure view holder
			holder = new ViewHolder();
			holder.valor = (TextView) rowView.findViewById(R.id.valor);
			holder.data = (TextView) rowView.findViewById(R.id.hora);
			holder.descricao = (TextView) rowView.findViewById(R.id.descricao);
			holder.status = (TextView) rowView.findViewById(R.id.textStatus);
			
			rowView.setTag(holder);
		} else {
			holder = (ViewHolder) rowView.getTag();
		}

		// set list values and view listener events
		if (d != null) {
			
			// 0 shows the paid text and any other value shows the unpaid text, while the overdue
			// check below matches only 1.
			if (d.getPago() == 0) {
				holder.status.setText(R.string.pago);
			} else {
				holder.status.setText(R.string.nao_foi_pago);
			}
			// A new formatter is built for each bound row, using the pattern from the mascara_data
			// string resource.
			SimpleDateFormat dfDay = new SimpleDateFormat(
					context.getString(R.string.mascara_data));

			String formattedDateDay = dfDay.format(d.getDataDaDespesa());

			holder.valor.setText(BaseAtividade.getMoeda() + " " + StringUtils.formatNumero(d.getValor()));
			holder.data.setText(formattedDateDay);
			
			holder.valor.setTextColor(rowView.getResources().getColor(
					R.color.vermelho));
			holder.descricao.setText(d.getDescricao());
			
			// Replaces the description set above with the same text plus the overdue suffix.
			if (estaPendenteAtrasado(d)) {
				holder.descricao.setText(d.getDescricao()+context.getString(R.string.atrasado));
			}
			
		} else {
			if (r != null) {
				
				if (r.getSituacao() == 0) {
					holder.status.setText(R.string.recebido);
				} else {
					holder.status.setText(R.string.nao_foi_recebido);
				}
				
				SimpleDateFormat dfDay = new SimpleDateFormat(
						context.getString(R.string.mascara_data));

				String formattedDateDay = dfDay.format(r.getDataReceita());
				
				holder.valor.setText(BaseAtividade.getMoeda() + " " + StringUtils.formatNumero(r.getValor()));
				holder.data.setText(formattedDateDay);
				holder.valor.setTextColor(rowView.getResources().getColor(
						R.color.verde));
				holder.descricao.setText(r.getDescricao());
				
				if (estaPendenteAtrasado(r)) {
					holder.descricao.setText(r.getDescricao()+context.getString(R.string.atrasado));
				}
			}
		}
		

		return rowView;
	}

	
	/**
	 * Compares the current moment with the expense date through DateUtils and also requires the
	 * flag to be exactly 1. A pago of 2, for example, shows as unpaid but never as overdue.
	 */
	private boolean estaPendenteAtrasado(Despesa despesa) {
		Calendar calendarHoje = Calendar.getInstance();
    	Calendar dataDespesa = Calendar.getInstance();
    	
    	dataDespesa.setTime(despesa.getDataDaDespesa());
    	
    	return DateUtils.compararData1MaiorQueData2(calendarHoje, dataDespesa) && despesa.getPago() == 1;
	}
	
	/**
	 * Same test for incomes, using the receipt date and requiring situacao to be exactly 1.
	 */
	private boolean estaPendenteAtrasado(Receita despesa) {
		Calendar calendarHoje = Calendar.getInstance();
    	Calendar dataDespesa = Calendar.getInstance();
    	
    	dataDespesa.setTime(despesa.getDataReceita());
    	
    	return DateUtils.compararData1MaiorQueData2(calendarHoje, dataDespesa) && despesa.getSituacao() == 1;
	}

	static class ViewHolder {
		public TextView valor;
		TextView data;
		TextView descricao;
		public int position;
		TextView status;
	}

}
