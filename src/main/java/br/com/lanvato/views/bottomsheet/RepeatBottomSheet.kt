/*
 * Shows a bottom sheet for setting how an entry repeats: a repeat count, a period chosen from a
 * string-array popup menu, and, only when period 4 is chosen, an interval in days. Starting values
 * come from the fragment arguments in onResume, after onViewCreated has wired the listeners. Text
 * watchers, the plus and minus buttons and the period menu all write the same three fields.
 * Confirm checks those fields, caps them at 99 and hands them to the listener before dismissing.
 */
package br.com.lanvato.views.bottomsheet

import android.content.DialogInterface
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.MenuItem
import android.view.View
import android.widget.LinearLayout
import android.widget.PopupMenu
import android.widget.Toast
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import app.extensions.setVisible
import app.res.ViewIds
import br.com.galdator.controller.R
import com.google.android.material.button.MaterialButton
import transition.TransitionUtil.beginDelayedTransition

class RepeatBottomSheet : BaseBottomSheetFragment() {

    companion object {
        private val TAG: String = RepeatBottomSheet::class.java.simpleName
        fun getTag(): String {
            return TAG
        }
    }

    interface RepeatListener {
        fun onRepeatConfirmed(period: Int, repeatCount: Int, repeatDays: Int)
        fun onSheetDismissed()
    }

    private var listener: RepeatListener? = null

    /**
     * Day interval. applyPeriod sets it to 0 for any period other than 4.
     */
    private var repeatDays: Int = 0
    /**
     * Index into periods, which also serves as the popup menu item id.
     */
    private var period: Int = 0
    /**
     * Starts at 2, the lowest count that the minus button and setRepeatCountField allow.
     */
    private var repeatCount: Int = 2

    override val layoutId: Int get() = R.layout.fragment_bottomsheet_repeat

    /**
     * Loaded lazily because reading resources needs an attached fragment.
     */
    private val periods by lazy {
        resources.getStringArray(R.array.periodos_repeat)
    }

    private fun onPeriodMenuItemClick(item: MenuItem): Boolean {
        // Item ids were set to array indexes in showPeriodMenu, so the id is the period index. The
        // current repeatDays is passed on so that a typed interval survives a switch to days.
        period = item.itemId
        applyPeriod(period, repeatDays)
        return true
    }

