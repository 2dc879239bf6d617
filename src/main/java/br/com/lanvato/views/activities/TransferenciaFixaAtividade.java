/*
 * Screen for creating or editing a monthly fixed transfer between two capitals. onCreate creates
 * the DAOs and validator, fills both spinners from one capital list and, when an "idUpdate" extra
 * above zero is present, loads that record into the form. Saving validates the amount and rejects
 * a source and destination with the same name. It then inserts or updates, creates this month's
 * transfers for fixed transfers due today, and closes. The save and delete menu items switch
 * visibility as the app bar's scroll offset changes.
 */
package br.com.lanvato.views.activities;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import br.com.galdator.controller.R;
import br.com.lanvato.adapters.CapitalSpinnerAdapter;
import br.com.lanvato.utils.ActivityUtils;
import br.com.lanvato.utils.CurrencyUtils;
import br.com.lanvato.utils.DateUtils;
import br.com.lanvato.utils.FormatUtils;
import br.com.lanvato.utils.ValorValidator;
import br.com.lanvato.widgets.NoEmptyEditText;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import core.app.data.dao.CapitalDAO;
import core.app.data.dao.TransferenciaDAO;
import core.app.data.dao.TransferenciaFixaDAO;
import core.app.data.dao.impl.CapitalDAOImpl;
import core.app.data.dao.impl.TransferenciaDAOImpl;
import core.app.data.dao.impl.TransferenciaFixaDAOImpl;
import core.app.data.model.Capital;
import core.app.data.model.Transferencia;
import core.app.data.model.TransferenciaFixa;

import java.math.BigDecimal;
import java.util.Calendar;
import java.util.List;
import java.util.UUID;

public class TransferenciaFixaAtividade extends BaseActivity implements AppBarLayout.OnOffsetChangedListener {

    /**
     * The three DAOs are created in initViews; capitalDao must exist before loadCapitalSpinners
     * runs.
     */
    private CapitalDAO capitalDao;
    TransferenciaFixaDAO fixedTransferDao;
    private TransferenciaDAO launchDao;

    @InjectView(R.id.valor)
    NoEmptyEditText valorEdit;

    @InjectView(R.id.editObservacao)
    EditText editObservacao;

    @InjectView(R.id.fab)
    FloatingActionButton fab;

    @InjectView(R.id.appBar)
    AppBarLayout appBarLayout;

    @InjectView(R.id.diaDespesa)
    EditText diaDespesa;

    /**
     * Copied into the transfer on save; fillFromTransfer sets it from the loaded record,
     * separately from the text shown in valorEdit.
     */
    BigDecimal amount;
    /**
     * One list backs both spinners, so each spinner's selected position is an index into it.
     */
    private List<Capital> capitals;
    private Spinner deSpinner;
    private Spinner paraSpinner;

    /**
     * editing is true only when a positive id arrives in the extras. saving is set before writing
     * and is not reset here, so a second save tap is ignored.
     */
    boolean editing, saving;
    /**
     * Zero means no day was chosen, and saveTransfer stores day 1 in that case.
     */
    int dayOfMonth;

    private MenuItem saveMenuItem;
    private MenuItem deleteMenuItem;

    /**
     * Zero means a new transfer; a positive value switches saveTransfer to update that id.
     */
    int editingId = 0;
    /**
     * Supplies idWeb and uniqueId, which an update carries over unchanged.
     */
    TransferenciaFixa originalTransfer;

    /**
     * Used when the app bar has collapsed.
     */
    private void showSaveHideDelete() {
        saveMenuItem.setVisible(true);
        deleteMenuItem.setVisible(false);
    }

    /**
     * Save is hidden, and delete shows only for an existing record.
     */
    private void showDeleteIfEditing() {
        saveMenuItem.setVisible(false);
        if (editing) {
            deleteMenuItem.setVisible(true);
        } else {
            deleteMenuItem.setVisible(false);
        }
    }

    private void bindListeners() {

        diaDespesa.setOnClickListener(new DiaDespesaClickListener(this));

        fab.setOnClickListener(new TransferenciaFixaFabClickListener(this));

    }

    final void openCalculator() {
        showCalculatorDialog();
    }

