/*
 * Settings screen built from the preferences XML, where each entry is wired to its own handler:
 * password setup and removal, currency choice from a bundled JSON list, language change, removal
 * of duplicate expense and income categories, and toggles for which list details are shown. Most
 * values go to the private "App" preferences file, and only the invoice-grouping flag goes to the
 * default preferences. onCreate must assign appPreferences and the Preference fields before
 * carregarMoedas or any listener runs, because those read them. setContentView wraps every layout
 * in a frame with a toolbar, and onCreate then uses the toolbar assigned there.
 */
package br.com.lanvato.views.activities;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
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

import br.com.galdator.controller.R;
import app.adapter.CurrencyAdapter;
import br.com.lanvato.dao.TipoDespesaDao;
import br.com.lanvato.dao.CardInvoiceDao;
import br.com.lanvato.dao.factory.CategoryRepositoryFactory;
import br.com.lanvato.dao.factory.InvestmentCache;
import br.com.lanvato.model.Currency;
import br.com.lanvato.model.ExpenseType;
import br.com.lanvato.model.TipoReceita;
import br.com.lanvato.utils.LanguageHelper;
import br.com.lanvato.services.NotificationManagerService;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

@SuppressLint("DefaultLocale")
public class ConfiguracoesAtividade extends PreferenceActivity {

    /**
     * Set from outside this class; when the language changes, both are finished together with this
     * screen and then reset to null.
     */
    public static ListaConfiguracoesAtividade listaAtividade;
    public static Activity atividadeAnterior;
    /**
     * Assigned in the overridden setContentView, not in onCreate.
     */
    Toolbar toolbar;

    private SharedPreferences appPreferences;
    private SharedPreferences defaultPreferences;
    /**
     * Cached copy of the stored "temSenha" flag; the password click handler reads it again before
     * each use because the dialogs change the stored value.
     */
    private boolean temSenha;
    private Preference preferenciaSenha;
    private Preference preferenciaIdioma;
    private Preference preferenciaCorrigirDuplicacao;
    private Preference preferenciaOpcoesExibicao;
    private Preference preferenciaMoeda;
    private Preference preferenciaLeituraNotificacao;
    /**
     * Filled by carregarMoedas and handed to each currency dialog's adapter; stays null if the
     * asset cannot be read or parsed before the list is created.
     */
    private List<Currency> moedas;

    /**
     * Shows one of two dialogs depending on temSenha: without a password, a two-field form that
     * stores a new one; with a password, a single field that must match the stored one to turn
     * protection off.
     */
    private void alterarSenha(boolean temSenha) {
        if (temSenha == false) {
            appPreferences = getSharedPreferences("App", Context.MODE_PRIVATE);
            AlertDialog.Builder alert = new AlertDialog.Builder(this);

            View view = getLayoutInflater().inflate(R.layout.cadastro_senha,
                    null);
            final EditText senha1 = (EditText) view.findViewById(R.id.senha1);
            final EditText senha2 = (EditText) view.findViewById(R.id.senha2);

            alert.setTitle(getString(R.string.cadastro_senha));

            alert.setView(view)
                    .setPositiveButton(R.string.salvar,
                            new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog,
                                                    int which) {
                                    String senhaHore = senha1.getEditableText()
                                            .toString();
                                    String senhaHoreConfirmar = senha2
                                            .getEditableText().toString();
                                    // Both fields empty gives the "enter a password" message;
                                    // "abc" and "abc" saves; "abc" and "" fails equality and falls
                                    // through to the mismatch message.
                                    if (senhaHore.equals(senhaHoreConfirmar)
                                            && senhaHore.equals("")) {
                                        Toast.makeText(
                                                ConfiguracoesAtividade.this,
                                                getString(R.string.digite_asenha),
                                                Toast.LENGTH_LONG).show();
                                    } else if (senhaHore
                                            .equals(senhaHoreConfirmar)) {
                                        SharedPreferences.Editor editor = appPreferences
                                                .edit();
                                        // Password and flag are written in one commit, so the
                                        // "App" file never holds one without the other after this
                                        // call.
                                        editor.putString("senha", senhaHore);
                                        editor.putBoolean("temSenha", true);
                                        editor.commit();
                                        dialog.dismiss();
                                        Toast.makeText(
                                                ConfiguracoesAtividade.this,
                                                getString(R.string.senha_salva_sucesso),
                                                Toast.LENGTH_LONG).show();
                                        // Keeps the summary in step with the stored flag without
                                        // reloading the screen.
                                        atualizarResumoSenha(true);
                                    } else {
                                        Toast.makeText(
                                                ConfiguracoesAtividade.this,
                                                getString(R.string.senha_nao_iguais),
                                                Toast.LENGTH_LONG).show();
                                    }
                                }
                            });