    private fun confirm() {
        when {
            // Counts of 0 or 1, including an empty or non-numeric field, are rejected with a
            // message and the sheet stays open.
            repeatCount <= 1 -> showToast(getString(R.string.frequencia_repetir))
            period == 4 && repeatDays <= 1 -> showToast(getString(R.string.frequencia_dias_repetir))
            else -> {
                // Large typed values are only capped here, so 150 is reported as 99 while the
                // field itself still shows 150.
                if (repeatCount > 99) repeatCount = 99
                if (repeatDays > 99) repeatDays = 99
                listener?.onRepeatConfirmed(period, repeatCount, repeatDays)
                try {
                    dismiss()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
    }

    private fun applyPeriod(period: Int, repeatDays: Int) {
        // The visibility test uses the raw argument, before the negative clamp on the next line.
        val showDaysField = period == 4 // Days
        this.period = if (period < 0) 0 else period
        this.repeatDays = repeatDays
        requireView().findViewById<LinearLayout>(ViewIds.contentRepeatDays).setVisible(showDaysField)
        requireView().findViewById<View>(ViewIds.dividerRepeatDays).setVisible(showDaysField)
        // Outside days mode the interval is zeroed. In days mode it is raised to at least 2, so
        // applyPeriod(4, 0) leaves 2 and shows "2".
        if (!showDaysField) this.repeatDays = 0
        if (showDaysField) if (repeatDays < 2) this.repeatDays = 2
        // setText fires the days watcher, which parses the same number back into repeatDays, so
        // the field and the stored value agree.
        requireView().findViewById<AppCompatEditText>(ViewIds.editRepeatDays).setText(this@RepeatBottomSheet.repeatDays.toString())
        requireView().findViewById<AppCompatTextView>(ViewIds.tvRepeatPeriod).setText(periods[this@RepeatBottomSheet.period])
        beginDelayedTransition(requireView().findViewById<LinearLayout>(ViewIds.contentRepeat))
    }

    private fun setRepeatCountField(repeatCount: Int) {
        // Values below 2 are raised to 2 and larger ones pass through unchanged. The setText that
        // follows lets the count watcher reparse the same number.
        this@RepeatBottomSheet.repeatCount = if (repeatCount < 2) 2 else repeatCount
        requireView().findViewById<AppCompatEditText>(ViewIds.editRepeatCount).setText(this@RepeatBottomSheet.repeatCount.toString())
    }

    private fun setupListeners() {
        requireView().findViewById<AppCompatTextView>(ViewIds.labelRepeatCount)
            .setOnClickListener { onFocusRepeatField(it) }

        requireView().findViewById<AppCompatEditText>(ViewIds.editRepeatCount).addTextChangedListener(
            object : TextWatcher {
                override fun afterTextChanged(s: Editable?) {
                    // Empty or non-numeric text becomes 0, which confirm then rejects.
                    repeatCount = s?.toString()?.toIntOrNull() ?: 0
                }
                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            }
        )
        requireView().findViewById<AppCompatImageView>(ViewIds.ivRepeatPeriod)
            .setOnClickListener { onPeriodClickForward(it) }

        requireView().findViewById<AppCompatImageView>(ViewIds.btnRepeatCountPlus)
            .setOnClickListener { onRepeatPlusClick(it) }
        requireView().findViewById<AppCompatImageView>(ViewIds.btnRepeatCountMinus)
            .setOnClickListener { onRepeatMinusClick(it) }
    }

    private fun onRepeatPlusClick(view: View) {
        // Increment first, then cap, so 99 goes to 100 and back to 99. There is no lower bound
        // here, so from a cleared field (0) one press gives 1.
        if (++repeatCount > 99) repeatCount = 99
        requireView().findViewById<AppCompatEditText>(ViewIds.editRepeatCount).setText(repeatCount.toString())
    }

    private fun onRepeatMinusClick(view: View) {
        // Decrement first, then raise to the floor, so from 2 the press yields 1 and is set back
        // to 2.
        if (--repeatCount < 2) repeatCount = 2
        requireView().findViewById<AppCompatEditText>(ViewIds.editRepeatCount).setText(repeatCount.toString())
    }

    private fun setupDaysFields() {
        requireView().findViewById<AppCompatTextView>(ViewIds.labelRepeatDays).apply {
            // The label hint is built at runtime from two strings.
            hint = getString(R.string.repetir_a_cada) + " (" + getString(R.string.dias) + ")"
            setOnClickListener { onFocusDaysField(it) }
        }

        requireView().findViewById<AppCompatEditText>(ViewIds.editRepeatDays).addTextChangedListener(
            object : TextWatcher {
                override fun afterTextChanged(s: Editable?) {
                    // A 0 here is rejected by confirm only when the period is 4.
                    repeatDays = s?.toString()?.toIntOrNull() ?: 0
                }
                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            }
        )

        requireView().findViewById<AppCompatImageView>(ViewIds.btnRepeatDaysPlus).setOnClickListener(::onDaysPlusClick)
        requireView().findViewById<AppCompatImageView>(ViewIds.btnRepeatDaysMinus).setOnClickListener(::onDaysMinusClick)
    }

    private fun onDaysPlusClick(view: View) {
        // Same cap of 99 as the count buttons.
        if (++repeatDays > 99) repeatDays = 99
        requireView().findViewById<AppCompatEditText>(ViewIds.editRepeatDays).setText(repeatDays.toString())
    }

    private fun onDaysMinusClick(view: View) {
        // Floors at 2, matching the minimum that applyPeriod enforces in days mode.
        if (--repeatDays < 2) repeatDays = 2
        requireView().findViewById<AppCompatEditText>(ViewIds.editRepeatDays).setText(repeatDays.toString())
    }

    private fun onFocusDaysField(view: View) {
        requireView().findViewById<AppCompatEditText>(ViewIds.editRepeatDays).requestFocus()
    }

    private fun showPeriodMenu(view: View) {
        // Anchored to the arrow icon even when the menu is opened from the period text.
        val menu = PopupMenu(
            view.context,
            requireView().findViewById<AppCompatImageView>(ViewIds.ivRepeatPeriod)
        )
        menu.setOnMenuItemClickListener(::onPeriodMenuItemClick)
        // Each entry gets its array index as both item id and order, which onPeriodMenuItemClick
        // relies on.
        periods.forEachIndexed { index, item ->
            menu.menu.add(0, index, index, item)
        }
        menu.show()
    }

    private fun setupPeriodMenu() {
        requireView().findViewById<AppCompatTextView>(ViewIds.tvRepeatPeriod).apply {
            setOnClickListener(::showPeriodMenu)
        }
    }

    private fun onFocusRepeatField(view: View) {
        requireView().findViewById<AppCompatEditText>(ViewIds.editRepeatCount).requestFocus()
    }

    private fun onPeriodClickForward(view: View) {
        // The arrow icon forwards its click to the period text, so both open the same menu.
        requireView().findViewById<AppCompatTextView>(ViewIds.tvRepeatPeriod).performClick()
    }

    private fun onConfirmClicked(view: View) = confirm()

    private fun showToast(message: String) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show()
    }

    /**
     * Fires after confirm as well as on any other dismissal, so the listener gets onSheetDismissed
     * either way.
     */
    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        listener?.onSheetDismissed()
    }

    override fun onResume() {
        super.onResume()

        // When there are no arguments, initialisation is skipped and the field defaults stay.
        // Otherwise the fallbacks are 2 repeats, 0 days and period 0. This runs on every resume,
        // so the fields are reloaded from the arguments each time.
        val repeat = arguments?.getInt("EXTRA_REPEAT", 2) ?: return
        val day = arguments?.getInt("EXTRA_REPEAT_DAYS", 0) ?: return
        val period = arguments?.getInt("EXTRA_REPEAT_PERIOD", 0) ?: return
        setRepeatCountField(repeat)
        applyPeriod(period, day)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupListeners()
        setupPeriodMenu()
        setupDaysFields()
        requireView().findViewById<MaterialButton>(ViewIds.btnConfirmRepeat)
            .setOnClickListener { onConfirmClicked(it) }
    }

    fun setListener(listener: RepeatListener?) {
        this.listener = listener
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
