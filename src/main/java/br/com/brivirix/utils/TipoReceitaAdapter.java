/*
 * Supplies rows for a spinner of TipoReceita items and draws each one as a colored badge beside
 * the item's name. The closed field and the open drop-down use the same rendering path. An item
 * whose name is null is drawn instead as a gray "+" row labeled with the create-new-category
 * string.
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
import br.com.brivirix.model.TipoReceita;

import java.util.List;

public class TipoReceitaAdapter extends ArrayAdapter<TipoReceita> {

	Handler handler = new Handler();
	private List<TipoReceita> lista;
	private Context context;

	public TipoReceitaAdapter(Context context, int textViewResourceId, List<TipoReceita> lista) {
		
		super(context, textViewResourceId, lista);

		this.context = context;
		this.lista = lista;
	}

	@Override
	public View getDropDownView(int position, View convertView, ViewGroup parent) {
		// Reusing getView makes the drop-down rows identical to the row shown while the spinner is
		// closed.
		return getView(position, convertView, parent);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		TipoReceita tipoReceita;
		tipoReceita = lista.get(position); 
	
	    LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	   
	    // A new row is inflated on every call, and convertView is never reused.
	    View view = inflater.inflate(R.layout.tipo_receita_spinner, null);

	    TextView descricao = (TextView) view.findViewById(R.id.descricao);
	    TextView tipo = (TextView) view.findViewById(R.id.tipo);
	    
	    // Named items resolve their stored color through CoresUtils.getColorResource, and that
	    // color becomes the badge bitmap.
	    if (tipoReceita.getNome() != null) {
	    	Bitmap bm = CoresUtils.createBitMap(CoresUtils.getColorResource(tipoReceita.getCor(), context));
            tipo.setBackgroundDrawable(new BitmapDrawable(bm));
            descricao.setText(tipoReceita.getNome());
		} else {
			Bitmap bm = CoresUtils.createBitMap(context.getResources().getColor(R.color.cinza_a1));
            tipo.setBackgroundDrawable(new BitmapDrawable(bm));
            tipo.setText("+");
            descricao.setText(R.string.criar_nova_categoria);
		}
		return view;
	}

}
