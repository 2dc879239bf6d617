/*
 * Shows one savings goal and lets the user deposit into it or mark it done. loadGoalFromIntent
 * renders the goal passed in the intent at once, then asks the presenter for a fresh copy, which
 * comes back through showGoalInserts and replaces currentGoal. Calculator results reach onDeposit
 * through onCalculated; onDeposit sends the amount to the presenter and also asks it to complete
 * the goal once the total would reach the target. A successful completion ends in
 * showInsertedGoal, which opens the achieved screen and closes this one, while showError reports
 * failures. dismissLoading lets whichever of showInsertedGoal, showError or onDestroy runs first
 * close the confirm dialog's loading spinner.
 */
package br.com.lanvato.goals.presentation.detail

import android.content.Intent
import android.graphics.drawable.BitmapDrawable
import android.os.Bundle
import android.widget.Toast
import androidx.annotation.StringRes
import androidx.recyclerview.widget.LinearLayoutManager
import viewbinding.ViewBindingDelegate
import br.com.galdator.controller.R
import br.com.lanvato.goals.data.Goal as FirebaseGoal
import br.com.lanvato.goals.data.GoalInsert
import br.com.lanvato.goals.data.GoalRepository
import br.com.lanvato.goals.databinding.ActivityGoalDetailBinding
import br.com.lanvato.goals.presentation.achieved.GoalsAchievedActivity
import calculator.ui.CalculatorDialogFragment
import app.chart2.IconResolver
import app.chart2.animateProgress
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import util.keys.ConnectionChecker
import app.data.CurrencyUtils
import app.ui3.createProgressDialog
import app.ui3.gone
import app.extensions.logEvent
import app.extensions.toCalendar
import app.ui3.toCalendar
import app.ui3.visible
import goalinsert.GoalInsertAdapter
import app.goals.presenter.GoalPresenter
import app.goals.presenter.GoalPresenterImpl
import app.goals.presenter.GoalView
import app.rateus.RateUsManager
import app.settings.AppSettings
import app.settings.MoneyFormatter
import app.shortcuts.ShortcutAction
import base.ToolbarActivity
import app.state.ColorPalette
import app.state.DateUtils
import app.state.ErrorLogger
import java.math.BigDecimal
import java.util.Calendar
import java.util.Locale

class GoalDetailActivity : ToolbarActivity(), GoalView, CalculatorDialogFragment.OnResultListener {

    private val binding by ViewBindingDelegate.create(ActivityGoalDetailBinding::class.java)
    private val database by lazy { GoalRepository.getInstance() }
    private val transactionsAdapter by lazy { GoalInsertAdapter(this) }
    /**
     * Created and attached in onCreate before loadGoalFromIntent runs, because loading the goal
     * calls presenter.loadGoal.
     */
    private lateinit var presenter: GoalPresenter

