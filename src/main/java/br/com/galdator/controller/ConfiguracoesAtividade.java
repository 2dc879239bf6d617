/*
 * Builds the settings screen from R.xml.preferences and attaches handlers to its entries: creating
 * or removing a password, changing the language, choosing a currency, toggling display options,
 * and removing expense and income types that share a name. Most handlers read and write the
 * private preferences file CONFIGURACAO through the field pref, while the credit-card checkbox is
 * seeded from the default shared preferences. carregarMoedas parses the currency list once from an
 * asset during onCreate and later hands it to the picker dialog, so the picker depends on that
 * load having succeeded. The setContentView override wraps every layout with the toolbar that
 * onCreate then titles.
 */
package br.com.galdator.controller;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import androidx.appcompat.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import br.com.calleza.adapter.MoedaItemListAdapter;
import br.com.brivirix.dao.TipoDespesaDAO;
import br.com.brivirix.dao.TipoReceitaDAO;
import br.com.brivirix.dao.impl.CapitalDAOImpl;
import br.com.brivirix.dao.impl.DespesaDAOImpl;
import br.com.brivirix.dao.impl.DespesaFixaDAOImpl;
import br.com.brivirix.dao.impl.OrcamentoDAOImpl;
import br.com.brivirix.dao.impl.OrcamentoPadraoDAOImpl;
import br.com.brivirix.dao.impl.ReceitaDAOImpl;
import br.com.brivirix.dao.impl.TipoDespesaDAOImpl;
import br.com.brivirix.dao.impl.TipoReceitaDAOImpl;
import br.com.brivirix.dao.impl.TransferenciaDAOImpl;
import br.com.brivirix.model.Moeda;
import br.com.brivirix.model.TipoDespesa;
import br.com.brivirix.model.TipoReceita;
import br.com.brivirix.sync.SincronizacaoService;
import br.com.brivirix.utils.IdiomaUtils;

import com.devspark.appmsg.AppMsg;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

@SuppressLint("DefaultLocale")
public class ConfiguracoesAtividade extends PreferenceActivity {

    /**
     * Name of the private SharedPreferences file that holds the password, chosen currency, display
     * flags and the last-update timestamp that this screen reads and writes.
     */
    public static final String CONFIGURACAO = "App";
    /**
     * Language codes compared with IdiomaUtils.getIdioma() and switched on in getLocale;
     * IDIOMA_ESPANHOL and IDIOMA_INGLES both hold 2, so a comparison against either one matches
     * the same value.
     */
    public static final int IDIOMA_ESPANHOL = 2;
    public static final int IDIOMA_INGLES = 2;
    public static final int IDIOMA_PORTUGUES = 1;
    /**
     * Currencies parsed from the moedas.json asset, sorted and flagged with letter headers; the
     * same list object is passed to the picker adapter, and it stays null if loading fails before
     * the list is created.
     */
    List<Moeda> listMoedas;
    Toolbar mActionBar;

    Preference prefMoeda, prefSenha, prefIdioma, prefCorrigir, prefOpcoesExibicao;
    Preference prefLicense,prefPremium;
    CheckBoxPreference prefMostraCartao;
    SharedPreferences pref,prefsGlobal;
    /**
     * Cached password flag; the password click handler reads it again from pref, because the
     * dialogs change the stored value after this copy was taken.
     */
    boolean temSenha;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // mActionBar is assigned in the setContentView override, which runs when super.onCreate
        // lays out the preference screen, so this call has to stay after super.onCreate.
        mActionBar.setTitle(R.string.configuracoes);
        addPreferencesFromResource(R.xml.preferences);
        //sharePreference
        pref = getSharedPreferences(CONFIGURACAO, MODE_PRIVATE);
        // Default shared preferences, used here only to seed the credit-card checkbox.
        prefsGlobal   = PreferenceManager.getDefaultSharedPreferences(this);

        //Botoes
        prefMoeda = findPreference("moeda");
        prefSenha = findPreference("senha");
        prefIdioma = findPreference("idioma");
        prefCorrigir = findPreference("corrigir_duplicacao");
        prefOpcoesExibicao = findPreference("opcoes_exibicao");
        prefMostraCartao   = (CheckBoxPreference) findPreference("mostrar_cartao_credito");

