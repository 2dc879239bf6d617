/*
 * Lists pending expense entries (DespesaForm) as rows showing value, date, description and a
 * colored category badge, with a checkbox on each row. Ticking or unticking a checkbox writes the
 * state straight back into the DespesaForm at that position, so the caller reads selections from
 * the same list it passed in. A fresh row is inflated on every getView call, since convertView is
 * not reused.
 */
package br.com.brivirix.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import br.com.galdator.controller.BaseAtividade;
import br.com.galdator.controller.R;
import br.com.brivirix.model.Despesa;
import br.com.brivirix.model.DespesaForm;

import java.text.SimpleDateFormat;
import java.util.List;

@SuppressLint("SimpleDateFormat")
public class PendenciaItemAdapter extends BaseAdapter {

	private Context context;
	private List<DespesaForm> lista;
	/**
	 * Overwritten with the current row's expense on each getView call; it carries nothing from one
	 * call to the next.
	 */
	Despesa d;
	Handler handler = new Handler();

	public PendenciaItemAdapter(Context context, List<DespesaForm> lista) {
		this.context = context;
		this.lista = lista;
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
		d = lista.get(position).getDespesa();
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		View view = inflater.inflate(R.layout.pendencias_item, null);

		TextView valor = (TextView) view.findViewById(R.id.valor);
		TextView horaData = (TextView) view.findViewById(R.id.hora);
		TextView descricao = (TextView) view.findViewById(R.id.descricao);
		TextView tipo = (TextView) view.findViewById(R.id.tipo);
		

		// The badge background is a bitmap filled with the category's color resource, and its text
		// is the category's sigla.
		Bitmap bitmap = CoresUtils.createBitMap(CoresUtils.getColorResource(d.getTipoDespesa().getCor(), context));
		tipo.setBackgroundDrawable(new BitmapDrawable(bitmap));
		tipo.setText(d.getTipoDespesa().getSigla());
		
		CheckBox checked = (CheckBox) view.findViewById(R.id.checked);
		
		checked.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				 // position is captured per row, so each listener updates only its own list entry.
				 if (((CheckBox) v).isChecked()) {
					 lista.get(position).setChecked(true);
		            } else {
		            	lista.get(position).setChecked(false);
		            }
			}
		});

		SimpleDateFormat dfDay = new SimpleDateFormat(context.getString(R.string.mascara_data));
		String formattedDateDay = dfDay.format(d.getDataDaDespesa());

		horaData.setText(formattedDateDay);
		// Shown as the currency prefix from BaseAtividade, a space, then the grouped two-decimal
		// number from StringUtils, in the vermelho color.
		valor.setText(BaseAtividade.getMoeda() +" "+ StringUtils.formatNumero(d.getValor()));
		valor.setTextColor(view.getResources().getColor(R.color.vermelho));
		descricao.setText(d.getDescricao());

		return view;
	}

	

}
