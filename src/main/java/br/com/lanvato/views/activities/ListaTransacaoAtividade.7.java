package br.com.lanvato.views.activities;
import android.content.BroadcastReceiver;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.ActionMode;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.core.widget.NestedScrollView;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.FragmentManager;
import app.adapter.ExtractAdapter;
import app.adapter.TransactionListAdapter;
import app.adapter.TransactionSearchAdapter;
import app.adapter.TransactionSelectionAdapter;
import app.state.Analytics;
import app.affiliate.MovementListBuilder;
import br.com.galdator.controller.R;
import br.com.lanvato.dashboard.bottom_navigation.LanvatoBottomNavigationView;
import br.com.lanvato.design_system.LanvatoProgressView;
import br.com.lanvato.dto.Transaction;
import br.com.lanvato.integration.common.associate_payments.AssociatePaymentsActivity;
import br.com.lanvato.models.Expense;
import br.com.lanvato.models.Receita;
import br.com.lanvato.models.ReceitaFixa;
import transaction.click.TransactionClickUseCase;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.chip.ChipGroup;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import app.finance.IsNewCreditCardStructEnabledUseCase;
import app.repository.BudgetDao;
import app.repository.MovementDao;
import app.repository.ReportDao;
import app.data.dao.BudgetDataSource;
import transaction.details.TransactionDetailsBottomSheet;
import dialog.DialogBuilderFactory;
import pelveren.PelverenTransactionBottomSheet;
import app.promo.FeatureFlags;

import kotlin.Lazy;

import listener.ExpenseOptionListener;
import listener.IncomeOptionListener;
import app.model.Account;
import model.Transaction2;

import org.jetbrains.annotations.NotNull;
import org.koin.core.parameter.DefinitionParameters;
import org.koin.java.KoinJavaComponent;

import budget.OverflowMenuFragment;
import app.settings.AppSettings;
import util.DimensionUtils;
import app.util2.FilterLabels;
import app.util2.PreferencesHelper;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * Transaction list screen. Depending on transactionType it shows expenses or incomes for the
 * selected month and year, in one of several list modes. It also answers clicks from the
 * transaction details and pelveren bottom sheets.
 */
public class ListaTransacaoAtividade extends BaseDetailActivity implements TransactionClickUseCase.TransactionClickCallback, TransactionDetailsBottomSheet.Listener, PelverenTransactionBottomSheet.PelverenListener {

    private final Lazy<IsNewCreditCardStructEnabledUseCase> featureUseCase = KoinJavaComponent.inject(IsNewCreditCardStructEnabledUseCase.class);
    public int transactionType, month, year, filterCategories, situation, anoInicio;
    public int currentMonth;
    public int currentYear;
    public int defaultFilter;
    public List<Expense> expenses;
    public List<Transaction2> categories;
    public List<Account> capitalFilters;
    public static boolean cameFromOutside;
    LanvatoProgressView progressView;
    TextView balanceLabel;
    SharedPreferences preferences;
    DrawerLayout drawerLayout;
    ImageView previousMonthIcon, emptyImage;
    View emptyView;
    ListView listView;
    LinearLayout monthLayout;
    Toolbar toolbar3;
    MenuItem filterMenuItem;
    View footerView, chipDivider;
    LanvatoBottomNavigationView bottomNavigation2;
    private boolean editingInvoice;
    ViewGroup chipContainer;
    private final Lazy<TransactionClickUseCase> cardDetailsHelper;
    private TransactionSelectionAdapter incomeAdapter;
    private TransactionListAdapter expenseAdapter;
    private TransactionSearchAdapter adapterTransacoes;
    private ActionMode actionMode;
    private MovementListBuilder calculadoraSaldoFiltro;
    AppBarLayout appBarLayout;
    FloatingActionButton addButton;
    NestedScrollView nestedScrollView;
    private final Lazy<MovementDao> expenseRepository;
    private final Lazy<BudgetDao> balanceRepository;
    private final Lazy<ReportDao> incomeRepository;
    private final Lazy<BudgetDataSource> fixedExpenseRepository;
    private final BroadcastReceiver updateReceiver;
    private boolean dragEnabled;
    Spinner spinner;
    private boolean groupByCategory;
    private boolean dueFilter;
    private boolean filtroAtivo;
    private boolean isSearching;
    private boolean isPaused;
    private final Handler handler;
    ImageView cancelIcon;
    ChipGroup chipGroup;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Here feature flags are applied and the credit-card flag is read once per creation. A
        // change to the flag takes effect only when the activity is recreated.
        FeatureFlags.apply(this);
        editingInvoice = featureUseCase.getValue().execute();

