/*
 * Settings screen built from the preferences XML. Click and change listeners turn each preference
 * into an action. Password state, the password itself and four display flags live in the private
 * preferences file named by CONFIGURACAO. The shared `pref` field is what the listeners and
 * dialogs read and write. A password click opens either a create dialog or a disable dialog,
 * depending on the stored flag, and a successful save refreshes the preference summary. The
 * duplicate-correction action removes repeated expense and income categories by name, and logout
 * wipes synced data and marks every local table as unsynchronized.
 */
package br.com.galdator.controller;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.Preference.OnPreferenceChangeListener;
import android.preference.Preference.OnPreferenceClickListener;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;
import androidx.appcompat.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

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
import br.com.brivirix.model.TipoDespesa;
import br.com.brivirix.model.TipoReceita;
import br.com.brivirix.sync.SincronizacaoService;

import com.devspark.appmsg.AppMsg;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Turns off the lint check for locale-dependent string handling across the whole class.
 */
@SuppressLint("DefaultLocale")
public class ConfiguracoesFragments extends PreferenceFragment {

    /**
     * Codes accepted by getLocale; any other value makes it return null.
     */
    public static final int IDIOMA_PORTUGUES = 1;
    public static final int IDIOMA_INGLES = 2;
    /**
     * Name of the private preferences file holding temSenha, senha, the exibir_* flags and
     * data_ultima_atualizacao.
     */
    public static final String CONFIGURACAO = "App";
    Preference prefPremium;
    SharedPreferences prefsGlobal;
    /**
     * The listeners and configurarSenha share this handle, and configurarSenha reassigns it to the
     * same file each time it opens a dialog.
     */
    SharedPreferences pref;
    Preference prefSenha;
    Preference prefIdioma;
    Preference prefOpcoesExibicao;
    Preference prefCorrigir;
    /**
     * Cached password flag, re-read from pref on every click because a dialog may have changed it
     * since onCreate.
     */
    boolean temSenha;
    Preference prefLicense;
    /**
     * Assigned only inside setContentView.
     */
    Toolbar mActionBar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before the findPreference calls below, otherwise they find nothing and the
        // listener setup fails on null.
        addPreferencesFromResource(R.xml.preferences);
        pref = getActivity().getSharedPreferences(CONFIGURACAO, Context.MODE_PRIVATE);
        prefsGlobal = PreferenceManager.getDefaultSharedPreferences(getActivity());

        prefSenha = (Preference) findPreference("senha");
        prefIdioma = (Preference) findPreference("idioma");
        prefCorrigir = (Preference) findPreference("corrigir_duplicacao");
        prefOpcoesExibicao = (Preference) findPreference("opcoes_exibicao");

