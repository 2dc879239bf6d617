package br.com.brivirix.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import br.com.galdator.controller.R;
import br.com.brivirix.dao.TipoDespesaDAO;
import br.com.brivirix.dao.TipoReceitaDAO;
import br.com.brivirix.dao.impl.TipoDespesaDAOImpl;
import br.com.brivirix.dao.impl.TipoReceitaDAOImpl;
import br.com.brivirix.model.TipoDespesa;
import br.com.brivirix.model.TipoReceita;

import java.util.List;

public class TipoItemAdapter extends ArrayAdapter<String> {

	private Context context;
	private List<String> lista;

	int tipo;

	Handler handler = new Handler();

	static final public int TIPO_DESPESA = 2;
	static final public int TIPO_RECEITA = 1;
	
	TipoReceitaDAO tipoReceitaDAO;
	TipoDespesaDAO tipoDespesaDAO;
	
	public TipoItemAdapter(Context context, int textViewResourceId,
			List<String> lista, int tipo) {
		super(context, textViewResourceId, lista);
		this.context = context;
		this.lista = lista;
		this.tipo = tipo;
		// Both DAOs are fetched here; getView picks one per call according to tipo.
		tipoReceitaDAO = TipoReceitaDAOImpl.getInstance(context);
		tipoDespesaDAO = TipoDespesaDAOImpl.getInstancia(context);
	}

	@Override
	public View getDropDownView(int position, View convertView, ViewGroup parent) {
		return getView(position, convertView, parent);
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		final String string = lista.get(position);

		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		View view = inflater.inflate(R.layout.tipo_spinner, null);

		TextView descricao = (TextView) view.findViewById(R.id.descricao);
		TextView cor = (TextView) view.findViewById(R.id.cor);

		if (string.equals(context.getString(R.string.todos))) {
			if (tipo == TIPO_DESPESA) {
				Bitmap bitmap = CoresUtils.createBitMap(context.getResources()
						.getColor(R.color.vermelho));
				cor.setBackgroundDrawable(new BitmapDrawable(bitmap));
			}else if(tipo == TIPO_RECEITA){
				Bitmap bitmap = CoresUtils.createBitMap(context.getResources()
						.getColor(R.color.vermelho));
				cor.setBackgroundDrawable(new BitmapDrawable(bitmap));
			}
		} else {
			
			// The lookup runs on every call, so each row's color reflects the currently stored
			// category. A tipo other than 1 or 2 sets no swatch at all.
			if (tipo == TIPO_DESPESA) {
				TipoDespesa tp = tipoDespesaDAO.getPorNome(string);
				Bitmap bitmap = CoresUtils.createBitMap(CoresUtils.getColorResource(tp.getCor(), context));
				cor.setBackgroundDrawable(new BitmapDrawable(bitmap));
			}else if(tipo == TIPO_RECEITA){
				TipoReceita tr = tipoReceitaDAO.getPorNome(string);
				Bitmap bitmap = CoresUtils.createBitMap(CoresUtils.getColorResource(tr.getCor(), context));
				cor.setBackgroundDrawable(new BitmapDrawable(bitmap));
			}
		}

		descricao.setText(string);

		return view;
	}

}
