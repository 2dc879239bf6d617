/*
 * Records a chargeback against a credit card invoice from a bottom sheet that collects an amount,
 * a description, a payment date and one of five monthly invoice dates. The card is loaded from the
 * id argument when the view is created, and the sheet closes itself if the card is missing or has
 * no name. Picking a date changes `paymentDate` and rebuilds the invoice list, which also moves
 * `calendarToday` to that date. `calculateInvoiceDate` later reads `calendarToday` again.
 * Submitting validates the inputs, passes them to `ChargebackUseCase`, and notifies the listener
 * only on success.
 */
package app.creditcard

import android.app.DatePickerDialog
import android.os.Bundle
import android.text.TextWatcher
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.DatePicker
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatAutoCompleteTextView
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatTextView
import app.calendarapi.CalendarAdjuster
import app.calendarapi.FlagChecker
import app.data.dao.AccountDataSource
import app.database2.CardExpenseDao
import app.database2.CreditCardDatabase
import app.database2.ExpenseSqliteRepository
import app.database2.ExpenseTypeDao
import app.extensions.hide
import app.extensions.hideKeyboard
import app.extensions.show
import app.extensions.showToastResource
import app.model.Wallet
import app.money.MoneyFormatter
import app.promo.FeatureFlags
import app.repository.AccountBalanceDao
import app.repository.MovementDao
import app.res.ViewIds
import app.ui3.dayNumber
import app.ui3.month
import app.ui3.year
import app.ui3.previousDayDate
import app.util2.AppUtils
import app.util2.DateUtils
import br.com.galdator.controller.R
import br.com.lanvato.creditcard.domain.ChargebackUseCase
import br.com.lanvato.models.ChoiceItem
import br.com.lanvato.premium.feature.PremiumFeatureLimitActivity
import br.com.lanvato.views.bottomsheet.BaseBottomSheetFragment
import br.com.lanvato.views.bottomsheet.ChoiceItemBottomSheetFragment
import com.google.android.material.button.MaterialButton
import com.google.android.material.chip.Chip
import com.google.android.material.chip.ChipGroup
import com.google.android.material.shape.MaterialShapeDrawable
import java.math.BigDecimal
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.koin.android.ext.android.getKoin

/**
 * Acts as its own coroutine scope on the main thread, so launched blocks can touch views directly.
 */
class ChargebackBottomSheetFragment : BaseBottomSheetFragment(), CoroutineScope, DatePickerDialog.OnDateSetListener, ChoiceItemBottomSheetFragment.Listener {

    /**
     * Falls back to -1 only when no arguments bundle exists, and `onViewCreated` dismisses the
     * sheet for any negative id.
     */
    private val creditCardId: Int
        get() = arguments?.getInt(ARG_CREDIT_CARD_ID) ?: -1

    private val expenseDao: MovementDao by lazy { ExpenseSqliteRepository.getInstance(requireContext()) }

    private val cardExpenseDao: CardExpenseDao by lazy { CardExpenseDao.getInstance(requireContext()) }

    private val expenseTypeDao: AccountBalanceDao by lazy { ExpenseTypeDao.getInstance(requireContext()) }

    private val cardRepository: AccountDataSource by lazy { CreditCardDatabase.getInstance(requireContext()) }
    /**
     * Thread-safety is turned off for this lazy because every shown access happens on the main
     * thread.
     */
    private val invoiceCalculator: CalendarAdjuster by lazy(LazyThreadSafetyMode.NONE) { getKoin().get<CalendarAdjuster>() }
    private val chargebackConfig: FlagChecker by lazy(LazyThreadSafetyMode.NONE) { getKoin().get<FlagChecker>() }
    /**
     * Assigned in `onCreate`, so it is ready before any button can call `submitPayment`.
     */
    private lateinit var chargebackUseCase: ChargebackUseCase

    /**
     * One sheet instance is reused, so `showInvoiceSheet` refreshes its items and selection every
     * time it opens.
     */
    private val installmentSheet by lazy { ChoiceItemBottomSheetFragment() }

