package br.com.lanvato.views.activities

import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import androidx.appcompat.widget.AppCompatTextView
import br.com.galdator.controller.R
import calculator.ui.CalculatorDialogFragment
import com.google.android.material.floatingactionbutton.FloatingActionButton
import app.affiliate.DialogServices
import app.data.formatWithOptionalSymbol
import java.math.BigDecimal

/**
 * Subclasses supply the menu, the title, and the save and delete actions. This class owns the
 * amount and its display.
 */
abstract class BaseValueActivity : BaseDetailActivity(), CalculatorDialogFragment.OnResultListener {
    protected var saveButton: FloatingActionButton? = null
        private set
    protected var moneyView: AppCompatTextView? = null
        private set
    protected var mode: Int = 0
    protected var isEditing: Boolean = false
    /**
     * Starts at zero, matching the initial text in setupMoneyView.
     */
    protected var value: BigDecimal = BigDecimal.ZERO

    protected abstract fun getMenuResId(): Int
    protected abstract fun onDeleteAction()
    protected abstract fun getTitleResId(): Int

    protected abstract fun onSaveAction()

    /** A form's loading of its data; each form calls it from its onCreate. */
    protected open fun onDataLoaded() {
    }

    /** A form's last setup step, after its data is loaded; each form calls it from its onCreate. */
    protected open fun onSetupComplete() {
    }

    private fun setupSaveButton() {
        saveButton = findViewById(R.id.btnActionSave)
        saveButton?.setOnClickListener { onSaveAction() }
    }

    private fun setupMoneyView() {
        moneyView = findViewById(R.id.tvMoneyValue)
        moneyView?.setText(BigDecimal.ZERO.formatWithOptionalSymbol())
        // The calculator opens with the current amount rather than zero.
        moneyView?.setOnClickListener { showCalculator(value) }
    }

    protected fun showCalculator(value: BigDecimal) {
        val fragment = CalculatorDialogFragment().apply {
            setListener(this@BaseValueActivity)
            setArguments(Bundle().apply { putSerializable("ARG_VALUE", value) })
        }

        // show can throw, for example after the state has been saved. Any failure is dropped and
        // no calculator appears.
        runCatching {
            fragment.show(getSupportFragmentManager(), "CalculatorBottomSheetFragment")
        }
    }

    override fun onCalculated(value: BigDecimal) {
        updateValue(value)
    }

    /**
     * Use this instead of assigning value directly, so the field and the displayed text stay in
     * step.
     */
    protected fun updateValue(value: BigDecimal) {
        this.value = value
        moneyView?.setText(value.formatWithOptionalSymbol())
    }

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Views are looked up after super.onCreate. If no layout is set by then, the fields stay
        // null and the ?. calls do nothing.
        setupSaveButton()
        setupMoneyView()
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(getMenuResId(), menu)
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            // Up goes through onBackPressed, so it also shows the discard prompt instead of
            // closing.
            android.R.id.home -> onBackPressed()
            R.id.action_delete -> onDeleteAction()
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onBackPressed() {
        // Back never finishes the activity directly; the discard dialog is always shown.
        DialogServices.showDiscardChangesDialog(this)
    }

    override fun onStart() {
        super.onStart()
        // The title is set again each time the activity starts.
        supportActionBar?.title = getString(getTitleResId())
    }

    companion object
}
