/*
 * Feeds a grid of dashboard tiles from a list of DashItem objects. Each getView call inflates a
 * new dash_item tile and copies the item's title, description, note, icon and description color
 * into it. getCount and getItemId read straight from the list, so the id reported for a position
 * is the item's own id. One tile can also show a lock icon, depending on the static
 * AssinaturaUtils.ASSINANTE flag at the moment the tile is bound.
 */
package br.com.calleza.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import br.com.galdator.controller.R;
import br.com.brivirix.model.DashItem;
import br.com.brivirix.utils.AssinaturaUtils;

import java.util.List;

@SuppressLint("DefaultLocale")
public class DashAdapter extends BaseAdapter{
	
	private Context context;
	private final List<DashItem> dashItens;
	DashItem item;

	public DashAdapter(Context context,List<DashItem> dashItens){
		this.context=context;
		this.dashItens=dashItens;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View gridView;
		item = dashItens.get(position);

		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		gridView = new View(context);
		gridView = inflater.inflate(R.layout.dash_item, null);
 
		TextView titulo = (TextView) gridView.findViewById(R.id.titulo);
		TextView descricao = (TextView) gridView.findViewById(R.id.valor);
		TextView observacao = (TextView) gridView.findViewById(R.id.observacao);
		ImageView image = (ImageView) gridView.findViewById(br.com.galdator.controller.R.id.icon);
		ImageView imageLock= (ImageView) gridView.findViewById(R.id.image_lock);

		
		titulo.setText(item.getTitulo());
		// The Roboto font is loaded from the assets folder on every bind and applied to the title
		// only.
		Typeface typeface=Typeface.createFromAsset(context.getAssets(), "fonts/Roboto-Regular.ttf");// Font is placed in assets
		titulo.setTypeface(typeface);
		
		descricao.setText(item.getDescricao());
		
		observacao.setText(item.getObservacao());
		image.setImageDrawable(item.getImage());
		descricao.setTextColor(item.getCorDescricao());
		
		// Only the item whose id is 4 can show the lock, and only while ASSINANTE is false. Every
		// other tile hides it explicitly. The flag is read on each bind, so a change shows once
		// the grid binds its tiles again.
		if(item.getId() == 4){
			if(AssinaturaUtils.ASSINANTE){
				imageLock.setVisibility(View.GONE);
			}else{
				imageLock.setVisibility(View.VISIBLE);
			}
		}else{
			imageLock.setVisibility(View.GONE);
		}
		
		return gridView;
	}

	@Override
	public int getCount() {
		return dashItens.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		// Returns the DashItem's own id rather than the position, so an id of 4 reaches item-click
		// listeners whatever position that tile occupies.
		return dashItens.get(position).getId();
	}

}
