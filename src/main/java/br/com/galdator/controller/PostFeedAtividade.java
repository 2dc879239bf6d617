/*
 * Shows one dica with its author, topic, date, like and comment counts, and lists its comments
 * below it. From there the user can like, comment, share, report, and open author profiles.
 * onCreate binds the content views and inflates a separate header layout whose widgets are looked
 * up by hand. It then either fetches the dica by dicaId into the static feed, or uses feed as it
 * already stands; both paths end in preencherDica. preencherDica fills the header, wires every
 * click, and loads the comments, with the header at list position 0 and a padding footer after the
 * comments. All network calls share one Volley queue, one retry policy and erroListener, and each
 * success handler updates feed before redrawing the counts through preencherDetalhes.
 */
package br.com.galdator.controller;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import androidx.appcompat.widget.PopupMenu;
import androidx.appcompat.widget.ShareActionProvider;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import br.com.galdator.controller.R;
import br.com.calleza.adapter.ComentarioItemAdapter;
import br.com.brivirix.model.Comentario;
import br.com.brivirix.model.Feed;
import br.com.brivirix.model.Topico;
import br.com.brivirix.sync.MyStringRequest;
import br.com.brivirix.utils.AssinaturaUtils;
import br.com.brivirix.utils.CircleTransform;
import br.com.brivirix.utils.StringUtils;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.squareup.picasso.Picasso;

import java.io.UnsupportedEncodingException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("SetJavaScriptEnabled")
public class PostFeedAtividade extends BaseAtividadeCompat {

    /**
     * Created in onCreate and stopped in onDestroy; every request this screen makes is queued
     * here.
     */
    private RequestQueue mRequestQueue;
    @InjectView(R.id.listComentarios)
    ListView listComentarios;

    @InjectView(R.id.progressBar1)
    ProgressBar progressBar;
    @InjectView(R.id.enviarComentario)
    ImageView enviarComentario;
    @InjectView(R.id.progressBar2)
    ProgressBar progressBarComentar;
    private ProgressDialog pd;
    private DefaultRetryPolicy myDefaultRetryPolicy;
    /**
     * These header widgets are found on the separately inflated header view in onCreate rather
     * than injected, because that view only joins the list when preencherDica adds it as a header.
     */
    TextView textDica;
    TextView textTopico;
    TextView textDetalhes;
    TextView textNome;
    TextView textData;
    ImageView imageFoto;
    ImageView imageFavoritar;
    ProgressBar progressFavoritar;
    ImageView imageComentar;
    ImageView imageShare;
    ImageView imageMenu;
    TextView titulo;

    @InjectView(R.id.editComentar)
    EditText editComentar;

    private ComentarioItemAdapter comentarioItemAdapter;

    /**
     * Static, so its value is shared by every instance of this activity. When no dicaId arrives,
     * preencherDica reads it as it already stands, so it must be assigned before this activity is
     * created.
     */
    public static Feed feed;
    private Bundle extras;
    /**
     * Stays 0 when the intent carries no extras, which selects the branch that uses the existing
     * feed.
     */
    private int dicaId;
    private LayoutInflater inflater;
    /**
     * Header layout inflated once in onCreate and added to listComentarios in preencherDica.
     */
    private View view;
    private ShareActionProvider mShareActionProvider;

