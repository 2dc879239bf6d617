/*
 * Binds a list of Feed items to card rows and handles each row's actions: liking a tip over the
 * network, opening the post or the author's profile, sharing, and a report menu. getView inflates
 * card_featured only when no recycled row is given, caches its child views in a ViewHolder, then
 * refills text, images and click listeners from the Feed at that position. A like tap swaps the
 * icon for a spinner and posts through a Volley queue shared by every instance. The response
 * updates the Feed, and notifyDataSetChanged rebinds the row, which brings the icon back. Row
 * selection is tracked by position, apart from the data.
 */
package br.com.calleza.adapter;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import androidx.appcompat.widget.PopupMenu;
import androidx.appcompat.widget.ShareActionProvider;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import br.com.galdator.controller.BaseAtividadeCompat;
import br.com.galdator.controller.ListaSocialAtividade;
import br.com.galdator.controller.PostFeedAtividade;
import br.com.galdator.controller.ProfileAtividade;
import br.com.galdator.controller.R;
import br.com.brivirix.model.Feed;
import br.com.brivirix.sync.MyStringRequest;
import br.com.brivirix.utils.CircleTransform;
import br.com.brivirix.utils.StringUtils;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.squareup.picasso.Picasso;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class FeaturedListAdapter extends ArrayAdapter<Feed> {

    /**
     * Backing list read by getCount and getView; add, remove and setLista change it directly.
     */
    private List<Feed> lista;
    private Context context;
    private ProgressDialog pd;
    /**
     * Holds only selected positions: deselecting deletes the key rather than storing false, so
     * size() equals the number of selected rows.
     */
    private SparseBooleanArray mSelectedItemsIds;
    LayoutInflater inflater;
    private DefaultRetryPolicy myDefaultRetryPolicy;
    private RequestQueue mRequestQueue;
    /**
     * Static, so it is created once from the application context and reused by all adapter
     * instances; mRequestQueue just points at it.
     */
    private static RequestQueue sRequestQueue;
    private ShareActionProvider mShareActionProvider;

    ViewHolder holder;
    /**
     * Shared error handler for like requests. Rebinding the list resets each row's like icon to
     * visible and its spinner to gone, so a failed request does not leave the spinner showing.
     */
    Response.ErrorListener erroListener = new Response.ErrorListener() {

        @Override
        public void onErrorResponse(VolleyError error) {
            FeaturedListAdapter.this.notifyDataSetChanged();
            try{

                if(error.networkResponse != null) {
                    String body = new String(error.networkResponse.data, "utf-8");
                }
                if(pd != null)
                    pd.dismiss();

            }catch (UnsupportedEncodingException e){
                e.printStackTrace();

            }catch(Exception e){
                e.printStackTrace();


            }
        }
    };


    public FeaturedListAdapter(Context context, int resource,
            List<Feed> lista) {
        super(context, resource, lista);
        this.context = context;
        this.lista = lista;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mSelectedItemsIds = new SparseBooleanArray();
        // Volley timeout of 100000 ms, 2 retries, backoff multiplier 1. Each retry adds timeout
        // times multiplier to the current timeout, so the attempts wait 100 s, 200 s and then 400
        // s.
        myDefaultRetryPolicy = new DefaultRetryPolicy(100000, 2, 1);
        if (sRequestQueue == null)
            sRequestQueue = Volley.newRequestQueue(context.getApplicationContext());
        mRequestQueue = sRequestQueue;
    }

    @Override
    public void add(Feed object) {
        // Appends to the backing list, refreshes the rows, then shows the item's toString in a
        // long toast.
        lista.add(object);
        notifyDataSetChanged();
        Toast.makeText(context, object.toString(), Toast.LENGTH_LONG).show();
    }

    @Override
    public void remove(Feed object) {
        // Removes the first element equal to the argument by Feed.equals; if there is none, the
        // list is unchanged but the rows still refresh.
        lista.remove(object);
        notifyDataSetChanged();
    }

    /**
     * Swaps the list that getCount and getView read without refreshing; rows show the new data
     * only after notifyDataSetChanged.
     */
    public void setLista(List<Feed> list) {
        this.lista = list;
    }

    @Override
    public int getCount() {
        return lista.size();
    }

    /**
     * Returns the live backing list, not a copy, so changes to it show up in the adapter.
     */
    public List<Feed> getFeeds() {
        return this.lista;
    }

    public void toggleSelection(int position) {
        // An absent key reads as false, so the first toggle of a position selects it and the
        // second removes it.
        selectView(position, !mSelectedItemsIds.get(position));
    }

    public void removeSelection() {
        // Replaces the whole map instead of clearing it, so any SparseBooleanArray obtained
        // earlier from getSelectedIds keeps the old selection.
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

    /**
     * Rebinds every view and listener on each call, since a recycled row still carries the
     * previous Feed's state.
     */
    public View getView(final int position, View convertView, ViewGroup parent) {
        View v = convertView;

        final Feed feed = lista.get(position);
        ViewHolder holder;

        // First use of this row view: look up all children once and store them as the tag so later
        // rebinds skip findViewById.
        if (v == null) {
            holder = new ViewHolder();
            v = inflater.inflate(R.layout.card_featured, null);

            holder.titulo = (TextView) v.findViewById(R.id.titulo);
            holder.textNome = (TextView) v.findViewById(R.id.textView3);
            holder.textDica = (TextView) v.findViewById(R.id.textView1);
            holder.textData = (TextView) v.findViewById(R.id.textData);
            holder.textDetalhes = (TextView) v.findViewById(R.id.textDetalhes);
            holder.textTopico = (TextView) v.findViewById(R.id.textTopico);
            holder.imageCategoria = (ImageView) v
                    .findViewById(R.id.icon_categoria);
            holder.imageDestaque = (ImageView) v.findViewById(R.id.imageStar);
            holder.imageFoto = (ImageView) v.findViewById(R.id.imageView2);
            holder.imageFavoritar = (ImageView) v
                    .findViewById(R.id.imageFavoritar);
            holder.imageComentar = (ImageView) v
                    .findViewById(R.id.imageComentar);
            holder.progressBar = (ProgressBar) v
                    .findViewById(R.id.progressBar1);
            holder.progressFavoritar = (ProgressBar) v
                    .findViewById(R.id.progressFavoritar);
            holder.comentario = (EditText) v.findViewById(R.id.editText1);
            holder.enviarComentario = (ImageView) v
                    .findViewById(R.id.imageView3);
            holder.imageMenu = (ImageView) v.findViewById(R.id.imageMenu);
            holder.imageShare = (ImageView) v.findViewById(R.id.imageShare);
            holder.layoutCard = (LinearLayout) v.findViewById(R.id.card_item);
            holder.layoutTopico = (LinearLayout) v
                    .findViewById(R.id.layoutTopico);
            holder.layoutPerfil = (LinearLayout) v.findViewById(R.id.layoutPerfil);

            v.setTag(holder);
        } else {
            holder = (ViewHolder) v.getTag();
        }

        // The title shows only when it has non-blank text; null, empty or whitespace-only titles
        // hide it.
        if (feed.getTitulo() != null && !feed.getTitulo().trim().equals("")) {
            holder.titulo.setText(feed.getTitulo());
            holder.titulo.setVisibility(View.VISIBLE);
        } else {
            holder.titulo.setVisibility(View.GONE);
        }

        // Only the row at position 0 gets the "destaque do dia" heading; every other row gets the
        // generic one.
        if (position == 0)
            holder.textTopico.setText(R.string.destaque_do_dia);
        else
            holder.textTopico.setText(R.string.destaques);

        holder.textDica.setText(feed.getDica());

        holder.imageDestaque.setColorFilter(Color.parseColor("#FBC02D"));
        holder.imageDestaque.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                AlertDialog.Builder destaque = new AlertDialog.Builder(context);
                destaque.setTitle(R.string.feed_destaque);
                destaque.setMessage(R.string.explicacao_feed_destaque);
                destaque.setPositiveButton(R.string.entendi, new DialogInterface.OnClickListener() {

                    // The button only needs to close the dialog, which an AlertDialog button does
                    // on its own, so the listener does nothing.
                    public void onClick(DialogInterface dialog, int whichButton) {
                    }
                });

                destaque.show();
            }
        });

        try {

            // Loads the author photo scaled to 100x100, center-cropped and made circular, with the
            // avatar drawable shown while it loads.
            Picasso.with(context)
                    .load(feed.getFoto())
                    .resize(100, 100)
                    .placeholder(R.drawable.icon_avatar).centerCrop()
                    .transform(new CircleTransform()).into(holder.imageFoto);


        } catch (OutOfMemoryError e) {

        } catch (Exception e) {
            // If starting the load throws anything other than OutOfMemoryError, any pending load
            // into this view is cancelled and the fixed avatar is set. An OutOfMemoryError leaves
            // the view as it was.
            Picasso.with(context).cancelRequest(holder.imageFoto);
            holder.imageFoto.setImageResource(R.drawable.icon_avatar);
        }

        int curtidas = feed.getQuantidadeFavoritado();
        int comentarios = feed.getQuantidadeComentarios();

        holder.textDetalhes.setVisibility(View.VISIBLE);

        // Likes and comments form one line. For example, 3 likes and 2 comments give "3 <mbs> - 2
        // <comentario>s", and a single comment gets no "s". With neither count above zero, the
        // line is hidden.
        if (curtidas > 0 && comentarios == 0)
            holder.textDetalhes.setText(String.valueOf(curtidas) + " "
                    + context.getString(R.string.mbs));
        else if (curtidas == 0 && comentarios > 0)
            holder.textDetalhes.setText(String.valueOf(comentarios) + " "
                    + context.getString(R.string.comentario)
                    + (comentarios > 1 ? "s" : ""));
        else if (curtidas > 0 && comentarios > 0) {
            holder.textDetalhes.setText(String.valueOf(curtidas) + " "
                    + context.getString(R.string.mbs) + " - "
                    + String.valueOf(comentarios) + " "
                    + context.getString(R.string.comentario)
                    + (comentarios > 1 ? "s" : ""));
        } else
            holder.textDetalhes.setVisibility(View.GONE);

        holder.textData.setText(StringUtils.formatDiaMes(feed.getDataDica()).toUpperCase());
        // Reset on every bind because a tap hides the icon and shows the spinner; a rebind after
        // the request finishes restores the icon.
        holder.imageFavoritar.setVisibility(View.VISIBLE);
        holder.progressFavoritar.setVisibility(View.GONE);

        // Holds this row's holder in a final local so the click listener below can reach it.
        final ViewHolder currentHolder = holder;
        holder.imageFavoritar.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                currentHolder.imageFavoritar.setVisibility(View.GONE);
                currentHolder.progressFavoritar.setVisibility(View.VISIBLE);
                FeaturedListAdapter.this
                        .favoritarDica(feed);
            }

        });

        holder.imageMenu.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                try {
                    showPopupMenu(v, feed);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        // Favorited tips get a white icon on the blue round badge; the rest get a grey icon on a
        // grey round background.
        if (feed.isFavoritada()) {
            int color = context.getResources().getColor(R.color.branco);
            holder.imageFavoritar.setColorFilter(color);
            holder.imageFavoritar.setBackgroundResource(R.drawable.badget_blue_round);
        } else {
            int color = context.getResources().getColor(R.color.grey_600);
            holder.imageFavoritar.setColorFilter(color);
            holder.imageFavoritar.setBackgroundResource(R.drawable.back_grey_round);
        }

        holder.textNome.setText(feed.getNome());
        holder.layoutPerfil.setOnClickListener(new View.OnClickListener() {

            @TargetApi(Build.VERSION_CODES.LOLLIPOP)
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, ProfileAtividade.class);
                // ProfileAtividade receives the author's id under the extra key "usuarioId".
                intent.putExtra("usuarioId", feed.getIdUsuario());
                context.startActivity(intent);
            }
        });

        holder.textDetalhes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The post screen gets its Feed from a static field, so the field must be set
                // before the activity starts. The comment icon, the card and the tip text do the
                // same.
                PostFeedAtividade.feed = feed;
                context.startActivity(new Intent(context, PostFeedAtividade.class));
            }
        });
        holder.imageComentar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PostFeedAtividade.feed = feed;
                Intent i = new Intent(context, PostFeedAtividade.class);
                context.startActivity(i);
            }
        });
        holder.layoutCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PostFeedAtividade.feed = feed;
                context.startActivity(new Intent(context, PostFeedAtividade.class));
            }
        });
        holder.textDica.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PostFeedAtividade.feed = feed;
                context.startActivity(new Intent(context, PostFeedAtividade.class));
            }
        });

        holder.imageShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new ShareActionProvider is made on each tap; the share itself happens in
                // getDefaultIntent, which opens the chooser.
                mShareActionProvider = new ShareActionProvider(context);
                mShareActionProvider.setShareIntent(getDefaultIntent(feed));
            }
        });

        return v;
    }

    /**
     * Builds "title - tip - <dica_do_lanvato>", or leaves out the title when it is blank, and
     * starts a text/plain chooser with it. The intent returned is a separate ACTION_SEND intent
     * with no extras.
     */
    private Intent getDefaultIntent(Feed feed) {
        Intent sharingIntent = new Intent(Intent.ACTION_SEND);

        String msg;
        if (feed.getTitulo() != null && !feed.getTitulo().trim().equals(""))
            msg = feed.getTitulo() + " - " + feed.getDica() + " - "+ context.getString(R.string.dica_do_lanvato);
        else
            msg = feed.getDica() + " - "+ context.getString(R.string.dica_do_lanvato);

        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, msg);
        context.startActivity(Intent.createChooser(intent, context.getString(R.string.compartilhar_com)));
        return sharingIntent;
    }

    /**
     * Posts the tip id and the current user id as form parameters; on success the response goes to
     * addFavorito, on failure to erroListener.
     */
    public void favoritarDica(final Feed feed) {

        MyStringRequest postRequest = new MyStringRequest(Request.Method.POST, "https://app.example/api/SocialRest/PostCurtirDica", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                addFavorito(response, feed);
            }
        }, erroListener) {

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("dicaId", String.valueOf(feed.getId()));
                params.put("usuarioId", BaseAtividadeCompat.ID_USUARIO);
                return params;
            }


        };

        postRequest.setRetryPolicy(myDefaultRetryPolicy);
        mRequestQueue.add(postRequest);
    }

    /**
     * Expects JSON with "quantidadeCurtidas" and "curtido". A missing count reads as 0 through
     * optInt, but a missing or non-boolean "curtido" throws. Because that read comes before both
     * setters, a throw leaves the Feed unchanged and the list is not refreshed.
     */
    public void addFavorito(String response, Feed feed) {

        try {
            JSONObject resposta = new JSONObject(response);
            int quantidadeCurtidas = resposta.optInt("quantidadeCurtidas");
            boolean curtido = resposta.getBoolean("curtido");
            feed.setQuantidadeFavoritado(quantidadeCurtidas);
            feed.setFavoritada(curtido);
            notifyDataSetChanged();
        } catch (JSONException e) {

            e.printStackTrace();
        } finally {
            // Runs whether or not parsing succeeded, so a progress dialog, if one is set, always
            // closes.
            if (pd != null)
                pd.dismiss();
        }

    }


    /**
     * Applies the same likes and comments text rule as getView to a single holder, hiding the line
     * when neither count is above zero.
     */
    public void preencherDetalhes(Feed feed, ViewHolder holder) {

        int curtidas = feed.getQuantidadeFavoritado();
        int comentarios = feed.getQuantidadeComentarios();

        holder.textDetalhes.setVisibility(View.VISIBLE);
        if (curtidas > 0 && comentarios == 0)
            holder.textDetalhes.setText(String.valueOf(curtidas) + " "
                    + context.getString(R.string.mbs));
        else if (curtidas == 0 && comentarios > 0)
            holder.textDetalhes.setText(String.valueOf(comentarios) + " "
                    + context.getString(R.string.comentario)
                    + (comentarios > 1 ? "s" : ""));
        else if (curtidas > 0 && comentarios > 0) {
            holder.textDetalhes.setText(String.valueOf(curtidas) + " "
                    + context.getString(R.string.mbs) + " - "
                    + String.valueOf(comentarios) + " "
                    + context.getString(R.string.comentario)
                    + (comentarios > 1 ? "s" : ""));
        } else
            holder.textDetalhes.setVisibility(View.GONE);
    }

    private void showPopupMenu(View v, final Feed feed) {
        PopupMenu popupMenu = new PopupMenu(context, v);
        popupMenu.getMenuInflater().inflate(R.menu.overflow_feed_menu,
                popupMenu.getMenu());

        popupMenu
                .setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {

                        // Only the report item is handled, and only when the adapter's context is
                        // a ListaSocialAtividade. Any other item, or another context, does
                        // nothing, but the click is still reported as handled.
                        switch (item.getItemId()) {

                            case R.id.denunciar:
                                if (context instanceof ListaSocialAtividade)
                                    ((ListaSocialAtividade) context).denunciarDica(feed
                                            .getId());
                                break;
                        }
                        return true;
                    }
                });
        popupMenu.show();
    }

    /**
     * Child views of one card, stored as the row's tag so recycled rows reuse them.
     */
    public class ViewHolder {
        ImageView imageDestaque;
        TextView titulo, textDica, textNome, textData;
        LinearLayout layoutCard;
        TextView textDetalhes;
        LinearLayout layoutTopico;
        TextView textTopico;
        ImageView imageCategoria;
        ImageView imageFoto;
        ImageView imageFavoritar, imageComentar;
        ProgressBar progressBar;
        ProgressBar progressFavoritar;
        EditText comentario;
        ImageView enviarComentario;
        ImageView imageMenu;
        LinearLayout layoutPerfil;
        ImageView imageShare;

    }
}
