/*
 * Lets the user edit the total budget for one month and year, and shows how much of it is left
 * after the top-level category budgets. onCreate reads month and year from the intent extras
 * before onSetupComplete loads the stored total and the non-subcategory budgets in parallel on the
 * IO dispatcher, then fills the alert switch, seek bar, value and remaining amount. onCalculated
 * and onSaveAction each re-read the category budgets and reject a total below their sum. Save then
 * writes the alert percentage, the value and a zeroed sincronizado flag, and closes the screen.
 * Coroutines run on the Main dispatcher under a SupervisorJob that onDestroy cancels.
 */
package br.com.lanvato.views.activities

import android.os.Bundle
import android.widget.SeekBar
import br.com.galdator.controller.R
import app.ui.binding.CategoryEditBinding
import br.com.lanvato.models.Budget
import br.com.lanvato.models.TotalBudget
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import app.data.formatWithOptionalSymbol
import app.data.isNegative
import app.data.isPositive
import app.repository.TotalBudgetDb
import app.repository.TransactionDao
import app.database2.BudgetDatabase
import app.extensions.setVisible
import java.math.BigDecimal
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import viewbinding.ViewBindingDelegate

class FormBudgetTotalActivity : BaseValueActivity(), CoroutineScope {

    private val totalBudgetManager: TotalBudgetDb by lazy { TotalBudgetDb.getInstance(this) }
    private val budgetDAO: TransactionDao by lazy { BudgetDatabase.getInstance(this) }
    private val binding by ViewBindingDelegate.create(CategoryEditBinding::class.java)

    /**
     * Both stay 0 when the intent has no extras, and getInt also returns 0 for a missing key.
     */
    private var month = 0
    private var year = 0

    /**
     * A SupervisorJob keeps one failed child coroutine from cancelling the others; onDestroy
     * cancels it so pending loads stop before the views go away.
     */
    private val job = SupervisorJob()
    override val coroutineContext: CoroutineContext =
        job + Dispatchers.Main

    override fun getLayoutResource(): Int = R.layout.activity_form_budget_total

    override fun getMenuResId(): Int = R.menu.menu_budget_total

    /**
     * A null total leaves the form untouched. An alert percentage of 0 means no alert, so the
     * switch is unchecked and the seek bar group is hidden. Example: a total of 1000 with category
     * budgets of 300 and null sums to 300, so 700 is shown as remaining.
     */
    private fun updateBudgetUi(totalBudget: TotalBudget?, budgets: List<Budget>) {
        totalBudget?.let {
            val hasAlert = it.percentageAlert > 0
            if (hasAlert) binding.seekBar.progress = it.percentageAlert

            binding.alertSwitch.isChecked = hasAlert
            binding.seekBarGroup.setVisible(hasAlert)

            var totalBudgetCategories = BigDecimal.ZERO
            budgets.forEach { bg ->
                totalBudgetCategories = totalBudgetCategories.add(bg.valorTotal ?: BigDecimal.ZERO)
            }

            updateValue(it.value)

            // What is left of the total after the category budgets
            showRemainingValue(it.value - totalBudgetCategories)
        }
    }

