/*
 * Binds financial tips (DicaFinanceira) into list rows. Each row shows a title, an author name, a
 * date, a favourite count, a category label with icon and colour, a circular photo and a comment
 * box. getView inflates the row layout only for a new view, caches its children in a ViewHolder
 * stored as the view's tag, and fills them from the item at that position. A SparseBooleanArray
 * keyed by row position tracks selection, and every change to it calls notifyDataSetChanged so
 * rows are redrawn. The list given to the constructor is kept by reference, so add and remove
 * change the caller's list too.
 */
package br.com.calleza.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import br.com.galdator.controller.ListaSocialAtividade;
import br.com.galdator.controller.R;
import br.com.brivirix.model.Comentario;
import br.com.brivirix.model.DicaFinanceira;
import br.com.brivirix.utils.CircleTransform;
import br.com.brivirix.utils.StringUtils;

import com.squareup.picasso.Picasso;

import java.util.Calendar;
import java.util.List;

@SuppressLint({ "NewApi", "DefaultLocale" })
public class DicasListAdapter extends ArrayAdapter<DicaFinanceira> {
	private Context context;
	private List<DicaFinanceira> lista;
	private int resource;
	Animation animation;
	// Shared by every getView call and reassigned on each one; click listeners use the local
	// rowHolder instead, so they act on their own row.
	ViewHolder holder;
	// Keys are row positions; only selected positions are stored, because selectView deletes a key
	// when deselecting.
	private SparseBooleanArray mSelectedItemsIds = new SparseBooleanArray();

	public List<DicaFinanceira> getLista() {
		return lista;
	}

	public void setLista(List<DicaFinanceira> lista) {
		this.lista = lista;
	}

	public DicasListAdapter(Context context, int textViewResourceId, List<DicaFinanceira> objects) {
		super(context, textViewResourceId, objects);
		this.context = context;
		this.lista = objects;
		this.resource = textViewResourceId;
		Calendar now = Calendar.getInstance();
		animation = AnimationUtils.loadAnimation(context, R.anim.fade_in_fast);
	}

