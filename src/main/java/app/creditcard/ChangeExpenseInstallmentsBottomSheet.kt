/*
 * Lets the user choose whether a change to a repeating expense applies to this occurrence, the
 * next ones or all of them, and reports that choice to a Listener. newInstance sets the listener,
 * the RecordTwo and the Expense directly on the instance. onViewCreated then fills the three
 * option labels and the subtitle and preselects the first option. Each click on an option updates
 * selectedOption and the indicators, and confirm sends selectedOption with the two objects to the
 * listener before dismissing.
 */
package app.creditcard

import android.os.Bundle
import android.view.View
import app.model.Expense
import app.model.RecordTwo
import br.com.galdator.controller.R
import br.com.galdator.controller.databinding.FragmentBottomsheetChangeExpenseInstallmentsBinding
import br.com.lanvato.core.viewbinding.FragmentViewBindingProperty
import br.com.lanvato.views.bottomsheet.BaseBottomSheetFragment

class ChangeExpenseInstallmentsBottomSheet : BaseBottomSheetFragment() {
    private val binding: FragmentBottomsheetChangeExpenseInstallmentsBinding by
        FragmentViewBindingProperty.Factory.create(this, FragmentBottomsheetChangeExpenseInstallmentsBinding::class.java)

    interface Listener {
        fun onInstallmentOptionSelected(
            repeatControl: RecordTwo,
            cardExpense: Expense,
            whichExpense: Int,
        )
    }

    /**
     * Set only by newInstance and not stored in arguments. Reading them on an instance not built
     * there throws UninitializedPropertyAccessException, so a sheet that the system recreates
     * closes itself.
     */
    private lateinit var listener: Listener
    /**
     * Its isInitialized check in onViewCreated stands for all three lateinit fields, since
     * newInstance assigns them together.
     */
    private lateinit var expenseRepeatControl: RecordTwo
    private lateinit var cardExpense: Expense
    /**
     * Holds one of the INSTALLMENT_OPTION_* values and is passed unchanged as whichExpense on
     * confirm.
     */
    private var selectedOption = 0

    override val layoutId: Int = R.layout.fragment_bottomsheet_change_expense_installments

    override fun clearViews() {}

    override fun onDestroyView() {
        super.onDestroyView()
        clearViews()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        if (!::expenseRepeatControl.isInitialized) {
            // dismissAllowingStateLoss does not throw if the fragment's state has already been
            // saved.
            dismissAllowingStateLoss()
            return
        }

        bindClickListeners()
        populateLabels()

        // The first option is preselected every time the view is created, so confirming without a
        // click sends INSTALLMENT_OPTION_THIS.
        selectOption(INSTALLMENT_OPTION_THIS)
    }

    private fun bindClickListeners() {
        binding.optionChangeThis.root.setOnClickListener { view -> onFirstOptionClicked(view) }
        // The handlers are named by position: the All option calls onThirdOptionClicked and the
        // Next option calls onSecondOptionClicked.
        binding.optionChangeAll.root.setOnClickListener { view -> onThirdOptionClicked(view) }
        binding.optionChangeNext.root.setOnClickListener { view -> onSecondOptionClicked(view) }
        binding.btnActionNegative.setOnClickListener { view -> onCancelClicked(view) }
        binding.btnActionPositive.setOnClickListener { view -> onConfirmClicked(view) }
    }

    private fun onConfirmClicked(view: View) {
        listener.onInstallmentOptionSelected(expenseRepeatControl, cardExpense, selectedOption)
        dismiss()
    }

    private fun populateLabels() {
        // The array is indexed by the option constants, so it needs at least three entries in the
        // order this, next, all, or indexing throws.
        val editOptionsValues = resources.getTextArray(R.array.opcoes_alterar_recorrente)
        binding.optionChangeThis.title.text = editOptionsValues[INSTALLMENT_OPTION_THIS]
        binding.optionChangeNext.title.text = editOptionsValues[INSTALLMENT_OPTION_NEXT]
        binding.optionChangeAll.title.text = editOptionsValues[INSTALLMENT_OPTION_ALL]
        // The subtitle format string receives fourthValue and fifthValue of the RecordTwo as its
        // two arguments.
        binding.subtitleText.text = resources.getString(
            R.string.change_expense_installmentes_bottomsheet_subtitle,
            expenseRepeatControl.fourthValue,
            expenseRepeatControl.fifthValue
        )
    }

    private fun clearSelection() {
        binding.optionChangeThis.indicator.isActivated = false
        binding.optionChangeNext.indicator.isActivated = false
        binding.optionChangeAll.indicator.isActivated = false
    }

    /**
     * selectedOption is stored before the indicators are updated, so an unknown value is still
     * kept even though no indicator stays active.
     */
    private fun selectOption(selection: Int) {
        selectedOption = selection
        clearSelection()
        when (selection) {
            INSTALLMENT_OPTION_THIS -> binding.optionChangeThis.indicator.isActivated = true
            INSTALLMENT_OPTION_NEXT -> binding.optionChangeNext.indicator.isActivated = true
            INSTALLMENT_OPTION_ALL -> binding.optionChangeAll.indicator.isActivated = true
            else -> clearSelection()
        }
    }

    private fun onFirstOptionClicked(v: View) {
        selectOption(INSTALLMENT_OPTION_THIS)
    }

    private fun onThirdOptionClicked(v: View) {
        selectOption(INSTALLMENT_OPTION_ALL)
    }

    private fun onSecondOptionClicked(v: View) {
        selectOption(INSTALLMENT_OPTION_NEXT)
    }

    private fun onCancelClicked(view: View) {
        dismiss()
    }

    companion object Factory {
        /**
         * These values index the label array and are the whichExpense codes that listeners
         * receive, so renumbering them changes both.
         */
        const val INSTALLMENT_OPTION_THIS = 0
        const val INSTALLMENT_OPTION_NEXT = 1
        const val INSTALLMENT_OPTION_ALL = 2

        /**
         * The listener and data are not written to arguments, so a sheet the system rebuilds
         * without this call dismisses itself in onViewCreated.
         */
        fun newInstance(
            listener: Listener,
            expenseRepeatControl: RecordTwo,
            cardExpense: Expense,
        ): ChangeExpenseInstallmentsBottomSheet {
            return ChangeExpenseInstallmentsBottomSheet().apply {
                this.listener = listener
                this.expenseRepeatControl = expenseRepeatControl
                this.cardExpense = cardExpense
            }
        }
    }
}
