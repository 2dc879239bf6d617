/*
 * Hosts a set of small finance tools in one activity by swapping fragments in a single container.
 * The launch intent picks the first fragment by number, and the list fragment later reports taps
 * through onFragmentInteraction. Each tap either swaps in a tool fragment or opens a dialog.
 * Fragment tags are the shared state: the home button and the back key look fragments up by tag
 * and return to the list when a tool is showing. The CPF dialog masks input while typing, then
 * runs a background task that posts the number and reads the title and result block from the
 * reply.
 */
package br.com.galdator.controller;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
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
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import br.com.brivirix.utils.StringUtils;

import java.io.IOException;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

/**
 * The list fragment calls back into this activity with the id of the chosen row.
 */
public class LanvatoFerramentas extends BaseAtividadeCompat implements FerramentasItemFragment.OnFragmentInteractionListener {
    /**
     * onOptionsItemSelected and onBackPressed find the visible tool through these tags with
     * findFragmentByTag, so a tool added without its tag would not send them back to the list.
     */
    static final String TAG_LISTA = "LISTA";
    static final String TAG_DIVIDIR_CONTA = "DIVIDIR_CONTA";
    static final String TAG_JUROS_INVESTIMENTOS = "JUROS_INVESTIMENTOS";
    static final String TAG_PORCENTAGEM = "PORCENTAGEM";
    static final String TAG_BANCOS = "BANCOS";
    static final String TAG_CONSULTACPF= "CONSULTACPF";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        String s2 = MOEDA +StringUtils.formatNumero(new BigDecimal(1000));

        getSupportActionBar().setHomeButtonEnabled(true);

        // Defaults to 0, so a launch without the extra shows the tool list; a number above 5
        // matches no branch and adds nothing.
        int fragmentID = getIntent().getIntExtra("FRAGMENT_IDENTIFIER", 0);