	// The count is read from lista, so after setLista the number of rows follows the new list.
	@Override
	public int getCount() {
		return lista.size();
	}

	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
	}

	@Override
	public void add(DicaFinanceira DicaFinanceira) {
		this.lista.add(DicaFinanceira);
		notifyDataSetChanged();
		Toast.makeText(context, DicaFinanceira.toString(), Toast.LENGTH_LONG).show();
	}

	@Override
	public void remove(DicaFinanceira DicaFinanceira) {
		// List.remove drops only the first element equal to the argument; if the item is absent
		// the list is unchanged, but the redraw still runs.
		this.lista.remove(DicaFinanceira);
		notifyDataSetChanged();
	}

	public List<DicaFinanceira> getDicaFinanceiras() {
		return lista;
	}

	public void toggleSelection(int position) {
		// SparseBooleanArray.get returns false for an absent key, so an unselected position
		// becomes selected and a selected one is cleared.
		selectView(position, !mSelectedItemsIds.get(position));
	}

	public void removeSelection() {
		// A new array replaces the old one, so an array obtained earlier from getSelectedIds keeps
		// its old entries.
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

	// Equals the number of selected rows, because deselected positions are removed rather than
	// stored as false.
	public int getSelectedCount() {
		return mSelectedItemsIds.size();
	}

	public SparseBooleanArray getSelectedIds() {
		return mSelectedItemsIds;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final DicaFinanceira dicaFinanceira = lista.get(position);
		// Inflation and the view lookups happen only for a new row; a recycled row reuses the
		// holder saved in its tag.
		if (convertView == null) {
			// attachToRoot is false because the ListView adds the row itself.
			convertView = LayoutInflater.from(context).inflate(resource, parent, false);
			holder = new ViewHolder();
			holder.titulo = (TextView) convertView.findViewById(R.id.titulo);
			holder.textNome = (TextView) convertView.findViewById(br.com.galdator.controller.R.id.textView3);
			holder.textCategoria = (TextView) convertView.findViewById(R.id.categoria);
			holder.textNumFavoridato = (TextView) convertView.findViewById(br.com.galdator.controller.R.id.textView2);
			holder.textDica = (TextView) convertView.findViewById(br.com.galdator.controller.R.id.textView1);
			holder.textVerMais = (TextView) convertView.findViewById(br.com.galdator.controller.R.id.textView4);
			holder.textData = (TextView) convertView.findViewById(R.id.textData);
			holder.imageCategoria = (ImageView) convertView.findViewById(R.id.icon_categoria);
			holder.imageFoto = (ImageView) convertView.findViewById(R.id.imageView2);
			holder.layoutComentarios = (LinearLayout) convertView.findViewById(R.id.layoutComentarios);
			holder.listComentarios = (ListView) convertView.findViewById(R.id.listComentarios);
			holder.progressBar = (ProgressBar) convertView.findViewById(R.id.progressBar1);
			holder.comentario = (EditText) convertView.findViewById(br.com.galdator.controller.R.id.editText1);
			holder.enviarComentario = (ImageView) convertView.findViewById(R.id.imageView3);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// listeners must act on this row's views, not on the last bound row
		final ViewHolder rowHolder = holder;

		holder.titulo.setText(dicaFinanceira.getTitulo());
		holder.textDica.setText(dicaFinanceira.getDica());
		// The comment area starts hidden on every bind, recycled rows included.
		holder.layoutComentarios.setVisibility(View.GONE);
		// Tips longer than 350 characters are capped at 10 lines and get the see-more link. For
		// example, a 400-character tip shows 10 lines with the link, and a 200-character tip hides
		// the link.
		if (dicaFinanceira.getDica().length() > 350) {
			holder.textDica.setMaxLines(10);
			holder.textVerMais.setVisibility(View.VISIBLE);
		} else {
			holder.textVerMais.setVisibility(View.GONE);
		}
		holder.textVerMais.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Expands the text to up to 500 lines and hides the link, acting on the holder
				// captured for this row.
				rowHolder.textDica.setMaxLines(500);
				rowHolder.textVerMais.setVisibility(View.GONE);
				rowHolder.textDica.setText(dicaFinanceira.getDica());
			}
		});
		// The photo is resized to 100 by 100, cropped to the centre and made circular, with the
		// avatar drawable shown until it loads; an OutOfMemoryError is caught so the rest of the
		// row still binds.
		try {
			Picasso.with(context).load(dicaFinanceira.getFoto()).resize(100, 100).placeholder(R.drawable.icon_avatar)
					.centerCrop().transform(new CircleTransform()).into(holder.imageFoto);
		} catch (OutOfMemoryError e) {

		}

		// Categories 1 to 4 each set their own label, icon and colour; any other value leaves
		// these views as they were.
		if (dicaFinanceira.getCategoria() == 2) {
			holder.textCategoria.setText(R.string.categoria_controle);
			holder.imageCategoria.setImageResource(R.drawable.tags_controle);
			holder.textCategoria.setTextColor(context.getResources().getColor(R.color.color5));
		} else if (dicaFinanceira.getCategoria() == 1) {
			holder.textCategoria.setText(R.string.categoria_economia);
			holder.imageCategoria.setImageResource(R.drawable.tags_economia);
			holder.textCategoria.setTextColor(context.getResources().getColor(R.color.color1));

		}else if (dicaFinanceira.getCategoria() == 3) {
			holder.textCategoria.setText(R.string.categoria_investimentos);
			holder.imageCategoria.setImageResource(R.drawable.tags_investimentos);
			holder.textCategoria.setTextColor(context.getResources().getColor(R.color.color3));
		}else if (dicaFinanceira.getCategoria() == 4) {
			holder.textCategoria.setText(R.string.categoria_livros);
			holder.imageCategoria.setImageResource(R.drawable.tags_livros);
			holder.textCategoria.setTextColor(context.getResources().getColor(R.color.color_amarelo));

		}
	
		holder.textNumFavoridato.setText(String.valueOf(dicaFinanceira.getQuantidadeFavoritado()));
		// The date is formatted by StringUtils.formatDiaMes and upper-cased with the default
		// locale.
		holder.textData.setText(StringUtils.formatDiaMes(dicaFinanceira.getDataDica()).toUpperCase());

		holder.enviarComentario.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Acts only when the context is a ListaSocialAtividade. Text that is blank after
				// trimming shows the required-field message; any other text is set on a new
				// Comentario and the progress bar is shown.
				if (context instanceof ListaSocialAtividade) {
					Comentario comentario = new Comentario();
					String text = rowHolder.comentario.getText().toString();
					if (text == null || text.trim().equals("")) {
						((ListaSocialAtividade) context).message(context, R.string.campo_obrigatorio);
					} else {
						comentario.setComentario(text);
						rowHolder.progressBar.setVisibility(View.VISIBLE);
					}

				}
			}
		});
		
		holder.textNome.setText(dicaFinanceira.getNome());
		return convertView;
	}

	// Holds one row's child views so getView can skip findViewById calls when a row is recycled.
	public class ViewHolder {
		ImageView imageFoto;
		TextView textNome;
		TextView titulo;
		TextView textComentarios;
		TextView textNumFavoridato;
		TextView textCategoria;
		TextView textDica;
		TextView textData;
		TextView textVerMais;
		LinearLayout layoutComentarios;
		RelativeLayout layoutComentar;
		RelativeLayout layoutFavoritar;
		ProgressBar progressBar;
		ListView listComentarios;
		EditText comentario;
		ImageView enviarComentario;
		ImageView imageCategoria;
	}
}