        progressView = findViewById(R.id.progress);
        balanceLabel = findViewById(R.id.mesNome);
        previousMonthIcon = findViewById(R.id.imageView1);
        emptyImage = findViewById(R.id.imageView2);
        emptyView = findViewById(R.id.semDados);
        appBarLayout = findViewById(R.id.appBarLayout);
        addButton = findViewById(R.id.btnActionAdd);
        nestedScrollView = findViewById(R.id.nestedScrollView);
        listView = findViewById(R.id.list);
        spinner = findViewById(R.id.toolbar_spinner);
        drawerLayout = findViewById(R.id.drawer);
        monthLayout = findViewById(R.id.layoutMes);
        toolbar3 = findViewById(R.id.toolbar);
        footerView = findViewById(R.id.toolbarFake);
        cancelIcon = findViewById(R.id.iconCancel);
        chipGroup = findViewById(R.id.chipGroupFilter);
        chipContainer = findViewById(R.id.layoutFiltro);
        chipDivider = findViewById(R.id.dividerFilter);
        bottomNavigation2 = findViewById(R.id.lanvato_bottom_navigation);

        preferences = PreferencesHelper.INSTANCE.getDefaultPreferences(getApplicationContext());

        // When opened from outside, the screen hides the bottom navigation and shows a back arrow.
        // onStop clears this static flag, so it applies only to the first start after it is set.
        if (cameFromOutside && bottomNavigation != null) {
            bottomNavigation.setVisibility(View.INVISIBLE);
            if (getSupportActionBar() != null) {
                getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            }
            setNavigationIcon2(R.drawable.ic_arrow_left_outlined);
        } else {
            if (getSupportActionBar() != null) {
                getSupportActionBar().setTitle("");
                getSupportActionBar().setHomeButtonEnabled(true);
            }

            toolbar3.setNavigationIcon(null);
        }

        // The first onResume after onCreate skips the reload, because LoadTask has already been
        // started here. Later resumes reload in whatever mode was last active.
        isPaused = true;

