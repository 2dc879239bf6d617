/*
 * Shows an FGTS account's statement: a sorted list of transactions passed in the launching intent,
 * with the balance, credit and debit totals, a filter dialog and an account details dialog.
 * onCreate reads the account and the list from the extras "fgts" and "itensFGTS", then sorts and
 * binds them. onResume then rebuilds the year list and totals from the current items. The filter
 * dialog always restarts from the intent's full list, applies type and year filters, sets the
 * shared sort order on FgtsTransaction, re-sorts and rebinds. Type and year choices live in static
 * fields, so they persist across dialogs; onStop clears them.
 */
package br.com.lanvato.consultafgts.views;

import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import android.text.Html;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import br.com.galdator.controller.R;
import br.com.lanvato.consultafgts.adapter.FgtsExtratoAdapter;
import br.com.lanvato.consultafgts.model.FgtsAccount;
import br.com.lanvato.consultafgts.model.FgtsTransaction;
import br.com.lanvato.consultafgts.util.CurrencyFormatter;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

public class ExtratoFGTSActivity extends AppCompatActivity {

    /**
     * Type filter: 0 all, 1 credits only, 2 debits only. It is also the child index of the radio
     * button checked when the dialog opens. Being static, it is shared by every instance.
     */
    public static int typeFilter;
    /**
     * Selected year as a number, or 0 for all years.
     */
    public static int yearFilter;
    /**
     * Distinct years as strings, in the order first met in items.
     */
    public List<String> years;
    SharedPreferences prefs;
    private FgtsAccount account;
    private ArrayList<FgtsTransaction> items;
    private ListView listView;
    private TextView empresaText;
    private TextView saldoText;
    private ImageView arrowIcon;
    private TextView totalCreditText;
    private TextView totalDebitText;
    private LinearLayout totalLayout;
    private LinearLayout detailsLayout;
    /**
     * Credit sums values above zero and debit sums all the rest, so the debit total is zero or
     * negative.
     */
    double totalCredit;
    double totalDebit;

    /**
     * Adds to the totals without clearing them, so callers must zero totalCredit and totalDebit
     * first, as onResume does. Years are read from whatever items holds at the time, which after
     * filtering is the filtered list.
     */
    public void loadYearsAndTotals() {
        years = new ArrayList<>();
        Calendar date = Calendar.getInstance();
        for (FgtsTransaction t : items) {
            date.setTime(t.getDate());
            String year = String.valueOf(date.get(Calendar.YEAR));
            if (!years.contains(year)) {
                years.add(year);
            }
            // Zero-valued transactions land in the debit sum here.
            if (t.getValue() > 0) {
                totalCredit += t.getValue();
            } else {
                totalDebit += t.getValue();
            }
        }
    }

    /**
     * Computes the same sums as loadYearsAndTotals but zeroes them first and writes them to the
     * views; the year list is left unchanged.
     */
    public void updateTotals() {
        totalCredit = 0;
        totalDebit = 0;
        for (FgtsTransaction t : items) {
            if (t.getValue() > 0) {
                totalCredit += t.getValue();
            } else {
                totalDebit += t.getValue();
            }
        }
        totalCreditText.setText(CurrencyFormatter.format(totalCredit));
        totalDebitText.setText(CurrencyFormatter.format(totalDebit));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fgts_extrato);

        Toolbar toolbar = (Toolbar) findViewById(br.com.galdator.controller.R.id.toolbar);
        setSupportActionBar(toolbar);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        prefs = PreferenceManager.getDefaultSharedPreferences(this);

        listView = (ListView) findViewById(R.id.listView);

        empresaText = (TextView) findViewById(R.id.textEmpresa);
        saldoText = (TextView) findViewById(R.id.textSaldo);
        totalCreditText = (TextView) findViewById(R.id.textTotalCredito);
        totalDebitText = (TextView) findViewById(R.id.textTotalDebito);
        totalLayout = (LinearLayout) findViewById(R.id.layoutTotal);
        detailsLayout = (LinearLayout) findViewById(R.id.layoutDetalhes);
        arrowIcon = (ImageView) findViewById(R.id.iconSeta);