        temSenha = pref.getBoolean("temSenha", false);
        // Sets the initial summary so it shows the action a click will perform.
        atualizaSubtitulo(temSenha);
        prefSenha.setOnPreferenceClickListener(new OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                temSenha = pref.getBoolean("temSenha", false);
                configurarSenha(temSenha);
                return true;
            }
        });

        // Returning true lets the framework persist the chosen language before the main activity
        // restarts. Finishing this activity keeps the settings screen off the back stack, so the
        // app comes back up with resources in the new language.
        prefIdioma.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                Toast.makeText(getActivity(), getString(R.string.idioma_alterado_sucess), Toast.LENGTH_LONG).show();
                startActivity(new Intent(getActivity(), PrincipalAtividade.class));
                getActivity().finish();
                return true;
            }
        });

        prefCorrigir.setOnPreferenceClickListener(new OnPreferenceClickListener() {

            @Override
            public boolean onPreferenceClick(Preference preference) {
                // A name's first occurrence goes into nomes, and every later occurrence goes into
                // deletarByNome. For names A, B, A, A the delete list is [A, A], so two deletions
                // by name run and one of the three A entries is left. The contains check scans the
                // list, so the pass is quadratic in the number of categories.
                TipoDespesaDAO tipoDespesaDao = TipoDespesaDAOImpl.getInstancia(getActivity());
                List<TipoDespesa> list = tipoDespesaDao.getLista();

                List<String> nomes = new ArrayList<String>();
                List<String> deletarByNome = new ArrayList<String>();
                for (TipoDespesa tipoDespesa : list) {
                    if (!nomes.contains(tipoDespesa.getTipoDespesa())) {
                        nomes.add(tipoDespesa.getTipoDespesa());
                    } else {
                        deletarByNome.add(tipoDespesa.getTipoDespesa());
                    }
                }

                // Runs one getPorNome lookup and one deletion per extra copy, so each lookup must
                // return a record still present after the previous deletion.
                for (String nome : deletarByNome) {
                    TipoDespesa tipoDespesa = tipoDespesaDao.getPorNome(nome);
                    tipoDespesaDao.deletarSozinha(tipoDespesa);
                }

                // Same first-wins deduplication, applied to income categories by their name.
                TipoReceitaDAO tipoReceitaDAO = TipoReceitaDAOImpl.getInstance(getActivity());

                List<TipoReceita> list2 = tipoReceitaDAO.getLista();

                List<String> nomes_tipo = new ArrayList<String>();
                List<String> deletarByNome_tipo = new ArrayList<String>();
                for (TipoReceita tipoReceita : list2) {
                    if (!nomes_tipo.contains(tipoReceita.getNome())) {
                        nomes_tipo.add(tipoReceita.getNome());
                    } else {
                        deletarByNome_tipo.add(tipoReceita.getNome());
                    }
                }

                for (String nome : deletarByNome_tipo) {
                    TipoReceita tipoReceita = tipoReceitaDAO.getPorNome(nome);
                    tipoReceitaDAO.deletarSozinho(tipoReceita);
                }
                // The success message appears even when no duplicates were found.
                Toast.makeText(getActivity(), R.string.corrigirido_com_sucesso, Toast.LENGTH_SHORT)
                        .show();

                return true;
            }
        });

        prefOpcoesExibicao.setOnPreferenceClickListener(new OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                // Only toggles made while this dialog is open are recorded, and an item the user
                // never touches stays out of both lists and keeps its stored value.
                final List<Integer> mSelectedItems = new ArrayList<Integer>();
                final List<Integer> mNoSelectedItems = new ArrayList<Integer>();

                boolean categoria = pref.getBoolean("exibir_categoria", true);
                boolean conta = pref.getBoolean("exibir_conta", true);
                boolean tag = pref.getBoolean("exibir_tag", true);
                boolean saldo = pref.getBoolean("exibir_saldo", true);

                // Order must match the entries of R.array.opcoes_exibicao. Index 0 is category, 1
                // is account, 2 is tag and 3 is balance, matching the branches in the save
                // handler.
                boolean[] checkedItens = { categoria, conta, tag, saldo };
                Builder builder = new AlertDialog.Builder(getActivity());

                builder.setTitle(R.string.opcao_de_exibicao)
                        .setMultiChoiceItems(R.array.opcoes_exibicao, checkedItens,
                                new DialogInterface.OnMultiChoiceClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which,
                                            boolean isChecked) {
                                        // Each toggle moves the index into the list for its new
                                        // state and out of the other, so an index ends up in only
                                        // the list of its final state. For item 2, starting
                                        // checked, uncheck then recheck gives selected [2] and
                                        // unselected [], so true is saved.
                                        if (isChecked) {
                                            mSelectedItems.add(which);
                                        } else if (mSelectedItems.contains(which)) {
                                            mSelectedItems.remove(Integer.valueOf(which));
                                        }

                                        if (!isChecked) {
                                            mNoSelectedItems.add(which);
                                        } else if (mNoSelectedItems.contains(which)) {
                                            mNoSelectedItems.remove(Integer.valueOf(which));
                                        }
                                    }
                                })
                        .setPositiveButton(R.string.salvar,
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int id) {
                                        // Writes true for each item finally checked. The loop
                                        // below writes false for each item finally unchecked, and
                                        // each write is its own synchronous commit.
                                        for (Integer indice : mSelectedItems) {
                                            if (indice == 0) {
                                                salvarPref("exibir_categoria", true);
                                            } else if (indice == 1) {
                                                salvarPref("exibir_conta", true);
                                            } else if (indice == 2) {
                                                salvarPref("exibir_tag", true);
                                            } else if (indice == 3) {
                                                salvarPref("exibir_saldo", true);
                                            }
                                        }
                                        for (Integer indice : mNoSelectedItems) {
                                            if (indice == 0) {
                                                salvarPref("exibir_categoria", false);
                                            } else if (indice == 1) {
                                                salvarPref("exibir_conta", false);
                                            } else if (indice == 2) {
                                                salvarPref("exibir_tag", false);
                                            } else if (indice == 3) {
                                                salvarPref("exibir_saldo", false);
                                            }
                                        }
                                    }
                                })
                        .setNegativeButton(R.string.cancelar,
                                new DialogInterface.OnClickListener() {
                                    // Cancel writes nothing, because the recorded toggles are only
                                    // applied by the save button.
                                    public void onClick(DialogInterface dialog, int id) {
                                    }
                                });

                // The builder is rebuilt on every click, so the checkboxes always start from the
                // stored values.
                builder.create().show();
                return true;
            }
        });
    }

    /**
     * Deletes the user's remote-synced data through the sync service, clears the last-update
     * marker and then flags every local table as not yet synchronized.
     */
    protected void logout() {
        // deletando todos os dados
        SincronizacaoService sincronizacaoService = SincronizacaoService
                .getInstance(getActivity());
        sincronizacaoService.deletarTodosDados(BaseAtividadeCompat.ID_USUARIO);

        // limpando a última data da atualizacao
        SharedPreferences.Editor editor = pref.edit();
        // Putting null removes the key, so a later getString for it returns its default.
        editor.putString("data_ultima_atualizacao", null);
        // commit writes synchronously, so the key is gone before the tables are marked unsynced.
        editor.commit();

        // marca os registros como não sincronizados
        CapitalDAOImpl.getInstancia(getActivity()).desincronizar();
        TransferenciaDAOImpl.getInstancia(getActivity()).desincronizar();
        TipoDespesaDAOImpl.getInstancia(getActivity()).desincronizar();
        DespesaDAOImpl.getInstancia(getActivity()).desincronizar();
        DespesaFixaDAOImpl.getInstancia(getActivity()).desincronizar();
        TipoReceitaDAOImpl.getInstance(getActivity()).desincronizar();
        ReceitaDAOImpl.getInstancia(getActivity()).desincronizar();
        OrcamentoDAOImpl.getInstancia(getActivity()).desincronizar();
        OrcamentoPadraoDAOImpl.getInstancia(getActivity()).desincronizar();

        // The confirmation shows only after all steps above have run without throwing.
        AppMsg appMgs = AppMsg.makeText(getActivity(), getString(R.string.operacao_sucesso),
                AppMsg.STYLE_CONFIRM);
        appMgs.show();
    }

    /**
     * The summary names the action a click will take: disabling the password when one is set,
     * configuring one otherwise.
     */
    public void atualizaSubtitulo(boolean status) {
        if (status == true) {
            prefSenha.setSummary(R.string.desabilitar_senha);
        } else {
            prefSenha.setSummary(R.string.config_senha);
        }
    }

    /**
     * A false status opens the create-password dialog and a true status opens the disable dialog.
     * Both branches re-fetch the same preferences file into pref.
     */
    private void configurarSenha(boolean status) {
        Builder builder;
        if (status == false) {
            pref = getActivity()
                    .getSharedPreferences(ConfiguracoesFragments.CONFIGURACAO, Context.MODE_PRIVATE);
            builder = new AlertDialog.Builder(getActivity());
            // configura a view
            LayoutInflater inflater = getActivity().getLayoutInflater();
            // Inflated with no parent, because the dialog supplies the container when the view is
            // set.
            final View v = inflater.inflate(R.layout.cadastro_senha, null);

            final EditText senha1Text = (EditText) v.findViewById(R.id.senha1);
            final EditText senha2Text = (EditText) v.findViewById(R.id.senha2);

            builder.setTitle(getString(R.string.cadastro_senha));

            builder.setView(v).setPositiveButton(R.string.salvar,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int id) {
                            String senha1 = senha1Text.getEditableText().toString();
                            String senha2 = senha2Text.getEditableText().toString();

                            // Two empty fields prompt for a password, two equal non-empty fields
                            // save it, and anything else reports a mismatch. The standard
                            // positive-button handling closes the dialog after this callback in
                            // every branch, so after an error the user must tap the preference
                            // again.
                            if (senha1.equals(senha2) && senha1.equals("")) {
                                Toast.makeText(getActivity(), getString(R.string.digite_asenha),
                                        Toast.LENGTH_LONG).show();
                            } else if (senha1.equals(senha2)) {
                                SharedPreferences.Editor editor = pref.edit();
                                // The password and the flag go in one commit, so the flag read by
                                // the click listener always matches whether a password is stored.
                                editor.putString("senha", senha1);
                                editor.putBoolean("temSenha", true);
                                editor.commit();
                                dialog.dismiss();
                                Toast.makeText(getActivity(),
                                        getString(R.string.senha_salva_sucesso), Toast.LENGTH_LONG)
                                        .show();
                                // Refreshes the summary at once rather than waiting for the screen
                                // to reload.
                                atualizaSubtitulo(true);
                            } else {
                                Toast.makeText(getActivity(), getString(R.string.senha_nao_iguais),
                                        Toast.LENGTH_LONG).show();
                            }
                        }
                    }).setNegativeButton(R.string.cancelar, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                }
            });

            builder.create().show();
        } else {
            pref = getActivity()
                    .getSharedPreferences(ConfiguracoesFragments.CONFIGURACAO, Context.MODE_PRIVATE);
            builder = new AlertDialog.Builder(getActivity());

            LayoutInflater inflater = getActivity().getLayoutInflater();
            final View v = inflater.inflate(R.layout.digite_senha, null);

            builder.setTitle(getString(R.string.desabilitar_senha));

            final EditText senhaText = (EditText) v.findViewById(R.id.senha);

            builder.setView(v).setPositiveButton(R.string.salvar,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int id) {
                            String senha1 = senhaText.getEditableText().toString();
                            // Null when no password is stored, which the check below treats as a
                            // wrong entry.
                            String senha2 = pref.getString("senha", null);
                            if (senha2 != null && senha1.equals(senha2)) {
                                SharedPreferences.Editor editor = pref.edit();
                                // Putting null removes the stored password, and the flag is
                                // cleared in the same commit.
                                editor.putString("senha", null);
                                editor.putBoolean("temSenha", false);
                                editor.commit();
                                dialog.dismiss();

                                Toast.makeText(getActivity(),
                                        getString(R.string.senha_desativada), Toast.LENGTH_LONG)
                                        .show();
                                atualizaSubtitulo(false);
                            } else {
                                Toast.makeText(getActivity(), getString(R.string.senha_errada),
                                        Toast.LENGTH_LONG).show();
                            }
                        }
                    }).setNegativeButton(R.string.cancelar, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                }
            });
            builder.create().show();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar home button closes the hosting activity. The result of super is still
        // returned, even for that case.
        switch (item.getItemId()) {
            case android.R.id.home:
                getActivity().finish();
                break;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Maps a language code to its locale, for example IDIOMA_INGLES (2) gives en_US. Any unmatched
     * code falls through the switch and returns null, so callers must handle null.
     */
    public Locale getLocale(int idioma) {
        Locale locale = null;
        switch (idioma) {
            case IDIOMA_PORTUGUES:
                locale = new Locale("pt", "BR");
                break;
            case IDIOMA_INGLES:
                locale = new Locale("en", "US");
                break;
        }
        return locale;
    }

    public void setContentView(int layoutResID) {
        ViewGroup mContentView;
        // A throwaway LinearLayout is passed as parent only so the root's layout parameters
        // resolve. Because attachToRoot is false, nothing is attached to it.
        mContentView = (ViewGroup)LayoutInflater.from(getActivity()).inflate(R.layout.settings_activity,
                new LinearLayout(getActivity()), false);

        // The toolbar's back arrow finishes the activity, the same as the home menu item.
        mActionBar = (Toolbar)mContentView.findViewById(R.id.toolbar);
        mActionBar.setNavigationIcon(R.drawable.ic_arrow_back_white_24dp);
        mActionBar.setTitleTextColor(getResources().getColor(R.color.branco));
        mActionBar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });
        
        ViewGroup contentWrapper = (ViewGroup) mContentView.findViewById(R.id.content_wrapper);
        // With attachToRoot true, the requested layout is added straight into the wrapper inside
        // the settings shell.
        LayoutInflater.from(getActivity()).inflate(layoutResID, contentWrapper, true);

        // Replaces the whole window content, so it needs the fragment attached to an activity when
        // called.
        getActivity().getWindow().setContentView(mContentView);
    }

    /**
     * Fetches its own handle to the same file as pref, and commit writes synchronously, so later
     * reads through pref see the saved value.
     */
    public void salvarPref(String key, boolean salvar) {
        SharedPreferences pref = getActivity().getSharedPreferences(CONFIGURACAO,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putBoolean(key, salvar);
        editor.commit();
    }
}
