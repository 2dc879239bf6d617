package br.com.lanvato.views.activities;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.os.Handler;
import android.view.ActionMode;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.view.ContextThemeWrapper;
import androidx.core.content.ContextCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import br.com.galdator.controller.R;
import br.com.lanvato.dto.Transaction;
import br.com.lanvato.models.Expense;
import br.com.lanvato.models.IncomeCategory;
import br.com.lanvato.models.Receita;
import br.com.lanvato.models.TypedCategory;
import br.com.lanvato.transactions.filter.TransactionsFilterActivity;

import app.adapter.MonthArrayAdapter;

import app.affiliate.DialogServices;
import app.affiliate.MovementListBuilder;

import app.calendarapi.BillSource;

import budget.OverflowMenuFragment;

import transaction.click.TransactionClickUseCase;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;

import util.keys.ConnectionChecker;

import app.data.dao.BudgetDataSource;
import dao.CapitalDao;
import dao.CardBillDao;

import app.data.dao.TransactionDataAccess;

import transaction.details.TransactionDetailsBottomSheet;

import pelveren.PelverenTransactionBottomSheet;

import app.extensions.ContextUtilsKt;

import app.integration.IntegrationConfig;

import invoice.model.Invoice;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import kotlin.Lazy;

import model.ServerMaintenance;

import app.model.Account;
import model.BriraVio;
import app.model.Category;
import app.model.Tag;
import app.model.Wallet;

import org.jetbrains.annotations.NotNull;
import org.koin.java.KoinJavaComponent;

import app.rateus.RateUsManager;

import app.repository.CreditCardDao;

import app.settings.AppSettings;

import app.util2.AppUtils;
import app.util2.DateUtils;
import app.util2.PreferencesHelper;
import app.util2.RoundedBarChartRenderer;
import app.util2.StringUtils;
import utils.TermsNavigationBinding;

/**
 * Lists expenses or incomes for a month or a custom period, with filters, a month picker and a
 * balance chart, and handles clicks, details and effectuating of transactions.
 */
