/*
 * Shows one period's category totals as a pie chart, with a total line, a sortable category list
 * and per-category detail dialogs. onCreateView injects the views, copies the period state from
 * the host ListGraphActivity, gets the data-access singletons, sets the month and wires the
 * listeners. refreshData copies that state again and starts the async loader chosen by chartType
 * (0 to 6), and the loaders fill categories. Month arrows wrap month and year, force month-based
 * querying on the activity, and reload. Period type, dates, filter and the month flag live on the
 * activity; the fragment copies them into its own fields before each query.
 */
package br.com.lanvato.graficos;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import br.com.galdator.controller.R;
import app.categories.ui.CategoryListAdapter;
import br.com.lanvato.adapters.DetailListAdapter;
import br.com.lanvato.services.PremiumService;
import br.com.lanvato.utils.AppConfig;
import app.promo.FeatureFlags;
import br.com.lanvato.utils.ColorUtils;
import br.com.lanvato.utils.DateUtils;
import br.com.lanvato.utils.IconResolver;
import br.com.lanvato.utils.MoneyFormatter;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;

import data.local.db.dao.BalanceCalculator;
import data.local.db.dao.BalanceDao;
import data.local.db.dao.BillRepository;
import data.local.db.dao.CategoryRepository;
import data.local.db.dao.ExpenseService;
import data.local.db.dao.ReportDao;
import data.local.db.dao.TransferDao;
import data.local.db.dao.impl.AccountRepository;
import data.local.db.dao.impl.BalanceCalculatorFactory;
import data.local.db.dao.impl.BalanceDaoFactory;
import data.local.db.dao.impl.CategoryProvider;
import data.local.db.dao.impl.ExpenseServiceFactory;
import data.local.db.dao.impl.IncomeServiceFactory;
import data.local.db.dao.impl.TransferDaoFactory;
import data.local.db.model.Category;
import data.local.db.model.ExpenseItem;
import data.local.db.model.RevenueItem;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

@SuppressLint({"SimpleDateFormat", "NewApi", "StaticFieldLeak"})
public class PieGraphFragment extends Fragment {
    // Set in onCreateView; while true, drawPieChart plays a 750 ms vertical build-in animation.
    private boolean animateChart;
    ListGraphActivity graphActivity;
    ExpenseService expenseDao;
    // Chooses the slide direction of the month label in updateMonthLabel: true for the next month,
    // false for the previous one.
    private boolean movingForward;
    TransferDao transferDao;
    BalanceDao balanceDao;
    CategoryRepository summaryDao;
    BalanceCalculator accountDao;
    ReportDao reportDao;
    BillRepository revenueDao;

    // month is zero-based like Calendar.MONTH (0 to 11). chartType picks the loader in refreshData
    // and the query in the detail dialogs. resetSort sets sortMode back to 0.
    int month, year, chartType, sortMode;
    String periodType, filterValue, defaultFilter, selectedFilter;
    // These hold the same Calendar objects as the activity's fields, so changing one changes the
    // other.
    Calendar startDate, endDate;
    Category selectedCategory;
    List<Category> categories;
    List<ExpenseItem> expenseDetails;
    List<RevenueItem> revenueDetails;
    // usingCustomPeriod mirrors the activity's monthlyPeriod: true means queries use month and
    // year, false means they use startDate and endDate. chartLoaded makes ensureLoaded load only
    // once. showingSubcategories sends loadData down the filtered path.
    boolean usingCustomPeriod, detailVisible, showingSubcategories, reloadWithFilter, animating,
            chartLoaded;
    @InjectView(R.id.cardGeral)
    View cardGeral;
    @InjectView(R.id.textSemDados)
    TextView textSemDados;
    @InjectView(R.id.layoutGrafico)
    LinearLayout layoutGrafico;
    @InjectView(R.id.layoutSemDados)
    LinearLayout layoutSemDados;

