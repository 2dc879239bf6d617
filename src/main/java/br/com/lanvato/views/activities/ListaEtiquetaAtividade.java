/*
 * Lets the user pick tags for a transaction: a token completion field holds the chosen tags, a
 * list below shows the others, and a footer row offers to add the typed text as a new tag.
 * onResume starts LoadTagsTask, which reads all tags, and for an existing transaction its tag
 * links, off the main thread and then builds both adapters. Typing filters the list through
 * TagListAdapter. The chosen tags travel back through static lists on ReceitaAtividade,
 * DespesaAtividade or DespesaCartaoAtividade, picked by the tipoTransacao extra.
 */
package br.com.lanvato.views.activities;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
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

import br.com.galdator.controller.R;
import app.adapter.TagListAdapter;
import br.com.lanvato.dao.BudgetDao;
import br.com.lanvato.dao.CategoryDao;
import br.com.lanvato.dao.impl.ReceiptItemCache;
import br.com.lanvato.dao.impl.TransferCache;
import br.com.lanvato.model.Budget2;
import br.com.lanvato.model.Tag;
import br.com.lanvato.utils.SessionTracker;
import br.com.lanvato.widgets.EtiquetaCompletionView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

@TargetApi(Build.VERSION_CODES.KITKAT)
public class ListaEtiquetaAtividade extends LegacyBaseActivity implements com.tokenautocomplete.TokenCompleteTextView.TokenListener {
    @InjectView(R.id.list)
    ListView mListView;
    @InjectView(R.id.searchView)
    EtiquetaCompletionView completionView;
    /**
     * Read on back and home navigation, where a non-empty list is copied into
     * DespesaAtividade.etiquetas.
     */
    public static List<Tag> selectedTags;
    private List<Budget2> transactionTags;
    private CategoryDao tagDao;
    private BudgetDao tagExpenseDao;
    /**
     * Both come from the starting intent; the type picks which activity's static tag list is
     * filled and restored, and a positive id marks an existing transaction.
     */
    private int transactionType, transactionId;
    private Bundle extras;
    private ArrayAdapter<Tag> tagAdapter;
    private TagListAdapter tagListAdapter;
    /**
     * Tags still offered in the list; on the first load the current tokens are removed from it.
     */
    private List<Tag> allTags;
    /**
     * Full tag list from the last load, held as a separate list so removals from allTags leave it
     * intact; it is used to tell new tags from stored ones.
     */
    private List<Tag> originalTags;
    private boolean hasTagList;
    @InjectView(R.id.tituloTag)
    TextView tituloTag;
    /**
     * Footer row offering to add the typed text; it is inflated the first time it is needed and
     * afterwards only shown or hidden.
     */
    View addTagView;
    RelativeLayout addLayout;
    TextView addText;
    @InjectView(R.id.textTutorial)
    TextView textTutorial;
    boolean showTutorial;

