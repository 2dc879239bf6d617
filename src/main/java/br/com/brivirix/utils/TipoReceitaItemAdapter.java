/*
 * Backs a list of TipoReceita rows that supports multi-selection. Selected positions live in a
 * SparseBooleanArray that holds only true entries, so its size is the selection count. Every
 * selection change calls notifyDataSetChanged, so getView repaints the highlight. getView recycles
 * rows through a ViewHolder tag and fills a colored badge with the abbreviation and the name.
 * deletar checks the DAO and asks for confirmation, then hands the removal to the owning
 * ListaTipoReceitaAtividade.
 */
package br.com.brivirix.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;
import android.widget.Toast;

import br.com.galdator.controller.ListaTipoReceitaAtividade;
import br.com.galdator.controller.R;
import br.com.brivirix.dao.TipoReceitaDAO;
import br.com.brivirix.dao.impl.TipoReceitaDAOImpl;
import br.com.brivirix.model.TipoReceita;

import java.util.List;

public class TipoReceitaItemAdapter extends ArrayAdapter<TipoReceita> {

	TipoReceita tipoReceita;
	private List<TipoReceita> lista;
	private SparseBooleanArray mSelectedItemsIds;
	LayoutInflater inflater;
	private Context context;
	
	ListaTipoReceitaAtividade listaTipoReceitaAtividade;

	public TipoReceitaItemAdapter(Context context, int resId, List<TipoReceita> lista, ListaTipoReceitaAtividade listaTipoReceitaAtividade) {
		super(context, resId, lista);
		this.context = context;
		this.lista = lista;
		mSelectedItemsIds = new SparseBooleanArray();
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		this.listaTipoReceitaAtividade = listaTipoReceitaAtividade;
	}

	@Override
	public void add(TipoReceita tipoReceita) {
		lista.add(tipoReceita);
		notifyDataSetChanged();
		Toast.makeText(context, tipoReceita.toString(), Toast.LENGTH_LONG).show();
	}

	@Override
	public void remove(TipoReceita tipoReceita) {
		lista.remove(tipoReceita);
		notifyDataSetChanged();
	}

	/**
	 * Obtem a lista de receitas
	 * @return lista com os itens
	 */
	public List<TipoReceita> getReceitas() {
		return lista;
	}

	public void toggleSelection(int position) {
		// An absent key reads as false, so the first toggle selects a position and the next one
		// clears it.
		selectView(position, !mSelectedItemsIds.get(position));
	}

	/**
	 * Remove a selecao dos itens
	 */
	public void removeSelection() {
		// Replacing the array drops every selection at once, and an array obtained earlier from
		// getSelectedIds keeps its old entries.
		mSelectedItemsIds = new SparseBooleanArray();
		notifyDataSetChanged();
	}

	/**
	 * Seleciona ou desmarca um item da lista
	 */
	public void selectView(int position, boolean value) {
		// Deleting the key instead of storing false keeps getSelectedCount equal to the number of
		// selected positions.
		if (value)
			mSelectedItemsIds.put(position, value);
		else
			mSelectedItemsIds.delete(position);
		notifyDataSetChanged();
	}

	/**
	 * Obtem a quantidade de itens selecionadas
	 */
	public int getSelectedCount() {
		return mSelectedItemsIds.size();
	}

	/**
	 * Obtem os ids dos itens selecionados
	 */
	public SparseBooleanArray getSelectedIds() {
		// Returns the live array, so later toggles show through it until removeSelection swaps in
		// a new one.
		return mSelectedItemsIds;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		View view = convertView;	

		tipoReceita = lista.get(position);

		// Inflation happens only when there is no recycled row, and the holder is kept as the tag
		// so reused rows skip findViewById.
		if (view == null) {
			view = inflater.inflate(R.layout.categoria_item, null);

			// Cria o view Holder para deixar a lista leve
			holder = new ViewHolder();

			// Mapeia os componentes
			holder.descricao = (TextView) view.findViewById(R.id.descricao);
			holder.tipo = (TextView) view.findViewById(R.id.tipo);	
			
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		
		Bitmap bm = CoresUtils.createBitMap(CoresUtils.getColorResource(tipoReceita.getCor(), context));
		holder.tipo.setBackgroundDrawable(new BitmapDrawable(bm));
		holder.tipo.setText(tipoReceita.getSigla());
		holder.descricao.setText(tipoReceita.getNome());
		
		// Unselected rows are set transparent explicitly, which clears a highlight left on a
		// recycled row.
		view.setBackgroundColor(mSelectedItemsIds.get(position) ? 0x9934B5E4 : Color.TRANSPARENT); 
		
		return view;
	}

	static class ViewHolder {
		
		public int position;

		TextView descricao;
		TextView tipo;

	}

	public void deletar(final TipoReceita tr) {

		TipoReceitaDAO tipoReceitaDAO = TipoReceitaDAOImpl.getInstance(context);
		// Deletion is refused when the stored list has exactly one entry, so this path never
		// removes the last TipoReceita.
		if (tipoReceitaDAO.getLista().size() == 1) {

			Toast.makeText(context, R.string.erro_nao_possivel_deletar, Toast.LENGTH_LONG).show();

		} else {

			AlertDialog.Builder retirar = new AlertDialog.Builder(context);
			retirar.setMessage(context.getString(R.string.deletar_tipo_despesa));
			retirar.setPositiveButton(context.getString(R.string.sim), new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int whichButton) {

					// The adapter's own list is not touched here, because the activity performs
					// the deletion.
					listaTipoReceitaAtividade.deletarTipoReceita(tr);

				}
			});

			retirar.setNegativeButton(context.getString(R.string.nao), new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int whichButton) {}
			});

			retirar.show();
		}

	}

	/**
	 * Swaps the list that getView, getCount and getItem read, without triggering a redraw.
	 */
	public void setLista(List<TipoReceita> list) {
		this.lista = list;
		
	}

	@Override
	public int getCount() {
		return lista.size();
	}

	@Override
	public TipoReceita getItem(int position) {
		return lista.get(position);
	}

}
