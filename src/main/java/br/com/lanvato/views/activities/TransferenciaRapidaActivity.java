/*
 * Runs a quick-transfer screen where the user enters a money amount, picks two accounts from two
 * spinners that list the same account names, and picks yesterday, today or tomorrow. The amount
 * field has two text watchers. One is a CurrencyTextWatcher that parses the amount. The other is a
 * separate watcher built with this activity, and updateSaveButton enables Save only for a
 * non-blank, non-zero amount. The chosen day is stored two ways: as a string extra on formIntent,
 * which targets FormTransferActivity, and as a Date built on demand by getSelectedDate. onCreate
 * wires every field, so the click and text handlers, which are objects built with this activity,
 * depend on it having run first.
 */
package br.com.lanvato.views.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import br.com.galdator.controller.R;
import br.com.lanvato.utils.CurrencyTextWatcher;
import br.com.lanvato.utils.AppConfig;
import br.com.lanvato.utils.SessionUtils;
import app.settings.LocaleContextWrapper;

import app.core.data.dao.DataHelper;
import app.core.data.dao.impl.AccountRepository;
import app.core.data.dao.impl.DataHelperFactory;
import app.core.data.dao.FinishClickListener;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class TransferenciaRapidaActivity extends Activity {

    private TextView saveText;
    private TextView cancelText;
    private EditText valueField;
    Spinner accountSpinner1;
    private List<String> accountNames;
    private ImageView exitImage;
    private RadioButton yesterdayRadio;
    private RadioButton todayRadio;
    private RadioButton tomorrowRadio;
    Intent formIntent;
    private SharedPreferences prefs;
    CurrencyTextWatcher moneyWatcher;
    Spinner accountSpinner2;
    // True while the entered value is empty or zero.
    boolean valueEmpty = true;
    FinishClickListener accountDao;
    DataHelper helper;

    /**
     * Zero is detected by comparing the watcher's value, as text, with "0.0", so an amount of 0.0
     * counts as empty, the same as blank or whitespace-only text. The first block disables Save,
     * greys it and tints the field red. The second block tests the opposite condition, enables
     * Save and tints it blue. As a result, Save is enabled exactly when the field is blue.
     */
    final void updateSaveButton() {
        if (valueField.getText().toString().trim().length() == 0 || String.valueOf(this.moneyWatcher.getValue()).equals("0.0")) {
            valueField.getBackground().setColorFilter(getApplicationContext().getResources().getColor(R.color.red), PorterDuff.Mode.SRC_ATOP);
            saveText.setEnabled(false);
            saveText.setTextColor(Color.LTGRAY);
            valueEmpty = true;
        } else {
            valueEmpty = false;
            valueField.getBackground().setColorFilter(getApplicationContext().getResources().getColor(R.color.blue_700), PorterDuff.Mode.SRC_ATOP);
        }
        if (valueField.getText().toString().trim().length() != 0 && !String.valueOf(this.moneyWatcher.getValue()).equals("0.0")) {
            valueField.getBackground().setColorFilter(getApplicationContext().getResources().getColor(R.color.blue_700), PorterDuff.Mode.SRC_ATOP);
            saveText.setEnabled(true);
            saveText.setTextColor(getResources().getColor(R.color.blue_700));
        }
    }

    /**
     * Each day is taken from the current moment shifted by Calendar.add, so the time of day is
     * kept and month or year boundaries roll over: on the first day of a month, yesterday becomes
     * the last day of the previous month. When no radio button is checked it returns null, so
     * callers must handle null.
     */
    final Date getSelectedDate() {
        if (yesterdayRadio.isChecked()) {
            Calendar yesterday = Calendar.getInstance();
            yesterday.add(Calendar.DAY_OF_MONTH, -1);

            return yesterday.getTime();
        } else if (todayRadio.isChecked()) {
            return new Date();
        } else if (tomorrowRadio.isChecked()) {
            Calendar tomorrow = Calendar.getInstance();
            tomorrow.add(Calendar.DAY_OF_MONTH, 1);

            return tomorrow.getTime();
        }

        return null;
    }

    /**
     * The base context is wrapped with the language from AppConfig so that every resource this
     * activity loads, including the strings in onCreate, resolves in that language. This has to
     * happen here, before onCreate runs.
     */
    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(LocaleContextWrapper.wrap(newBase, AppConfig.getLanguage(newBase)));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Close this screen when the launched form was cancelled.
        if ((requestCode == 143 || requestCode == 2502) && resultCode == 0)
            finish();
    }

    /**
     * The three buttons do not form a group, so checking one unchecks the other two by hand. It
     * then writes "ontem", "hoje" or "amanha" into the form intent's EXTRA_DIA_DESPESA_WIDGET
     * extra. A click that leaves a button unchecked changes nothing, and until the first checked
     * click the extra is not set at all.
     */
    public void onCheckboxClicked(View view) {
        boolean isChecked = ((RadioButton) view).isChecked();

        switch (view.getId()) {
            case R.id.checkOntem:
                if (!isChecked) {
                    break;
                }
                tomorrowRadio.setChecked(false);
                todayRadio.setChecked(false);
                formIntent.putExtra("EXTRA_DIA_DESPESA_WIDGET", "ontem");
                break;
            case R.id.checkHoje:
                if (!isChecked) {
                    break;
                }
                tomorrowRadio.setChecked(false);
                yesterdayRadio.setChecked(false);
                formIntent.putExtra("EXTRA_DIA_DESPESA_WIDGET", "hoje");
                break;
            case R.id.checkAmanha:
                if (!isChecked) {
                    break;
                }
                yesterdayRadio.setChecked(false);
                todayRadio.setChecked(false);
                formIntent.putExtra("EXTRA_DIA_DESPESA_WIDGET", "amanha");
                break;
        }
    }

    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.transferencia_rapida);

        // Shared app state is set up only when it is missing. onDestroy clears
        // SessionUtils.initialized so the next launch runs init again.
        if (AppConfig.instance == null)
            AppConfig.init(this);
        if (!SessionUtils.initialized)
            SessionUtils.init(this);

        prefs = getSharedPreferences("App", MODE_PRIVATE);
        // Stops a touch outside the window from closing the activity, so an amount being typed is
        // not lost.
        setFinishOnTouchOutside(false);
        saveText = findViewById(R.id.textViewSalvar);
        cancelText = findViewById(R.id.textViewCancelar);
        valueField = findViewById(R.id.editTextValor);
        exitImage = findViewById(R.id.imageViewExitExportApp);
        yesterdayRadio = findViewById(R.id.checkOntem);
        todayRadio = findViewById(R.id.checkHoje);
        tomorrowRadio = findViewById(R.id.checkAmanha);

        accountSpinner1 = findViewById(R.id.spinnerConta1);
        formIntent = new Intent(this, FormTransferActivity.class);
        accountDao = AccountRepository.getInstance(this);
        helper = DataHelperFactory.getInstance(this);
        accountNames = accountDao.getAccountNames();
        // Each spinner gets its own adapter over the same names, so selecting in one does not
        // affect the other.
        ArrayAdapter<String> categoryAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item);
        categoryAdapter.addAll(accountNames);

        accountSpinner1.setAdapter(categoryAdapter);

        accountSpinner2 = findViewById(R.id.spinnerConta2);
        ArrayAdapter<String> accountAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item);
        accountAdapter.addAll(accountNames);

        accountAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        accountSpinner2.setAdapter(accountAdapter);

        // Save starts disabled because the field starts without an amount. updateSaveButton is
        // what turns it on later.
        saveText.setEnabled(false);
        saveText.setTextColor(Color.LTGRAY);
        // The currency symbol comes from the "moeda" preference and falls back to the string
        // resource when that preference is unset.
        String moeda = prefs.getString("moeda", getString(R.string.simbolo_moeda));
        this.moneyWatcher = new CurrencyTextWatcher(valueField, moeda);
        // TextWatchers are called in the order they were added, so the currency watcher has
        // already seen each edit before the second watcher added below runs.
        valueField.addTextChangedListener(this.moneyWatcher);

        exitImage.setOnClickListener(new TransferenciaRapidaExitListener(this));
        valueField.addTextChangedListener(new TransferenciaRapidaValueWatcher(this));
        cancelText.setOnClickListener(new TransferenciaRapidaCancelListener(this));
        saveText.setOnClickListener(new TransferenciaRapidaSaveListener(this));
    }

    protected void onDestroy() {
        super.onDestroy();
        // The flag is reset only when the activity is really finishing, not when it is recreated
        // after a configuration change.
        if (isFinishing()) {
            SessionUtils.initialized = false;
        }
    }
}