public class ListaTransacaoAtividade extends BaseDetailActivity
        implements TransactionClickUseCase.TransactionClickCallback,
                TransactionDetailsBottomSheet.Listener, PelverenTransactionBottomSheet.PelverenListener {
    public List<Expense> expenses;
	public List<Receita> incomeList;
	public int month;
	public int year;
	public int transactionType;
	MenuItem filterMenuItem;
	DrawerLayout drawerLayout;
    LinearLayout monthLayout;
	TextView balanceLabel;
    private ActionMode actionMode;
    public int currentMonth, currentYear;
    private final Lazy<BillSource> configuracao = KoinJavaComponent.inject(BillSource.class);
    private final Lazy<TransactionDataAccess> transactionDataAccess = KoinJavaComponent.inject(TransactionDataAccess.class);
    private final Lazy<TransactionClickUseCase> cardDetailsHelper;
    private final Lazy<CapitalDao> capitalRepo;
    private final Lazy<CardBillDao> cardBillRepository;
    private final Lazy<CreditCardDao> budgetRepository;
    private final Lazy<BudgetDataSource> fixedExpenseRepository;
    private final Handler handler;
    private final BroadcastReceiver syncReceiver;

    private BigDecimal incomeTotal, expenseTotal, balance;
    private boolean dueFilter;
    private boolean isCurrentPeriod;
    private boolean editingInvoice;
    // FILTRO PERSONALIZADO CALENDAR
    public boolean customPeriod;
    public int anoInicio, diaInicio;
    public int filterCategories, anoFim;
    public int currentPage, endMonth;
    public int situation;
    public List<Tag> tags;
    public List<Category> categories2;
    public List<Account> capitalFilters;
    public List<IncomeCategory> accounts;
    public List<TypedCategory> budgets;
    public int defaultFilter;
    private boolean isFirstDisplay;
    private boolean isDataChanged;
    private MovementListBuilder calculadoraSaldoFiltro;

    int dialogYear;
    private boolean initialLoad;
    private boolean navigatingNext;
    int pendingTransactionId;

    private void openTransactionsFilter() {
        Intent intent = new Intent(this, TransactionsFilterActivity.class);
        intent.putExtra("tipo", transactionType);
        intent.putExtra("mes", month);
        intent.putExtra("ano", year);

        // Only the category list matching the type is sent: 1 expense categories, 2 income
        // categories, 0 the general category list.
        if (transactionType == 1) {
            intent.putExtra("listTipoDespesa", (Serializable) categories2);
        }
        if (transactionType == 2) {
            intent.putExtra("listTipoReceita", (Serializable) accounts);
        }
        if (transactionType == 0) {
            intent.putExtra("listCategoria", (Serializable) budgets);
        }

        intent.putExtra("listCapital", (Serializable) capitalFilters);
        intent.putExtra("listEtiquetas", (Serializable) tags);
        intent.putExtra("ordenar", defaultFilter);
        intent.putExtra("situacao", situation);

        if (customPeriod) {
            intent.putExtra("personalizado", true);
            // The six custom-period fields go out under these keys and are read back under the
            // same keys in onActivityResult, so any change to the pairing has to be made in both
            // places.
            intent.putExtra("diaDe", anoInicio);
            intent.putExtra("mesDe", filterCategories);
            intent.putExtra("anoDe", diaInicio);
            intent.putExtra("diaAte", anoFim);
            intent.putExtra("mesAte", endMonth);
            intent.putExtra("anoAte", currentPage);
        }
        // 3127 identifies this request in onActivityResult.
        startActivityForResult(intent, 3127);

    }

    public void editExpense(Expense d) {
        // When the account found for the expense has no name, the form is not opened; a
        // confirmation is shown only for expenses with a positive id.
        if (capitalRepo.getValue().getByIndex(d.getIdCapital()).getNome() == null) {
            if (d.getId() > 0)
                showConfirmDialog(d.getId());

            return;
        }

        Intent intent;
        intent = new Intent(this, FormExpenseActivity.class);

        // Status 3 marks a fixed expense occurrence: the form is opened by the fixed-expense id
        // plus month and year instead of the expense id.
        if (d.getPago() != 3) {
            intent.putExtra("br.com.lanvato.utils.LanvatoIntent.idUpdate", d.getId());
        } else {
            intent.putExtra("br.com.lanvato.utils.LanvatoIntent.idUpdateFixa", d.getIdDespesaFixa());
            intent.putExtra("br.com.lanvato.utils.LanvatoIntent.mes", month);
            intent.putExtra("br.com.lanvato.utils.LanvatoIntent.ano", year);

        }

        startActivity(intent);
    }

    public void reloadTransactions() {
        // Pending posts on the handler are dropped first so queued work does not run alongside the
        // new load.
        handler.removeCallbacksAndMessages(null);
        new LoadTransactionsTask(defaultFilter).execute();
    }

    public void editIncome(Receita c) {
        // Unlike editExpense, the confirmation here is shown whatever the id.
        if (capitalRepo.getValue().getByIndex(c.getIdCapital()).getNome() == null) {
            showConfirmDialog(c.getId());
            return;
        }
        Intent intent;
        intent = new Intent(this, FormIncomeActivity.class);
        // Same rule as for expenses: situation 3 edits the fixed income for the shown month and
        // year.
        if (c.getSituacao() != 3) {
            intent.putExtra("br.com.lanvato.utils.LanvatoIntent.idUpdate", c.getId());
        } else {
            intent.putExtra("br.com.lanvato.utils.LanvatoIntent.idUpdateFixa", c.getIdReceitaFixa());
            intent.putExtra("br.com.lanvato.utils.LanvatoIntent.mes", month);
            intent.putExtra("br.com.lanvato.utils.LanvatoIntent.ano", year);
        }
        startActivity(intent);
    }

    public void reloadTransactionsBy(int type) {
        // Same as reloadTransactions but passes the given value instead of defaultFilter.
        handler.removeCallbacksAndMessages(null);
        new LoadTransactionsTask(type).execute();
    }

    private void showMonthPicker(View anchor) {
        MaterialAlertDialogBuilder alertDialog = new MaterialAlertDialogBuilder(new ContextThemeWrapper(this, R.style.Lanvato_DayNight_Alert));
        // The dialog theme follows the transaction type: 1 uses the expense style, 2 the income
        // style, anything else the default.
        if (transactionType == 1) {
            alertDialog = new MaterialAlertDialogBuilder(new ContextThemeWrapper(this, R.style.Lanvato_DayNight_Expenses_Alert));
        }
        if (transactionType == 2) {
            alertDialog = new MaterialAlertDialogBuilder(new ContextThemeWrapper(this, R.style.Lanvato_DayNight_Incomes_Alert));
        }

        MonthArrayAdapter listAdapter = new MonthArrayAdapter(alertDialog.getContext(), month, year);

        View myLayout = LayoutInflater.from(alertDialog.getContext()).inflate(R.layout.dialog_choice_month, null);

        alertDialog.setView(myLayout);

        final TextView text = (TextView) myLayout.findViewById(R.id.ano);
        View imageViewLess = myLayout.findViewById(R.id.imageView1);
        View imageViewMore = myLayout.findViewById(R.id.imageView2);
        // The dialog's year counter restarts at the displayed year each time the picker opens.
        dialogYear = year;
        text.setText(String.valueOf(dialogYear));

        imageViewLess.setOnClickListener(v -> decreaseCounter(listAdapter, text, v));
        imageViewMore.setOnClickListener(v -> increaseCounter(listAdapter, text, v));

        GridView gridView = (GridView) myLayout.findViewById(R.id.gridView);
        if (transactionType == 1) {
            listAdapter.setYear(year);
            gridView.setAdapter(listAdapter);
        } else if (transactionType == 2) {
            listAdapter.setYear(year);
            gridView.setAdapter(listAdapter);
        } else {
            listAdapter.setYear(year);
            gridView.setAdapter(listAdapter);
        }

        alertDialog
                .setPositiveButton(R.string.este_mes, (dialog, which) -> setCurrentPeriod(dialog, which))
                .setNegativeButton(R.string.cancelar, (dialog, which) -> dismissDialogOnDismiss(dialog, which));

        AlertDialog pickerDialog = alertDialog.create();
        pickerDialog.supportRequestWindowFeature(Window.FEATURE_NO_TITLE);

        gridView.setOnItemClickListener((parent, view, position, id) -> onMonthPicked(pickerDialog, parent, view, position, id));

        Window window = pickerDialog.getWindow();

        if (window != null) {
            WindowManager.LayoutParams wlp = window.getAttributes();
            wlp.gravity = Gravity.TOP;
            // position it right below the month selector
            wlp.y = (int) (monthLayout.getY() + 150);
            wlp.windowAnimations = R.style.DialogAnimationDown;
        }
        try {
            pickerDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showBalanceChart() {
        // Any failure, including a total not yet computed, is caught and no dialog is shown.
        try {
            ContextThemeWrapper themedContext = new ContextThemeWrapper(this, R.style.Lanvato_DayNight_Alert);

            MaterialAlertDialogBuilder alertDialog = new MaterialAlertDialogBuilder(themedContext);
            View myLayout = LayoutInflater.from(themedContext).inflate(R.layout.dialog_balanco, null);
            BarChart mChart = (BarChart) myLayout.findViewById(R.id.bargraph);

            float fReceita = incomeTotal.floatValue();
            float fDespesa = expenseTotal.floatValue();

            // The left axis runs from 0 to the larger total, so the taller bar fills the chart
            // height; for income 300 and expense 120 the expense bar reaches 40% of it.
            float maxBar = Math.max(fDespesa, fReceita);

            TextView txtDespesaBar = (TextView) myLayout.findViewById(R.id.valorDespesaBar);
            txtDespesaBar.setText(AppSettings.getCurrency() + StringUtils.formatAmount(expenseTotal));

            TextView txtReceitaBar = (TextView) myLayout.findViewById(R.id.valorReceitaBar);
            txtReceitaBar.setText(AppSettings.getCurrency() + StringUtils.formatAmount(incomeTotal));

            TextView txtBalanco = (TextView) myLayout.findViewById(R.id.valorBalancoBar);
            txtBalanco.setText(AppSettings.getCurrency() + StringUtils.formatAmount(balance));

            ArrayList<BarEntry> barComponents = new ArrayList<BarEntry>();
            // Entry 0 is income and entry 1 expense; the colours below are given in that same
            // order.
            barComponents.add(new BarEntry(0, fReceita));
            barComponents.add(new BarEntry(1, fDespesa));

            BarDataSet barDataSet = new BarDataSet(barComponents, "");
            barDataSet.setStackLabels(null);
            barDataSet.setDrawValues(false);
            barDataSet.setColors(
                    new int[] {
                            ContextCompat.getColor(activityContext, R.color.color_primary_income),
                            ContextCompat.getColor(activityContext, R.color.color_primary_expense)
                    });
            BarData data = new BarData(barDataSet);
            data.setBarWidth(0.5f);

            RoundedBarChartRenderer barChartRenderer = new RoundedBarChartRenderer(
                    mChart,
                    mChart.getAnimator(),
                    mChart.getViewPortHandler()
            );
            barChartRenderer.setCornerRadiusDp(10);

            mChart.setRenderer(barChartRenderer);
            mChart.setDrawMarkers(false);

            mChart.setDoubleTapToZoomEnabled(false); // Para ter o graph fixo ao zoom
            mChart.setHighlightPerDragEnabled(false); // Para nao marcar ao arrastar o grafico
            mChart.setHighlightPerTapEnabled(false); // Para nao marcar ao tocar no grafico

            mChart.getAxisRight().setDrawGridLines(false);
            mChart.getAxisRight().setDrawLabels(false);
            mChart.getAxisRight().setDrawAxisLine(false);

            mChart.getAxisLeft().setDrawGridLines(false);
            mChart.getAxisLeft().setDrawLabels(false);
            mChart.getAxisLeft().setDrawAxisLine(false);

            mChart.getXAxis().setDrawGridLines(false);
            mChart.getXAxis().setDrawAxisLine(false);
            mChart.getXAxis().setDrawLabels(false);

            mChart.getAxisLeft().setAxisMaximum(maxBar);
            mChart.getAxisLeft().setAxisMinimum(0f);

            mChart.setData(data);
            mChart.setDescription(null);
            mChart.getLegend().setEnabled(false);

            mChart.highlightValues(null);

            mChart.invalidate();

            alertDialog
                    .setView(myLayout)
                    .setPositiveButton(R.string.detalhar, (dialog, which) -> openMonthlyBalance(dialog, which))
                    .setNegativeButton(R.string.cancelar, null);

            Dialog edialog = alertDialog.create();
            // Marcar para Dispensar caso clique Fora
            edialog.setCanceledOnTouchOutside(true);
            edialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void updateMonthTitle() {
        String month = DateUtils.getMonthName(this.month, this);
        // The year is added to the title only outside the current calendar year.
        if (year == Calendar.getInstance().get(Calendar.YEAR)) {
            balanceLabel.setText(month);
        } else {
            balanceLabel.setText(month + "  " + year);
        }

        // The fade runs only on the first title update; after that the slide direction follows
        // navigatingNext.
        if (initialLoad) {
            Animation fade_in = AnimationUtils.loadAnimation(this, R.anim.fade_in);
            balanceLabel.startAnimation(fade_in);
            initialLoad = false;
        } else if (navigatingNext) {
            Animation slide_left = AnimationUtils.loadAnimation(this, R.anim.push_left_in_fast);
            balanceLabel.startAnimation(slide_left);
        } else {
            Animation slide_right = AnimationUtils.loadAnimation(this, R.anim.push_right_in_fast);
            balanceLabel.startAnimation(slide_right);
        }

        // Exactly one of three states is set: current, past (isDataChanged) or future
        // (isFirstDisplay).
        if (
                (currentMonth == this.month && currentYear == year)) {
            isCurrentPeriod = true;
            isFirstDisplay = false;
            isDataChanged = false;
        } else if (((this.month < currentMonth && year <= currentYear) || (year < currentYear))) {
            isCurrentPeriod = false;
            isFirstDisplay = false;
            isDataChanged = true;
        } else {
            isCurrentPeriod = false;
            isFirstDisplay = true;
            isDataChanged = false;
        }

        // The filter item is hidden while the current month is shown.
        if (filterMenuItem != null) {
            filterMenuItem.setVisible(
                    !(currentMonth == this.month && currentYear == year)
            );
        }
    }

    public void showIntegratedExpenseDialog(Expense expense) {
        // Integrated expenses are skipped; only the others get the advance-payment delete dialog.
        if (expense.isIntegrated()) {
            return;
        }
        DialogServices.INSTANCE.showDeleteAdvancePaymentDialog(
                this,
                expense,
                (dialog, which) -> onRefreshDialogClick(dialog, which)
        );
    }

	@Override
	public void onTransactionSelected(@NotNull Transaction transaction, int transactionType) {
        try {
            TransactionDetailsBottomSheet.newInstance(transaction, transactionType, month, year, this)
                    .show(getSupportFragmentManager(), null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

	@Override
	public void onPelveren(@NotNull Transaction transaction) {
        try {
            PelverenTransactionBottomSheet
                    .newInstance(transaction)
                    .show(getSupportFragmentManager(), null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void showDisplayOptions() {
        List<String> selectedItems = new ArrayList<>();
        List<Integer> indexSelected = new ArrayList<>();

        // Order must match the entries of R.array.opcoes_exibicao, since the checked flags are
        // matched to the items by index.
        boolean[] selectedOptions = new boolean[] {
                AppSettings.showCategory,
                AppSettings.showAccount,
                AppSettings.showTag,
                AppSettings.showBalance,
                AppSettings.showSeparation,
                AppSettings.groupInvoices,
                IntegrationConfig.shouldShowTransactionDetails(this)
        };

        AlertDialog.Builder dialogBuilder = new MaterialAlertDialogBuilder(this)
                .setTitle(R.string.opcao_de_exibicao)
                .setMultiChoiceItems(R.array.opcoes_exibicao, selectedOptions,
                        (dialog, which, isChecked) -> updateSelection(
                                selectedItems,
                                indexSelected,
                                dialog,
                                which,
                                isChecked
                        ))
                .setPositiveButton(R.string.salvar,
                        (dialog, which) -> applyDisplayPreferences(selectedItems, indexSelected, dialog, which))
                .setNegativeButton(R.string.cancelar, (dialog, which) -> dismissDialogOnClick(dialog, which));

        try {
            dialogBuilder.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void startSyncIfNeeded() {

        // CHECK IF SERVER IS IN MAINTENANCE
        ServerMaintenance sm = AppSettings.getServerMaintenance();
        // A maintenance notice with sync disabled stops here; with no notice, sync is allowed.
        if (sm != null) {
            if (!sm.getSync())
                return;
        }

        if (ContextUtilsKt.needsSync(this)) {
            return;
        }

        if (!TermsNavigationBinding.syncRunning && AppSettings.syncEnabled) {
            // Without a user id or token no sync can run, so the screen is closed instead.
            if (AppSettings.userId == null || AppSettings.getUserTokenV3() == null) {
                finish();
                return;
            }
            try {
                // Forca atuallizar caso o update tenha sido 1000
                if (AppSettings.shouldForceUpdate(1000)) {
                    // Showing this dialog does not stop the sync start below.
                    DialogServices.INSTANCE.showServerUpDialog(this);

                }

                // With syncOnWifi set, a mobile data connection is not enough.
                if (AppSettings.syncOnWifi
                        ? new ConnectionChecker(this).isWifiConnected()
                        : new ConnectionChecker(this).isConnected()) {
                    // The flag is set before the broadcast so later calls skip starting a second
                    // sync; the catch clears it again so a failed start does not block future
                    // ones.
                    TermsNavigationBinding.syncRunning = true;
                    AppUtils.registerSyncReceiver(this);
                    Intent sincronizacao = new Intent("br.com.lanvato.sync.SincronizacaoServiceV3");
                    sincronizacao.putExtra("mostrarNotificacao", false);
                    sincronizacao.putExtra("activity", 1);
                    sendBroadcast(sincronizacao);
                }

            } catch (Exception e) {
                TermsNavigationBinding.syncRunning = false;
            }
        }
    }

    public void confirmDeleteInvoice(BriraVio expense, Wallet cardCapital) {
        if (editingInvoice) {
            Invoice bill = configuracao.getValue().findBill(cardCapital.getId(), expense.getMes(), expense.getAno());
            // A missing bill is treated the same as a settled one and blocks the change.
            if (bill == null || bill.isSettled()) {
                showToastText(this, getString(R.string.erro_altera_fatura_paga));
                return;
            }
        } else {
            int billCount = cardBillRepository.getValue().countMatches(cardCapital.getId(), expense.getMes(), expense.getAno());
            // Outside invoice editing, deletion only proceeds when exactly two matching bill rows
            // exist; any other count shows the paid-invoice error.
            if (billCount != 2) {
                showToastText(this, getString(R.string.erro_altera_fatura_paga));
                return;
            }
        }

        AlertDialog.Builder dialogBuilder =
                new MaterialAlertDialogBuilder(this)
                        .setMessage(getString(R.string.action_excluir))
                        .setPositiveButton(getString(R.string.sim),
                                (dialog, which) -> deleteBriraVio(expense, dialog, which))
                        .setNegativeButton(getString(R.string.nao), (dialog, which) -> dismissDialogOnNeutral(dialog, which));

        try {
            dialogBuilder.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void confirmDeleteExpense(Expense selectedExpense) {
        AlertDialog.Builder dialogBuilder = new MaterialAlertDialogBuilder(this)
                .setMessage(getString(R.string.excluir_registro))
                .setPositiveButton(getString(R.string.sim),
                        (dialog, which) -> deleteExpense(selectedExpense, dialog, which))
                .setNegativeButton(getString(R.string.nao), (dialog, which) -> dismissDialogOnYes(dialog, which));

        try {
            dialogBuilder.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

	public View getListItemView(int index, ListView listView) {
        final int first_position = listView.getFirstVisiblePosition();
        final int last_position = first_position + listView.getChildCount() - 1;

        if (index < 0) {
            return null;
        } else if (index >= first_position && index <= last_position) {
            // Visible rows are offset by one child from adapter positions, so position
            // first_position maps to child 1.
            return listView.getChildAt(index + 1 - first_position);
        } else {
            // Off-screen rows get a freshly built view from the adapter, not the one on screen, so
            // changes to it do not show in the list.
            return listView.getAdapter().getView(index, null, listView);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 3127) {
            if (resultCode == RESULT_OK) {
                RateUsManager.showPendingRateUs(this);
                // Setar todas as variaveis do filter
                situation = data.getIntExtra("situacao", 0);
                categories2 = (List<Category>) data.getSerializableExtra("listTipoDespesa");
                accounts = (List<IncomeCategory>) data.getSerializableExtra("listTipoReceita");
                budgets = (List<TypedCategory>) data.getSerializableExtra("listCategoria");
                capitalFilters = (List<Account>) data.getSerializableExtra("listCapital");
                tags = (List<Tag>) data.getSerializableExtra("listEtiquetas");
                // Sorting falls back to AppSettings.sortExpenses when the filter returns none.
                defaultFilter = data.getIntExtra("ordenar", AppSettings.sortExpenses);

                customPeriod = data.getBooleanExtra("personalizado", false);
                if (customPeriod) {
                    // Mirrors the key-to-field pairing used in openTransactionsFilter; the date
                    // calls below receive the fields in this same order.
                    anoInicio = data.getIntExtra("diaDe", 0);
                    filterCategories = data.getIntExtra("mesDe", 0);
                    diaInicio = data.getIntExtra("anoDe", 0);
                    anoFim = data.getIntExtra("diaAte", 0);
                    endMonth = data.getIntExtra("mesAte", 0);
                    currentPage = data.getIntExtra("anoAte", 0);
                    Calendar calInicio = DateUtils.createCalendarForDay(anoInicio, filterCategories, diaInicio);
                    String dateInicio = DateUtils.formatLocalized(calInicio.getTime());

                    Calendar calFim = DateUtils.createCalendarForDay(anoFim, endMonth, currentPage);
                    String dateFim = DateUtils.formatLocalized(calFim.getTime());

                    // With a custom period the title shows the date range instead of the month
                    // name.
                    balanceLabel.setText(dateInicio + " - " + dateFim);
                }
            }
        }

        // Result 305 ends the details onboarding: the flag is cleared so it is not shown again,
        // then the click on pendingTransactionId is handled.
        if (requestCode == 305 && resultCode == RESULT_OK) {
            try {
                appPreferences
                        .edit()
                        .putBoolean("show_transaction_details_onboarding", false)
                        .apply();
                int details = PreferencesHelper.INSTANCE
                        .getDefaultPreferences(getApplicationContext())
                        .getInt("pref_transaction_detail_enabled", 2);
                // When transaction details are turned off, the stored preference is ignored.
                if (!IntegrationConfig.instance.isTransactionDetailsEnabled()) {
                    cardDetailsHelper.getValue().handleItemClick(this, pendingTransactionId,false);
                } else {
                    // A stored value of 2 means follow the integration default; otherwise 0 opens
                    // the details view and any other value the plain click action.
                    if (details == 2) {
                        if (IntegrationConfig.instance.isTransactionDetailsDefault()) {
                            cardDetailsHelper.getValue().handleItemClick(this, pendingTransactionId,true);
                        } else {
                            onEditRequested(pendingTransactionId);
                        }
                    } else {
                        cardDetailsHelper.getValue().handleItemClick(this, pendingTransactionId,details == 0);
                    }
                }
            } catch (Exception e) {
                // On any failure the click falls back to opening the details view.
                cardDetailsHelper.getValue().handleItemClick(this, pendingTransactionId,true);
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

        // Open drawers are closed in order: start drawer first, then the end drawer with its back
        // stack; only with none open does the screen finish.
        if (drawerLayout != null && drawerLayout.isDrawerOpen(GravityCompat.START)) {
            drawerLayout.closeDrawer(GravityCompat.START);
        } else if (drawerLayout != null && drawerLayout.isDrawerOpen(GravityCompat.END)) {

            if (OverflowMenuFragment.fragmentOpened) {
                getSupportFragmentManager().popBackStack();
                OverflowMenuFragment.fragmentOpened = false;
            } else {
                drawerLayout.closeDrawer(GravityCompat.END);
                getSupportFragmentManager().popBackStack();
            }
        } else {
            finish();
            // Passing 0 for both disables the exit transition.
            overridePendingTransition(0, 0);
        }
    }
}
