/*
 * Quick-entry dialog opened from a home screen widget for one account. onCreate finds the account
 * from the WIDGET_TITLE extra and closes when that account is missing, has id 0 or is archived. It
 * then wires the amount, description and category inputs and the day radio buttons.
 * updateSaveState turns the save button on only for a non-blank, non-zero amount.
 * onCheckboxClicked keeps one day checked and records it on formIntent, an intent to
 * FormIncomeActivity. Voice recognition fills the description with its first result.
 */
package br.com.lanvato.views.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.speech.RecognizerIntent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import br.com.galdator.controller.R;
import br.com.lanvato.adapters.CategoryAdapter;
import br.com.lanvato.utils.CurrencyTextWatcher;
import br.com.lanvato.utils.AppConfig;
import br.com.lanvato.utils.SessionUtils;
import app.settings.LocaleContextWrapper;

import core.app.data.dao.impl.AccountRepository;
import core.app.data.dao.impl.IncomeServiceFactory;
import core.app.data.dao.impl.CategoryProvider;
import core.app.data.dao.BillRepository;
import core.app.data.dao.CategoryRepository;
import core.app.data.model.AccountBase;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class ReceitaRapidaActivity extends Activity {

    /**
     * Opened in onCreate from the "App" preferences file in private mode; the only key read here
     * is "moeda", which sets the currency for the amount watcher.
     */
    private SharedPreferences preferences;

    EditText descriptionInput;

    private EditText valueInput;

    private ImageView exitImage, descriptionImage;

    private TextView titleView, cancelButton, saveButton;

    private RadioButton yesterdayCheck, todayCheck, tomorrowCheck;

    private String widgetTitle;

    CurrencyTextWatcher currencyWatcher;

    /**
     * updateSaveState sets saveEnabled to false once the amount is valid and back to true while it
     * is not.
     */
    boolean saveEnabled = true, ready = true;

    Spinner categorySpinner;

    CategoryRepository categoryRepository;

    BillRepository billRepository;

    /**
     * Built once in onCreate; onCheckboxClicked stores "ontem", "hoje" or "amanha" under
     * EXTRA_DIA_DESPESA_WIDGET, so the most recently ticked day overwrites the earlier value.
     */
    Intent formIntent;

    AccountBase account;

    /**
     * Tests the same condition twice: the trimmed amount text must be non-empty and
     * currencyWatcher.a() must not print as "0.0". On failure the amount underline turns red and
     * save is disabled and greyed. On success both underlines go dark grey and save is enabled in
     * blue. For example, an empty field, or one for which a() gives 0.0, keeps save off.
     */
    final void updateSaveState() {
        if (valueInput.getText().toString().trim().length() !=0 && !String.valueOf(currencyWatcher.a()).equals("0.0")) {

            valueInput.getBackground().setColorFilter(this.getApplicationContext().getResources().getColor(android.R.color.darker_gray), PorterDuff.Mode.SRC_ATOP);

        } else {

            valueInput.getBackground().setColorFilter(this.getApplicationContext().getResources().getColor(R.color.red), PorterDuff.Mode.SRC_ATOP);
            saveButton.setEnabled(false);
            saveButton.setTextColor(Color.LTGRAY);
            saveEnabled = true;
        }

        if (valueInput.getText().toString().trim().length() !=0 && !String.valueOf(currencyWatcher.a()).equals("0.0")) {

            valueInput.getBackground().setColorFilter(this.getApplicationContext().getResources().getColor(android.R.color.darker_gray), PorterDuff.Mode.SRC_ATOP);
            descriptionInput.getBackground().setColorFilter(this.getApplicationContext().getResources().getColor(android.R.color.darker_gray), PorterDuff.Mode.SRC_ATOP);
            saveEnabled = false;
            saveButton.setEnabled(true);
            saveButton.setTextColor(getResources().getColor(R.color.blue_700));
        }
    }

    /**
     * Now moved back or forward one day through Calendar, so the time of day is kept, or plain now
     * for today; returns null when no day is checked, so callers must handle null.
     */
    final Date selectedDate() {

        if (yesterdayCheck.isChecked()) {

            Calendar c = Calendar.getInstance();
            c.add(Calendar.DATE, -1);
            return c.getTime();

        } else if (todayCheck.isChecked()) {

            return new Date();

        } else if (tomorrowCheck.isChecked()) {
            Calendar c = Calendar.getInstance();
            c.add(Calendar.DATE, 1);
            return c.getTime();

        } else{
            return null;
        }
    }

    /**
     * Only tomorrow gives 1; yesterday, today and no selection all give 0.
     */
    final int selectedDayIndex() {

        if (yesterdayCheck.isChecked()) {
            return 0;
        } else if (todayCheck.isChecked()) {
            return 0;
        } else if (tomorrowCheck.isChecked()) {
            return 1;
        } else {
            return 0;
        }
    }

    /**
     * Asks the system speech recogniser for free-form text and up to 10 matches; onActivityResult
     * reads the result by request code 1.
     */
    final void startVoiceInput() {
        Intent voiceIntent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        voiceIntent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL,
                RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
        voiceIntent.putExtra(RecognizerIntent.EXTRA_MAX_RESULTS, 10);
        startActivityForResult(voiceIntent, 1);
    }

    /**
     * Replaces the base context with LocaleContextWrapper.a applied to AppConfig.c of the same
     * context, before the activity reads any resources.
     */
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(LocaleContextWrapper.a(newBase, AppConfig.c(newBase)));
    }

    @Override
    protected void onActivityResult(int i, int i2, Intent intent) {
        // A cancelled result for request code 143 or 2502 also closes this dialog.
        if ((i == 143 || i == 2502) && i2 == Activity.RESULT_CANCELED) {
            finish();
        }
        if (i == 1) {
            if (i2 == Activity.RESULT_OK && intent != null) {
                // Only the first recognised phrase is used, and it replaces any description
                // already typed.
                ArrayList<String> matches = intent.getStringArrayListExtra("android.speech.extra.RESULTS");
                descriptionInput.setText(matches.get(0));
            }
        }
        super.onActivityResult(i, i2, intent);
    }

    public void onCheckboxClicked(View view) {

        System.out.println(selectedDate());

        boolean checked = ((RadioButton) view).isChecked();

        // Each case unchecks the other two buttons itself, so only one day stays selected, and it
        // acts only when the tapped button ended up checked.
        switch(view.getId()) {
            case R.id.checkOntem:
                if (checked) {
                    tomorrowCheck.setChecked(false);
                    todayCheck.setChecked(false);
                    formIntent.putExtra("EXTRA_DIA_DESPESA_WIDGET", "ontem");
                }
                break;

            case R.id.checkHoje:
                if (checked) {
                    tomorrowCheck.setChecked(false);
                    yesterdayCheck.setChecked(false);
                    formIntent.putExtra("EXTRA_DIA_DESPESA_WIDGET", "hoje");
                }
                break;

            case R.id.checkAmanha:
                if (checked) {
                    yesterdayCheck.setChecked(false);
                    todayCheck.setChecked(false);
                    formIntent.putExtra("EXTRA_DIA_DESPESA_WIDGET", "amanha");
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.receita_rapida);

        // The static guards make these setup calls run only while their fields are unset.
        if (AppConfig.a == null)
            AppConfig.a(this);

        if (!SessionUtils.a)
            SessionUtils.a(this);

        preferences = getSharedPreferences("App", 0);

        // Taps outside the dialog window do not close it.
        setFinishOnTouchOutside(false);

        widgetTitle = getIntent().getStringExtra("WIDGET_TITLE");

        account = AccountRepository.a(this).b(widgetTitle);
        // finish() does not return from onCreate, so the view setup below still runs after the
        // toast.
        if (account == null || account.getId() == 0 || account.getArquivado() == 1) {
            Toast.makeText(this, "The account for this widget has been deleted. Create another Widget", Toast.LENGTH_SHORT).show();
            finish();
        }

        titleView = findViewById(R.id.textTitle);
        saveButton = findViewById(R.id.textViewSalvar);
        cancelButton = findViewById(R.id.textViewCancelar);
        valueInput = findViewById(R.id.editTextValor);
        descriptionInput = findViewById(R.id.editTextDescricao);
        descriptionImage = findViewById(R.id.imageViewDescricao);
        exitImage = findViewById(R.id.imageViewExitExportApp);
        yesterdayCheck = findViewById(R.id.checkOntem);
        todayCheck = findViewById(R.id.checkHoje);
        tomorrowCheck = findViewById(R.id.checkAmanha);

        formIntent = new Intent(this, FormIncomeActivity.class);

        if (widgetTitle != null)
            titleView.setText(widgetTitle);

        categoryRepository = CategoryProvider.a(this);
        billRepository = IncomeServiceFactory.a(this);

        // The adapter lists whatever categoryRepository.m() returns.
        CategoryAdapter adapter = new CategoryAdapter(this, categoryRepository.m());

        categorySpinner = findViewById(R.id.spinnerCategoria);
        categorySpinner.setAdapter(adapter);

        // Save starts disabled and grey.
        saveButton.setEnabled(false);
        saveButton.setTextColor(Color.LTGRAY);

        // Without a stored "moeda" value, the localized currency symbol string is used.
        String currencyCode = preferences.getString("moeda", getString(R.string.simbolo_moeda));
        currencyWatcher = new CurrencyTextWatcher(valueInput, currencyCode);
        // The currency watcher is registered before AmountWatcher, so it handles each text change
        // first.
        valueInput.addTextChangedListener(currencyWatcher);

        exitImage.setOnClickListener(new ExitClickListener(this));

        valueInput.addTextChangedListener(new AmountWatcher(this));
        descriptionInput.addTextChangedListener(new DescriptionWatcher(this));
        descriptionImage.setOnClickListener(new DescriptionImageClickListener(this));
        cancelButton.setOnClickListener(new CancelClickListener(this));
        saveButton.setOnClickListener(new SaveClickListener(this));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The flag is cleared only when the activity is really finishing, not on a configuration
        // change, so the next onCreate runs SessionUtils.a(this) again.
        if (isFinishing())
            SessionUtils.a = false;
    }
}