    /**
     * Shared by the dica fetch, comment load, comment post, like and report requests. Whichever
     * request failed, it restores both the send button and the like button from their spinners, so
     * neither stays stuck in the loading state.
     */
    Response.ErrorListener erroListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            // The null checks let this listener run even when a view has not been bound yet.
            if (enviarComentario != null && progressBarComentar != null) {
                enviarComentario.setVisibility(View.VISIBLE);
                progressBarComentar.setVisibility(View.GONE);
            }
            if (imageFavoritar != null && progressFavoritar != null) {
                imageFavoritar.setVisibility(View.VISIBLE);
                progressFavoritar.setVisibility(View.GONE);
            }
            message(PostFeedAtividade.this, R.string.erro_conexao);
            try {
                if (error.networkResponse != null) {
                    String json = new String(error.networkResponse.data, "utf-8");
                }
                if (pd != null)
                    pd.dismiss();

            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Binds listComentarios, progressBar, enviarComentario, progressBarComentar and
        // editComentar. It must run before preencherDica, which uses all of them.
        ButterKnife.inject(this);

        AssinaturaUtils.verificarAssinante(this);

        inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with no parent so it can later be handed to addHeaderView.
        view = inflater.inflate(R.layout.header_dica, null);

        titulo = (TextView) view.findViewById(R.id.titulo);
        textNome = (TextView) view.findViewById(R.id.textView3);
        textDica = (TextView) view.findViewById(R.id.textView1);
        textData = (TextView) view.findViewById(R.id.textData);
        textDetalhes = (TextView) view.findViewById(R.id.textDetalhes);
        textTopico = (TextView) view.findViewById(R.id.textTopico);

        imageFoto = (ImageView) view.findViewById(R.id.imageView2);
        imageFavoritar = (ImageView) view.findViewById(R.id.imageFavoritar);
        imageComentar = (ImageView) view.findViewById(R.id.imageComentar);
        imageMenu = (ImageView) view.findViewById(R.id.imageMenu);
        imageShare = (ImageView) view.findViewById(R.id.imageShare);
        progressFavoritar = (ProgressBar) view.findViewById(R.id.progressFavoritar);

        // With Volley's backoff of 1.0 each retry adds the current timeout again, so the three
        // attempts wait 100 s, 200 s and 400 s.
        myDefaultRetryPolicy = new DefaultRetryPolicy(100000,
                2, 1.0f);

        mRequestQueue = Volley.newRequestQueue(context);

        extras = getIntent().getExtras();

        // When extras exist they must carry dicaId as a decimal string, since Integer.parseInt
        // throws on null or non-numeric text.
        if (extras != null)
            dicaId = Integer.parseInt(extras.getString("dicaId"));

        // A positive id fetches the dica first; 0 or a negative id uses feed directly.
        if (dicaId > 0) {
            getDica(dicaId);
        } else {
            preencherDica();
        }

    }

