package br.com.lanvato.views.fragments;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import app.money.MoneyFormatter;
import br.com.galdator.controller.R;
import br.com.lanvato.views.activities.LanvatoFerramentasAtividade;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.NumberFormat;

/**
 * Investment interest tool of LanvatoFerramentasAtividade: an initial amount, a monthly deposit, a
 * monthly rate in percent and a period in months give the total without and with interest. With
 * interest each month's deposit is added before that month's rate applies: 0 initial, 100 a month,
 * 1% and 2 months give 101, then 201 + 2.01 = 203.01.
 */
public class JurosInvestimentoFragment extends Fragment implements MoneyFormatter.MoneyValueListener {

    private static final String SHORTCUT_ID = "SHORTCUT_JUROS_INVESTIMENTO";
    private static final BigDecimal STEP = new BigDecimal("0.10");
    private static final BigDecimal HUNDRED = new BigDecimal("100");

    private final NumberFormat currencyFormat = NumberFormat.getCurrencyInstance();
    private final DecimalFormat rateFormat = new DecimalFormat("0.00");

    private EditText editValorInicial;
    private EditText editValorMes;
    private EditText editJuros;
    private EditText editPeriodo;
    private EditText editTotalSemJuros;
    private EditText editTotalComJuros;

    private BigDecimal rate = new BigDecimal("0.50");
    private int months = 1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.juros_investimentos, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (getActivity() instanceof AppCompatActivity) {
            ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
            if (actionBar != null) actionBar.setTitle(R.string.title_juros_investimentos);
        }

        editValorInicial = view.findViewById(R.id.editValorInicial);
        editValorMes = view.findViewById(R.id.editValorMes);
        editJuros = view.findViewById(R.id.editJuros);
        editPeriodo = view.findViewById(R.id.editPeriodo);
        editTotalSemJuros = view.findViewById(R.id.editTotalSemJuros);
        editTotalComJuros = view.findViewById(R.id.editTotalComJuros);

        editValorInicial.addTextChangedListener(MoneyFormatter.createMoneyWatcher(editValorInicial, this));
        editValorMes.addTextChangedListener(MoneyFormatter.createMoneyWatcher(editValorMes, this));
        editJuros.setText(rateFormat.format(rate));
        editPeriodo.setText(String.valueOf(months));
        editJuros.addTextChangedListener(new AfterTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                // A comma decimal separator is read as a dot; unparsable text keeps the last rate.
                try {
                    if (s.toString().trim().length() != 0) rate = new BigDecimal(s.toString().trim().replace(',', '.'));
                } catch (NumberFormatException ignored) {
                }
                calculate();
            }
        });
        editPeriodo.addTextChangedListener(new AfterTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                try {
                    months = Integer.parseInt(s.toString().trim());
                } catch (NumberFormatException ignored) {
                }
                calculate();
            }
        });

        // "+" and "-" step the rate by 0.10 points (never below 0) and the period by one month
        // (never below 1); setText goes through the watchers above.
        view.findViewById(R.id.imageViewJuros2).setOnClickListener(v -> editJuros.setText(rateFormat.format(rate.add(STEP))));
        view.findViewById(R.id.imageViewJuros1).setOnClickListener(v -> editJuros.setText(rateFormat.format(rate.compareTo(STEP) >= 0 ? rate.subtract(STEP) : BigDecimal.ZERO)));
        view.findViewById(R.id.imageViewPeriodo2).setOnClickListener(v -> editPeriodo.setText(String.valueOf(months + 1)));
        view.findViewById(R.id.imageViewPeriodo1).setOnClickListener(v -> {
            if (months > 1) editPeriodo.setText(String.valueOf(months - 1));
        });
        calculate();
    }

    @Override
    public void onValueChanged(@NonNull String value) {
        calculate();
    }

    private BigDecimal amount(EditText field) {
        String text = field.getText().toString();
        if (text.trim().length() == 0) return BigDecimal.ZERO;
        try {
            return MoneyFormatter.parseMoney(text);
        } catch (Exception e) {
            return BigDecimal.ZERO;
        }
    }

    private void calculate() {
        if (editTotalComJuros == null) return;
        BigDecimal initial = amount(editValorInicial);
        BigDecimal monthly = amount(editValorMes);
        BigDecimal factor = BigDecimal.ONE.add(rate.divide(HUNDRED));

        BigDecimal withoutInterest = initial;
        BigDecimal withInterest = initial;
        for (int i = 0; i < months; i++) {
            withoutInterest = withoutInterest.add(monthly);
            withInterest = withInterest.add(monthly).multiply(factor);
        }

        editTotalSemJuros.setText(currencyFormat.format(withoutInterest));
        editTotalComJuros.setText(currencyFormat.format(withInterest));
    }

    private boolean hasShortcut() {
        return getActivity() instanceof LanvatoFerramentasAtividade
                && ((LanvatoFerramentasAtividade) getActivity()).hasPinnedShortcut(SHORTCUT_ID);
    }

    @Override
    public void onCreateOptionsMenu(@NonNull Menu menu, @NonNull MenuInflater inflater) {
        inflater.inflate(R.menu.menu_juros_investimentos, menu);
        MenuItem shortcut = menu.findItem(R.id.action_create_shortcut);
        if (shortcut != null) shortcut.setVisible(!hasShortcut());
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        if (item.getItemId() == R.id.action_create_shortcut && getActivity() instanceof LanvatoFerramentasAtividade) {
            final LanvatoFerramentasAtividade activity = (LanvatoFerramentasAtividade) getActivity();
            new MaterialAlertDialogBuilder(activity, R.style.Lanvato_DayNight_RoundedMaterialAlertDialog)
                    .setMessage(R.string.deseja_criar_atalho)
                    .setPositiveButton(R.string.criar, (dialog, which) -> activity.createShortcut(SHORTCUT_ID,
                            R.drawable.ic_shortcut_investimentos, R.string.title_juros_investimentos))
                    .setNegativeButton(R.string.cancelar, (dialog, which) -> dialog.dismiss())
                    .show();
        }
        return super.onOptionsItemSelected(item);
    }

    /** A TextWatcher that acts only after the text changed. */
    private abstract static class AfterTextWatcher implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }
    }
}
