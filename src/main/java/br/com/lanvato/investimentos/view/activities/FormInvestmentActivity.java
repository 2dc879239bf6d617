/*
 * Drives a form that creates or edits an investment. onCreate binds the views, fills the spinners
 * and broker list from the InvestmentDto extra, and, when that DTO carries an investment, copies
 * its fields into the form. Dialogs and pickers write their picks into shared fields
 * (selectedBroker, selectedRiskIndex, initialDate, finalDate, value), which save reads instead of
 * reading most views back. save checks the required fields, copies the form onto the investment,
 * stores it through InvestmentRepository and returns it to the caller as a result extra before
 * finishing.
 */
package br.com.lanvato.investimentos.view.activities;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import calculator.ui.CalculatorDialogFragment;

import br.com.galdator.controller.R;
import br.com.lanvato.views.activities.BaseDetailActivity;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import app.util2.AnalyticsTracker;
import app.util2.DateUtils;
import app.util2.StringUtils;

import app.data.CurrencyUtils;

import app.export.InvestmentRepository;

import app.ui.BrokerFilterAdapter;
import adapter.VariationIndexAdapter;
import app.ui.ColorItemAdapter;
import adapter.InvestmentTypeSpinnerAdapter;

import investment.Broker;
import investment.Investment;
import investment.InvestmentCategory;
import investment.InvestmentDto;
import investment.InvestmentType;

import risk.RiskLevel;
import risk.RiskOption;

import app.money.MoneyFormatter;

import java.math.BigDecimal;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.jetbrains.annotations.NotNull;

/**
 * Implements the calculator's result listener so the amount picked in CalculatorDialogFragment
 * comes back through onCalculated.
 */
public class FormInvestmentActivity extends BaseDetailActivity implements CalculatorDialogFragment.OnResultListener {

    /**
     * Broker chosen in the broker dialog or taken from the loaded investment; save reads its id,
     * so it must be set before saving.
     */
    private Broker selectedBroker;

    /**
     * Last confirmed risk level, set in confirmRisk or onCreate; null when none is chosen.
     * showRiskDialog uses it to preselect a card.
     */
    private RiskLevel selectedRisk;

    /**
     * Investment being edited; stays null for a new entry until save creates one, and whether it
     * was null decides which event save logs.
     */
    private Investment investment;

    private Spinner typeSpinner;

    private Spinner categorySpinner;

    private AppCompatEditText nameEdit;

    private AppCompatEditText initialDateEdit;

    private AppCompatEditText finalDateEdit;

    /**
     * Chosen start day; onCreate sets it to the current moment so the picker has a day to open on,
     * and a loaded investment overwrites it.
     */
    private Calendar initialDate;

    /**
     * Optional end day; while it is null save writes no final date.
     */
    private Calendar finalDate;

    private AppCompatEditText riskEdit;

    private AppCompatEditText variationIndexEdit;

    private AppCompatEditText variationEdit;

    private Spinner anniversarySpinner;

    private AppCompatEditText brokerEdit;

    /**
     * Brokers from the incoming DTO that feed the broker dialog's list.
     */
    private List<Broker> brokers;

    /**
     * Amount, set only through the calculator or a loaded investment; zero counts as missing in
     * isFormInvalid.
     */
    private BigDecimal value = BigDecimal.ZERO;

    private LinearLayout moreInfoLayout;

    private MaterialButton moreInfoButton;

    private FloatingActionButton saveButton;

    private AppCompatImageView riskColorView;

    private AppCompatTextView moneyValueView;

    /**
     * Index of the risk card tapped in the risk sheet, 0 meaning no risk. Card taps change it at
     * once, before Done is pressed, and save stores it as it is.
     */
    private int selectedRiskIndex = 0;

    /**
     * Keeps the calculator result as the form's amount, which save and isFormInvalid read, and
     * shows it formatted.
     */
    @Override
    public void onCalculated(@NotNull BigDecimal value) {
        this.value = value;
        moneyValueView.setText(CurrencyUtils.formatDefault(value));
    }

    private void onBrokerClick(View view) {
        showBrokerDialog();
    }

    /**
     * The closing-day row is a wrapper view; tapping it opens the anniversary spinner's dropdown.
     */
    private void onClosingDayClick(View view) {
        anniversarySpinner.performClick();
    }