    /**
     * Index into `invoiceItems`, expected in 0..4, and reset to 1 each time the list is rebuilt.
     */
    private var selectedIndex = 0

    /**
     * Also serves as the working calendar: `buildInvoiceList` overwrites its time with
     * `paymentDate`.
     */
    private val calendarToday = Calendar.getInstance()
    private var paymentDate = calendarToday.time

    private val invoiceItems: MutableList<ChoiceItem> = ArrayList()

    private var onPaidListener: OnPaidListener? = null

    override val layoutId: Int get() = R.layout.fragment_bottomsheet_chargeback

    /**
     * The SupervisorJob keeps one failed child from cancelling the others; it is cancelled in
     * `onDestroyView`, which stops pending lookups once the views are gone.
     */
    private val job = SupervisorJob()
    override val coroutineContext: CoroutineContext = job + Dispatchers.Main

    companion object {
        private const val ARG_CREDIT_CARD_ID = "ARG_CREDIT_CARD_ID"

        @JvmStatic
        fun newInstance(creditCardId: Int): ChargebackBottomSheetFragment {
            return ChargebackBottomSheetFragment().apply {
                arguments = Bundle().apply { putInt(ARG_CREDIT_CARD_ID, creditCardId) }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Built here rather than at declaration because `requireContext()` needs the fragment to
        // be attached.
        chargebackUseCase = ChargebackUseCase(requireContext(), expenseDao, cardExpenseDao, expenseTypeDao, chargebackConfig)
    }

    /**
     * The invoice labels depend on the payment date, so a new date triggers a fresh card lookup on
     * IO and a rebuild back on Main.
     */
    override fun onDateSet(view: DatePicker?, year: Int, month: Int, dayOfMonth: Int) {
        val selected = DateUtils.createCalendarForDay(dayOfMonth, month, year)
        updatePaymentDate(selected.time)
        launch {
            val creditCard = withContext(Dispatchers.IO) { cardRepository.findById(creditCardId) }
            if (creditCard == null) {
                showToastResource(R.string.erro)
                return@launch
            }
            buildInvoiceList(creditCard)
        }
    }

    fun setOnPaidListener(listener: OnPaidListener) {
        this.onPaidListener = listener
    }

    override fun onDestroyView() {
        job.cancel()
        super.onDestroyView()
    }

    override fun onResume() {
        super.onResume()
        expandSheet(3)
    }

    /**
     * The index comes from the choice sheet and is used as-is to pick the label and the month
     * offset.
     */
    override fun onItemSelected(index: Int, item: String?) {
        selectInvoice(index)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A missing id closes the sheet before any view wiring is done.
        if (creditCardId < 0) {
            dismiss()
            return
        }
        // Unlike `onDateSet`, this lookup runs directly on the main thread.
        val creditCard = cardRepository.findById(creditCardId)
        if (creditCard == null || creditCard.nome.isNullOrEmpty()) {
            dismiss()
            return
        }
        val currency = requireView().findViewById<AppCompatEditText>(ViewIds.edtValue)
        val watcher: TextWatcher = MoneyFormatter.currencyWatcher(currency)
        requireView().findViewById<AppCompatEditText>(ViewIds.edtValue).addTextChangedListener(watcher)
        // Returning true consumes every editor action, not only "done".
        requireView().findViewById<AppCompatEditText>(ViewIds.edtValue).setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                hideKeyboard() // Esconde o teclado virtual ao pressionar "concluido"
            }
            true

        }
        buildInvoiceList(creditCard)
        // Only two chips map to dates here: `chipToday` gives `calendarToday`'s time, and any
        // other checked chip gives the day before.
        requireView().findViewById<ChipGroup>(ViewIds.chipGroupDate).setOnCheckedChangeListener { _, checkedId ->
            paymentDate = if (checkedId == R.id.chipToday) calendarToday.time else calendarToday.previousDayDate()
        }
        // Checking after the listener is attached makes the listener set `paymentDate` to today
        // right away.
        requireView().findViewById<ChipGroup>(ViewIds.chipGroupDate).check(R.id.chipToday)
        requireView().findViewById<Chip>(ViewIds.chipOtherDate).setOnClickListener { showDatePicker() }
        requireView().findViewById<LinearLayout>(ViewIds.layoutDate).setOnClickListener { showDatePicker() }
        requireView().findViewById<LinearLayout>(ViewIds.layoutInvoice).setOnClickListener { showInvoiceSheet() }
        requireView().findViewById<MaterialButton>(ViewIds.btnCancel).setOnClickListener { dismiss() }
        requireView().findViewById<MaterialButton>(ViewIds.btnPay).setOnClickListener { submitPayment() }
        // Gives the content area a 16dp elevation overlay so it stands out in dark themes.
        requireView().findViewById<LinearLayout>(ViewIds.layoutContent).background = MaterialShapeDrawable.createWithElevationOverlay(requireContext(), AppUtils.dpToPxByXdpi(16, requireContext()).toFloat())
    }