            alert.setNegativeButton(R.string.cancelar,
                    new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    });

            alert.create().show();
        } else {
            appPreferences = getSharedPreferences("App", Context.MODE_PRIVATE);

            AlertDialog.Builder alert;
            alert = new AlertDialog.Builder(this);
            View view = getLayoutInflater().inflate(R.layout.digite_senha, null);

            alert.setTitle(getString(R.string.desabilitar_senha));
            final EditText senha = (EditText) view.findViewById(R.id.senha);
            alert.setView(view)
                    .setPositiveButton(R.string.salvar,
                            new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog,
                                                    int which) {
                                    // With no stored password this is null, and equals(null)
                                    // returns false, so any input ends in the wrong-password
                                    // message.
                                    String senhaAux = appPreferences.getString(
                                            "senha", null);
                                    String senhaHore = senha.getEditableText()
                                            .toString();

                                    if (senhaHore.equals(senhaAux)) {
                                        SharedPreferences.Editor editor = appPreferences
                                                .edit();
                                        // A null value given to putString removes the key, so the
                                        // stored password is cleared rather than set to an empty
                                        // string.
                                        editor.putString("senha",
                                                null);
                                        editor.putBoolean("temSenha", false);
                                        editor.commit();
                                        dialog.dismiss();
                                        Toast.makeText(
                                                ConfiguracoesAtividade.this,
                                                getString(R.string.senha_desativada),
                                                Toast.LENGTH_LONG).show();
                                        atualizarResumoSenha(false);


                                    } else {
                                        Toast.makeText(
                                                ConfiguracoesAtividade.this,
                                                getString(R.string.senha_errada),
                                                Toast.LENGTH_LONG).show();
                                    }
                                }
                            });

            alert.setNegativeButton(R.string.cancelar,
                    new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    });
            alert.create().show();

        }

    }

    /**
     * Parses the bundled asset into moedas, sorts it with Currency's own ordering, flags section
     * headers and sets the currency entry's title to the saved choice; any exception is swallowed
     * and leaves moedas as built so far.
     */
    public void carregarMoedas() {

        try {
            InputStream is = getAssets().open("moedas.json");
            int size = is.available();
            byte[] buffer = new byte[size];
            is.read(buffer);
            is.close();
            String json = new String(buffer, "UTF-8");

            // Expects a top-level object holding a "results" array, and every element must carry
            // all six string fields, or getString throws and loading stops at that element.
            JSONArray requestItems = (new JSONObject(json))
                    .getJSONArray("results");
            moedas = new ArrayList<Currency>();
            for (int i = 0; i < requestItems.length(); i++) {
                Currency moeda = new Currency();
                JSONObject jsonObject = requestItems.getJSONObject(i);
                moeda.setAlpha3(jsonObject.getString("alpha3"));
                moeda.setCurrencyId(jsonObject.getString("currencyId"));
                moeda.setCurrencyName(jsonObject.getString("currencyName"));
                moeda.setCurrencySymbol(jsonObject.getString("currencySymbol"));
                moeda.setId(jsonObject.getString("id"));
                // The display name gets the code appended, e.g. name "Real" with currencyId "BRL"
                // becomes "Real(BRL)", so searching can match the code too.
                moeda.setName(jsonObject.getString("name") + "("
                        + jsonObject.getString("currencyId") + ")");
                moedas.add(moeda);
            }
            Collections.sort(moedas);
            // The saved id falls back to the string resource moeda_id when nothing has been chosen
            // yet.
            String idMoeda = appPreferences.getString("moeda_id",
                    getString(R.string.moeda_id));
            String inicialAux = null;
            // marca a primeira moeda de cada letra inicial como cabeçalho
            for (Currency moeda : moedas) {
                // Runs on the sorted list, so only the first item of each run sharing a first
                // character is flagged; for names "Euro(EUR)", "Ethiopian Birr(ETB)", "Real(BRL)"
                // in that order, the first and third are flagged.
                if (inicialAux == null || !inicialAux.equals(moeda.getName().substring(0, 1))){
                    inicialAux = moeda.getName().substring(0, 1);
                    moeda.setHeader(true);
                }

                // No break after a match: the loop must still visit every item to finish flagging
                // headers.
                if (moeda.getId().equals(idMoeda)) {
                    preferenciaMoeda.setTitle(getString(R.string.moeda) + " ("
                            + moeda.getCurrencyId() + ")");
                }
            }

        } catch (Exception ex) {

        }
    }

    /**
     * Writes a boolean to the "App" file, the same file appPreferences reads the display flags
     * from.
     */
    public void salvarPreferencia(String chave, boolean valor) {
        SharedPreferences prefs = getSharedPreferences("App", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(chave, valor);
        editor.commit();
    }

    /**
     * The summary names the action the next click will perform, disabling when a password exists
     * and configuring otherwise.
     */
    public void atualizarResumoSenha(boolean temSenha) {
        if (temSenha) {
            preferenciaSenha.setSummary(R.string.desabilitar_senha);
        } else {
            preferenciaSenha.setSummary(R.string.config_senha);
        }
    }

    /**
     * Opens a searchable currency list; choosing a row saves the symbol, id and code and updates
     * the entry title, and closing the dialog resets the filter and hides the keyboard.
     */
    public void mostrarEscolherMoeda() {
        try {


            AlertDialog.Builder alert = new AlertDialog.Builder(this);

            View view = getLayoutInflater().inflate(R.layout.dialog_escolher_moeda,
                    null);
            ListView listView = (ListView) view.findViewById(R.id.list);
            final EditText searchField = (EditText) view.findViewById(R.id.edit);
            alert.setView(view);
            // A new adapter is built for every dialog opening, over the same moedas list.
            final CurrencyAdapter adapter = new CurrencyAdapter(this, R.layout.moeda_item, moedas);
            listView.setAdapter(adapter);


            searchField.addTextChangedListener(new TextWatcher() {

                public void afterTextChanged(Editable s) {

                    // Commas are stripped and the text trimmed and lowercased before filtering,
                    // e.g. " Real, " becomes "real".
                    String text = searchField.getText().toString()
                            .replace(",", "").trim().toLowerCase(Locale.getDefault());
                    adapter.filter(text);
                }

                public void beforeTextChanged(CharSequence s, int start,
                                              int count, int after) {

                }

                public void onTextChanged(CharSequence s, int start,
                                          int before, int count) {

                }

            });
            final Dialog dialog = alert.create();
            dialog.show();
            // Set after show so the list shrinks above the keyboard instead of being hidden behind
            // it while typing in the search field.
            dialog.getWindow().setSoftInputMode(
                    WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
                                        long arg3) {
                    // The position is looked up in the adapter's current items, so with a filter
                    // active it refers to the filtered row the user tapped.
                    Currency moeda = (Currency) adapter.getItems().get(arg2);

                    SharedPreferences.Editor editor = appPreferences.edit();

                    // The symbol, id and code are kept under separate keys; "moeda_id" is the key
                    // carregarMoedas matches against to restore the title.
                    editor.putString("moeda",
                            moeda.getCurrencySymbol());
                    editor.putString("moeda_id", moeda.getId());
                    editor.putString("moeda_codigo",
                            moeda.getCurrencyId());
                    editor.commit();
                    preferenciaMoeda.setTitle(getString(R.string.moeda) + " (" + moeda.getCurrencyId()
                            + ")");

                    dialog.dismiss();
                }
            });

            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

                @Override
                public void onDismiss(DialogInterface dialog) {
                    // Runs on every close, whether a row was chosen or the dialog was cancelled.
                    adapter.clearFilter();
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(searchField.getWindowToken(), 0);
                    dialog.cancel();

                }
            });


        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Same as salvarPreferencia but targets the default preferences, where "agrupar_fatura" is
     * read from in this screen.
     */
    public void salvarPreferenciaPadrao(String chave, boolean valor) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(chave, valor);
        editor.commit();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // Relies on super.onCreate having routed through the overridden setContentView, which is
        // where toolbar is assigned.
        toolbar.setTitle(R.string.configuracoes);
        addPreferencesFromResource(R.xml.preferences);
        // Must precede carregarMoedas and atualizarResumoSenha, which use appPreferences and the
        // Preference fields found below.
        appPreferences = getSharedPreferences("App", Context.MODE_PRIVATE);
        defaultPreferences  = PreferenceManager.getDefaultSharedPreferences(this);
        preferenciaMoeda = (Preference) findPreference("moeda");
        preferenciaSenha = (Preference) findPreference("senha");
        preferenciaIdioma = (Preference) findPreference("idioma");
        preferenciaCorrigirDuplicacao = (Preference) findPreference("corrigir_duplicacao");
        preferenciaOpcoesExibicao = (Preference) findPreference("opcoes_exibicao");
        preferenciaLeituraNotificacao = (Preference) findPreference("leitura_notificao");
        temSenha = appPreferences.getBoolean("temSenha", false);
        atualizarResumoSenha(temSenha);
        carregarMoedas();

        // For any mode other than 0, the notification-reading entry stays visible but cannot be
        // clicked.
        if (LanguageHelper.getMode() != 0) {
            preferenciaLeituraNotificacao.setEnabled(false);
        }




        preferenciaLeituraNotificacao.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {

            @Override
            public boolean onPreferenceClick(Preference preference) {
                NotificationManagerService.requestAccess(ConfiguracoesAtividade.this);

                return true;
            }
        });

        preferenciaSenha.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {

            @Override
            public boolean onPreferenceClick(Preference preference) {
                // Re-read here because a dialog opened earlier may have changed the stored flag
                // since onCreate.
                temSenha = appPreferences.getBoolean("temSenha", false);
                alterarSenha(temSenha);
                return true;
            }
        });

        // A language change restarts the main screen and closes this one and the two tracked
        // screens; returning true lets the new value be stored.
        preferenciaIdioma.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {

            @Override
            public boolean onPreferenceChange(Preference preference,
                                              Object newValue) {
                Intent intent = new Intent(ConfiguracoesAtividade.this,
                        PrincipalAtividade.class);
                startActivity(intent);

                // Both references must be non-null to finish either; if only one is set, neither
                // is closed here.
                if (atividadeAnterior != null && listaAtividade != null) {
                    atividadeAnterior.finish();
                    listaAtividade.finish();
                    atividadeAnterior = null;
                    listaAtividade = null;
                }
                finish();
                Toast.makeText(ConfiguracoesAtividade.this,
                        getString(R.string.idioma_alterado_sucess), Toast.LENGTH_LONG)
                        .show();
                return true;
            }
        });

        preferenciaMoeda
                .setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {

                    @Override
                    public boolean onPreferenceClick(Preference preference) {

                        mostrarEscolherMoeda();

                        return true;
                    }
                });




        preferenciaCorrigirDuplicacao
                .setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {

                    @Override
                    public boolean onPreferenceClick(Preference preference) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(ConfiguracoesAtividade.this);
                        builder.setMessage(getString(R.string.corrigir_duplicacao_descricao));
                        builder.setPositiveButton(getString(R.string.corrigir_duplicacao), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                // For each category list, the first occurrence of every name is
                                // kept and each later occurrence is queued; every queued entry
                                // then triggers one delete of whatever findByName returns for that
                                // name.
                                TipoDespesaDao TipoDespesaDao = CategoryRepositoryFactory.getInstance(ConfiguracoesAtividade.this);
                                List<ExpenseType>  categoriasDespesas = TipoDespesaDao.getAll();
                                List<String> listDescricaoTipoDespesa = new ArrayList<String>();
                                List<String> listDuplicadoTipoDespesa = new ArrayList<String>();

                                // Names compare by exact String equality, so "Food" and "food" are
                                // not duplicates; "Food" appearing three times queues it twice and
                                // causes two deletes.
                                for(ExpenseType tipoDespesa : categoriasDespesas){
                                    if (!listDescricaoTipoDespesa.contains(tipoDespesa.getTipoDespesa())){
                                        listDescricaoTipoDespesa.add(tipoDespesa.getTipoDespesa());
                                    }else{
                                        listDuplicadoTipoDespesa.add(tipoDespesa.getTipoDespesa());
                                    }
                                }

                                for (String tipoDespesaDuplicado :listDuplicadoTipoDespesa){
                                    TipoDespesaDao.delete(TipoDespesaDao.findByName(tipoDespesaDuplicado));
                                }

                                // Same pass for income categories, keyed on getNome instead of
                                // getTipoDespesa.
                                CardInvoiceDao cardInvoiceDao = InvestmentCache.getInstance(ConfiguracoesAtividade.this);
                                List<TipoReceita>  categoriasReceitas = cardInvoiceDao.getAll();
                                List<String> listDescricaoTipoRectita = new ArrayList<String>();
                                List<String> listDuplicadoTipoReceita= new ArrayList<String>();

                                for(TipoReceita tipoDespesa : categoriasReceitas){
                                    if (!listDescricaoTipoRectita.contains(tipoDespesa.getNome())){
                                        listDescricaoTipoRectita.add(tipoDespesa.getNome());
                                    }else{
                                        listDuplicadoTipoReceita.add(tipoDespesa.getNome());
                                    }
                                }

                                for (String tipoReceitaDuplicado :listDuplicadoTipoReceita){
                                    cardInvoiceDao.delete(cardInvoiceDao.findByName(tipoReceitaDuplicado));
                                }

                                Toast.makeText(ConfiguracoesAtividade.this,
                                        R.string.corrigirido_com_sucesso, Toast.LENGTH_SHORT).show();
                            }
                        });

                        builder.setNegativeButton(getString(R.string.cancelar), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                               //faz nada
                            }
                        });
                        builder.show();
                        return true;
                    }
                });

        preferenciaOpcoesExibicao
                .setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {

                    @Override
                    public boolean onPreferenceClick(Preference preference) {
                        // Only options the user toggles land in these lists; an option left
                        // untouched is not rewritten on save.
                        final List<Integer> selecionados = new ArrayList<Integer>();
                        final List<Integer> naoSelecionados = new ArrayList<Integer>();
                        // Index order must match the R.array.opcoes_exibicao entries, since the
                        // dialog maps row i to checked[i] and the save handler maps index i to a
                        // key.
                        boolean[] checked = new boolean[6];
                        checked[0] = appPreferences.getBoolean("exibir_categoria", true);
                        checked[1] = appPreferences.getBoolean("exibir_conta", true);
                        checked[2] = appPreferences.getBoolean("exibir_tag", true);
                        checked[3] = appPreferences.getBoolean("exibir_saldo", true);
                        checked[4] = appPreferences.getBoolean("exibir_separacao", false);
                        checked[5] = defaultPreferences.getBoolean("agrupar_fatura", false);


                        AlertDialog.Builder builder = new AlertDialog.Builder(
                                ConfiguracoesAtividade.this);
                        builder.setTitle(R.string.opcao_de_exibicao)
                                .setMultiChoiceItems(R.array.opcoes_exibicao, checked,
                                        new DialogInterface.OnMultiChoiceClickListener() {
                                            public void onClick(DialogInterface dialog,
                                                                int which, boolean isChecked) {
                                                // Each toggle moves the index into the list matching
                                                // its new state and out of the other, so check,
                                                // uncheck, check leaves it only in selecionados.
                                                if (isChecked) {
                                                    selecionados.add(which);
                                                } else if (selecionados.contains(which)) {
                                                    // Boxed with Integer.valueOf so remove deletes the
                                                    // matching value, not the element at that position.
                                                    selecionados.remove(Integer.valueOf(which));
                                                }
                                                if (!isChecked) {
                                                    naoSelecionados.add(which);
                                                } else if (naoSelecionados.contains(which)) {
                                                    naoSelecionados.remove(Integer.valueOf(which));
                                                }
                                            }
                                        })
                                .setPositiveButton(R.string.salvar,
                                        new DialogInterface.OnClickListener() {
                                            // Index 5 goes to the default preferences and the rest
                                            // to the "App" file; e.g. unchecking row 2 leaves
                                            // naoSelecionados as [2] and stores exibir_tag as
                                            // false.
                                            public void onClick(DialogInterface dialog, int id) {
                                                for (Integer selecionado : selecionados) {
                                                    if (selecionado == 0) {
                                                        salvarPreferencia("exibir_categoria", true);
                                                    } else if (selecionado == 1) {
                                                        salvarPreferencia("exibir_conta", true);
                                                    } else if (selecionado == 2) {
                                                        salvarPreferencia("exibir_tag", true);
                                                    } else if (selecionado == 3) {
                                                        salvarPreferencia("exibir_saldo", true);
                                                    } else if (selecionado == 4) {
                                                        salvarPreferencia("exibir_separacao", true);
                                                    } else if (selecionado == 5) {
                                                        salvarPreferenciaPadrao("agrupar_fatura", true);
                                                    }
                                                }

                                                for (Integer naoSelecionado : naoSelecionados) {
                                                    if (naoSelecionado == 0) {
                                                        salvarPreferencia("exibir_categoria", false);
                                                    } else if (naoSelecionado == 1) {
                                                        salvarPreferencia("exibir_conta", false);
                                                    } else if (naoSelecionado == 2) {
                                                        salvarPreferencia("exibir_tag", false);
                                                    } else if (naoSelecionado == 3) {
                                                        salvarPreferencia("exibir_saldo", false);
                                                    } else if (naoSelecionado == 4) {
                                                        salvarPreferencia("exibir_separacao", false);
                                                    } else if (naoSelecionado == 5) {
                                                        salvarPreferenciaPadrao("agrupar_fatura", false);
                                                    }
                                                }


                                            }
                                        }).setNegativeButton(R.string.cancelar,
                                new DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(DialogInterface dialog,
                                                        int which) {
                                    }
                                });
                        builder.create().show();

                        return true;
                    }
                });
        // android.R.id.list is the list of the PreferenceActivity layout; the null check covers a
        // layout without it.
        ListView listView = (ListView) findViewById(android.R.id.list);
        if(listView != null){
            listView.setDivider(null);
        }
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent evento) {

        return super.onKeyDown(keyCode, evento);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home button closes the screen, and the item is still passed on to the superclass.
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
            default:
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void setContentView(int layoutResID) {

        // Inflated against a throwaway LinearLayout so layout parameters are resolved without
        // attaching the frame to it.
        ViewGroup contentView = (ViewGroup) LayoutInflater.from(this).inflate(
                R.layout.settings_activity, new LinearLayout(this), false);

        toolbar = (Toolbar) contentView.findViewById(br.com.galdator.controller.R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back_white_24dp);
        toolbar.setTitleTextColor(getResources().getColor(R.color.branco));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ViewGroup parent = (ViewGroup) contentView
                .findViewById(R.id.content_wrapper);
        // The requested layout is attached inside content_wrapper, under the toolbar from the same
        // frame.
        LayoutInflater.from(this).inflate(layoutResID, parent, true);

        getWindow().setContentView(contentView);

    }

}
