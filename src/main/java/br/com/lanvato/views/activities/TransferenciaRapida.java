/*
 * Quick-entry screen for moving a value between two accounts. onCreate fills both spinners with
 * the same account names, attaches a currency TextWatcher to the value field and wires the
 * buttons. Each edit re-runs updateSaveButton, which keeps the invalidValue flag and the save
 * button state in step with the field. The save button writes a Transferencia straight through the
 * transfer repository, using the day from getSelectedDate. The image button instead forwards the
 * value, both account names and the day chosen in onCheckboxClicked to TransferenciaAtividade, and
 * both paths refuse a transfer whose two account names match.
 */
package br.com.lanvato.views.activities;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import br.com.galdator.controller.R;
import br.com.lanvato.c.AccountDao;
import br.com.lanvato.c.TransferDao;
import br.com.lanvato.c.a.AccountCache;
import br.com.lanvato.c.a.CreditCardCache;
import br.com.lanvato.d.Transferencia;
import br.com.lanvato.utils.MoedaTextWatcher;

import java.math.BigDecimal;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class TransferenciaRapida extends Activity {

    private TextView saveButton;
    private TextView cancelButton;
    private TransferDao transferRepository;
    private ImageView closeButton;
    private EditText valueEditText;
    private AccountDao accountRepository;
    private RadioButton yesterdayCheck;
    private RadioButton todayCheck;
    private RadioButton tomorrowCheck;
    private Spinner account1Spinner;
    private Spinner account2Spinner;
    private Intent transferIntent;
    private SharedPreferences preferences;
    private List<String> accountNames;
    private MoedaTextWatcher moneyWatcher;

    /**
     * Starts true, so the image-button path refuses to forward until updateSaveButton has seen a
     * non-zero value; only updateSaveButton changes it.
     */
    private boolean invalidValue = true;

    /**
     * Yesterday and tomorrow are built by shifting the current Calendar by one day, so they keep
     * the current time of day; returns null when no radio button is checked, and that null is then
     * stored as the transfer date.
     */
    private Date getSelectedDate() {
        Date date = null;
        Calendar calendar;

        if (yesterdayCheck.isChecked()) {
            calendar = Calendar.getInstance();
            calendar.add(Calendar.DAY_OF_MONTH, -1);
            date = calendar.getTime();
        } else if (todayCheck.isChecked()) {
            date = new Date();
        } else if (tomorrowCheck.isChecked()) {
            calendar = Calendar.getInstance();
            calendar.add(Calendar.DAY_OF_MONTH, 1);
            date = calendar.getTime();
        }

        return date;
    }

    private void updateSaveButton() {
        // The value counts as missing when the trimmed text is empty or the watcher's value prints
        // as "0.0", for example a field holding only the currency symbol; this disables save,
        // greys it and tints the field red.
        if (valueEditText.getText().toString().trim().length() == 0 || String.valueOf(moneyWatcher.getValue()).equals("0.0")) {
            valueEditText.getBackground().setColorFilter(getApplicationContext().getResources().getColor(R.color.red), PorterDuff.Mode.SRC_ATOP);
            saveButton.setEnabled(false);
            saveButton.setTextColor(Color.LTGRAY);
            invalidValue = true;
        } else {
            invalidValue = false;
            valueEditText.getBackground().setColorFilter(getApplicationContext().getResources().getColor(R.color.blue_700), PorterDuff.Mode.SRC_ATOP);
        }

        // This test is the exact negation of the one above, so every call leaves save either
        // disabled and grey or enabled and blue.
        if (valueEditText.getText().toString().trim().length() != 0 && !String.valueOf(moneyWatcher.getValue()).equals("0.0")) {
            valueEditText.getBackground().setColorFilter(getApplicationContext().getResources().getColor(R.color.blue_700), PorterDuff.Mode.SRC_ATOP);
            saveButton.setEnabled(true);
            saveButton.setTextColor(getResources().getColor(R.color.blue_700));
        }
    }

    /**
     * Each radio button unchecks the other two by hand, so at most one stays checked, and stores
     * its day as a string extra on transferIntent; that extra is used only if the image-button
     * path later launches the intent.
     */
    public void onCheckboxClicked(View view) {
        boolean checked = ((RadioButton) view).isChecked();
        switch (view.getId()) {
            case R.id.checkOntem:
                if (checked) {
                    tomorrowCheck.setChecked(false);
                    todayCheck.setChecked(false);
                    transferIntent.putExtra("EXTRA_DIA_DESPESA_WIDGET", "ontem");
                }
                break;
            case R.id.checkHoje:
                if (checked) {
                    tomorrowCheck.setChecked(false);
                    yesterdayCheck.setChecked(false);
                    transferIntent.putExtra("EXTRA_DIA_DESPESA_WIDGET", "hoje");
                }
                break;
            case R.id.checkAmanha:
                if (checked) {
                    yesterdayCheck.setChecked(false);
                    todayCheck.setChecked(false);
                    transferIntent.putExtra("EXTRA_DIA_DESPESA_WIDGET", "amanha");
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.transferencia_rapida);
        preferences = getSharedPreferences("App", 0);

        // Keeps a touch outside the window from closing the screen and dropping what was typed.
        setFinishOnTouchOutside(false);
        saveButton = (TextView) findViewById(R.id.textViewSalvar);
        cancelButton = (TextView) findViewById(R.id.textViewCancelar);
        valueEditText = (EditText) findViewById(R.id.editTextValor);
        closeButton = (ImageView) findViewById(R.id.imageViewExitExportApp);
        yesterdayCheck = (RadioButton) findViewById(R.id.checkOntem);
        todayCheck = (RadioButton) findViewById(R.id.checkHoje);
        tomorrowCheck = (RadioButton) findViewById(R.id.checkAmanha);
        account1Spinner = (Spinner) findViewById(R.id.spinnerConta1);
        // Created once here, so the day extra put by onCheckboxClicked is still on it when the
        // image button adds the remaining extras.
        transferIntent = new Intent(this, TransferenciaAtividade.class);

        accountRepository = AccountCache.getInstance(this);
        transferRepository = CreditCardCache.getInstance(this);
        // Both spinners are filled from this one list, so equal selected names in the two spinners
        // mean the same account.
        accountNames = accountRepository.getNames();

        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item);
        adapter.addAll(accountNames);
        account1Spinner.setAdapter(adapter);

        account2Spinner = (Spinner) findViewById(R.id.spinnerConta2);
        ArrayAdapter<String> adapter2 = new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item);
        adapter2.addAll(accountNames);
        adapter2.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        account2Spinner.setAdapter(adapter2);

        // Save stays off until updateSaveButton sees a usable value.
        saveButton.setEnabled(false);
        saveButton.setTextColor(Color.LTGRAY);

        // The currency symbol comes from the "moeda" preference, falling back to the app's default
        // symbol string.
        String currency = preferences.getString("moeda", getString(R.string.simbolo_moeda));
        moneyWatcher = new MoedaTextWatcher(valueEditText, currency);
        valueEditText.addTextChangedListener(moneyWatcher);

        // Checks run in order: the same account in both spinners first, then invalidValue; only
        // when both pass are the value text and account names added and TransferenciaAtividade
        // started, after which this screen closes.
        closeButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                if (account1Spinner.getSelectedItem().toString().equals(account2Spinner.getSelectedItem().toString())) {
                    Toast.makeText(TransferenciaRapida.this, getString(R.string.transferencia_erro), Toast.LENGTH_LONG).show();
                } else if (invalidValue) {
                    Toast.makeText(getApplicationContext(), getString(R.string.valor_not_found), Toast.LENGTH_LONG).show();
                } else {
                    transferIntent.putExtra("EXTRA_VALOR_WIDGET", moneyWatcher.getValueText());
                    transferIntent.putExtra("EXTRA_CONTA1", account1Spinner.getSelectedItem().toString());
                    transferIntent.putExtra("EXTRA_CONTA2", account2Spinner.getSelectedItem().toString());
                    startActivityForResult(transferIntent, 1);
                    TransferenciaRapida.this.finish();
                }
            }
        });

        // Registered after moneyWatcher, so it is notified after the currency watcher for the same
        // edit; it re-checks the value on every change.
        valueEditText.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
                updateSaveButton();
            }

            public void afterTextChanged(Editable s) {
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });

        // This handler has no invalidValue check of its own; the button is only enabled by
        // updateSaveButton when the value is non-zero.
        saveButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                KeyboardUtils.hideKeyboard(TransferenciaRapida.this);

                if (account1Spinner.getSelectedItem().toString().equals(account2Spinner.getSelectedItem().toString())) {
                    Toast.makeText(TransferenciaRapida.this, getString(R.string.transferencia_erro), Toast.LENGTH_LONG).show();
                } else {
                    Transferencia transfer = new Transferencia();

                    transfer.setData(getSelectedDate());

                    // Accounts are resolved by display name, so the lookup depends on account
                    // names being unique.
                    transfer.setDeCapital(accountRepository.findByName(account1Spinner.getSelectedItem().toString()));
                    transfer.setParaCapital(accountRepository.findByName(account2Spinner.getSelectedItem().toString()));
                    // Going through the printed string keeps its decimal digits, so 12.5 becomes
                    // BigDecimal 12.5 rather than the double's binary expansion.
                    transfer.setValor(new BigDecimal(String.valueOf(moneyWatcher.getValue())));

                    transferRepository.insert(transfer);
                    // finish only schedules the close, so the toast after it still appears.
                    finish();
                    Toast.makeText(TransferenciaRapida.this, getString(R.string.transferencia_cadastrada_com_sucesso), Toast.LENGTH_LONG).show();
                }
            }
        });
    }
}
