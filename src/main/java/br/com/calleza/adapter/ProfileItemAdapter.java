/*
 * Binds Profile items to rows showing a circular profile photo, the name and a button that opens
 * ProfileAtividade for that user's id. View lookups are cached in a ViewHolder kept as the row's
 * tag, and the dropdown path reuses the same row binding.
 */
package br.com.calleza.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import br.com.galdator.controller.ProfileAtividade;
import br.com.galdator.controller.R;
import br.com.brivirix.model.Profile;
import br.com.brivirix.utils.CircleTransform;

import com.squareup.picasso.Picasso;

import java.util.List;

/**
 * ListAdapter customizado para Profile (Perfil)
 */
public class ProfileItemAdapter extends ArrayAdapter<Profile> {

	private Context context;
	private List<Profile> lista;

	public ProfileItemAdapter(Context context, int textViewResourceId,
			List<Profile> lista) {
		super(context, textViewResourceId, lista);
		this.context = context;
		this.lista = lista;
	}

	@Override
	public View getDropDownView(int position, View convertView, ViewGroup parent) {
		// Spinner dropdown rows use the same layout and bindings as the closed view.
		return getView(position, convertView, parent);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder;

		if (convertView == null) {
			LayoutInflater mInflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = mInflater.inflate(R.layout.profile_item, null);
			holder = new ViewHolder();

			holder.imagePerfil = (ImageView) convertView
					.findViewById(R.id.imageView2);
			holder.verPerfil = (Button) convertView
					.findViewById(R.id.ver_perfil);
			holder.textNome = (TextView) convertView
					.findViewById(br.com.galdator.controller.R.id.text);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final Profile profile = lista.get(position);
		try {
			// Loaded at 100x100, center-cropped, then made circular by CircleTransform, with the
			// avatar drawable as placeholder; an OutOfMemoryError or any other exception is
			// ignored so the name and button are still bound.
			Picasso.with(context).load(profile.getFotoPerfil()).resize(100, 100)
					.placeholder(R.drawable.icon_avatar)
					.centerCrop()
					.transform(new CircleTransform())
					.into(holder.imagePerfil);
		} catch (OutOfMemoryError e) {
		} catch (Exception e) {
		}
		holder.textNome.setText(profile.getNome());
		// Replaced on each bind so the listener captures this position's profile, not one from a
		// recycled row.
		holder.verPerfil.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				Intent intent = new Intent(context, ProfileAtividade.class);
				intent.putExtra("usuarioId", profile.getUsuarioId());
				context.startActivity(intent);
			}
		});

		return convertView;
	}

	private class ViewHolder {
		TextView textNome;
		ImageView imagePerfil;
		Button verPerfil;
	}

	@Override
	public int getCount() {
		// Counts the same list that getView indexes.
		return lista.size();
	}
}