        defaultFilter = AppSettings.sortExpenses;

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            transactionType = extras.getInt("tipo");
            // A "capital" extra turns capitalFilters into a one-element list holding that Account.
            // Without the extra, the field keeps its previous value.
            Serializable object = extras.getSerializable("capital");
            if (object != null) {
                capitalFilters = new ArrayList<>();
                capitalFilters.add((Account) object);
            }
            if (extras.getString("situacao") != null) {
                situation = extras.getInt("situacao");
            }
        }

        if (drawerLayout != null) {
            drawerLayout.setDrawerShadow(R.drawable.drawer_shadow, GravityCompat.START);
        }

        // LoadTask runs on the default serial AsyncTask executor.
        new LoadTask().execute();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_transacoes, menu);
        filterMenuItem = menu.findItem(R.id.action_today);
        return true;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // The back key closes an open drawer and returns without calling super, so the default
            // back handling does not run for that press. For the end drawer, an open overflow
            // fragment only clears its flag and the drawer stays open. In both cases the fragment
            // manager's X0 is called.
            if (drawerLayout != null && drawerLayout.isDrawerOpen(GravityCompat.START)) {
                drawerLayout.closeDrawer(GravityCompat.START);
                return false;
            } else if (drawerLayout != null && drawerLayout.isDrawerOpen(GravityCompat.END)) {
                if (OverflowMenuFragment.fragmentOpened) {
                    OverflowMenuFragment.fragmentOpened = false;
                } else {
                    drawerLayout.closeDrawer(GravityCompat.END);
                }
                FragmentManager fragmentManager = getSupportFragmentManager();
                fragmentManager.popBackStack();
                return false;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_today:
                // "Today" resets the view to the stored current month and year before reloading.
                month = currentMonth;
                year = currentYear;
                updateMonthTitle();

                reloadTransactions();
                break;
            case R.id.menu_overflow: {
                if (drawerLayout != null) {
                    drawerLayout.openDrawer(GravityCompat.END);
                }

                break;
            }
            case R.id.pesquisar:
                Intent intentPesquisar = new Intent(this, PesquisarAtividade.class);
                startActivity(intentPesquisar);
                break;
            case R.id.filtrar:
                openTransactionsFilter();
                break;
            case android.R.id.home:
                finish();
                break;
            default:
                break;
        }
        // Every case, including home after finish(), still reaches super.
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // This drops every pending callback and message on this activity's handler.
        handler.removeCallbacksAndMessages(null);
    }

    // Refreshes shortly after the activity resumes
    @Override
    protected void onPostResume() {
        super.onPostResume();
        // The delay is 150 ms, posted on a new Handler.
        new Handler().postDelayed(this::refreshAfterReturn, 150);
    }

    @Override
    protected void onResume() {
        super.onResume();
        Analytics.logScreenView("TRANSACTIONS",
                getClass().getSimpleName() + "_Transactions");
        // The mode flags are checked in this order. Each load method sets exactly one of the three
        // and clears the other two; when none is set, the plain transaction list is used.
        if (!isPaused) {
            if (groupByCategory) {
                loadRecurringTransactions();
            } else if (dueFilter) {
                loadFilteredTransactions();
            } else if (filtroAtivo) {
                loadSummaryTransactions();
            } else {
                reloadTransactions();
            }
        } else {
            isPaused = false;
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // isSearching records whether updateReceiver is registered. It keeps register and
        // unregister paired across onStart and onStop, because unregisterReceiver throws
        // IllegalArgumentException for a receiver that is not registered.
        if (!isSearching) {
            // Broadcasts with this action reach updateReceiver only between onStart and onStop.
            registerReceiver(this.updateReceiver, new IntentFilter("br.com.lanvato.ListaDespesaAtividade"));
            isSearching = true;
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (isSearching) {
            this.unregisterReceiver(this.updateReceiver);
            isSearching = false;
        }
        cameFromOutside = false;
    }

    public void openAssociatePayments(int[] ids) {
        startActivity(AssociatePaymentsActivity.K9(this, ids));
    }

    @Override
    public void onCategorySelected(@NotNull Transaction transaction) {
        // Recurring entries are first turned into an instance for the displayed month and year,
        // then handled like one-off entries.
        if (transaction instanceof Transaction.Income) {
            chooseIncomeCategory(((Transaction.Income) transaction).getIncome());
        }
        if (transaction instanceof Transaction.RecurringIncome) {
            chooseIncomeCategory(ReceitaFixa.getInstanceReceita(((Transaction.RecurringIncome) transaction).getIncome(), month, year));
        }
        if (transaction instanceof Transaction.Expense) {
            chooseExpenseCategory(((Transaction.Expense) transaction).getExpense());
        }
        if (transaction instanceof Transaction.RecurringExpense) {
            chooseExpenseCategory(br.com.lanvato.models.FixedExpense.getInstanceDespesa(((Transaction.RecurringExpense) transaction).getExpense(), month, year));
        }
    }

    /**
     * Switches the list to the due-filter mode. The per-transaction adapters are dropped because
     * the list now shows an ExtractAdapter over category rows.
     */
    public void loadFilteredTransactions() {
        groupByCategory = false;
        dueFilter = true;
        filtroAtivo = false;
        expenseAdapter = null;
        incomeAdapter = null;
        adapterTransacoes = null;

        updateMonthTitle();
        // Type 1 reads from expenseRepository and type 2 from incomeRepository. Any other value
        // leaves categories as it was.
        if (transactionType == 1) {
            categories = expenseRepository.getValue().findReportRows(month, year, FilterLabels.allLabel, FilterLabels.allLabel, false);
        } else if (transactionType == 2) {
            categories = incomeRepository.getValue().findReportRowsByMonth(month, year, FilterLabels.allLabel, FilterLabels.allLabel, false);
        }

        // This local variable shadows the field, but both refer to the same R.id.list view, so
        // this.listView below changes the same list.
        ListView listView = findViewById(R.id.list);
        listView.setAdapter(new ExtractAdapter(this, categories));
        listView.setOnItemClickListener(null);
        listView.setOnItemClickListener(this::onItemTapped);
        this.listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        listView.setOnItemLongClickListener(null);
        hideEmptyViews();
        rebuildFilterChips();
    }

    /**
     * Summary mode is like the due-filter mode but with no item click, plus an extra "outstanding"
     * row.
     */
    public void loadSummaryTransactions() {
        groupByCategory = false;
        dueFilter = false;
        filtroAtivo = true;
        expenseAdapter = null;
        incomeAdapter = null;
        adapterTransacoes = null;

        updateMonthTitle();
        if (transactionType == 1) {
            categories = expenseRepository.getValue().findReportRowsByMonth(month, year);
        } else if (transactionType == 2) {
            categories = incomeRepository.getValue().findReportRows(month, year);
        }
        // The row's equality check is what decides whether an existing outstanding row is found in
        // categories.
        Transaction2 outstanding = new Transaction2();
        outstanding.setName(FilterLabels.outstandingLabel);
        double outstandingTotal = balanceRepository.getValue().sumByYearAndTags(month, year, expenseRepository.getValue().findTagNames(month, year)).doubleValue();
        // The outstanding total is added only when it is positive. A zero or negative sum adds no
        // row and changes none.
        if (outstandingTotal > 0) {
            if (categories.contains(outstanding)) {
                Transaction2 existing = categories.get(categories.indexOf(outstanding));
                // An existing outstanding row is merged. For example, an existing 30.0 plus an
                // outstanding 12.5 gives 42.5. new BigDecimal(double) keeps the exact binary value
                // of the sum, so fractional results can carry long tails.
                existing.setValue(new BigDecimal(outstandingTotal + existing.getValue().doubleValue()));
            } else {
                outstanding.setValue(new BigDecimal(outstandingTotal));
                // A new outstanding row stores the red color through setOrder.
                outstanding.setOrder(getResources().getColor(R.color.vermelho));
                categories.add(outstanding);
            }
        }
        ListView listView = findViewById(R.id.list);
        listView.setAdapter(new ExtractAdapter(this, categories));
        // Summary rows get no click handler.
        listView.setOnItemClickListener(null);
        this.listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        listView.setOnItemLongClickListener(null);
        hideEmptyViews();
        rebuildFilterChips();
    }

    /**
     * Grouped mode uses onItemActivated for clicks, where the due-filter mode uses onItemTapped.
     */
    public void loadRecurringTransactions() {
        groupByCategory = true;
        dueFilter = false;
        filtroAtivo = false;
        expenseAdapter = null;
        incomeAdapter = null;
        adapterTransacoes = null;

        updateMonthTitle();
        if (transactionType == 1) {
            categories = expenseRepository.getValue().findReportRowsFlags(month, year, FilterLabels.allLabel, FilterLabels.allLabel, false, false);
        } else if (transactionType == 2) {
            categories = incomeRepository.getValue().findReportRowsByFlags(month, year, FilterLabels.allLabel, FilterLabels.allLabel, false);
        }
        ListView listView = findViewById(R.id.list);
        listView.setAdapter(new ExtractAdapter(this, categories));
        listView.setOnItemClickListener((adapterView, view, i, l) -> onItemActivated(adapterView, view, i, l));
        this.listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        listView.setOnItemLongClickListener(null);
        hideEmptyViews();
        rebuildFilterChips();
    }

    public void showConfirmDialog(int position) {
        // "Yes" deletes the category at position; "No" only dismisses the dialog.
        AlertDialog.Builder dialog = new MaterialAlertDialogBuilder(this).setMessage(getString(R.string.nao_alterar))
                .setPositiveButton(getString(R.string.sim), (dialogInterface, i) -> deleteCategoryAt(position, dialogInterface, i))
                .setNegativeButton(getString(R.string.nao), (dialogInterface, i) -> dismissDialogOnNegative(dialogInterface, i));
        // Any exception thrown while showing the dialog is printed and not rethrown.
        try {
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void onFilterClick(View view) {
        openTransactionsFilter();
    }

    private void onClearFilterClick(View view) {
        clearFilters();
    }

    private void onNextMonthClick(View view) {
        showNextMonth();
    }

    private void onPreviousMonthClick(View view) {
        showPreviousMonth();
    }

    private void loadTotals() {
        // This uses the thread pool executor, so totals can load in parallel with LoadTask instead
        // of waiting behind it on the serial executor.
        new TotalsTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    private static void dismissDialog(DialogInterface dialogInterface, int which) {
        dialogInterface.dismiss();
    }

    private static void closeDialog(DialogInterface dialogInterface, int which) {
        dialogInterface.dismiss();
    }

    private static void dismissAlert(DialogInterface dialogInterface, int which) {
        dialogInterface.dismiss();
    }

    private static void closeAlert(DialogInterface dialogInterface, int which) {
        dialogInterface.dismiss();
    }

    private static void dismissPrompt(DialogInterface dialogInterface, int which) {
        dialogInterface.dismiss();
    }

    private static void onDialogButtonClick(DialogBuilderFactory.Dialog dialog, View view) {
        dialog.dismiss();
    }

    private static void closePrompt(DialogInterface dialogInterface, int which) {
        dialogInterface.dismiss();
    }

    private DefinitionParameters createDefinitionParameters() {
        return new DefinitionParameters(this);
    }

    // Consumes move events while dragging is enabled
    private boolean onListTouch(View view, MotionEvent event) {
        return event.getAction() == MotionEvent.ACTION_MOVE && dragEnabled;
    }

    private static void dismissDialogOnNegative(DialogInterface dialogInterface, int which) {
        dialogInterface.dismiss();
    }

    private void reloadOnDialogClick(DialogInterface dialogInterface, int which) {
        reloadTransactions();
    }

    private static void notifyExpenseOption(ExpenseOptionListener listener, Expense expense, DialogInterface dialogInterface, int which) {
        listener.onOptionSelected(expense, which);
    }

    private static void notifyIncomeOption(IncomeOptionListener listener, Receita receita, DialogInterface dialogInterface, int which) {
        listener.onOptionSelected(receita, which);
    }

    private void postChipGroupRefresh() {
        // The chip refresh runs later on the UI thread, after messages already queued, such as a
        // pending layout.
        chipGroup.post(this::refreshChipGroup);
    }

    private static void dismissNotice(DialogInterface dialogInterface, int which) {
        dialogInterface.dismiss();
    }

    @Override
    public void onEffectuated() {
        reloadTransactions();
    }

    /**
     * The edit request is forwarded with false as the third argument.
     */
    @Override
    public void onEditRequested(int id) {
        cardDetailsHelper.getValue().onItemClick(this, id, false);
    }

    @Override
    public void onTransactionUpdated(@NotNull Transaction transaction) {
        reloadTransactions();
    }

    public DrawerLayout getDrawerLayout() {
        return drawerLayout;
    }

    public TextView getBalanceLabel() {
        return balanceLabel;
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.activity_lista_transacao;
    }

    @Override
    public int getSelectedNavigationItemId() {
        return R.id.navigation_transactions;
    }

    /**
     * Adapter for the toolbar spinner. Dropdown rows and the closed view use different layouts,
     * and a view tag keeps a recycled view from being reused in the wrong role.
     */
    private class ToolbarSpinnerAdapter extends BaseAdapter {

        private final List<String> items = new ArrayList<>();

        private String getItemText(int position) {
            // Out-of-range positions show an empty label instead of throwing.
            return position >= 0 && position < items.size() ? items.get(position) : "";
        }

        @Override
        public View getDropDownView(int position, View view, ViewGroup parent) {
            //Reutiliza views que estão invisíveis no dropdown
            if (view == null || !view.getTag().toString().equals("DROPDOWN")) {
                LayoutInflater inflater = getLayoutInflater();
                view = inflater.inflate(R.layout.toolbar_spinner_dropdown_item, parent, false);
                view.setTag("DROPDOWN");
            }
            TextView textView = view.findViewById(android.R.id.text1);
            textView.setText(getItemText(position));
            textView.setCompoundDrawablePadding(DimensionUtils.dpToPx(activityContext, 8.0F));
            // Positions 0, 1 and 2 get the transactions, expense and income icons respectively.
            if (position == 1) {
                textView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_round_despesa, 0, 0, 0);
            }
            if (position == 2) {
                textView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_round_receita, 0, 0, 0);
            }
            if (position == 0) {
                textView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_round_movimentacao, 0, 0, 0);
            }
            return view;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            if (view == null || !view.getTag().toString().equals("NON_DROPDOWN")) {
                LayoutInflater inflater = getLayoutInflater();
                view = inflater.inflate(R.layout.toolbar_spinner_item, viewGroup, false);
                view.setTag("NON_DROPDOWN");
            }
            TextView textView = view.findViewById(android.R.id.text1);
            textView.setText(getItemText(i));
            return view;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int i) {
            // Unlike getItemText, this has no bounds check, so an out-of-range index throws
            // IndexOutOfBoundsException.
            return items.get(i);
        }

        @Override
        public long getItemId(int i) {
            // The position itself serves as the stable id.
            return i;
        }

        /**
         * New items are appended to the existing ones, and duplicates are kept.
         */
        void addItems(List<String> items) {
            this.items.addAll(items);
        }
    }

}