    /**
     * Stores the picked day as a Calendar built by DateUtils and shows it localized; monthOfYear
     * arrives zero-based from DatePickerDialog and is passed on unchanged. Errors are only
     * printed, leaving the previous date in place.
     */
    private DatePickerDialog.OnDateSetListener onInitialDatePicked = (view, year, monthOfYear, dayOfMonth) -> {
        try {
            initialDate = DateUtils.createStartOfDay(dayOfMonth, monthOfYear, year);
            String date = DateUtils.formatLocalized(initialDate.getTime());
            initialDateEdit.setText(date);
        } catch (Exception e) {
            e.printStackTrace();
        }
    };

    private void showInitialDatePicker(View view) {
        // Opens on the current initialDate, which onCreate always sets, so no null check is needed
        // here.
        DatePickerDialog datePickerDialog = new DatePickerDialog(this, onInitialDatePicked, initialDate.get(Calendar.YEAR), initialDate.get(Calendar.MONTH), initialDate.get(Calendar.DAY_OF_MONTH));
        datePickerDialog.setTitle("");
        datePickerDialog.show();
    }

    private DatePickerDialog.OnDateSetListener onFinalDatePicked = (view, year, monthOfYear, dayOfMonth) -> {
        try {
            finalDate = DateUtils.createEndOfDay(dayOfMonth, monthOfYear, year);
            String date = DateUtils.formatLocalized(finalDate.getTime());
            finalDateEdit.setText(date);
        } catch (Exception e) {
            e.printStackTrace();
        }
    };

    private void showFinalDatePicker(View view) {
        // finalDate is null for an investment without an end, so the picker opens on the current
        // moment, and that moment stays stored in finalDate.
        if (this.finalDate == null) finalDate = Calendar.getInstance();
        DatePickerDialog datePickerDialog = new DatePickerDialog(this, onFinalDatePicked, finalDate.get(Calendar.YEAR), finalDate.get(Calendar.MONTH), finalDate.get(Calendar.DAY_OF_MONTH));
        datePickerDialog.setTitle("");
        datePickerDialog.show();
    }

    /**
     * Reveals the optional fields and hides the button that revealed them, so it runs at most once
     * per screen.
     */
    private void showMoreInfo(View view) {
        moreInfoLayout.setVisibility(View.VISIBLE);
        moreInfoButton.setVisibility(View.GONE);
        moreInfoLayout.startAnimation(AnimationUtils.loadAnimation(this, android.R.anim.fade_in));
    }

    private void onValueClick(View view) {
        showCalculator();
    }

    /**
     * Passes the current amount under ARG_VALUE so the calculator starts from it; results come
     * back through onCalculated. A failure to show the fragment is printed and nothing opens.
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

    /**
     * compareTo ignores scale, so a value of 0.00 also counts as missing; final date, risk and
     * variation are optional.
     */
    private boolean isFormInvalid() {
        return this.nameEdit.getText().toString().isEmpty()
                || this.value.compareTo(BigDecimal.ZERO) == 0
                || this.brokerEdit.getText().toString().isEmpty()
                || this.initialDateEdit.getText().toString().isEmpty();
    }

