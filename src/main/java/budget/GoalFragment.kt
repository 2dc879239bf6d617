/*
 * Lets the user pick an amount as a share of the planning's income, through a money text field and
 * a percentage seek bar that mirror each other. Typing updates the seek bar and the percent
 * bubble, and dragging rewrites the text from the progress. Each side detaches the other's
 * listener while it writes, so an update does not echo back. Both read income and goal from the
 * activity's shared planning object, and a valid amount saved with the Done key is stored as that
 * planning's goal before moving to the next page.
 */
package budget

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.SeekBar
import android.widget.TextView
import br.com.galdator.controller.R
import app.ui.binding.BudgetStepGoalBinding
import dialog.DialogBuilderFactory
import app.extensions.hideKeyboard
import app.util2.StringUtils
import java.math.BigDecimal
import logging.Logger
import app.money.MoneyFormatter
import app.settings.AppSettings

class GoalFragment : BasePlanningFragment(), SeekBar.OnSeekBarChangeListener {

    private lateinit var binding: BudgetStepGoalBinding

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = BudgetStepGoalBinding.inflate(inflater, container, false)
        return binding.root
    }

    /**
     * Returns 0.0 when no activity is attached, and getPercentOf reads that as no income.
     */
    private fun getIncomeValue(): Double {
        val act = planningActivity
        return act?.planning?.incomeValue?.toDouble() ?: 0.0
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The money mask is registered before goalWatcher, which turns the typed amount into seek
        // bar progress.
        val maskListener = MoneyFormatter.createWatcher(binding.editGoal)
        binding.editGoal.addTextChangedListener(maskListener)
        binding.editGoal.addTextChangedListener(goalWatcher)
        binding.editGoal.setOnEditorActionListener { v, actionId, event -> onEditorAction(v, actionId, event) }
        binding.btInfo.setOnClickListener { onInfoClick(it) }
        binding.seekBar.setOnSeekBarChangeListener(this)
        setupTouchListener()
    }

    private fun setupTouchListener() {
        // The tag marks that the touch listener is already installed
        if (binding.seekBar.tag != null) return
        binding.seekBar.tag = "Listener"
        binding.seekBar.setOnTouchListener { v, event -> handleTouch(v, event) }
    }

    /**
     * Down, up and move events place the bubble at the finger's x. Returning false lets the seek
     * bar still handle the touch itself.
     */
    private fun handleTouch(v: View, event: MotionEvent): Boolean {
        v.performClick()
        Logger.logVerbose(BudgetCategoryGoalFragment::class.java.simpleName, "Event $event")
        if (event.action == MotionEvent.ACTION_DOWN ||
            event.action == MotionEvent.ACTION_UP ||
            event.action == MotionEvent.ACTION_MOVE) {
            positionBubble(event.x)
        }
        return false
    }

    /**
     * Centres the tooltip over the thumb, then clamps it inside the seek bar. For example, x 200,
     * tooltip 80 and thumb 20 give 200 - 40 + 10 = 170. With the seek bar at x 16 and width 300,
     * the result is clamped to 16..236. The halves are integer divisions.
     */
    private fun positionBubble(rawX: Float) {
        val bounds = binding.seekBar.thumb.bounds
        val thumbWidth = bounds.right - bounds.left
        val desired = rawX - binding.contentTooltip.width / 2 + thumbWidth / 2

        Logger.logVerbose(BudgetCategoryGoalFragment::class.java.simpleName, "newPosition $desired")
        Logger.logVerbose(BudgetCategoryGoalFragment::class.java.simpleName, "thumbWidth $thumbWidth")
        Logger.logVerbose(BudgetCategoryGoalFragment::class.java.simpleName, "seekBar.x ${binding.seekBar.x}")
        Logger.logVerbose(BudgetCategoryGoalFragment::class.java.simpleName, "seekBar.width ${binding.seekBar.width}")
        Logger.logVerbose(BudgetCategoryGoalFragment::class.java.simpleName, "bubble.x ${binding.contentTooltip.x}")

        // Keep the bubble within the horizontal span of the seek bar
        when {
            desired < binding.seekBar.x -> {
                binding.contentTooltip.x = binding.seekBar.x
            }
            desired > binding.seekBar.x + binding.seekBar.width - binding.contentTooltip.width -> {
                binding.contentTooltip.x = binding.seekBar.x + binding.seekBar.width - binding.contentTooltip.width
            }
            else -> {
                binding.contentTooltip.x = desired
            }
        }
    }

    /**
     * This also runs for programmatic changes, but updateFromText detaches this listener first, so
     * only drags and refreshAll reach it.
     */
    override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
        // Detach the text watcher so writing the goal text does not move the seek bar back
        detachEditWatcher()
        binding.bubble.text = "$progress%"
        updateGoalText()
        attachEditWatcher()
    }

    override fun onStartTrackingTouch(seekBar: SeekBar?) {}
    override fun onStopTrackingTouch(seekBar: SeekBar?) {}

    /**
     * Progress is a percent of income, so 25 with an income of 4000 gives 1000. The BigDecimal
     * keeps the double's exact binary value.
     */
    private fun getGoalFromProgress(): BigDecimal {
        return BigDecimal(binding.seekBar.progress * getIncomeValue() / 100)
    }

    /**
     * Done saves and consumes the key; other actions fall through to default handling.
     */
    private fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            saveChanges()
            return true
        }
        return false
    }

    private fun onInfoClick(v: View?) {
        planningActivity?.let { DialogBuilderFactory.DialogBuilder(it).apply { setMessage(R.string.form_orcamento_mensal_passo2_info); setPositiveButton(R.string.entendi) { dismiss() } }.show() }
    }

    private val goalWatcher = object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        override fun afterTextChanged(s: Editable?) {
            // Detach the seek bar listener so moving the seek bar does not rewrite the text
            detachSeekListener()
            updateFromText(s.toString())
            attachSeekListener()
        }
    }

    private fun updateGoalText() {
        binding.editGoal.setText(StringUtils.formatAmount(getGoalFromProgress()))
    }

    /**
     * Setting progress clamps it to the seek bar's range, so the bubble reads the stored value
     * back. The bubble is then placed at the thumb's right edge.
     */
    private fun updateFromText(text: String) {
        binding.seekBar.progress = getPercentOf(text)
        val progress = binding.seekBar.progress
        binding.bubble.text = "$progress%"
        positionBubble(binding.seekBar.thumb.bounds.right.toFloat())
    }

    /**
     * Blank text gives 0 and an amount above income gives 100. Zero income gives 80. Otherwise the
     * percent is truncated, so 1250 of 4000 gives 31.
     */
    private fun getPercentOf(value: String): Int {
        if (value.isBlank()) return 0
        val v = MoneyFormatter.parse(value)
        if (v.toDouble() > getIncomeValue()) return 100
        return if (getIncomeValue() > 0) (v.toDouble() / getIncomeValue() * 100).toInt() else 80
    }

    /**
     * Uses the saved goal when it is positive, or else 80% of income, so an income of 3000 gives
     * 2400.
     */
    private fun getGoal(): Double {
        val act = planningActivity
        if (act != null) {
            val monthly = act.planning
            return if (monthly.goal.compareTo(BigDecimal.ZERO) > 0) {
                monthly.goal.toDouble()
            } else {
                // 80% of income when no goal set
                monthly.incomeValue.toDouble() * 80 / 100
            }
        }
        return 0.0
    }

    /**
     * The percent is capped at 100, so a goal of 5000 on an income of 4000 gives 100.
     */
    private fun syncSeekBarToGoal() {
        val v = ((getGoal() / getIncomeValue()) * 100).toInt()
        binding.seekBar.progress = if (v <= 100) v else 100
        positionBubble(binding.seekBar.thumb.bounds.right.toFloat())
    }

    /**
     * The setText in updateHeaders passes through goalWatcher, which is still attached, and moves
     * the seek bar. syncSeekBarToGoal then sets the progress again from the goal itself.
     */
    private fun refreshAll() {
        binding.maxGoal.text = AppSettings.currency + StringUtils.formatNumber(getIncomeValue())
        updateHeaders()
        syncSeekBarToGoal()
        positionBubble(binding.seekBar.thumb.bounds.right.toFloat())
    }

    private fun updateHeaders() {
        binding.textHintCurrency.text = AppSettings.currency
        binding.editGoal.setText(StringUtils.formatNumber(getGoal()))
    }

    /**
     * Rejects blank or non-positive amounts with a message and leaves the planning unchanged. The
     * amount is not checked against income here.
     */
    override fun saveChanges() {
        val goal = binding.editGoal.text
        if (goal == null || goal.isBlank()) {
            planningActivity?.showMessage(getString(R.string.informe_valor_meta_budget))
            return
        }
        val value = MoneyFormatter.parse(goal.toString())
        if (value.compareTo(BigDecimal.ZERO) <= 0) {
            planningActivity?.showMessage(getString(R.string.informe_valor_budget_superior_zero))
            return
        }
        val act = planningActivity
        if (act != null) {
            act.planning.goal = value
            act.hideKeyboard()
            act.nextPage()
        }
    }

    /**
     * These pairs wrap each programmatic update so the seek bar and the text field do not
     * re-trigger each other.
     */
    private fun detachSeekListener() { binding.seekBar.setOnSeekBarChangeListener(null) }
    private fun detachEditWatcher() { binding.editGoal.removeTextChangedListener(goalWatcher) }
    private fun attachSeekListener() { binding.seekBar.setOnSeekBarChangeListener(this) }
    private fun attachEditWatcher() { binding.editGoal.addTextChangedListener(goalWatcher) }

    override fun refreshContent() = refreshAll()

    companion object
}
