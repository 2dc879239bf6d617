/*
 * Lets the user choose tags (Etiqueta) for a transaction with a token autocomplete field above a
 * list of stored tags. onCreate reads the intent extras and calls init, which wires the suggestion
 * adapter, the tutorial text and a text watcher. Each onResume starts PreencherCards, which loads
 * tags off the UI thread and then fills both adapters and the starting tokens. Typing filters the
 * list and, when the text matches no stored tag, shows a footer row that adds it. Saving or going
 * back writes the chosen tags into static lists of other activities, selected by tipoTransacao, so
 * those static fields are the shared state.
 */
package br.com.galdator.controller;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import br.com.calleza.adapter.EtiquetaListAdapter;
import br.com.brivirix.dao.EtiquetaDAO;
import br.com.brivirix.dao.EtiquetaTransacaoDAO;
import br.com.brivirix.dao.impl.EtiquetaDAOImpl;
import br.com.brivirix.dao.impl.EtiquetaTransacaoDAOImpl;
import br.com.brivirix.model.Etiqueta;
import br.com.brivirix.model.EtiquetaTransacao;
import br.com.brivirix.model.Tutorial;
import br.com.brivirix.utils.AssinaturaUtils;
import br.com.brivirix.widget.EtiquetaCompletionView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.tokenautocomplete.TokenCompleteTextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

@TargetApi(Build.VERSION_CODES.KITKAT)
public class ListaEtiquetaAtividade extends BaseAtividadeCompat implements TokenCompleteTextView.TokenListener {

    @InjectView(R.id.list)
    ListView mListView;
    @InjectView(R.id.searchView)
    EtiquetaCompletionView completionView;
    @InjectView(R.id.tituloTag)
    TextView tituloTag;
    @InjectView(R.id.textTutorial)
    TextView textTutorial;

    View footerView;
    RelativeLayout layoutAdicionar;
    TextView textAdicionar;
    boolean mostrarTutorial;