    private void save() {

        if (isFormInvalid()) {
            Toast.makeText(this, R.string.todos_campos_requerido, Toast.LENGTH_SHORT).show();
            return;
        }

        // A null investment means the form was opened without one, so a new one is made with the
        // current time as its creation date.
        if (investment == null) {
            investment = new Investment();
            investment.setCreated_at(new Date());

            AnalyticsTracker.getInstance(this).logEvent("ADICIONOU_INVESTIMENTO");
        } else {
            AnalyticsTracker.getInstance(this).logEvent("ATUALIZOU_INVESTIMENTO");
        }

        // Spinner items are the model objects from the DTO lists, so they are cast back rather
        // than looked up.
        InvestmentCategory investmentCategory = (InvestmentCategory) categorySpinner.getSelectedItem();
        InvestmentType investmentType = (InvestmentType) typeSpinner.getSelectedItem();
        // Spinner entries are numeric text from the dias array; the parsed number is stored as the
        // anniversary, e.g. entry "15" becomes 15.
        int anniversary = Integer.parseInt(anniversarySpinner.getSelectedItem().toString());

        investment.setBroker(selectedBroker);
        investment.setBroker_id(selectedBroker.getId());
        investment.setInvestmentCategory(investmentCategory);
        investment.setCategory_id(investmentCategory.getId());
        investment.setInvestmentType(investmentType);
        investment.setType_id(investmentType.getId());
        investment.setName(nameEdit.getText().toString());
        investment.setValue(value.doubleValue());
        investment.setAnniversary(anniversary);
        investment.setInitial_date(initialDate.getTime());

        // With no final date picked, the investment keeps whatever final date it already had.
        if(finalDate != null) {
            investment.setFinal_date(finalDate.getTime());
        }

        // Stores the index from the risk sheet even when the sheet was closed without Done.
        investment.setRisk(selectedRiskIndex);
        investment.setVariation_index(variationIndexEdit.getText().toString());

        // An empty variation field leaves the stored variation unchanged; text that MoneyFormatter
        // cannot parse is printed and also leaves it unchanged.
        if (!variationEdit.getText().toString().isEmpty()) {
            try {
                double percentage = MoneyFormatter.parseValue(variationEdit.getText().toString()).doubleValue();
                investment.setVariation(percentage);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        InvestmentRepository investmentPresenter = new InvestmentRepository(this);
        investmentPresenter.save(investment);

        Intent i = new Intent();
        i.putExtra("investment", investment);

        // The result code depends on whether the investment has an id after saving: null gives
        // 108, otherwise 294, and the investment travels in the "investment" extra either way.
        if (investment.getId() == null) {
            setResult(108, i);
        } else {
            setResult(294, i);
        }
        finish();
    }

    /**
     * Builds the risk bottom sheet from RiskLevel: each level's card gets the level's index as its
     * tag, which onRiskSelected reads back. The preselected card comes from selectedRisk, the last
     * confirmed level, not from selectedRiskIndex.
     */
    private void showRiskDialog() {

        BottomSheetDialog dialog = new BottomSheetDialog(this);
        View v = LayoutInflater.from(this).inflate(R.layout.bottom_sheet_investment_risk, null);
        LinearLayout layoutRisks = v.findViewById(R.id.layoutRisks);
        TextView riskInfo = v.findViewById(R.id.riscoInfo);
        TextView done = v.findViewById(R.id.concluido);

        if(selectedRisk != null) {
            riskInfo.setText(selectedRisk.getLabel());
            MaterialCardView materialCardView = v.findViewById(selectedRisk.getViewId());
            // Child 0 of each card is its selection mark, shown together with the selected state.
            materialCardView.getChildAt(0).setVisibility(View.VISIBLE);
            materialCardView.setSelected(true);

        } else {
            riskInfo.setVisibility(View.GONE);
        }

        for (RiskLevel item : RiskLevel.values()) {
            v.findViewById(item.getViewId()).setTag(item.getIndex());
            v.findViewById(item.getViewId()).setOnClickListener(view -> onRiskSelected(layoutRisks, riskInfo, view));
        }

        // Tapping the label line shows the chosen level's description in a dialog.
        riskInfo.setOnClickListener(this::showRiskInfo);

        dialog.setContentView(v);
        dialog.show();
        // Done copies the tapped index into selectedRisk, riskEdit and the color chip; closing the
        // sheet any other way leaves those showing the previous level.
        done.setOnClickListener(view -> confirmRisk(dialog, view));
    }

    /**
     * Toggles one card: tapping an unselected card selects it and sets selectedRiskIndex from its
     * tag, tapping the selected card clears it and resets the index to 0. Every child of viewGroup
     * is cast to MaterialCardView.
     */
    private void onRiskSelected(ViewGroup viewGroup, TextView textView, View view) {
        // the loop below clears every selection, so remember whether the tapped card was selected
        boolean wasSelected = view.isSelected();
        for (int i = 0; i < viewGroup.getChildCount(); i++) {
            MaterialCardView materialCardView = (MaterialCardView) viewGroup.getChildAt(i);
            if (materialCardView.isSelected()) {
                materialCardView.getChildAt(0).setVisibility(View.INVISIBLE);
                materialCardView.setSelected(false);
            }
        }
        MaterialCardView materialCardView = (MaterialCardView) view;
        if (wasSelected) {
            materialCardView.getChildAt(0).setVisibility(View.INVISIBLE);
            selectedRiskIndex = 0;
            textView.setVisibility(View.GONE);

        } else {
            materialCardView.setSelected(true);
            materialCardView.getChildAt(0).setVisibility(View.VISIBLE);
            // The tag holds the level's index set in showRiskDialog, e.g. a card tagged 2 makes
            // RiskLevel.fromIndex(2) supply the label.
            selectedRiskIndex = (int) view.getTag();
            textView.setText(RiskLevel.fromIndex(selectedRiskIndex).getLabel());
            textView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Reads the index rather than selectedRisk, so it describes the card tapped in the sheet even
     * before Done, and it also stores that level in selectedRisk.
     */
    private void showRiskInfo(View view) {
        MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(this);
        selectedRisk = RiskLevel.fromIndex(selectedRiskIndex);
        builder.setTitle(selectedRisk.getLabel());
        builder.setMessage(selectedRisk.getDescription());
        builder.setPositiveButton(R.string.entendi, null);
        builder.show();
    }

    private void confirmRisk(BottomSheetDialog dialog, View view) {
        dialog.dismiss();

        // Index 0 means no risk: the field is emptied and the chip goes back to grey.
        if(selectedRiskIndex == 0) {
            selectedRisk = null;
            riskEdit.setText(null);
            riskColorView.setColorFilter(ContextCompat.getColor(this, R.color.grey_600));

        } else {
            selectedRisk = RiskLevel.fromIndex(selectedRiskIndex);
            riskColorView.setColorFilter(ContextCompat.getColor(this, selectedRisk.getColorRes()));
            riskEdit.setText(selectedRisk.getLabel());
        }
    }

    /**
     * Opens a searchable list of the DTO brokers; picking one sets selectedBroker, and dismissing
     * the dialog hides the keyboard and clears the filter so the next opening shows the full list.
     * Any error while building it is printed and no dialog appears.
     */
    public void showBrokerDialog() {
        try {
            MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(this);
            View view = getLayoutInflater().inflate(R.layout.dialog_escolher, null);

            ListView listView = view.findViewById(R.id.list);
            EditText searchEdit = view.findViewById(R.id.edit);
            TextView textTitle = view.findViewById(R.id.textTitle);
            ImageView iconSearch = view.findViewById(R.id.iconSearch);
            RelativeLayout layoutTitle = view.findViewById(R.id.layoutTitle);
            RelativeLayout layoutEdit = view.findViewById(R.id.layoutEdit);

            textTitle.setText(R.string.selecione_corretora);
            builder.setView(view);

            //Adaptador
            BrokerFilterAdapter adapter = new BrokerFilterAdapter(this, R.layout.broker_item, brokers);
            listView.setAdapter(adapter);

            iconSearch.setOnClickListener(v -> showSearchField(layoutTitle, layoutEdit, searchEdit, v));

            searchEdit.addTextChangedListener(new TextWatcher() {

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Commas are removed, ends trimmed and case lowered with the default locale
                    // before filtering, e.g. " Ab,C " becomes "abc".
                    String query = searchEdit.getText().toString().replace(",", "").trim().toLowerCase(Locale.getDefault());
                    adapter.filter(query);
                }
            });

            Dialog dialog = builder.create();
            dialog.show();
            // The window is read only after show, and the keyboard resize mode is set only when it
            // exists.
            if (dialog.getWindow() != null) {
                dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            }

            // These listeners are attached after create because they need the dialog instance to
            // dismiss it.
            listView.setOnItemClickListener((parent, view1, position, id) -> onBrokerSelected(dialog, parent, view1, position, id));
            dialog.setOnDismissListener(dialogInterface -> onBrokerDialogDismissed(searchEdit, adapter, dialogInterface));

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Swaps the title bar for the search field and focuses it so typing starts filtering at once.
     */
    private void showSearchField(RelativeLayout layoutTitle, RelativeLayout layoutEdit, EditText searchEdit, View view) {
        layoutTitle.setVisibility(View.GONE);
        layoutEdit.setVisibility(View.VISIBLE);
        searchEdit.startAnimation(AnimationUtils.loadAnimation(this, android.R.anim.fade_in));
        searchEdit.requestFocus();
    }

    /**
     * Takes the broker from the adapter at the tapped position and shows its name; save later
     * reads selectedBroker, not the field's text.
     */
    private void onBrokerSelected(Dialog dialog, AdapterView<?> parent, View view, int position, long id) {
        dialog.dismiss();
        Broker broker = (Broker) parent.getItemAtPosition(position);
        selectedBroker = broker;
        brokerEdit.setText(broker.getName());
    }

    /**
     * Also runs after a pick, since onBrokerSelected dismisses the dialog first.
     */
    private void onBrokerDialogDismissed(EditText searchEdit, BrokerFilterAdapter adapter, DialogInterface dialogInterface) {
        InputMethodManager createdinputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        createdinputManager.hideSoftInputFromWindow(searchEdit.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        adapter.resetFilter();
        dialogInterface.cancel();
    }

    private void onCategoryClick(View view) {
        categorySpinner.performClick();
    }

    private void onTypeClick(View view) {
        typeSpinner.performClick();
    }

    /**
     * Lists the variation index options; the adapter callback receives the dialog so the choice
     * can close it.
     */
    private void showVariationIndexDialog(View view) {

        final MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(this);
        builder.setTitle(R.string.indice_variacao);

        View parentView = getLayoutInflater().inflate(R.layout.indice_variacao_dialog, null);
        RecyclerView recycleView = parentView.findViewById(R.id.recycleView);
        builder.setView(parentView);
        final Dialog dialog = builder.create();

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);

        recycleView.setLayoutManager(linearLayoutManager);
        recycleView.setHasFixedSize(true);
        recycleView.setAdapter(new VariationIndexAdapter(option -> onVariationIndexSelected(dialog, option)));

        dialog.show();
    }

    /**
     * OUTRO turns the field into free text: it is cleared, loses the click listener that reopened
     * this dialog, and becomes focusable and long-clickable, with focus and the keyboard posted
     * 150 ms after the dismiss. Any other option writes its label into the field.
     */
    private void onVariationIndexSelected(Dialog dialog, RiskOption option) {
        dialog.dismiss();

        if(option == RiskOption.OUTRO) {
            variationIndexEdit.setText(null);
            variationIndexEdit.setOnClickListener(null);
            variationIndexEdit.setFocusable(true);
            variationIndexEdit.setFocusableInTouchMode(true);
            variationIndexEdit.setLongClickable(true);

            new Handler().postDelayed(this::focusVariationIndex, 150L);

        } else {
            variationIndexEdit.setText(option.getLabel());
        }
    }

    private void focusVariationIndex() {
        variationIndexEdit.requestFocus();
        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager.showSoftInput(variationIndexEdit, InputMethodManager.SHOW_IMPLICIT);
    }

    private void onSaveClick(View view) {
        save();
    }

    /**
     * Binds views and listeners first, then reads the InvestmentDto extra. Without extras the
     * broker field gets no click listener and the spinners get no adapters. With a DTO but no
     * investment it returns early, leaving an empty form whose start date is now.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Toolbar toolbar = findViewById(R.id.toolbar);
        ProgressBar progressBar = findViewById(R.id.progressBar);

        nameEdit = findViewById(R.id.editNome);
        categorySpinner = findViewById(R.id.categoria);
        typeSpinner = findViewById(R.id.tipo);
        initialDateEdit = findViewById(R.id.dataInicial);
        finalDateEdit = findViewById(R.id.dataFinal);
        riskEdit = findViewById(R.id.riscoEdit);
        variationIndexEdit = findViewById(R.id.indiceVariacao);
        variationEdit = findViewById(R.id.variacao);
        anniversarySpinner = findViewById(R.id.aniversario);
        brokerEdit = findViewById(R.id.corretora);
        moreInfoLayout = findViewById(R.id.layoutMaisInformacoes);
        moreInfoButton = findViewById(R.id.maisInformacoes);
        saveButton = findViewById(R.id.fab);
        riskColorView = findViewById(R.id.riskColor);
        moneyValueView = findViewById(R.id.tvMoneyValue);

        findViewById(R.id.tipo_view).setOnClickListener(this::onTypeClick);
        findViewById(R.id.categoria_view).setOnClickListener(this::onCategoryClick);
        findViewById(R.id.contentClosingDay).setOnClickListener(this::onClosingDayClick);

        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_arrow_left_outlined);
            getSupportActionBar().setTitle(R.string.investimento);
        }

        ((AppCompatTextView) findViewById(R.id.tvValueLabel)).setText(R.string.valor_investimento);

        progressBar.setVisibility(View.GONE);
        initialDate = Calendar.getInstance();

        ArrayAdapter<CharSequence> anniversaryAdapter = ArrayAdapter.createFromResource(this, R.array.dias, R.layout.spinner_item);
        anniversaryAdapter.setDropDownViewResource(R.layout.number_dropdown_item);
        anniversarySpinner.setAdapter(anniversaryAdapter);

        moneyValueView.setOnClickListener(this::onValueClick);

        // The watcher formats the variation as it is typed, and save parses it back with
        // MoneyFormatter.
        TextWatcher moneyInputWatcher = MoneyFormatter.createWatcher(variationEdit);
        variationEdit.addTextChangedListener(moneyInputWatcher);
        initialDateEdit.setOnClickListener(this::showInitialDatePicker);
        finalDateEdit.setOnClickListener(this::showFinalDatePicker);
        moreInfoButton.setOnClickListener(this::showMoreInfo);
        saveButton.setOnClickListener(this::onSaveClick);
        riskEdit.setOnClickListener(this::onRiskClick);
        variationIndexEdit.setOnClickListener(this::showVariationIndexDialog);
        moneyValueView.setText(CurrencyUtils.formatDefault(value));

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            InvestmentDto dto = (InvestmentDto) bundle.get("KEY_INVESTMENT_DTO");

            brokers = dto.getBrokers();
            List<InvestmentCategory> categories = dto.getCategories();
            List<InvestmentType> types = dto.getTypes();

            brokerEdit.setOnClickListener(this::onBrokerClick);
            typeSpinner.setAdapter(new InvestmentTypeSpinnerAdapter(this, R.layout.spinner_icon_text, types));
            categorySpinner.setAdapter(new ColorItemAdapter(this, R.layout.spinner_color_text, categories));

            investment = dto.getInvestment();
            if (investment == null) return;

            // The amount is held as a double on the investment, so it is turned back into
            // BigDecimal for the calculator and the zero check.
            value = BigDecimal.valueOf(investment.getValue());
            selectedRiskIndex = investment.getRisk();
            initialDate.setTime(investment.getInitial_date());

            if(investment.getFinal_date() != null) {
                finalDate = Calendar.getInstance();
                finalDate.setTime(investment.getFinal_date());
                finalDateEdit.setText(DateUtils.formatDateOrFallback(investment.getFinal_date()));
            }

            nameEdit.setText(investment.getName());
            moneyValueView.setText(CurrencyUtils.formatDefault(BigDecimal.valueOf(investment.getValue())));
            selectedBroker = investment.getBroker();
            brokerEdit.setText(selectedBroker.getName());
            initialDateEdit.setText(DateUtils.formatDateOrFallback(investment.getInitial_date()));
            // Selection relies on the DTO lists holding objects equal to the investment's category
            // and type; indexOf gives -1 when none matches.
            categorySpinner.setSelection(categories.indexOf(investment.getInvestmentCategory()));
            typeSpinner.setSelection(types.indexOf(investment.getInvestmentType()));
            // The stored anniversary maps to spinner position anniversary - 1, e.g. 5 selects
            // position 4.
            anniversarySpinner.setSelection(investment.getAnniversary() - 1);
            selectedRiskIndex = investment.getRisk();

            // Only indexes above 0 name a risk level, so 0 leaves the field empty and the chip
            // unchanged.
            if(selectedRiskIndex > 0) {
                selectedRisk = RiskLevel.fromIndex(selectedRiskIndex);
                riskEdit.setText(selectedRisk.getLabel());
                riskColorView.setColorFilter(ContextCompat.getColor(this, selectedRisk.getColorRes()));
            }

            variationIndexEdit.setText(investment.getVariation_index());

            // A variation of 0 or below leaves the field empty.
            if (investment.getVariation() > 0) {
                variationEdit.setText(StringUtils.formatPercent(BigDecimal.valueOf(investment.getVariation())));
            }
        }
    }

    private void onRiskClick(View view) {
        showRiskDialog();
    }

    /**
     * Home closes without saving; salvar runs the same save as the floating button. Both still
     * pass the item on to super.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        if (itemId == android.R.id.home) {
            finish();
        } else if (itemId == R.id.salvar) {
            save();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.form_investment_activity;
    }
}
