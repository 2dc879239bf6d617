/*
 * Shows one month of transactions as a pie chart with a sorted list and total cards, for seven
 * chart types picked by a chip group. Month arrows, the month picker, the sort menu and setFilters
 * change pieChartUseCase or fragment fields, then end in loadChart. loadChart dispatches on
 * filterType to a setter that fetches rows in lifecycleScope, sorts them and passes them to
 * showChartData. That fills the adapter, posts a PieChartUpdater to draw slices and calls
 * setTotalValue for the total, done and pending figures. Selecting a slice either drills into
 * subcategories or records selectedItem for the detail list.
 */
package chart

import android.os.Bundle
import android.text.SpannableString
import android.text.style.UnderlineSpan
import android.view.MenuItem
import android.view.View
import android.view.animation.AnimationUtils
import android.widget.LinearLayout
import android.widget.RelativeLayout
import androidx.appcompat.widget.AppCompatImageButton
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.PopupMenu
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.adapter.ModelListAdapter
import app.adapters.CategoryViewHolder
import app.analytics2.RemoteConfigReader
import app.data.formatWithOptionalSymbol
import app.database2.CapitalSqliteRepository
import app.database2.ExpenseSqliteRepository
import app.database2.ExpenseTypeDao
import app.database2.FixedExpenseDatabase
import app.database2.IncomeDao
import app.database2.ReceitaFixaDatabase
import app.database2.RevenueTypeDao
import app.extensions.MainThreadRunner
import app.extensions.hide
import app.extensions.show
import app.extensions.showToastResource
import app.model.ReportRow
import app.repository.AccountBalanceDao
import app.repository.BudgetDao
import app.repository.BudgetItemDao
import app.repository.CreditCardDao
import app.repository.MovementDao
import app.repository.ReportDao
import app.res.ViewIds
import app.settings.AppSettings
import app.ui3.getMonth
import app.ui3.getYear
import app.ui3.today
import app.util2.DateUtils
import app.util2.FilterLabels
import br.com.galdator.controller.R
import br.com.lanvato.account.presentation.AccountDetailActivity
import br.com.lanvato.graficos.redesign.ExpenseChartActivity
import br.com.lanvato.models.Expense
import br.com.lanvato.models.Receita
import br.com.lanvato.premium.feature.PremiumFeatureLimitActivity
import br.com.lanvato.views.bottomsheet.TransactionsBottomSheet
import budget.BaseFragment
import com.github.mikephil.charting.charts.PieChart
import com.google.android.material.chip.Chip
import com.google.android.material.chip.ChipGroup
import com.google.android.material.textview.MaterialTextView
import app.promo.FeatureFlags
import app.data.dao.TransactionDataAccess
import java.math.BigDecimal
import java.util.Calendar
import java.util.Locale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.koin.android.ext.android.inject
import ui.dialog.MonthSelectionCallback
import ui.dialog.showMonthPickerDialog
import androidx.fragment.app.Fragment
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.data.PieData
import com.github.mikephil.charting.data.PieDataSet
import com.github.mikephil.charting.data.PieEntry
import com.github.mikephil.charting.highlight.Highlight
import com.github.mikephil.charting.listener.OnChartValueSelectedListener
import app.model.ReportRow as ExpenseSupreme
import org.koin.androidx.viewmodel.ext.android.sharedViewModel
import app.util2.StringUtils
import java.util.Comparator
import kotlin.jvm.internal.Ref

/**
 * Implements the adapter's category click and the month picker callback; the host activity must be
 * an ExpenseChartActivity, since onActivityCreated casts it.
 */