    /**
     * Both listeners get this activity, and the confirm listener also gets the record to delete.
     */
    private void confirmDelete(final TransferenciaFixa transfer) {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
        alertDialog.setMessage(getString(R.string.action_excluir));
        alertDialog.setPositiveButton(getString(R.string.sim),
                new ConfirmDeleteTransferenciaFixaListener(this, transfer));
        alertDialog.setNegativeButton(getString(R.string.nao),
                new CancelDeleteTransferenciaFixaListener(this));
        alertDialog.show();
    }

    /**
     * Each spinner gets its own adapter over the same list. With two or more capitals the
     * destination starts on the second one, so the defaults differ: for [A, B, C] the source shows
     * A and the destination shows B. With only one capital both show it, and saving is then
     * refused by the name check.
     */
    private void loadCapitalSpinners() {

        deSpinner = (Spinner) findViewById(R.id.deConta);
        paraSpinner = (Spinner) findViewById(R.id.paraConta);

        capitals = capitalDao.listAll();

        deSpinner.setAdapter(new CapitalSpinnerAdapter(this,
                R.layout.capital_spinner, capitals));

        paraSpinner.setAdapter(new CapitalSpinnerAdapter(this,
                R.layout.capital_spinner, capitals));

        if (capitals != null && capitals.size() > 1) {
            paraSpinner.setSelection(1);
        }

    }

    private void fillFromTransfer(TransferenciaFixa transfer) {

        if (transfer.getDeCapital() != null && transfer.getDeCapital().getNome() != null)
            deSpinner.setSelection(capitals.indexOf(transfer.getDeCapital()));

        if (transfer.getParaCapital() != null && transfer.getParaCapital().getNome() != null)
            paraSpinner.setSelection(capitals.indexOf(transfer.getParaCapital()));

        // The field shows the currency symbol plus the formatted value, while amount keeps the raw
        // BigDecimal.
        valorEdit.setText(CurrencyUtils.getCurrencySymbol() + FormatUtils.formatValue(transfer.getValor()));
        amount = transfer.getValor();

        if (transfer.getObservacao() != null) {
            editObservacao.setText(transfer.getObservacao());
        }

        diaDespesa.setText(getString(R.string.todo_dia) + " " + transfer.getDia());
        dayOfMonth = transfer.getDia();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.transferencia_fixa;
    }

    @Override
    public void initViews() {
        // Called from onCreate, which then expects the DAOs set here before it loads the spinners.
        super.initViews();

        capitalDao = CapitalDAOImpl.getInstance(this);
        fixedTransferDao = TransferenciaFixaDAOImpl.getInstance(this);
        launchDao = TransferenciaDAOImpl.getInstance(this);

        valorEdit.setValidator(new ValorValidator());


        valorEdit.setOnClickListener(new ValorClickListener(this));
    }

    /**
     * Inflates a new calculator view on each call and points the display, result and button fields
     * at that view's widgets. The listeners created here therefore act on the latest dialog.
     */
    public void showCalculatorDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        LayoutInflater inflater = getLayoutInflater();
        View v = inflater.inflate(R.layout.calculator, null);

        display = (EditText) v.findViewById(R.id.editText1);
        display.setClickable(false);

        display.setOnClickListener(new CalculatorDisplayClickListener(this));

        linearLayout = (LinearLayout) v.findViewById(R.id.linearLayout1);

        resultView = (TextView) v.findViewById(R.id.textView1);
        resultView.setText(CurrencyUtils.getCurrencySymbol());

        button0 = (Button) v.findViewById(R.id.button0);
        button1 = (Button) v.findViewById((R.id.button1));
        button2 = (Button) v.findViewById(R.id.button2);
        button3 = (Button) v.findViewById(R.id.button3);
        button4 = (Button) v.findViewById(R.id.button4);
        button5 = (Button) v.findViewById(R.id.button5);
        button6 = (Button) v.findViewById(R.id.button6);
        button7 = (Button) v.findViewById(R.id.button7);
        button8 = (Button) v.findViewById(R.id.button8);
        button9 = (Button) v.findViewById(R.id.button9);
        buttonPlus = (Button) v.findViewById(R.id.buttonPlus);
        buttonMinus = (Button) v.findViewById(R.id.buttonMinus);
        buttonMultiply = (Button) v.findViewById(R.id.buttonMultiply);
        buttonDivide = (Button) v.findViewById(R.id.buttonDivide);
        buttonPoint = (Button) v.findViewById(R.id.buttonPoint);
        buttonEqual = (Button) v.findViewById(R.id.buttonEqual);
        buttonReset = (Button) v.findViewById(R.id.buttonReset);
        buttonDel = (ImageButton) v.findViewById(R.id.button_del);

