/*
 * Shows the synchronization settings as a standalone activity and wires three preference entries
 * to actions. The first emails exported table copies as a problem report, the second wipes the
 * data of BaseAtividade.ID_USUARIO after a typed confirmation, and the third deletes repeated
 * expense, card-expense and income records in the background. onCreate loads the preference XML,
 * looks up those entries by key and attaches click listeners; each listener either starts an
 * intent, opens an AlertDialog or launches an AsyncTask. The overridden setContentView wraps
 * whatever layout is set inside a layout that holds a Toolbar, and stores that Toolbar in
 * mActionBar for onCreate to title.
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
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import androidx.appcompat.widget.Toolbar;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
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
 * Silences Android lint's warning about String.toUpperCase() without a Locale, which the
 * typed-confirmation check below relies on.
 */
@SuppressLint("DefaultLocale")
public class ConfiguracoesSincronizacao extends PreferenceActivity {
    public static final String CONFIGURACAO = "App";
    /**
     * Table names used only to build attachment paths for the problem report: each name becomes
     * <external storage>/<app_name>/Backup/<name>_copy.txt, so the eleven entries give eleven
     * attachments; the report points at those paths without checking that the files exist.
     */
    static String[] tabelas = {"Despesa", "DespesaFixa", "Receita", "Capital", "TipoDespesa", "Orcamento", "TipoReceita", "DespesaCartao", "CartaoCredito", "Fatura", "Transferencia"};
    public static final String NOME_PACOTE_PRINCIPAL = "br.com.galdator.controller";
    SharedPreferences pref;
    Preference prefRelatarProblemaSync;
    Preference prefComecarDoZero;
    /**
     * Progress dialog for the duplicate cleanup, created in the task's onPreExecute and dismissed
     * in its onPostExecute; it is a field so both callbacks can reach it.
     */
    ProgressDialog pd;
    Preference prefCorrigir;
    SharedPreferences prefsGlobal;
    /**
     * Toolbar taken from the wrapper layout in the setContentView override; it stays null until
     * that override has run.
     */
    Toolbar mActionBar;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // mActionBar is only assigned inside the setContentView override, and PreferenceActivity's
        // own onCreate sets its layout through setContentView, so the Toolbar exists by this
        // point; moving this line above super.onCreate would dereference null.
        mActionBar.setTitle(R.string.configuracoes);
        // Must come before the findPreference calls, which look up entries declared in this XML by
        // key; a key missing from the XML would make the listener setup below throw a
        // NullPointerException.
        addPreferencesFromResource(R.xml.preferences_sincronizacao);
        // Mode 0 is Context.MODE_PRIVATE.
        pref = getSharedPreferences(CONFIGURACAO, 0);

        prefsGlobal = PreferenceManager.getDefaultSharedPreferences(this);

