/*
 * Shows one month's budget plan: a header with the total budget, amount spent, percent used,
 * per-day figure and a marker for today, and a list of budget items below it. The displayed month
 * lives in selectedCalendar, which the arrow buttons, the month picker and the copy action all
 * change; each change is followed by refresh(), which rebuilds the header and then loads the items
 * on a background thread. Three boolean preferences (expanded view, include card expenses, include
 * predicted values) are read on every refresh and change what the calculators return and how the
 * adapter draws rows. Creating, editing and copying plans hand off to other screens or write
 * through the injected DAOs, and onResume refreshes again when the user comes back.
 */
package br.com.lanvato.views.activities

import android.content.Intent
import android.content.SharedPreferences
import android.os.Bundle
import android.os.Handler
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.AdapterView
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import app.adapter.MonthlyBudgetAdapter
import app.adapter.ToolbarSpinnerAdapter
import app.state.Analytics
import app.backup.PreferencesSync
import br.com.galdator.controller.R
import br.com.lanvato.dashboard.bottom_navigation.LanvatoBottomNavigationView
import br.com.lanvato.help_center.HelpCenterActivity
import br.com.lanvato.models.Budget
import br.com.lanvato.premium.feature.PremiumFeatureLimitActivity
import br.com.lanvato.subscription.presentation.subscription.SubscriptionActivity
import app.budget.CalendarItemsSource
import app.budget.PredictedBudgetValueUseCase
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import app.integration.IntegrationConfig
import app.data.divideHalfEven
import app.data.formatWithOptionalSymbol
import app.data.isNegative
import app.data.isNonNegative
import app.data.isPositive
import app.repository.TotalBudgetDb
import app.repository.TransactionDao
import databinding.ActivityMonthlyBudgetBinding
import app.events2.PlanningLimitEvent
import app.extensions.getQuantityString2
import app.extensions.logEvent
import app.extensions.setVisible
import app.extensions.tintProgressBar
import app.promo.FeatureFlags
import analytics2.AnalyticsSession
import app.util2.DateUtils
import app.util2.PreferencesHelper
import app.ui3.formatPercent
import app.data.formatPercent
import limit.TransactionsLimitBottomSheet
import ui.dialog.MonthSelectionCallback
import ui.dialog.showMonthPickerDialog
import org.koin.android.ext.android.inject
import app.preferences.PreferenceOptions
import app.rateus.RateUsManager.maybeShowRateUs as registerRateUsAction
import app.rateus.RateUsManager.showPendingRateUs as showRateUsIfNeeded
import viewbinding.ViewBindingDelegate
import app.shortcuts.ShortcutAction
import snackbar.LanvatoSnackBar
import app.tracking.AnalyticsTrack
import transition.TransitionUtil
import app.ui3.endOfMonth
import app.ui3.dayNumber
import app.ui3.getMaxDayOfMonth
import app.ui3.month
import app.ui3.year
import app.ui3.gone
import app.ui3.isInPast
import app.ui3.isSameMonth
import app.ui3.isThisMonth
import app.ui3.remainingDaysInMonth
import app.ui3.startOfMonth
import app.extensions.showToastResource
import app.ui3.today
import app.ui3.visible
import java.math.BigDecimal
import java.math.MathContext
import java.util.Calendar
import java.util.Locale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.launch

/**
 * Acts as its own spinner listener, list-item listener and month-picker callback, so those three
 * views call back into the methods below.
 */