        buttonDel.setOnLongClickListener(new CalculatorDelLongClickListener(this));

        // Both fonts are read from assets each time the dialog opens. Reset gets the bold
        // condensed face and the other keys get the regular one.
        Typeface typefaceDS = Typeface.createFromAsset(getAssets(),
                "fonts/NotoSans-Regular.ttf");
        Typeface typefaceR = Typeface.createFromAsset(getAssets(),
                "fonts/Roboto-BoldCondensed.ttf");
        display.setTypeface(typefaceDS);
        buttonEqual.setTypeface(typefaceDS);
        button0.setTypeface(typefaceDS);
        button1.setTypeface(typefaceDS);
        button2.setTypeface(typefaceDS);
        button3.setTypeface(typefaceDS);
        button4.setTypeface(typefaceDS);
        button5.setTypeface(typefaceDS);
        button6.setTypeface(typefaceDS);
        button7.setTypeface(typefaceDS);
        button8.setTypeface(typefaceDS);
        button9.setTypeface(typefaceDS);
        buttonMinus.setTypeface(typefaceDS);
        buttonMultiply.setTypeface(typefaceDS);
        buttonDivide.setTypeface(typefaceDS);
        buttonPoint.setTypeface(typefaceDS);
        buttonPlus.setTypeface(typefaceDS);
        buttonReset.setTypeface(typefaceR);

        // Keeps the soft keyboard hidden so input comes from the calculator keys.
        getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        // Places the cursor after any existing text in the display.
        display.setSelection(display.getText().length());

        builder.setView(v)
                .setPositiveButton(R.string.concluido,
                        new CalculatorConcluidoListener(this)
                )
                .setNegativeButton(R.string.cancelar,
                        new CalculatorCancelarListener(this));

