/*
 * Bill-splitting screen: an amount in editValor and a head count in editQuantidade produce the
 * share per person and the amount multiplied by the count. Each result is shown after the currency
 * text from AppSettings. Amount edits arrive through onValueChanged and count edits through a
 * plain TextWatcher. Both call calculate, which re-reads both fields into the shared value and
 * quantity before computing. The count starts at 1 when the view is set up, two image buttons step
 * it by one, and a menu item offers to create a shortcut through the host activity.
 */
package app.calculator;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.fragment.app.Fragment;

import br.com.galdator.controller.R;
import br.com.lanvato.views.activities.LanvatoFerramentasAtividade;
import br.com.lanvato.views.activities.BaseDetailActivity;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;

import androidx.appcompat.app.ActionBar;
import app.extensions.ActivityExtensionsKt;
import app.extensions.FragmentUtilsKt;
import app.money.MoneyFormatter;
import app.settings.AppSettings;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.NumberFormat;

import org.jetbrains.annotations.NotNull;

/**
 * All view fields are assigned in setupViews, so every handler assumes onViewCreated has already
 * run.
 */
@Deprecated
public class SplitBillFragment extends Fragment implements MoneyFormatter.MoneyValueListener {
    /**
     * Default-locale number format with grouping, used for both outputs after the currency text.
     */
    private final NumberFormat numberFormat;
    private EditText editValor;
    private EditText editValorPessoa;
    private EditText editValorQuantidade;
    private EditText editQuantidade;
    private BigDecimal value;
    private BigDecimal valuePerson;
    /**
     * Amount multiplied by the count, not a sum of the shares.
     */
    private BigDecimal valueQuantity;
    /**
     * Head count. setupViews sets it to 1, and every change to the count text re-parses it in
     * calculate.
     */
    private BigDecimal quantity;

    public SplitBillFragment() {
        numberFormat = NumberFormat.getNumberInstance();
    }

    /**
     * Does nothing when detached or when hosted by any activity other than
     * LanvatoFerramentasAtividade.
     */
    private void createShortcut() {
        if (getActivity() == null) {
            return;
        }

        if (getActivity() instanceof LanvatoFerramentasAtividade) {
            ((LanvatoFerramentasAtividade) getActivity()).createShortcut("SHORTCUT_DIVIDIR_CONTA", R.drawable.ic_shortcut_dividir, R.string.dividir_conta);
        }
    }

