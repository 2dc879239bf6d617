/*
 * Binds PostBlog items to card rows showing title, description, a Picasso-loaded image, a Facebook
 * LikeView and like and share buttons. Like and share state for each post is kept in the private
 * "App" SharedPreferences under keys built from the post link. That state is read on every bind to
 * choose the button icons and written when a button is clicked. Selected positions are tracked
 * separately in a SparseBooleanArray, and tapping a card opens ArtigoBlogAtividade for that post.
 */
package br.com.calleza.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import androidx.appcompat.widget.ShareActionProvider;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import br.com.galdator.controller.ArtigoBlogAtividade;
import br.com.galdator.controller.BaseAtividadeCompat;
import br.com.galdator.controller.R;
import br.com.galdator.fragments.PostBlogFragment;
import br.com.brivirix.model.PostBlog;

import com.facebook.internal.LikeButton;
import com.facebook.widget.LikeView;
import com.squareup.picasso.Picasso;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.List;

public class PostBlogListAdapter extends ArrayAdapter<PostBlog> {
	ViewHolder holder;
	LayoutInflater inflater;
	private List<PostBlog> lista;
	private Context context;
	/**
	 * Only selected positions are stored, since selectView deletes a key instead of storing false,
	 * so size() is the selected count; keys are positions and are not shifted by add or remove.
	 */
	private SparseBooleanArray mSelectedItemsIds;

	public PostBlogListAdapter(Context context, int resId, List<PostBlog> lista) {
		super(context, resId, lista);
		this.context = context;
		this.lista = lista;
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mSelectedItemsIds = new SparseBooleanArray();
	}

	@Override
	public void add(PostBlog p) {
		lista.add(p);
		notifyDataSetChanged();
		Toast.makeText(context, p.toString(), Toast.LENGTH_LONG).show();
	}

	@Override
	public void remove(PostBlog p) {
		lista.remove(p);
		notifyDataSetChanged();
	}

	public void setLista(List<PostBlog> lista) {
		// Swaps the list used by getCount, getView, add and remove without calling
		// notifyDataSetChanged, so the caller must refresh; inherited ArrayAdapter methods such as
		// getItem keep the list given to the constructor.
		this.lista = lista;
	}

	@Override
	public int getCount() {
		return lista.size();
	}

	public List<PostBlog> getPostBlogs() {
		return lista;
	}

	public void toggleSelection(int position) {
		// An absent key reads as false, so an unselected position becomes selected and a selected
		// one is removed.
		selectView(position, !mSelectedItemsIds.get(position));
	}