    /**
     * Builds a Feed from the GetDica response, stores it in feed and then calls preencherDica.
     * Nothing is drawn until this response arrives.
     */
    private void getDica(int dicaId) {

        // The user id is sent along with the dica id; the response's usuarioCurtiu flag becomes
        // the favorited state.
        String url = String.format("http://app.example/api/SocialRest/GetDica?dicaId=%s&usuarioId=%s", String.valueOf(dicaId), ID_USUARIO);

        MyStringRequest getRequest = new MyStringRequest(Request.Method.GET, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        try {

                            JSONObject item = new JSONObject(response);
                            JSONObject dica = item.getJSONObject("dica");

                            Feed feedDica = new Feed();
                            // The pattern has no zone, so the text is read in the device's default
                            // time zone. An absent dataDica becomes an empty string, which throws
                            // ParseException and drops the whole dica.
                            Date dataDica = new SimpleDateFormat(
                                    "yyyy-MM-dd'T'HH:mm:ss").parse(dica.optString("dataDica"));

                            feedDica.setDataDica(dataDica);
                            feedDica.setDica(dica.optString("dica").trim());
                            feedDica.setId(dica.optLong("id"));
                            feedDica.setTitulo(dica.optString("titulo").trim());
                            feedDica.setQuantidadeFavoritado(dica.optInt("quantidadeFavoritado"));
                            feedDica.setQuantidadeComentarios(dica.optInt("quantidadeComentarios"));
                            // getTopico returns null when any topic field is missing, and feed
                            // then carries a null topic.
                            feedDica.setTopico(getTopico(dica.getJSONObject("topicoDicaFinanceira")));


                            // Unlike the opt calls above, which fall back to defaults, getBoolean
                            // and getString throw when the key is missing, ending the parse.
                            feedDica.setFavoritada(dica.getBoolean("usuarioCurtiu"));

                            JSONObject infoUsuario = item.getJSONObject("perfilUsuario");

                            feedDica.setNome(infoUsuario.getString("nome"));
                            feedDica.setFoto(infoUsuario.getString("fotoPerfil"));
                            feedDica.setIdUsuario(infoUsuario.getString("usuarioId"));

                            // Assigned before preencherDica because that method reads only the
                            // static field.
                            feed = feedDica;

                            preencherDica();

                        } catch (JSONException e) {
                            e.printStackTrace();
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }


                    }
                }, erroListener) {

        };
        getRequest.setRetryPolicy(myDefaultRetryPolicy);
        mRequestQueue.add(getRequest);

    }


    /**
     * Fills the header from feed, attaches every click listener, and then either loads comments
     * from the server or installs a placeholder adapter. It must run only once per screen, since
     * each call adds the header and footer again.
     */
    private void preencherDica() {

        // A failure while filling the header, such as a null topic, skips the rest of this block,
        // but the listeners below are still attached.
        try {

            // Header and footer go in before any adapter is set. With n comments, the header is
            // position 0, the comments are positions 1 to n, and the footer is n+1.
            listComentarios.addHeaderView(view);
            listComentarios.addFooterView(inflater.inflate(R.layout.padding_big_actionbar, null));

            getSupportActionBar().setTitle("");
            getSupportActionBar().setHomeButtonEnabled(true);// habilita o botao voltar

            //exibir titulo
            if (feed.getTitulo() != null && !feed.getTitulo().trim().equals("")) {
                titulo.setText(feed.getTitulo());
                titulo.setVisibility(View.VISIBLE);
            } else {
                titulo.setVisibility(View.GONE);
            }

            textDica.setText(feed.getDica());
            textTopico.setText(feed.getTopico().getTopico());


            try {
                // The avatar is scaled to 100×100, center-cropped and made round. Any failure,
                // even OutOfMemoryError, is swallowed and leaves the placeholder in place.
                Picasso.with(context).load(feed.getFoto()).resize(100, 100).placeholder(R.drawable.icon_avatar).centerCrop().transform(new CircleTransform()).into(imageFoto);
            } catch (OutOfMemoryError oom) {
            } catch (Exception e) {
            }


            preencherDetalhes();

            textData.setText(StringUtils.formatDiaMes(feed.getDataDica()).toUpperCase());

        } catch (Exception e) {
            e.printStackTrace();
        }

        imageFavoritar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The spinner replaces the icon until addFavorito or erroListener swaps them back.
                imageFavoritar.setVisibility(View.GONE);
                progressFavoritar.setVisibility(View.VISIBLE);

                favoritarDica(feed);
            }
        });

        imageMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    showPopupMenu(view, feed);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        textDetalhes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        imageComentar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Focus comes first so that showSoftInput has a focused field to open the keyboard
                // for.
                editComentar.requestFocus();
                InputMethodManager mgr = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                mgr.showSoftInput(editComentar, InputMethodManager.SHOW_IMPLICIT);

            }
        });

        imageShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A new provider is created on each tap; getDefaultIntent itself opens the system
                // chooser.
                mShareActionProvider = new ShareActionProvider(PostFeedAtividade.this);
                mShareActionProvider.setShareIntent(getDefaultIntent(feed));

            }
        });

        textNome.setText(feed.getNome());
        // Opens the author's profile, passing feed's user id as usuarioId.
        textNome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, ProfileAtividade.class);
                intent.putExtra("usuarioId", feed.getIdUsuario());
                context.startActivity(intent);
            }
        });

        // Comments are requested only when feed reports at least one; otherwise the else branch
        // shows a placeholder without a network call.
        if (feed.getQuantidadeComentarios() > 0) {

            String url = String.format("http://app.example/api/DicasFinanceirasRest/GetComentariosPorDica?DicaId=%s", String.valueOf(feed.getId()));

            MyStringRequest getRequest = new MyStringRequest(Request.Method.GET, url,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {

                            try {

                                JSONObject jsonObject = new JSONObject(response);
                                // The response must be an object whose comentarios array holds
                                // objects with comentario, foto, usuarioId, nome and id.
                                JSONArray comentarios = jsonObject.getJSONArray("comentarios");
                                List<Comentario> list = new ArrayList<>();

                                for (int i = 0; i < comentarios.length(); i++
                                        ) {

                                    JSONObject item = comentarios.getJSONObject(i);

                                    Comentario comentario = new Comentario();
                                    comentario.setComentario(item.getString("comentario"));
                                    comentario.setFoto(item.getString("foto"));
                                    comentario.setIdUsuario(item.getString("usuarioId"));
                                    comentario.setNome(item.getString("nome"));
                                    comentario.setId(item.getLong("id"));

                                    list.add(comentario);
                                }

                                // Ordered by Comentario's own compareTo.
                                Collections.sort(list);

                                // The spinner is hidden only after every item parses. An empty
                                // array hides it and sets no adapter, and a parse failure leaves
                                // it showing.
                                progressBar.setVisibility(View.GONE);

                                if (list != null && list.size() > 0) {
                                    comentarioItemAdapter = new ComentarioItemAdapter(context, R.layout.comentario_item, list);
                                    listComentarios.setAdapter(comentarioItemAdapter);

                                    // Posted so the scroll runs after the list lays out the new
                                    // adapter. With 3 comments the target is 3+1 = 4, the footer,
                                    // which brings the last comment into view.
                                    listComentarios.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            try {
                                                listComentarios.smoothScrollToPosition(
                                                        comentarioItemAdapter.getCount() + 1);
                                            } catch (Exception e) {
                                            }
                                        }
                                    });

                                    listComentarios.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                        @Override
                                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                                            // position 0 is the header view; positions past the list are the footer
                                            if (position < 1 || position > list.size()) {
                                                return;
                                            }

                                            Comentario comentario = list.get(position - 1);
                                            Intent intent = new Intent(PostFeedAtividade.this, ProfileAtividade.class);
                                            intent.putExtra("usuarioId", comentario.getIdUsuario());
                                            PostFeedAtividade.this.startActivity(intent);

                                        }
                                    });
                                }


                            } catch (JSONException e) {
                                // One malformed comment discards the whole batch.
                                e.printStackTrace();
                            }


                        }
                    }, erroListener) {

            };
            getRequest.setRetryPolicy(myDefaultRetryPolicy);
            mRequestQueue.add(getRequest);
        } else {

            // With no comments the adapter gets a single null entry instead of real data.
            List<Comentario> list = new ArrayList<>();
            list.add(null);
            comentarioItemAdapter = new ComentarioItemAdapter(context, R.layout.comentario_item, list);

            progressBar.setVisibility(View.GONE);

            listComentarios.setAdapter(comentarioItemAdapter);


        }

        enviarComentario.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The send button is swapped for a spinner at once; every exit path below or in
                // erroListener swaps it back.
                enviarComentario.setVisibility(View.GONE);
                progressBarComentar.setVisibility(View.VISIBLE);

                final Comentario comentario = new Comentario();

                String textComentario = editComentar.getText().toString();

                // Blank input such as "   " is rejected and the button is restored before any
                // request is built.
                if (textComentario == null || textComentario.trim().equals("")) {
                    enviarComentario.setVisibility(View.VISIBLE);
                    progressBarComentar.setVisibility(View.GONE);
                    message(PostFeedAtividade.this, R.string.campo_obrigatorio);
                    return;
                }

                comentario.setComentario(textComentario);

                // Sent as a form POST whose fields come from getParams below.
                MyStringRequest postRequest = new MyStringRequest(Request.Method.POST, "https://app.example/api/SocialRest/PostComentario",
                        new Response.Listener<String>() {
                            @Override
                            public void onResponse(String response) {

                                // The response body is not read; the author's name, id and photo
                                // come from local state, with the photo being null if imagePerfil
                                // was never stored.
                                comentario.setNome(BaseAtividade.NOME_USUARIO);
                                comentario.setIdUsuario(BaseAtividade.ID_USUARIO);
                                SharedPreferences sharedpreferences = context.getSharedPreferences("App", Context.MODE_PRIVATE);
                                comentario.setFoto(sharedpreferences.getString(
                                        "imagePerfil", null));
                                comentario.setFotoLocal(true);

                                // This checks the count from before the increment further down, so
                                // a first comment replaces the placeholder list instead of being
                                // appended to it.
                                if (feed.getQuantidadeComentarios() == 0) {
                                    List<Comentario> list = new ArrayList<>();
                                    list.add(comentario);
                                    comentarioItemAdapter = new ComentarioItemAdapter(context, R.layout.comentario_item, list);
                                    listComentarios.setAdapter(comentarioItemAdapter);

                                    listComentarios.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            try {
                                                // After the header at 0 and the new comment at 1,
                                                // position 2 is the footer.
                                                listComentarios.smoothScrollToPosition(2);
                                            } catch (Exception e) {
                                            }
                                        }
                                    });

                                } else {
                                    // Appends to the adapter built when comments were loaded, then
                                    // scrolls to the footer just past it.
                                    comentarioItemAdapter.add(comentario);

                                    listComentarios.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            try {
                                                listComentarios.smoothScrollToPosition(
                                                        comentarioItemAdapter.getCount() + 1);
                                            } catch (Exception e) {
                                            }
                                        }
                                    });

                                }

                                editComentar.setText("");

                                listComentarios.setVisibility(View.VISIBLE);

                                imageComentar.setClickable(true);
                                enviarComentario.setVisibility(View.VISIBLE);
                                progressBarComentar.setVisibility(View.GONE);

                                // Incremented only after the branch above has been chosen;
                                // preencherDetalhes then shows the new total.
                                feed.setQuantidadeComentarios(feed.getQuantidadeComentarios() + 1);

                                preencherDetalhes();

                            }
                        }, erroListener) {
                    @Override
                    protected Map<String, String> getParams() {
                        Map<String, String> params = new HashMap<String, String>();

                        params.put("dicaFinanceiraId", String.valueOf(feed.getId()));
                        params.put("usuarioId", BaseAtividadeCompat.ID_USUARIO);
                        params.put("comentario", comentario.getComentario());
                        params.put("aprovado", "true");
                        params.put("ativo", "true");

                        // Same zone-less pattern used for parsing, formatted in the device's local
                        // time.
                        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
                        String dataFormatada = df.format(new Date());

                        params.put("dataComentario", dataFormatada);

                        return params;
                    }

                };

                postRequest.setRetryPolicy(myDefaultRetryPolicy);
                mRequestQueue.add(postRequest);
            }
        });


    }


    /**
     * Builds the share text, opens a text/plain chooser for it directly, and returns a separate
     * bare ACTION_SEND intent.
     */
    private Intent getDefaultIntent(Feed feed) {


        String msg;

        Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);

        // With a titulo the text reads "titulo - dica - suffix"; with a blank one it reads "dica -
        // suffix".
        if (feed.getTitulo() != null && !feed.getTitulo().trim().equals(""))
            msg = feed.getTitulo() + " - " + feed.getDica() + " - " + getString(R.string.dica_do_lanvato);
        else
            msg = feed.getDica() + " - " + getString(R.string.dica_do_lanvato);

        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, msg);

        startActivity(Intent.createChooser(intent, context.getString(R.string.compartilhar_com)));
        return sharingIntent;

    }


    /**
     * Redraws the counts line and the like icon from feed. For example, 3 likes and 2 comments
     * give "3 <mbs> - 2 <comentario>s", 0 likes and 1 comment give "1 <comentario>", and 0 of both
     * hide the line.
     */
    public void preencherDetalhes() {

        int curtidas = feed.getQuantidadeFavoritado();
        int comentarios = feed.getQuantidadeComentarios();

        textDetalhes.setVisibility(View.VISIBLE);

        if (curtidas > 0 && comentarios == 0) {
            textDetalhes.setText(String.valueOf(curtidas) + " "
                    + context.getString(R.string.mbs));
        } else if (curtidas == 0 && comentarios > 0) {
            textDetalhes.setText(String.valueOf(comentarios) + " "
                    + context.getString(R.string.comentario)
                    + (comentarios > 1 ? "s" : ""));
        } else if (curtidas > 0 && comentarios > 0) {
            textDetalhes.setText(String.valueOf(curtidas) + " "
                    + context.getString(R.string.mbs) + " - "
                    + String.valueOf(comentarios) + " "
                    + context.getString(R.string.comentario)
                    + (comentarios > 1 ? "s" : ""));
        } else {
            textDetalhes.setVisibility(View.GONE);
        }

        // A favorited dica gets a white tint over a blue badge; otherwise only the background
        // changes, to grey.
        if (feed.isFavoritada()) {
            int color = context
                    .getResources()
                    .getColor(
                            R.color.branco);
            imageFavoritar.setColorFilter(color);

            imageFavoritar
                    .setBackgroundResource(R.drawable.badget_blue_round);
        } else {
            imageFavoritar
                    .setBackgroundResource(R.drawable.back_grey_round);

        }
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        getMenuInflater();
        return true;
    }

    /**
     * Evento de clique nas opcoes do menu
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // After finishing on home, the call still falls through to the superclass.
        switch (item.getItemId()) {
            case android.R.id.home: {
                finish();
                break;
            }

        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.post_feed_lanvato;
    }

    @Override
    protected void onDestroy() {
        // Stopping the queue halts its dispatchers, so requests still pending deliver no callbacks
        // to this finished screen.
        super.onDestroy();
        if (mRequestQueue != null)
            mRequestQueue.stop();
    }

    /**
     * Posts the dica and user ids. addFavorito then takes the new count and liked flag from the
     * server's reply, not from local state.
     */
    public void favoritarDica(final Feed feed) {


        MyStringRequest postRequest = new MyStringRequest(Request.Method.POST, "https://app.example/api/SocialRest/PostCurtirDica",
                new Response.Listener<String>() {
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
     * Applies the like result to feed, restores the like icon and redraws the counts.
     */
    public void addFavorito(String response, final Feed feed) {

        try {
            JSONObject resposta = new JSONObject(response);
            // optInt yields 0 when the count is absent, but a missing curtido throws, so feed is
            // unchanged and the spinner stays visible.
            int quantidadeCurtidas = resposta.optInt("quantidadeCurtidas");
            boolean curtido = resposta.getBoolean("curtido");

            feed.setQuantidadeFavoritado(quantidadeCurtidas);
            feed.setFavoritada(curtido);


            imageFavoritar.setVisibility(View.VISIBLE);
            progressFavoritar.setVisibility(View.GONE);

            preencherDetalhes();

        } catch (JSONException e) {
            e.printStackTrace();
        } finally {
            if (pd != null)
                pd.dismiss();
        }
    }

    /**
     * Shows the overflow menu anchored to the tapped view; its only handled item reports the dica.
     */
    private void showPopupMenu(View v, final Feed feed) {

        PopupMenu popupMenu = new PopupMenu(context, v);
        popupMenu.getMenuInflater().inflate(R.menu.overflow_feed_menu, popupMenu.getMenu());
        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getItemId()) {
                    case R.id.denunciar:
                        denunciarDica(feed.getId());
                        break;


                }
                // Returns true for every item, so each click counts as consumed, even for items
                // not handled above.
                return true;
            }
        });
        popupMenu.show();
    }

    /**
     * Opens a dialog with an optional note. Confirming it posts a report for idDica, and a success
     * shows a confirmation message.
     */
    public void denunciarDica(final long idDica) {

        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        LayoutInflater inflater = getLayoutInflater();

        View v = inflater.inflate(R.layout.denunciar_dica, null);

        final EditText observacao = (EditText) v.findViewById(R.id.editObservacao);

        final TextView textComoFunciona = (TextView) v.findViewById(R.id.textComoFunciona);

        textComoFunciona.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the short text replaces it with the full reporting rules.
                textComoFunciona.setText(R.string.regras_denunciar);
            }
        });

        builder.setView(v)
                // Add action buttons
                .setPositiveButton(R.string.denunciar, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {

                        MyStringRequest postRequest = new MyStringRequest(Request.Method.POST, "https://app.example/api/DicasFinanceirasRest/DenunciarDica",
                                new Response.Listener<String>() {
                                    @Override
                                    public void onResponse(String response) {

                                        message(PostFeedAtividade.this, R.string.denuncia_sucesso);

                                    }
                                }, erroListener) {
                            @Override
                            protected Map<String, String> getParams() {
                                Map<String, String> params = new HashMap<String, String>();
                                params.put("dicaId", String.valueOf(idDica));
                                // Read when Volley builds the body, after the dialog has closed;
                                // an empty note is sent as an empty string.
                                params.put("observacao", observacao.getText().toString());
                                params.put("usuarioId", BaseAtividadeCompat.ID_USUARIO);

                                return params;
                            }

                        };

                        postRequest.setRetryPolicy(myDefaultRetryPolicy);
                        mRequestQueue.add(postRequest);

                    }
                })
                .setNegativeButton(R.string.cancelar, new DialogInterface.OnClickListener() {
                    // Left empty; AlertDialog dismisses itself on any button.
                    public void onClick(DialogInterface dialog, int id) {
                    }
                });

        AlertDialog dialog = builder.create();
        dialog.show();
    }


    /**
     * Builds a Topico from a topic object, or returns null if any required field is missing or has
     * the wrong type.
     */
    public Topico getTopico(JSONObject item) {

        Topico topico = new Topico();
        try {
            topico.setId(item.getInt("id"));
            topico.setTopico(item.getString("topico"));
            topico.setDescricao(item.getString("descricao"));
            topico.setFotoAvatar(item.getString("fotoAvatar"));
            topico.setFotoCapa(item.getString("fotoCapa"));
            topico.setQuantidadeSeguidores(item.getInt("quantidadeSeguidores"));

            if (item.getBoolean("ativo"))
                topico.setAtivo(0);
            else
                topico.setAtivo(1);


        } catch (JSONException e) {
            e.printStackTrace();
            // Replaces a partly filled topic, so callers get either a complete Topico or null.
            topico = null;
        }

        return topico;
    }


}