    private int idTransacao;
    private List<EtiquetaTransacao> listEtiquetaTransacao;
    private Bundle extras;
    private int tipoTransacao;
    private List<Etiqueta> listEtiquetas;
    private List<Etiqueta> listEtiquetasAux;
    private ArrayAdapter<Etiqueta> adapter;
    private EtiquetaListAdapter etiquetaListAdapter;
    private EtiquetaDAO etiquetaDAO;
    private EtiquetaTransacaoDAO etiquetaTransacaoDAO;
    private boolean temListaEtiqueta;
    List<Tutorial> list;
    public static List<Etiqueta> listCurrent;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before any injected field is used, because the focus request just below reads
        // completionView.
        ButterKnife.inject(this);
        AssinaturaUtils.verificarAssinante(this);
        getSupportActionBar().setHomeButtonEnabled(true);
        extras = getIntent().getExtras();
        if (extras != null) {
            tipoTransacao = extras.getInt("tipoTransacao");
            idTransacao = extras.getInt("idTransacao");
            temListaEtiqueta = extras.getBoolean("temListaEtiqueta");
            // Focus goes to the field when an existing transaction is edited (id above zero) or
            // when a previous tag list was passed in.
            if (idTransacao > 0 || temListaEtiqueta)
                completionView.requestFocus();
        }
        init();
    }

    @Override
    public void init() {
        etiquetaDAO = EtiquetaDAOImpl.getInstancia(this);
        etiquetaTransacaoDAO = EtiquetaTransacaoDAOImpl.getInstancia(this);
        // The default of true keeps the tutorial visible until salvarPref is called with this same
        // key in the text watcher.
        mostrarTutorial = pref.getBoolean("mostrarTutorialEtiqueta", true);
        listEtiquetas = new ArrayList<Etiqueta>();
        // Starts on an empty list. onPostExecute swaps in a new adapter built over the loaded
        // tags.
        adapter = new ArrayAdapter<Etiqueta>(this, android.R.layout.simple_list_item_1,
                listEtiquetas);
        completionView.setAdapter(adapter);
        completionView.setTokenClickStyle(TokenCompleteTextView.TokenClickStyle.Select);
        completionView.allowDuplicates(false);
        completionView.setTokenListener(ListaEtiquetaAtividade.this);
        if (mostrarTutorial) {
            textTutorial.setVisibility(View.VISIBLE);
        } else {
            textTutorial.setVisibility(View.GONE);
        }
        completionView.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The first edit hides the tutorial for this session and calls salvarPref with the
                // key read in init.
                if (mostrarTutorial) {
                    salvarPref("mostrarTutorialEtiqueta");
                    textTutorial.setVisibility(View.GONE);
                }
                // Until the first load finishes, no list adapter exists, so typing only affects
                // the tutorial. A non-null adapter also means listEtiquetasAux was already set.
                if (etiquetaListAdapter == null)
                    return;
                // Commas are stripped and the text is lowercased, so ", Mercado " becomes
                // "mercado". The current tokens are passed to the filter together with this text.
                String str = completionView.getText().toString().replace(",", "").trim().toLowerCase(Locale.getDefault());
                etiquetaListAdapter.filter(str, completionView.getObjects());
                // With nothing typed, the title reverts to all tags and the add-new footer, if it
                // was ever created, is hidden.
                if (str.trim().equals("")) {
                    tituloTag.setText(R.string.todas_tags);
                    try {
                        if (footerView != null)
                            footerView.setVisibility(View.GONE);
                    } catch (Exception e) {
                    }
                } else {
                    // The check compares a tag built from the typed text against the loaded tags
                    // using Etiqueta's own equality. A match means nothing new needs to be
                    // offered.
                    if (listEtiquetasAux.contains(new Etiqueta(str))) {
                        tituloTag.setText(R.string.tags);
                        if (footerView != null)
                            footerView.setVisibility(View.GONE);
                    } else {
                        // The footer is inflated once and reused. Later keystrokes only toggle its
                        // visibility and update its label.
                        if (footerView == null) {
                            LayoutInflater inflater = (LayoutInflater) getSystemService
                                    (Context.LAYOUT_INFLATER_SERVICE);
                            // Passing mListView with attach set to false gives the row the list's
                            // layout parameters without adding it twice, since addFooterView
                            // attaches it.
                            footerView = inflater.inflate(R.layout.adicionar_etiqueta_item,
                                    mListView, false);
                            layoutAdicionar = (RelativeLayout) footerView.findViewById(R.id.layoutAdicionar);
                            textAdicionar = (TextView) footerView.findViewById(R.id.textAdicionar);
                            mListView.addFooterView(footerView);
                            layoutAdicionar.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Reads the text again at click time, because this listener is
                                    // created once and would otherwise see only the first typed
                                    // value.
                                    String str = completionView.getText().toString().replace(",", "")
                                            .toLowerCase(Locale.getDefault()).trim();
                                    completionView.setSelectedObject(new Etiqueta(str));
                                    completionView.replaceText("");
                                }
                            });
                        } else {
                            footerView.setVisibility(View.VISIBLE);
                        }
                        // htmlEncode makes characters such as < or & in the typed text show as
                        // written inside the bold markup.
                        textAdicionar.setText(Html.fromHtml("<i>" + getString(R.string.adicionar_nova_tag) + "</i> <b>" + "\"" + TextUtils.htmlEncode(str) + "</b>\""));
                        tituloTag.setText(R.string.tags);
                    }
                }
            }
        });
    }

    public void preencherEtiquetas() {
        // A new task is built on each call because an AsyncTask instance can execute only once.
        new PreencherCards().execute();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading on every resume refreshes the tags after the screen returns to the foreground.
        preencherEtiquetas();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // Leaving through the home button hands listCurrent to DespesaAtividade only when
                // it holds at least one tag.
                if (listCurrent != null && listCurrent.size() > 0) {
                    DespesaAtividade.listEtiquetas = new ArrayList<Etiqueta>();
                    DespesaAtividade.listEtiquetas.addAll(listCurrent);
                }
                finish();
                break;
            case R.id.salvar:
                List<Etiqueta> list = completionView.getObjects();
                // Text that was typed but never turned into a token is saved as a new tag. Unlike
                // the filter path, it is not lowercased here.
                String str = completionView.getText().toString().replace(",", "").trim();
                if (!str.equals(""))
                    list.add(new Etiqueta(str));
                // 0/4 fill DespesaAtividade, 1/5 ReceitaAtividade, 2 DespesaCartaoAtividade
                if (tipoTransacao == 0 || tipoTransacao == 4) {
                    // A fresh list replaces whatever the target activity held before, so it
                    // receives only this save's tags.
                    DespesaAtividade.listEtiquetas = new ArrayList<Etiqueta>();
                } else if (tipoTransacao == 1 || tipoTransacao == 5) {
                    ReceitaAtividade.listEtiquetas = new ArrayList<Etiqueta>();
                } else if (tipoTransacao == 2) {
                    DespesaCartaoAtividade.listEtiquetas = new ArrayList<Etiqueta>();
                }
                for (Etiqueta e : list) {
                    // Unknown tags are inserted, and their id is read back from the last inserted
                    // row. Known tags are swapped for the loaded instance, so typing "mercado"
                    // when it is already stored passes on the stored object with its id.
                    if (!etiquetaDAO.etiquetaJaExiste(e)) {
                        etiquetaDAO.adicionar(e);
                        e.setId(etiquetaDAO.getUltimoAdd().getId());
                    } else if (listEtiquetasAux != null && listEtiquetasAux.contains(e)) {
                        e = listEtiquetasAux.get(listEtiquetasAux.indexOf(e));
                    }
                    // For tipoTransacao values outside 0, 1, 2, 4 and 5, new tags are still
                    // inserted but are handed to no activity.
                    if (tipoTransacao == 0 || tipoTransacao == 4) {
                        DespesaAtividade.listEtiquetas.add(e);
                    } else if (tipoTransacao == 1 || tipoTransacao == 5) {
                        ReceitaAtividade.listEtiquetas.add(e);
                    } else if (tipoTransacao == 2) {
                        DespesaCartaoAtividade.listEtiquetas.add(e);
                    }
                }
                hideKeyboard();
                finish();
                break;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.salvar, menu);
        return true;
    }

    @Override
    public void onTokenAdded(Object token) {
        // Refilters after a token is added, using the remaining text and the updated token list.
        if (etiquetaListAdapter == null)
            return;
        String str = completionView.getText().toString().replace(",", "").trim()
                .toLowerCase(Locale.getDefault());
        etiquetaListAdapter.filter(str, completionView.getObjects());
    }

    @Override
    public void onTokenRemoved(Object token) {
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.lista_etiquetas;
    }

    /**
     * Loads on a background thread in doInBackground, then updates the views on the UI thread in
     * onPostExecute.
     */
    private class PreencherCards extends AsyncTask<Object, Object, Object> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Object doInBackground(Object... params) {
            listEtiquetas = etiquetaDAO.getLista();
            // Two lists come from one load. listEtiquetas backs the visible list, which has tokens
            // removed, and the copy in aux backs suggestions and the existence checks.
            List<Etiqueta> aux = new ArrayList<Etiqueta>();
            aux.addAll(listEtiquetas);
            if (idTransacao > 0)
                listEtiquetaTransacao = etiquetaTransacaoDAO.getLista(idTransacao, tipoTransacao);
            return aux;
        }

        @Override
        @SuppressWarnings("unchecked")
        protected void onPostExecute(Object result) {
            super.onPostExecute(result);
            listEtiquetasAux = (List<Etiqueta>) result;
            adapter = new ArrayAdapter<Etiqueta>(ListaEtiquetaAtividade.this,
                    android.R.layout.simple_list_item_1, listEtiquetasAux);
            completionView.setAdapter(adapter);
            // On the first run, tags already shown as tokens are dropped from the visible list
            // before the adapter is built. Later runs give the new list to the existing adapter
            // through setLista and then notify it.
            if (etiquetaListAdapter == null) {
                for (Etiqueta e : completionView.getObjects()) {
                    listEtiquetas.remove(e);
                }
                etiquetaListAdapter = new EtiquetaListAdapter(ListaEtiquetaAtividade.this,
                        R.layout.etiqueta_item, listEtiquetas);
                mListView.setAdapter(etiquetaListAdapter);
            } else {
                etiquetaListAdapter.setLista(listEtiquetas);
                etiquetaListAdapter.notifyDataSetChanged();
            }

            // Tapping a row turns that tag into a token and clears the typed text.
            mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    completionView.setSelectedObject(etiquetaListAdapter.getItem(position));
                    completionView.replaceText("");
                }
            });
            // Starting tokens come from the transaction's stored links, resolved one by one
            // through getPorId, unless temListaEtiqueta was passed. In that case they come from
            // DespesaAtividade.listEtiquetas.
            if (!temListaEtiqueta) {
                if (listEtiquetaTransacao != null && listEtiquetaTransacao.size() > 0) {
                    Etiqueta e;
                    for (EtiquetaTransacao et : listEtiquetaTransacao) {
                        e = etiquetaDAO.getPorId(et.getIdEtiqueta());
                        completionView.addObject(e);
                    }
                }
            } else {
                if (DespesaAtividade.listEtiquetas != null && DespesaAtividade.listEtiquetas.size() > 0) {
                    for (Etiqueta e : DespesaAtividade.listEtiquetas) {
                        completionView.addObject(e);
                    }
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Calls super first, then copies listCurrent into DespesaAtividade the same way the home
        // button does.
        super.onBackPressed();
        if (listCurrent != null && listCurrent.size() > 0) {
            DespesaAtividade.listEtiquetas = new ArrayList<Etiqueta>();
            DespesaAtividade.listEtiquetas.addAll(listCurrent);
        }
    }
}
