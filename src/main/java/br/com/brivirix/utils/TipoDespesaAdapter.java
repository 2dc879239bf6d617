/*
 * Feeds a spinner of expense categories, drawing each closed selection and each drop-down entry
 * with the same getView. A row with a category name shows a badge in that category's color. An
 * entry whose name is null becomes a grey "+" row labelled with the create-new-category text.
 * getCount and getItem read this class's own list field, so whatever list setLista swaps in is
 * what they see.
 */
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
import br.com.brivirix.model.TipoDespesa;

import java.util.List;

public class TipoDespesaAdapter extends ArrayAdapter<TipoDespesa>{

	private Context context;
	private List<TipoDespesa> lista;
	
	
	Handler handler = new Handler();
	
	public TipoDespesaAdapter(Context context,int textViewResourceId,List<TipoDespesa> lista) {
		super(context, textViewResourceId, lista);
		this.context = context;
		this.lista = lista;
	}
	
	@Override
	public View getDropDownView(int position, View convertView,ViewGroup parent) {
		// Sharing getView makes the open drop-down look identical to the closed selection.
		return getView(position, convertView, parent);
	}
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		
		final TipoDespesa tipoDespesa = lista.get(position);
		
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		// A new row is inflated on every call; convertView is ignored.
		View view = inflater.inflate(R.layout.tipo_despesa_spinner, null);
		
		
		TextView descricao = (TextView)view.findViewById(R.id.descricao);
		TextView tipo = (TextView)view.findViewById(R.id.tipo);
		
		// A null name marks the create-new entry; a named entry gets a color badge with no text.
		if(tipoDespesa.getTipoDespesa() != null){
		
			Bitmap bitmap = CoresUtils.createBitMap(CoresUtils.getColorResource(tipoDespesa.getCor(), context));
			tipo.setBackgroundDrawable(new BitmapDrawable(bitmap));
			
			descricao.setText(tipoDespesa.getTipoDespesa());
		}else{
			
			Bitmap bitmap = CoresUtils.createBitMap(context.getResources().getColor(R.color.cinza_a1));
			tipo.setBackgroundDrawable(new BitmapDrawable(bitmap));
			
			tipo.setText("+");
			descricao.setText(R.string.criar_nova_categoria);
		}
		
		return view;
	}

	/**
	 * Does not call notifyDataSetChanged, so the caller must refresh. getCount, getView and getItem
	 * read this list.
	 */
	public void setLista(List<TipoDespesa> tipoDespesas) {
		this.lista = tipoDespesas;
		
	}
	

	@Override
	public int getCount() {
		return lista.size();
	}

	@Override
	public TipoDespesa getItem(int position) {
		return lista.get(position);
	}

}
