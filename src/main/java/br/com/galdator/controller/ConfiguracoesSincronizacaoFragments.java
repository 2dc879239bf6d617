/*
 * Provides the same three synchronization actions as the ConfiguracoesSincronizacao activity, but
 * as a PreferenceFragment placed inside a host activity. Contexts, dialogs, the inflater, the
 * input service and SincronizacaoService are all obtained through getActivity(), so the fragment
 * must be attached whenever onCreate or any listener runs. onCreate loads the preference XML,
 * finds the report, start-from-zero and duplicate-cleanup entries by key and attaches a click
 * listener to each. There is no Toolbar or list styling here, unlike the activity version.
 */
package br.com.galdator.controller;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import br.com.calleza.dao.DespesaCartaoDAO;
import br.com.brivirix.dao.DespesaDAO;
import br.com.brivirix.dao.ReceitaDAO;
import br.com.brivirix.dao.impl.DespesaDAOImpl;
import br.com.brivirix.dao.impl.ReceitaDAOImpl;
import br.com.brivirix.model.Despesa;
import br.com.brivirix.model.DespesaCartao;
import br.com.brivirix.model.Receita;
import br.com.brivirix.sync.SincronizacaoService;
import br.com.brivirix.utils.ExportBDUtil;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Silences lint's warning about locale-less toUpperCase() in the typed confirmation check.
 */
@SuppressLint("DefaultLocale")
public class ConfiguracoesSincronizacaoFragments extends PreferenceFragment {
    public static final String CONFIGURACAO = "App";
    /**
     * Eleven table names; each becomes an attachment path <external
     * storage>/<app_name>/Backup/<name>_copy.txt in the problem report.
     */
    static String[] tabelas = {"Despesa", "DespesaFixa", "Receita", "Capital", "TipoDespesa", "Orcamento", "TipoReceita", "DespesaCartao", "CartaoCredito", "Fatura", "Transferencia"};
    public static final String NOME_PACOTE_PRINCIPAL = "br.com.galdator.controller";
    SharedPreferences pref;
    Preference prefRelatarProblemaSync;
    Preference prefComecarDoZero;
    /**
     * Progress dialog shared between the cleanup task's onPreExecute, which shows it, and
     * onPostExecute, which dismisses it.
     */
    ProgressDialog pd;
    Preference prefCorrigir;
    SharedPreferences prefsGlobal;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must precede the findPreference calls, which resolve keys declared in this XML; a
        // missing key would leave a null entry and make setting its listener throw.
        addPreferencesFromResource(R.xml.preferences_sincronizacao);
        // Needs an attached fragment: getActivity() supplies the context, and mode 0 is
        // Context.MODE_PRIVATE.
        pref = getActivity().getSharedPreferences(CONFIGURACAO, 0);

        prefsGlobal = PreferenceManager.getDefaultSharedPreferences(getActivity());

        prefRelatarProblemaSync = findPreference("relatar_problema_sync");
        prefComecarDoZero = findPreference("comecar_do_zero");
        prefCorrigir = findPreference("corrigir_duplicacao");
        prefRelatarProblemaSync.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                // The click counts as handled (true) whether or not the export succeeds.
                try
                {
                    ArrayList<Uri> uris = new ArrayList<>( );
                    // If this export throws IOException, the email is not sent and the catch block
                    // shows a toast with the exception message.
                    ExportBDUtil.exportarSD(getActivity() );
                    Intent emailIntent = new Intent(Intent.ACTION_SEND_MULTIPLE);
                    emailIntent.setType("plain/text");
                    emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[] { "contato@empresa.example" });
                    // The subject carries the user email, the user id and the version string for
                    // matching a report to an account and build.
                    emailIntent.putExtra(Intent.EXTRA_SUBJECT, "PROBLEMAS DE SINCRONIZACAO - " + BaseAtividade.EMAIL_USUARIO + " - " + BaseAtividade.ID_USUARIO + "-" + getString(R.string.version_number));
                    for (String base : tabelas ) {
                        final String outFileName = Environment.getExternalStorageDirectory() + File.separator + getString ( R.string.app_name ) + File.separator + "Backup" + File.separator + base + "_copy.txt";
                        Uri URI = Uri.parse( "file://" + outFileName );
                        uris.add ( URI);
                    }
                    if ( ! uris.isEmpty ( ) ) {
                        emailIntent.putParcelableArrayListExtra( Intent.EXTRA_STREAM, uris );
                    }

