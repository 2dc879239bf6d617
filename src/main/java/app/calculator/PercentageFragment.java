/*
 * Percentage calculator screen: an amount typed in editValor and a percentage in editPorcentagem
 * produce three results: the share of the amount, the amount plus that share, and the amount minus
 * it. Amount edits arrive through onValueChanged and percentage edits through onPercentageChanged.
 * Both end in calculate, which re-reads the amount text and recomputes every output from the
 * shared value and percent fields. Two image buttons step the percentage by 0.10. An options-menu
 * item offers to create a shortcut through the host activity.
 */
package app.calculator;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.fragment.app.Fragment;

import br.com.galdator.controller.R;
import br.com.lanvato.views.activities.LanvatoFerramentasAtividade;
import br.com.lanvato.views.activities.BaseDetailActivity;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;

import androidx.appcompat.app.ActionBar;
import app.extensions.ActivityExtensionsKt;
import app.money.MoneyFormatter;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.NumberFormat;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * All view fields are assigned in setupViews, so every calculation and click handler assumes
 * onViewCreated has already run.
 */
@Deprecated
public class PercentageFragment extends Fragment implements MoneyFormatter.MoneyValueListener {
    /**
     * Fixed two-decimal pattern with digit grouping, used by formatValue; separators follow the
     * default locale.
     */
    private final DecimalFormat decimalFormat;
    /**
     * Default-locale currency format for the three result fields.
     */
    private final NumberFormat currencyFormat;
    private EditText editValor;
    private EditText editPorcentagem;
    private EditText editValorPorcentagem;
    private EditText editValorTotalInicialMais;
    private EditText editValorTotalInicialMenos;
    /**
     * Last successfully parsed amount; blank or unparseable input leaves the previous value in
     * place. setupViews starts it at zero.
     */
    private BigDecimal value;
    /**
     * Percentage as a plain number, so 15 means 15%, changed by typing or by the step buttons.
     */
    private BigDecimal percent;

    public PercentageFragment() {
        this.currencyFormat = NumberFormat.getCurrencyInstance();
        this.decimalFormat = new DecimalFormat("###,###,###,##0.00");
    }

    /**
     * Writes two decimals, so 12.5 becomes "12.50", and null is formatted as zero, "0.00", with
     * separators per locale.
     */
    public String formatValue(BigDecimal valor) {
        if (valor == null) {
            return decimalFormat.format(new BigDecimal(0));
        } else {
            return decimalFormat.format(valor.doubleValue());
        }
    }

    /**
     * Asks the host activity to create the percentage shortcut; does nothing when detached or when
     * hosted by any other activity.
     */
    private void createShortcut() {
        if (getActivity() == null) {
            return;
        }

        if (getActivity() instanceof LanvatoFerramentasAtividade) {
            ((LanvatoFerramentasAtividade) getActivity()).createShortcut("SHORTCUT_PORCENTAGEM", R.drawable.ic_shortcut_porcentagem,
                    R.string.porcentagem);
        }
    }

    private void calculatePercentage() {
        // Share = value × percent / 100. Dividing by 100 always terminates, so the unscaled divide
        // cannot throw. Example: value 200 and percent 15 give 200 × 0.15 = 30.
        BigDecimal v = new BigDecimal(String.valueOf(value))
                .multiply(percent.divide(new BigDecimal("100")));
        editValorPorcentagem.setText(currencyFormat.format(v));
    }