	public void removeSelection() {
		// A new array rather than a cleared one, so a reference taken earlier from getSelectedIds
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

	public class ViewHolder {
		TextView titulo;
		TextView textDescricao;
		TextView textLink;
		ImageView imagePost;
		LikeView likeView;
		ImageView buttonCurtir;
		ImageView buttonShare;
		LinearLayout cardItem;
	}

	@Override
	public View getView(final int position, View v, ViewGroup parent) {
		// Data and listeners are bound on every call because ListView recycles row views; only the
		// view lookups are cached in the ViewHolder kept as the view's tag.
		final PostBlog postBlog = lista.get(position);
		ViewHolder holder;

		if (v == null) {
			v = inflater.inflate(R.layout.card_post_blog, null);
			holder = new ViewHolder();
			holder.titulo = (TextView) v.findViewById(R.id.titulo);
			holder.textDescricao = (TextView) v.findViewById(R.id.textDescricao);
			holder.imagePost = (ImageView) v.findViewById(R.id.imagePost);
			holder.likeView = (LikeView) v.findViewById(R.id.like_view);
			holder.buttonCurtir = (ImageView) v.findViewById(R.id.buttonCurtir);
			holder.buttonShare = (ImageView) v.findViewById(R.id.buttonShare);
			holder.cardItem = (LinearLayout) v.findViewById(R.id.card_item);

			v.setTag(holder);
		} else {
			holder = (ViewHolder) v.getTag();
		}
		holder.titulo.setText(postBlog.getTitulo());
		holder.textDescricao.setText(postBlog.getDescricao());
		holder.likeView.setObjectId(postBlog.getLink());

		final SharedPreferences pref = context.getSharedPreferences("App",
				Context.MODE_PRIVATE);
		boolean jaCurtiu = pref.getBoolean("facebook" + postBlog.getLink(),
				false);
		boolean jaCompartilhou = pref.getBoolean("share" + postBlog.getLink(),
				false);
		if (!jaCurtiu) {
			holder.buttonCurtir.setImageResource(R.drawable.ic_social_facebook);
		} else {
			holder.buttonCurtir
					.setImageResource(R.drawable.ic_social_facebook_selected);
		}
		if (!jaCompartilhou) {
			holder.buttonShare
					.setImageResource(R.drawable.ic_social_compartilhar);
		} else {
			holder.buttonShare
					.setImageResource(R.drawable.ic_social_compartilhar_selected);
		}

		final ViewHolder viewHolder = holder;
		holder.buttonCurtir.setOnClickListener((new View.OnClickListener() {
			public void onClick(View v) {
				try {
					// Read again at click time, since the flag may have been stored after this row
					// was bound.
					boolean jaCurtiu = pref.getBoolean(
							"facebook" + postBlog.getLink(), false);
					if (jaCurtiu) {
						((BaseAtividadeCompat) context).message(context,
								R.string.erro_voce_ja_curtiu);
					} else {
						// Reads private members of the LikeView and its LikeButton by reflection;
						// a missing member, wrong type or null isLiked throws into the catch
						// below, and then nothing is stored.
						Field likeButtonField = LikeView.class
								.getDeclaredField("likeButton");
						Field socialSentenceViewField = LikeView.class
								.getDeclaredField("socialSentenceView");
						likeButtonField.setAccessible(true);
						socialSentenceViewField.setAccessible(true);
						LikeButton likeButton = (LikeButton) likeButtonField
								.get(viewHolder.likeView);
						TextView curti = (TextView) socialSentenceViewField
								.get(viewHolder.likeView);

						Field isLikedField = LikeButton.class
								.getDeclaredField("isLiked");
						isLikedField.setAccessible(true);
						Boolean isLiked = (Boolean) isLikedField
								.get(likeButton);

						// Counts as already liked only when the button reports liked and the
						// sentence text contains "You"; otherwise the private toggleLike is
						// invoked.
						if (isLiked && curti.getText().toString().contains("You")) {
							((BaseAtividadeCompat) context).message(context, R.string.erro_voce_ja_curtiu);
						} else {
							Method method = viewHolder.likeView.getClass()
									.getDeclaredMethod("toggleLike");
							method.setAccessible(true);
							method.invoke(viewHolder.likeView);

							// commit writes synchronously, so the flag is stored before the icon
							// changes and the static CURTIU_ARTIGO is raised.
							SharedPreferences.Editor editor = pref.edit();
							editor.putBoolean("facebook" + postBlog.getLink(),
									true);
							editor.commit();
							viewHolder.buttonCurtir
									.setImageResource(R.drawable.ic_social_facebook_selected);
							PostBlogFragment.CURTIU_ARTIGO = true;
						}
					}
				} catch (Exception e) {
					// Every exception, including a context that is not a BaseAtividadeCompat, is
					// only printed.
					e.printStackTrace();
				}
			}
		}));
		holder.buttonShare.setOnClickListener((new View.OnClickListener() {
			public void onClick(View v) {
				// getDefaultIntent starts the chooser itself, and the share flag is stored as soon
				// as it returns, whether or not a share is completed.
				ShareActionProvider mShareActionProvider = new ShareActionProvider(
						context);
				mShareActionProvider.setShareIntent(getDefaultIntent(
						postBlog.getTitulo(), postBlog.getLink()));
				SharedPreferences.Editor editor = pref.edit();
				editor.putBoolean("share" + postBlog.getLink(), true);
				editor.commit();
				viewHolder.buttonShare
						.setImageResource(R.drawable.ic_social_compartilhar_selected);
			}
		}));

		try {
			// Scaled to 500x200 and center-cropped with a transparent placeholder; an
			// OutOfMemoryError is swallowed so the row is still returned without its image.
			Picasso.with(context).load(postBlog.getImage()).resize(500, 200)
					.centerCrop().placeholder(br.com.galdator.controller.R.color.transparent)
					.into(holder.imagePost);
		} catch (OutOfMemoryError e) {
		}

		holder.cardItem.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, ArtigoBlogAtividade.class);
				// The activity receives the post link plus a feed suffix under the key "link", not
				// the bare link.
				intent.putExtra("link", postBlog.getLink() + "/feed/?withoutcomments=1");
				context.startActivity(intent);
			}
		});
		
		return v;
	}

	/**
	 * Starts a chooser for a text/plain ACTION_SEND whose text is the compartilhar_blog string,
	 * the title, " - " and the link; the returned intent is a separate ACTION_SEND with no type or
	 * extras.
	 */
	private Intent getDefaultIntent(String titulo, String link) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		String msg = context.getString(R.string.compartilhar_blog) + " "
				+ titulo + " - " + link;
		Intent share = new Intent(Intent.ACTION_SEND);
		share.setType("text/plain");
		share.putExtra(Intent.EXTRA_TEXT, msg);
		context.startActivity(Intent.createChooser(share,
				context.getString(R.string.compartilhar_com)));
		return intent;
	}
}
