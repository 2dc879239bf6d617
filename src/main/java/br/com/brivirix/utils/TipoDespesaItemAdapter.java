/*
 * Backs the category management list. It draws each category with a colored badge and its name,
 * tracks multi-selection by position in a SparseBooleanArray, and asks for confirmation before
 * deleting. add and remove change the adapter's own list and refresh it, and each selection change
 * also refreshes so highlights redraw. The deletion itself is handed back to the
 * ListaTipoDespesaAtividade given to the constructor.
 */
package br.com.brivirix.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;
import android.widget.Toast;

import br.com.galdator.controller.BaseAtividadeCompat;
import br.com.galdator.controller.ListaTipoDespesaAtividade;
import br.com.galdator.controller.R;
import br.com.brivirix.dao.TipoDespesaDAO;
import br.com.brivirix.dao.impl.TipoDespesaDAOImpl;
import br.com.brivirix.model.TipoDespesa;

import java.util.List;

public class TipoDespesaItemAdapter extends ArrayAdapter<TipoDespesa> {

	private Context context;
	private List<TipoDespesa> lista;
	/**
	 * Keyed by list position and holding only true entries, so its size equals the number of
	 * selected rows. Marks are not tied to items: after the list changes, they stay on whatever
	 * now sits at those positions until removeSelection clears them.
	 */
	private SparseBooleanArray mSelectedItemsIds;
	TipoDespesa tipoDespesa;
	LayoutInflater inflater;
	ListaTipoDespesaAtividade listaTipoDespesaAtividade;
	ViewHolder holder;

	public TipoDespesaItemAdapter(Context context, int resId,
			List<TipoDespesa> lista,ListaTipoDespesaAtividade listaTipoDespesaAtividade) {
		super(context, resId, lista);
		this.context = context;
		this.lista = lista;
		mSelectedItemsIds = new SparseBooleanArray();
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.listaTipoDespesaAtividade = listaTipoDespesaAtividade;
	}

	@Override
	public void add(TipoDespesa object) {
		lista.add(object);
		notifyDataSetChanged();

		// Each add also shows a long toast with the object's toString text.
		Toast.makeText(context, object.toString(), Toast.LENGTH_LONG).show();
	}

	@Override
	public void remove(TipoDespesa object) {
		lista.remove(object);
		notifyDataSetChanged();
	}

	/**
	 * Returns the live list, so changes made through it do not call notifyDataSetChanged.
	 */
	public List<TipoDespesa> getReceitas() {
		return lista;
	}

	public void toggleSelection(int position) {
		// get returns false for an unmarked position, so the first toggle selects it and the
		// second deselects it.
		selectView(position, !mSelectedItemsIds.get(position));
	}

	public void removeSelection() {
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

	/**
	 * Returns the live array, not a copy. removeSelection replaces it wholesale, so a reference
	 * taken before that call no longer tracks the selection.
	 */
	public SparseBooleanArray getSelectedIds() {
		return mSelectedItemsIds;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		
		View view = convertView;
		
		tipoDespesa = lista.get(position);
		
		if (view == null) {
			view = inflater.inflate(R.layout.categoria_item, null);
			
			holder = new ViewHolder();
			
			holder.descricao = (TextView) view.findViewById(R.id.descricao);
			holder.tipo = (TextView) view.findViewById(R.id.tipo);

			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}

		Bitmap bitmap = CoresUtils.createBitMap(CoresUtils.getColorResource(tipoDespesa.getCor(),context));
		holder.tipo.setBackgroundDrawable(new BitmapDrawable(bitmap));
		
		holder.tipo.setText(tipoDespesa.getSigla());
		holder.descricao.setText(tipoDespesa.getTipoDespesa());


		// Translucent highlight when the position is selected, transparent otherwise.
		view.setBackgroundColor(mSelectedItemsIds.get(position) ? 0x9934B5E4 : 0);

		return view;
	}
	
	static class ViewHolder{
		TextView descricao;
		TextView tipo;
		public int position;
	}
	
	public void deletar(final TipoDespesa tp){
		TipoDespesaDAO tipoDespesaDAO = TipoDespesaDAOImpl.getInstancia(context);
		
		// When the DAO holds exactly one category, deletion is refused and the message is shown
		// through the context, which must therefore be a BaseAtividadeCompat.
		if(tipoDespesaDAO.getLista().size() == 1){
			((BaseAtividadeCompat)context).message(context, R.string.erro_nao_possivel_deletar);
		}else{
			AlertDialog.Builder retirar = new AlertDialog.Builder(context);

			retirar.setMessage(context.getString(R.string.deletar_tipo_despesa));

			retirar.setPositiveButton(context.getString(R.string.sim),new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
					// Only the yes button deletes, and it does so through the activity; the no
					// button just closes the dialog.
					listaTipoDespesaAtividade.deletarTipoDespesa(tp);
				}
			});

			retirar.setNegativeButton(context.getString(R.string.nao),new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
					
				}
			});

			retirar.show();
		}
		
	}

	/**
	 * Like the other setLista, this refreshes neither the view nor the selection marks.
	 */
	public void setLista(List<TipoDespesa> listaCategorias) {
		
		lista = listaCategorias;
		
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