    /**
     * Refreshes all three outputs from the current amount text and the stored percent. The three
     * calls only write their own result field, so their order does not matter.
     */
    private void calculate() {
        try {
            // Blank text keeps the previous amount instead of resetting it to zero; a parse
            // failure is only logged and likewise keeps it.
            if (editValor.getText().toString().trim().length() != 0) {
                value = MoneyFormatter.parseMoney(editValor.getText().toString());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        calculatePercentage();
        calculateTotalPlus();
        calculateTotalMinus();
    }

    /**
     * Amount raised by the percentage, value + value × percent / 100, so 200 at 15% gives 230.
     */
    private void calculateTotalPlus() {
        BigDecimal valorInicial = new BigDecimal(String.valueOf(value));
        BigDecimal v = valorInicial.add(valorInicial.multiply(percent.divide(new BigDecimal("100"))));

        editValorTotalInicialMais.setText(currencyFormat.format(v));
    }

    /**
     * Amount lowered by the percentage, so 200 at 15% gives 170; a percent above 100 yields a
     * negative result.
     */
    private void calculateTotalMinus() {
        BigDecimal valorInicial = new BigDecimal(String.valueOf(value));
        BigDecimal v = valorInicial.subtract(valorInicial.multiply(percent.divide(new BigDecimal("100"))));

        editValorTotalInicialMenos.setText(currencyFormat.format(v));
    }

    /**
     * True only when the host is LanvatoFerramentasAtividade and it reports the percentage
     * shortcut as pinned.
     */
    private boolean hasShortcut() {
        if (getActivity() == null) {
            return false;
        }

        if (getActivity() instanceof LanvatoFerramentasAtividade) {
            return ((LanvatoFerramentasAtividade) getActivity()).hasPinnedShortcut("SHORTCUT_PORCENTAGEM");
        }

        return false;
    }

    /**
     * Binds the views, zeroes the state and attaches the listeners. It runs on every view
     * creation, so a recreated view starts again from zero.
     */
    private void setupViews(View view) {
        if (getActivity() instanceof BaseDetailActivity) {
            ActionBar actionBar = ((BaseDetailActivity) getActivity())
                    .getSupportActionBar();
            if (actionBar != null) {
                actionBar.setTitle(R.string.porcentagem);
            }
        }

        editValor = (EditText) view.findViewById(R.id.editValor);
        editPorcentagem = (EditText) view.findViewById(R.id.editPorcentagem);
        editValorPorcentagem = (EditText) view.findViewById(R.id.editValorPorcentagem);
        editValorTotalInicialMais = (EditText) view.findViewById(R.id.editValorTotalInicialMais);
        editValorTotalInicialMenos = (EditText) view.findViewById(R.id.editValorTotalInicialMenos);
        ImageView mais = (AppCompatImageView) view.findViewById(R.id.imageMais);
        ImageView menos = (AppCompatImageView) view.findViewById(R.id.imageMenos);

        // Set before any watcher is attached, because calculate reads both fields.
        percent = new BigDecimal("0");
        value = new BigDecimal("0");

        // This fragment is the listener, so amount edits reach onValueChanged.
        TextWatcher currencyEditText = MoneyFormatter.createMoneyWatcher(editValor, this);
        editValor.addTextChangedListener(currencyEditText);

        // The string from the watcher is passed on, but onPercentageChanged ignores it and
        // re-reads editPorcentagem.
        TextWatcher percentEditText = MoneyFormatter.createMoneyWatcher(editPorcentagem, s -> onPercentageChanged(s));
        editPorcentagem.addTextChangedListener(percentEditText);
        // The button held in menos raises the percentage by 0.10, so 15.00 becomes 15.10. The new
        // text goes through the watcher on editPorcentagem; this handler does not recalculate
        // itself.
        menos.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                percent = percent.add(new BigDecimal("0.10"));
                editPorcentagem.setText(String.valueOf(formatValue(percent)));
            }
        });
        // The button held in mais lowers the percentage by 0.10 but never below zero: 0.25 becomes
        // 0.15, and anything under 0.10, such as 0.05, becomes 0.00.
        mais.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A compareTo result above -1 means percent is at least 0.10, so 0.10 itself steps
                // down to 0.00.
                if (percent.compareTo(new BigDecimal("0.10")) > -1) {
                    percent = percent.subtract(new BigDecimal("0.10"));
                    editPorcentagem.setText(String.valueOf(formatValue(percent)));
                } else if (percent.compareTo(new BigDecimal("0.10")) < 0) {
                    percent = new BigDecimal("0.00");
                    editPorcentagem.setText(String.valueOf(formatValue(percent)));
                }
            }
        });
    }

    /**
     * Accepts a comma as the decimal separator, so "12,5" becomes 12.5. Blank or unparseable text
     * keeps the previous percent, but the recalculation still runs.
     */
    private void onPercentageChanged(String value) {
        try {
            String vp = editPorcentagem.getText().toString();

            if (vp.trim().length() != 0) {
                percent = new BigDecimal(vp.replace(',', '.'));
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }

        calculate();
    }

    /**
     * Create calls createShortcut and Cancel only dismisses. Nothing is shown while detached.
     */
    private void showShortcutDialog() {
        if (getContext() == null) {
            return;
        }

        androidx.appcompat.app.AlertDialog.Builder builder = new MaterialAlertDialogBuilder(
                requireContext(), R.style.Lanvato_DayNight_RoundedMaterialAlertDialog)
                .setMessage(R.string.deseja_criar_atalho)
                .setPositiveButton(R.string.criar, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        createShortcut();
                    }
                })
                .setNegativeButton(R.string.cancelar, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });

        // Skipped while the host activity is finishing, so no dialog opens over a closing screen.
        if (getActivity() != null && !getActivity().isFinishing()) {
            builder.show();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without this the fragment's onCreateOptionsMenu and onOptionsItemSelected are never
        // called.
        setHasOptionsMenu(true);

        // Logs a fixed event name on every onCreate, so a recreated fragment logs it again.
        ActivityExtensionsKt.logEventSimple("ABRIU_PORCENTAGEM");
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_porcentagem, menu);

        MenuItem shortcut = menu.findItem(R.id.action_create_shortcut);

        if (shortcut != null) {
            // Hidden once the shortcut is pinned. hasShortcut is false outside
            // LanvatoFerramentasAtividade, where creating a shortcut does nothing.
            shortcut.setVisible(!hasShortcut());
        }

        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_create_shortcut) {
            showShortcutDialog();
        }

        // Returns the superclass result even when the shortcut item was handled here.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public View onCreateView(@NotNull LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container.
        return inflater.inflate(R.layout.fragment_porcentagem, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Views exist only after inflation, so the lookups and listeners must be set up here
        // rather than in onCreate.
        setupViews(view);
    }

    @Override
    public void onValueChanged(@NotNull String value) {
        calculate();
    }
}
