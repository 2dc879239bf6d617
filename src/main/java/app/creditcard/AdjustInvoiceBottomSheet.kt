/*
 * Shows a bottom sheet where the user types the amount a credit card invoice should total, and
 * then records the difference as an adjustment. The card id and invoice month and year travel in
 * the fragment arguments from newInstance. onViewCreated checks those arguments and the card,
 * wires the buttons and shows the current pending sum. adjustInvoicePressed reads that sum again
 * and passes the difference to AdjustInvoiceUseCase. The coroutines run on Dispatchers.Main under
 * a SupervisorJob, with database reads moved to Dispatchers.IO, and the job is cancelled when the
 * view is destroyed.
 */
package app.creditcard

import android.os.Bundle
import android.view.View
import app.data.formatWithOptionalSymbol
import app.database2.CardExpenseDao
import app.database2.CreditCardDatabase
import app.database2.ExpenseSqliteRepository
import app.database2.ExpenseTypeDao
import app.extensions.showToastResource
import app.model.Wallet
import app.money.MoneyFormatter
import app.ui3.month
import app.ui3.year
import app.util2.DateUtils
import br.com.galdator.controller.R
import br.com.lanvato.views.bottomsheet.BaseBottomSheetFragment
import com.google.android.material.button.MaterialButton
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textview.MaterialTextView
import creditcard.domain.AdjustInvoiceUseCase
import java.math.BigDecimal
import java.util.Calendar
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class AdjustInvoiceBottomSheet : BaseBottomSheetFragment(), CoroutineScope {
    private var listener: Listener? = null
    private val invoiceHelperLazy by lazy { CreditCardDatabase.getInstance(requireContext()) }
    private val expenseDAO by lazy { ExpenseSqliteRepository.getInstance(requireContext()) }
    private val cardExpenseDAO by lazy { CardExpenseDao.getInstance(requireContext()) }
    private val expenseCategoryDAO by lazy { ExpenseTypeDao.getInstance(requireContext()) }
    /**
     * A SupervisorJob keeps one failed child coroutine from cancelling the others launched from
     * this sheet.
     */
    private val coroutineJob = SupervisorJob()
    private val coroutineScope = coroutineJob + Dispatchers.Main
    override val coroutineContext: CoroutineContext get() = coroutineScope

    override val layoutId: Int = R.layout.fragment_bottomsheet_adjust_invoice

    override fun clearViews() {}

    override fun onDestroyView() {
        super.onDestroyView()
        // Cancelling here stops in-flight coroutines before they call requireView(), which would
        // throw once the view is gone.
        coroutineJob.cancel()
        clearViews()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // A missing arguments bundle yields -1 for every value, so the sheet closes. A card id of
        // 0 still passes this check and depends on findById.
        if (argCardId < 0 || argMonth == -1 || argYear == -1) {
            dismiss()
            return
        }

        val creditCard = invoiceHelperLazy.findById(argCardId) ?: run {
            dismiss()
            return
        }

        // A card whose idCapital is not positive cannot be adjusted, so the sheet closes before
        // any listener is wired.
        if (creditCard.idCapital <= 0) {
            dismiss()
            return
        }

        requireView().findViewById<MaterialButton>(R.id.cancel_button).setOnClickListener { onCancelClicked(it) }

        requireView().findViewById<MaterialButton>(R.id.confirm_button).setOnClickListener { onAdjustClicked(creditCard, it) }

        requireView().findViewById<TextInputEditText>(R.id.inputFieldValue)
            .addTextChangedListener(MoneyFormatter.createWatcher(
                requireView().findViewById<TextInputEditText>(R.id.inputFieldValue), showSymbol = true
            ))

        launch {
            // The sum is read on the IO dispatcher, and the formatted result is written back to
            // the view on the main dispatcher.
            val total = withContext(Dispatchers.IO) { cardExpenseDAO.sumPending(creditCard, argMonth, argYear) }
            requireView().findViewById<MaterialTextView>(R.id.installment_amount_textview).text =
                total.formatWithOptionalSymbol()
        }
    }

    // Adds an adjustment for the difference between the entered value and the current invoice total.
    private fun adjustInvoicePressed(creditCard: Wallet) = launch {
        val valueText = requireView().findViewById<TextInputEditText>(R.id.inputFieldValue).text?.toString()

        if (valueText.isNullOrBlank()) {
            invalidValueInput()
            return@launch
        }

        val expenseValue = MoneyFormatter.parseMoney(valueText)
        // Zero and negative targets are rejected, but the difference computed below can still be
        // negative or zero.
        if (expenseValue <= BigDecimal.ZERO) {
            invalidValueInput()
            return@launch
        }

        // Only month and year come from the arguments. The day is the card's diaCorte, so the
        // adjustment is dated on that day of the invoice month.
        val invoice = DateUtils.createCalendarForDay(creditCard.diaCorte, argMonth, argYear)
        // The pending sum is queried again rather than parsed from the label, so the difference
        // uses the stored total at confirm time.
        val invoiceValue = withContext(Dispatchers.IO) { cardExpenseDAO.sumPending(creditCard, argMonth, argYear) }
        // For example, entering 150.00 against a pending 120.00 adjusts by 30.00, and entering
        // 100.00 adjusts by -20.00.
        val willAdjust = expenseValue.subtract(invoiceValue)
        val useCase = AdjustInvoiceUseCase(
            requireContext(),
            expenseDAO,
            cardExpenseDAO,
            expenseCategoryDAO
        )

        try {
            useCase.execute(creditCard, willAdjust, invoice)
        } catch (e: Exception) {
            defaultError()
            return@launch
        }

        listener?.onInvoiceAdjusted()
        dismiss()
    }

    private fun invalidValueInput() {
        showToastResource(R.string.valor_invalido)
    }

    private fun defaultError() {
        showToastResource(R.string.erro_default)
    }

    private fun onCancelClicked(view: View) {
        dismiss()
    }

    private fun onAdjustClicked(creditCard: Wallet, view: View) {
        adjustInvoicePressed(creditCard)
    }

    /**
     * Returns this so the call can chain after newInstance. The listener is a plain field and is
     * not restored with the arguments.
     */
    fun setListener(listener: Listener): AdjustInvoiceBottomSheet {
        this.listener = listener
        return this
    }

    private val argCardId get() = arguments?.getInt(ARG_CARD_ID) ?: -1
    private val argYear get() = arguments?.getInt(ARG_YEAR) ?: -1
    private val argMonth get() = arguments?.getInt(ARG_MONTH) ?: -1

    interface Listener {
        fun onInvoiceAdjusted()
    }

    companion object Factory {
        private const val ARG_CARD_ID = "ARG_CARD_ID"
        private const val ARG_MONTH = "ARG_MONTH"
        private const val ARG_YEAR = "ARG_YEAR"

        /**
         * The day of the Calendar is dropped. Only its month and year are saved as ints, through
         * the month and year extensions.
         */
        fun newInstance(
            cardId: Int,
            invoice: Calendar,
        ) = AdjustInvoiceBottomSheet().apply {
            arguments = Bundle().apply {
                putInt(ARG_CARD_ID, cardId)
                putInt(ARG_MONTH, invoice.month)
                putInt(ARG_YEAR, invoice.year)
            }
        }
    }
}