class MonthlyBudgetActivity : BaseDetailActivity(), AdapterView.OnItemSelectedListener,
    MonthlyBudgetAdapter.MonthlyBudgetItemListener, MonthSelectionCallback {

    /**
     * The binding is created by a delegate and passed to setContentView in onCreate, so views are
     * only touched after that call.
     */
    private val binding by ViewBindingDelegate.create(ActivityMonthlyBudgetBinding::class.java)
    private var spinnerAdapter: ToolbarSpinnerAdapter? = null
    private var listAdapter: MonthlyBudgetAdapter? = null
    private val analyticsTrack: AnalyticsTrack by inject()
    private val transactionDao: TransactionDao by inject()
    private val totalBudgetDb: TotalBudgetDb by inject()
    /**
     * Starts at the first day of the current month and is changed in place by the month buttons
     * and by copyPlanning, so any value that must not move with it is cloned first.
     */
    private var selectedCalendar: Calendar = Calendar.getInstance().startOfMonth()
    private val totalsCalculator: CalendarItemsSource by inject()
    private val budgetCalculator: PredictedBudgetValueUseCase by inject()
    /**
     * Lazy because the activity has no usable Context until onCreate; the three option keys read
     * and written below all live here.
     */
    private val preferences: SharedPreferences by lazy { PreferencesHelper.getDefaultPreferences(this) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)

        supportActionBar?.setTitle("")
        supportActionBar?.setHomeAsUpIndicator(null)
        supportActionBar?.setDisplayShowHomeEnabled(false)

        // The spinner has exactly two titles; onItemSelected compares the selected title with the
        // custom budget string to decide whether to switch screens.
        val spinnerAdapter = ToolbarSpinnerAdapter(this)
        spinnerAdapter.addTitle(getString(R.string.monthly_budget))
        spinnerAdapter.addTitle(getString(R.string.custom_budget))
        this.spinnerAdapter = spinnerAdapter

        binding.toolbarSpinner.adapter = spinnerAdapter
        binding.toolbarSpinner.onItemSelectedListener = this

        listAdapter = MonthlyBudgetAdapter(context = this, listener = this)
        // Layout animation is turned off so the list does not re-animate on each refresh, which
        // replaces all items.
        binding.contentMonthlyBudget.rvBudgets.layoutAnimation = null
        binding.contentMonthlyBudget.rvBudgets.adapter = listAdapter
        binding.contentMonthlyBudget.rvBudgets.layoutManager = LinearLayoutManager(this)
        binding.contentMonthlyBudget.rvBudgets.isNestedScrollingEnabled = false
        binding.contentMonthlyBudget.rvBudgets.overScrollMode = View.OVER_SCROLL_NEVER
        binding.contentMonthlyBudget.rvBudgets.setHasFixedSize(false)

        // Sets the label before the first refresh so the header matches selectedCalendar from the
        // start; the data itself loads in onResume.
        updateMonthLabel()

        binding.contentMonthlyBudget.btInfo.setOnClickListener { onInfoClick() }
        binding.contentMonthlyBudget.btAddBudget.setOnClickListener { onAddBudgetClick() }
        binding.nextDateButton.setOnClickListener { nextMonthClick() }
        binding.previousDateButton.setOnClickListener { previousMonthClick() }
        binding.contentMonthlyBudgetEmpty.btNewMonthlyPlanning.setOnClickListener { openNewPlanning() }
        binding.contentMonthlyBudget.btNewBudget.setOnClickListener { openNewBudget() }
        // The button-styled variant only forwards a click to the plain one, so both go through
        // openNewPlanning and its free-limit check.
        binding.contentMonthlyBudgetEmpty.btNewMonthlyPlanningButtonStyle.setOnClickListener { binding.contentMonthlyBudgetEmpty.btNewMonthlyPlanning.performClick() }
        binding.contentMonthlyBudgetEmpty.btCopyPreviousMonth.setOnClickListener { onCopyClick() }
        binding.dateLabel.setOnClickListener { showMonthPicker() }

        // The listener below opens the transaction forms; a request code of -1 means no result is
        // delivered back, and the new data shows up through the refresh in onResume.
        binding.bottomNavigation.attachLifecycle(lifecycle)
        binding.bottomNavigation.action = 0
        binding.bottomNavigation.listener = object : LanvatoBottomNavigationView.ActionListener {
            override fun onTransferSelected() =
                startActivityForResult(Intent(this@MonthlyBudgetActivity, FormTransferActivity::class.java), -1, null)

            override fun onExpenseSelected() =
                startActivityForResult(Intent(this@MonthlyBudgetActivity, FormExpenseActivity::class.java), -1, null)

            override fun onIncomeSelected() =
                startActivityForResult(Intent(this@MonthlyBudgetActivity, FormIncomeActivity::class.java), -1, null)

            override fun onExpenseCardSelected() =
                FormExpenseCardActivity.start(this@MonthlyBudgetActivity)

            override fun onLimitReached() =
                showLimitBottomSheet()
        }
    }

    /**
     * Check marks are set from the stored preferences so the menu shows the saved state each time
     * it is built.
     */
    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.menu_monthly_budget, menu)

        menu?.findItem(R.id.menu_item_expand)?.isChecked = isExpandedSelected()
        menu?.findItem(R.id.menu_item_include_credit)?.isChecked = isCardExpenseIncluded()
        menu?.findItem(R.id.menu_item_include_expected)?.isChecked = isPredictedIncluded()
        return super.onCreateOptionsMenu(menu)
    }

    override fun onPrepareOptionsMenu(menu: Menu?): Boolean {
        // Delete is only offered when the adapter has rows; updateList calls invalidateOptionsMenu
        // so this re-runs after each load.
        menu?.findItem(R.id.menu_item_delete)?.isVisible = (listAdapter?.itemCount ?: 0) > 0
        return super.onPrepareOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Handled items fall through to the superclass call; any other id returns false without
        // calling it.
        when (item.itemId) {
            R.id.menu_item_include_expected -> onPredictedToggled(item)
            R.id.menu_item_include_credit -> onCardExpenseToggled(item)
            R.id.menu_item_expand -> onExpandToggled(item)
            R.id.menu_item_delete -> showDeleteDialog()
            R.id.menu_help -> startActivity(HelpCenterActivity.createIntent(this, AnalyticsSession.BUDGET))
            else -> return false
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * Refreshing here covers the return from every form opened with request code -1, since those
     * screens send no result.
     */
    override fun onResume() {
        super.onResume()
        Analytics.logScreenView("MONTHLY_PLANNING", javaClass.simpleName)
        refresh()
        showRateUsIfNeeded(this)
    }

    /**
     * Finishes with no exit animation instead of the default back behaviour.
     */
    override fun onBackPressed() {
        finish()
        overridePendingTransition(0, 0)
    }

    override fun getLayoutResource(): Int = R.layout.activity_monthly_budget
    override fun getSelectedNavItemId(): Int = R.id.navigation_budget

    /**
     * The spinner also calls this for the initial selection; only a title equal to the custom
     * budget string acts, after a 200 ms delay, and the monthly title does nothing because this
     * screen is already shown.
     */
    override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        if (getString(R.string.custom_budget) == spinnerAdapter?.getItem(position)) {
            Handler(mainLooper).postDelayed({ openCustomBudget() }, 200)
        }
    }

    /**
     * Blocks creation when the pending planning count has reached the free limit and the promo
     * flag is off; in that case it tracks the limit event, opens the premium limit screen and
     * returns false. Example: with a limit of 1 and one pending planning, 1 >= 1 blocks it.
     */
    private fun canCreatePlanning(): Boolean {
        if (totalBudgetDb.countPending() >= IntegrationConfig.planningFreeLimit && !FeatureFlags.promoEnabled) {
            analyticsTrack.track(PlanningLimitEvent)
            PremiumFeatureLimitActivity.start(this, 4)
            return false
        }
        return true
    }

    override fun onNothingSelected(parent: AdapterView<*>?) = Unit

    /**
     * Opens the budget form in edit mode, passing the selected month's date and the tapped item's
     * id.
     */
    override fun onItemClick(orcamento: Budget) {
        val intent = Intent(this, FormBudgetActivity::class.java).apply {
            putExtra("data", selectedCalendar.time)
            putExtra("idUpdate", orcamento.id)
        }
        startActivityForResult(intent, -1, null)
    }

    /**
     * The three readers below default to false when a key has never been written.
     */
    private fun isExpandedSelected() =
        preferences.getBoolean("show-expanded", false)

    private fun isCardExpenseIncluded() =
        preferences.getBoolean("show-card-expense", false)

    private fun isPredictedIncluded() =
        preferences.getBoolean("show-predicted", false)

    /**
     * The picker's Calendar replaces the field rather than being copied into it; closeAfter is not
     * used here.
     */
    override fun onDateSelected(calendar: Calendar, closeAfter: Boolean) {
        selectedCalendar = calendar
        updateMonthLabel()
        refresh()
    }

    /**
     * Opens the custom budget screen with navigation shown and then finishes this one without
     * animation, so back does not return here.
     */
    private fun openCustomBudget() = startActivityForResult(Intent(this, CustomBudgetActivity::class.java).apply {
        putExtra("displayNavigation", true)
    }, -1, null).also {
        finish()
        overridePendingTransition(0, 0)
    }

    /**
     * Copies the previous month's items and total budget into the selected month, after the same
     * free-limit check as a new planning.
     */
    private fun copyPlanning() {
        if (!canCreatePlanning()) return
        logEvent("COPIOU_PLANEJAMENTO") {
            putString("planejamento", "mensal")
        }

        registerRateUsAction(this, ShortcutAction.COPY_PLANNING)
        showRateUsIfNeeded(this)

        // A clone is moved back one month so selectedCalendar itself keeps the target month for
        // the inserts.
        val previousMonth = (selectedCalendar.clone() as Calendar).apply { add(Calendar.MONTH, -1) }

        val budgets = transactionDao.getLista(
            previousMonth.month,
            previousMonth.year
        )
        val totalBudget = totalBudgetDb.findByMonthYear(
            previousMonth.month,
            previousMonth.year
        )

        // The selected calendar itself is moved to day 15 and used as the registration date
        selectedCalendar.apply { set(Calendar.DAY_OF_MONTH, 15) }.let { twC ->
            budgets.forEach {
                // Clearing id, uniqueId and idWeb and setting sincronizado to 0 makes each copied
                // row a new unsynced record instead of an overwrite of the previous month's row.
                it.mes = selectedCalendar.month
                it.ano = selectedCalendar.year
                it.setDataCadastro(twC.time)
                it.sincronizado = 0
                it.id = 0
                it.uniqueId = null
                it.idWeb = 0
            }

            transactionDao.insertAll(budgets)
        }

        // The total budget is only copied when the previous month has one; items are copied either
        // way.
        if (totalBudget != null) {
            totalBudget.month = selectedCalendar.month
            totalBudget.year = selectedCalendar.year
            // Unlike the items, the copied total gets the current time as its creation date, not
            // day 15 of the month.
            totalBudget.createdAt = Calendar.getInstance().time
            totalBudget.sincronizado = 0
            totalBudget.id = 0
            totalBudget.uniqueId = null
            totalBudget.idWeb = 0
            totalBudgetDb.insert(totalBudget)
        }
        refresh()
        showToastResource(R.string.copied_successfully)
    }

    /**
     * The copy runs only on the positive button; a failure to show the dialog is printed and
     * otherwise ignored.
     */
    private fun onCopyClick() {
        val dialogBuilder = MaterialAlertDialogBuilder(this)
            .setTitle(R.string.copiar_planejamento)
            .setMessage(R.string.copiar_planejamento_mensagem)
            .setPositiveButton(R.string.copiar) { _, _ -> copyPlanning() }
            .setNegativeButton(R.string.cancelar) { dialog, _ -> dialog.dismiss() }
        try {
            dialogBuilder.show()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun onInfoClick() {
        // Compares the selected month's key with the current month's key: a result of -1 picks the
        // first message, 0 the second, and any other result the third.
        val message = when (DateUtils.getMonthKey(selectedCalendar).compareTo(DateUtils.getMonthKey(Calendar.getInstance()))) {
            -1 -> getString(R.string.monthly_budget_available_1)
            0 -> getString(R.string.monthly_budget_available_2)
            else -> getString(R.string.monthly_budget_available_3)
        }
        val dialogBuilder = MaterialAlertDialogBuilder(this)
            .setTitle(R.string.monthly_budget_available_per_day)
            .setMessage(message)
            .setPositiveButton(R.string.entendi) { dialog, _ -> dialog.dismiss() }
        try {
            dialogBuilder.show()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Opens the total budget form for the selected month, passing month and year through the
     * extension properties.
     */
    private fun onAddBudgetClick() =
        startActivityForResult(Intent(this, FormBudgetTotalActivity::class.java).apply {
            putExtra("br.com.lanvato.utils.LanvatoIntent.mes", selectedCalendar.month)
            putExtra("br.com.lanvato.utils.LanvatoIntent.ano", selectedCalendar.year)
        }, -1, null)

    /**
     * Shows the month name alone for the current year and adds two spaces and the year for any
     * other year; the today label and dash marker are shown only for the current month.
     */
    private fun updateMonthLabel() {
        val today = Calendar.getInstance()
        var month = DateUtils.getMonthName(
            selectedCalendar.month, this
        )
        if (selectedCalendar.year != today.year) {
            month = String.format(
                Locale.getDefault(), "%s  %d", month,
                selectedCalendar.year
            )
        }
        binding.contentMonthlyBudget.tvToday.setVisible(selectedCalendar.isSameMonth(today))
        binding.contentMonthlyBudget.dashFlag.setVisible(selectedCalendar.isSameMonth(today))
        binding.dateLabel.text = month
    }

    /**
     * Deletes every item of the selected month one by one; the month's total budget, if any, is
     * passed to markForSync instead of delete.
     */
    private fun deletePlanning() {
        logEvent("APAGOU_PLANEJAMENTO") {
            putString("planejamento", "mensal")
        }

        val budgets = transactionDao.getLista(
            selectedCalendar.month,
            selectedCalendar.year
        )
        val totalBudget = totalBudgetDb.findByMonthYear(
            selectedCalendar.month,
            selectedCalendar.year
        )

        // Rows are gone before refresh runs, so the reload finds an empty month and shows the
        // empty state.
        budgets.forEach { transactionDao.delete(it) }
        if (totalBudget != null) {
            totalBudgetDb.markForSync(totalBudget)
        }
        refresh()
    }

    private fun showDeleteDialog() {
        val dialogBuilder = MaterialAlertDialogBuilder(this)
            .setTitle(R.string.deletar)
            .setMessage(R.string.deletar_planejament_mensagem)
            .setPositiveButton(R.string.deletar) { _, _ -> deletePlanning() }
            .setNegativeButton(R.string.cancelar) { dialog, _ -> dialog.dismiss() }
        try {
            dialogBuilder.show()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * The three setters below store the new value under the same keys the readers use.
     */
    private fun setExpandedPreference(isExpanded: Boolean) {
        PreferencesHelper.putValue(preferences, "show-expanded", isExpanded)
    }

    private fun setCardExpensePreference(isExpanded: Boolean) {
        PreferencesHelper.putValue(preferences, "show-card-expense", isExpanded)
    }

    private fun setPredictedPreference(isExpanded: Boolean) {
        PreferencesHelper.putValue(preferences, "show-predicted", isExpanded)
    }

    private fun budgetOptions() =
        PreferenceOptions.BudgetOptions(isExpandedSelected(), isPredictedIncluded(), isCardExpenseIncluded())

    /**
     * Stores the opposite of the current check state, then reads the preference back so the menu
     * item shows what was saved.
     */
    private fun onExpandToggled(item: MenuItem) {
        setExpandedPreference(!item.isChecked)

        item.isChecked = isExpandedSelected()
        // The combined options object is built after the write, so it already carries the new
        // value.
        PreferencesSync.writePreference(budgetOptions())
        // Expanded only changes how the adapter draws rows, but refresh is still called so the
        // list is rebuilt with it.
        listAdapter?.showRemaining = isExpandedSelected()

        refresh()
    }

    /**
     * Same pattern as onExpandToggled; card expenses change the calculated totals, so only a
     * refresh is needed after saving.
     */
    private fun onCardExpenseToggled(item: MenuItem) {
        setCardExpensePreference(!item.isChecked)

        item.isChecked = isCardExpenseIncluded()
        PreferencesSync.writePreference(budgetOptions())
        refresh()
    }

    private fun onPredictedToggled(item: MenuItem) {
        setPredictedPreference(!item.isChecked)

        item.isChecked = isPredictedIncluded()
        PreferencesSync.writePreference(budgetOptions())
        refresh()
    }

    /**
     * Fills the header for selectedCalendar; when the month has no stored total budget, expenses,
     * predicted and budget all become zero.
     */
    private suspend fun onMonthlyBudgetTotal() {
        val persistedTotalBudget = totalBudgetDb.findByMonthYear(
            selectedCalendar.month,
            selectedCalendar.year
        )
        // The calculator gets the stored total plus both include options, so toggling them changes
        // partialValue and expectedValue.
        val totalBudget = persistedTotalBudget?.let { budgetCalculator.calculateTotalPredictedValue(
            it,
            selectedCalendar.month, selectedCalendar.year,
            isPredictedIncluded(), isCardExpenseIncluded()
        ) }
        val expenses = totalBudget?.partialValue ?: BigDecimal.ZERO
        val predicted = totalBudget?.expectedValue ?: BigDecimal.ZERO
        val budget = totalBudget?.value ?: BigDecimal.ZERO

        // A negative remainder means overspending: its absolute value is shown with the exceeded
        // label. Example: budget 500 and expenses 620 give -120, shown as 120 with the exceeded
        // label.
        val leftBudget = budget.subtract(expenses)
        binding.contentMonthlyBudget.tvRemainingValue.text =
            leftBudget.abs().formatWithOptionalSymbol()
        binding.contentMonthlyBudget.tvRemainingLabel.text =
            if (!leftBudget.isNonNegative()) getString(R.string.excedeu) else getString(
                R.string.restam
            )
        binding.contentMonthlyBudget.tvTotalValues.text = getString(
            R.string.valor_de_total, expenses.formatWithOptionalSymbol(), budget.formatWithOptionalSymbol()
        )
        // INVISIBLE rather than GONE keeps the row's space, so the layout does not shift when
        // predicted values are toggled.
        binding.contentMonthlyBudget.tvExpectedValue.visibility = if (isPredictedIncluded()) View.VISIBLE else View.INVISIBLE
        binding.contentMonthlyBudget.tvExpectedValue.text = getString(
            R.string.custom_budget_item_expected_value,
            predicted.formatWithOptionalSymbol()
        )

        // Percent of the budget spent; a zero budget makes the division throw, which gives 0.
        // Example: 450 of 600 gives 75, and 900 of 600 gives 150, which is capped to 100 below.
        var percent = try {
            expenses.divide(budget, MathContext.DECIMAL128).multiply(BigDecimal(100))
        } catch (e: Exception) {
            BigDecimal.ZERO
        }
        if (percent > BigDecimal.valueOf(100)) {
            percent = BigDecimal.valueOf(100)
        }
        // The predicted percent is not capped and sets the bar's secondary progress, so it can
        // reach past the spent part.
        val predictedPercent = try {
            predicted.divide(budget, MathContext.DECIMAL128).multiply(BigDecimal(100))
        } catch (e: Exception) {
            BigDecimal.ZERO
        }
        binding.contentMonthlyBudget.tvPercent.text = percent.formatPercent()
        binding.contentMonthlyBudget.pgProgressMonthlyBudget.progress = percent.toInt()
        binding.contentMonthlyBudget.pgProgressMonthlyBudget.tintProgressBar(ContextCompat.getColor(this, R.color.azul500)
        )
        binding.contentMonthlyBudget.pgProgressMonthlyBudget.secondaryProgress = predictedPercent.toInt()

        // Runs after the remainder is known, since the per-day figure for current and future
        // months is based on it.
        updateDailyValue(leftBudget, expenses)

        // Today's day of the month is divided by the number of days in the selected month.
        // Example: day 15 of a 30-day month gives 0.5; day 1 is pinned to 0 and a day equal to the
        // month length is pinned to 1.
        val todayCalendar = today()
        val day = todayCalendar.dayNumber
        val maxDay = selectedCalendar.getMaxDayOfMonth()
        val dashFlagPos = day.toFloat() / maxDay
        when (day) {
            1 -> setDashFlagPosition(0f)
            maxDay -> setDashFlagPosition(1f)
            else -> setDashFlagPosition(dashFlagPos)
        }
    }

    /**
     * Picks between spent per day for past months and available per day for others, based on
     * whether the selected month's end is in the past.
     */
    private fun updateDailyValue(
        leftBudget: BigDecimal,
        expenses: BigDecimal
    ) {
        // Past months show the average spent per day over the whole month; for example, 300 spent
        // in a 30-day month gives 10. Current and future months show the remaining budget per day
        // instead.
        if (selectedCalendar.endOfMonth().isInPast) {
            binding.contentMonthlyBudget.tvPerDayLabel.text = getString(R.string.gastou_por_dia)
            binding.contentMonthlyBudget.tvPerDayValue.text =
                if (expenses.isPositive()) {
                    val daysInMonth = BigDecimal.valueOf(selectedCalendar.getMaxDayOfMonth().toLong())
                    expenses.divideHalfEven(daysInMonth).formatWithOptionalSymbol()
                } else BigDecimal.ZERO.formatWithOptionalSymbol()
        } else {
            binding.contentMonthlyBudget.tvPerDayLabel.text =
                getString(R.string.monthly_budget_available_per_day)
            // An overspent month shows zero available per day instead of a negative amount.
            binding.contentMonthlyBudget.tvPerDayValue.text = if (leftBudget.isNegative()) {
                BigDecimal.ZERO.formatWithOptionalSymbol()
            } else if (selectedCalendar.isThisMonth) {
                // For the current month the remainder is shared over remainingDaysInMonth() plus
                // one. Example: 200 left and a result of 9 give 200 / 10 = 20.
                val daysOuter = BigDecimal.valueOf((today().remainingDaysInMonth() + 1).toLong())
                leftBudget.divideHalfEven(daysOuter).formatWithOptionalSymbol()
            } else {
                // A future month shares the remainder over all its days. Example: 310 over 31 days
                // gives 10.
                val daysOuter = BigDecimal.valueOf(selectedCalendar.getMaxDayOfMonth().toLong())
                leftBudget.divideHalfEven(daysOuter).formatWithOptionalSymbol()
            }
        }
    }

    /**
     * Holds the latest refresh so a newer call can cancel a load that is still running.
     */
    private var refreshJob: Job? = null

    /**
     * Each call launches a new coroutine and cancels the previous one. The header is filled before
     * the list load starts, the items are read on IO, and the list is updated back on Main.
     */
    private fun refresh() = lifecycleScope.launch(Dispatchers.Main) {
        // Hides both content views until the list result decides whether the empty or the filled
        // view is shown.
        showLoading()

        onMonthlyBudgetTotal()

        // The IO work gets a clone, so month changes made while it runs do not change the month
        // being loaded.
        val calendar = selectedCalendar.clone() as Calendar
        val getOrcamentosDeferred = async(Dispatchers.IO) {
            totalsCalculator.getItems(
                calendar, isPredictedIncluded(), isCardExpenseIncluded()
            )
        }

        updateList(getOrcamentosDeferred.await())
    }.also { job ->
        refreshJob?.cancel()
        refreshJob = job
    }

    private fun showLoading() {
        binding.progressBar.visible()
        binding.contentMonthlyBudgetEmpty.root.gone()
        binding.contentMonthlyBudget.root.gone()
    }

    private fun showContent() {
        binding.contentMonthlyBudget.root.visible()
        binding.contentMonthlyBudgetEmpty.root.gone()
        binding.progressBar.gone()
    }

    /**
     * The visible view is chosen before the adapter is filled; expandAll follows the predicted
     * option and showRemaining the expanded option.
     */
    private fun updateList(budgets: List<Budget>) {
        if (budgets.isEmpty()) {
            showEmpty()
        } else {
            showContent()
        }
        with(listAdapter) {
            this?.expandAll = isPredictedIncluded()
            this?.showRemaining = isExpandedSelected()
            this?.setItems(budgets.toMutableList())
            // Every item is replaced at once, so the whole list is redrawn instead of being
            // diffed.
            this?.notifyDataSetChanged()
        }

        refreshMonthlyOptionsMenu()
    }

    private fun refreshMonthlyOptionsMenu() {
        invalidateOptionsMenu()
    }

    /**
     * Opens a new budget item form dated to the selected month, with no edit id.
     */
    private fun openNewBudget() =
        startActivityForResult(Intent(this, FormBudgetActivity::class.java).apply {
            putExtra("data", selectedCalendar.time)
        }, -1, null)

    /**
     * Passes the raw Calendar fields, so the month is the zero-based value java.util.Calendar
     * stores, not the month extension property used elsewhere.
     */
    private fun openNewPlanning() {
        if (!canCreatePlanning()) return
        val intent = Intent(this, FormPlanningMonthlyActivity::class.java).apply {
            putExtra("arg_month", selectedCalendar[Calendar.MONTH])
            putExtra("arg_year", selectedCalendar[Calendar.YEAR])
        }
        startActivityForResult(intent, -1, null)
    }

    /**
     * Moves the shared calendar in place; Calendar rolls the year over, so moving forward from
     * December reaches January of the next year.
     */
    private fun nextMonthClick() {
        selectedCalendar.add(Calendar.MONTH, 1)
        updateMonthLabel()
        refresh()
    }

    private fun previousMonthClick() {
        selectedCalendar.add(Calendar.MONTH, -1)
        updateMonthLabel()
        refresh()
    }

    /**
     * The empty state depends on the previous month: if it has a total budget, the copy button and
     * the plain new planning button are shown; otherwise only the button-styled new planning is
     * shown.
     */
    private fun showEmpty() {
        val previousMonthCalendar = selectedCalendar.clone() as Calendar
        previousMonthCalendar.add(Calendar.MONTH, -1)
        val hasBudgetPreviousMonth = totalBudgetDb.findByMonthYear(
            previousMonthCalendar.month,
            previousMonthCalendar.year
        )
        binding.contentMonthlyBudgetEmpty.root.visible()
        binding.contentMonthlyBudget.root.gone()
        binding.progressBar.gone()

        binding.contentMonthlyBudgetEmpty.btCopyPreviousMonth.setVisible(hasBudgetPreviousMonth != null)
        binding.contentMonthlyBudgetEmpty.btNewMonthlyPlanning.setVisible(hasBudgetPreviousMonth != null)
        binding.contentMonthlyBudgetEmpty.btNewMonthlyPlanningButtonStyle.setVisible(hasBudgetPreviousMonth == null)
    }

    /**
     * Clones the current constraints, moves the dashFlag guideline to pos (0 to 1) and applies
     * them inside a delayed transition so the marker animates to its new place.
     */
    private fun setDashFlagPosition(pos: Float) {
        val root = binding.contentMonthlyBudget.root
        TransitionUtil.beginDelayedTransition(root)
        val constraintSet = ConstraintSet().apply {
            clone(root)
            setGuidelinePercent(R.id.dashFlag, pos)
        }
        constraintSet.applyTo(root)
    }

    /**
     * The picker opens on the selected month and reports back through onDateSelected on this
     * activity.
     */
    private fun showMonthPicker() {
        this.showMonthPickerDialog(binding.dateLabel, selectedCalendar.month, selectedCalendar.year,
            this
        )
    }

    /**
     * Shown when the bottom navigation reports the transaction limit; a granted increase shows a
     * snackbar whose text is plural for the new total and then dispatches the navigation action
     * that was waiting.
     */
    private fun showLimitBottomSheet() {
        TransactionsLimitBottomSheet()
            .setListener(object : TransactionsLimitBottomSheet.Listener {
                override fun onLimitIncreased(newLimitTotal: Int) {
                    val snackBarText = this@MonthlyBudgetActivity.getQuantityString2(R.plurals.transactions_limit_ad_premium_reward,
                        newLimitTotal
                    )
                    LanvatoSnackBar.showTextWithDuration(
                        binding.root,
                        snackBarText,
                        finishCallback = { binding.bottomNavigation.dispatchPendingAction() }
                    )
                }

                // Premium goes straight to checkout for the chosen product, tagged with the ad
                // transaction origin.
                override fun onPremiumClicked(product: String) {
                    SubscriptionActivity.launchWithCheckout(
                        this@MonthlyBudgetActivity,
                        product,
                        "EXTRA_ORIGIN_AD_TRANSACTION"
                    )
                }
            })
            .show(supportFragmentManager, "limit")
    }

    companion object {
        private val TAG = MonthlyBudgetActivity::class.java.simpleName
    }
}