        // On restore nothing is added, because adding again would put a second fragment over the
        // one the fragment manager brought back.
        if (savedInstanceState != null) {
            // Restored: the fragment manager already brings back what was showing.
        } else if (fragmentID==0) {
            // The list uses add while the tools use replace; on a fresh start the container is
            // empty, so either way it ends up holding one fragment.
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.container, new FerramentasItemFragment(), TAG_LISTA)
                    .commit();
        } else if (fragmentID == 1) {


            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.container, new DividirConta(), TAG_DIVIDIR_CONTA)
                    .commit();
        }else if(fragmentID==2)

               getSupportFragmentManager().beginTransaction()
                       .replace(R.id.container, new JurosInvestimentos(), TAG_JUROS_INVESTIMENTOS)
                       .commit();

        else if(fragmentID==3)

            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.container, new Porcentagem(), TAG_PORCENTAGEM)
                    .commit();

        else if(fragmentID==4)

            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.container, new Bancos(), TAG_BANCOS)
                    .commit();
        else if(fragmentID==5)

            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.container, new ConsultaCPF(), TAG_CONSULTACPF)
                    .commit();





    }

    /**
     * Supplies the layout that holds R.id.container, the view that every fragment transaction in
     * this class targets.
     */
    @Override
    protected int getLayoutResource() {
        return R.layout.lanvato_ferramentas;
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.lanvato_ferramentas, menu);
        // Returning true lets the inflated menu be displayed.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home goes back to the tool list, or closes the screen when already there.

        if(item.getItemId() == android.R.id.home){


            // Only these four tool tags are checked, so with the list or any other fragment on
            // screen the home button falls through to finish().
            DividirConta dividir_conta = (DividirConta) getSupportFragmentManager().findFragmentByTag(TAG_DIVIDIR_CONTA);
            JurosInvestimentos juros_investimentos=(JurosInvestimentos) getSupportFragmentManager().findFragmentByTag(TAG_JUROS_INVESTIMENTOS);
            Porcentagem porcentagem = (Porcentagem) getSupportFragmentManager().findFragmentByTag(TAG_PORCENTAGEM);
            Bancos bancos = (Bancos) getSupportFragmentManager().findFragmentByTag(TAG_BANCOS);

            if (dividir_conta != null && dividir_conta.isVisible()) {
                // The new list is added without TAG_LISTA, so after going back it cannot be found
                // by that tag.
                getSupportFragmentManager().beginTransaction()
                        .replace(R.id.container, new FerramentasItemFragment())
                        .commit();
            } else if(juros_investimentos != null && juros_investimentos.isVisible()){
                getSupportFragmentManager().beginTransaction()
                        .replace(R.id.container, new FerramentasItemFragment())
                        .commit();
            } else if (porcentagem != null && porcentagem.isVisible()) {
                getSupportFragmentManager().beginTransaction()
                        .replace(R.id.container, new FerramentasItemFragment())
                        .commit();
            }else if (bancos != null && bancos.isVisible()) {
                getSupportFragmentManager().beginTransaction()
                        .replace(R.id.container, new FerramentasItemFragment())
                        .commit();
            } else {
                finish();
            }

        }


        // super still runs for every item, including home after the swap or finish above.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onFragmentInteraction(String id) {
        // Ids arrive as the strings "0" to "4" and are one lower than the intent extra in
        // onCreate: "0" opens DividirConta, which extra 1 opens there. Any other id does nothing.
        switch (id) {
            case "0": {
                DividirConta frag = new DividirConta();
                getSupportFragmentManager().beginTransaction()
                        .replace(R.id.container, frag, TAG_DIVIDIR_CONTA)
                        .commit();
                break;
            }
            case "1": {
                JurosInvestimentos frag = new JurosInvestimentos();
                getSupportFragmentManager().beginTransaction()
                        .replace(R.id.container, frag, TAG_JUROS_INVESTIMENTOS)
                        .commit();
                break;
            }
            case "2":
                Porcentagem frag = new Porcentagem();
                getSupportFragmentManager().beginTransaction()
                        .replace(R.id.container, frag, TAG_PORCENTAGEM)
                        .commit();
                break;
            // Instead of a fragment, this row opens a dialog that asks for a bank name and
            // searches for it on a map.
            case "3":{
                LayoutInflater li = LayoutInflater.from(context);
                View promptsView = li.inflate(R.layout.bancos_prompt, null);

                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
                alertDialogBuilder.setView(promptsView);

                final EditText userInput = (EditText) promptsView.findViewById(R.id.editBancoPrompt);

                // set dialog message
                alertDialogBuilder
                        .setMessage(R.string.digitar_nome_banco)
                        .setPositiveButton(R.string.pesquisar,
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        // Builds a geo URI centred on 0,0 with the typed name as
                                        // the query. It is encoded so spaces and accents survive;
                                        // for example, "Banco X" becomes q=Banco%20X.
                                        Uri gmmIntentUri = Uri.parse("geo:0,0?q="+Uri.encode(userInput.getText().toString()));
                                        Intent mapIntent = new Intent(Intent.ACTION_VIEW, gmmIntentUri);
                                        // The intent is limited to one maps app and is started
                                        // only if something resolves it, so without that app the
                                        // tap does nothing.
                                        mapIntent.setPackage("com.google.android.apps.maps");
                                        if (mapIntent.resolveActivity(getPackageManager()) != null) {
                                            startActivity(mapIntent);
                                        }
                                    }
                                })
                        .setNegativeButton(R.string.cancelar,
                                new DialogInterface.OnClickListener() {
                                    // The handler is empty; an AlertDialog button dismisses the
                                    // dialog by itself.
                                    public void onClick(DialogInterface dialog, int id) {
                                    }
                                });

                // create alert dialog
                AlertDialog alertDialog = alertDialogBuilder.create();

                // show it
                alertDialog.show();
                break;}
            case "4":{

                LayoutInflater li2 = LayoutInflater.from(context);
                // The lookup button sits inside the inflated view rather than being a dialog
                // button, so pressing it does not close the dialog, and the result appears below
                // the input.
                View promptsView2 = li2.inflate(R.layout.dialog_consultacpf, null);
                final Button consultar;
                AlertDialog.Builder alertDialogBuilder2 = new AlertDialog.Builder(context);
                alertDialogBuilder2.setView(promptsView2);
                final EditText userInput2 = (EditText) promptsView2.findViewById(R.id.editBancoPrompt);
                consultar = (Button) promptsView2.findViewById(R.id.consultar);
                final LinearLayout layoutResultado = (LinearLayout) promptsView2.findViewById(R.id.layoutResultado);
                final TextView textResultado = (TextView) promptsView2.findViewById(R.id.resultado);
                // Keeps the field in the form 000.000.000-00 while the user types.
                TextWatcher cpfMask = Mask.insert("###.###.###-##", userInput2);
                userInput2.addTextChangedListener(cpfMask);
                // show() both creates and displays the dialog; the listener is attached afterwards
                // and still works because it goes on the same view objects.
                alertDialogBuilder2.setTitle(R.string.consultar_cpf)
                       .show();


                consultar.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The trimmed text is sent with its dots and dash still in place, and the
                        // keyboard is hidden so the result below the field is visible.
                        consultarCPF(userInput2.getText().toString().trim(), layoutResultado, textResultado, consultar, userInput2);
                        InputMethodManager im = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                        im.hideSoftInputFromWindow(userInput2.getWindowToken(), 0);
                    }
                });

             break;
            }
        }

    }
    /**
     * Mirrors the home handling, but when no tool is visible, for example on the list, it falls
     * back to the default back behaviour.
     */
    @Override
    public void onBackPressed() {

        DividirConta dividir_conta = (DividirConta) getSupportFragmentManager().findFragmentByTag(TAG_DIVIDIR_CONTA);
        JurosInvestimentos juros_investimentos=(JurosInvestimentos) getSupportFragmentManager().findFragmentByTag(TAG_JUROS_INVESTIMENTOS);
        Porcentagem porcentagem = (Porcentagem) getSupportFragmentManager().findFragmentByTag(TAG_PORCENTAGEM);
        Bancos bancos = (Bancos) getSupportFragmentManager().findFragmentByTag(TAG_BANCOS);


        if (dividir_conta != null && dividir_conta.isVisible()) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.container, new FerramentasItemFragment())
                    .commit();
        } else if(juros_investimentos != null && juros_investimentos.isVisible()){
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.container, new FerramentasItemFragment())
                    .commit();
        } else if (porcentagem != null && porcentagem.isVisible()) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.container, new FerramentasItemFragment())
                    .commit();
        }else if (bancos != null && bancos.isVisible()) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.container, new FerramentasItemFragment())
                    .commit();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Helpers that strip punctuation from masked text and re-apply a mask as the user types.
     */
    static class Mask {

        public static String unmask(String s) {
            // Removes dots, dashes, slashes and parentheses; for example, "123.456.789-01" becomes
            // "12345678901".
            return s.replaceAll("[.]", "").replaceAll("[-]", "").replaceAll("[/]", "").replaceAll("[(]", "").replaceAll("[)]", "");
        }

        public static TextWatcher insert(final String mask, final EditText ediTxt) {
            // The watcher rewrites the whole field on every change, rebuilding it from the raw
            // characters and the mask pattern.
            return new TextWatcher() {
                // setText below fires onTextChanged again. This flag makes that nested call only
                // record old and return, which stops the rewrite from recursing forever.
                boolean isUpdating;
                // Holds the unmasked text from the last rewrite and is updated only in the nested
                // call.
                String old = "";
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    String str = Mask.unmask(s.toString());
                    String mascara = "";
                    if (isUpdating) {
                        old = str;
                        isUpdating = false;
                        return;
                    }
                    int i = 0;
                    for (char m : mask.toCharArray()) {
                        // Mask literals are inserted only while the text is growing. Typing "1234"
                        // after old "123" gives "123.4". When deleting, literals are used as digit
                        // slots, so "123.4" backspaced to "123." unmasks to "123", which is not
                        // longer than old "1234", and the field is rewritten as "123" without the
                        // dot.
                        if (m != '#' && str.length() > old.length()) {
                            mascara += m;
                            continue;
                        }
                        try {
                            // Reading past the end of the input throws, and the break ends the
                            // loop once the digits run out. Digits beyond the mask's last slot are
                            // dropped because the loop ends with the mask.
                            mascara += str.charAt(i);
                        } catch (Exception e) {
                            break;
                        }
                        i++;
                    }
                    isUpdating = true;
                    ediTxt.setText(mascara);
                    // Moves the cursor to the end, since setText would otherwise reset it.
                    ediTxt.setSelection(mascara.length());
                }
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {	}

                @Override
                public void afterTextChanged(Editable s) {	}
            };
        }

    }

    /**
     * Runs the network call in doInBackground and does all view changes in onPreExecute and
     * onPostExecute, which run on the main thread. The field is locked while the request is
     * running.
     */
    public void consultarCPF(final String cpf, final LinearLayout layoutResultado,final TextView textResultado, final Button consultar, final EditText userInput2) {
        AsyncTask<Void, Void, Void> task = new AsyncTask<Void, Void, Void>() {
            // Written on the background thread and read in onPostExecute. It stays null if the
            // request fails before any parsing, and it is then shown as empty text.
            String stringResultado;
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                consultar.setText(R.string.consultando);
                userInput2.setFocusable(false);
                userInput2.setFocusableInTouchMode(false);
            }

            @Override
            protected Void doInBackground(Void... params) {
                HttpClient httpclient = new DefaultHttpClient();
                // Posts the form field doc with the number, along with browser-like headers and a
                // fixed cookie string.
                HttpPost httppost = new HttpPost("https://www.situacaocadastral.com.br");
//and here you add headers...
                httppost.setHeader("Content-Type", "application/x-www-form-urlencoded");
                httppost.setHeader("Origin", "https://www.situacaocadastral.com.br");
                httppost.setHeader("Accept-Language", "pt-BR,pt;q=0.8,en-US;q=0.6,en;q=0.4,es;q=0.2");
                httppost.setHeader("Connection", "keep-alive");
                httppost.setHeader("Referer", "https://www.situacaocadastral.com.br/");
                httppost.setHeader("Cookie", "__utmz=180780453.1437838785.1.1.utmcsr=(direct)|utmccn=(direct)|" +
                        "utmcmd=(none); _jsuid=1085041754; USID=YOUR_SESSION_ID; heatmaps_g2g_100536568=no; __utmt=1; _eventqueue=%7B%22" +
                        "heatmap%22%3A%5B%5D%2C%22events%22%3A%5B%5D%7D; _first_pageview=1; __utma=180780453.1145967669." +
                        "1437838785.1437838785.1437838785.1; __utmb=180780453.30.10.1437838785; __utmc=180780453");
                try {
                    // Add your data
                    List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(1);
                    nameValuePairs.add(new BasicNameValuePair("doc", cpf));
                    httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs,"UTF-8"));
                    // Execute HTTP Post Request
                    HttpResponse response = httpclient.execute(httppost);
                    HttpEntity resEntity = response.getEntity();
                    String Response = EntityUtils.toString(resEntity);
                    // The +7 skips the seven characters of "<title>" to keep only the title text.
                    // If a tag is missing, indexOf returns -1 and substring throws
                    // IndexOutOfBoundsException, which is caught and leaves the result as it was
                    // last assigned.
                    stringResultado = Response.substring(Response.indexOf("<title>")+7,Response.indexOf("</title>"));
                    // When the title contains "Regular", the result becomes the markup from the
                    // opening result div up to the next </div>, opening tag included, which
                    // Html.fromHtml renders later.
                    if(stringResultado.contains("Regular"))
                        stringResultado = Response.substring(Response.indexOf("<div id=\"resultado\">"), Response.indexOf("</div>",Response.indexOf("<div id=\"resultado\">")));
                } catch (ClientProtocolException e) {
                } catch (IOException e) {
                } catch (IndexOutOfBoundsException e) {
                } finally {
                    // Runs in finally so the client's connections are closed whether the request
                    // succeeds or fails.
                    httpclient.getConnectionManager().shutdown();
                }

                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                // Shows the result area, relabels the button for another lookup and makes the
                // field editable again.
                layoutResultado.setVisibility(View.VISIBLE);
                textResultado.setText(Html.fromHtml(stringResultado == null ? "" : stringResultado));
                consultar.setText(R.string.nova_consulta);
                userInput2.setFocusable(true);
                userInput2.setFocusableInTouchMode(true);

            }
        };
        // Starts the task; the method returns at once, and the result arrives later in
        // onPostExecute.
        task.execute();
    }


}
