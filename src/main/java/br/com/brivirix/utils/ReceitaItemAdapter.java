/*
 * Shows income entries as list rows, reusing recycled rows through a ViewHolder stored in each
 * view's tag. Each row gets a status color from the entry's situacao, a category badge colored
 * from its type, a date, a value in green and a description. estaPendenteACompensar can then
 * override the status: an overdue pending entry gets the atrasado suffix on its description and
 * the late color.
 */
package br.com.brivirix.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import br.com.galdator.controller.BaseAtividade;
import br.com.galdator.controller.R;
import br.com.brivirix.model.Receita;

import java.util.Calendar;
import java.util.List;

@SuppressLint("SimpleDateFormat")
public class ReceitaItemAdapter extends BaseAdapter {

	private Context context;
	private List<Receita> lista;
	Receita receita;
	Handler handler = new Handler();
	/**
	 * Fetched once in the constructor and reused for every row.
	 */
	LayoutInflater inflater;

	public ReceitaItemAdapter(Context context, List<Receita> lista) {
		this.context = context;
		this.lista = lista;
		
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

	}

	@Override
	public int getCount() {
		return lista.size();
	}

	@Override
	public Object getItem(final int position) {
		return lista.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		
		View view = convertView;
		receita = lista.get(position);
		
		ViewHolder holder = null;
		// Only a brand-new row needs its child views looked up; a recycled row brings its holder
		// back through getTag.
		if (view == null) {
			
			view = inflater.inflate(R.layout.receita_item, null);
			
			holder = new ViewHolder();
			
			holder.valor = (TextView) view.findViewById(R.id.valor);
			holder.horaData = (TextView) view.findViewById(R.id.hora);
			holder.descricao = (TextView) view.findViewById(R.id.descricao);
			holder.status = (TextView) view.findViewById(R.id.status);
			holder.tipo = (TextView) view.findViewById(R.id.tipo);
			
			view.setTag(holder);
		}else{
			holder = (ViewHolder) view.getTag();
		}
		
		
		// situacao: 0 = efetivada, 1 ou 3 = pendente
		if(receita.getSituacao() == 0){
			holder.status.setBackgroundColor(context.getResources().getColor(R.color.status_efetivado));
		}else if(receita.getSituacao() == 1 || receita.getSituacao() == 3){
			holder.status.setBackgroundColor(context.getResources().getColor(R.color.status_pendente));
		}
		
	
		holder.tipo.setBackgroundColor(CoresUtils.getColorResource(receita.getTipoReceita().getCor(), context));
		holder.tipo.setText(receita.getTipoReceita().getSigla());
		
		
		holder.horaData.setText( DateUtils.formatDate(receita.getDataReceita()));
		holder.valor.setText(BaseAtividade.getMoeda() +" "+StringUtils.formatNumero(receita.getValor()));
		holder.valor.setTextColor(view.getResources().getColor(R.color.verde));
		holder.descricao.setText(receita.getDescricao());
		
		// Runs after the normal values are set so that its text and color win. For example,
		// situacao 1 with a date that today compares greater than ends up late-colored, while
		// situacao 3 never does.
		if(estaPendenteACompensar(receita)){
			holder.descricao.setText(receita.getDescricao() + context.getString(R.string.atrasado));
			holder.status.setBackgroundColor(context.getResources().getColor(R.color.status_atrasado));
		}
		
		return view;
	}
	
	/**
	 * True only for situacao 1 when DateUtils.compararData1MaiorQueData2 reports true for today's
	 * Calendar against the entry's date.
	 */
	private boolean estaPendenteACompensar(Receita d) {
		Calendar calendarHoje = Calendar.getInstance();
		Calendar dataDespesa = Calendar.getInstance();
		
		dataDespesa.setTime(d.getDataReceita());
		
		return (DateUtils.compararData1MaiorQueData2(calendarHoje, dataDespesa) && d.getSituacao() == 1);
	}
	
	

	/**
	 * getView fills only valor, horaData, descricao, status and tipo; the other fields are never
	 * assigned in this adapter.
	 */
	static class ViewHolder {
		
		ImageView imageView;
		public TextView valor;
		TextView horaData;
		TextView descricao;
		TextView status;
		TextView tipo;
		LinearLayout itemLayout;
		TextView idDespesa;
		public int position;
		ImageView situacao;
		
	}

}