    @InjectView(R.id.textTitulo)
    TextView textTitulo;
    @InjectView(R.id.textEfetuadas)
    TextView textEfetuadas;
    @InjectView(R.id.valorEfetuadas)
    TextView valorEfetuadas;
    @InjectView(R.id.layoutEfetuadas)
    RelativeLayout layoutEfetuadas;
    @InjectView(R.id.textPendentes)
    TextView textPendentes;
    @InjectView(R.id.valorPendentes)
    TextView valorPendentes;
    @InjectView(R.id.layoutPendentes)
    RelativeLayout layoutPendentes;
    @InjectView(R.id.textTotal)
    TextView textTotal;
    @InjectView(R.id.valorTotal)
    TextView valorTotal;
    @InjectView(R.id.list)
    LinearLayout mListView;
    @InjectView(R.id.scrollView1)
    ScrollView mScrollView;
    @InjectView(R.id.chart1)
    PieChart mPieChart;

    @InjectView(R.id.iconSort)
    ImageView iconSort;
    @InjectView(R.id.layoutRelatorios)
    RelativeLayout layoutRelatorios;
    @InjectView(R.id.detail)
    LinearLayout layoutDetail;
    @InjectView(R.id.card_detail)
    LinearLayout card_detail;
    @InjectView(R.id.imageView2)
    ImageView mesSeguinte;
    @InjectView(R.id.imageView1)
    ImageView mesAnterior;
    @InjectView(R.id.mesNome)
    TextView mesNome;
    @InjectView(R.id.layoutGeral)
    LinearLayout layoutGeral;
    @InjectView(R.id.layoutPeriodo)
    View layoutPeriodo;
    @InjectView(R.id.textPath)
    TextView textPath;