        // Throws if the activity is started without extras or without an account under "fgts".
        account = (FgtsAccount) getIntent().getExtras().getSerializable("fgts");
        empresaText.setText(getString(R.string.saldo_em) + " " + account.getCompany());
        saldoText.setText(CurrencyFormatter.format(account.getBalance()));
        items = (ArrayList<FgtsTransaction>) getIntent().getExtras().getSerializable("itensFGTS");

        items.toString();

        // Order comes from FgtsTransaction's comparison, which the filter dialog steers through
        // the static sortOrder.
        Collections.sort(items);
        listView.setAdapter(new FgtsExtratoAdapter(this, items));

        // Tapping the totals row toggles the breakdown panel and flips the arrow icon to match.
        totalLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (detailsLayout.getVisibility() == View.GONE) {
                    detailsLayout.setVisibility(View.VISIBLE);
                    arrowIcon.setImageResource(R.drawable.chevron_up);
                } else {
                    detailsLayout.setVisibility(View.GONE);
                    arrowIcon.setImageResource(R.drawable.chevron_down);
                }
            }
        });

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater menuInflater = getMenuInflater();
        menuInflater.inflate(R.menu.menu_fgts_extrato, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            finish();
            return true;
        }
        if (id == R.id.action_filter) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            View view = getLayoutInflater().inflate(R.layout.dialog_fgts_filter, null);
            // Preselects from the stored filters, so the dialog reopens showing the last applied
            // choices.
            final RadioGroup tipoGroup = (RadioGroup) view.findViewById(R.id.radioTipo);
            ((RadioButton) tipoGroup.getChildAt(typeFilter)).setChecked(true);
            final RadioGroup orderGroup = (RadioGroup) view.findViewById(R.id.radioOrder);
            ((RadioButton) orderGroup.getChildAt(FgtsTransaction.sortOrder)).setChecked(true);
            final RadioGroup anosGroup = (RadioGroup) view.findViewById(R.id.radioAnos);
            TextView textAno = (TextView) view.findViewById(R.id.textAno);
            // The year group is shown only when the transactions span more than one year.
            if (years != null && years.size() > 1) {
                // O id de cada botão é o próprio ano
                for (String year : years) {
                    RadioButton radioBtn = new RadioButton(this);
                    radioBtn.setId(Integer.parseInt(year));
                    radioBtn.setText(year);
                    anosGroup.addView(radioBtn);
                }
                // The + 1 skips the group's first child, which is the button checked when no year
                // is chosen. For example, years ["2021", "2019"] with yearFilter 2019 checks child
                // 2.
                if (yearFilter == 0) {
                    ((RadioButton) anosGroup.getChildAt(0)).setChecked(true);
                } else {
                    ((RadioButton) anosGroup.getChildAt(years.indexOf(String.valueOf(yearFilter)) + 1)).setChecked(true);
                }
                anosGroup.setVisibility(View.VISIBLE);
                textAno.setVisibility(View.VISIBLE);
            } else {
                anosGroup.setVisibility(View.GONE);
                textAno.setVisibility(View.GONE);
            }
            builder.setView(view)
                    .setPositiveButton(R.string.filtrar, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            int typeFilterId = tipoGroup.getCheckedRadioButtonId();
                            // Reloads the unfiltered list from the intent, so filters never stack
                            // on a previous result.
                            items = (ArrayList<FgtsTransaction>) getIntent().getExtras().getSerializable("itensFGTS");
                            typeFilter = 0;
                            if (typeFilterId == R.id.radioCreditos) {
                                typeFilter = 1;
                                // Copies items, then rebuilds it keeping only values above zero.
                                // The debit branch keeps only values below zero, so zero-valued
                                // transactions appear only when all types are selected.
                                List<FgtsTransaction> allItems = new ArrayList<>();
                                allItems.addAll(items);
                                items = new ArrayList<>();
                                for (FgtsTransaction t : allItems) {
                                    if (t.getValue() > 0) {
                                        items.add(t);
                                    }
                                }
                            } else if (typeFilterId == R.id.radioDebitos) {
                                typeFilter = 2;
                                List<FgtsTransaction> allItems = new ArrayList<>();
                                allItems.addAll(items);
                                items = new ArrayList<>();
                                for (FgtsTransaction t : allItems) {
                                    if (t.getValue() < 0) {
                                        items.add(t);
                                    }
                                }
                            }
                            int yearFilterId = anosGroup.getCheckedRadioButtonId();
                            if (yearFilterId != R.id.radioTodosAnos) {
                                // The checked id is the year itself, because each year button's id
                                // was set to its parsed year.
                                yearFilter = yearFilterId;
                                List<FgtsTransaction> allItems = new ArrayList<>();
                                allItems.addAll(items);
                                items = new ArrayList<>();
                                Calendar date = Calendar.getInstance();
                                for (FgtsTransaction t : allItems) {
                                    date.setTime(t.getDate());
                                    if (date.get(Calendar.YEAR) == yearFilter) {
                                        items.add(t);
                                    }
                                }
                            } else {
                                yearFilter = 0;
                            }
                            // If no order button is checked, the previous sortOrder stays in
                            // effect.
                            int orderFilterId = orderGroup.getCheckedRadioButtonId();
                            if (orderFilterId == R.id.radioCrescente) {
                                FgtsTransaction.sortOrder = 1;
                            } else if (orderFilterId == R.id.radioDecrescente) {
                                FgtsTransaction.sortOrder = 0;
                            } else if (orderFilterId == R.id.radioMaiorValor) {
                                FgtsTransaction.sortOrder = 2;
                            } else if (orderFilterId == R.id.radioMenorValor) {
                                FgtsTransaction.sortOrder = 3;
                            }
                            // Sorting happens after filtering, followed by a new adapter and
                            // updateTotals, so the list and the totals both reflect the filtered
                            // set.
                            Collections.sort(items);
                            listView.setAdapter(new FgtsExtratoAdapter(ExtratoFGTSActivity.this, items));
                            updateTotals();
                        }
                    })
                    .setNegativeButton(R.string.cancelar, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    });
            builder.create().show();
            return true;
        }

        if (id == R.id.action_detalhes) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            View view = getLayoutInflater().inflate(R.layout.dialog_detalhes_fgts, null);

            TextView nomeText = (TextView) view.findViewById(R.id.textNome);
            TextView empresaText = (TextView) view.findViewById(R.id.textEmpresa);
            TextView carteiraText = (TextView) view.findViewById(R.id.textCarteira);
            TextView inscricaoText = (TextView) view.findViewById(R.id.textInscricao);
            TextView tipoText = (TextView) view.findViewById(R.id.textTipoConta);
            TextView admissaoText = (TextView) view.findViewById(R.id.textDataAdmissao);
            TextView contaText = (TextView) view.findViewById(R.id.textContaFGTS);
            TextView taxaText = (TextView) view.findViewById(R.id.textTaxaJuros);
            TextView valorText = (TextView) view.findViewById(R.id.textValorRescisorio);

            // Each line is a bold label followed by the account value, rendered through
            // Html.fromHtml.
            nomeText.setText(Html.fromHtml("<b>Nome:</b> " + account.getName()));
            empresaText.setText(Html.fromHtml("<b>Empresa:</b> " + account.getCompany()));
            carteiraText.setText(Html.fromHtml("<b>Carteira de Trabalho:</b> " + account.getWorkCard()));
            inscricaoText.setText(Html.fromHtml("<b>Inscrição:</b> " + account.getRegistration()));
            tipoText.setText(Html.fromHtml("<b>Tipo Conta:</b> " + account.getAccountType()));
            admissaoText.setText(Html.fromHtml("<b>Data Admissão:</b> " + account.getAdmissionDate()));
            contaText.setText(Html.fromHtml("<b>Conta FGTS:</b> " + account.getFgtsAccount()));
            taxaText.setText(Html.fromHtml("<b>Taxa Juros:</b> " + account.getInterestRate()));
            valorText.setText(Html.fromHtml("<b>Val p/ Fins Rescisórios:</b> " + account.getTerminationValue()));

            builder.setTitle(R.string.detalhes_fgts);
            builder.setView(view)
                    .setPositiveButton(R.string.entendi, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    });
            builder.create().show();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Totals are zeroed first because loadYearsAndTotals only adds to them. This also runs on
        // every return to the activity, recomputing from the current items.
        totalCredit = 0;
        totalDebit = 0;
        loadYearsAndTotals();
        totalCreditText.setText(CurrencyFormatter.format(totalCredit));
        totalDebitText.setText(CurrencyFormatter.format(totalDebit));
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Clears the type and year filters whenever the activity stops; FgtsTransaction.sortOrder
        // is not reset here.
        typeFilter = 0;
        yearFilter = 0;
    }

}