    /**
     * Stays null until the "goal" extra is read; while it is null, onDeposit does nothing.
     */
    private var currentGoal: FirebaseGoal? = null
    /**
     * Set only when a completion is started from the confirm dialog. showError clears it, while
     * showInsertedGoal and onDestroy only invoke it.
     */
    private var dismissLoading: (() -> Unit)? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_goal_detail)

        setSupportActionBar(binding.toolbar)
        supportActionBar?.setDisplayShowTitleEnabled(false)
        binding.toolbar.setNavigationIcon(R.drawable.ic_arrow_back)
        binding.toolbar.setNavigationOnClickListener { finish() }
        presenter = GoalPresenterImpl(database)
        presenter.attach(this)
        setupRecyclerView()
        setupListeners()
        loadGoalFromIntent()
    }

    override fun onDestroy() {
        // Closes a loading dialog that is still open before the activity is torn down; the
        // presenter is detached only after super.onDestroy.
        dismissLoading?.invoke()
        super.onDestroy()
        presenter.detach()
    }

    fun setupListeners() {
        binding.depositButton.setOnClickListener { showCalculator() }
        binding.completeButton.setOnClickListener { showConfirmDialog() }
    }

    fun setupRecyclerView() {
        binding.transactionsRecycler.layoutManager = LinearLayoutManager(this)
        binding.transactionsRecycler.adapter = transactionsAdapter
    }

    fun showConfirmDialog() {
        val builder = MaterialAlertDialogBuilder(this, R.style.GoalsAlertDialogTheme)
        val loadingDialog = createProgressDialog(R.string.goals_loading)
        builder.setMessage(R.string.goals_confirm_done_message)
        builder.setPositiveButton(android.R.string.ok) { dialog, _ ->
            if (ConnectionChecker(this).isNotConnected()) {
                showToast(R.string.goals_connection_message)
                dialog.dismiss()
                return@setPositiveButton
            }
            try {
                RateUsManager.maybeShowRateUs(this, ShortcutAction.DONE_GOAL)
                // The loading dialog is dismissed when the result arrives.
                loadingDialog.show()
                dismissLoading = { loadingDialog.dismiss() }
                presenter.completeGoal(currentGoal!!)
            } catch (exception: Exception) {
                // Anything thrown while starting the completion closes the spinner here and is
                // logged, so it does not escape the click handler.
                loadingDialog.dismiss()
                ErrorLogger.reporter.logError(exception)
            }
        }
        builder.setNegativeButton(android.R.string.cancel) { dialog, _ -> dialog.dismiss() }
        builder.show()
    }

    fun showCalculator() {
        CalculatorDialogFragment().apply {
            setListener(this@GoalDetailActivity)
            // Failures from show, such as an IllegalStateException after the activity state is
            // saved, are swallowed and the calculator simply does not appear.
            runCatching { show(supportFragmentManager, "CalculatorBottomSheetFragment") }
        }
    }

    // Suggests a monthly amount when more than two months remain, otherwise a weekly one
    fun showSavingSuggestion(goal: FirebaseGoal) {
        // Example: with 90 days left, months is 3, so the monthly branch divides the remaining
        // amount by 3. With 14 days left, months is 0 and the weekly branch divides by 2.
        val now = Calendar.getInstance()
        val difference = DateUtils.daysBetween(now, goal.date.toCalendar())
        val months = difference / 30
        val weeks = difference / 7
        when {
            months > 2 -> {
                val valueToBeAchieved = goal.value - goal.already_saved.toDouble()
                val monthlySuggestion = (valueToBeAchieved / months)
                binding.suggestionLabel.text = getString(
                    R.string.goals_suggestion_per_period,
                    getString(R.string.goals_mes).lowercase(Locale.getDefault())
                )
                binding.suggestionValue.text = AppSettings.currency + MoneyFormatter.formatDouble(monthlySuggestion)
            }
            else -> {
                val valueToBeAchieved = goal.value - goal.already_saved.toDouble()
                // When weeks is 0, the whole remaining amount is shown instead of dividing by
                // zero.
                val weeklySuggestion = if (weeks > 0) (valueToBeAchieved / weeks) else valueToBeAchieved
                binding.suggestionLabel.text = getString(
                    R.string.goals_suggestion_per_period,
                    getString(R.string.goals_semana).lowercase(Locale.getDefault())
                )
                binding.suggestionValue.text = AppSettings.currency + MoneyFormatter.formatDouble(weeklySuggestion)
            }
        }
    }

    /**
     * Called after a completion succeeds. The goal is handed to the achieved screen under the
     * "goal" extra, and finish removes this screen from the back stack.
     */
    override fun showInsertedGoal(goal: FirebaseGoal) {
        dismissLoading?.invoke()
        startActivity(Intent(this, GoalsAchievedActivity::class.java).apply { putExtra("goal", goal) })
        finish()
    }

    override fun showGoalInserts(goal: FirebaseGoal) {
        // The refreshed goal carries the saved amount that later deposits are added to.
        currentGoal = goal
        val goalColor = ColorPalette.getPaletteColor(goal.color, this)
        val roundBitmap = ColorPalette.createCircleBitmap(goalColor)
        // Example: 250 saved of 1000 gives 25.0. The BigDecimal is truncated by toInt, so 33.9
        // would animate to 33.
        val percentage = (goal.already_saved.toDouble() / goal.value) * 100
        val percentageBigDecimal = BigDecimal(percentage)

        binding.goalName.text = goal.name
        binding.goalDate.text = DateUtils.formatDateFull(goal.date.toCalendar())
        binding.progress.finishedStrokeColor = ColorPalette.getPaletteColor(goal.color, this)
        binding.progress.animateProgress(percentageBigDecimal.toInt())
        binding.header.background = BitmapDrawable(resources, roundBitmap)
        binding.goalIcon.setImageResource(IconResolver.getIconResId(this, goal.icon))
        binding.savedAmount.text = getString(
            R.string.goals_saved_of_total,
            CurrencyUtils.formatWithOptionalSymbol(CurrencyUtils.fromDouble(goal.already_saved.toDouble())),
            CurrencyUtils.formatWithOptionalSymbol(CurrencyUtils.fromDouble(goal.value))
        )
        showSavingSuggestion(goal)
        // A null or empty list shows the empty state and leaves the adapter untouched; the
        // previous items remain but are hidden.
        if (goal.inserts.isNullOrEmpty()) {
            binding.emptyState.visible()
            binding.transactionsRecycler.gone()
            return
        }
        showTransactions(goal.inserts!!)
        binding.emptyState.gone()
        binding.transactionsRecycler.visible()
    }

    override fun onCalculated(value: BigDecimal) {
        // Every calculator result is treated as a deposit on the current goal.
        onDeposit(value)
    }

    fun showTransactions(transactions: List<GoalInsert>) {
        transactionsAdapter.replaceItems(transactions)
    }

    fun loadGoalFromIntent() {
        intent.extras?.let { safeExtras ->
            try {
                // A missing or mistyped extra makes this cast throw; the exception is logged and
                // the screen stays unfilled. A valid goal is rendered at once so the screen has
                // content even offline.
                currentGoal = safeExtras["goal"] as FirebaseGoal
                showGoalInserts(currentGoal!!)
                if (ConnectionChecker(this).isNotConnected()) {
                    showToast(R.string.goals_connection_message)
                    return
                }
                // The refreshed goal arrives later through showGoalInserts and replaces
                // currentGoal.
                presenter.loadGoal(currentGoal!!.id)
            } catch (exception: Exception) {
                ErrorLogger.reporter.logError(exception)
            }
        } ?: showToast(R.string.goals_load_error)
    }

    fun onDeposit(value: BigDecimal) {
        currentGoal?.let { safeGoal ->
            val progressDialog = createProgressDialog()
            progressDialog.show()
            try {
                // A deposit above the goal value is capped at that value
                if (value.toDouble() > safeGoal.value) {
                    // Example: with a goal value of 1000, a deposit of 1500 is sent as 1000, and
                    // completion is then requested from the same goal object.
                    presenter.addAmount(safeGoal, CurrencyUtils.fromDouble(safeGoal.value), progressDialog)
                    logEvent("OBJECTIVE_DEPOSITED")
                    // This check comes after addAmount, so when offline the deposit has already
                    // been requested but completion is skipped.
                    if (ConnectionChecker(this).isNotConnected()) {
                        showToast(R.string.goals_connection_message)
                        return
                    }
                    try {
                        RateUsManager.maybeShowRateUs(this, ShortcutAction.DONE_GOAL)
                        presenter.completeGoal(safeGoal)
                    } catch (exception: Exception) {
                        ErrorLogger.reporter.logError(exception)
                    }
                    return
                }
                presenter.addAmount(safeGoal, value, progressDialog)
                logEvent("OBJECTIVE_DEPOSITED")
                // Completion is reached here when the deposit added to already_saved reaches the
                // goal value.
                if (value.toDouble() + safeGoal.already_saved.toDouble() >= safeGoal.value) {
                    if (ConnectionChecker(this).isNotConnected()) {
                        showToast(R.string.goals_connection_message)
                        return
                    }
                    try {
                        RateUsManager.maybeShowRateUs(this, ShortcutAction.DONE_GOAL)
                        presenter.completeGoal(safeGoal)
                    } catch (exception: Exception) {
                        ErrorLogger.reporter.logError(exception)
                    }
                }
            } catch (exception: Exception) {
                ErrorLogger.reporter.logError(exception)
            }
        }
    }

    private fun showToast(@StringRes messageResource: Int) =
        Toast.makeText(this, messageResource, Toast.LENGTH_LONG).show()

    override fun showError() {
        // Clearing the callback after using it means a later onDestroy does not dismiss the same
        // dialog again.
        dismissLoading?.invoke()
        dismissLoading = null
        showToast(R.string.goals_load_error)
    }

    companion object
}
