/*
 * Shows Tutorial items as rows with a title, description and image, and tints the rows whose
 * positions are in the selection. Each row's fundo panel appears only when shared preferences
 * store false under that tutorial's video key. Every mutation goes to the adapter's own list and
 * triggers a redraw.
 */
package br.com.calleza.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import br.com.galdator.controller.R;
import br.com.brivirix.model.Tutorial;

import java.util.List;

public class TutorialListAdapter extends ArrayAdapter<Tutorial> {
    SharedPreferences pref;
	private Context context;
	/**
	 * Rows are read from this reference rather than from ArrayAdapter's storage, so setLista swaps
	 * what getCount, getItem and getView use.
	 */
	private List<Tutorial> lista;
	LayoutInflater inflater;
	/**
	 * Holds only selected positions. Unselected ones are deleted rather than stored as false, so
	 * size() equals the selection count.
	 */
	private SparseBooleanArray mSelectedItemsIds;
	Handler handler = new Handler();

	public TutorialListAdapter(Context context, int textViewResourceId,
			List<Tutorial> lista) {
		super(context, textViewResourceId, lista);
		this.context = context;
		this.lista = lista;
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mSelectedItemsIds = new SparseBooleanArray();
        pref = context.getSharedPreferences("App", Context.MODE_PRIVATE);
	}


	@Override
	public void add(Tutorial object) {
		lista.add(object);
		notifyDataSetChanged();
		// Every added item also triggers a long toast of its toString().
		Toast.makeText(context, object.toString(), Toast.LENGTH_LONG).show();
	}

	@Override
	public void remove(Tutorial object) {
		lista.remove(object);
		notifyDataSetChanged();
	}

	public void setLista(List<Tutorial> lista) {
		this.lista = lista;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return lista.size();
	}

	@Override
	public Tutorial getItem(int position) {
		return lista.get(position);
	}

	public List<Tutorial> getTutorials() {
		return lista;
	}

	public void toggleSelection(int position) {
		// An absent key reads as false, so toggling position 3 twice first puts it and then
		// deletes it, leaving the count at 0.
		selectView(position, !mSelectedItemsIds.get(position));
	}

	public void removeSelection() {
		// The map is replaced rather than cleared, so a map returned earlier by getSelectedIds
		// keeps the old selection.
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

	public SparseBooleanArray getSelectedIds() {
		return mSelectedItemsIds;
	}

	public View getView(int position, View convertView, ViewGroup parent) {

		View row = convertView;

		ViewHolder holder = null;
		final Tutorial item = lista.get(position);

		if (row == null) {
			row = inflater.inflate(R.layout.tutorial_item, null);
			holder = new ViewHolder();
			holder.descricao = (TextView) row.findViewById(br.com.galdator.controller.R.id.text);
			holder.titulo = (TextView) row.findViewById(br.com.galdator.controller.R.id.title);
			holder.image = (ImageView) row.findViewById(br.com.galdator.controller.R.id.image);
            holder.fundo = (LinearLayout) row.findViewById(R.id.fundo);

			row.setTag(holder);
		} else {
			holder = (ViewHolder) row.getTag();
		}

		holder.titulo.setText(item.getTitle());
		holder.descricao.setText(item.getDescricao());
		holder.image.setImageResource(item.getImage());

        // A missing key defaults to true, so the panel stays hidden until false is stored for that
        // video.
        if (pref.getBoolean(item.getVideo(), true)) {
            holder.fundo.setVisibility(View.GONE);
        } else {
            holder.fundo.setVisibility(View.VISIBLE);
        }
        // Colour 0 is fully transparent, so unselected rows get no tint. Setting the colour on
        // every bind also clears any tint left on a recycled row.
        row.setBackgroundColor(mSelectedItemsIds.get(position)?context.getResources().getColor(R.color.item_selected):0);

		return row;
	}

	static class ViewHolder {
		TextView descricao, titulo;
		ImageView image;
        LinearLayout fundo;
		public int position;
	}

}