    private fun showDatePicker() {
        val calendar = Calendar.getInstance()
        val dialog = DatePickerDialog(
            requireContext(),
            this,
            calendar.year,
            calendar.month,
            calendar.dayNumber
        )
        // Capping at the current moment stops future payment dates from being picked.
        dialog.datePicker.maxDate = calendar.timeInMillis
        try {
            dialog.show()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Asks the adjuster for the reference invoice date from the card's day fields and
     * `paymentDate`, then labels five dates at offsets of -1, 0, +1, +2 and +3 months. For
     * example, a reference of 10 Mar gives 10 Feb, 10 Mar, 10 Apr, 10 May and 10 Jun, with index 1
     * (10 Mar) selected.
     */
    private fun buildInvoiceList(creditCard: Wallet) {
        val dateFormat = SimpleDateFormat("dd MMM yyyy", Locale.getDefault())
        calendarToday.time = paymentDate
        val invoiceDate = invoiceCalculator.adjustCalendar(creditCard.diaVencimento, creditCard.diaCorte, calendarToday)
        val invoices = mutableListOf<String>()

        // The month additions build on each other, and `Calendar` clamps the day to the target
        // month's length. So a 31 Mar reference becomes 28 or 29 Feb and stays at that day for the
        // later labels.
        invoiceDate.add(Calendar.MONTH, -1)
        invoices.add("${getString(R.string.fatura)}: ${dateFormat.format(invoiceDate.time)}")
        invoiceDate.add(Calendar.MONTH, 1)
        invoices.add("${getString(R.string.fatura)}: ${dateFormat.format(invoiceDate.time)}")

        invoiceDate.add(Calendar.MONTH, 1)
        invoices.add("${getString(R.string.fatura)}: ${dateFormat.format(invoiceDate.time)}")

        invoiceDate.add(Calendar.MONTH, 1)
        invoices.add("${getString(R.string.fatura)}: ${dateFormat.format(invoiceDate.time)}")
        invoiceDate.add(Calendar.MONTH, 1)
        invoices.add("${getString(R.string.fatura)}: ${dateFormat.format(invoiceDate.time)}")

        // Replaces the list in place, so the reused choice sheet sees the new labels the next time
        // `setItems` is called.
        invoiceItems.clear()
        invoiceItems.addAll(invoices.map { ChoiceItem(it) })
        selectInvoice(1)
    }

    private fun showInvoiceSheet() {
        installmentSheet.setItems(invoiceItems)
        installmentSheet.selectItemAt(selectedIndex)
        installmentSheet.setListener(this)
        try {
            installmentSheet.show(childFragmentManager, null)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * After an explicit date is chosen, the chip group is swapped for a text view showing the
     * date, with an accessible description.
     */
    private fun updatePaymentDate(date: Date) {
        paymentDate = date
        val formattedDate = DateUtils.formatLocalized(date)
        val accessibilityText = String.format("%s: %s", getString(R.string.data_pagamento), formattedDate)
        requireView().findViewById<AppCompatTextView>(ViewIds.tvDate).text = formattedDate
        requireView().findViewById<AppCompatTextView>(ViewIds.tvDate).contentDescription = accessibilityText
        requireView().findViewById<AppCompatTextView>(ViewIds.tvDate).show()
        requireView().findViewById<ChipGroup>(ViewIds.chipGroupDate).hide()
    }

    private fun selectInvoice(index: Int) {
        selectedIndex = index
        // An index outside the list clears the label instead of throwing.
        val selectedLabel = invoiceItems.getOrNull(index)?.title
        requireView().findViewById<AppCompatTextView>(ViewIds.tvInvoice).text = selectedLabel
    }

    /**
     * Recomputes the reference date from `calendarToday`, as last set by `buildInvoiceList`,
     * instead of parsing the chosen label. Indexes 0..4 map to the same offsets as the list; any
     * other index keeps the reference month.
     */
    private fun calculateInvoiceDate(creditCard: Wallet, selectedIndex: Int): Calendar {
        val targetDate = invoiceCalculator.adjustCalendar(creditCard.diaVencimento, creditCard.diaCorte, calendarToday)
        when (selectedIndex) {
            0 -> targetDate.add(Calendar.MONTH, -1)
            1 -> targetDate.add(Calendar.MONTH, 0)
            2 -> targetDate.add(Calendar.MONTH, 1)
            3 -> targetDate.add(Calendar.MONTH, 2)
            4 -> targetDate.add(Calendar.MONTH, 3)
        }
        return targetDate
    }

    /**
     * Declared as a fun interface so callers can pass a lambda.
     */
    fun interface OnPaidListener {
        fun onChargebackPaid()
    }

    /**
     * Checks run in order: premium access, a non-blank amount, an amount above zero, a non-empty
     * description, then a fresh card lookup. Each failed check stops the submission without
     * touching data.
     */
    private fun submitPayment() = launch {
        if (!FeatureFlags.premiumEnabled) {
            PremiumFeatureLimitActivity.start(requireContext(), 19)
            dismiss()
            return@launch
        }
        val amountText = requireView().findViewById<AppCompatEditText>(ViewIds.edtValue).text
        if (amountText.isNullOrBlank()) {
            showToastResource(R.string.informe_valor)
            return@launch
        }
        val amount = MoneyFormatter.parseAmount(amountText.toString())
        // Zero and negative parsed amounts are both rejected here.
        if (amount <= BigDecimal.ZERO) {
            showToastResource(R.string.valor_informado_invalido)
            return@launch
        }
        val description = requireView().findViewById<AppCompatAutoCompleteTextView>(ViewIds.edtDescription).text?.toString().orEmpty()
        if (description.isEmpty()) {
            showToastResource(R.string.sem_descricao)
            return@launch
        }
        val creditCard = cardRepository.findById(creditCardId)
        if (creditCard == null) {
            showToastResource(R.string.erro_default)
            return@launch
        }
        val targetInvoice = calculateInvoiceDate(creditCard, selectedIndex)
        // Every failure shows its message and returns early, so only a successful chargeback
        // reaches the listener and dismiss below.
        try {
            // Runs the use case through its invoke operator with the invoice date that matches the
            // selected label's offset.
            chargebackUseCase(creditCard, targetInvoice, description, paymentDate, amount)
        } catch (ex: ChargebackUseCase.InvoicePaidException) {
            showToastResource(R.string.fatura_ja_paga)
            return@launch
        } catch (ex: ChargebackUseCase.InvoiceNotFoundException) {
            showToastResource(R.string.error_loading_invoice)
            return@launch
        } catch (ex: Exception) {
            showToastResource(R.string.error)
            return@launch
        }
        // The listener is optional; without one, a successful chargeback just closes the sheet.
        onPaidListener?.onChargebackPaid()
        dismiss()
    }
}
