/*
 * Shows a bottom sheet where the user picks how many installments to split a total into, either
 * from a list of 2 to 12 precomputed options or by typing a count. The host sets the total, the
 * current count and a listener before the sheet is shown. When the activity is created, the option
 * list is built from the total and the current count is highlighted. Typing clears the list
 * highlight, and a list click clears the typed text. Both write selectedInstallments, and
 * confirming reports that value to the listener before dismissing.
 */
package br.com.lanvato.views.bottomsheet

import android.content.DialogInterface
import android.os.Bundle
import android.text.Editable
import android.view.View
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.adapter.InstallmentAdapter
import app.data.formatWithOptionalSymbol
import app.extensions.hide
import app.extensions.show
import app.res.ViewIds
import app.state.MaskTextWatcher
import app.ui2.ItemClickListener
import br.com.galdator.controller.R
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.button.MaterialButton
import java.math.BigDecimal
import java.math.MathContext

class InstallmentAmountBottomSheet : BaseBottomSheetFragment(), ItemClickListener {

    companion object {
        private val TAG = InstallmentAmountBottomSheet::class.java.simpleName
        fun getTag(): String {
            return TAG
        }
    }

    interface InstallmentListener {
        fun onInstallmentSelected(installments: Int)
        fun onSheetDismissed()
    }

    private var totalValue: BigDecimal = BigDecimal.ZERO
    private var listener: InstallmentListener? = null
    /**
     * Installment count reported on confirm. A value of 0 means none, and any value outside 2..12
     * has no matching list row.
     */
    private var selectedInstallments: Int = 0

    /**
     * Backing list shared with the adapter, so refilling it and calling notifyDataSetChanged
     * updates the list in place.
     */
    private val installmentItems = mutableListOf<InstallmentAdapter.InstallmentOption>()

    /**
     * Built on first access, which needs the fragment attached because of requireContext. Its rows
     * report clicks back to onItemClicked.
     */
    private val adapter: InstallmentAdapter by lazy {
        InstallmentAdapter(requireContext(), installmentItems, this)
    }

    /**
     * Reacts to typed counts. It clears the list highlight and parses the text, so empty or
     * non-numeric input becomes 0. For example, typing 6 shows the 6x summary line.
     */
    private val amountWatcher = object : MaskTextWatcher("##") {

        override fun afterTextChanged(s: Editable) {
            super.afterTextChanged(s)
            adapter.clearSelection()

            selectedInstallments = s.toString().toIntOrNull() ?: 0
            // one installment is treated as none
            if (selectedInstallments == 1) selectedInstallments = 0
            refreshInstallmentText(selectedInstallments)
        }

        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}

        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
    }

    override val layoutId: Int get() = R.layout.fragment_bottomsheet_installment_amount

    /**
     * Splits totalValue into equal parts using DECIMAL32, which keeps 7 significant digits, so 100
     * over 3 gives 33.33333 before formatting. Callers only pass counts above 0, so the divide
     * never sees zero.
     */
    private fun formatInstallment(installments: Int): String {
        val installmentValue = totalValue
            .divide(
                installments.toBigDecimal(),
                MathContext.DECIMAL32
            )
        return "${installments}x de ${installmentValue.formatWithOptionalSymbol()}"
    }

    /**
     * Refills the shared list with one row per count from 2 to 12, each labelled with its
     * per-installment amount, so totalValue must already be set when this runs.
     */
    private fun buildInstallmentOptions() {
        installmentItems.clear()
        for (i in 2..12) {
            installmentItems += InstallmentAdapter.InstallmentOption(
                installments = i,
                installmentsDescription = formatInstallment(i)
            )
        }
    }

    private fun selectCurrentInstallment() {
        // indexOfFirst yields -1 when the stored count is 0 or matches no row, and that -1 is
        // passed to the adapter unchanged.
        val selectedPosition = installmentItems.indexOfFirst { it.installments == selectedInstallments }
        adapter.selectPosition(selectedPosition)
        adapter.notifyDataSetChanged()
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Options are built here rather than at construction, so they use the total and count the
        // host set after creating the sheet.
        buildInstallmentOptions()
        selectCurrentInstallment()
    }

    private fun onConfirmClicked(view: View) {
        // The listener hears the selection first. The dismiss that follows also fires onDismiss,
        // which reports onSheetDismissed.
        listener?.onInstallmentSelected(selectedInstallments)
        try {
            dismiss()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun refreshInstallmentText(installments: Int) {
        // Counts of 0 or less hide the summary, which also keeps formatInstallment from dividing
        // by zero.
        if (installments > 0) {
            requireView().findViewById<AppCompatTextView>(ViewIds.tvInstalmments).apply {
                text = formatInstallment(installments)
                show()
            }
        } else {
            requireView().findViewById<AppCompatTextView>(ViewIds.tvInstalmments).apply {
                text = null
                hide()
            }
        }
    }

    override fun onItemClicked(view: View, position: Int) {
        // A row click takes over from any typed count.
        selectedInstallments = installmentItems[position].installments

        requireView().findViewById<AppCompatEditText>(ViewIds.editInstallmentCount).apply {
            // The watcher is detached while the field is cleared. Otherwise afterTextChanged would
            // parse the empty text and reset the count just taken from the row to 0.
            removeTextChangedListener(amountWatcher)
            text = null
            addTextChangedListener(amountWatcher)
        }

        requireView().findViewById<AppCompatTextView>(ViewIds.tvInstalmments).apply {
            text = null
            hide()
        }
    }

    /**
     * Runs both after confirm and when the sheet is dismissed any other way, so the listener gets
     * onSheetDismissed in both cases.
     */
    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        listener?.onSheetDismissed()
    }

    override fun onResume() {
        super.onResume()
        // Opens the sheet fully each time the fragment resumes.
        expandSheet(BottomSheetBehavior.STATE_EXPANDED)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        requireView().findViewById<AppCompatEditText>(ViewIds.editInstallmentCount)
            .addTextChangedListener(amountWatcher)

        requireView().findViewById<RecyclerView>(ViewIds.recyclerInstallments).apply {
            adapter = this@InstallmentAmountBottomSheet.adapter
            layoutManager = LinearLayoutManager(this@InstallmentAmountBottomSheet.context)
            overScrollMode = View.OVER_SCROLL_NEVER
            setHasFixedSize(true)
        }

        requireView().findViewById<MaterialButton>(ViewIds.btnConfirmInstallments)
            .setOnClickListener { onConfirmClicked(it) }
    }

    fun setInstallments(installments: Int) {
        selectedInstallments = installments
    }

    fun setListener(listener: InstallmentListener) {
        this.listener = listener
    }

    /**
     * Double.toBigDecimal goes through the double's decimal string, so 19.9 becomes exactly 19.9
     * rather than its binary expansion.
     */
    fun setTotalValue(value: Double) {
        totalValue = value.toBigDecimal()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