        prefRelatarProblemaSync = findPreference("relatar_problema_sync");
        prefComecarDoZero = findPreference("comecar_do_zero");
        prefCorrigir = findPreference("corrigir_duplicacao");
        prefRelatarProblemaSync.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                // Returning true at the end marks the click as handled whether or not the export
                // succeeded.
                try
                {
                    ArrayList<Uri> uris = new ArrayList<>( );
                    // The database export runs first; if it throws IOException, no email intent is
                    // started and the catch block shows the error message instead.
                    ExportBDUtil.exportarSD(ConfiguracoesSincronizacao.this );
                    // ACTION_SEND_MULTIPLE is needed because several files are attached as a list
                    // under EXTRA_STREAM.
                    Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND_MULTIPLE);
                    emailIntent.setType("plain/text");
                    emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[] { "suporte@empresa.example" });
                    // The subject joins the user email, the user id and the version string, so a
                    // report can be matched to an account and a build.
                    emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "PROBLEMAS DE SINCRONIZACAO - " + BaseAtividade.EMAIL_USUARIO + " - " + BaseAtividade.ID_USUARIO + "-" + getString(R.string.version_number));
                    for (String base : tabelas ) {
                        final String outFileName = Environment.getExternalStorageDirectory() + File.separator + getString ( R.string.app_name ) + File.separator + "Backup" + File.separator + base + "_copy.txt";
                        Uri URI = Uri.parse( "file://" + outFileName );
                        uris.add ( URI);
                    }
                    if ( ! uris.isEmpty ( ) ) {
                        emailIntent.putParcelableArrayListExtra( Intent.EXTRA_STREAM, uris );
                    }

                    emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, "Favor escrever aqui sendo o mais específico possível, detalhando o problema passo a passo, desde quando está acontecendo, se seus dados estão corretos no Android ou Web. Quanto mais especifico você for mais fácil será resolver seu problema.");
                    // The chooser lets the user pick which app sends the email.
                    startActivity(Intent.createChooser(emailIntent, "Sending email..."));
                }
                catch (IOException e)
                {
                    e.printStackTrace();
                    Toast.makeText(ConfiguracoesSincronizacao.this, "Não foi possível exportar os dados: " + e.getMessage(), Toast.LENGTH_LONG).show();
                }
                return true;
            }
        });
        prefComecarDoZero.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                // The dialog uses a custom layout with an EditText, so the user must type a word
                // instead of just tapping Yes.
                AlertDialog.Builder deletar = new AlertDialog.Builder(ConfiguracoesSincronizacao.this);
                LayoutInflater inflater = getLayoutInflater();
                View v = inflater.inflate(R.layout.dialog_confirmar_delete, null);
                final EditText editDeletar = (EditText) v.findViewById(R.id.editDeletar);
                final TextView textDescricao = (TextView) v.findViewById(R.id.descricao);
                textDescricao.setText(getString(R.string.deseja_comecar_do_zero));
                deletar.setView(v);
                deletar.setPositiveButton(getString(R.string.sim), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        InputMethodManager im = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        // Hides the soft keyboard using the EditText's window token before acting
                        // on the answer.
                        im.hideSoftInputFromWindow(editDeletar.getWindowToken(), 0);

                        // The typed text is uppercased and then trimmed, while the resource word
                        // is only uppercased, so case and surrounding spaces in the input are
                        // ignored. For example, if R.string.Deletar were "Deletar", typing "
                        // deletar " gives "DELETAR" and passes, while "delete" fails and shows the
                        // error toast.
                        if (editDeletar != null && editDeletar.getText().toString().toUpperCase().trim().equals(getString(R.string.Deletar).toUpperCase())) {
                            // A match hands off to SincronizacaoService's cleanup deletion for the
                            // current user id.
                            ConfiguracoesSincronizacao.this.logoutComDelecao();
                        } else {
                            Toast.makeText(ConfiguracoesSincronizacao.this, R.string.erro_digitar_deletar, Toast.LENGTH_LONG).show();
                        }

                    }
                });
                // The No button only closes the dialog.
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
                // A plain yes/no confirmation; only Yes starts the cleanup task.
                AlertDialog.Builder deletar = new AlertDialog.Builder(ConfiguracoesSincronizacao.this);
                deletar.setMessage(getString(R.string.deseja_corrigir_duplicacao));
                deletar.setPositiveButton(getString(R.string.sim), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {

                        new AsyncTask<Void, Void, Void>() {
                            @Override
                            protected void onPreExecute() {
                                super.onPreExecute();
                                // The dialog is indeterminate and not cancelable (the last two
                                // arguments), so the user waits until onPostExecute dismisses it.
                                pd = ProgressDialog.show(ConfiguracoesSincronizacao.this, null, getString(R.string.aguarde), true, false);

                            }
                            @Override
                            protected Void doInBackground(Void... params) {

                                // Mantém a primeira ocorrência de cada registro e apaga as repetidas
                                DespesaDAO despesaDAO = DespesaDAOImpl.getInstancia( ConfiguracoesSincronizacao.this);
                                List<Despesa> list = despesaDAO.getLista();

                                List<Despesa> despesas = new ArrayList<>();
                                List<Despesa> deletarList = new ArrayList<>();

                                // Quadratic scan: each record is compared with equals against
                                // every record kept so far; the first one wins and later equal
                                // ones go to deletarList. For example, [A, B, A2, C, B2], where A2
                                // equals A and B2 equals B, keeps [A, B, C] and deletes A2 and B2.
                                // What counts as a repeat depends entirely on Despesa.equals.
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
                                // Deleting only after the scan keeps the loop from changing the
                                // list it is reading; each record is removed by its own DAO call.
                                for ( Despesa despesa : deletarList ) {
                                    despesaDAO.deletar ( despesa );
                                }

                                DespesaCartaoDAO despesaCartaoDAO = DespesaCartaoDAO.getInstancia( ConfiguracoesSincronizacao.this);
                                List<DespesaCartao> lista = despesaCartaoDAO.getLista();

                                List<DespesaCartao> despesasCartao = new ArrayList<>();
                                List<DespesaCartao> deletarCartaoList = new ArrayList<>();

                                // Card expenses go through the same first-wins scan, judged by
                                // DespesaCartao.equals.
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
                                ReceitaDAO receitaDAO = ReceitaDAOImpl.getInstancia( ConfiguracoesSincronizacao.this);
                                List<Receita> listReceita = receitaDAO.getLista();

                                List<Receita> receitas = new ArrayList<>();
                                List<Receita> receitasList = new ArrayList<>();

                                // Income records go through the same pass last; here receitasList
                                // holds the repeats to delete, not the kept records.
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

                                // The task has no result value; onPostExecute only needs to know
                                // that the work finished.
                                return null;
                            }
                            @Override
                            protected void onPostExecute(Void aVoid)
                            {
                                super.onPostExecute(aVoid);
                                // pd is a shared field set in onPreExecute; onPostExecute runs on
                                // the UI thread, where the dialog can be dismissed.
                                if (pd != null) {
                                    pd.dismiss();
                                }
                                // The toast appears whenever doInBackground returns normally; it
                                // does not report how many records were deleted.
                                Toast.makeText (ConfiguracoesSincronizacao.this, R.string.corrigirido_com_sucesso, Toast.LENGTH_SHORT).show();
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
        // android.R.id.list is the ListView that PreferenceActivity uses for its entries; the null
        // check skips styling when the layout has no such list.
        ListView list = (ListView) findViewById(android.R.id.list);
        if (list != null) {
            list.setDivider(null);
        }
    }

    /**
     * Deletes all data for BaseAtividade.ID_USUARIO through deletarTodosDados, the counterpart of
     * the cleanup variant used by logoutComDelecao.
     */
    protected void logout() {
        SincronizacaoService.getInstance(ConfiguracoesSincronizacao.this).deletarTodosDados(BaseAtividade.ID_USUARIO);
    }

    /**
     * Reached from the start-from-zero confirmation once the typed word matches; it passes the
     * user id to deletarTodosDadosLimpeza.
     */
    protected void logoutComDelecao() {
        SincronizacaoService.getInstance(ConfiguracoesSincronizacao.this).deletarTodosDadosLimpeza(BaseAtividade.ID_USUARIO);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch ( item.getItemId ( ) ) {
            // The home/up item closes the screen, and the event is still passed to super, whose
            // return value is returned.
            case android.R.id.home:
                finish();
                break;
            default:
                break;

        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void setContentView(int layoutResID) {
        // The temporary LinearLayout only serves as a parent for resolving layout parameters;
        // attachToRoot is false, so the inflated view is not added to it.
        ViewGroup contentView = (ViewGroup) LayoutInflater.from(this).inflate(R.layout.settings_activity, new LinearLayout(this), false);

        mActionBar = (Toolbar)contentView.findViewById(R.id.toolbar);
        // The navigation icon and the click listener below give the Toolbar a back arrow that
        // finishes the activity, as the home case in onOptionsItemSelected does.
        mActionBar.setNavigationIcon(R.drawable.ic_arrow_back_white_24dp);
        mActionBar.setTitleTextColor(getResources().getColor(R.color.branco));
        mActionBar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ConfiguracoesSincronizacao.this.finish();
            }
        });
        ViewGroup contentWrapper = (ViewGroup) contentView.findViewById(R.id.content_wrapper);
        // attachToRoot true adds the requested layout directly into content_wrapper, below the
        // Toolbar.
        LayoutInflater.from(this).inflate(layoutResID, contentWrapper, true);

        // Sets the assembled view on the Window instead of calling setContentView again, which
        // would re-enter this override.
        getWindow().setContentView(contentView);
    }
}
