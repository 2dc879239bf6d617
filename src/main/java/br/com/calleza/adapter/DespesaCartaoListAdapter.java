/*
 * Backs a list of card expenses. Each row can show a date header, a colored type badge, a sync
 * marker, the value colored by its sign, the description, an optional note and, when enabled in
 * the App preferences, the names of the tags linked to the expense. Alongside binding, the adapter
 * keeps a multi-selection of positions in a SparseBooleanArray. toggleSelection, selectView and
 * removeSelection change that selection, and getView reads it to highlight rows. add, remove,
 * getDespesas, getCount and getView all work on the list reference held in lista.
 */
package br.com.calleza.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import br.com.galdator.controller.BaseAtividade;
import br.com.galdator.controller.R;
import br.com.brivirix.dao.EtiquetaDAO;
import br.com.brivirix.dao.EtiquetaTransacaoDAO;
import br.com.brivirix.dao.impl.EtiquetaDAOImpl;
import br.com.brivirix.dao.impl.EtiquetaTransacaoDAOImpl;
import br.com.brivirix.model.DespesaCartao;
import br.com.brivirix.model.Etiqueta;
import br.com.brivirix.model.EtiquetaTransacao;
import br.com.brivirix.utils.CoresUtils;
import br.com.brivirix.utils.DateUtils;
import br.com.brivirix.utils.StringUtils;

import java.util.List;

@SuppressLint("SimpleDateFormat")
public class DespesaCartaoListAdapter extends ArrayAdapter<DespesaCartao> {

	Handler handler = new Handler();
	private Context  context;
	private List<DespesaCartao> lista;
	LayoutInflater inflater;
	EtiquetaTransacaoDAO etiquetaTransacaoDAO;
	EtiquetaDAO etiquetaDAO;
	DespesaCartao d;
	ViewHolder holder;
	private SparseBooleanArray mSelectedItemsIds;
	private SharedPreferences pref;
	boolean exibir_tag;

	public DespesaCartaoListAdapter(Context context,int resourceId, List<DespesaCartao> objects) {
		super(context, resourceId, objects);
		this.context  = context;
		this.lista = objects;
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Selection is keyed by list position, not by expense id. After the list changes, a
		// selected position therefore points at whatever expense now sits there.
		mSelectedItemsIds = new SparseBooleanArray();
		etiquetaTransacaoDAO = EtiquetaTransacaoDAOImpl.getInstancia(context);
		etiquetaDAO = EtiquetaDAOImpl.getInstancia(context);
		pref = context.getSharedPreferences("App", Context.MODE_PRIVATE);
		// Tag display is read once here, defaulting to shown when the key is absent. A later
		// change to the preference does not affect an existing adapter.
		exibir_tag = pref.getBoolean("exibir_tag", true);
	}

	/**
	 * Appends to the held list, refreshes the view, and then shows the added item's toString in a
	 * long toast.
	 */
	public void add(DespesaCartao object) {
		lista.add(object);
		notifyDataSetChanged();
		Toast.makeText(context, object.toString(), Toast.LENGTH_LONG).show();
	}

	public void remove(DespesaCartao object){
		// Uses List.remove(Object), so the match depends on DespesaCartao equality. If nothing
		// matches, the list stays the same but the view is still refreshed.
		lista.remove(object);
		notifyDataSetChanged();
	}

	public List<DespesaCartao> getDespesas() {
		return lista;
	}


	public void toggleSelection(int position)
	{
		// A position that was never stored reads as false, so the first toggle selects it and a
		// second toggle deselects it.
		selectView(position, !mSelectedItemsIds.get(position));
	}


	public void removeSelection() {
		// The array is replaced rather than cleared, so a reference obtained earlier from
		// getSelectedIds still holds the old selection.
		mSelectedItemsIds = new SparseBooleanArray();
		notifyDataSetChanged();
	}


	public void selectView(int position, boolean value)
	{
		// Deselected positions are deleted rather than stored as false. This keeps
		// getSelectedCount, which returns the array size, equal to the number of selected rows.
		// For example, selecting 2 and 5 and then deselecting 2 leaves a count of 1.
		if (value)
			mSelectedItemsIds.put(position, value);
		else
			mSelectedItemsIds.delete(position);
		notifyDataSetChanged();
	}


	public int getSelectedCount() {
		return mSelectedItemsIds.size();
	}


