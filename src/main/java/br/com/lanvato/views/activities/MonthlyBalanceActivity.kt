/*
 * Drives a monthly income-versus-expense balance screen: onCreate builds a MonthlyBalancePresenter
 * over the income, expense and capital DAOs, registers this activity as its TransferSummaryView,
 * and the overridden show/set methods are the callbacks that render lists, totals, charts, the
 * period label and the active-filter chips. Setup order matters: the presenter is assigned first,
 * then the adapters, then the intent filters, then the listeners, and only then
 * presenter.onResume. Menu items, drawer radio groups, chips and buttons forward user choices to
 * presenter methods. The two adapters and the previous totals are kept between callbacks so each
 * refresh reuses the lists and animates from the last shown value.
 */
package br.com.lanvato.views.activities

import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.animation.AnimationUtils
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import androidx.appcompat.widget.AppCompatImageButton
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.recyclerview.widget.RecyclerView
import app.adapter.StatementItemAdapter
import app.adapters.CategoryViewHolder
import app.data.dao.TransactionDataAccess
import app.database2.CapitalSqliteRepository
import app.database2.ExpenseSqliteRepository
import app.database2.ExpenseTypeDao
import app.database2.IncomeDao
import app.database2.RevenueTypeDao
import app.extensions.hide
import app.extensions.setChipIconFromUrl
import app.chart2.animateMoney as setTextAnimator
import app.extensions.setVisible
import app.extensions.show
import app.extensions.showToastResource
import app.model.Account
import app.model.ReportRow
import app.promo.FeatureFlags
import app.fixedtransfer.BaseTransferPresenter
import app.fixedtransfer.MonthlyBalancePresenter
import app.fixedtransfer.TransferSummaryView
import app.repository.AccountBalanceDao
import app.repository.CreditCardDao
import app.repository.MovementDao
import app.repository.ReportDao
import app.settings.AppSettings
import app.state.ColorPalette
import app.ui3.month
import app.ui3.year
import app.util2.AppUtils
import app.util2.DateUtils
import app.util2.FilterLabels
import app.util2.StringUtils.formatMonthSlashYear
import accounttype.getAccountTypeIcon
import br.com.galdator.controller.R
import br.com.lanvato.models.Expense
import br.com.lanvato.models.Receita
import br.com.lanvato.premium.feature.PremiumFeatureLimitActivity
import br.com.lanvato.views.bottomsheet.TransactionsBottomSheet
import com.github.mikephil.charting.charts.BarChart
import com.github.mikephil.charting.components.YAxis
import com.github.mikephil.charting.data.BarData
import com.github.mikephil.charting.data.BarDataSet
import com.github.mikephil.charting.data.BarEntry
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet
import com.google.android.material.chip.Chip
import com.google.android.material.chip.ChipGroup
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.google.android.material.textview.MaterialTextView
import java.math.BigDecimal
import java.util.Calendar

