/*
 * Settings screen with two sync-related actions: reporting a sync problem by e-mail and wiping the
 * user's data. onCreate loads the preference XML and attaches click listeners to the
 * relatar_problema_sync and comecar_do_zero preferences. The first exports table backups through
 * FileUtils and opens a chooser for an e-mail with several attachments. The second asks for a
 * typed confirmation word before startSync asks SincronizacaoService to delete all data for the
 * current user. setContentView is overridden to wrap every layout under a toolbar, and that
 * override is also where the toolbar field gets its value.
 */
package br.com.lanvato.views.activities;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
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

import br.com.galdator.controller.R;
import br.com.lanvato.sync.SincronizacaoService;
import br.com.lanvato.utils.FileUtils;
import br.com.lanvato.utils.UserSession;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

@SuppressLint("DefaultLocale")
public class ConfiguracoesSincronizacao extends PreferenceActivity {

    Preference problemPref;
    Preference resetPref;

    /**
     * One attachment is built per name, pointing at "<name>_copy.txt" in the app's Backup folder
     * on external storage.
     */
    static String[] backupTableNames = new String[] {"Despesa", "DespesaFixa", "Receita",
            "Capital", "TipoDespesa", "Orcamento", "TipoReceita", "DespesaCartao",
            "CartaoCredito","Fatura","Transferencia" };


    Toolbar toolbar;

    /**
     * Runs only after the reset dialog's confirmation check passes; it deletes data for
     * UserSession.userId through the service singleton.
     */
    protected void startSync() {

        SincronizacaoService service = SincronizacaoService.getInstance(this);
        service.deleteAllData(UserSession.userId);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // toolbar is assigned only in the overridden setContentView, so this line relies on
        // super.onCreate having already called it.
        toolbar.setTitle(R.string.configuracoes);

        addPreferencesFromResource(R.xml.preferences_sincronizacao);

        appPrefs = getSharedPreferences("App", Context.MODE_PRIVATE);
        defaultPrefs = PreferenceManager.getDefaultSharedPreferences(this);

        problemPref = findPreference("relatar_problema_sync");
        resetPref = findPreference("comecar_do_zero");

        problemPref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                // If backupData throws IOException, no e-mail is started; the error message is
                // shown in a long toast instead.
                try {

                    ArrayList<Uri> dataBackups = new ArrayList<Uri>();

                    FileUtils.backupData(ConfiguracoesSincronizacao.this);

                    Intent emailIntent = new Intent(Intent.ACTION_SEND_MULTIPLE);
                    emailIntent.setType("plain/text");
                    emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{"support@app.example"});
                    // The subject joins the problem title, user name, user id and version number
                    // so reports can be told apart.
                    emailIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.problemas_sincronizacao) + " - " + UserSession.userName + " - " + UserSession.userId + "-" + getString(R.string.version_number));

                    // Attach the backup file of each table
                    for (String table : backupTableNames) {

                        // Paths are built from the table names alone, so each URI is added whether
                        // or not that file was actually written.
                        String path = Environment.getExternalStorageDirectory() + File.separator + getString(br.com.galdator.controller.R.string.app_name) + File.separator + "Backup" + File.separator
                                + table + "_copy.txt";

                        Uri uri = Uri.parse("file://" + path);
                        dataBackups.add(uri);
                    }

                    if (!dataBackups.isEmpty()) {
                        emailIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, dataBackups);
                    }

                    emailIntent.putExtra(Intent.EXTRA_TEXT, getString(R.string.texto_email_problema_sincronizacao));

                    startActivity(Intent.createChooser(emailIntent, getString(R.string.enviando_email)));

                } catch (IOException e) {
                    e.printStackTrace();
                    Toast.makeText(ConfiguracoesSincronizacao.this, "Não foi possível exportar os dados: " + e.getMessage(), Toast.LENGTH_LONG).show();
                }

                return true;
            }
        });

        resetPref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                AlertDialog.Builder builder = new AlertDialog.Builder(ConfiguracoesSincronizacao.this);

                LayoutInflater inflater = getLayoutInflater();

                View confirmarView = inflater.inflate(R.layout.dialog_confirmar_delete, null);
                // The dialog shows the descricao prompt and an input field where the user must
                // type the confirmation word.
                final EditText deleteInput = (EditText) confirmarView.findViewById(R.id.editDeletar);
                TextView descricao = (TextView) confirmarView.findViewById(R.id.descricao);
                descricao.setText(getString(R.string.deseja_comecar_do_zero));

                builder.setView(confirmarView);

                builder.setPositiveButton(getString(R.string.sim), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface arg0, int arg1) {
                        // Hides the keyboard before the dialog closes, whatever the user typed.
                        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(deleteInput.getWindowToken(), 0);

                        // The user must type the confirmation word before the data is wiped
                        if (deleteInput != null && deleteInput.getText().toString().toUpperCase().trim().
                                equals(getString(R.string.Deletar).toUpperCase())) {
                            // The typed text is upper-cased and trimmed before it is compared with
                            // the upper-cased resource word, so letter case and surrounding spaces
                            // do not matter.
                            startSync();

                        } else {
                            Toast.makeText(ConfiguracoesSincronizacao.this, R.string.erro_digitar_deletar, Toast.LENGTH_LONG).show();

                        }
                    }

                });
                builder.setNegativeButton(getString(R.string.nao), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface arg0, int arg1) {

                    }

                });


                builder.show();

                return true;

            }
        });


        // The list may be absent from the inflated layout, hence the null check before removing
        // the divider lines.
        ListView v = (ListView) findViewById(android.R.id.list);

        if (v != null)
            v.setDivider(null);

    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        return super.onKeyDown(keyCode, event);

    }

    private SharedPreferences defaultPrefs;

    private SharedPreferences appPrefs;
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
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
     * Inflates settings_activity and places the requested layout inside its content_wrapper, so
     * the preference list sits below the toolbar.
     */
    @Override
    public void setContentView(int layoutResID) {

        ViewGroup contentView = (ViewGroup) LayoutInflater.from(this).inflate(
                R.layout.settings_activity,
                new LinearLayout(this), false);

        ViewGroup settings = (ViewGroup) contentView.findViewById(R.id.content_wrapper);

        toolbar = (Toolbar) contentView.findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back_white_24dp);
        toolbar.setTitleTextColor(getResources().getColor(R.color.branco));

        // The toolbar's back arrow closes the screen, just as the home item does in
        // onOptionsItemSelected.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                finish();
            }

        });
        LayoutInflater.from(this).inflate(layoutResID, settings, true);

        // Sets the wrapper on the window directly rather than calling super.setContentView, which
        // would call this override again.
        getWindow().setContentView(contentView);
    }
}