    /**
     * Re-reads both inputs. Blank or unparseable text keeps each field's previous value, and the
     * exception is only logged.
     */
    private void calculate() {
        try {
            if (editValor.getText().toString().trim().length() != 0) {
                value = MoneyFormatter.parseMoney(editValor.getText().toString());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            if (editQuantidade.getText().toString().trim().length() != 0) {
                quantity = new BigDecimal(editQuantidade.getText().toString().trim());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Outputs change only for a positive count. With 0 or a negative number, both result
        // fields keep their previous text and no division by zero happens.
        if (quantity.compareTo(new BigDecimal("0")) > 0) {
            // Example: 100 split among 3 gives 33.33 (two decimals, half-up), and 100 × 3 gives
            // 300.
            valuePerson = value.divide(quantity, 2, RoundingMode.HALF_UP);
            valueQuantity = value.multiply(quantity);

            // round the per-person share to whole cents
            BigDecimal cents = valuePerson.multiply(new BigDecimal("100"));
            // Goes through double and Math.round: 33.33 × 100 = 3333.00 rounds to 3333, then back
            // to 33.33. A whole result such as 3300 / 100 yields 33 with no decimals, and
            // numberFormat shows it as "33".
            valuePerson = new BigDecimal(Math.round(cents.doubleValue())).divide(new BigDecimal("100"));

            // Currency text, a space, then the grouped number; a 1234.5 share shows the currency
            // followed by "1,234.5" under an English locale.
            editValorPessoa.setText(String.format("%s %s", AppSettings.getCurrency(), numberFormat.format(valuePerson)));
            editValorQuantidade.setText(String.format("%s %s", AppSettings.getCurrency(), numberFormat.format(valueQuantity)));
        }
    }

    /**
     * True only when hosted by LanvatoFerramentasAtividade and it reports the split-bill shortcut
     * as pinned.
     */
    private boolean hasShortcut() {
        if (getActivity() == null) {
            return false;
        }

        if (getActivity() instanceof LanvatoFerramentasAtividade) {
            return ((LanvatoFerramentasAtividade) getActivity()).hasPinnedShortcut("SHORTCUT_DIVIDIR_CONTA");
        }

        return false;
    }

    /**
     * Resets all four amounts to zero on every view creation, then binds the views and listeners.
     */
    private void setupViews(View view) {
        valuePerson = new BigDecimal("0");
        valueQuantity = new BigDecimal("0");
        this.value = new BigDecimal("0");
        quantity = new BigDecimal("0");

        if (getActivity() instanceof BaseDetailActivity) {
            ActionBar actionBar = ((BaseDetailActivity) getActivity()).getSupportActionBar();

            if (actionBar != null) {
                actionBar.setTitle(R.string.dividir_conta);
            }
        }

        editValor = (EditText) view.findViewById(R.id.editValor);
        editQuantidade = (EditText) view.findViewById(R.id.editQuantidade);
        editValorPessoa = (EditText) view.findViewById(R.id.editValorPessoa);
        editValorQuantidade = (EditText) view.findViewById(R.id.editValorQuantidade);
        ImageView mais = (AppCompatImageView) view.findViewById(R.id.imageMais);
        ImageView menos = (AppCompatImageView) view.findViewById(R.id.imageMenos);

        TextWatcher currencyEditText = MoneyFormatter.createMoneyWatcher(editValor, this);
        editValor.addTextChangedListener(currencyEditText);
        // Done on the keyboard hides it; see onEditorAction.
        editValor.setOnEditorActionListener((v, actionId, event) -> onEditorAction(v, actionId, event));
        // Every change to the count text triggers a full recalculation, including changes made by
        // the buttons and by setupViews itself.
        editQuantidade.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                calculate();
            }
        });
        // The button held in menos adds one to the count. A blank field counts up from the stored
        // quantity; otherwise it counts from the typed number, so "4" becomes 5.
        menos.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (editQuantidade.getText().toString().trim().length() == 0) {
                    quantity = quantity.add(new BigDecimal("1"));

                    editQuantidade.setText(String.valueOf(quantity));
                } else {
                    quantity = new BigDecimal(editQuantidade.getText().toString());
                    quantity = quantity.add(new BigDecimal("1"));

                    editQuantidade.setText(String.valueOf(quantity));
                }
            }
        });

        // Raises the count from 0 to 1 and writes it. The count watcher is already attached, so
        // calculate runs once with value 0 and fills both outputs with zero.
        quantity = quantity.add(new BigDecimal("1"));
        editQuantidade.setText(String.valueOf(quantity));
        // The button held in mais removes one from the stored count but stops at 1, so a count of
        // 1 stays 1.
        mais.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (quantity.compareTo(new BigDecimal("1")) > 0) {
                    quantity = quantity.subtract(new BigDecimal("1"));
                    editQuantidade.setText(String.valueOf(quantity));
                }
            }
        });
    }

    /**
     * Create calls createShortcut and Cancel only dismisses. Nothing is shown while detached or
     * while the host activity is finishing.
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

        if (getActivity() != null && !getActivity().isFinishing()) {
            builder.show();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Required for the options-menu callbacks below to be called.
        setHasOptionsMenu(true);
        // Logs a fixed event name on every onCreate of this fragment.
        ActivityExtensionsKt.logEventSimple("ABRIU_DIVIDIR_CONTA");
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_dividir_conta, menu);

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

        // Returns the superclass result even after the shortcut item has been handled.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public View onCreateView(@NotNull LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        // Not attached here; the fragment manager adds the returned view to the container.
        return inflater.inflate(R.layout.fragment_dividir_conta, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Views exist only after inflation, so the lookups and listeners are bound here.
        setupViews(view);
    }

    /**
     * Hides the keyboard on Done and returns false, so the action is not consumed and the editor's
     * default handling still runs.
     */
    private boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            FragmentUtilsKt.hideKeyboard(this);
        }

        return false;
    }

    @Override
    public void onValueChanged(@NotNull String value) {
        calculate();
    }
}
