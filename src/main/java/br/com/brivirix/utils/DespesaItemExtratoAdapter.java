/*
 * BaseAdapter for statement rows that shows either expenses (Despesa) or incomes (Receita). When
 * the expense list is non-null it drives the count, the items and the rows; otherwise the income
 * list does. getView inflates despesa_item_extrato only when no recycled view is passed in and
 * keeps its TextViews in a ViewHolder tag. It then fills in the amount with the currency prefix,
 * the date formatted with R.string.mascara_data, the description and the paid or received status.
 * An overdue suffix is appended when estaPendenteAtrasado returns true. Expense amounts are shown
 * in red and income amounts in green.
 */
package br.com.brivirix.utils;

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

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

@SuppressLint("SimpleDateFormat")
public class DespesaItemExtratoAdapter extends BaseAdapter {

	private Context context;

	private List<Despesa> lista;
	private List<Receita> listaReceita;

	/**
	 * Hold the item of the row currently being bound; they are overwritten at the start of each
	 * getView call.
	 */
	Despesa despesa;
	Receita receita;

	ViewHolder holder;
	LayoutInflater inflater;
	Handler handler = new Handler();

	public DespesaItemExtratoAdapter(Context ctx, List<Despesa> lista, List<Receita> listaReceita) {
		this.context = ctx;
		this.lista = lista;
		this.listaReceita = listaReceita;
		this.inflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	/**
	 * A null observer is ignored rather than passed to the superclass.
	 */
	@Override
	public void unregisterDataSetObserver(DataSetObserver observer) {
		if (observer != null) {
			super.unregisterDataSetObserver(observer);
		}
	}

	@Override
	public int getCount() {
		// When lista is null, listaReceita must be non-null, or this call throws
		// NullPointerException.
		return lista != null ? lista.size() : listaReceita.size();
	}

	@Override
	public Object getItem(int position) {
		return lista != null ? lista.get(position) : listaReceita.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;

		// The expense list takes priority; if both lists are null, despesa and receita keep
		// whatever values an earlier call left in them.
		if (lista != null) {
			despesa = lista.get(position);
		} else if (listaReceita != null) {
			receita = listaReceita.get(position);
		}

		ViewHolder holder;
		if (view == null) {
			view = inflater.inflate(R.layout.despesa_item_extrato, null);
			holder = new ViewHolder();

			holder.valor = (TextView) view.findViewById(R.id.valor);
			holder.data = (TextView) view.findViewById(R.id.hora);
			holder.descricao = (TextView) view.findViewById(R.id.descricao);
			holder.status = (TextView) view.findViewById(R.id.textStatus);

			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}

		if (despesa != null) {
			// A pago value of 0 shows as paid and any other value as not paid; the overdue check
			// only treats 1 as pending.
			if(despesa.getPago() == 0){
				holder.status.setText(R.string.pago);
			}else{
				holder.status.setText(R.string.nao_foi_pago);
			}
			// A new formatter is built for each row from the app's date mask resource.
			SimpleDateFormat dfDay = new SimpleDateFormat(context.getString(R.string.mascara_data));
			String formattedDateDay = dfDay.format(despesa.getDataDaDespesa());
			holder.valor.setText(BaseAtividade.getMoeda() + " "+ StringUtils.formatNumero(despesa.getValor()));
			holder.data.setText(formattedDateDay);
			holder.valor.setTextColor(view.getResources().getColor(R.color.vermelho));
			holder.descricao.setText(despesa.getDescricao());
			if(estaPendenteAtrasado(despesa))
				holder.descricao.setText(despesa.getDescricao() + context.getString(R.string.atrasado));
		} else if (receita != null) {
			if(receita.getSituacao() == 0){
				holder.status.setText(R.string.recebido);
			}else{
				holder.status.setText(R.string.nao_foi_recebido);

			}
			SimpleDateFormat dfDay = new SimpleDateFormat(context.getString(R.string.mascara_data));
			String formattedDateDay = dfDay.format(receita.getDataReceita());
			holder.valor.setText(BaseAtividade.getMoeda() + " "+ StringUtils.formatNumero(receita.getValor()));
			holder.data.setText(formattedDateDay);
			holder.valor.setTextColor(view.getResources().getColor(R.color.verde));
			holder.descricao.setText(receita.getDescricao());
			if(estaPendenteAtrasado(receita))
				holder.descricao.setText(receita.getDescricao() + context.getString(R.string.atrasado));
		}

		return view;
	}

	static class ViewHolder {
		public TextView valor;
		public int position;
		TextView data;
		TextView descricao;
		TextView status;
	}

	/**
	 * Overdue means today's date is strictly later than the expense date, by day through
	 * compararData1MaiorQueData2, and pago equals 1. An expense due yesterday with pago 1 gives
	 * true; one due today gives false.
	 */
	private boolean estaPendenteAtrasado(Despesa despesa){
		Calendar calendarHoje = Calendar.getInstance();
		Calendar dataDespesa = Calendar.getInstance();
		dataDespesa.setTime(despesa.getDataDaDespesa());

		if(DateUtils.compararData1MaiorQueData2(calendarHoje,dataDespesa) && despesa.getPago() == 1){
			return true;
		}else{
			return false;
		}
	}

	/**
	 * Same rule for an income, using situacao equal to 1 as the pending state and getDataReceita
	 * as its date.
	 */
	private boolean estaPendenteAtrasado(Receita receita){
		Calendar calendarHoje = Calendar.getInstance();
		Calendar dataDespesa = Calendar.getInstance();
		dataDespesa.setTime(receita.getDataReceita());

		if(DateUtils.compararData1MaiorQueData2(calendarHoje,dataDespesa) && receita.getSituacao() == 1){
			return true;
		}else{
			return false;
		}
	}


}