        // The summary matches the stored password flag before any dialog opens.
        temSenha = pref.getBoolean("temSenha", false);
        atualizaSubtitulo(temSenha);
        // Loads the currencies now so the currency entry's title shows the stored choice and the
        // picker has data when it is tapped.
        carregarMoedas();



        prefSenha.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                // Read fresh instead of using the field, since an earlier dialog may have saved or
                // cleared the password.
                temSenha = pref.getBoolean("temSenha", false);
                configurarSenha(temSenha);
                return true;
            }
        });
        prefIdioma.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {

            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                // Returning true lets the preference store the new language. PrincipalAtividade is
                // then started and this screen finishes, so the app returns to the main screen
                // after any language change.
                Toast.makeText(ConfiguracoesAtividade.this,
                        getString(R.string.idioma_alterado_sucess), Toast.LENGTH_LONG)
                        .show();

                startActivity(new Intent(ConfiguracoesAtividade.this, PrincipalAtividade.class));
                finish();

                return true;
            }
        });

        prefMoeda.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {

            @Override
            public boolean onPreferenceClick(Preference preference) {
                abrirDialogMoedas();
                return true;
            }
        });

        prefCorrigir.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {

            @Override
            public boolean onPreferenceClick(Preference preference) {


                // Conserta duplicacao de tipo despesa
                TipoDespesaDAO tipoDespesaDao = TipoDespesaDAOImpl.getInstancia(ConfiguracoesAtividade.this);
                // Scans every expense type by name. The first occurrence of a name goes into
                // nomes, and each later occurrence adds that name to deletarByNome. For three
                // types named "Food", deletarByNome holds "Food" twice, which gives two
                // lookup-and-delete passes.
                List<TipoDespesa> tiposDespesa = tipoDespesaDao.getLista();


                List<String> nomes = new ArrayList<String>();
                List<String> deletarByNome = new ArrayList<String>();
                for (TipoDespesa tipoDespesa : tiposDespesa){

                    if(!nomes.contains(tipoDespesa.getTipoDespesa())){
                        nomes.add(tipoDespesa.getTipoDespesa());
                    }else{
                        deletarByNome.add(tipoDespesa.getTipoDespesa());
                    }

                }
                for (String nome : deletarByNome){
                    // Deletion looks each record up again by name instead of using the scanned
                    // object. Which record getPorNome returns on each pass is decided by the DAO.
                    TipoDespesa tipoDespesa = tipoDespesaDao.getPorNome(nome);
                    tipoDespesaDao.deletarSozinha(tipoDespesa);
                }

                // Conserta duplicacao de tipo receita

                TipoReceitaDAO tipoReceitaDAO = TipoReceitaDAOImpl.getInstance(ConfiguracoesAtividade.this);
                // Same keep-first, delete-the-extras pass for income types, keyed on getNome.
                List<TipoReceita> tiposReceita = tipoReceitaDAO.getLista();

                List<String> nomesReceita = new ArrayList<String>();
                List<String> deletarByNomeReceita = new ArrayList<String>();
                for (TipoReceita tipoReceita : tiposReceita){

                    if(!nomesReceita.contains(tipoReceita.getNome())){
                        nomesReceita.add(tipoReceita.getNome());
                    }else{
                        deletarByNomeReceita.add(tipoReceita.getNome());
                    }

                }
                for (String nome : deletarByNomeReceita){
                    TipoReceita tipoReceita= tipoReceitaDAO.getPorNome(nome);
                    tipoReceitaDAO.deletarSozinho(tipoReceita);
                }



                // The toast is shown once both passes finish, whether or not any duplicate was
                // found.
                Toast.makeText(ConfiguracoesAtividade.this, R.string.corrigirido_com_sucesso, Toast.LENGTH_SHORT).show();
                return true;
            }
        });


        prefOpcoesExibicao.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener(){

            @Override
            public boolean onPreferenceClick(Preference preference) {

                // Both lists hold only the items the user toggles in this dialog. An item that is
                // never touched is not written back and keeps its stored value.
                final List<Integer> mSelectedItems = new ArrayList<>();  // Where we track the selected items
                final List<Integer> mNoSelectedItems = new ArrayList<>();  // Where we track the unselected items

                // Initial states come from pref with true as the default. Their order must match
                // the R.array.opcoes_exibicao entries, because indices 0 to 3 map to category,
                // account, tag and balance when saving.
                boolean checkedItens[] = {
                    pref.getBoolean("exibir_categoria", true),
                    pref.getBoolean("exibir_conta", true),
                    pref.getBoolean("exibir_tag", true),
                    pref.getBoolean("exibir_saldo", true),
                };
                AlertDialog.Builder builder = new AlertDialog.Builder(ConfiguracoesAtividade.this);
                builder.setTitle(R.string.opcao_de_exibicao)
                        .setMultiChoiceItems(R.array.opcoes_exibicao,checkedItens,
                                new DialogInterface.OnMultiChoiceClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which,
                                                        boolean isChecked) {
                                        // The two lists stay mutually exclusive: checking puts the
                                        // index in mSelectedItems and takes it out of
                                        // mNoSelectedItems, and unchecking does the reverse.
                                        // Checking and then unchecking the tag item leaves 2 only
                                        // in mNoSelectedItems, so exibir_tag is saved as false.
                                        if (isChecked) {
                                            // If the user checked the item, add it to the selected items
                                            mSelectedItems.add(which);
                                        } else if (mSelectedItems.contains(which)) {
                                            // Else, if the item is already in the array, remove it
                                            mSelectedItems.remove(Integer.valueOf(which));
                                        }
                                        if (!isChecked) {
                                            // If the user unchecked the item, add it to the unselected items
                                            mNoSelectedItems.add(which);
                                        } else if (mNoSelectedItems.contains(which)) {
                                            // Else, if the item is already in the array, remove it
                                            mNoSelectedItems.remove(Integer.valueOf(which));
                                        }
                                    }
                                })
                        .setPositiveButton(R.string.salvar, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) {
                                //SALVAR AS OPCOES SELCIONADAS
                                for (Integer selectedItem : mSelectedItems){
                                        // Indices 0 to 3 map to the four exibir_ keys, and any
                                        // other index is ignored. Because an index is in at most
                                        // one of the two lists, running the true loop before the
                                        // false loop cannot overwrite a choice.
                                        if(selectedItem == 0){
                                            salvarPref("exibir_categoria", true);
                                        } else if(selectedItem == 1){
                                            salvarPref("exibir_conta", true);
                                        }else if(selectedItem == 2){
                                            salvarPref("exibir_tag", true);
                                        }else if(selectedItem == 3){
                                            salvarPref("exibir_saldo", true);
                                        }
                                }

                                for (Integer selectedItem : mNoSelectedItems){
                                    if(selectedItem == 0){
                                        salvarPref("exibir_categoria", false);
                                    } else if(selectedItem == 1){
                                        salvarPref("exibir_conta", false);
                                    }else if(selectedItem == 2){
                                        salvarPref("exibir_tag", false);
                                    }else if(selectedItem == 3){
                                        salvarPref("exibir_saldo", false);
                                    }
                                }

                            }
                        })
                        .setNegativeButton(R.string.cancelar, new DialogInterface.OnClickListener() {
                            // Cancel drops both lists, so nothing toggled in the dialog is saved.
                            public void onClick(DialogInterface dialog, int id) {

                            }
                        });
            AlertDialog dialog = builder.create();
               dialog.show();
                return true;

            }

        });

        // android.R.id.list is the list view that shows the preferences; it is checked for null
        // before the divider is removed.
        ListView list = (ListView) findViewById(android.R.id.list);

        if(list != null)
            list.setDivider(null);

        // When no value is stored in the default preferences, the credit-card checkbox starts
        // unchecked for Portuguese and checked for any other language.
        if (IdiomaUtils.getIdioma() == IDIOMA_PORTUGUES) {
            prefMostraCartao.setChecked(prefsGlobal.getBoolean("mostrar_cartao_credito", false));
        } else {
            prefMostraCartao.setChecked(prefsGlobal.getBoolean("mostrar_cartao_credito", true));
        }

    }

    /**
     * Deletes all data of BaseAtividadeCompat.ID_USUARIO through SincronizacaoService, clears
     * data_ultima_atualizacao, and then marks the records of each listed DAO as not synchronized
     * before showing a confirmation.
     */
    protected void logout() {
        //EXCLUI TODOS OS DADOS DO USUARIO
        SincronizacaoService.getInstance(this).deletarTodosDados(BaseAtividadeCompat.ID_USUARIO);

        // commit writes synchronously, so the cleared timestamp is stored before the DAOs are
        // reset. Writing null with putString removes the key.
        SharedPreferences.Editor editor = pref.edit();
        editor.putString("data_ultima_atualizacao", null);
        editor.commit();

        // DESSINCRONIZAR TODOS OS REGISTROS
        CapitalDAOImpl.getInstancia(this).desincronizar();
        TransferenciaDAOImpl.getInstancia(this).desincronizar();
        TipoDespesaDAOImpl.getInstancia(this).desincronizar();
        DespesaDAOImpl.getInstancia(this).desincronizar();
        DespesaFixaDAOImpl.getInstancia(this).desincronizar();
        TipoReceitaDAOImpl.getInstance(this).desincronizar();
        ReceitaDAOImpl.getInstancia(this).desincronizar();
        OrcamentoDAOImpl.getInstancia(this).desincronizar();
        OrcamentoPadraoDAOImpl.getInstancia(this).desincronizar();

        // mensagem de aviso
        AppMsg.makeText(this, getString(R.string.operacao_sucesso), AppMsg.STYLE_CONFIRM).show();
    }

    /**
     * The summary names what a tap will do: disable the password when one exists, set one up
     * otherwise.
     */
    public void atualizaSubtitulo(boolean temSenha) {
        if (temSenha) {
            prefSenha.setSummary(R.string.desabilitar_senha);
        } else {
            prefSenha.setSummary(R.string.config_senha);
        }
    }

    /**
     * state is the stored temSenha flag. false opens the two-field dialog that creates a password,
     * and true opens the one-field dialog that removes the password once the entry matches.
     */
    private void configurarSenha(boolean state) {
        if (!state) {
            pref = getSharedPreferences(CONFIGURACAO, MODE_PRIVATE);
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            LayoutInflater inflater = getLayoutInflater();
            final View v = inflater.inflate(R.layout.cadastro_senha, null);
            final EditText senha1Text = (EditText) v.findViewById(R.id.senha1);
            final EditText senha2Text = (EditText) v.findViewById(R.id.senha2);

            builder.setTitle(getString(R.string.cadastro_senha));
            builder
                    .setView(v).setPositiveButton(R.string.salvar,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int id) {
                            String senha1 = senha1Text.getEditableText().toString();
                            String senha2 = senha2Text.getEditableText().toString();

                            // Both fields empty is rejected, matching non-empty text is saved with
                            // temSenha set to true, and a mismatch only shows a toast. A single
                            // space typed in both fields counts as non-empty and is saved.
                            // AlertDialog buttons close the dialog, so every outcome ends with it
                            // closed.
                            if (senha1.equals(senha2) && senha1.equals("")) {
                                Toast.makeText(
                                        ConfiguracoesAtividade.this,
                                        getString(R.string.digite_asenha),
                                        Toast.LENGTH_LONG).show();

                            } else if (senha1.equals(senha2)) {
                                // The password and its flag are written in one commit so the two
                                // stored values change together.
                                SharedPreferences.Editor editor = pref.edit();
                                editor.putString("senha", senha1);
                                editor.putBoolean("temSenha", true);
                                editor.commit();

                                dialog.dismiss();

                                Toast.makeText(ConfiguracoesAtividade.this,
                                        getString(R.string.senha_salva_sucesso),
                                        Toast.LENGTH_LONG).show();
                                atualizaSubtitulo(true);

                            } else {
                                Toast.makeText(ConfiguracoesAtividade.this,
                                        getString(R.string.senha_nao_iguais),
                                        Toast.LENGTH_LONG).show();
                            }
                        }
                    }).setNegativeButton(R.string.cancelar,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int id) {

                        }
                    });
            AlertDialog dialog = builder.create();
            dialog.show();
        } else {

            pref = getSharedPreferences(CONFIGURACAO, MODE_PRIVATE);
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            LayoutInflater inflater = getLayoutInflater();
            final View v = inflater.inflate(R.layout.digite_senha, null);
            builder.setTitle(getString(R.string.desabilitar_senha));
            final EditText senhaText = (EditText) v.findViewById(R.id.senha);

            builder.setView(v).setPositiveButton(R.string.salvar,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int id) {

                            String senha1 = senhaText.getEditableText()
                                    .toString();
                            // A null stored password fails the check even when the field is left
                            // empty.
                            String senha2 = pref.getString("senha", null);

                            if (senha2 != null && senha1.equals(senha2)) {
                                SharedPreferences.Editor editor = pref
                                        .edit();
                                // putString with null removes the stored password, and the same
                                // commit clears the flag.
                                editor.putString("senha", null);
                                editor.putBoolean("temSenha", false);
                                editor.commit();

                                dialog.dismiss();
                                Toast.makeText(
                                        ConfiguracoesAtividade.this,
                                        getString(R.string.senha_desativada),
                                        Toast.LENGTH_LONG).show();
                                atualizaSubtitulo(false);
                            } else {
                                Toast.makeText(
                                        ConfiguracoesAtividade.this,
                                        getString(R.string.senha_errada),
                                        Toast.LENGTH_LONG).show();

                            }
                        }
                    }).setNegativeButton(R.string.cancelar,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int id) {

                        }
                    });
            AlertDialog dialog = builder.create();
            dialog.show();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home item closes the screen; the event is still passed on to the superclass.
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Maps a language code to a Locale: 1 gives pt-BR, 2 (the value of both IDIOMA_ESPANHOL and
     * IDIOMA_INGLES) gives en-US, and any other code returns null.
     */
    public Locale getLocale(int idioma) {
        Locale locale = null;

        switch (idioma) {
            case IDIOMA_PORTUGUES:
                locale = new Locale("pt", "BR");
                break;


            case IDIOMA_ESPANHOL:
                locale = new Locale("en", "US");
                break;
        }
        return locale;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Passes every key straight to the superclass.
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void setContentView(int layoutResID) {
        // Inflates settings_activity with a new LinearLayout as parent only to resolve layout
        // parameters, without attaching it. The toolbar found in it becomes mActionBar, and its
        // back arrow finishes the activity.
        ViewGroup contentView = (ViewGroup) LayoutInflater.from(this).inflate(
                R.layout.settings_activity, new LinearLayout(this), false);

            mActionBar = (Toolbar) contentView.findViewById(R.id.toolbar);
        mActionBar.setNavigationIcon(R.drawable.ic_arrow_back_white_24dp);
        mActionBar.setTitleTextColor(getResources().getColor(R.color.branco));
        mActionBar
                .setNavigationOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });


        // The requested layout is inflated into content_wrapper, and the whole wrapper then
        // becomes the window's content.
        ViewGroup contentWrapper = (ViewGroup) contentView
                .findViewById(R.id.content_wrapper);
        LayoutInflater.from(this).inflate(layoutResID, contentWrapper, true);

        getWindow().setContentView(contentView);
    }

    /**
     * Writes one boolean to the CONFIGURACAO file with a synchronous commit. The local pref hides
     * the field but opens the same file.
     */
    public void salvarPref(String key, boolean salvar) {
        SharedPreferences pref = getSharedPreferences(CONFIGURACAO, MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putBoolean(key, salvar);
        editor.commit();
    }

    public void carregarMoedas() {
        // Any exception, from a missing asset to a missing JSON key, is silently dropped.
        // listMoedas then stays null if the failure came before the list was created, or is left
        // partly filled, and the title keeps its value.
        try {
            InputStream inputStream = getAssets().open("moedas.json");

            // The whole asset is read in one call into a buffer sized by available(), then decoded
            // as UTF-8 and parsed. The currency entries sit under the "results" array.
            int size = inputStream.available();

            byte[] buffer = new byte[size];

            inputStream.read(buffer);

            inputStream.close();

            String json = new String(buffer, "UTF-8");

            JSONObject obj = new JSONObject(json);

            JSONArray arrayMoedas = obj.getJSONArray("results");
            //reseta a lista toda vez que for carregar
            listMoedas = new ArrayList<>();

            for (int i = 0; i < arrayMoedas.length(); i++) {
                Moeda moeda = new Moeda();
                JSONObject item = arrayMoedas.getJSONObject(i);
                moeda.setAlpha3(item.getString("alpha3"));
                moeda.setCurrencyId(item.getString("currencyId"));
                moeda.setCurrencyName(item.getString("currencyName"));
                moeda.setCurrencySymbol(item.getString("currencySymbol"));
                moeda.setId(item.getString("id"));
                // The display name gets the currency code appended, so an entry named Brazil with
                // currencyId BRL becomes "Brazil(BRL)". Sorting and the header letters both use
                // this name.
                moeda.setName(item.getString("name") + "(" + item.getString("currencyId") + ")");


                listMoedas.add(moeda);
            }

            // Uses Moeda's natural ordering. The header pass below relies on names with the same
            // first letter being next to each other after sorting.
            Collections.sort(listMoedas);

            String letraAnterior = null;
            // The stored moeda_id, with the R.string.moeda_id resource as its default, picks the
            // entry whose code is shown in the currency title.
            String codigo = pref.getString("moeda_id", getString(R.string.moeda_id));
            for (Moeda m : listMoedas) {
                // Flags the first item of each run that shares a first letter: for Argentina,
                // Australia and Brazil, only Argentina and Brazil get setHeader(true). An empty
                // name throws in substring and ends the load in the catch below.
                if(letraAnterior == null || !letraAnterior.equals(m.getName().substring(0,1))){
                    letraAnterior = m.getName().substring(0,1);
                    m.setHeader(true);
                }


                if(m.getId().equals(codigo)) {
                   prefMoeda.setTitle(getString(R.string.moeda) + " (" + m.getCurrencyId() + ")");
                }
            }
        } catch (Exception e) {

        }
    }

    public void abrirDialogMoedas(){
        try{
            AlertDialog.Builder dialogMoedas = new AlertDialog.Builder(this);
            View v = getLayoutInflater().inflate(R.layout.dialog_escolher_moeda,null);
            ListView listView =  (ListView) v.findViewById(R.id.list);
            final EditText inputSearch = (EditText) v.findViewById(R.id.edit);
            dialogMoedas.setView(v);

            // The adapter gets listMoedas itself; its filter and resetLista calls narrow and then
            // restore the rows it shows.
            final MoedaItemListAdapter moedaItemListAdapter = new MoedaItemListAdapter(this, R.layout.moeda_item, listMoedas);

            listView.setAdapter(moedaItemListAdapter);
            inputSearch.addTextChangedListener(new TextWatcher() {

                @Override
                public void afterTextChanged(Editable s) {
                    // When user changed the Text
                    String text = inputSearch.getText().toString().replace(",","").trim().toLowerCase(Locale
                            .getDefault());
                    // On every edit the text has its commas removed, is trimmed and lowercased
                    // with the default locale, and then is passed to the adapter's filter.
                    moedaItemListAdapter.filter(text);
                }

                @Override
                public void beforeTextChanged(CharSequence cs, int start, int count,
                                              int after) {
                }

                @Override
                public void onTextChanged(CharSequence cs, int start, int before, int count) {
                }
            });
            final Dialog d = dialogMoedas.create();
            d.show();

            // Resize mode is applied after show, so the list shrinks rather than being covered
            // when the keyboard opens for the search field.
            d.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);




            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The tapped row is read from the adapter's current list, not from listMoedas,
                    // because filtering changes which currency sits at each position.
                    Moeda moedaEscolhida = (Moeda) moedaItemListAdapter.getLista().get(position);

                    // Symbol, id and code are saved in one commit. The id is what carregarMoedas
                    // matches later to rebuild the title.
                    SharedPreferences.Editor editor = pref.edit();
                    editor.putString("moeda", moedaEscolhida.getCurrencySymbol());
                    editor.putString("moeda_id", moedaEscolhida.getId());
                    editor.putString("moeda_codigo", moedaEscolhida.getCurrencyId());
                    editor.commit();
                    prefMoeda.setTitle(getString(R.string.moeda) + " (" + moedaEscolhida.getCurrencyId() + ")");
                    d.dismiss();
                }
            });

            d.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    // Every dismissal clears the filter so the next opening shows the full list,
                    // and hides the keyboard that the search field opened.
                    moedaItemListAdapter.resetLista();
                    InputMethodManager im = (InputMethodManager)getSystemService(Context
                            .INPUT_METHOD_SERVICE);
                    im.hideSoftInputFromWindow(inputSearch.getWindowToken(), 0);
                    dialog.cancel();
                }
            });


        }catch (Exception e){
            // Errors while building or showing the dialog are only printed.
            e.printStackTrace();
        }

    }
}
