/*
 * Supplies spinner rows, both the closed view and the drop-down list, that pair each string from
 * the list with an icon chosen only by its position. Positions 0 to 7 each map to a fixed
 * drawable, and any later position keeps the image the layout defines by default.
 */
package br.com.calleza.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import br.com.galdator.controller.R;

import java.util.List;

public class MySpinnerAdapter extends ArrayAdapter<String> {

	private List<String> list;
	private Context context;
	Handler handler = new Handler();

	public MySpinnerAdapter(Context context, int textViewResourceId,
			List<String> objects) {
		super(context, textViewResourceId, objects);
		this.context = context;
		this.list = objects;
	}

	@Override
	public View getDropDownView(int position, View cnvtView, ViewGroup prnt) {
		// The drop-down list reuses the closed-view layout, so both show the same icon and text
		// for a given position.
		return getView(position, cnvtView, prnt);
	}

	@Override
	public View getView(int pos, View cnvtView, ViewGroup prnt) {
		String item = list.get(pos);
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// A new row is inflated on every call and cnvtView is ignored, so an icon set for one
		// position never carries over to another.
		View view = inflater.inflate(R.layout.spinner, null);
		TextView descricao = (TextView) view.findViewById(R.id.descricao);
		ImageView imageView = (ImageView) view.findViewById(R.id.image);
		if (pos == 0) {
			imageView.setImageResource(R.drawable.icon_visa);
		} else if (pos == 1) {
			imageView.setImageResource(R.drawable.icon_master);
		} else if (pos == 3) {
			imageView.setImageResource(R.drawable.icon_americanexpress);
		} else if (pos == 4) {
			imageView.setImageResource(R.drawable.icon_sorocred);
		} else if (pos == 2) {
			imageView.setImageResource(R.drawable.icon_hipercard);
		} else if (pos == 5) {
			imageView.setImageResource(R.drawable.icon_bnds);
		} else if (pos == 6) {
			imageView.setImageResource(R.drawable.icon_dinners);
		} else if (pos == 7) {
			imageView.setImageResource(R.drawable.dash_credit);
		}
		descricao.setText(item);
		return view;
	}

}
