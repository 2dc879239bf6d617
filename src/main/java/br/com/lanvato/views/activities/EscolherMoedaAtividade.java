/*
 * Shows the currencies from the moedas.json asset as a searchable list and saves the one the user
 * taps into shared preferences. onCreate binds the views and gets preferences before calling
 * loadCurrencies, because that method reads them. It then gives the parsed list to
 * CurrencyAdapter, sends typed text to adapter.filter and turns item clicks into a preference
 * write. Both finish calls in this class, after a pick or after a setup failure, go through the
 * override that opens PrincipalAtividade for a first sync.
 */
package br.com.lanvato.views.activities;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import androidx.appcompat.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import br.com.galdator.controller.R;
import app.adapter.CurrencyAdapter;
import br.com.lanvato.models.Currency;
import br.com.lanvato.utils.UserSession;

import butterknife.ButterKnife;
import butterknife.InjectView;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

@SuppressLint("SetJavaScriptEnabled")
public class EscolherMoedaAtividade extends AppCompatActivity {

    @InjectView(R.id.list)
    ListView listView;
    @InjectView(R.id.edit)
    EditText editSearch;
    SharedPreferences preferences;
    List<Currency> currencies;
    CurrencyAdapter adapter;

    /**
     * Reads the whole asset into memory, builds one Currency per entry of its results array, sorts
     * them and flags section headers. Any exception ends the method quietly. If it comes before
     * the new list is assigned, currencies keeps its previous value, which is null on first use.
     */
    public void loadCurrencies() {
        String json = null;
        try {
            InputStream is = getAssets().open("moedas.json");
            int size = is.available();
            byte[] buffer = new byte[size];
            is.read(buffer);
            is.close();
            json = new String(buffer, "UTF-8");
            JSONObject jsonData = new JSONObject(json);
            JSONArray resultsArray = jsonData.getJSONArray("results");
            currencies = new ArrayList<>();
            for (int i = 0; i < resultsArray.length(); i++) {
                Currency currency = new Currency();
                JSONObject obj = resultsArray.getJSONObject(i);
                currency.setAlpha3(obj.getString("alpha3"));
                currency.setCurrencyId(obj.getString("currencyId"));
                currency.setCurrencyName(obj.getString("currencyName"));
                currency.setCurrencySymbol(obj.getString("currencySymbol"));
                currency.setId(obj.getString("id"));
                // The display name carries the code in parentheses, so name Euro with currencyId
                // EUR shows as Euro(EUR).
                currency.setName(obj.getString("name") + "(" + obj.getString("currencyId") + ")");
                currencies.add(currency);
            }
            // The order comes from Currency's own comparison. The header pass below gives one
            // header per letter only if that order keeps names with the same first letter
            // together.
            Collections.sort(currencies);
            String grupo = null;

            String moeda_id = preferences.getString("moeda_id", getString(R.string.moeda_id));

            // Mark the first currency of each initial letter as a section header
            for (Currency currency : currencies) {
                // The test is case sensitive, so names starting D, D, E flag the first and third
                // items, while e and E would start separate groups; an empty name throws and stops
                // the pass.
                if (grupo == null || !grupo.equals(currency.getName().substring(0, 1))) {
                    grupo = currency.getName().substring(0, 1);
                    currency.setHeader(true);
                }
            }
        } catch (Exception ex) {

        }
    }

    @Override
    public void finish() {
        // The next screen is started before super.finish, with the first-sync flag set both as an
        // intent extra and in UserSession.
        Intent intent = new Intent(EscolherMoedaAtividade.this, PrincipalAtividade.class);
        intent.putExtra("primeiraSincronizacao", true);
        UserSession.firstSync = true;
        startActivity(intent);
        super.finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.escolher_moeda);
        ButterKnife.inject(this);
        try {
            preferences = UserSession.getPreferences(this);
            loadCurrencies();
            adapter = new CurrencyAdapter(this, R.layout.moeda_item, currencies);
            listView.setAdapter(adapter);

            editSearch.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void afterTextChanged(Editable editable) {
                    // The query drops commas, trims and lowercases in the default locale, so "
                    // Real, " becomes "real".
                    String search = EscolherMoedaAtividade.this.editSearch.getText().toString().replace(",", "").trim().toLowerCase(Locale.getDefault());
                    adapter.filter(search);
                }
            });

            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    // Position i indexes the adapter's own item list, not the currencies field.
                    Currency currency = (Currency) adapter.getItems().get(i);
                    SharedPreferences.Editor editor = preferences.edit();
                    editor.putString("moeda", currency.getCurrencySymbol());
                    editor.putString("moeda_id", currency.getId());
                    editor.putString("moeda_codigo", currency.getCurrencyId());
                    // commit writes synchronously, so the three keys are stored before finish
                    // opens the next screen; moeda_id is the key loadCurrencies reads back.
                    editor.commit();
                    finish();
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
            finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