class MonthlyBalanceActivity : BaseDetailActivity(),
    TransferSummaryView,
    CategoryViewHolder.OnCategoryClickListener {

    override fun getLayoutResource(): Int = R.layout.activity_monthly_balance

    /**
     * Assigned at the start of onCreate; every listener and view callback reads it, so touching it
     * before that assignment throws UninitializedPropertyAccessException.
     */
    private lateinit var presenter: BaseTransferPresenter

    /**
     * Both adapters start empty in initRecyclerViews and receive rows only through showDiff.
     */
    private lateinit var incomeRecyclerAdapter: StatementItemAdapter
    private lateinit var expenseRecyclerAdapter: StatementItemAdapter
    /**
     * The last totals shown, so showUpdated animates from them to the new totals; the first
     * refresh counts up from zero.
     */
    private var previousIncome: BigDecimal = BigDecimal.ZERO
    private var previousExpense: BigDecimal = BigDecimal.ZERO
    private var previousBalance: BigDecimal = BigDecimal.ZERO

    /**
     * Created on first access with the activity as context; the declared interface types are all
     * the rest of the class sees.
     */
    private val receitaDao: ReportDao by lazy { IncomeDao.getInstance(this) }
    private val despesaDao: MovementDao by lazy { ExpenseSqliteRepository.getInstance(this) }
    /**
     * Besides feeding the presenter, this one resolves accounts by id in the account radio
     * listener and by name in showSummary.
     */
    private val capitalDao: TransactionDataAccess by lazy { CapitalSqliteRepository.getInstance(this) }
    /**
     * Used only by showItemsAt to look up bar colours by row name.
     */
    private val categoryDao: AccountBalanceDao by lazy { ExpenseTypeDao.getInstance(this) }
    /**
     * Used only by showRemoved to look up bar colours by row name.
     */
    private val otherCategoryDao: CreditCardDao by lazy { RevenueTypeDao.getInstance(this) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        actionBarController?.setTitle(R.string.balanco_mensal)
        actionBarController?.setDisplayHomeAsUpEnabled(true)
        toolbar?.setNavigationOnClickListener { finish() }
        setNavigationIcon(R.drawable.ic_arrow_left_outlined)

        // setView is chained here so the presenter has its view before any later setup step can
        // make it call back.
        presenter = MonthlyBalancePresenter(
            receitaDao,
            despesaDao,
            capitalDao
        ).apply { setView(this@MonthlyBalanceActivity) }

        FeatureFlags.initPromo(this)

        // Adapters must exist before presenter.onResume, since a showDiff callback writes straight
        // into them.
        initRecyclerViews()
        // Needs the presenter, so it can only run after the assignment above; it also sets the
        // first period label.
        applyIntentFilters()
        setupListeners()
        // Called once from onCreate; the class has no onResume override of its own.
        presenter.onResume()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Runs after super.onDestroy so the presenter drops its reference to this finished
        // activity.
        presenter.detachView()
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        val inflater = menuInflater
        inflater.inflate(R.menu.monthly_balance_menu, menu)
        // Applies the app font to the inflated items; returning true makes the menu visible.
        AppUtils.applyFontToMenu(this, menu)
        return true
    }

    /**
     * Each item id maps to one presenter call; true is returned for every id, including unknown
     * ones, so the event always counts as consumed.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            // The filter drawer slides in from the end edge, where the status and account radio
            // groups live.
            R.id.filter -> findViewById<DrawerLayout>(R.id.drawer_layout)
                .openDrawer(GravityCompat.END)
            R.id.calendar_filter -> presenter.setContext(this)
            R.id.expense_chart -> presenter.loadTransfers()
            R.id.income_chart -> presenter.refreshList()
        }
        return true
    }

    /**
     * Must run after the presenter is assigned, because every handler here calls into it.
     */
    fun setupListeners() {
        findViewById<AppCompatImageButton>(R.id.button_filter).setOnClickListener { presenter.deleteSelected() }
        findViewById<AppCompatImageButton>(R.id.button_close).setOnClickListener { presenter.onDestroy() }
        findViewById<AppCompatTextView>(R.id.selected_date_txt_view).setOnClickListener { presenter.setupView(it) }
        findViewById<AppCompatImageView>(R.id.reset_filter).setOnClickListener { resetAllFilters() }
        // Only two chips are mapped, passing 0 or 1 to presenter.setMonth; re-checking
        // category_chip in the fallback re-enters this listener with that id, so the presenter
        // receives setMonth(0).
        findViewById<ChipGroup>(R.id.selected_category_chip).setOnCheckedChangeListener { _, checkedId ->
            when (checkedId) {
                R.id.category_chip -> presenter.setMonth(0)
                R.id.account_chip -> presenter.setMonth(1)
                // keep one chip selected when the user unchecks the current one
                else -> findViewById<Chip>(R.id.category_chip).isChecked = true
            }
        }
        // Each status radio button sends its matching FilterLabels value through
        // presenter.setTitle; other ids are ignored.
        findViewById<RadioGroup>(R.id.radioGroupSituacao).setOnCheckedChangeListener { _, checkedId ->
            when (checkedId) {
                R.id.radioSituacaoTodos -> presenter.setTitle(FilterLabels.allLabel)
                R.id.radioPendentes -> presenter.setTitle(FilterLabels.outstandingLabel)
                R.id.radioEfetuadas -> presenter.setTitle(FilterLabels.confirmedLabel)
            }
        }
        // Account radio buttons carry the account id as their view id (see showCharges), so
        // checkedId can be looked up directly; only the static radioContaTodos maps to the "all"
        // label.
        findViewById<RadioGroup>(R.id.radioGroupContas).setOnCheckedChangeListener { _, checkedId ->
            run {
                if (checkedId == R.id.radioContaTodos) {
                    presenter.setFilterText(FilterLabels.allLabel)
                } else {
                    // The account name, not its id, is what the presenter receives as the filter
                    // text.
                    val capital = capitalDao.getPorId(checkedId)
                    presenter.setFilterText(capital.nome)
                }
            }
        }
    }

    /**
     * initiate the recycler views
     */
    fun initRecyclerViews() {
        // Both lists get their adapters here with empty backing lists; the data arrives later.
        val recyclerViewIncome = findViewById<RecyclerView>(R.id.income_list)
        val recyclerViewExpense = findViewById<RecyclerView>(R.id.expense_list)

        // instantiate the adapter for the recycler view
        incomeRecyclerAdapter = StatementItemAdapter(this, ArrayList(), this)
        expenseRecyclerAdapter = StatementItemAdapter(this, ArrayList(), this)

        // bind the recycler view
        recyclerViewIncome.adapter = incomeRecyclerAdapter
        recyclerViewExpense.adapter = expenseRecyclerAdapter
    }

    /**
     * Shows the expense and income transfer lists diff
     *
     * @param listExpense the list of expense transfer
     * @param listIncome  the list of income transfer
     */
    override fun showDiff(
        listExpense: List<ReportRow>,
        listIncome: List<ReportRow>
    ) {
        // The empty state appears only when both lists are empty; with no expenses but two income
        // rows the recyclers stay visible and just the expense list is blank.
        if (listExpense.isEmpty() && listIncome.isEmpty()) {
            findViewById<LinearLayout>(R.id.empty_state).show()
            findViewById<LinearLayout>(R.id.view_recyclers).hide()
        } else {
            findViewById<LinearLayout>(R.id.empty_state).hide()
            findViewById<LinearLayout>(R.id.view_recyclers).show()
        }

        // Adapters are refreshed in both branches so a previous result never lingers behind the
        // empty state.
        expenseRecyclerAdapter.updateData(listExpense)
        incomeRecyclerAdapter.updateData(listIncome)
    }

    /**
     * Shows the bar chart by the month filter
     *
     * @param list  the list of transfers
     * @param month the index of the month filter
     */
    override fun showItemsAt(
        list: List<ReportRow>,
        month: Int
    ) {
        // creates the chart dataSets
        val listDataSet: List<BarDataSet> =
            list.mapIndexed { i, incomeExpenseList ->
                val entries = java.util.ArrayList<BarEntry>()
                entries.add(
                    BarEntry(
                        i.toFloat(),
                        incomeExpenseList.value.toFloat()
                    )
                )
                val barDataSet = BarDataSet(entries, incomeExpenseList.name)
                // A row whose name matches a category with a non-null nome takes that category's
                // colour; otherwise the row index picks a palette colour, so the third unmatched
                // row (i = 2) gets palette colour 2.
                val category = categoryDao.findByKey(incomeExpenseList.name)
                if (category?.nome != null) {
                    barDataSet.setValueTextColor(
                        ColorPalette.getPaletteColor(
                            category.cor,
                            this
                        )
                    )
                    barDataSet.color = ColorPalette.getPaletteColor(
                        category.cor,
                        this
                    )
                } else {
                    barDataSet.setValueTextColor(ColorPalette.getPaletteColor(i, this))
                    barDataSet.color = ColorPalette.getPaletteColor(i, this)
                }
                // Values are hidden on the bars; the legend labels identify them instead.
                barDataSet.axisDependency = YAxis.AxisDependency.LEFT
                barDataSet.setDrawValues(false)
                barDataSet
            }

        showChart(listDataSet)
    }

    override fun showPeriod(
        start: Calendar,
        end: Calendar
    ) {
        // Renders as "start - end", each side formatted as month/year.
        findViewById<AppCompatTextView>(R.id.selected_date_txt_view).text =
            "${formatMonthSlashYear(start.time, activityContext)} - ${
                formatMonthSlashYear(
                    end.time,
                    activityContext
                )
            }"
        // Fixed at 16sp, a size set only here for the range text.
        findViewById<AppCompatTextView>(R.id.selected_date_txt_view).textSize = 16f
    }

    /**
     * Sets the clicked month
     *
     * @param month the index of the selected month
     * @param year  the index of the selected year
     * @param smaller  If is before or after
     */
    override fun setDateSelected(
        month: Int,
        year: Int,
        smaller: Boolean
    ) {
        // The year is appended, after two spaces, only when the selected year differs from the
        // current calendar year.
        val monthName = DateUtils.getMonthName(month, this)

        findViewById<AppCompatTextView>(R.id.selected_date_txt_view).text =
            if (year != Calendar.getInstance()[Calendar.YEAR]) {
                "$monthName  $year"
            } else {
                monthName
            }

        // smaller picks the push-left entry animation, otherwise push-right, so the label slides
        // in from the side matching the navigation direction.
        if (smaller) {
            findViewById<AppCompatTextView>(R.id.selected_date_txt_view).startAnimation(
                AnimationUtils.loadAnimation(this, R.anim.push_left_in_fast)
            )
        } else {
            findViewById<AppCompatTextView>(R.id.selected_date_txt_view).startAnimation(
                AnimationUtils.loadAnimation(this, R.anim.push_right_in_fast)
            )
        }
    }

    /**
     * Gets the list of transfers on the bottom sheet fragment
     *
     * @param list the list of income to show
     * @param item the category selected
     */
    override fun showCategoryTransfers(
        list: List<Receita>,
        item: ReportRow
    ) {
        // The bottom sheet opens only when premium is enabled or AppSettings.monthlyBalance is
        // true; otherwise the limit screen starts and nothing else happens.
        if (!FeatureFlags.premiumEnabled && !AppSettings.monthlyBalance) {
            PremiumFeatureLimitActivity.start(
                this,
                17
            )
            return
        }

        // An empty list gives a toast instead of an empty sheet.
        if (list.isEmpty()) {
            showToastResource(R.string.transactions_message_empty)
        } else {
            // The sheet receives presenter.getSelectedCount() as month and
            // presenter.getItemCount() as year.
            val transactionsBottomSheet = TransactionsBottomSheet.createWithDismissListener(
                incomes = list,
                item = item,
                month = presenter.getSelectedCount(),
                year = presenter.getItemCount()
            )
            // Any exception thrown while showing, such as FragmentManager's IllegalStateException
            // after state has been saved, is swallowed and the sheet is not shown.
            runCatching {
                transactionsBottomSheet.show(supportFragmentManager, null)
            }
        }
    }

    /**
     * Gets the list of expense on the bottom sheet fragment
     *
     * @param list the list of expense to show
     * @param item the category selected
     */
    override fun showExpenses(
        list: List<Expense>,
        item: ReportRow
    ) {
        // Same premium gate and flow as showCategoryTransfers, but the sheet is built from
        // expenses instead of incomes.
        if (!FeatureFlags.premiumEnabled && !AppSettings.monthlyBalance) {
            PremiumFeatureLimitActivity.start(
                this,
                17
            )
            return
        }

        if (list.isEmpty()) {
            showToastResource(R.string.transactions_message_empty)
        } else {
            val transactionsBottomSheet = TransactionsBottomSheet.createWithDismissListener(
                expenses = list,
                item = item,
                month = presenter.getSelectedCount(),
                year = presenter.getItemCount()
            )
            runCatching {
                transactionsBottomSheet.show(supportFragmentManager, null)
            }
        }
    }

    /**
     * Apply the filters sent from intent
     */
    fun applyIntentFilters() {
        // Defaults to the current month and year when no extras override them.
        val today = Calendar.getInstance()
        var month = today.month
        var year = today.year

        intent.extras?.let { extra ->
            if (extra.getInt("ano") > 0) {
                month = extra.getInt("mes")
                year = extra.getInt("ano")
            }
            val status = extra.getString("situacao")
            val nameItem = extra.getString("capital")

            // Status and account names equal to the "all" label are skipped, since that is already
            // the unfiltered state.
            if (status != null && status != FilterLabels.allLabel) {
                presenter.setTitle(status)
            }

            if (nameItem != null && nameItem != FilterLabels.allLabel) {
                presenter.setFilterText(nameItem)
            }
        }
        // The period reaches the presenter before the label is drawn; the label follows the same
        // current-year rule as setDateSelected, without the animation.
        presenter.setPeriod(month, year)
        val monthName = DateUtils.getMonthName(month, this)
        val yearNow = Calendar.getInstance().year
        if (year == yearNow) {
            findViewById<AppCompatTextView>(R.id.selected_date_txt_view).text =
                monthName
        } else {
            findViewById<AppCompatTextView>(R.id.selected_date_txt_view).text =
                "$monthName  $year"
        }

        presenter.setMonth(0) // default selected chip - by category
    }

    /**
     * Shows the filter radio buttons of all Accounts
     *
     * @param list the list of all Accounts
     */
    override fun showCharges(list: List<Account>) {
        // One radio button per account is appended after the group's existing children, so child 0
        // remains the layout's own first button, which the reset methods check.
        list.forEach { capital ->
            val rb = RadioButton(this)
            // Using the account id as the view id lets the radioGroupContas listener turn a
            // checked id back into an account through capitalDao.getPorId.
            rb.id = capital.id
            rb.text = capital.nome
            // Converts 8dp to pixels; at density 2.0 this is 16px of padding on each side.
            val dp =
                (8 * resources.displayMetrics.density).toInt() // 8dp in pixels
            rb.setPadding(dp, dp, dp, dp)

            findViewById<RadioGroup>(R.id.radioGroupContas).addView(rb)
            // The group and its title are shown only from inside the loop, so an empty list leaves
            // their visibility untouched.
            findViewById<RadioGroup>(R.id.radioGroupContas).show()
            findViewById<MaterialTextView>(R.id.textContas).show()
        }
    }

    /**
     * Shows the bar chart by the category and account diff
     *
     * @param list     the list of transfers
     * @param typeDiff the index of the month filter
     */
    override fun showRemoved(
        list: List<ReportRow>,
        typeDiff: Int
    ) {
        // Same one-dataset-per-row layout as showItemsAt, but colours come from otherCategoryDao
        // and the fallback palette index is the row's order rather than its position.
        val listDataSet = list.mapIndexed { i, removedList ->
            val entries = java.util.ArrayList<BarEntry>()
            entries.add(BarEntry(i.toFloat(), removedList.value.toFloat()))
            val barDataSet = BarDataSet(entries, removedList.name)

            val expenseCategory = otherCategoryDao.findByKey(removedList.name)

            // Unlike showItemsAt, any found category is used here, without checking its nome.
            if (expenseCategory != null) {
                barDataSet.setValueTextColor(
                    ColorPalette.getPaletteColor(
                        expenseCategory.cor,
                        this
                    )
                )
                barDataSet.color = ColorPalette.getPaletteColor(
                    expenseCategory.cor,
                    this
                )
            } else {
                barDataSet.setValueTextColor(
                    ColorPalette.getPaletteColor(
                        removedList.order,
                        this
                    )
                )
                barDataSet.color = ColorPalette.getPaletteColor(
                    removedList.order,
                    this
                )
            }
            barDataSet.axisDependency = YAxis.AxisDependency.LEFT
            barDataSet.setDrawValues(false)
            barDataSet
        }

        showChart(listDataSet)
    }

    fun showChart(list: List<BarDataSet>) {
        // An empty dataset list shows a toast instead of an empty chart dialog.
        if (list.isEmpty()) {
            showToastResource(R.string.transactions_message_empty)
        } else {
            val builder = MaterialAlertDialogBuilder(
                this,
                R.style.Lanvato_DayNight_RoundedMaterialAlertDialog
            )
            val view = layoutInflater.inflate(R.layout.dialog_monthly_balance_chart, null)
            val chart = view.findViewById<BarChart>(R.id.bargraph)

            // Axes, tap and drag highlighting, double-tap zoom, pinch zoom and scaling are all
            // disabled, so the chart is display-only.
            chart.xAxis.isEnabled = false
            chart.isHighlightPerTapEnabled = false
            chart.isDoubleTapToZoomEnabled = false
            chart.isHighlightPerDragEnabled = false

            chart.axisLeft.isEnabled = false
            chart.axisRight.isEnabled = false

            // BarDataSet implements IBarDataSet, so the cast holds for every element.
            chart.data = BarData(list as List<IBarDataSet>)
            chart.barData.barWidth = 0.3f
            chart.setPinchZoom(false)
            chart.setScaleEnabled(false)

            chart.setExtraOffsets(16f, 32f, 16f, 20f)

            chart.description = null
            chart.legend.isWordWrapEnabled = true
            chart.legend.textColor = ContextCompat.getColor(this, R.color.color_on_background)

            // The visible X range is set after the data is assigned, as MPAndroidChart needs; with
            // more than six datasets only six bars fit in view at a time.
            chart.setVisibleXRangeMaximum(6f)
            chart.setVisibleXRangeMinimum(1f)
            // Clears any highlight before the redraw and the 600 ms vertical grow-in animation.
            chart.highlightValues(null)
            chart.invalidate()
            chart.animateY(600)

            builder.setView(view)

            builder.setPositiveButton(getString(R.string.ok)) { dialog, _ ->
                dialog.dismiss()
            }
            builder.show()
        }
    }

    /**
     * Shows the total updated after refreshing
     *
     * @param listExpense the list of expense transfer
     * @param listIncome  the list of income transfer
     */
    override fun showUpdated(
        listExpense: List<ReportRow>,
        listIncome: List<ReportRow>
    ) {
        // Totals are summed with BigDecimal, so no rounding happens before display.
        var totalIncome = BigDecimal.ZERO
        listIncome.forEach {
            totalIncome = totalIncome.add(it.value)
        }
        findViewById<MaterialTextView>(R.id.income_value).setTextAnimator(
            previousIncome,
            totalIncome
        )
        // The previous totals are stored only after each animation starts, so the next refresh
        // animates from what is on screen now.
        previousIncome = totalIncome

        var totalExpense = BigDecimal.ZERO
        listExpense.forEach {
            totalExpense = totalExpense.add(it.value)
        }
        findViewById<MaterialTextView>(R.id.expense_value).setTextAnimator(
            previousExpense,
            totalExpense
        )
        previousExpense = totalExpense

        // Example: incomes 100 and 50 against one 80 expense give 150 - 80 = 70, shown in the
        // income colour; a balance of exactly zero is not greater than zero and takes the expense
        // colour.
        val totalBalance = totalIncome.subtract(totalExpense)
        if (totalBalance > BigDecimal.ZERO) {
            findViewById<MaterialTextView>(R.id.balance_text)
                .setTextColor(ContextCompat.getColor(this, R.color.color_primary_income))
        } else {
            findViewById<MaterialTextView>(R.id.balance_text)
                .setTextColor(ContextCompat.getColor(this, R.color.color_primary_expense))
        }
        findViewById<MaterialTextView>(R.id.balance_text).setTextAnimator(
            previousBalance,
            totalBalance
        )
        previousBalance = totalBalance
    }

    override fun showSummary(
        status: String,
        account: String
    ) {
        // The chip group is rebuilt from scratch on each call, so old chips never pile up.
        findViewById<ChipGroup>(R.id.filter_description).removeAllViews()

        // A status chip is built only for a non-"all" status; clicking the chip or its close icon
        // resets just the status filter.
        if (status != FilterLabels.allLabel) {
            Chip(this).apply {
                setChipBackgroundColorResource(android.R.color.transparent)
                setCloseIconResource(R.drawable.ic_close_outlined)
                text = status
                isCloseIconVisible = true
                chipStrokeWidth = 1f
                isCheckable = false
                setTextColor(
                    ContextCompat.getColor(
                        this@MonthlyBalanceActivity,
                        R.color.color_on_background
                    )
                )
                setChipStartPaddingResource(R.dimen.dimen_8)
                setChipEndPaddingResource(R.dimen.dimen_8)

                setOnClickListener {
                    resetStatusFilter()
                }
                setOnCloseIconClickListener {
                    resetStatusFilter()
                }

                // The confirmed label gets a check icon in the income colour; any other non-"all"
                // status, such as outstanding, gets a pin icon in the expense colour.
                if (status == FilterLabels.confirmedLabel) {
                    setChipIconResource(R.drawable.ic_check_outlined)
                    setChipIconTintResource(R.color.color_primary_income)
                    setChipStrokeColorResource(R.color.color_primary_income)
                    setCloseIconTintResource(R.color.color_primary_income)
                    setChipStrokeColorResource(R.color.color_primary_income)
                    setCloseIconTintResource(R.color.color_primary_income)
                } else {
                    setChipIconResource(R.drawable.ic_pin_outlined)
                    setChipIconTintResource(R.color.color_primary_expense)
                    setChipStrokeColorResource(R.color.color_primary_expense)
                    setCloseIconTintResource(R.color.color_primary_expense)
                    setChipStrokeColorResource(R.color.color_primary_expense)
                    setCloseIconTintResource(R.color.color_primary_expense)
                }
            }.also {
                findViewById<ChipGroup>(R.id.filter_description).addView(it)
            }
        }

        if (account != FilterLabels.allLabel) {
            // The account is looked up by the same name shown on the chip, and its cor index
            // chooses the colour resource used for the icon tint, stroke and close icon.
            val capital = capitalDao.findOne(account)

            val colorResId = ColorPalette.colorResIdForIndex(capital.cor)

            Chip(this).apply {
                setChipBackgroundColorResource(android.R.color.transparent)
                setCloseIconResource(R.drawable.ic_close_outlined)
                text = account
                isCloseIconVisible = true
                chipStrokeWidth = 1f
                isCheckable = false
                setTextColor(
                    ContextCompat.getColor(
                        this@MonthlyBalanceActivity,
                        R.color.color_on_background
                    )
                )
                setChipStartPaddingResource(R.dimen.dimen_8)
                setChipEndPaddingResource(R.dimen.dimen_8)

                val url = capital.urlLogo
                // A logo URL is preferred; otherwise the account type's icon is used, and 0 (no
                // type or no icon) leaves the chip without one.
                if (!url.isNullOrEmpty()) {
                    setChipIconFromUrl(url)
                } else {
                    val icon = capital.categoryType?.getAccountTypeIcon() ?: 0
                    if (icon != 0) {
                        setChipIconResource(icon)
                        setChipIconTintResource(colorResId)
                    }
                }

                setChipStrokeColorResource(colorResId)
                setCloseIconTintResource(colorResId)
                setChipStrokeColorResource(colorResId)
                setCloseIconTintResource(colorResId)

                setOnClickListener {
                    resetAccountFilter()
                }

                setOnCloseIconClickListener {
                    resetAccountFilter()
                }
            }.also {
                findViewById<ChipGroup>(R.id.filter_description).addView(it)
            }
        }

        // The filter layout stays visible while at least one of the two filters is something other
        // than "all".
        presenter.hideProgress()
        findViewById<LinearLayout>(R.id.filter_layout).setVisible(status != FilterLabels.allLabel || account != FilterLabels.allLabel)
    }

    /**
     * Resets the presenter state first, then checks the group's first button, which re-triggers
     * the status listener with the "all" label.
     */
    fun resetStatusFilter() {
        presenter.setTitle(FilterLabels.allLabel)
        presenter.onAddClicked()

        (findViewById<RadioGroup>(R.id.radioGroupSituacao).getChildAt(0) as RadioButton).isChecked =
            true
    }

    /**
     * Child 0 is the layout's own first button, since showCharges only appends account buttons
     * after it.
     */
    fun resetAccountFilter() {
        presenter.setFilterText(FilterLabels.allLabel)
        presenter.onAddClicked()

        (findViewById<RadioGroup>(R.id.radioGroupContas).getChildAt(0) as RadioButton).isChecked =
            true
    }

    /**
     * Unlike the single resets, this clears the chips itself and does not call
     * presenter.onAddClicked; checking the first buttons re-fires both group listeners with the
     * "all" labels.
     */
    fun resetAllFilters() {
        findViewById<ChipGroup>(R.id.filter_description).removeAllViews()
        presenter.setTitle(FilterLabels.allLabel)
        presenter.setFilterText(FilterLabels.allLabel)

        (findViewById<RadioGroup>(R.id.radioGroupSituacao).getChildAt(0) as RadioButton).isChecked =
            true

        (findViewById<RadioGroup>(R.id.radioGroupContas).getChildAt(0) as RadioButton).isChecked =
            true
    }

    /**
     * Callback that receives the click on a category item
     *
     * @param item the category clicked
     */
    override fun onCategoryClicked(item: ReportRow) {
        // Row clicks are handed straight to the presenter, which then picks the data for
        // showCategoryTransfers or showExpenses.
        presenter.openTransfer(item)
    }
}
