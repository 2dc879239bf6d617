/*
 * Binds a list of Feed posts to card rows and wires each card's actions: opening a topic, profile
 * or post screen, sharing, reporting through a popup menu, and liking through a Volley POST.
 * getView fills a ViewHolder cached in the row's tag and rebinds every listener on each call, so a
 * recycled row always acts on the feed at its current position. A like goes from the card's button
 * to favoritarDica, then to addFavorito or erroListener, which update the Feed and call
 * notifyDataSetChanged so getView redraws the button and counts. Target screens get their data
 * through static fields set just before startActivity, and a separate position set tracks selected
 * rows.
 */
package br.com.calleza.adapter;

import android.annotation.TargetApi;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import androidx.appcompat.widget.PopupMenu;
import androidx.appcompat.widget.ShareActionProvider;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.MenuInflater;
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
import br.com.galdator.controller.TopicoFeedAtividade;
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

public class FeedListAdapter extends ArrayAdapter<Feed> {

    private Context context;
    /**
     * Backing list read by getCount and getView; add, remove and setLista change it and then call
     * notifyDataSetChanged.
     */
    private List<Feed> lista;
    LayoutInflater inflater;
    /**
     * Holds only selected positions mapped to true; deselected positions are deleted, so size()
     * equals the number of selected rows.
     */
    private SparseBooleanArray mSelectedItemsIds;

    private ShareActionProvider mShareActionProvider;

    private static RequestQueue sRequestQueue;
    private RequestQueue mRequestQueue;
    private DefaultRetryPolicy myDefaultRetryPolicy;
    private ProgressDialog pd;
    ViewHolder holder;

    public class ViewHolder {
        LinearLayout layoutTopico;
        TextView titulo;
        LinearLayout layoutPerfil;
        TextView textNome,textCategoria,textDica,textVerMais,textData,textDetalhes,textTopico;
        ImageView imageCategoria,imageFoto,imageComentar,enviarComentario,imageFavoritar,imageMenu,imageShare;
        ProgressBar progressBar,progressFavoritar;
        EditText comentario;
        LinearLayout layoutCard;
    }

    public FeedListAdapter(Context context, int textViewResourceId,
                           List<Feed> objects) {
        super(context, textViewResourceId, objects);
        this.context = context;
        this.lista = objects;
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mSelectedItemsIds = new SparseBooleanArray();

        // Starts with a 100 s timeout and allows up to two retries; Volley grows the timeout by
        // timeout × 1.0 on each retry, so the attempts wait 100 s, 200 s and then 400 s.
        myDefaultRetryPolicy = new DefaultRetryPolicy(100000, 2, 1.0f);

        // All adapter instances share one request queue bound to the application context.
        if (sRequestQueue == null) {
            sRequestQueue = Volley.newRequestQueue(context.getApplicationContext());
        }
        mRequestQueue = sRequestQueue;
    }

    @Override
    public void add(Feed object) {
        lista.add(object);
        notifyDataSetChanged();
        // Each added item is also shown in a long toast built from its toString().
        Toast.makeText(context, object.toString(), Toast.LENGTH_LONG).show();
    }

    @Override
    public void remove(Feed object) {
        lista.remove(object);
        notifyDataSetChanged();
    }

    /**
     * Swaps the list reference rather than copying it; getCount and getView read this field, so
     * the new list is what gets drawn.
     */
    public void setLista(List<Feed> lista) {
        this.lista = lista;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return lista.size();
    }

    public List<Feed> getFeeds() {
        return lista;
    }

    /**
     * SparseBooleanArray.get returns false for an absent key, so an unselected position becomes
     * selected and a selected one is removed.
     */
    public void toggleSelection(int position) {
        selectView(position, !mSelectedItemsIds.get(position));
    }