    private fun showMessageDialog(messageResId: Int) {
        val dialogBuilder = MaterialAlertDialogBuilder(this)
                .setTitle(R.string.planejamento_total)
                .setMessage(messageResId)
                .setPositiveButton(R.string.entendi) { dialog, _ -> dialog.dismiss() }
        // Any exception from show is printed and swallowed, so the dialog just doesn't appear.
        try {
            dialogBuilder.show()
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

    override fun getTitleResId(): Int = R.string.editar_planejamento_total

    override fun onSetupComplete() {
        super.onSetupComplete()

        // Both async blocks start before either await, so the two queries run at the same time;
        // the results are then applied to the views on Main.
        launch {
            val totalDeferred = async(Dispatchers.IO) {
                totalBudgetManager.findByMonthYear(month, year)
            }

            // Only budgets whose tipoDespesa is not a subcategory are counted against the total.
            val budgetsDeferred = async(Dispatchers.IO) {
                budgetDAO.getLista(month, year)
                        .filter { !it.tipoDespesa.isSubCategoria }
            }

            val budgetTotal = totalDeferred.await()
            val budgets = budgetsDeferred.await()

            updateBudgetUi(budgetTotal, budgets)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)
        onDataLoaded()

        // The extras must be read before onSetupComplete, because its queries filter by month and
        // year.
        intent.extras?.run {
            month = getInt("br.com.lanvato.utils.LanvatoIntent.mes")
            year = getInt("br.com.lanvato.utils.LanvatoIntent.ano")
        }

        onSetupComplete()
    }

    override fun onDataLoaded() {
        super.onDataLoaded()

        binding.alertLayout.setOnClickListener { binding.alertSwitch.performClick() }

        // The percent label is refreshed from the current progress on every toggle.
        binding.alertSwitch.setOnCheckedChangeListener { _, isChecked ->
            binding.percent.text = binding.seekBar.progress.toString() + "%"
            binding.seekBarGroup.setVisible(isChecked)
        }

        binding.seekBar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {

            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                binding.percent.text = "$progress%"
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {}

            override fun onStopTrackingTouch(seekBar: SeekBar?) {}
        })
    }

    private fun showRemainingValue(remaining: BigDecimal) {
        binding.categoryRemaining.text = remaining.formatWithOptionalSymbol()
    }

    override fun onDestroy() {
        job.cancel()
        super.onDestroy()
    }

    override fun onDeleteAction() {
    }

    override fun onSaveAction() {
        launch {
            val budgetTotal = value

            // Zero or a negative total is rejected before any query is made.
            if (!budgetTotal.isPositive()) {
                showMessageDialog(R.string.erro_valor_maior_zero)
                return@launch
            }

            // Unlike onSetupComplete, these withContext calls run one after the other, and the
            // Deferred-named values hold plain results.
            val totalDeferred = withContext(Dispatchers.IO) {
                totalBudgetManager.findByMonthYear(month, year)
            }

            val budgetsDeferred = withContext(Dispatchers.IO) {
                budgetDAO.getLista(month, year)
                        .filter { !it.tipoDespesa.isSubCategoria }
            }

            val totalBudget = totalDeferred
            val budgets = budgetsDeferred

            // When no total is stored for the month, nothing is created and only an error is
            // shown.
            if (totalBudget == null) {
                showMessageResId(R.string.error)
                return@launch
            }

            var budgetsValue = BigDecimal.ZERO
            budgets.forEach {
                budgetsValue = budgetsValue.add(it.valorTotal ?: BigDecimal.ZERO)
            }

            val remaining = budgetTotal - budgetsValue

            // Example: a total of 500 against category budgets of 600 leaves -100 and is rejected;
            // a total of exactly 600 leaves 0 and is accepted.
            if (remaining.isNegative()) {
                showMessageDialog(R.string.planejamento_total_messagem_valor_inferiror_restante)
                return@launch
            }

            // When the switch is off, 0 is stored, which updateBudgetUi reads as no alert.
            totalBudget.percentageAlert = if (binding.alertSwitch.isChecked) binding.seekBar.progress else 0
            totalBudget.value = budgetTotal
            totalBudget.sincronizado = 0

            totalBudgetManager.update(totalBudget)

            // The screen closes only after update has returned.
            finish()
        }
    }

    /**
     * The new value is stored and the remaining amount shown only if it covers the category
     * budgets; otherwise a dialog appears and the previous value stays.
     */
    override fun onCalculated(value: BigDecimal) {
        launch {
            val budgets = withContext(Dispatchers.IO) {
                budgetDAO.getLista(month, year)
                        .filter { !it.tipoDespesa.isSubCategoria }
            }

            var budgetsValue = BigDecimal.ZERO
            budgets.forEach {
                budgetsValue = budgetsValue.add(it.valorTotal ?: BigDecimal.ZERO)
            }

            val remaining = value - budgetsValue

            if (remaining.isNegative()) {
                showMessageDialog(R.string.planejamento_total_messagem_valor_inferiror_restante)
                return@launch
            }

            // The qualified this is needed because the value parameter shadows the activity's
            // property.
            this@FormBudgetTotalActivity.value = value

            showRemainingValue(remaining)
        }
    }
}