class PieChartFragment : BaseFragment(),
    CategoryViewHolder.OnCategoryClickListener,
    MonthSelectionCallback {


     /**
      * Created in onActivityCreated; holds month, year, filterType, isSubcategory and
      * periodoMensal, which every load and total reads, so touching it earlier throws
      * UninitializedPropertyAccessException.
      */
     lateinit var pieChartUseCase: PieChartUseCase
     /**
      * 0 sorts by value descending, 1 ascending, 2 by name (see filterList); refreshChart resets
      * it to 0, and showSortMenu uses it as the index of the menu item to check.
      */
     var sortOrder: Int = 0
         private set
     /**
      * True only after a slice was selected without drilling down; onDetailClicked then opens the
      * transaction list for selectedItem instead of toggling the detail card. Every loadChart and
      * an empty selection set it back to false.
      */
     var isRefreshing: Boolean = false
     private lateinit var expenseChartActivity: ExpenseChartActivity
     private lateinit var pieChartRecyclerAdapter: ModelListAdapter
     /**
      * Status, account and category filters passed to the queries; each starts as
      * FilterLabels.allLabel, and setTotalValue shows both done and pending rows only while
      * statusFilter still equals it.
      */
     private var statusFilter: String = FilterLabels.allLabel
     private var accountFilter: String = FilterLabels.allLabel
     private var categoryFilter: String = FilterLabels.allLabel
     /**
      * Flipped by toggleCardDetail before it acts; starting true, the call in onActivityCreated
      * makes it false and leaves the card shown but transparent with a down chevron.
      */
     private var cardDetailCollapsed: Boolean = true
     /**
      * Replaced with an empty ReportRow on every loadChart, so a detail list opened after a
      * reload uses an empty item.
      */
     private var selectedItem: ReportRow = ReportRow()
    private val layoutId = R.layout.fragment_pie_chart
    /**
     * Each DAO is obtained from getInstance on first access, which needs an attached context for
     * requireContext.
     */
    private val expenseDao: MovementDao by lazy {
        ExpenseSqliteRepository.getInstance(requireContext())
    }
    private val capitalDao: TransactionDataAccess by lazy {
        CapitalSqliteRepository.getInstance(requireContext())
    }
    private val transferDao: BudgetDao by lazy {
        FixedExpenseDatabase.getInstance(requireContext())
    }
    private val expenseAccountDao: BudgetItemDao by lazy {
        ReceitaFixaDatabase.getInstance(requireContext())
    }
    private val incomeDao: ReportDao by lazy {
        IncomeDao.getInstance(requireContext())
    }
    private val accountBalanceDao: AccountBalanceDao by lazy {
        ExpenseTypeDao.getInstance(requireContext())
    }
    private val recurringDao: CreditCardDao by lazy {
        RevenueTypeDao.getInstance(requireContext())
    }
    /**
     * Remote config reader from Koin, read by isSubcategoryLocked for the
     * lock_subcategories_enabled flag.
     */
    private val featureFlags: RemoteConfigReader by inject()
    /**
     * Steps the use case back one month, then refreshChart relabels the month, resets sorting and
     * reloads.
     */
    private fun resetChartFilter() {
        pieChartUseCase.previousMonth()
        refreshChart()
    }
    /**
     * Counterpart of resetChartFilter for the following month.
     */
    private fun advanceChartFilter() {
        pieChartUseCase.nextMonth()
        refreshChart()
    }
    /**
     * Maps the checked chip to a filterType (0 to 6 as listed in loadChart) and resets the
     * empty-state texts. Only the balance chip swaps in account-specific empty messages, and a
     * reload follows for every id.
     */
    private fun onChartTypeChecked(group: ChipGroup, checkedId: Int) {
        requireView().findViewById<AppCompatTextView>(ViewIds.txt_empty_chart).text = getString(R.string.empty_transactions)
        requireView().findViewById<AppCompatTextView>(ViewIds.txt_message).text = getString(R.string.add_transactions_for_current_month)
        when(checkedId) {
            R.id.chipExpenseCategory -> {
                pieChartUseCase.filterType = 0
            }
            R.id.expense_account -> {
                pieChartUseCase.filterType = 1
            }
            R.id.income_category -> {
                pieChartUseCase.filterType = 2
            }
            R.id.income_account -> {
                pieChartUseCase.filterType = 3
            }
            R.id.recurring_expense -> {
                pieChartUseCase.filterType = 5
            }
            R.id.recurring_income -> {
                pieChartUseCase.filterType = 6
            }
            R.id.balance_account -> {
                pieChartUseCase.filterType = 4
                requireView().findViewById<AppCompatTextView>(ViewIds.txt_empty_chart).text = getString(R.string.sem_contas)
                requireView().findViewById<AppCompatTextView>(ViewIds.txt_message).text = getString(R.string.nenhuma_conta_com_saldo_positivo)
            }
            else -> {
                // Any other id, such as when no chip is checked, re-checks the expense-category
                // chip; filterType is left unchanged here.
                requireView().findViewById<Chip>(ViewIds.chipExpenseCategory).isChecked = true
            }
        }
        loadChart()
    }
    /**
     * Wires the month arrows, month label, detail area, sort icon and breadcrumb; it needs the
     * inflated view, so it runs from onActivityCreated.
     */
    private fun setupClickListeners() {
        requireView().findViewById<AppCompatImageButton>(ViewIds.buttonPreviousMonth).setOnClickListener {
            resetChartFilter()
        }

        requireView().findViewById<AppCompatImageButton>(ViewIds.buttonNextMonth).setOnClickListener {
            advanceChartFilter()
        }

        requireView().findViewById<MaterialTextView>(ViewIds.textMonth).setOnClickListener {
            showFilterDialog(it)
        }

        requireView().findViewById<LinearLayout>(ViewIds.detail).setOnClickListener {
            onDetailClicked(it)
        }

        requireView().findViewById<AppCompatImageView>(ViewIds.iconSort).setOnClickListener {
            showSortMenu(it)
        }

        requireView().findViewById<MaterialTextView>(ViewIds.textPath).setOnClickListener {
            onHelpClicked(it)
        }

    }
    /**
     * Opens the month picker at the use case's current month and year; the choice comes back
     * through onDateSelected.
     */
    private fun showFilterDialog(view: View) {
        val context = requireContext()
        context.showMonthPickerDialog(
                viewTarget = view,
                month = pieChartUseCase.month,
                year = pieChartUseCase.year,
                callback = this
        )
    }
    /**
     * With a slice selected, expense types 0, 1 and 5 open the expense list and income types 2, 3
     * and 6 the income list for selectedItem; type 4 matches no branch and does nothing. Otherwise
     * the tap toggles the detail card.
     */
    private fun onDetailClicked(view: View) {
        if (isRefreshing) {
            when(pieChartUseCase.filterType) {
                2,
                3 -> {
                    showIncomeListDialog(selectedItem)
                }
                0,
                1 -> {
                    showExpenseChartDialog(selectedItem)
                }
                5 -> {
                    showExpenseChartDialog(selectedItem)
                }
                6 -> {
                    showIncomeListDialog(selectedItem)
                }
            }
        } else {
            toggleCardDetail()
        }
    }
    /**
     * The popup is rebuilt on each tap; the item at position sortOrder is toggled checked, so the
     * menu resource's item order decides which entry appears current.
     */
    private fun showSortMenu(view: View) {
        val popup = PopupMenu(requireContext(), requireView().findViewById<AppCompatImageView>(ViewIds.iconSort))
        popup.menuInflater.inflate(R.menu.overflow_order, popup.menu)
        val menuItem = popup.menu.getItem(sortOrder)
        menuItem.isChecked = !menuItem.isChecked
        popup.setOnMenuItemClickListener { item -> onSortMenuItemClicked(item) }
        popup.show()
    }
    /**
     * Menu ids map to sortOrder 0, 2 and 1, and unknown ids fall back to 0. The reload re-queries
     * and re-sorts, and returning true consumes the click.
     */
    private fun onSortMenuItemClicked(item: MenuItem): Boolean {
        sortOrder = when (item.itemId) {
            R.id.maior_valor -> 0
            R.id.descricao -> 2
            R.id.menor_valor -> 1
            else -> 0
        }
        loadChart()
        return true
    }
    /**
     * Shown only in subcategory mode: the text is allLabel, " > " and categoryFilter, with only
     * the leading allLabel characters underlined. Tapping it runs onHelpClicked, which clears the
     * category.
     */
    private fun updateBreadcrumb() {
        if (pieChartUseCase.isSubcategory) {
            requireView().findViewById<MaterialTextView>(ViewIds.textPath).show()
            val breadcrumb = FilterLabels.allLabel + " > " + categoryFilter
            val spannable = SpannableString(breadcrumb)
            val beginning = 0
            spannable.setSpan(UnderlineSpan(), beginning, beginning + FilterLabels.allLabel.length, 0)
            requireView().findViewById<MaterialTextView>(ViewIds.textPath).text = spannable
        } else {
            requireView().findViewById<MaterialTextView>(ViewIds.textPath).hide()
        }
    }
    /**
     * Outside the free edition each call bumps the "quantidadeSubcategorias" counter in the host's
     * preferences. From the fourth call on (stored value above 2) it opens the premium limit
     * screen when the remote lock flag is on. Example: stored 3 becomes 4 and the flag is checked.
     * The result is FeatureFlags.isFreeEdition whatever happened above.
     */
    private fun checkSubcategoryLimit(): Boolean {
        if (!FeatureFlags.isFreeEdition) {
            val count1 = expenseChartActivity.appPreferences.getInt("quantidadeSubcategorias", 0)
            val count = count1 + 1
            val edit = expenseChartActivity.appPreferences.edit()
            edit.putInt("quantidadeSubcategorias", count)
            edit.apply()
            if (count1 > 2) {
                if (isSubcategoryLocked()) {
                    PremiumFeatureLimitActivity.start(requireContext(), 37)
                }
            }
        }
        return FeatureFlags.isFreeEdition
    }
    /**
     * Takes month and year from the host intent's "mes" and "ano" extras, defaulting to today's,
     * or from today when there are no extras; both date-range calendars become today either way.
     */
    private fun restoreDateFilter() {
        val calendar = today()
        val arguments = requireActivity().intent.extras
        if (arguments != null) {
            pieChartUseCase.month = arguments.getInt("mes", calendar.getMonth())
            pieChartUseCase.year = arguments.getInt("ano", calendar.getYear())
            pieChartUseCase.startDateCalendar = today()
            pieChartUseCase.endDateCalendar = today()
        } else {
            pieChartUseCase.month = today().getMonth()
            pieChartUseCase.year = today().getYear()
            pieChartUseCase.startDateCalendar = today()
            pieChartUseCase.endDateCalendar = today()
        }

        val name = DateUtils.getMonthName(pieChartUseCase.month, activity)
        // month holds the current year here; the label shows only the month name for the current
        // year, otherwise the name, two spaces and the year.
        val month = calendar.get(Calendar.YEAR)
        if (month == pieChartUseCase.year) {
            requireView().findViewById<MaterialTextView>(ViewIds.textMonth).text = name
        } else {
            requireView().findViewById<MaterialTextView>(ViewIds.textMonth).text = String.format(Locale.getDefault(),
                    "%s  %d", name, pieChartUseCase.year)
        }
    }
    /**
     * Public entry for the filter screen: replaces all three filters at once and reloads with the
     * current chart type.
     */
    fun setFilters(status: String, account: String, category: String) {
        statusFilter = status
        accountFilter = account
        categoryFilter = category
        loadChart()
    }
    /**
     * Applies the picked month and year; refreshChart then resets sorting and reloads.
     */
    override fun onDateSelected(calendar: Calendar, filterAll: Boolean) {
        pieChartUseCase.month = calendar.getMonth()
        pieChartUseCase.year = calendar.getYear()
        refreshChart()
    }
    /**
     * cardDetailCollapsed is flipped first, so the true branch fades the card in from alpha 0 to 1
     * with an up chevron. The false branch keeps the card visible but animates it to alpha 0 with
     * a down chevron.
     */
    private fun toggleCardDetail() {
        cardDetailCollapsed = !cardDetailCollapsed
        if (cardDetailCollapsed) {
            requireView().findViewById<LinearLayout>(ViewIds.card_detail).apply {
                show()
                alpha = 0f
                animate()
                        .translationY(0f)
                        .alpha(1f)
            }
            requireView().findViewById<MaterialTextView>(ViewIds.textTotalLabel)
                    .setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_chevron_up_outlined, 0)
        } else {
            requireView().findViewById<LinearLayout>(ViewIds.card_detail).apply {
                alpha = 0f
                animate()
                        .translationY(0f)
                        .alpha(0f)
                show()
            }
            requireView().findViewById<MaterialTextView>(ViewIds.textTotalLabel)
                    .setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_chevron_down_outlined, 0)
        }
    }
    /**
     * Shared tail of every month change. It relabels the month like restoreDateFilter, marks the
     * period as monthly, resets sort to 0 and hides the breadcrumb. It then slides the label in
     * from the side chosen by lastMoveForward and reloads.
     */
    private fun refreshChart() {
        val name = DateUtils.getMonthName(pieChartUseCase.month, requireContext())
        val month = Calendar.getInstance().get(Calendar.YEAR)
        if (month == pieChartUseCase.year) {
            requireView().findViewById<MaterialTextView>(ViewIds.textMonth).text = name
        } else {
            requireView().findViewById<MaterialTextView>(ViewIds.textMonth).text = String.format(Locale.getDefault(),
                    "%s  %d", name, pieChartUseCase.year)
        }
        pieChartUseCase.periodoMensal = true
        resetSortOrder()

        if (pieChartUseCase.lastMoveForward) {
            requireView().findViewById<MaterialTextView>(ViewIds.textMonth).startAnimation(AnimationUtils.loadAnimation(activity,
                    R.anim.push_left_in_fast))
        } else {
            requireView().findViewById<MaterialTextView>(ViewIds.textMonth).startAnimation(AnimationUtils.loadAnimation(activity,
                    R.anim.push_right_in_fast))
        }
        loadChart()
    }
    /**
     * List-row taps: expense types 0, 1 and 5 and income types 2, 3 and 6 open the detail list for
     * the row. Any other type, the balance chart, looks up the row name as an account and opens
     * its detail screen.
     */
    override fun onCategoryClicked(item: ReportRow) {
        when (pieChartUseCase.filterType) {
            0,
            5,
            1 -> {
                showExpenseChartDialog(item)
            }
            6,
            2,
            3 -> {
                showIncomeListDialog(item)
            }
            else -> {
                val account = capitalDao.findOne(item.name)
                val intent = AccountDetailActivity.newIntent(requireContext(), account.id)
                requireContext().startActivity(intent)
            }
        }
    }
    /**
     * Order matters: the use case and adapter must exist before restoreDateFilter, the listeners
     * and the first loadChart read them.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // A blank, transparent no-data text keeps an empty chart from showing a placeholder.
        requireView().findViewById<PieChart>(ViewIds.pieChart)?.setNoDataText(" ")
        requireView().findViewById<PieChart>(ViewIds.pieChart)?.setNoDataTextColor(ContextCompat.getColor(requireContext(), R.color.transparent))
        expenseChartActivity = requireActivity() as ExpenseChartActivity
        pieChartUseCase = PieChartUseCase(expenseDao, incomeDao, capitalDao)
        pieChartRecyclerAdapter = ModelListAdapter(requireContext(), ArrayList(), this)
        requireView().findViewById<RecyclerView>(ViewIds.recycler_item).apply {
            this.layoutManager = LinearLayoutManager(context)
            this.adapter = pieChartRecyclerAdapter
        }
        restoreDateFilter()
        // Run once to put the detail card into its initial state (see cardDetailCollapsed).
        toggleCardDetail()
        setupChipGroupListener()
        setupClickListeners()
        loadChart()
    }
    /**
     * Clears selection state and dispatches on filterType to the matching setter, which loads and
     * draws asynchronously; subcategory sets isSubcategory for the breadcrumb. A custom date range
     * overwrites the month label with start - end.
     */
    fun loadChart(subcategory: Boolean = false) {
        // The return inside also leaves loadChart itself. checkSubcategoryLimit returns
        // FeatureFlags.isFreeEdition, so outside the free edition any type other than 0 is
        // switched back to expense by category. Each such call also bumps the stored counter, and
        // the state resets below are skipped.
        this.also {
            if (pieChartUseCase.filterType != 0) {
                if (!checkSubcategoryLimit()) {
                    requireView().findViewById<Chip>(ViewIds.chipExpenseCategory).isChecked = true
                    pieChartUseCase.filterType = 0
                    setExpenseChart()
                    return
                }
            }
        }
        pieChartUseCase.isSubcategory = subcategory
        isRefreshing = false
        selectedItem = ReportRow()
        // Filter types: 0 expense by category, 1 expense by account, 2 income by category,
        // 3 income by account, 4 balance by account, 5 recurring expense, 6 recurring income
        when (pieChartUseCase.filterType) {
            0 -> setExpenseChart()
            1 -> setExpenseByAccountChart()
            2 -> setIncomeByCategoryChart()
            3 -> setIncomeByAccountChart()
            4 -> setBalanceByAccountChart()
            5 -> setRecurringExpenseChart()
            6 -> setRecurringIncomeChart()
        }

        // Runs only when periodoMensal is false; refreshChart always sets it true, so month
        // navigation restores the month label.
        if (!pieChartUseCase.periodoMensal) {
            val dateLimit = String.format("%s - %s",
                    DateUtils.formatDayMonth(pieChartUseCase.startDateCalendar),
                    DateUtils.formatDayMonth(pieChartUseCase.endDateCalendar))
            requireView().findViewById<MaterialTextView>(ViewIds.textMonth).text = dateLimit
        }
    }
    override fun onDestroyView() {
        super.onDestroyView()
    }
    override fun getLayoutId() = layoutId
    /**
     * Balance per account takes none of the three filters, unlike the other types.
     */
    private fun setBalanceByAccountChart() {
        lifecycleScope.launch {
            val list = pieChartUseCase.getBalanceByAccountList()
            val filteredList = filterList(list)
            showChartData(filteredList)
        }
    }
    /**
     * Like the other list setters, it launches on lifecycleScope, so the work is cancelled with
     * the fragment's lifecycle. It sorts with filterList and lets showChartData handle an empty
     * result.
     */
    private fun setExpenseByAccountChart() {
        lifecycleScope.launch {
            val list = pieChartUseCase.getExpenseByAccountList(statusFilter, accountFilter)
            val filteredList = filterList(list)
            updateBreadcrumb()
            showChartData(filteredList)
        }
    }
    /**
     * Expense by category passes category before account, while the subcategory queries take
     * account before category.
     */
    private fun setExpenseChart() {
        lifecycleScope.launch {
            val list = pieChartUseCase.getExpenseList(statusFilter,
                    categoryFilter, accountFilter)
            val filteredList = filterList(list)
            updateBreadcrumb()
            showChartData(filteredList)
        }
    }
    private fun setIncomeByAccountChart() {
        lifecycleScope.launch {
            val list = pieChartUseCase.getIncomesByAccountList(statusFilter, accountFilter)
            val filteredList = filterList(list)
            showChartData(filteredList)
        }
    }
    private fun setIncomeByCategoryChart() {
        lifecycleScope.launch {
            val list = pieChartUseCase.getIncomesByCategoryList(statusFilter,
                    categoryFilter, accountFilter)
            val filteredList = filterList(list)
            updateBreadcrumb()
            showChartData(filteredList)
        }
    }
    /**
     * Subcategory charts skip sorting and the empty check, so the chart area is always made
     * visible; PieChartUpdater still hides it if no row is positive and named.
     */
    private fun setIncomeSubcategoryChart() {
        lifecycleScope.launch {
            val incomeList = pieChartUseCase.getIncomeSubcategoryList(statusFilter,
                    accountFilter, categoryFilter)
            updatePieAdapter(incomeList)
            updateBreadcrumb()
            setChartVisibility(true)
            submitListToFeed(incomeList)
            setTotalValue(incomeList)
        }
    }
    /**
     * Expense counterpart of setIncomeSubcategoryChart, started from slice selection with
     * categoryFilter set to the tapped category.
     */
    private fun setPieSubcategoryChart() {
        lifecycleScope.launch {
            val expenseList = pieChartUseCase.getPieSubcategoryList(statusFilter, accountFilter, categoryFilter)
            updatePieAdapter(expenseList)
            updateBreadcrumb()
            setChartVisibility(true)
            submitListToFeed(expenseList)
            setTotalValue(expenseList)
        }
    }
    /**
     * Recurring types filter by status and account only.
     */
    private fun setRecurringExpenseChart() {
        lifecycleScope.launch {
            val list = pieChartUseCase.getRecurringExpenseList(statusFilter, accountFilter)
            val filteredList = filterList(list)
            showChartData(filteredList)
        }
    }
    private fun setRecurringIncomeChart() {
        lifecycleScope.launch {
            val list = pieChartUseCase.getRecurringIncomeList(statusFilter, accountFilter)
            val filteredList = filterList(list)
            showChartData(filteredList)
        }
    }
    /**
     * When on, this remote flag sends subcategory use and detail lists to the premium limit screen
     * outside the free edition.
     */
    private fun isSubcategoryLocked(): Boolean {
        return featureFlags.getBoolean("lock_subcategories_enabled")
    }
    /**
     * Sorts and removes nothing: sortOrder 2 sorts by name, 0 by value descending and anything
     * else ascending, on Dispatchers.Default. Example: values 5, 20, 10 become 20, 10, 5 for order
     * 0.
     */
    private suspend fun filterList(f: List<ReportRow>): List<ReportRow> {
        val incomeList = withContext(Dispatchers.Default) {
            when (sortOrder) {
                2 -> f.sortedWith(LabelComparator())
                0 -> f.sortedWith(AmountComparator()).toMutableList()
                else -> f.sortedWith(AmountOrderComparator())
            }
        }
        return incomeList
    }
    /**
     * An empty list only hides the chart and list; otherwise the adapter, slices and totals are
     * all refreshed from the same list.
     */
    private fun showChartData(list: List<ReportRow>) {
        if (list.isEmpty()) {
            setChartVisibility(false)
            return
        }

        updatePieAdapter(list)
        setChartVisibility(true)
        submitListToFeed(list)
        setTotalValue(list)
    }
    /**
     * true shows the chart, sort icon, detail area, card and list and hides the no-data block;
     * false does the reverse.
     */
    private fun setChartVisibility(visibility: Boolean) {
        if (visibility) {
            requireView().findViewById<LinearLayout>(ViewIds.no_data).hide()
            requireView().findViewById<AppCompatImageView>(ViewIds.iconSort).show()
            requireView().findViewById<PieChart>(ViewIds.pieChart).show()
            requireView().findViewById<LinearLayout>(ViewIds.detail).show()
            requireView().findViewById<LinearLayout>(ViewIds.card_detail).show()
            requireView().findViewById<RecyclerView>(ViewIds.recycler_item).show()
        } else {
            requireView().findViewById<LinearLayout>(ViewIds.no_data).show()
            requireView().findViewById<LinearLayout>(ViewIds.detail).hide()
            requireView().findViewById<AppCompatImageView>(ViewIds.iconSort).hide()
            requireView().findViewById<PieChart>(ViewIds.pieChart).hide()
            requireView().findViewById<LinearLayout>(ViewIds.card_detail).hide()
            requireView().findViewById<RecyclerView>(ViewIds.recycler_item).hide()
        }
    }
    private fun animateTotals() {
        requireView().findViewById<MaterialTextView>(ViewIds.textTotalLabel)
                .startAnimation(AnimationUtils.loadAnimation(context, R.anim.fade_in_fast))
        requireView().findViewById<MaterialTextView>(ViewIds.textTotalValue)
                .startAnimation(AnimationUtils.loadAnimation(context, R.anim.scale_in))
    }
    /**
     * Custom-range total: sums every value, negatives included, so 30, -5 and 20 give 45. The
     * result is labelled as the period total without a chevron.
     */
    private fun updateTotalCard(list: List<ReportRow>) {
        var total = BigDecimal.ZERO
        for (t in list) {
            total = total.add(t.value)
        }
        requireView().findViewById<MaterialTextView>(ViewIds.textTotalLabel).setText(R.string.total_no_periodo)
        requireView().findViewById<MaterialTextView>(ViewIds.textTotalValue).text = total.formatWithOptionalSymbol()
        requireView().findViewById<MaterialTextView>(ViewIds.textTotalLabel)
                .setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
        requireView().findViewById<MaterialTextView>(ViewIds.textTotalLabel)
                .setTextColor(ContextCompat.getColor(requireContext(), R.color.color_on_background))
        animateTotals()
    }
    /**
     * Full rebind: the adapter's items are replaced, then every row is redrawn.
     */
    private fun updatePieAdapter(list: List<ReportRow>) {
        pieChartRecyclerAdapter.replaceItems(list)
        pieChartRecyclerAdapter.notifyDataSetChanged()
    }
    /**
     * Balance card: sums all rows and shows only the done row, labelled as current balance. It
     * colors that row and the total with the income color.
     */
    private fun updateBalanceCard(list: List<ReportRow>) {
        val colorPrimary = ContextCompat.getColor(requireContext(), R.color.color_primary_income)
        var total = BigDecimal.ZERO
        for (t in list) {
            total = total.add(t.value)
        }
        requireView().findViewById<MaterialTextView>(ViewIds.textDoneLabel).setText(R.string.saldo_atual)
        requireView().findViewById<RelativeLayout>(ViewIds.layoutEfetuadas).visibility = View.VISIBLE
        requireView().findViewById<RelativeLayout>(ViewIds.layoutPendentes).visibility = View.GONE
        requireView().findViewById<MaterialTextView>(ViewIds.textDoneValue).text = total.formatWithOptionalSymbol()
        requireView().findViewById<MaterialTextView>(ViewIds.textDoneValue).setTextColor(colorPrimary)
        requireView().findViewById<MaterialTextView>(ViewIds.textTotalValue).setTextColor(colorPrimary)
    }
    /**
     * Called from refreshChart, so each month change also returns to value-descending order and
     * hides the breadcrumb.
     */
    private fun resetSortOrder() {
        sortOrder = 0
        requireView().findViewById<MaterialTextView>(ViewIds.textPath).visibility = View.GONE
    }
    /**
     * Breadcrumb tap: back to all categories and reload; loadChart's default argument also clears
     * isSubcategory.
     */
    private fun hideBreadcrumb() {
        categoryFilter = FilterLabels.allLabel
        requireView().findViewById<MaterialTextView>(ViewIds.textPath).hide()
        loadChart()
    }
    /**
     * Slice drawing is handed to MainThreadRunner as a PieChartUpdater bound to this list.
     */
    private fun submitListToFeed(list: List<ReportRow>) {
        val runnable = PieChartUpdater(list, this)
        MainThreadRunner.runOnMain(runnable)
    }
    /**
     * Fills the total card in stages. First comes the sum of positive values, then per-type
     * labels, colors and confirmed and pending sums read on Dispatchers.IO, then one of three
     * layouts. lifecycleScope resumes on the main dispatcher, so the view updates after each
     * withContext run on the main thread.
     */
    private fun setTotalValue(n: List<ReportRow>) {
        lifecycleScope.launch {
            val colorOnSurface = ContextCompat.getColor(requireContext(), R.color.color_on_surface)
            val colorPrimaryExpense = ContextCompat.getColor(requireContext(), R.color.color_primary_expense)
            val colorPrimaryIncome = ContextCompat.getColor(requireContext(), R.color.color_primary_income)

            // Only positive rows count: 30, -5 and 20 total 50.
            val list = n.filter { p -> p.value > BigDecimal.ZERO }

            var n8 = BigDecimal.ZERO
            for (recurringExpense in list) {
                n8 = n8.add(recurringExpense.value)
            }
            requireView().findViewById<MaterialTextView>(ViewIds.textTotalValue)
                    .text = n8.formatWithOptionalSymbol()
            requireView().findViewById<MaterialTextView>(ViewIds.textTotalLabel)
                    .setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
            requireView().findViewById<MaterialTextView>(ViewIds.textTotalLabel).setText(R.string.total)
            requireView().findViewById<MaterialTextView>(ViewIds.textTotalLabel).setTextColor(colorOnSurface)
            animateTotals()

            // Mutable holders filled by the sum helpers: alertHolderIncome receives the confirmed
            // amount and alertHolderExpense the pending one, for expenses and incomes alike.
            val alertHolderExpense = Ref.ObjectRef<BigDecimal>().apply {
                element = BigDecimal.ZERO
            }

            val alertHolderIncome = Ref.ObjectRef<BigDecimal>().apply {
                element = BigDecimal.ZERO
            }
            val useCase = pieChartUseCase
            // Expense types 0, 1 and 5 use paid and unpaid labels, and pending totals that include
            // fixed expenses.
            if (useCase.filterType in listOf(0, 1, 5)) {
                requireView().findViewById<MaterialTextView>(ViewIds.textDoneLabel).setText(R.string.pago)
                requireView().findViewById<MaterialTextView>(ViewIds.textPendingLabel).setText(R.string.nao_foi_pago)
                requireView().findViewById<MaterialTextView>(ViewIds.textDoneValue)
                        .setTextColor(colorPrimaryExpense)
                requireView().findViewById<MaterialTextView>(ViewIds.textPendingValue)
                        .setTextColor(colorPrimaryExpense)
                requireView().findViewById<MaterialTextView>(ViewIds.textTotalValue)
                        .setTextColor(colorPrimaryExpense)
                withContext(Dispatchers.IO) {
                    totalWithPendingCoroutine(
                            useCase,
                            alertHolderIncome,
                            alertHolderExpense)
                }
            }

            // Income types 2, 3 and 6 use received and not-received labels; type 4 runs neither
            // block, so both holders stay zero.
            if (useCase.filterType in listOf(2, 3, 6)) {
                requireView().findViewById<MaterialTextView>(ViewIds.textDoneLabel).setText(R.string.recebido)
                requireView().findViewById<MaterialTextView>(ViewIds.textPendingLabel).setText(R.string.nao_foi_recebido)
                requireView().findViewById<MaterialTextView>(ViewIds.textDoneValue)
                        .setTextColor(colorPrimaryIncome)
                requireView().findViewById<MaterialTextView>(ViewIds.textPendingValue)
                        .setTextColor(colorPrimaryIncome)
                requireView().findViewById<MaterialTextView>(ViewIds.textTotalValue)
                        .setTextColor(colorPrimaryIncome)
                withContext(Dispatchers.IO) {

                    totalWithoutPendingCoroutine(
                            useCase,
                            alertHolderIncome,
                            alertHolderExpense)
                }
            }

            // A custom range replaces the total through updateTotalCard, which sums all rows
            // instead of only positive ones.
            if (!useCase.periodoMensal) {
                updateTotalCard(n)
                return@launch
            }

            if (useCase.filterType == 4) {
                updateBalanceCard(n)
                return@launch
            }

            // With a specific status only the pending row stays visible; with allLabel both rows
            // show.
            if (statusFilter == FilterLabels.allLabel) {
                requireView().findViewById<RelativeLayout>(ViewIds.layoutEfetuadas).show()
                requireView().findViewById<RelativeLayout>(ViewIds.layoutPendentes).show()
            } else {
                requireView().findViewById<RelativeLayout>(ViewIds.layoutEfetuadas).hide()
                requireView().findViewById<RelativeLayout>(ViewIds.layoutPendentes).show()
            }
            val moneyEfetuadas = alertHolderIncome.element.formatWithOptionalSymbol()
            val moneyNonEfetuadas = alertHolderExpense.element.formatWithOptionalSymbol()
            requireView().findViewById<MaterialTextView>(ViewIds.textDoneValue)
                    .text = moneyEfetuadas
            requireView().findViewById<MaterialTextView>(ViewIds.textPendingValue)
                    .text = moneyNonEfetuadas
            requireView().findViewById<MaterialTextView>(ViewIds.textTotalValue)
                    .text = n8.formatWithOptionalSymbol()
            // The down chevron goes back on the total label, which the earlier steps cleared.
            requireView().findViewById<MaterialTextView>(ViewIds.textTotalLabel)
                    .setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_chevron_down_outlined, 0)
            requireView().findViewById<MaterialTextView>(ViewIds.textTotalLabel).setText(R.string.total)
            requireView().findViewById<MaterialTextView>(ViewIds.textTotalLabel).setTextColor(colorOnSurface)
            animateTotals()
        }
    }
    /**
     * Loads the tapped row's expense transactions with the current status and account filters,
     * drops ignored ones and opens the sheet.
     */
    private fun showExpenseChartDialog(f: ReportRow) {
        lifecycleScope.launch {
            val recurringExpense = pieChartUseCase.getDetailExpenseChartList(
                    statusFilter, accountFilter, f)
            val cleaned = recurringExpense.filterNot { a -> a.isIgnored() }
            showExpenseDialogList(cleaned, f)
        }
    }
    /**
     * Income counterpart of showExpenseChartDialog.
     */
    private fun showIncomeListDialog(f: ReportRow) {
        lifecycleScope.launch {
            val recurringIncome = pieChartUseCase.getDetailIncomeChartList(
                    statusFilter, accountFilter, f)
            val cleaned = recurringIncome.filterNot { r -> r.isIgnored() }
            showIncomeDialogList(cleaned, f)
        }
    }
    /**
     * Outside the free edition and with AppSettings.monthlyBalance off, the remote lock opens the
     * premium screen instead; an empty list shows a toast. The sheet gets incomes in the second
     * list slot and null for expenses.
     */
    private fun showIncomeDialogList(e: List<Receita>, f: ReportRow) {
        MainThreadRunner.runOnMain {
            run {
                if (!FeatureFlags.isFreeEdition && !AppSettings.monthlyBalance) {
                    if (isSubcategoryLocked()) {
                        PremiumFeatureLimitActivity.start(requireContext(), 37)
                        return@runOnMain
                    }
                }

                if (e.isEmpty()) {
                    showToastResource(R.string.transactions_message_empty)
                    return@runOnMain
                }

                val dialog = TransactionsBottomSheet.newInstance(null, e, f, pieChartUseCase.month, pieChartUseCase.year)
                // Any exception from show, such as after the fragment state is saved, is dropped,
                // so the tap then does nothing.
                runCatching { dialog.show(childFragmentManager, null) }
            }
        }
    }
    /**
     * Mirror of showIncomeDialogList, with expenses in the first list slot.
     */
    private fun showExpenseDialogList(e: List<Expense>, f: ReportRow) {
        MainThreadRunner.runOnMain {
            run {
                if (!FeatureFlags.isFreeEdition && !AppSettings.monthlyBalance) {
                    if (isSubcategoryLocked()) {
                        PremiumFeatureLimitActivity.start(requireContext(), 37)
                        return@runOnMain
                    }
                }

                if (e.isEmpty()) {
                    showToastResource(R.string.transactions_message_empty)
                    return@runOnMain
                }

                val dialog = TransactionsBottomSheet.newInstance(e, null, f, pieChartUseCase.month, pieChartUseCase.year)
                runCatching { dialog.show(childFragmentManager, null) }
            }
        }
    }
    /**
     * Breadcrumb tap returns to the full category chart.
     */
    private fun onHelpClicked(view: View) {
        hideBreadcrumb()
    }
    private fun setupChipGroupListener() {
        requireView().findViewById<ChipGroup>(ViewIds.chipGroupChartType).setOnCheckedChangeListener { group, checkedId ->
            onChartTypeChecked(group, checkedId)
        }
    }
    companion object
    private val incomeDaoValue: RemoteConfigReader by inject()
    /**
     * Descending by value, since rhs comes first; compareValues orders null before any value.
     */
    class AmountComparator : Comparator<ExpenseSupreme> {
        override fun compare(lhs: ExpenseSupreme, rhs: ExpenseSupreme): Int {
            return compareValues(rhs.value, lhs.value)
        }
    }
    /**
     * Ascending by value, nulls first.
     */
    class AmountOrderComparator : Comparator<ExpenseSupreme> {
        override fun compare(lhs: ExpenseSupreme, rhs: ExpenseSupreme): Int {
            return compareValues(lhs.value, rhs.value)
        }
    }
    /**
     * By name in natural string order, null names first.
     */
    class LabelComparator : Comparator<ExpenseSupreme> {
        override fun compare(lhs: ExpenseSupreme, rhs: ExpenseSupreme): Int {
            return compareValues(lhs.name, rhs.name)
        }
    }
    /**
     * A function object that rebuilds the pie from a list and wires slice selection to the same
     * list, so entry indices stay valid.
     */
    class PieChartUpdater(private val transactions: List<ExpenseSupreme>, private val fragment: PieChartFragment) : () -> Unit {
        override fun invoke() {
            val values = ArrayList<PieEntry>()
            val colors = ArrayList<Int>()
            // i counts every row, skipped ones too, so each entry's data is its index in
            // transactions: values 10, 0, 5 yield entries with data 0 and 2.
            var i = 0
            // Each entry carries the index of its item so a selected slice can be mapped back
            transactions
                    .forEach {
                        if (it.value.toDouble() > 0.0 && it.name != null) {
                            values.add(PieEntry(it.value.toFloat(), i))
                            // A row's order field is used as its slice color int.
                            colors.add(it.order)
                        }
                        i++
                    }
            // If no row is positive and named, the chart area is hidden even when the list was not
            // empty.
            if (values.isEmpty()) {
                fragment.setChartVisibility(false)
                return
            } else {
                // Clears the old data before the new set is built.
                fragment.requireView().findViewById<PieChart>(ViewIds.pieChart).setData(null)
                fragment.requireView().findViewById<PieChart>(ViewIds.pieChart).legend.setEnabled(false)
                val pieDataSet = PieDataSet(values, "")
                pieDataSet.sliceSpace = 0f
                pieDataSet.colors = colors
                val data = PieData(pieDataSet)
                data.setDrawValues(false)
                fragment.requireView().findViewById<PieChart>(ViewIds.pieChart).setData(data)
                fragment.requireView().findViewById<PieChart>(ViewIds.pieChart).setUsePercentValues(false)
                fragment.requireView().findViewById<PieChart>(ViewIds.pieChart).setDescription(null)
                fragment.requireView().findViewById<PieChart>(ViewIds.pieChart).dragDecelerationFrictionCoef = 0.95f
                // Drops any previous highlight so no slice appears selected after a reload.
                fragment.requireView().findViewById<PieChart>(ViewIds.pieChart).highlightValues(null)
                fragment.requireView().findViewById<PieChart>(ViewIds.pieChart).isRotationEnabled = false
                fragment.requireView().findViewById<PieChart>(ViewIds.pieChart).setUsePercentValues(false)
                fragment.requireView().findViewById<PieChart>(ViewIds.pieChart).setDrawEntryLabels(false)
                fragment.requireView().findViewById<PieChart>(ViewIds.pieChart).holeRadius = 70f
                fragment.requireView().findViewById<PieChart>(ViewIds.pieChart).visibility = View.VISIBLE
                fragment.requireView().findViewById<PieChart>(ViewIds.pieChart).setHoleColor(ContextCompat.getColor(fragment.requireContext(), R.color.transparent))
                // The listener gets the same list that produced the entries' indices.
                fragment.requireView().findViewById<PieChart>(ViewIds.pieChart).setOnChartValueSelectedListener(
                        PieSliceSelectionListener(fragment, transactions)
                )

                fragment.requireView().findViewById<PieChart>(ViewIds.pieChart).invalidate()
                // 750 ms vertical reveal after the redraw is requested.
                fragment.requireView().findViewById<PieChart>(ViewIds.pieChart).animateY(750)
            }

        }

        /**
         * Turns slice taps into either a subcategory drill-down or a single-row summary, writing
         * the fragment's selectedItem, categoryFilter and isRefreshing.
         */
        class PieSliceSelectionListener(private val fragment: PieChartFragment, private val transactions: List<ExpenseSupreme>) : OnChartValueSelectedListener {
            /**
             * Deselecting restores the totals for the whole list and makes detail taps toggle the
             * card again.
             */
            override fun onNothingSelected() {
                fragment.isRefreshing = false
                fragment.setTotalValue(transactions)
            }

            override fun onValueSelected(e: Entry, h: Highlight) {
                val pieChartUseCase = fragment.pieChartUseCase
                // e.data is the index set by PieChartUpdater.
                fragment.selectedItem = transactions[e.data as Int]
                // A category with subcategories opens its subcategory chart instead of showing its total
                if (fragment.pieChartUseCase.filterType == 0 && pieChartUseCase.periodoMensal && fragment.accountBalanceDao.hasSubcategories(fragment.selectedItem.name)
                        && !pieChartUseCase.isSubcategory) {
                    // categoryFilter is set before the limit check, so it keeps the tapped name
                    // even when no drill-down follows.
                    fragment.categoryFilter = fragment.selectedItem.name.orEmpty()
                    // Proceeds only when checkSubcategoryLimit returns true, which it does for the
                    // free edition.
                    val subcategories = fragment.checkSubcategoryLimit()
                    if (subcategories) {
                        pieChartUseCase.isSubcategory = true
                        fragment.isRefreshing = false
                        fragment.setPieSubcategoryChart()
                    }
                } else if (fragment.pieChartUseCase.filterType == 2
                        && pieChartUseCase.periodoMensal
                        && fragment.recurringDao.hasSubcategories(fragment.selectedItem.name)
                        && !pieChartUseCase.isSubcategory) {
                    fragment.categoryFilter = fragment.selectedItem.name.orEmpty()
                    val subcats = fragment.checkSubcategoryLimit()
                    if (subcats) {
                        fragment.isRefreshing = false
                        pieChartUseCase.isSubcategory = true
                        fragment.setIncomeSubcategoryChart()
                    }
                } else {
                    // Non-drillable slice: shows the currency, formatted amount, name and color of
                    // the row. It then sets isRefreshing so the detail area opens its
                    // transactions.
                    fragment.requireView().findViewById<MaterialTextView>(ViewIds.selectedValueText).setText(AppSettings.currency + StringUtils.formatAmount(fragment.selectedItem.value))
                    fragment.requireView().findViewById<MaterialTextView>(ViewIds.selectedNameText).setText(fragment.selectedItem.name)
                    fragment.requireView().findViewById<MaterialTextView>(ViewIds.selectedNameText).setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
                    fragment.requireView().findViewById<MaterialTextView>(ViewIds.selectedNameText).setTextColor(fragment.selectedItem.order)
                    fragment.isRefreshing = true
                    fragment.animateTotals()
                }
            }
        }

    }
    /**
     * Member extension run on Dispatchers.IO from setTotalValue. Fixed amounts come from
     * transferDao for the tag names expenseDao finds, filtered by categoryFilter; confirmed and
     * outstanding sums come from expenseDao with both filters. Example: confirmed 100, outstanding
     * 40 and fixed 60 end as 100 and 100.
     */
    private suspend fun PieChartFragment.totalWithPendingCoroutine(pieChartUseCase: PieChartUseCase, confirmedTotal: Ref.ObjectRef<BigDecimal>, outstandingTotal: Ref.ObjectRef<BigDecimal>) {
        val fixedTotal = transferDao.sumByTags(pieChartUseCase.month, pieChartUseCase.year, categoryFilter, expenseDao.findTagNames(pieChartUseCase.month, pieChartUseCase.year))
        confirmedTotal.element = expenseDao.sumDetailed(pieChartUseCase.month, pieChartUseCase.year, FilterLabels.confirmedLabel, accountFilter, categoryFilter, true, true)
        outstandingTotal.element = expenseDao.sumDetailed(pieChartUseCase.month, pieChartUseCase.year, FilterLabels.outstandingLabel, accountFilter, categoryFilter, true, true)
        // Pending total includes the fixed amounts
        outstandingTotal.element = fixedTotal.add(outstandingTotal.element)
    }
    /**
     * Income counterpart: fixed amounts come from expenseAccountDao with accountFilter, not
     * categoryFilter, for incomeDao's tag names; confirmed and outstanding sums come from
     * incomeDao.
     */
    private suspend fun PieChartFragment.totalWithoutPendingCoroutine(pieChartUseCase: PieChartUseCase, confirmedTotal: Ref.ObjectRef<BigDecimal>, outstandingTotal: Ref.ObjectRef<BigDecimal>) {
        val fixedTotal = expenseAccountDao.sumByTags(pieChartUseCase.month, pieChartUseCase.year, accountFilter, incomeDao.findTagNames(pieChartUseCase.month, pieChartUseCase.year))
        confirmedTotal.element = incomeDao.sumFiltered(pieChartUseCase.month, pieChartUseCase.year, FilterLabels.confirmedLabel, accountFilter, categoryFilter, true)
        outstandingTotal.element = incomeDao.sumFiltered(pieChartUseCase.month, pieChartUseCase.year, FilterLabels.outstandingLabel, accountFilter, categoryFilter, true)
        // Pending total includes the fixed amounts
        outstandingTotal.element = fixedTotal.add(outstandingTotal.element)
    }
}
