/*
 * Records a new valuation of an investment received as the "investment" intent extra. The user
 * enters either the updated total or the gain through a calculator dialog. Each entry fills the
 * other field and shows the percent change against the investment's total, while the shared amount
 * field keeps the updated total. A date picker replaces selectedDate, which starts at today. On
 * save, the form checks amount and date, stores an InvestmentYield whose value is amount minus
 * total, logs an analytics event and finishes with result code 903, carrying the new yield under
 * "investment_yield".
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

import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import app.data.CurrencyUtils;
import app.export.InvestmentYieldRepository;
import app.util2.AnalyticsTracker;
import app.util2.DateUtils;
import app.util2.StringUtils;

import br.com.galdator.controller.R;
import br.com.lanvato.views.activities.BaseDetailActivity;

import calculator.ui.CalculatorDialogFragment;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.textview.MaterialTextView;

import investment.Investment;
import investment.InvestmentYield;

import java.math.BigDecimal;
import java.util.Calendar;

import org.jetbrains.annotations.NotNull;

public class FormInvestmentYieldActivity extends BaseDetailActivity {

    private AppCompatEditText dateInput;
    /**
     * Built by DateUtils.createStartOfDay from day, month and year. onCreate sets it to today,
     * onDatePicked replaces it, and saveYield shifts it by one minute in place before storing it.
     */
    private Calendar selectedDate;
    private Investment investment;
    private AppCompatEditText updateValueInput;
    private AppCompatEditText yieldValueInput;
    private InvestmentYieldRepository yieldService;
    private MaterialTextView yieldPercentView;
    /**
     * Holds the updated total of the investment, not the gain. Both calculator branches write it,
     * and saveYield subtracts the investment total from it. It stays BigDecimal.ZERO until a
     * positive total is accepted, and hasMissingFields reads that value as missing.
     */
    private BigDecimal amount = BigDecimal.ZERO;

    @Override
    protected int getLayoutResource() {
        return R.layout.form_investment_yield_activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Toolbar toolbar = findViewById(app.res.ViewIds.toolbar);
        EditText editNome = findViewById(app.res.ViewIds.editNome);
        TextView valorInvestimento = findViewById(app.res.ViewIds.valorInvestimento);
        FloatingActionButton fab = findViewById(app.res.ViewIds.fab);
        updateValueInput = findViewById(app.res.ViewIds.editValorAtualizacao);
        dateInput = findViewById(app.res.ViewIds.editData);
        yieldValueInput = findViewById(app.res.ViewIds.editValorRendimento);
        yieldPercentView = findViewById(app.res.ViewIds.rendimentoPorcentagem);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle(R.string.atualizacao);
            getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_arrow_left_outlined);
        }
        yieldService = new InvestmentYieldRepository(this);
        // The form expects the "investment" extra, since the calculator and saveYield both read
        // its total and saveYield reads its id.
        if (getIntent().getExtras() != null) {
            investment = (Investment) getIntent().getExtras().get("investment");
            valorInvestimento.setText(CurrencyUtils.formatDefault(BigDecimal.valueOf(investment.getTotal())));
            editNome.setText(investment.getName());
        }
        updateValueInput.setOnClickListener(this::onUpdateValueClicked);
        yieldValueInput.setOnClickListener(this::onYieldValueClicked);
        Calendar calendar = Calendar.getInstance();
        // Calendar.MONTH is zero-based, as is the month DatePickerDialog reports, so both calls
        // pass createStartOfDay the same kind of month.
        selectedDate = DateUtils.createStartOfDay(calendar.get(Calendar.DAY_OF_MONTH), calendar.get(Calendar.MONTH), calendar.get(Calendar.YEAR));
        dateInput.setText(DateUtils.formatLocalized(selectedDate.getTime()));
        // The picker is handed this onCreate calendar, not selectedDate, so it always opens on the
        // day the form was created, even after another date was picked.
        dateInput.setOnClickListener(view -> showDatePicker(calendar, view));
        fab.setOnClickListener(this::onSaveClicked);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow closes the form without saving and without setting a result.
        if (item.getItemId() == android.R.id.home)
            finish();
        return super.onOptionsItemSelected(item);
    }
    private void onUpdateValueClicked(View view) {
        showValueInput(updateValueInput);
    }
    private void onYieldValueClicked(View view) {
        showValueInput(yieldValueInput);
    }

    private void showDatePicker(Calendar calendar, View view) {
        DatePickerDialog datePickerDialog = new DatePickerDialog(this, (view1, year, month, dayOfMonth) -> {
            onDatePicked(year, month, dayOfMonth);
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        datePickerDialog.setTitle("");
        datePickerDialog.show();
    }
    private void onDatePicked(int year, int monthOfYear, int dayOfMonth) {
        // If createStartOfDay throws, selectedDate keeps its previous value. If only formatting
        // throws, selectedDate is already replaced but the field still shows the old text. Either
        // way the error is just printed.
        try {
            selectedDate = DateUtils.createStartOfDay(dayOfMonth, monthOfYear, year);
            String textData = DateUtils.formatLocalized(selectedDate.getTime());
            dateInput.setText(textData);

        }catch (Exception e){
            e.printStackTrace();
        }
    }


    private void onSaveClicked(View view) {
        if (hasMissingFields()) {
            Toast.makeText(FormInvestmentYieldActivity.this, R.string.todos_campos_requerido, Toast.LENGTH_SHORT).show();
        } else {
            saveYield();
        }
    }

    private void saveYield() {
        // The stored date is one minute after the value createStartOfDay produced. Because this
        // changes selectedDate itself, each further call here would push it another minute.
        selectedDate.add(Calendar.MINUTE, 1);
        InvestmentYield investmentYield = new InvestmentYield();
        // Stores the gain, not the total. With a total of 1000, an updated amount of 1080 gives a
        // value of 80, and 920 gives -20.
        investmentYield.setValue(amount.doubleValue() - investment.getTotal());
        investmentYield.setDate(selectedDate.getTime());
        investmentYield.setInvestments_id(investment.getId());
        yieldService.save(investmentYield);
        AnalyticsTracker.getInstance(this).logEvent("ADICIONOU_INVESTIMENTO_ATUALIZACAO");
        Intent intent = new Intent();
        intent.putExtra("investment_yield", investmentYield);
        // Callers recognise this save by result code 903 and read the yield from the
        // "investment_yield" extra.
        setResult(903, intent);
        finish();
    }


    public void showValueInput(AppCompatEditText inputView) {
        CalculatorDialogFragment calculatorDialogFragment = new CalculatorDialogFragment();
        Bundle arguments = new Bundle();
        // The calculator always opens at zero rather than at the field's current value.
        arguments.putSerializable("ARG_VALUE", BigDecimal.ZERO);
        calculatorDialogFragment.setArguments(arguments);
        calculatorDialogFragment.setListener(new CalculatorDialogFragment.OnResultListener() {
            @Override
            public void onCalculated(@NotNull BigDecimal result) {
                try {
                    inputView.setText(CurrencyUtils.formatDefault(result));
                    double percent = 0d;
                    // Fields are told apart by view id. Here the entered value is the new total:
                    // with a total of 1000, an entry of 1100 gives a gain of 100 and a percent of
                    // 10. A zero total leaves percent at 0 instead of dividing by it.
                    if (inputView.getId() == updateValueInput.getId()) {
                        amount = result;
                        if (amount.doubleValue() > 0) {
                            double gain = amount.doubleValue() - investment.getTotal();
                            percent = investment.getTotal() != 0 ? gain / investment.getTotal() * 100 : 0d;
                            yieldValueInput.setText(CurrencyUtils.formatDefault(BigDecimal.valueOf(gain)));
                        } else {
                            // A total of zero or below is refused: the field is cleared and amount
                            // goes back to zero, so saving stays blocked.
                            showToastResId(FormInvestmentYieldActivity.this, R.string.erro_valor_maior_zero);
                            amount = BigDecimal.ZERO;
                            inputView.setText("");
                            return;
                        }
                    } else if (inputView.getId() == yieldValueInput.getId()) {
                        // The entered value is the gain itself, and the total is derived from it.
                        // With a total of 1000 and a gain of -50, amount is 950 and percent is -5.
                        // A derived total that is not positive is rejected as in the update field.
                        double gain = result.doubleValue();
                        amount = BigDecimal.valueOf(investment.getTotal() + result.doubleValue());
                        if (amount.doubleValue() <= 0) {
                            showToastResId(FormInvestmentYieldActivity.this, R.string.erro_valor_maior_zero);
                            amount = BigDecimal.ZERO;
                            inputView.setText("");
                            return;
                        }
                        percent = investment.getTotal() != 0 ? gain / investment.getTotal() * 100 : 0d;
                        updateValueInput.setText(CurrencyUtils.formatDefault(amount));
                    }
                    // Only a negative percent gets the expense colour and no prefix, since
                    // formatPercent is given the signed value. Zero and positive values get the
                    // income colour and a leading "+", so 10 shows as "+" followed by the
                    // formatted 10.
                    if (percent < 0) {
                        yieldPercentView.setTextColor(ContextCompat.getColor(FormInvestmentYieldActivity.this, R.color.color_primary_expense));
                        yieldPercentView.setText(StringUtils.formatPercent(new BigDecimal(percent)));
                    } else {
                        yieldPercentView.setTextColor(ContextCompat.getColor(FormInvestmentYieldActivity.this, R.color.color_primary_income));
                        yieldPercentView.setText("+" + StringUtils.formatPercent(new BigDecimal(percent)));
                    }
                } catch (Exception e) {
                    // One more attempt with the same steps before giving up
                    try {
                        inputView.setText(CurrencyUtils.formatDefault(result));
                        double percent = 0d;
                        if (inputView.getId() == updateValueInput.getId()) {
                            amount = result;
                            if (amount.doubleValue() > 0) {
                                double gain = amount.doubleValue() - investment.getTotal();
                                percent = gain / investment.getTotal() * 100;
                                yieldValueInput.setText(CurrencyUtils.formatDefault(BigDecimal.valueOf(gain)));
                            } else {
                                showToastResId(FormInvestmentYieldActivity.this, R.string.erro_valor_maior_zero);
                                amount = BigDecimal.ZERO;
                                inputView.setText("");
                                return;
                            }
                        } else if (inputView.getId() == yieldValueInput.getId()) {
                            double gain = result.doubleValue();
                            amount = BigDecimal.valueOf(investment.getTotal() + result.doubleValue());
                            percent = gain / investment.getTotal() * 100;
                            updateValueInput.setText(CurrencyUtils.formatDefault(amount));
                        }
                        if (percent < 0) {
                            yieldPercentView.setTextColor(ContextCompat.getColor(FormInvestmentYieldActivity.this, R.color.color_primary_expense));
                            yieldPercentView.setText(StringUtils.formatPercent(new BigDecimal(percent)));
                        } else {
                            yieldPercentView.setTextColor(ContextCompat.getColor(FormInvestmentYieldActivity.this, R.color.color_primary_income));
                            yieldPercentView.setText("+" + StringUtils.formatPercent(new BigDecimal(percent)));
                        }

                    } catch (Exception exception) {
                        // If the repeat fails too, the error is only printed, and the fields keep
                        // whatever was set before the failure.
                        exception.printStackTrace();
                    }
                }
            }
        });
        try {
            // A failure to show the dialog is printed and leaves the fields unchanged.
            calculatorDialogFragment.show(getSupportFragmentManager(), null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private boolean hasMissingFields() {
        // BigDecimal.equals also compares scale, so only the exact ZERO constant, which amount
        // starts with and rejections restore, counts as missing. The date field is filled in
        // onCreate, so the date test matters only if that text has been emptied.
        return amount.equals(BigDecimal.ZERO) || dateInput.getText().toString().isEmpty();
    }
}