                    emailIntent.putExtra(Intent.EXTRA_TEXT, "Favor escrever aqui sendo o mais específico possível, detalhando o problema passo a passo, desde quando está acontecendo, se seus dados estão corretos no Android ou Web. Quanto mais especifico você for mais fácil será resolver seu problema.");
                    // Lets the user choose the email app for ACTION_SEND_MULTIPLE with the
                    // attachment list.
                    startActivity(Intent.createChooser(emailIntent, "Sending email..."));
                }
                catch (IOException e)
                {
                    e.printStackTrace();
                    Toast.makeText(getActivity(), "Não foi possível exportar os dados: " + e.getMessage(), Toast.LENGTH_LONG).show();
                }
                return true;
            }
        });
        prefComecarDoZero.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                // Confirmation with a typed word instead of a single tap, built from
                // dialog_confirmar_delete.
                AlertDialog.Builder deletar = new AlertDialog.Builder(getActivity());
                LayoutInflater inflater = getActivity().getLayoutInflater();
                View v = inflater.inflate(R.layout.dialog_confirmar_delete, null);
                final EditText editDeletar = (EditText) v.findViewById(R.id.editDeletar);
                final TextView textDescricao = (TextView) v.findViewById(R.id.descricao);
                textDescricao.setText(getString(R.string.deseja_comecar_do_zero));
                deletar.setView(v);
                deletar.setPositiveButton(getString(R.string.sim), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        InputMethodManager im = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                        // Closes the soft keyboard tied to the EditText before acting on the
                        // answer.
                        im.hideSoftInputFromWindow(editDeletar.getWindowToken(), 0);

                        // The input is uppercased and trimmed, and the resource word only
                        // uppercased, so "  DeLeTaR " matches a resource "Deletar"; any other text
                        // only shows the error toast and deletes nothing.
                        if (editDeletar != null && editDeletar.getText().toString().toUpperCase().trim().equals(getString(R.string.Deletar).toUpperCase())) {
                            // Runs the cleanup deletion of every record for
                            // BaseAtividade.ID_USUARIO through SincronizacaoService.
                            logoutComDelecao();
                        } else {
                            Toast.makeText(getActivity(), R.string.erro_digitar_deletar, Toast.LENGTH_LONG).show();
                        }

                    }
                });
                deletar.setNegativeButton(getString(R.string.nao), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                    }
                });
                deletar.show();

                return true;
            }
        });
        prefCorrigir.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                // A yes/no dialog; only the positive button launches the background cleanup.
                AlertDialog.Builder deletar = new AlertDialog.Builder(getActivity());
                deletar.setMessage(getString(R.string.deseja_corrigir_duplicacao));
                deletar.setPositiveButton(getString(R.string.sim), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {

                        new AsyncTask<Void, Void, Void>() {
                            @Override
                            protected void onPreExecute() {
                                super.onPreExecute();
                                // Blocks the screen with a non-cancelable, indeterminate dialog
                                // until the task finishes.
                                pd = ProgressDialog.show(getActivity(), null, getString(R.string.aguarde), true, false);

                            }
                            @Override
                            protected Void doInBackground(Void... params) {

                                // Mantém a primeira ocorrência de cada registro e apaga as repetidas
                                DespesaDAO despesaDAO = DespesaDAOImpl.getInstancia(getActivity());
                                List<Despesa> list = despesaDAO.getLista();

                                List<Despesa> despesas = new ArrayList<>();
                                List<Despesa> deletarList = new ArrayList<>();

                                // First-wins scan with equals against all records kept so far: for
                                // [X, Y, X2] with X2 equal to X, X and Y are kept and X2 is
                                // deleted. The cost grows with the square of the record count, and
                                // equality is whatever Despesa.equals defines.
                                for ( Despesa despesa : list ) {
                                    boolean contains = false;

                                    for ( Despesa d : despesas ) {
                                        if( d.equals ( despesa ) ) {
                                            contains = true;
                                            break;
                                        }
                                    }

                                    if ( !contains ) {
                                        despesas.add ( despesa );
                                    }
                                    else {
                                        deletarList.add ( despesa );
                                    }
                                }
                                // Deletions are made after the scan so the list being walked is
                                // not changed mid-loop.
                                for ( Despesa despesa : deletarList ) {
                                    despesaDAO.deletar ( despesa );
                                }

                                DespesaCartaoDAO despesaCartaoDAO = DespesaCartaoDAO.getInstancia(getActivity());
                                List<DespesaCartao> lista = despesaCartaoDAO.getLista();

                                List<DespesaCartao> despesasCartao = new ArrayList<>();
                                List<DespesaCartao> deletarCartaoList = new ArrayList<>();

                                // Same pass for card expenses, using DespesaCartao.equals.
                                for ( DespesaCartao despesa : lista ) {
                                    boolean contains = false;

                                    for ( DespesaCartao d : despesasCartao ) {
                                        if( d.equals ( despesa ) ) {
                                            contains = true;
                                            break;
                                        }
                                    }

                                    if ( !contains ) {
                                        despesasCartao.add ( despesa );
                                    }
                                    else {
                                        deletarCartaoList.add ( despesa );
                                    }
                                }

                                for ( DespesaCartao despesa : deletarCartaoList ) {
                                    despesaCartaoDAO.deletar ( despesa );
                                }
                                ReceitaDAO receitaDAO = ReceitaDAOImpl.getInstancia(getActivity());
                                List<Receita> listReceita = receitaDAO.getLista();

                                List<Receita> receitas = new ArrayList<>();
                                List<Receita> receitasList = new ArrayList<>();

                                // Same pass for income records, run last; receitasList collects
                                // the repeats to delete.
                                for ( Receita receita : listReceita ) {
                                    boolean contains = false;

                                    for ( Receita r : receitas ) {
                                        if( r.equals ( receita ) ) {
                                            contains = true;
                                            break;
                                        }
                                    }

                                    if ( !contains ) {
                                        receitas.add ( receita );
                                    }
                                    else {
                                        receitasList.add ( receita );
                                    }
                                }

                                for ( Receita receita : receitasList ) {
                                    receitaDAO.deletar ( receita );
                                }

                                return null;
                            }
                            @Override
                            protected void onPostExecute(Void aVoid)
                            {
                                super.onPostExecute(aVoid);
                                // Runs on the UI thread after doInBackground returns; the null
                                // check guards the shared field.
                                if (pd != null) {
                                    pd.dismiss();
                                }
                                // Shown whenever the background work returns normally, with no
                                // count of removed records.
                                Toast.makeText (getActivity(), R.string.corrigirido_com_sucesso, Toast.LENGTH_SHORT).show();
                            }
                        }.execute();
                    }


                });
                deletar.setNegativeButton(getString(R.string.nao), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                    }
                });
                deletar.show();

                return true;
            }
        });

    }

    /**
     * Deletes all data for the user id through deletarTodosDados, using the host activity as
     * context.
     */
    protected void logout() {
        SincronizacaoService.getInstance(getActivity()).deletarTodosDados(BaseAtividade.ID_USUARIO);
    }

    /**
     * Cleanup-variant deletion reached from the typed confirmation; getActivity() must still be
     * non-null here.
     */
    protected void logoutComDelecao() {
        SincronizacaoService.getInstance(getActivity()).deletarTodosDadosLimpeza(BaseAtividade.ID_USUARIO);
    }

}