    public void removeSelection() {
        // Replacing the whole array clears every selection in one step.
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

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        // The item is final so the listeners created below capture the feed at this position;
        // every listener is reassigned on each bind, so a recycled row never keeps a previous
        // item's action.
        final Feed feed = lista.get(position);
        ViewHolder holder;

        // A new row is inflated and its views looked up once, then cached in the tag; a recycled
        // row reuses that holder.
        if (view == null) {
            view = inflater.inflate(R.layout.card_dicas, null);

            holder = new ViewHolder();

            holder.titulo = (TextView) view.findViewById(R.id.titulo);
            holder.textNome = (TextView) view.findViewById(br.com.galdator.controller.R.id.textView3);
            holder.textCategoria = (TextView) view.findViewById(R.id.categoria);
            holder.textDica = (TextView) view.findViewById(br.com.galdator.controller.R.id.textView1);
            holder.textVerMais = (TextView) view.findViewById(br.com.galdator.controller.R.id.textView4);
            holder.textData = (TextView) view.findViewById(R.id.textData);
            holder.textDetalhes = (TextView) view.findViewById(R.id.textDetalhes);
            holder.textTopico = (TextView) view.findViewById(R.id.textTopico);

            holder.imageCategoria = (ImageView) view.findViewById(R.id.icon_categoria);
            holder.imageFoto = (ImageView) view.findViewById(R.id.imageView2);
            holder.imageFavoritar = (ImageView) view.findViewById(R.id.imageFavoritar);
            holder.imageComentar = (ImageView) view.findViewById(R.id.imageComentar);

            holder.progressBar = (ProgressBar) view.findViewById(R.id.progressBar1);
            holder.progressFavoritar = (ProgressBar) view.findViewById(R.id.progressFavoritar);

            holder.comentario = (EditText) view.findViewById(br.com.galdator.controller.R.id.editText1);
            holder.enviarComentario = (ImageView) view.findViewById(R.id.imageView3);

            holder.imageMenu = (ImageView) view.findViewById(R.id.imageMenu);
            holder.imageShare = (ImageView) view.findViewById(R.id.imageShare);

            holder.layoutCard = (LinearLayout) view.findViewById(R.id.card_item);
            holder.layoutTopico = (LinearLayout) view.findViewById(R.id.layoutTopico);
            holder.layoutPerfil = (LinearLayout) view.findViewById(R.id.layoutPerfil);

            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        // A null, empty or whitespace-only title hides the title view instead of leaving a blank
        // line.
        if (feed.getTitulo() != null && !feed.getTitulo().trim().equals("")) {
            holder.titulo.setText(feed.getTitulo());
            holder.titulo.setVisibility(View.VISIBLE);
        } else {
            holder.titulo.setVisibility(View.GONE);
        }

        holder.textDica.setText(feed.getDica());

        // A 400-character tip is clamped to 11 lines and shows the see-more view, while one of 380
        // characters or fewer shows every line. Both branches set the line limit and visibility
        // because a recycled row may carry the other state.
        if (feed.getDica().length() > 380) {
            holder.textDica.setMaxLines(11);
            holder.textVerMais.setVisibility(View.VISIBLE);
        } else {
            holder.textDica.setMaxLines(Integer.MAX_VALUE);
            holder.textVerMais.setVisibility(View.GONE);
        }

        final ViewHolder viewHolder = holder;
        holder.textVerMais.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Expanding raises the limit to 500 lines and hides the trigger; this lasts only
                // until the next bind, which applies the length check again.
                viewHolder.textDica.setMaxLines(500);
                viewHolder.textVerMais.setVisibility(View.GONE);
                viewHolder.textDica.setText(feed.getDica());
            }
        });

        // Without a topic, the text and both click listeners are cleared; otherwise a recycled row
        // would still show and open the previous item's topic.
        if (feed.getTopico() != null) {
            holder.textTopico.setText(feed.getTopico().getTopico());

            holder.textTopico.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent i = new Intent(context, TopicoFeedAtividade.class);
                    // The topic goes over through a static field that must be set before
                    // startActivity, because the intent carries no extras.
                    TopicoFeedAtividade.topico = feed.getTopico();
                    context.startActivity(i);
                }
            });

            holder.layoutTopico.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent i = new Intent(context, TopicoFeedAtividade.class);
                    TopicoFeedAtividade.topico = feed.getTopico();
                    context.startActivity(i);
                }
            });
        } else {
            holder.textTopico.setText("");
            holder.textTopico.setOnClickListener(null);
            holder.layoutTopico.setOnClickListener(null);
        }

        try {
            // Avatar is resized to 100x100, center-cropped and made round, with the default avatar
            // shown while loading. An OutOfMemoryError leaves that image unset; any other load
            // error shows the default avatar.
            Picasso.with(context).load(feed.getFoto()).resize(100, 100).placeholder(R.drawable.icon_avatar).centerCrop().transform(new CircleTransform()).into(holder.imageFoto);
        } catch (OutOfMemoryError memory) {
        } catch (Exception e) {
            Picasso.with(context).cancelRequest(holder.imageFoto);
            holder.imageFoto.setImageResource(R.drawable.icon_avatar);
        }

        int curtidas = feed.getQuantidadeFavoritado();
        int comentarios = feed.getQuantidadeComentarios();

        holder.textDetalhes.setVisibility(View.VISIBLE);

        // With 3 likes and 0 comments the text is 3 plus the mbs string; with 0 and 2 it is 2 plus
        // the comentario string and an s; with 3 and 1 it is both parts joined by a dash, with no
        // plural s; with 0 and 0 the view is hidden.
        if (curtidas > 0 && comentarios == 0) {
            holder.textDetalhes.setText(String.valueOf(curtidas) + " " + context.getString(R.string.mbs));
        } else if (curtidas == 0 && comentarios > 0) {
            holder.textDetalhes.setText(String.valueOf(comentarios) + " " + context.getString(R.string.comentario) + (comentarios > 1 ? "s" : ""));
        } else if (curtidas > 0 && comentarios > 0) {
            holder.textDetalhes.setText(String.valueOf(curtidas) + " " + context.getString(R.string.mbs) + " - " + String.valueOf(comentarios) + " " + context.getString(R.string.comentario) + (comentarios > 1 ? "s" : ""));
        } else {
            holder.textDetalhes.setVisibility(View.GONE);
        }

        // The formatDiaMes result is upper-cased before display.
        holder.textData.setText(StringUtils.formatDiaMes(feed.getDataDica()).toUpperCase());

        // Reset on every bind: after a like request ends, notifyDataSetChanged reruns getView, and
        // this is what brings back the button and hides the spinner.
        holder.imageFavoritar.setVisibility(View.VISIBLE);
        holder.progressFavoritar.setVisibility(View.GONE);

        holder.imageFavoritar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button is swapped for a spinner until the request's response or error
                // triggers a redraw.
                viewHolder.imageFavoritar.setVisibility(View.GONE);
                viewHolder.progressFavoritar.setVisibility(View.VISIBLE);
                favoritarDica(feed);
            }
        });

        holder.imageMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Exceptions while building or showing the menu are printed rather than propagated
                // to the click handler.
                try {
                    showPopupMenu(view, feed);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        int color;

        // A liked tip gets a white icon on the blue round badge; otherwise it gets a grey icon on
        // a grey round background.
        if (feed.isFavoritada()) {
            color = context.getResources().getColor(R.color.branco);
            holder.imageFavoritar.setColorFilter(color);
            holder.imageFavoritar.setBackgroundResource(R.drawable.badget_blue_round);
        } else {
            color = context.getResources().getColor(R.color.grey_600);
            holder.imageFavoritar.setColorFilter(color);
            holder.imageFavoritar.setBackgroundResource(R.drawable.back_grey_round);
        }

        holder.textNome.setText(feed.getNome());
        holder.layoutPerfil.setOnClickListener(new View.OnClickListener() {
            @TargetApi(Build.VERSION_CODES.LOLLIPOP)
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, ProfileAtividade.class);
                // The profile screen receives the author's id in the usuarioId extra.
                intent.putExtra("usuarioId", feed.getIdUsuario());
                context.startActivity(intent);
            }
        });

        holder.textDetalhes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The details text, comment icon, card and tip text all open the same post screen,
                // each first storing the feed in PostFeedAtividade's static field.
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
            public void onClick(View view) {
                PostFeedAtividade.feed = feed;
                context.startActivity(new Intent(context, PostFeedAtividade.class));
            }
        });

        holder.textDica.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PostFeedAtividade.feed = feed;
                context.startActivity(new Intent(context, PostFeedAtividade.class));
            }
        });

        holder.imageShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Fetch and store ShareActionProvider
                mShareActionProvider = new ShareActionProvider(context);
                // The chooser is started inside getDefaultIntent while the intent is built, so
                // this click opens the share dialog directly.
                mShareActionProvider.setShareIntent(getDefaultIntent(feed));
            }
        });

        return view;
    }

    // Opens the share chooser with the tip text and returns a plain send intent
    private Intent getDefaultIntent(Feed feed) {
        Intent sharingIntent = new Intent(Intent.ACTION_SEND);

        String msg;

        // The title is prefixed only when it is not blank, the same rule the card uses. Example:
        // "Title - tip text - <dica_do_lanvato>".
        if (feed.getTitulo() != null && !feed.getTitulo().trim().equals("")) {
            msg = feed.getTitulo() + " - " + feed.getDica() + " - " + context.getString(R.string.dica_do_lanvato);
        } else {
            msg = feed.getDica() + " - " + context.getString(R.string.dica_do_lanvato);
        }

        // This intent carries the text and type and is the one passed to the chooser.
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, msg);
        context.startActivity(Intent.createChooser(intent, context.getString(R.string.compartilhar_com)));

        return sharingIntent;
    }

    /**
     * Posts the tip id and the current user's id as form parameters through the shared queue;
     * Volley delivers success to addFavorito and failure to erroListener on the main thread.
     */
    public void favoritarDica(final Feed feed) {

        MyStringRequest postRequest = new MyStringRequest(Request.Method.POST, "https://app.finance.example/api/SocialRest/PostCurtirDica",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        addFavorito(response, feed);
                    }
                }, erroListener) {

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("dicaId", String.valueOf(feed.getId()));
                params.put("usuarioId", BaseAtividadeCompat.ID_USUARIO);
                return params;
            }
        };

        // Uses the long-timeout policy built in the constructor.
        postRequest.setRetryPolicy(myDefaultRetryPolicy);
        mRequestQueue.add(postRequest);
    }

    /**
     * Copies the server's new like count and liked state into the feed, then redraws the list.
     */
    public void addFavorito(String response, Feed feed) {
        JSONObject resposta;
        try {
            resposta = new JSONObject(response);
            // optInt gives 0 when quantidadeCurtidas is absent, while getBoolean throws if curtido
            // is absent or not a boolean; then neither field of the feed changes, since both
            // setters come after.
            int quantidadeCurtidas = resposta.optInt("quantidadeCurtidas");
            boolean curtido = resposta.getBoolean("curtido");

            feed.setQuantidadeFavoritado(quantidadeCurtidas);
            feed.setFavoritada(curtido);

            notifyDataSetChanged();
        } catch (JSONException e) {
            e.printStackTrace();
            // The list is still redrawn so the like button returns even when the response cannot
            // be parsed.
            notifyDataSetChanged();
        } finally {
            // Runs after success and after a parse failure alike, dismissing a progress dialog
            // only when one is set.
            if (pd != null) pd.dismiss();
        }
    }

    /**
     * Shared failure handler for like requests; its final notifyDataSetChanged restores the like
     * button that the click hid.
     */
    Response.ErrorListener erroListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError volleyError) {
            try {
                if (volleyError.networkResponse != null) {
                    new String(volleyError.networkResponse.data, "utf-8");
                }
                if (pd != null) pd.dismiss();

            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            notifyDataSetChanged();
        }
    };

    /**
     * Fills the details text with the same count rules that getView applies.
     */
    public void preencherDetalhes(Feed feed, ViewHolder holder) {
        int curtidas = feed.getQuantidadeFavoritado();
        int comentarios = feed.getQuantidadeComentarios();

        holder.textDetalhes.setVisibility(View.VISIBLE);

        if (curtidas > 0 && comentarios == 0) {
            holder.textDetalhes.setText(String.valueOf(curtidas) + " " + context.getString(R.string.mbs));
        } else if (curtidas == 0 && comentarios > 0) {
            holder.textDetalhes.setText(String.valueOf(comentarios) + " " + context.getString(R.string.comentario) + (comentarios > 1 ? "s" : ""));
        } else if (curtidas > 0 && comentarios > 0) {
            holder.textDetalhes.setText(String.valueOf(curtidas) + " " + context.getString(R.string.mbs) + " - " + String.valueOf(comentarios) + " " + context.getString(R.string.comentario) + (comentarios > 1 ? "s" : ""));
        } else {
            holder.textDetalhes.setVisibility(View.GONE);
        }
    }

    /**
     * Inflates the overflow menu anchored on the tapped view; reporting is handed to the host
     * activity only when it is a ListaSocialAtividade, and other hosts ignore the item.
     */
    private void showPopupMenu(View v, final Feed feed) {
        PopupMenu popupMenu = new PopupMenu(context, v);
        MenuInflater inflater = popupMenu.getMenuInflater();
        inflater.inflate(R.menu.overflow_feed_menu, popupMenu.getMenu());
        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getItemId()) {
                    case R.id.denunciar:
                        if (context instanceof ListaSocialAtividade) {
                            ((ListaSocialAtividade) context).denunciarDica(feed.getId());
                        }
                        break;
                }
                // Returning true marks every item click as handled.
                return true;
            }
        });
        popupMenu.show();
    }
}