	public SparseBooleanArray getSelectedIds() {
		// Returns the live array itself. Later selectView and toggleSelection calls show up in it
		// until removeSelection swaps in a new one.
		return mSelectedItemsIds;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View vi=convertView;
		d = lista.get(position);
		ViewHolder holder;

		if(convertView==null){  
			vi = inflater.inflate(R.layout.despesacartao_item, null);
			holder = new ViewHolder();
			holder.valor = (TextView) vi.findViewById(R.id.valor);
			holder.data = (TextView) vi.findViewById(R.id.hora);
			holder.descricao = (TextView) vi.findViewById(R.id.descricao);
			holder.tipo = (TextView) vi.findViewById(R.id.tipo);	
			holder.imageSync = (ImageView) vi.findViewById(R.id.imageView9);
			holder.header = (TextView) vi.findViewById(R.id.header);
			holder.layoutTags = (LinearLayout) vi.findViewById(R.id.layoutTags);
			holder.tags = (TextView) vi.findViewById(R.id.tags);
			holder.layoutItem = (RelativeLayout) vi.findViewById(R.id.layoutItem);
			holder.layoutObservacao = (LinearLayout) vi.findViewById(R.id.layoutObservacao); 
			holder.observacao = (TextView) vi.findViewById(R.id.observacao);
			vi.setTag(holder);
		}else{
			holder = (ViewHolder) vi.getTag();
		}

		// A row flagged as header shows its expense date, formatted with day, month, year and
		// weekday by DateUtils, above the row. Any other row hides the header view.
		if(d.isHeader()){
			holder.header.setText(DateUtils.formatDateDiaMesAnoSemana(d.getDataDespesa(), context));
			holder.header.setVisibility(View.VISIBLE);
		}else{
			holder.header.setVisibility(View.GONE);
		}

		if(d.getTipoDespesa() != null && d.getTipoDespesa().getTipoDespesa() != null){
			Bitmap bitmap =    CoresUtils.createBitMap(CoresUtils.getColorResource(d.getTipoDespesa().getCor(),context));
			holder.tipo.setBackgroundDrawable(new BitmapDrawable(bitmap));
			holder.tipo.setText(d.getTipoDespesa().getSigla());
		}	

		// A sincronizado value of 0 shows the imageSync icon, and any other value hides it.
		if(d.getSincronizado() == 0){
			holder.imageSync.setVisibility(View.VISIBLE);
		}else{
			holder.imageSync.setVisibility(View.GONE);
		}

		// Here the view with id hora shows the expense type's name rather than a date.
		holder.data.setText(d.getTipoDespesa().getTipoDespesa());

		holder.valor.setText(BaseAtividade.getMoeda() + " " +  StringUtils.formatNumero(d.getValor()));
		// Zero and positive values are red and negative values are green. For example, 50.0 is red
		// and -20.0 is green.
		if(d.getValor().doubleValue()>=0){
			holder.valor.setTextColor(vi.getResources().getColor(R.color.vermelho));
		}else{
			holder.valor.setTextColor(vi.getResources().getColor(R.color.verde));
		}

		holder.descricao.setText(d.getDescricao());
		
		// The note block collapses only when the note is null; an empty note string still shows
		// the block.
		if(d.getObservacao() != null){
			holder.observacao.setText(d.getObservacao());
			holder.layoutObservacao.setVisibility(View.VISIBLE);
		}else{
			holder.layoutObservacao.setVisibility(View.GONE);
		}

		if(exibir_tag){
			// Each bind runs one query for the expense's tag links plus one getPorId lookup per
			// linked tag, using the expense id as an int.
			List<EtiquetaTransacao> listET = etiquetaTransacaoDAO.getLista(d.getId().intValue(),2);
			if(listET != null && listET.size()>0){
				String text = "";
				// index starts at 1 so no separator follows the last name. Tags A, B and C give
				// "A, B, C", and a single tag A gives just "A".
				int index=1;
				for(EtiquetaTransacao et:listET){
					Etiqueta e =  etiquetaDAO.getPorId(et.getIdEtiqueta());
					text += e.getNome();
					if(index != listET.size()){
						text += ", ";
					}
					index++;
				}
				holder.tags.setText(text);
				holder.layoutTags.setVisibility(View.VISIBLE);
			}else{
				holder.layoutTags.setVisibility(View.GONE);
			}
		}else{
			holder.layoutTags.setVisibility(View.GONE);
		}

		// Every bind sets the background, either item_selected or transparent, so a recycled row
		// never keeps the highlight of the position it showed before.
		holder.layoutItem.setBackgroundColor((mSelectedItemsIds.get(position)) ? context.getResources().getColor(R.color.item_selected) : Color.TRANSPARENT);

		return vi;
	}

	/**
	 * Holds the child views of one inflated row. getView fills every field looked up in the
	 * inflate branch, and the remaining fields are left unassigned.
	 */
	static class ViewHolder {
		public int position;
		ImageView imageView;
		TextView idDespesa;
		TextView data;
		TextView descricao;
		TextView tipo;
		ImageView situacao;
		public TextView valor;
		LinearLayout itemLayout;
		ImageView imageSync;
		TextView header;
		RelativeLayout layoutItem;
		LinearLayout layoutTags;
		TextView tags;
		LinearLayout layoutObservacao;
		TextView observacao;
	}

	@Override
	public int getCount() {
		// Counts the list held in lista, so after setLista the count follows the new list.
		return lista.size();
	}

	/**
	 * Only swaps the reference used by getCount, getView, add, remove and getDespesas. The list
	 * handed to ArrayAdapter's constructor stays as it was, and no change notification is sent
	 * from here.
	 */
	public void setLista(List<DespesaCartao> lista) {
		this.lista = lista;
	}

}