        Dialog d = builder.create();
        // The animation style is set on the dialog's window before it is shown.
        d.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
        d.show();
    }

    // Creates this month's transfer for every fixed transfer due today that has none yet.
    public void generateMonthlyTransfers() {
        Calendar now = Calendar.getInstance();
        // Calendar.MONTH is zero-based, so the month passed on here runs from 0 to 11.
        int today = now.get(Calendar.DAY_OF_MONTH);
        int currentMonth = now.get(Calendar.MONTH);
        int currentYear = now.get(Calendar.YEAR);

        // Only fixed transfers whose day equals today's date are considered. Saving on the 10th a
        // transfer for day 10 creates this month's entry now, while one for day 15 creates nothing
        // at that point.
        List<TransferenciaFixa> transfers = fixedTransferDao.listByDia(today);
        for (TransferenciaFixa transfer : transfers) {
            // Checking by fixed transfer id, month and year keeps repeated saves from creating a
            // second entry in the same month.
            if (!launchDao.existsInMonth(currentMonth, currentYear, transfer.getId())) {

                Transferencia launch = new Transferencia();
                launch.setIdTransferenciaFixa(transfer.getId());
                launch.setObservacao(transfer.getObservacao());
                // Dated on the fixed day in the current month and year.
                launch.setData(DateUtils.getCalendar(transfer.getDia(), currentMonth, currentYear).getTime());
                launch.setDeCapital(transfer.getDeCapital());
                launch.setParaCapital(transfer.getParaCapital());
                launch.setValor(transfer.getValor());
                // Each generated transfer gets its own new unique id.
                launch.setUniqueId(UUID.randomUUID().toString());
                launchDao.insert(launch);

            }
        }
    }

    public void saveTransfer() {
        // An invalid value ends the save with nothing written.
        if (!valorEdit.isValid()) {
            return;
        }

        Capital from = capitals.get(deSpinner.getSelectedItemPosition());
        Capital to = capitals.get(paraSpinner.getSelectedItemPosition());
        // Capitals are compared by name, so two different capitals with equal names are also
        // refused.
        if (from.getNome().equals(to.getNome())) {
            Toast.makeText(this, getString(R.string.transferencia_erro),
                    Toast.LENGTH_LONG).show();
            return;
        }

        saving = true;
        TransferenciaFixa transfer = new TransferenciaFixa();

        // A day of 0 means none was picked, so the transfer is stored for day 1.
        if (dayOfMonth == 0) {
            transfer.setDia(1);
        } else {
            transfer.setDia(dayOfMonth);
        }
        transfer.setDeCapital(from);
        transfer.setParaCapital(to);
        transfer.setValor(amount);
        // An observation is stored, trimmed, only when the field is not empty; otherwise the field
        // on the new object is left unset.
        if (FormatUtils.isNotEmpty(editObservacao.getEditableText()
                .toString())) {
            transfer.setObservacao(editObservacao.getEditableText()
                    .toString().trim());
        }


        // An update keeps the original id, idWeb and uniqueId and resets sincronizado to 0, while
        // a new record gets a fresh random uniqueId.
        if (editingId > 0) {
            transfer.setId(editingId);
            transfer.setIdWeb(originalTransfer.getIdWeb());
            transfer.setUniqueId(originalTransfer.getUniqueId());
            transfer.setSincronizado(0);
            fixedTransferDao.update(transfer);
        } else {
            transfer.setUniqueId(UUID.randomUUID().toString());
            fixedTransferDao.insert(transfer);
        }

        // Runs after the write, so a transfer due today gets this month's entry right away.
        generateMonthlyTransfers();

        finish();
    }

    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
        // The && binds tighter than ||. Save shows when the bar is fully collapsed, or when it is
        // scrolled at all while the fab is hidden. With a scroll range of 200, an offset of -200
        // shows save, and an offset of 0 takes the else branch.
        if (Math.abs(verticalOffset) == appBarLayout.getTotalScrollRange() || verticalOffset != 0 && !fab.isShown()) {
            showSaveHideDelete();
        } else {
            showDeleteIfEditing();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.inject(this);

        // Any extras bundle at all, even one without idUpdate, sets the edit title.
        ActivityUtils.setup(this);

        Bundle extras = getIntent().getExtras();

        setNavigationIcon(R.drawable.ic_close_white_24dp);

        if (extras == null) {
            getSupportActionBar().setTitle(R.string.transferencia_fixa);
        } else {
            getSupportActionBar().setTitle(R.string.editar);
        }

        // initViews must come before loadCapitalSpinners, which uses capitalDao. The spinners must
        // be filled before fillFromTransfer selects items in them.
        initViews();
        loadCapitalSpinners();

        preferences = getSharedPreferences("App",
                Context.MODE_PRIVATE);

        if (extras != null) {
            // Bundle.getInt returns 0 when the key is absent, which leaves the screen in create
            // mode.
            editingId = extras.getInt("idUpdate");
            if (editingId > 0) {

                editing = true;
                originalTransfer = fixedTransferDao.getById(editingId);
                // If no record is found, editing stays true but the form keeps its defaults.
                if (originalTransfer != null) {
                    fillFromTransfer(originalTransfer);
                }

            }
        }

        // Listeners are attached last, once every view they use is bound.
        bindListeners();

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.menu_transferencia, menu);

        saveMenuItem = menu.findItem(R.id.menu_salvar);
        deleteMenuItem = menu.findItem(R.id.menu_delete);

        // Save starts hidden and is revealed by onOffsetChanged; delete shows only when editing.
        saveMenuItem.setVisible(false);

        if (editing) {
            deleteMenuItem.setVisible(true);
        } else {
            deleteMenuItem.setVisible(false);
        }


        return true;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed and asks whether to keep editing or discard; the two choices go to
        // separate listener classes.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
            alertDialog.setTitle(R.string.cancelar);
            alertDialog.setMessage(getString(R.string.deseja_descartar));
            alertDialog.setPositiveButton(
                    getString(R.string.continuar_editando),
                    new ContinuarEditandoListener(this));
            alertDialog.setNegativeButton(getString(R.string.descartar),
                    new DescartarEdicaoListener(this));
            alertDialog.show();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // Home closes the screen at once, without the discard dialog that back shows.
                finish();
                break;
            case R.id.menu_delete:
                // Reloads the record by editingId rather than using originalTransfer.
                TransferenciaFixa transfer = fixedTransferDao.getById(editingId);
                confirmDelete(transfer);
                break;
            case R.id.menu_salvar:
                if (!saving) {
                    saveTransfer();
                }
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Registered here because the listener toggles menu items that are only assigned once
        // onCreateOptionsMenu has run.
        appBarLayout.addOnOffsetChangedListener(this);

        return super.onPrepareOptionsMenu(menu);
    }
}
