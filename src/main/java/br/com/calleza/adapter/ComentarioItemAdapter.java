package br.com.calleza.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import br.com.brivirix.model.Comentario;
import br.com.brivirix.utils.CircleTransform;
import br.com.galdator.controller.R;

import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.List;

/**
 * Rows of the comments of a tip: the author's round picture, name and comment.
 */
public class ComentarioItemAdapter extends ArrayAdapter<Comentario> {

	private final int layout;

	public ComentarioItemAdapter(Context context, int layout, List<Comentario> lista) {
		super(context, layout, lista);
		this.layout = layout;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(getContext()).inflate(layout, parent, false);
		}
		Comentario comentario = getItem(position);
		((TextView) convertView.findViewById(R.id.text)).setText(comentario.getNome());
		((TextView) convertView.findViewById(R.id.comentario)).setText(comentario.getComentario());
		ImageView imagePerfil = (ImageView) convertView.findViewById(R.id.imageView2);
		if (comentario.getFoto() == null || comentario.getFoto().isEmpty()) {
			imagePerfil.setImageResource(R.drawable.icon_avatar);
		} else if (comentario.isFotoLocal()) {
			Picasso.with(getContext()).load(new File(comentario.getFoto())).resize(100, 100).centerCrop()
					.placeholder(R.drawable.icon_avatar).transform(new CircleTransform()).into(imagePerfil);
		} else {
			Picasso.with(getContext()).load(comentario.getFoto()).resize(100, 100).centerCrop()
					.placeholder(R.drawable.icon_avatar).transform(new CircleTransform()).into(imagePerfil);
		}
		return convertView;
	}
}