    final void animateTotals() {
        textTotal.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.fade_in_fast));
        valorTotal.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.scale_in));
    }

    // Appends the year only when it is not the current year: the month name, two spaces, then the
    // year.
    private void updateMonthLabel() {
        String monthName = DateUtils.getMonthName(month, requireContext());
        TextView target = (year == Calendar.getInstance().get(Calendar.YEAR)) ? mesNome : mesNome;
        if (target == mesNome && year != Calendar.getInstance().get(Calendar.YEAR)) {
            monthName = String.format(Locale.getDefault(), "%s  %d", monthName, year);
        }
        target.setText(monthName);
        // Marks the activity as month-based, so the next loadStateFromActivity makes
        // usingCustomPeriod true and the detail queries use month and year.
        graphActivity.monthlyPeriod = true;
        // Changing the month clears any sort or filter path.
        resetSort();
        if (movingForward) {
            mesNome.startAnimation(
                    AnimationUtils.loadAnimation(getActivity(), R.anim.push_left_in_fast));
        } else {
            mesNome.startAnimation(
                    AnimationUtils.loadAnimation(getActivity(), R.anim.push_right_in_fast));
        }
    }

    // The filtered task runs when the activity's filter panel is visible or subcategories are
    // shown. The return keeps the unfiltered task from starting as well. Both tasks use execute(),
    // so on current Android they queue on AsyncTask's serial executor.
    final void loadData() {
        chartLoaded = false;
        if (graphActivity.layoutFiltro.getVisibility() == View.VISIBLE || showingSubcategories) {
            reloadWithFilter = true;
            (new LoadFilteredDataTask(this)).execute();
            return;
        }
        (new LoadDataTask(this)).execute();
    }

    // Sums getValor over categories, which must be non-null; an empty list shows zero. For
    // example, values 10.5 and 4.5 show the currency symbol followed by 15 formatted by
    // MoneyFormatter.
    final void updateTotalText() {
        double total = 0.0d;
        for (Category category : categories) {
            total += category.getValor();
        }
        textTotal.setText(R.string.total_no_periodo);
        valorTotal.setText(String.format("%s%s", AppConfig.getCurrencySymbol(), MoneyFormatter.format(total)));
        // Removes the expand chevron that showDetailCard and hideDetailCard place on this label.
        textTotal.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        textTotal.setTextColor(
                ContextCompat.getColor(requireContext(), R.color.black_87));
        animateTotals();
    }

    // Uses the same sum as updateTotalText but shows it as the current balance. It hides the
    // pending row and colors both amounts green.
    final void updateBalanceText() {
        double total = 0.0d;
        for (Category category : categories) {
            total += category.getValor();
        }
        textEfetuadas.setText(R.string.saldo_atual);
        valorEfetuadas.setText(String.format("%s%s", AppConfig.getCurrencySymbol(), MoneyFormatter.format(total)));
        layoutEfetuadas.setVisibility(View.VISIBLE);
        layoutPendentes.setVisibility(View.GONE);
        valorEfetuadas.setTextColor(getResources().getColor(R.color.verde));
        valorTotal.setTextColor(getResources().getColor(R.color.verde));
    }

    // Each listener gets the fragment so it can call back into its methods.
    private void setupListeners() {
        mesSeguinte.setOnClickListener(new NextMonthClickListener(this));
        mesAnterior.setOnClickListener(new PreviousMonthClickListener(this));
        iconSort.setOnClickListener(new SortClickListener(this));
        textPath.setOnClickListener(new PathClickListener(this));
        layoutDetail.setOnClickListener(new DetailClickListener(this));
        layoutRelatorios.setOnClickListener(new ReportsClickListener(this));
        // setOnScrollChangeListener exists only from API 23, so older devices get no scroll
        // callback.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            mScrollView.setOnScrollChangeListener(new ScrollChangeListener(this));
        }
    }

    // Takes the month from the activity intent's "mes" and "ano" extras, falling back to the
    // current month and year. It labels the month with the same rule as updateMonthLabel, but
    // without its side effects.
    private void initMonth() {
        Calendar calendar = Calendar.getInstance();
        Bundle bundle = getActivity() != null ? getActivity().getIntent().getExtras() : null;
        if (bundle != null) {
            month = bundle.getInt("mes", calendar.get(Calendar.MONTH));
            year = bundle.getInt("ano", calendar.get(Calendar.YEAR));
        } else {
            month = Calendar.getInstance().get(Calendar.MONTH);
            year = Calendar.getInstance().get(Calendar.YEAR);
        }
        String monthName = DateUtils.getMonthName(month, getActivity());
        TextView target = (calendar.get(Calendar.YEAR) == year) ? mesNome : mesNome;
        if (target == mesNome && calendar.get(Calendar.YEAR) != year) {
            monthName = String.format(Locale.getDefault(), "%s  %d", monthName, year);
        }
        target.setText(monthName);
    }

    private void loadDetailsAsync() {
        // Runs on the thread pool, so it does not wait behind tasks queued with execute().
        new LoadDetailsTask(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    // The card is made invisible at once. The chevron switches to down to show that the total can
    // be expanded again.
    final void hideDetailCard() {
        detailVisible = false;
        card_detail.animate().translationY(0).alpha(0);
        card_detail.setVisibility(View.INVISIBLE);
        textTotal.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.chevron_down_vector, 0);
    }

    final void resetSort() {
        sortMode = 0;
        // filterValue returns to AppConfig.noFilter, so later queries are unfiltered.
        defaultFilter = AppConfig.noFilter;
        filterValue = defaultFilter;
        textPath.setVisibility(View.GONE);
    }

    final void loadOverview() {
        (new LoadOverviewTask(this)).execute();
    }

    private void loadBudgets() {
        new LoadBudgetsTask(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    final void loadExpensesByCategory() {
        (new LoadExpensesByCategoryTask(this)).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    final void loadRevenuesByCategory() {
        (new LoadRevenuesByCategoryTask(this)).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    private void loadTransfers() {
        (new LoadTransfersTask(this)).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    private void loadBalances() {
        new LoadBalancesTask(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    final void showDetailCard() {
        detailVisible = true;
        card_detail.setVisibility(View.VISIBLE);
        card_detail.setAlpha(0f);
        card_detail.animate().translationY(0).alpha(1);
        textTotal.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.chevron_up_vector, 0);
    }

    // Counts subcategory views for non-premium users and asks for an upgrade past the limit
    final void checkSubcategoryLimit() {
        // The stored count is read before it is incremented. Calls one to three read 0, 1 and 2;
        // from the fourth call on the read value is above 2 and the dialog appears. refreshData
        // then clears showingSubcategories and reloads the top-level view.
        if (!FeatureFlags.isPremium()) {
            int count = graphActivity.preferences.getInt("quantidadeSubcategorias", 0);
            SharedPreferences.Editor editor = graphActivity.preferences.edit();
            editor.putInt("quantidadeSubcategorias", count + 1);
            editor.apply();
            if (count > 2) {
                PremiumService.showPremiumDialog(getActivity(),
                        getString(R.string.grafico_sub_premium));
                refreshData();
            }
        }
    }

    // Only items with a positive value and a non-null name become slices. Each slice keeps its
    // index in items as entry data, so a selection maps back to the right item even when earlier
    // items were skipped. For example, values 5, 0 and 3 give slices for indexes 0 and 2, with
    // colors in the same order.
    final void drawPieChart(List<Category> items) {
        try {
            ArrayList<PieEntry> entries = new ArrayList<>();
            ArrayList<Integer> colors = new ArrayList<>();
            for (int i = 0; i < items.size(); i++) {
                if (items.get(i).getValor() > 0.0d && items.get(i).getNome() != null) {
                    entries.add(new PieEntry(items.get(i).getValor().floatValue(), i));
                    colors.add(items.get(i).getColor());
                }
            }
            mPieChart.getLegend().setEnabled(false);
            PieDataSet dataSet = new PieDataSet(entries, "");
            dataSet.setSliceSpace(0);
            dataSet.setColors(colors);
            PieData data = new PieData(dataSet);
            data.setDrawValues(false);
            mPieChart.setData(data);
            mPieChart.setUsePercentValues(false);
            mPieChart.setDescription(null);
            mPieChart.setDragDecelerationFrictionCoef(0.95f);
            // Clears any highlighted slice left over from the previous data.
            mPieChart.highlightValues(null);
            mPieChart.setRotationEnabled(false);
            mPieChart.setUsePercentValues(false);
            mPieChart.setDrawEntryLabels(false);
            mPieChart.setHoleRadius(70f);
            mPieChart.setHoleColor(ContextCompat.getColor(getActivity(), R.color.branco));
            mPieChart.setVisibility(View.VISIBLE);
            mPieChart.setOnChartValueSelectedListener(new PieValueSelectedListener(this));
            mPieChart.invalidate();
            if (animateChart) {
                mPieChart.animateY(750);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    protected void showPreviousMonth() {
        // Going back from January (0) gives December (11) of the previous year.
        if (month > 0) {
            month--;
        } else {
            month = 11;
            year--;
        }
        movingForward = false;
        updateMonthLabel();
        // updateMonthLabel must run first, so that monthlyPeriod is true before refreshData copies
        // state from the activity.
        refreshData();
    }

    protected void showNextMonth() {
        // Going forward from December (11) gives January (0) of the next year.
        if (month < 11) {
            month++;
        } else {
            month = 0;
            year++;
        }
        movingForward = true;
        updateMonthLabel();
        refreshData();
    }

    public void showEmptyState() {
        layoutGrafico.setVisibility(View.GONE);
        layoutSemDados.setVisibility(View.VISIBLE);
        // Types 0 and 1 ask for a new expense, 2 and 3 for a new revenue, and 4 for a new account.
        // For 5 and 6 the text is left as it was.
        if (chartType == 0 || chartType == 1) {
            textSemDados.setText(R.string.adicionar_nova_despesa);
        } else if (chartType == 2 || chartType == 3) {
            textSemDados.setText(R.string.adicionar_nova_receita);
        } else if (chartType == 4) {
            textSemDados.setText(R.string.adicionar_nova_conta);
        }
        textSemDados.setOnClickListener(new AddItemClickListener(this));
    }

    // Loads only on the first call; later calls do nothing until chartLoaded is cleared again, as
    // loadData does.
    public void ensureLoaded() {
        if (!chartLoaded) {
            chartLoaded = true;
            refreshData();
        }
    }

    public void showCategoryList() {
        Activity activity = getActivity();
        // Returns early when the host activity is gone or finishing, so no views are built for a
        // closing screen.
        if (activity == null || activity.isFinishing()) return;
        // Sorts categories in place; row positions and click indexes follow this sorted order.
        Collections.sort(categories, new CategoryComparator(this));
        CategoryListAdapter adapter = new CategoryListAdapter(activity, categories);
        mListView.removeAllViews();
        int count = adapter.getCount();
        // The adapter's rows are built with null parents and added straight to the LinearLayout,
        // so every row exists at once inside the scroll view. Each row's listener gets its
        // position i.
        for (int i = 0; i < count; i++) {
            View row = adapter.getView(i, null, null);
            mListView.addView(row);
            row.setOnClickListener(new CategoryRowClickListener(this, i));
        }
    }

    public void refreshData() {
        showingSubcategories = false;
        // Copies the activity's period and filter again, so a change made elsewhere applies to
        // this load.
        loadStateFromActivity();
        // Values outside 0 to 6 start no loader.
        if (chartType == 1) {
            loadExpensesByCategory();
        } else if (chartType == 0) {
            loadOverview();
        } else if (chartType == 2) {
            loadRevenuesByCategory();
        } else if (chartType == 3) {
            loadTransfers();
        } else if (chartType == 4) {
            loadDetailsAsync();
        } else if (chartType == 5) {
            loadBudgets();
        } else if (chartType == 6) {
            loadBalances();
        }
        // This check uses categories as they stand right after the loaders start; the tasks above
        // finish later.
        if (categories != null && !categories.isEmpty()) {
            showChart();
        } else {
            showEmptyState();
        }
        // When the period is not month-based, the month label shows the start and end dates
        // instead.
        if (!usingCustomPeriod) {
            mesNome.setText(String.format("%s - %s", DateUtils.formatDate(startDate), DateUtils.formatDate(endDate)));
        }
    }

    public void hideFilterPanel() {
        layoutRelatorios.setVisibility(View.GONE);
        layoutPeriodo.setVisibility(View.GONE);
    }

    public void showFilterPanel() {
        layoutRelatorios.setVisibility(View.VISIBLE);
        layoutPeriodo.setVisibility(View.VISIBLE);
    }

    public void showChart() {
        layoutGrafico.setVisibility(View.VISIBLE);
        layoutSemDados.setVisibility(View.GONE);
        // Turns off the activity's loading indicator once chart content is shown.
        graphActivity.setLoading(false);
    }

    public void showExpenseDetails(Category category) {
        // Gets the expense service again rather than using the one from onCreateView.
        expenseDao = ExpenseServiceFactory.getInstance(getActivity());
        if (usingCustomPeriod) {
            if (chartType == 0) {
                // While subcategories are shown, a child category is queried by id with no name
                // filter. Otherwise the category name is passed, with -1 as the id.
                if (this.showingSubcategories && !category.isFather()) {
                    expenseDetails = expenseDao.findByMonth(month, year, periodType, filterValue, AppConfig.noFilter, 0, category.getId());
                } else {
                    expenseDetails = expenseDao.findByMonth(month, year, periodType, filterValue, category.getNome(), 0, -1);
                }
            } else if (chartType == 1) {
                // Type 1 passes the category name in the position where the other queries pass
                // filterValue.
                expenseDetails = expenseDao.findByMonth(month, year, periodType, category.getNome(), AppConfig.noFilter, 0, 0);
            } else if (chartType == 5) {
                // The boolean passed is whether the category's tipo equals 2.
                expenseDetails = expenseDao.findByMonthAndType(month, year, periodType, filterValue, category.getTipo() == 2);
            }
        } else if (chartType == 0) {
            expenseDetails = expenseDao.findByPeriod(startDate.getTime(), endDate.getTime(), periodType, filterValue, category.getNome(), 0, 0);
        } else if (chartType == 1) {
            expenseDetails = expenseDao.findByPeriod(startDate.getTime(), endDate.getTime(), periodType, category.getNome(), AppConfig.noFilter, 0, 0);
        } else if (chartType == 5) {
            expenseDetails = expenseDao.findByPeriodAndType(startDate.getTime(), endDate.getTime(), periodType, filterValue, category.getTipo() == 2);
        }
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getActivity());
        View dialogView = getActivity().getLayoutInflater().inflate(R.layout.detalhe_item_grafico, null);
        dialogBuilder.setView(dialogView);
        ListView list = (ListView) dialogView.findViewById(R.id.listaExtrato);
        TextView tipo = (TextView) dialogView.findViewById(R.id.tipo);
        TextView descricao = (TextView) dialogView.findViewById(R.id.descricao);
        ImageView icone = (ImageView) dialogView.findViewById(R.id.icone);
        Bitmap image = ColorUtils.createColorBitmap(category.getColor());
        // A bitmap filled with the category's color becomes the swatch behind the tipo view.
        tipo.setBackgroundDrawable(new BitmapDrawable(image));
        descricao.setText(category.getNome());
        // A positive icon id shows the resolved icon; otherwise the swatch's text is cleared and
        // the icon is hidden.
        if (category.getIcon() > 0) {
            icone.setImageResource(IconResolver.getIconResource(category.getIcon(), getActivity()));
            icone.setVisibility(View.VISIBLE);
        } else {
            tipo.setText("");
            icone.setVisibility(View.GONE);
        }
        DetailListAdapter adapter = new DetailListAdapter(getActivity(), expenseDetails, null);
        list.setAdapter(adapter);
        Dialog dialog = dialogBuilder.create();
        // The window animation is set before show() so that the dialog opens with it.
        dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
        dialog.show();
        // The item listener gets the dialog so it can act on it after a row is tapped.
        list.setOnItemClickListener(new ExpenseItemClickListener(this, dialog));

    }

    // Mirrors showExpenseDetails for revenues, using revenueDao from onCreateView. Types 2, 3 and
    // 6 are handled, and tipo 3 selects the type flag. A month-based subcategory child is queried
    // by id; a date-range query takes one argument fewer than the expense version.
    public void showRevenueDetails(Category category) {
        if (usingCustomPeriod) {
            if (chartType == 2) {
                if (this.showingSubcategories && !category.isFather()) {
                    this.revenueDetails = revenueDao.findByMonth(month, year, periodType, filterValue, AppConfig.noFilter, 0, category.getId());
                } else {
                    this.revenueDetails = revenueDao.findByMonth(month, year, periodType, filterValue, category.getNome(), 0, -1);
                }
            } else if (chartType == 3) {
                this.revenueDetails = revenueDao.findByMonth(month, year, periodType, category.getNome(), AppConfig.noFilter, 0, 0);
            } else if (chartType == 6) {
                this.revenueDetails = revenueDao.findByMonthAndType(month, year, periodType, filterValue, category.getTipo() == 3);
            }
        } else if (chartType == 2) {
            this.revenueDetails = revenueDao.findByPeriod(startDate.getTime(), endDate.getTime(), periodType, filterValue, category.getNome(), 0);
        } else if (chartType == 3) {
            this.revenueDetails = revenueDao.findByPeriod(startDate.getTime(), endDate.getTime(), periodType, category.getNome(), AppConfig.noFilter, 0);
        } else if (chartType == 6) {
            this.revenueDetails = revenueDao.findByPeriodAndType(startDate.getTime(), endDate.getTime(), periodType, filterValue, category.getTipo() == 3);
        }
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getActivity());
        View dialogView = getActivity().getLayoutInflater().inflate(R.layout.detalhe_item_grafico, null);
        dialogBuilder.setView(dialogView);
        ListView list = (ListView) dialogView.findViewById(R.id.listaExtrato);
        TextView tipo = (TextView) dialogView.findViewById(R.id.tipo);
        TextView descricao = (TextView) dialogView.findViewById(R.id.descricao);
        ImageView icone = (ImageView) dialogView.findViewById(R.id.icone);
        Bitmap image = ColorUtils.createColorBitmap(category.getColor());
        tipo.setBackgroundDrawable(new BitmapDrawable(image));
        descricao.setText(category.getNome());
        if (category.getIcon() > 0) {
            icone.setImageResource(IconResolver.getIconResource(category.getIcon(), getActivity()));
            icone.setVisibility(View.VISIBLE);
        } else {
            tipo.setText("");
            icone.setVisibility(View.GONE);
        }
        // The expense list is null and the revenue list is filled, the reverse of
        // showExpenseDetails.
        DetailListAdapter adapter = new DetailListAdapter(getActivity(), null, revenueDetails);
        list.setAdapter(adapter);
        Dialog dialog = dialogBuilder.create();
        dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
        dialog.show();
        list.setOnItemClickListener(new RevenueItemClickListener(this, dialog));
    }


    // The order matters here. Views are injected before any is used, and FeatureFlags is
    // initialised before isPremium is checked. The activity is cast before loadStateFromActivity
    // reads it, so a host other than ListGraphActivity throws a ClassCastException.
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View root = inflater.inflate(R.layout.pie_graph_fragment, container, false);
        ButterKnife.inject(this, root);
        animateChart = true;
        FeatureFlags.init(requireContext());
        graphActivity = (ListGraphActivity) getActivity();
        loadStateFromActivity();
        expenseDao = ExpenseServiceFactory.getInstance(getActivity());
        reportDao = AccountRepository.getInstance(getActivity());
        accountDao = BalanceCalculatorFactory.getInstance(getActivity());
        transferDao = TransferDaoFactory.getInstance(getActivity());
        revenueDao = IncomeServiceFactory.getInstance(getActivity());
        balanceDao = BalanceDaoFactory.getInstance(getActivity());
        summaryDao = CategoryProvider.getInstance(getActivity());
        initMonth();
        setupListeners();
        // Loads at once only when the pie graph is the activity's current graph. Otherwise
        // ensureLoaded is left for a later call.
        if (graphActivity.currentGraph == ListGraphActivity.PIE_GRAPH) {
            ensureLoaded();
            cardGeral.setVisibility(View.INVISIBLE);
            // The card starts invisible; a Handler on the calling thread's looper runs the card
            // runnable 250 ms later.
            new Handler().postDelayed(new CardAnimationRunnable(this), 250);
        }
        return root;
    }

    public void animateCardGeral() {
        cardGeral.startAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.push_up_50_percent));

    }

    // Copies references, not values: startDate and endDate are the activity's own Calendar
    // objects. It must run before any query, because queries read these fields.
    public void loadStateFromActivity() {
        periodType = graphActivity.periodType;
        startDate = graphActivity.startDate;
        endDate = graphActivity.endDate;
        usingCustomPeriod = graphActivity.monthlyPeriod;
        filterValue = graphActivity.filterValue;
    }
}