    @Override
    public void initViews() {
        tagDao = ReceiptItemCache.getInstance(this);
        tagExpenseDao = TransferCache.getInstance(this);
        showTutorial = tipoDespesaDao.getBoolean("mostrarTutorialEtiqueta", true);
        allTags = new ArrayList<>();
        // Starts with an empty suggestion adapter; LoadTagsTask replaces it with one over the
        // loaded tags.
        tagAdapter = new ArrayAdapter<Tag>(this, android.R.layout.simple_list_item_1, allTags);
        completionView.setAdapter(tagAdapter);
        // Tokens are selected on click, duplicate tokens are refused, and this activity receives
        // the token events.
        completionView.setTokenClickStyle(com.tokenautocomplete.TokenCompleteTextView.TokenClickStyle.Select);
        completionView.allowDuplicates(false);
        completionView.setTokenListener(this);
        if(showTutorial){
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
                // The first edit hides the tutorial and passes disableTutorial the same key the
                // flag was read under.
                if(showTutorial){
                    disableTutorial("mostrarTutorialEtiqueta");
                    textTutorial.setVisibility(View.GONE);
                }
                // Nothing is filtered until LoadTagsTask has built the list adapter.
                if (tagListAdapter == null)
                    return;
                // Normalizes the typed text by removing commas, trimming and lowercasing in the
                // default locale. Example: " Food," becomes "food".
                String value = completionView.getText().toString()
                        .replace(",", "")
                        .trim()
                        .toLowerCase(Locale.getDefault());
                tagListAdapter.filter(value, completionView.getObjects());
                // Three cases: blank text restores the all-tags title and hides the footer, text
                // matching no loaded tag shows the footer, and text matching one hides it. The
                // match uses List.contains with a Tag built from the text, so it depends on Tag's
                // equals.
                if(value.trim().equals("")){
                    tituloTag.setText(R.string.todas_tags);
                    try{
                        if(addTagView != null)
                            addTagView.setVisibility(View.GONE);
                    } catch (Exception e){

                    }
                } else if(!originalTags.contains(new Tag(value))) {
                    // The footer is inflated against the list without attaching it, then added
                    // once as a list footer.
                    if (addTagView == null) {
                        LayoutInflater inflater = (LayoutInflater) ListaEtiquetaAtividade.this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                        addTagView = inflater.inflate(R.layout.adicionar_etiqueta_item, mListView, false);
                        addLayout = (RelativeLayout) addTagView.findViewById(R.id.layoutAdicionar);
                        addText = (TextView) addTagView.findViewById(R.id.textAdicionar);
                        mListView.addFooterView(addTagView);
                        addLayout.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Reads the text again at click time, because it may have changed
                                // since the footer appeared, and hands a new Tag to the completion
                                // view in the same way a row click hands over a stored tag.
                                String value = completionView.getText().toString().replace(",", "").toLowerCase(Locale.getDefault()).trim();
                                completionView.setSelectedObject(new Tag(value));
                                completionView.replaceText("");
                            }
                        });
                    } else {
                        addTagView.setVisibility(View.VISIBLE);
                    }
                    addText.setText(Html.fromHtml("<i>" + (getString(R.string.adicionar_nova_tag)) + "</i> <b>\"" + value + "</b>\""));
                    tituloTag.setText(R.string.tags);
                } else {
                    tituloTag.setText(R.string.tags);
                    if(addTagView != null) {
                        addTagView.setVisibility(View.GONE);
                    }
                }
            }
        });
    }

    @Override
    public void onTokenAdded(Object token) {
        // Once the list exists, a new token refilters it with the current text and tokens, the
        // same call afterTextChanged makes.
        if (tagListAdapter == null)
            return;
        String value = completionView.getText().toString().replace(",", "").trim().toLowerCase(Locale.getDefault());
        tagListAdapter.filter(value, completionView.getObjects());
    }

    public void loadTags(){
        new LoadTagsTask().execute();
    }

    @Override
    public void onTokenRemoved(Object token) {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.lista_etiquetas;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Only a non-empty selection replaces DespesaAtividade.etiquetas; a null or empty one
        // leaves it as it was.
        if(selectedTags != null && selectedTags.size() > 0) {
            DespesaAtividade.etiquetas = new ArrayList<Tag>();
            DespesaAtividade.etiquetas.addAll(selectedTags);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.inject(this);
        SessionTracker.track(this);
        getSupportActionBar().setHomeButtonEnabled(true);
        // Without extras, the type and id stay 0, so the screen acts as type 0 with no existing
        // transaction.
        extras = getIntent().getExtras();
        if(extras != null) {
            transactionType = extras.getInt("tipoTransacao");
            transactionId = extras.getInt("idTransacao");
            hasTagList = extras.getBoolean("temListaEtiqueta");
            // Focus goes to the tag field when editing a saved transaction or when a tag list is
            // passed in.
            if(transactionId > 0 || hasTagList) {
                completionView.requestFocus();
            }
        }
        // initViews runs after injection, since it configures completionView, textTutorial and the
        // list.
        initViews();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.salvar, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                if(selectedTags != null && selectedTags.size() > 0) {
                    DespesaAtividade.etiquetas = new ArrayList<Tag>();
                    DespesaAtividade.etiquetas.addAll(selectedTags);
                }
                finish();
                break;
            case R.id.salvar:
                // Tokens plus any untokenized text; that leftover text is trimmed and stripped of
                // commas but keeps its typed case, unlike the lowercased text used for filtering.
                List<Tag> tagsToAdd = completionView.getObjects();
                String possibleTag = completionView.getText().toString().replace(",", "").trim();
                if(!possibleTag.equals(""))
                    tagsToAdd.add(new Tag(possibleTag));
                // transaction types: 1 and 5 go to ReceitaAtividade, 0 and 4 to DespesaAtividade, 2 to DespesaCartaoAtividade
                if(transactionType == 1 || transactionType == 5){
                    ReceitaAtividade.selectedTags = new ArrayList<Tag>();
                } else if(transactionType == 0 || transactionType == 4) {
                    DespesaAtividade.etiquetas = new ArrayList<Tag>();
                } else if(transactionType == 2) {
                    DespesaCartaoAtividade.etiquetas = new ArrayList<Tag>();
                }
                for(Tag tag : tagsToAdd){
                    // A tag not yet stored is inserted and takes the id of findLast; a stored one
                    // is swapped for the matching object from originalTags when that list holds
                    // it. Example: typing work with no stored work tag inserts it first.
                    if(!tagDao.exists(tag)) {
                        tagDao.insert(tag);
                        tag.setId(tagDao.findLast().getId());
                    } else if (originalTags != null && originalTags.contains(tag)) {
                        tag = originalTags.get(originalTags.indexOf(tag));
                    }
                    // The contains check keeps a tag from being added twice to the same target
                    // list.
                    if(transactionType == 1 || transactionType == 5){
                        if(!ReceitaAtividade.selectedTags.contains(tag)) {
                            ReceitaAtividade.selectedTags.add(tag);
                        }
                    } else if(transactionType == 0 || transactionType == 4){
                        if(!DespesaAtividade.etiquetas.contains(tag)) {
                            DespesaAtividade.etiquetas.add(tag);
                        }
                    } else if(transactionType == 2){
                        if(!DespesaCartaoAtividade.etiquetas.contains(tag)) {
                            DespesaCartaoAtividade.etiquetas.add(tag);
                        }
                    }
                }
                onSaved();
                finish();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();
        loadTags();
    }

    private class LoadTagsTask extends AsyncTask<Object, Object, Object> {
        @Override
        protected Object doInBackground(Object... params) {
            // allTags is reassigned here on the background thread; copia is a separate list over
            // the same tags and is returned to become originalTags.
            allTags = tagDao.listAll();
            List<Tag> copia = new ArrayList<Tag>();
            copia.addAll(allTags);
            // Tag links are read only for an existing transaction.
            if(transactionId > 0)
                transactionTags = tagExpenseDao.listByTransaction(transactionId, transactionType);
            return copia;
        }

        @Override
        @SuppressWarnings("unchecked")
        protected void onPostExecute(Object o) {
            super.onPostExecute(o);
            originalTags = (List<Tag>) o;
            // The suggestion adapter is rebuilt over the full list, so tags already shown as
            // tokens still appear as suggestions, though the field refuses duplicates.
            tagAdapter = new ArrayAdapter<Tag>(ListaEtiquetaAtividade.this, android.R.layout.simple_list_item_1, originalTags);
            completionView.setAdapter(tagAdapter);
            // On the first load, tokens already present are removed from allTags before the list
            // adapter is built; later loads hand allTags to setItems without that removal.
            if(tagListAdapter == null) {
                for (Tag tag : completionView.getObjects()) {
                    allTags.remove(tag);
                }
                tagListAdapter = new TagListAdapter(ListaEtiquetaAtividade.this, R.layout.etiqueta_item, allTags);
                mListView.setAdapter(tagListAdapter);
            } else {
                tagListAdapter.setItems(allTags);
                tagListAdapter.notifyDataSetChanged();
            }
            // A row tap hands the tag at that position to the completion view, then calls
            // replaceText with an empty string, as the footer click does.
            mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    completionView.setSelectedObject(tagListAdapter.getTagAt(i));
                    completionView.replaceText("");
                }
            });
            // Only for types 0, 1 and 2 are the tags in the matching activity's static list passed
            // to completionView.c; types 4 and 5 are saved to lists but not restored here.
            if(transactionType == 0){
                if(DespesaAtividade.etiquetas != null && DespesaAtividade.etiquetas.size() > 0){
                    for (Tag tag : DespesaAtividade.etiquetas){
                        completionView.c(tag);
                    }
                }
            } else if(transactionType == 1){
                if(ReceitaAtividade.selectedTags != null && ReceitaAtividade.selectedTags.size() > 0){
                    for (Tag tag : ReceitaAtividade.selectedTags){
                        completionView.c(tag);
                    }
                }
            } else if(transactionType == 2){
                if(DespesaCartaoAtividade.etiquetas != null && DespesaCartaoAtividade.etiquetas.size() > 0){
                    for (Tag tag : DespesaCartaoAtividade.etiquetas){
                        completionView.c(tag);
                    }
                }
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }
    }


}
