/*
 * Hosts a set of finance tools in one container, choosing the first screen from an int Intent
 * extra and switching screens when ListaFragment reports a choice through onOptionSelected.
 * Options 1 to 3 swap in fragments, 0 opens a web page, 4 asks for a bank name and opens a maps
 * search, and 5 opens a dialog that posts a CPF and birth date to a remote service. The dialog's
 * views are kept in activity fields, so the button handler, the date watcher and the Volley
 * response listener all act on the same widgets. Back and the home button return from a tool
 * fragment to a fresh list, and otherwise leave the activity.
 */
package br.com.lanvato.views.activities;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import androidx.appcompat.app.AlertDialog;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import br.com.galdator.controller.R;
import br.com.lanvato.utils.Formatador;
import br.com.lanvato.utils.UserSession;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class LanvatoFerramentas extends LegacyBaseActivity implements ListaFragment.MenuListener {

    /**
     * Created in onCreate and stopped in onDestroy; every CPF request from consultarCpf is queued
     * here.
     */
    private RequestQueue requestQueue;
    private DefaultRetryPolicy retryPolicy;
    /**
     * These widget fields stay null until option "5" builds the CPF dialog; consultarCpf, its
     * response listener and dateWatcher all depend on them being set first.
     */
    EditText editCPF, editDataNascimento;
    Button consultarButton;
    LinearLayout layoutPesquisa, layoutResultado;
    CheckBox checkMeuCPF;
    TextView textSituacao, textNome, textMensagem;

    @Override
    protected void onDestroy() {
        // Stops the dispatcher threads of the queue built in onCreate.
        requestQueue.stop();
        super.onDestroy();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String defaultValue = UserSession.getUserPrefix() + Formatador.formatMoney(new BigDecimal(1000));

        getSupportActionBar().setHomeButtonEnabled(true);

        requestQueue = Volley.newRequestQueue(this);
        // Applied to each CPF request: a 100000 ms timeout, zero retries and a backoff multiplier
        // of 1, so a request is sent once and waits up to 100 seconds.
        retryPolicy = new DefaultRetryPolicy(100000, 0, 1f);

        // A missing extra yields 0, which shows the list; 1 to 5 open one tool directly, and any
        // other value puts nothing in the container.
        int fragmentIdentifer = getIntent().getIntExtra("FRAGMENT_IDENTIFIER", 0);

        // On a recreate nothing is added or replaced, because the fragment manager restores the
        // fragment that was showing.
        if(savedInstanceState != null){
            // Restored: the fragment manager already brings back what was showing.
        }
        else if(fragmentIdentifer == 0){
            // add is used because the container holds nothing on a first creation.
            getSupportFragmentManager().beginTransaction().add(R.id.container, new ListaFragment(), "LISTA").commit();
        }
        else {
            if (fragmentIdentifer == 1) {
                // The tags given here are the ones onBackPressed and onOptionsItemSelected look up
                // to decide whether to go back to the list.
                getSupportFragmentManager().beginTransaction().replace(R.id.container,
                        new DividirContaFragment(), "DIVIDIR_CONTA").commit();
            }

            else if(fragmentIdentifer == 2){
                getSupportFragmentManager().beginTransaction().replace(R.id.container,
                        new JurosInvestimentosFragment(), "JUROS_INVESTIMENTOS").commit();
            }

            else if(fragmentIdentifer == 3){
                getSupportFragmentManager().beginTransaction().replace(R.id.container,
                        new PorcentagemFragment(), "PORCENTAGEM").commit();
            }

            else if(fragmentIdentifer == 4){
                getSupportFragmentManager().beginTransaction().replace(R.id.container,
                        new BancosFragment(), "BANCOS").commit();
            }

            else if(fragmentIdentifer == 5){
                // "CONSULTACPF" is not among the tags the back and home handlers check, so for
                // this screen they take their default branch.
                getSupportFragmentManager().beginTransaction().replace(R.id.container,
                        new ConsultaCpfFragment(), "CONSULTACPF").commit();
            }
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.lanvato_ferramentas;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.lanvato_ferramentas, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {

            // If one of the four tagged tool fragments is visible, a new ListaFragment replaces
            // it; otherwise the activity finishes. The result of super is returned in every case,
            // including after this branch.
            case android.R.id.home:
                DividirContaFragment dividirContaFragment = (DividirContaFragment) getSupportFragmentManager().findFragmentByTag("DIVIDIR_CONTA");
                JurosInvestimentosFragment jurosInvestimentosFragment = (JurosInvestimentosFragment) getSupportFragmentManager().findFragmentByTag("JUROS_INVESTIMENTOS");
                PorcentagemFragment porcentagemFragment = (PorcentagemFragment) getSupportFragmentManager().findFragmentByTag("PORCENTAGEM");
                BancosFragment bancosFragment = (BancosFragment) getSupportFragmentManager().findFragmentByTag("BANCOS");

                if (dividirContaFragment != null && dividirContaFragment.isVisible()) {
                    getSupportFragmentManager().beginTransaction().replace(R.id.container, new ListaFragment()).commit();
                } else if (jurosInvestimentosFragment != null && jurosInvestimentosFragment.isVisible()) {
                    getSupportFragmentManager().beginTransaction().replace(R.id.container, new ListaFragment()).commit();
                } else if (porcentagemFragment != null && porcentagemFragment.isVisible()) {
                    getSupportFragmentManager().beginTransaction().replace(R.id.container, new ListaFragment()).commit();
                } else if (bancosFragment != null && bancosFragment.isVisible()) {
                    getSupportFragmentManager().beginTransaction().replace(R.id.container, new ListaFragment()).commit();
                } else {
                    finish();
                }
                break;

        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // Same decision as the home button: a visible tool fragment among the four tags is
        // replaced by a new list rather than popped, since no transaction here adds to a back
        // stack; anything else gets the default back handling.
        DividirContaFragment dividirContaFragment = (DividirContaFragment) getSupportFragmentManager().findFragmentByTag("DIVIDIR_CONTA");
        JurosInvestimentosFragment jurosInvestimentosFragment = (JurosInvestimentosFragment) getSupportFragmentManager().findFragmentByTag("JUROS_INVESTIMENTOS");
        PorcentagemFragment porcentagemFragment = (PorcentagemFragment) getSupportFragmentManager().findFragmentByTag("PORCENTAGEM");
        BancosFragment bancosFragment = (BancosFragment) getSupportFragmentManager().findFragmentByTag("BANCOS");

        if (dividirContaFragment != null && dividirContaFragment.isVisible() ) {
            getSupportFragmentManager().beginTransaction().replace(R.id.container, new ListaFragment()).commit();
        }

        else if (jurosInvestimentosFragment != null && jurosInvestimentosFragment.isVisible()) {
            getSupportFragmentManager().beginTransaction().replace(R.id.container, new ListaFragment()).commit();
        }

        else if (porcentagemFragment != null && porcentagemFragment.isVisible()) {
            getSupportFragmentManager().beginTransaction().replace(R.id.container, new ListaFragment()).commit();
        }

        else if (bancosFragment != null && bancosFragment.isVisible()) {
            getSupportFragmentManager().beginTransaction().replace(R.id.container, new ListaFragment()).commit();
        }

        else {
            super.onBackPressed();
        }
    }

    @Override
    public void onOptionSelected(String option) {
        Intent intent;
        switch (option) {
            case "0":
                intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://partners.example/"));
                // cartaoDao is used here, and in the dialogs below, as the context that starts the
                // intent and builds the views.
                cartaoDao.startActivity(intent);
                break;

            case "1":
                getSupportFragmentManager().beginTransaction().replace(R.id.container,
                        new DividirContaFragment(), "DIVIDIR_CONTA").commit();
                break;

            case "2":
                JurosInvestimentosFragment jurosInvestimentosFragment = new JurosInvestimentosFragment();
                getSupportFragmentManager().beginTransaction().replace(R.id.container,
                        jurosInvestimentosFragment, "JUROS_INVESTIMENTOS").commit();

                break;

            case "3":
                PorcentagemFragment porcentagemFragment = new PorcentagemFragment();
                getSupportFragmentManager().beginTransaction().replace(R.id.container,
                        porcentagemFragment, "PORCENTAGEM").commit();
                break;

            case "4":
                LayoutInflater factory = LayoutInflater.from(cartaoDao);
                // Inflated with a null parent because the view is handed to the dialog builder,
                // not attached to a layout.
                final View textEntryView = factory.inflate(R.layout.bancos_prompt, null);

                AlertDialog.Builder alert = new AlertDialog.Builder(cartaoDao);
                alert.setView(textEntryView);

                final EditText editBanco = (EditText) textEntryView.findViewById(R.id.editBancoPrompt);

                alert.setMessage(R.string.digitar_nome_banco).setPositiveButton(R.string.pesquisar,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int whichButton) {
                                // The typed name is URL-encoded into a geo query centred on 0,0;
                                // for example "Banco X" becomes geo:0,0?q=Banco%20X.
                                Uri gmmIntentUri = Uri.parse("geo:0,0?q=" + Uri.encode(editBanco.getText().toString()));
                                Intent mapIntent = new Intent(Intent.ACTION_VIEW, gmmIntentUri);
                                mapIntent.setPackage("com.google.android.apps.maps");
                                // The intent is pinned to the maps package, so when that app is
                                // absent resolveActivity returns null and the tap does nothing.
                                if (mapIntent.resolveActivity(getPackageManager()) != null) {
                                    startActivity(mapIntent);
                                }
                            }
                        }).setNegativeButton(R.string.cancelar, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int whichButton) {

                    }
                })
                        .show();
                break;

            case "5":
                // factory was declared in case "4" and is in scope across the whole switch; it is
                // assigned again here before use.
                factory = LayoutInflater.from(cartaoDao);
                final View dialogView = factory.inflate(R.layout.dialog_consultacpf, null);
                AlertDialog.Builder alertCPF = new AlertDialog.Builder(cartaoDao);
                alertCPF.setView(dialogView);

                // These lookups overwrite the activity fields with the newest dialog's views, so
                // later callbacks act on that dialog.
                editCPF = (EditText) dialogView.findViewById(R.id.editCPF);
                editDataNascimento = (EditText) dialogView.findViewById(R.id.editDataNascimento);
                consultarButton = (Button) dialogView.findViewById(R.id.consultar);
                layoutResultado = (LinearLayout) dialogView.findViewById(R.id.layoutResultado);
                layoutPesquisa = (LinearLayout) dialogView.findViewById(R.id.layoutPesquisa);
                textSituacao = (TextView) dialogView.findViewById(R.id.textSituacao);
                textNome = (TextView) dialogView.findViewById(R.id.textNome);
                textMensagem = (TextView) dialogView.findViewById(R.id.textMensagem);
                checkMeuCPF = (CheckBox) dialogView.findViewById(R.id.checkMeuCPF);

                // Inserts the dots and dash of the CPF pattern as digits are typed; see
                // TextMasks.textMask.
                TextWatcher cpfMask = TextMasks.textMask("###.###.###-##", editCPF);
                editCPF.addTextChangedListener(cpfMask);
                // dateWatcher is one shared instance, so its remembered text carries over from one
                // dialog to the next.
                editDataNascimento.addTextChangedListener(dateWatcher);

                alertCPF.setTitle(R.string.consultar_cpf).show();

                consultarButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The search layout's visibility serves as the mode: visible means submit
                        // the query, hidden means a result is showing and the click resets the
                        // form.
                        if (layoutPesquisa.getVisibility() == View.VISIBLE) {
                            try {
                                // Any exception while queuing the request is caught and ignored,
                                // and the keyboard is hidden either way.
                                consultarCpf(editCPF.getText().toString(), editDataNascimento.getText().toString());
                            } catch (Exception e) {
                            }
                            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                            imm.hideSoftInputFromWindow(editCPF.getWindowToken(), 0);
                        } else {
                            layoutPesquisa.setVisibility(View.VISIBLE);
                            layoutResultado.setVisibility(View.GONE);
                            // Clearing the date also fires dateWatcher: with current "15/03/1990"
                            // the empty text pads to "ddmmaaaa", so the field shows "dd/mm/aaaa"
                            // with the cursor at 0.
                            editCPF.setText("");
                            editDataNascimento.setText("");
                            consultarButton.setText(R.string.consultar);
                        }
                    }
                });
                break;
        }
    }

    /**
     * Posts cpf, dataNascimento, the session user id and the own-CPF flag as form parameters;
     * success and failure replies update the dialog, and network errors go to errorListener. The
     * CPF dialog must already have been built.
     */
    public void consultarCpf(final String cpf, final String dataNascimento) {

        final String URL_CONSULTAR_CPF = "https://api.finance-app.example/api/ConsultarCpfRest/Consultar";

        StringRequest stringRequest = new StringRequest(Request.Method.POST, URL_CONSULTAR_CPF, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                try {
                    JSONObject jsonObjectResponse = new JSONObject(s);
                    // The reply must be a JSON object with a boolean "status"; a missing key or a
                    // non-JSON body throws, and the catch leaves the dialog as it was.
                    if (jsonObjectResponse.getBoolean("status")) {
                        //Response Success
                        layoutPesquisa.setVisibility(View.GONE);
                        layoutResultado.setVisibility(View.VISIBLE);
                        // Server strings pass through Html.fromHtml so their markup is rendered;
                        // concatenating with the label turns this one into plain text, so only
                        // nome and mensagem keep formatting.
                        textSituacao.setText("Situação Cadastral: " + Html.fromHtml(jsonObjectResponse.getString("situacaoRFB")));
                        textNome.setText(Html.fromHtml(jsonObjectResponse.getString("nome")));
                        textMensagem.setText(Html.fromHtml(jsonObjectResponse.getString("mensagem")));
                        // Both branches hide the search layout and relabel the button, which the
                        // click handler then reads as the reset mode.
                        consultarButton.setText(R.string.nova_consulta);

                        textSituacao.setVisibility(View.VISIBLE);
                        textNome.setVisibility(View.VISIBLE);
                    } else {
                        //Response Failure
                        layoutPesquisa.setVisibility(View.GONE);
                        layoutResultado.setVisibility(View.VISIBLE);
                        // On failure only the message is shown; situação and nome are hidden here
                        // and made visible again by the next success.
                        textSituacao.setVisibility(View.GONE);
                        textNome.setVisibility(View.GONE);
                        textMensagem.setText(Html.fromHtml(jsonObjectResponse.getString("mensagem")));
                        consultarButton.setText(R.string.nova_consulta);
                    }
                } catch (Exception e) {
                }
            }
        }, errorListener) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                // getParams runs when Volley builds the body, so checkMeuCPF is read at send time
                // and cpfProprio is "true" or "false". The CPF is sent as typed, with mask
                // characters, e.g. "123.456.789-09".
                params.put("cpf", cpf.toString());
                params.put("dataNascimento", dataNascimento.toString());
                params.put("usuarioId", UserSession.usuarioId);
                params.put("cpfProprio", Boolean.toString(checkMeuCPF.isChecked()));
                return params;
            }
        };
        stringRequest.setRetryPolicy(retryPolicy);
        requestQueue.add(stringRequest);
    }

    /**
     * Keeps the birth date field in dd/mm/yyyy form while typing, filling unfilled positions from
     * "ddmmaaaa" and clamping the date once eight digits are in. current holds the last text this
     * watcher wrote.
     */
    TextWatcher dateWatcher = new TextWatcher() {

        private String current = "";
        private String ddmmyyyy = "ddmmaaaa";
        private Calendar cal = Calendar.getInstance();

        @Override
        public void afterTextChanged(Editable s) {

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start,
                                      int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start,
                                  int before, int count) {

            // Comparing with current ends the re-entry caused by the setText below, which calls
            // this method again.
            if (!s.toString().equals(current)) {
                // Slashes and placeholder letters are dropped, leaving the typed digits; e.g.
                // "15/03/aaaa" gives "1503".
                String clean = s.toString().replaceAll("[^\\d.]", "");
                String cleanC = current.replaceAll("[^\\d.]", "");

                int cl = clean.length();
                int sel = cl;
                // The cursor moves one further for each slash already passed: with 4 digits i
                // takes 2 and 4, so sel is 6, just after "15/03/".
                for (int i = 2; i <= cl && i < 6; i += 2) {
                    sel++;
                }
                //Fix for pressing delete next to a forward slash
                if (clean.equals(cleanC)) sel--;

                if (clean.length() < 8) {
                    // e.g. "1503" becomes "1503aaaa", shown below as "15/03/aaaa".
                    clean = clean + ddmmyyyy.substring(clean.length());
                } else {
                    //This part makes sure that when we finish entering numbers
                    //the date is correct, fixing it otherwise
                    int day = Integer.parseInt(clean.substring(0, 2));
                    int mon = Integer.parseInt(clean.substring(2, 4));
                    int year = Integer.parseInt(clean.substring(4, 8));

                    // A month above 12 becomes 12, and the year is held to 1900..2100 before the
                    // day is checked.
                    if (mon > 12) mon = 12;
                    // The day is set to 1 first so the month change cannot spill into the next
                    // month when the current day exceeds the new month's length.
                    cal.set(Calendar.DAY_OF_MONTH, 1);
                    cal.set(Calendar.MONTH, mon - 1);
                    if (year < 1900) {
                        year = 1900;
                    } else if (year > 2100) {
                        year = 2100;
                    }


                    cal.set(Calendar.YEAR, year);
                    // ^ first set year for the line below to work correctly
                    //with leap years - otherwise, date e.g. 29/02/2012
                    //would be automatically corrected to 28/02/2012

                    day = (day > cal.getActualMaximum(Calendar.DATE)) ? cal.getActualMaximum(Calendar.DATE) : day;
                    // Example: "31022012" gives February 2012 with 29 days, so day 31 becomes 29
                    // and the text becomes "29022012".
                    clean = String.format("%02d%02d%02d", day, mon, year);
                }

                // Both branches leave clean eight characters long, so these substrings are in
                // range.
                clean = String.format("%s/%s/%s", clean.substring(0, 2),
                        clean.substring(2, 4),
                        clean.substring(4, 8));

                // sel is held between 0 and the new text's length; more than eight typed digits
                // still leave the cursor at the end.
                sel = sel < 0 ? 0 : sel;
                current = clean;
                editDataNascimento.setText(current);
                editDataNascimento.setSelection(sel < current.length() ? sel : current.length());
            }
        }
    };

    /**
     * Helpers for masking fixed-pattern input in EditText fields.
     */
    static class TextMasks {
        /**
         * Removes . - / ( and ), e.g. "123.456.789-09" becomes "12345678909".
         */
        public static String stripFormatting(String entrada) {
            return entrada
                    .replaceAll("[.]", "")
                    .replaceAll("[-]", "")
                    .replaceAll("[/]", "")
                    .replaceAll("[(]", "")
                    .replaceAll("[)]", "");
        }

        /**
         * Returns a watcher that rebuilds the text from the stripped input and the mask: each '#'
         * takes the next input character, and literal mask characters are inserted only while the
         * input is growing. Its own setText calls onTextChanged again; isFormatting marks that
         * nested call, which only records previousText.
         */
        public static TextWatcher textMask(final String mask, final EditText textView) {
            return new TextWatcher() {
                boolean isFormatting;
                String previousText = "";

                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                    //empty
                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                    String stripedString = stripFormatting(charSequence.toString());
                    String inputtedText = "";
                    if (!isFormatting) {
                        int stripedStringIndex = 0;
                        for (char maskChar : mask.toCharArray()) {
                            // With "###.###.###-##", typing a third digit after "12" gives "123."
                            // because the dot is added before the missing fourth digit ends the
                            // loop. While deleting, a literal position instead tries to take a
                            // character, so deleting the dot of "123." leaves "123".
                            if (maskChar != '#' && stripedString.length() > previousText.length()) {
                                inputtedText += maskChar;
                                continue;
                            }

                            try {
                                // charAt past the end throws, and that exception is what stops the
                                // loop once the input is used up.
                                inputtedText += stripedString.charAt(stripedStringIndex++);
                            } catch (Exception e) {
                                break;
                            }
                        }

                        isFormatting = true;
                        textView.setText(inputtedText);
                        // The cursor goes to the end after every reformat.
                        textView.setSelection(inputtedText.length());
                    } else {
                        previousText = stripedString;
                        isFormatting = false;
                    }
                }

                @Override
                public void afterTextChanged(Editable editable) {
                }
            };
        }
    }

    /**
     * Failure callback for the CPF request; it changes no views, so after a network error the
     * dialog stays in search mode. Exceptions while reading the error body are only printed.
     */
    Response.ErrorListener errorListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            try {
                if (error.networkResponse != null) {
                    String jsonError = new String(error.networkResponse.data, "utf-8");
                }
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
}
