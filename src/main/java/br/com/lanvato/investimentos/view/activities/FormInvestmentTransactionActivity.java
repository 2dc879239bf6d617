/*
 * Records a new transaction against an investment passed in the intent extras. The amount comes
 * from a calculator dialog and the day from a date picker, both kept in fields. onSaveClick checks
 * both, then saveTransaction stores an InvestmentTransaction linked by the investment's id and
 * returns it to the caller with result code 859 before finishing.
 */
package br.com.lanvato.investimentos.view.activities;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import calculator.ui.CalculatorDialogFragment;

import br.com.galdator.controller.R;
import br.com.lanvato.views.activities.BaseDetailActivity;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import app.util2.AnalyticsTracker;
import app.util2.DateUtils;
import app.util2.StringUtils;

import app.data.CurrencyUtils;

import app.settings.AppSettings;

import app.export.InvestmentTransactionRepository;

import investment.Investment;
import investment.InvestmentTransaction;

import java.math.BigDecimal;
import java.util.Calendar;

import org.jetbrains.annotations.NotNull;

/**
 * Implements the calculator listener so the picked amount comes back through onCalculated.
 */
public class FormInvestmentTransactionActivity extends BaseDetailActivity implements CalculatorDialogFragment.OnResultListener {

    /**
     * Investment from the "investment" extra; its id links the new transaction, and it stays null
     * when the intent has no extras.
     */
    private Investment investment;

    private InvestmentTransactionRepository transactionPresenter;

    private EditText valueEdit;

    private EditText dateEdit;

    /**
     * Day picked for the transaction; onCreate sets it to today before any pick.
     */
    private Calendar date;

    private BigDecimal value = BigDecimal.ZERO;

    /**
     * Stores the calculator result as the amount read by isFormInvalid and saveTransaction and
     * shows it formatted in valueEdit.
     */
    @Override
    public void onCalculated(@NotNull BigDecimal value) {
        this.value = value;
        valueEdit.setText(CurrencyUtils.formatDefault(value));
    }

    private void onValueClick(View view) {
        showCalculator();
    }

    /**
     * Passes the current amount under ARG_VALUE so the calculator starts from it; a failure to
     * show it is printed.
     */
    private void showCalculator() {
        Bundle args = new Bundle();
        args.putSerializable("ARG_VALUE", value);
        CalculatorDialogFragment newFragment = new CalculatorDialogFragment();
        newFragment.setArguments(args);
        newFragment.setListener(this);

        try {
            newFragment.show(getSupportFragmentManager(), "CalculatorBottomSheetFragment");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private boolean isFormInvalid() {
        // equals also compares scale, so BigDecimal.ZERO matches but a zero of another scale, such
        // as 0.00, does not.
        return this.value.equals(BigDecimal.ZERO) || this.dateEdit.getText().toString().isEmpty();
    }

    private void saveTransaction() {

        // adiciona 1 minuto
        date.add(Calendar.MINUTE, 1);

        InvestmentTransaction transaction = new InvestmentTransaction();
        transaction.setValue(value.doubleValue());
        transaction.setDate(date.getTime());
        transaction.setInvestments_id(investment.getId());

        transactionPresenter.save(transaction);
        AnalyticsTracker.getInstance(this).logEvent("ADICIONOU_INVESTIMENTO_TRANSACAO");

        Intent i = new Intent();
        i.putExtra("investment_transaction", transaction);

        setResult(859, i);
        finish();
    }

    /**
     * The local String named date hides the field, so the field is reached through
     * FormInvestmentTransactionActivity.this.date.
     */
    private DatePickerDialog.OnDateSetListener onDatePicked = (view, year, monthOfYear, dayOfMonth) -> {
        try {
            date = DateUtils.createStartOfDay(dayOfMonth, monthOfYear, year);
            String date = DateUtils.formatLocalized(FormInvestmentTransactionActivity.this.date.getTime());
            dateEdit.setText(date);
        } catch (Exception e) {
            e.printStackTrace();
        }
    };

    /**
     * Opens on the day held in cal, the calendar captured in onCreate, not on the last pick.
     */
    private void showDatePicker(Calendar cal, View view) {
        DatePickerDialog datePickerDialog = new DatePickerDialog(this, onDatePicked, cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH));
        datePickerDialog.setTitle("");
        datePickerDialog.show();
    }

    private void onSaveClick(View view) {
        if (isFormInvalid()) {
            Toast.makeText(FormInvestmentTransactionActivity.this, R.string.todos_campos_requerido, Toast.LENGTH_SHORT).show();
            return;
        }

        saveTransaction();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Toolbar toolbar = findViewById(R.id.toolbar);
        EditText nameEdit = findViewById(R.id.editNome);
        TextView totalView = findViewById(R.id.valorInvestimento);
        FloatingActionButton saveButton = findViewById(R.id.fab);
        valueEdit = findViewById(R.id.editValor);
        dateEdit = findViewById(R.id.editData);

        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_arrow_left_outlined);
            getSupportActionBar().setTitle(R.string.transacao);
        }

        transactionPresenter = new InvestmentTransactionRepository(this);

        if (getIntent().getExtras() != null) {
            investment = (Investment) getIntent().getExtras().get("investment");
            // The total is shown prefixed with AppSettings.getCurrency().
            totalView.setText(AppSettings.getCurrency() + StringUtils.formatNumber(investment.getTotal()));
            nameEdit.setText(investment.getName());
        }

        valueEdit.setOnClickListener(this::onValueClick);
        valueEdit.setText(CurrencyUtils.formatDefault(value));
        Calendar cal = Calendar.getInstance();
        // Starts from today, built from the same calendar that the picker later opens on.
        date = DateUtils.createStartOfDay(cal.get(Calendar.DAY_OF_MONTH), cal.get(Calendar.MONTH), cal.get(Calendar.YEAR));
        dateEdit.setText(DateUtils.formatLocalized(date.getTime()));
        dateEdit.setOnClickListener(v -> showDatePicker(cal, v));
        saveButton.setOnClickListener(this::onSaveClick);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only home is handled: it closes without saving, and the item still goes to super.
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.form_investment_transaction_activity;
    }
}
