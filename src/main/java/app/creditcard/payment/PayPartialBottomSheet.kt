/*
 * Shows a bottom sheet that pays a credit card's invoice for one month and year, taken from the
 * arguments written by newInstance. onViewCreated loads the card, picks the paying account, checks
 * the invoice flag and shows the pending total, and only then attaches the value, date and account
 * handlers. The user moves from an info panel to a form panel and, for integrated accounts, to a
 * list of selectable payments. submitPayments checks the input against a freshly summed invoice
 * total and hands it to either the total or the partial payment use case. The fields
 * paymentAccount, invoice and paymentDate are set by bindAccount, showInvoiceTotals and the date
 * chips, and must be set before submitting.
 */
package app.creditcard.payment

import android.app.DatePickerDialog
import android.content.Context
import android.os.Bundle
import android.view.ContextThemeWrapper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.Button
import android.widget.DatePicker
import android.widget.LinearLayout
import android.widget.Toast
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatTextView
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.affiliate.DialogServices
import app.calendarapi.FlagChecker
import app.data.CurrencyUtils
import app.data.dao.AccountDataSource
import app.data.dao.BillDataAccess
import app.data.dao.TransactionDataAccess
import app.extensions.hide
import app.extensions.hideKeyboard
import app.extensions.setChipIconFromUrl
import app.extensions.setVisible
import app.extensions.show
import app.extensions.showToastResource
import app.invoice.usecase.PayTotalUseCase
import app.model.Account
import app.model.AccountType
import app.money.MoneyFormatter
import app.repository.AccountBalanceDao
import app.repository.MovementDao
import app.res.ViewIds
import app.state.Analytics
import app.state.ColorPalette
import app.ui3.dayNumber
import app.ui3.month
import app.ui3.previousDayDate
import app.ui3.year
import app.util2.DateUtils
import app.util2.AppUtils
import account.selector.AccountSelectorBottomSheet
import accounttype.getAccountTypeIcon
import br.com.galdator.controller.R
import br.com.lanvato.dto.AccountDTO
import br.com.lanvato.views.bottomsheet.BaseBottomSheetFragment
import com.google.android.material.bottomsheet.BottomSheetBehavior.STATE_EXPANDED
import com.google.android.material.button.MaterialButton
import com.google.android.material.chip.Chip
import com.google.android.material.chip.ChipGroup
import com.google.android.material.shape.MaterialShapeDrawable
import creditcard.domain.AccountExpenseList
import java.math.BigDecimal
import java.util.Calendar
import java.util.Date
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import org.koin.android.ext.android.inject
import org.koin.core.parameter.parametersOf
import payment.list.PaymentExpense
import payment.list.PaymentExpenseAdapter

// Pays a credit card invoice: either a typed partial amount, or, for integrated
// accounts, by selecting the account's payments.
class PayPartialBottomSheet : BaseBottomSheetFragment(), CoroutineScope {
    private val invoiceRepository by inject<AccountBalanceDao>()
    private val cardRepository by inject<AccountDataSource>()
    private val despesaCartaoDAO by inject<BillDataAccess>()
    private val accountStore by inject<MovementDao>()
    private val cardDao by inject<TransactionDataAccess>()
    /**
     * Built lazily from the two injected DAOs, so no list helper exists until showPaymentList
     * first runs.
     */
    private val paymentHelper by lazy { AccountExpenseList(accountStore, invoiceRepository) }
    /**
     * The parametersOf lambda runs on first access and calls requireContext(), so these use cases
     * may only be touched while the fragment is attached, as they are inside submitPayments.
     */
    private val paymentRules by inject<PayPartialUseCase> { parametersOf(requireContext()) }
    private val paymentService by inject<PayTotalUseCase> { parametersOf(requireContext()) }
    private val invoiceUseCase by inject<FlagChecker>()
    /**
     * Captured once when the fragment is built, so the "today" chip, the previous-day chip and the
     * month/year fallback all use this instant, not the time of the tap.
     */
    private val calendarToday = Calendar.getInstance()

    /**
     * Assigned only by showInvoiceTotals, which runs only in the branch where the flag check
     * returns false; reading it earlier throws UninitializedPropertyAccessException.
     */
    private lateinit var invoice: Calendar
    /**
     * Assigned by bindAccount, both at load and after each pick in the account selector.
     */
    private lateinit var paymentAccount: Account
    /**
     * Assigned by the date chip listener or by setPaymentDate; the initial check of chipToday sets
     * it before any payment can be submitted.
     */
    private lateinit var paymentDate: Date
    /**
     * Pending total last shown by showInvoiceTotals; submitPayments sums the invoice again rather
     * than reading this.
     */
    private var amount: BigDecimal? = null
    /**
     * 0 for the info panel, 1 for the form panel, 2 for the payment list; written on each panel
     * change.
     */
    private var step = 0

    /**
     * A SupervisorJob keeps one failing child coroutine from cancelling the others; it is
     * cancelled in onDestroyView so a pending submit stops with the view.
     */
    private val scopeJob = SupervisorJob()
    /**
     * Main dispatcher, so submitPayments can read and change views directly between its suspending
     * calls.
     */
    override val coroutineContext: CoroutineContext = scopeJob + Dispatchers.Main

    private var listener: Listener? = null

    override val layoutId: Int = R.layout.fragment_bottomsheet_partial_pay
    /**
     * Shows the first panel (contentInfo) and hides the other two; the secondary button closes the
     * sheet and the primary button, re-enabled here, moves on to showConfirmStep.
     */
    private fun showFormStep() {
        step = 0
        requireView().findViewById<LinearLayout>(ViewIds.contentForm).hide()
        requireView().findViewById<LinearLayout>(ViewIds.contentFormAssociate).hide()
        requireView().findViewById<LinearLayout>(ViewIds.contentInfo).show()

        requireView().findViewById<MaterialButton>(ViewIds.btnSecondary).setOnClickListener {
            onDismissClicked(
                it
            )
        }
        val button = requireView().findViewById<MaterialButton>(ViewIds.btnPrimary)
        button.apply {
            isEnabled = true
            text = getString(R.string.continuar)
            setOnClickListener { onContinueClicked(it) }
        }
    }

    private fun onDismissClicked(v: View) {
        dismiss()
    }

    private fun onContinueClicked(v: View) {
        showConfirmStep()
    }

    /**
     * Shows the form panel, reached from the info panel or back from the payment list.
     */
    private fun showConfirmStep() {
        step = 1
        requireView().findViewById<LinearLayout>(ViewIds.contentInfo).hide()
        requireView().findViewById<LinearLayout>(ViewIds.contentFormAssociate).hide()
        requireView().findViewById<LinearLayout>(ViewIds.contentForm).show()
        val confirmButton = requireView().findViewById<MaterialButton>(ViewIds.btnPrimary)
        confirmButton.apply {
            isEnabled = true
            // Integrated accounts get a second step, so the label reads continue; other accounts
            // pay straight from here.
            this.text = getString(if (paymentAccount.isIntegrated()) R.string.continuar else R.string.pagar)
            // For a non-integrated account an empty list is passed, which makes submitPayments use
            // the typed amount.
            setOnClickListener { if (paymentAccount.isIntegrated()) onPayClicked(it) else submitPayments(emptyList()) }
        }
        requireView().findViewById<MaterialButton>(ViewIds.btnSecondary).setOnClickListener { onCloseClicked(it) }
    }

    private fun onCloseClicked(view: View) {
        dismiss()
    }

    private fun onPayClicked(v: View) {
        showPaymentList()
    }

    /**
     * Fills the payment list from the account's recent expenses, except for
     * PAYMENTS_ACCOUNT_RESERVED accounts, whose list stays empty and shows the empty-state view.
     */
    private fun showPaymentList() {
        step = 2
        val itens = mutableListOf<PaymentExpense>()
        if(paymentAccount.categoryType != AccountType.PAYMENTS_ACCOUNT_RESERVED) {
            itens.addAll(paymentHelper.listRecentExpenses(paymentAccount))
        }
        // A new adapter is built on each visit, so a selection made earlier is lost after going
        // back; its callback enables the primary button only while something is selected.
        val adapter = PaymentExpenseAdapter(
            requireContext(),
            selectionEnabled = false,
            data = itens
        ) { isSelected ->
            requireView().findViewById<MaterialButton>(ViewIds.btnPrimary)
                .isEnabled = isSelected
        }

        requireView().findViewById<RecyclerView>(ViewIds.rvPayments).apply {
            this.adapter = adapter
            layoutManager = LinearLayoutManager(requireContext())
            setHasFixedSize(true)
        }

        requireView().findViewById<LinearLayout>(ViewIds.contentInfo).hide()
        requireView().findViewById<LinearLayout>(ViewIds.contentForm).hide()
        requireView().findViewById<LinearLayout>(ViewIds.contentFormAssociate).show()
        requireView().findViewById<LinearLayout>(ViewIds.contentPaymentsEmpty).setVisible(itens.isEmpty())
        val next = requireView().findViewById<MaterialButton>(ViewIds.btnPrimary)
        next.apply {
            // Starts disabled until the adapter reports a selection.
            isEnabled = false
            text = getString(R.string.pagar)
            setOnClickListener { onPayConfirmed(adapter, it) }
        }
        // The secondary button goes back to the form panel rather than closing.
        requireView().findViewById<MaterialButton>(ViewIds.btnSecondary).setOnClickListener { onConfirmClicked(it) }
    }

    private fun onConfirmClicked(view: View) {
        showConfirmStep()
    }

    /**
     * An empty selection returns without submitting, so submitPayments called from here always
     * gets at least one payment.
     */
    private fun onPayConfirmed(adapter: PaymentExpenseAdapter, view: View) {
        val selected = adapter.getSelectedItems()
        if (selected.isEmpty()) return
        submitPayments(selected)
    }

    /**
     * Inflates the layout through a ContextThemeWrapper so the sheet uses the
     * Lanvato_DayNight_Card style whatever the host activity's theme is.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val contextThemeWrapper: Context = ContextThemeWrapper(activity, R.style.Lanvato_DayNight_Card)
        val localInflater = inflater.cloneInContext(contextThemeWrapper)
        return super.onCreateView(localInflater, container, savedInstanceState)
    }

    /**
     * Cancels pending coroutines before the view goes away; onSheetClosed fires whenever the view
     * is destroyed, so after a successful payment the listener sees onPaymentSuccess and then
     * onSheetClosed.
     */
    override fun onDestroyView() {
        scopeJob.cancel()
        listener?.onSheetClosed()
        super.onDestroyView()
    }

    /**
     * Logs the screen view and expands the sheet fully each time it resumes.
     */
    override fun onResume() {
        super.onResume()
        Analytics.logScreenView(
            screenName = "PAYMENT_INVOICE_FORM",
            screenClass = javaClass.simpleName
        )
        expandSheet(STATE_EXPANDED)
    }

    /**
     * All loading runs in lifecycleScope; any failed lookup dismisses and returns early, leaving
     * the input handlers below unattached.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        lifecycleScope.launch {

            // A negative id, including the -1 returned when there are no arguments, closes the
            // sheet at once.
            creditCardId.takeIf { it >= 0 } ?: run { dismiss(); return@launch }

            val creditCard = cardRepository.findById(creditCardId) ?: run { dismiss(); return@launch }

            // Uses the card's linked account, or the default account when none is linked.
            if(creditCard.idCapital > 0){
                // A positive idCapital selects that account; an account missing or without a name
                // closes the sheet.
                val account = cardDao.getByIndex(creditCard.idCapital)
                if(account == null || account.nome == null){
                    dismiss()
                    return@launch
                }
                bindAccount(account)
            }else{
                // With no idCapital the account comes from getLastTransaction, under the same
                // missing-or-unnamed check.
                val account = cardDao.getLastTransaction()
                if(account == null || account.nome == null){
                    dismiss()
                    return@launch
                }
                bindAccount(account)
            }

            // Runs before the flag check, so the info panel is visible while the invoice is still
            // loading.
            showFormStep()

            val cutDay = creditCard.diaCorte
            val mes = arguments?.getInt(ARG_INVOICE_MONTH) ?: calendarToday.month
            val ano = arguments?.getInt(ARG_INVOICE_YEAR) ?: calendarToday.year

            // checkFlag yields a nullable Boolean; true and null both show an error toast and
            // close the sheet, and only false goes on to load the invoice.
            when (invoiceUseCase.checkFlag(creditCard.id, mes, ano)) {
                true -> {
                    this@PayPartialBottomSheet.showToastResource(R.string.erro_fatura_ja_paga)
                    dismiss()
                    return@launch
                }
                null -> {
                    // A failed check closes the sheet, since it returns before the value, date and
                    // account handlers below are attached.
                    this@PayPartialBottomSheet.showToastResource(R.string.error_loading_invoice)
                    dismiss()
                    return@launch
                }
                false -> {
                    // The invoice date is the card's cut day in the chosen month and year; a null
                    // result falls back to today in showInvoiceTotals.
                    val invoice = DateUtils.createCalendarForDay(
                        cutDay,
                        mes,
                        ano,
                    )

                    // A null sum is shown as zero.
                    val total = despesaCartaoDAO.sumPending(creditCard, mes,ano)

                    showInvoiceTotals(total ?: BigDecimal.ZERO, invoice ?: calendarToday)
                }
            }

            val valor =
                requireView().findViewById<AppCompatEditText>(ViewIds.edtValue)
            // The watcher formats the text as money while it is typed; submitPayments later parses
            // that formatted text with MoneyFormatter.parseValue.
            val moneyWatcher = MoneyFormatter.moneyTextWatcher(
                valor
            )
            valor.addTextChangedListener(moneyWatcher)
            // Returning true consumes every editor action, while the keyboard is hidden only for
            // Done.
            valor.setOnEditorActionListener { _, actionId, _ ->
                if (actionId == EditorInfo.IME_ACTION_DONE) hideKeyboard()
                true
            }
            val dateChipGroup = requireView().findViewById<ChipGroup>(ViewIds.chipGroupDate)
            // chipToday gives today; any other checked id gives the previous day.
            dateChipGroup.setOnCheckedChangeListener { _, checkedId ->
                paymentDate = if(checkedId == R.id.chipToday){
                    calendarToday.time
                } else {
                   calendarToday.previousDayDate()
                }
            }
            // Checking the chip runs the listener above, which sets paymentDate to today.
            dateChipGroup.check(R.id.chipToday)
            // Both the "other date" chip and the whole date row open the date picker.
            requireView().findViewById<Chip>(ViewIds.chipOtherDate).setOnClickListener {
                openDatePicker()
            }
            requireView().findViewById<LinearLayout>(ViewIds.contentDate).setOnClickListener {
                openDatePicker()
            }

            // Account chip opens the AccountSelectorBottomSheet.
            requireView().findViewById<View>(ViewIds.viewAccount).setOnClickListener {
                openAccountPicker()
            }

            // Gives the content a shape background with a 16 dp elevation overlay, converted to
            // pixels for this device.
            requireView().findViewById<LinearLayout>(ViewIds.contentSheet).background =
                MaterialShapeDrawable.createWithElevationOverlay(
                    requireContext(),
                    AppUtils.dpToPx(requireContext(), 16).toFloat()
                )
            requireView().findViewById<Button>(ViewIds.btnInfo)
                .setOnClickListener {
                    DialogServices.showHelp(requireActivity().supportFragmentManager)
                }
        }
    }

    /**
     * Tints the chip stroke with the account's palette colour and picks its icon from the logo URL
     * or, without one, from the account type.
     */
    private fun bindAccountChip(chip: Chip, account: Account){
        val color = ColorPalette.colorResIdForIndex(account.cor)
        chip.show()
        chip.text = account.nome
        chip.setChipStrokeColorResource( color)
        val urlLogo = account.urlLogo
        var icon = 0
        if(urlLogo.isNullOrEmpty()) {
            val accountType = account.categoryType
            icon = if (accountType != null) accountType.getAccountTypeIcon() else 0
            // A zero icon leaves the chip's icon, padding and tint as they were.
            if(icon != 0){
                chip.setChipStartPaddingResource(R.dimen.dimen_8)
                chip.setChipIconResource(icon)
                chip.setChipIconTintResource(color)
            }
        }else{
            // Clears the tint so the loaded logo keeps its own colours.
            chip.setChipIconTint(null)
            chip.setChipStartPaddingResource(R.dimen.dimen_4)
            chip.setChipIconFromUrl(urlLogo)
        }
    }

    /**
     * Opens the account selector with the current account preselected; choosing one runs
     * bindAccount, which replaces paymentAccount and redoes the panel layout.
     */
    private fun openAccountPicker() {
        val sheet = AccountSelectorBottomSheet().apply {
            setSelectedFromEntity(paymentAccount)
            setListener(object : AccountSelectorBottomSheet.AccountSelectedListener {
                override fun onAccountSelected(
                    account: AccountDTO,
                    formattedBalance: String?
                ) {
                    bindAccount(account.account)
                }
            })
        }
        // An exception from show is printed and ignored, so the sheet stays as it was.
        try {
            sheet.show(childFragmentManager, null)
        } catch (t: Exception) {
            t.printStackTrace()
        }
    }

    /**
     * Stores a picked date, shows it in tvDate with a spoken label that adds the payment-date
     * caption, and hides the chip group so the chips can no longer change it.
     */
    private fun setPaymentDate(date: Date) {
        paymentDate = date
        val formatted = DateUtils.formatLocalized(date)
        val label = String.format("%s: %s", getString(R.string.data_pagamento), formatted)
        requireView().findViewById<AppCompatTextView>(ViewIds.tvDate).apply {
            text = formatted
            contentDescription = label
            show()
        }
        requireView().findViewById<ChipGroup>(ViewIds.chipGroupDate).hide()
    }

    /**
     * Shows the pending total and the invoice date, and stores both for submitPayments.
     */
    private fun showInvoiceTotals(amount: BigDecimal, calendar: Calendar) {
        this.amount = amount
        requireView().findViewById<AppCompatTextView>(ViewIds.tvInvoiceTotal).text =
            CurrencyUtils.formatWithOptionalSymbol(amount)

        this.invoice = calendar

        // Shows the invoice date, for example 05 Mar, 2024 for the pattern dd MMM, yyyy.
        requireView().findViewById<AppCompatTextView>(ViewIds.tvInvoiceDate).text =
            DateUtils.formatWithPattern(calendar.time, "dd MMM, yyyy")
    }


    /**
     * Opens a picker set to the current day whose maximum date is now, so future payment dates
     * cannot be chosen.
     */
    private fun openDatePicker() {
        val calendar = Calendar.getInstance()

        val datePicker = DatePickerDialog(
            requireContext(),
            this::onDateSet,
            calendar.year,
            calendar.month,
            calendar.dayNumber,
        )
        datePicker.datePicker.maxDate = calendar.timeInMillis
        try {
            datePicker.show()
        } catch (t: Exception) {
            t.printStackTrace()
        }
    }

    /**
     * Passes the picker's year, month and day unchanged to DateUtils.createCalendarForDay and
     * stores the result through setPaymentDate.
     */
    private fun onDateSet(view: DatePicker, year: Int, month: Int, dayOfMonth: Int) {
        val calendar = DateUtils.createCalendarForDay(dayOfMonth, month, year)
        setPaymentDate(calendar.time)
    }

    /**
     * Shows the value and date rows first so that switching away from an integrated account undoes
     * the hiding below.
     */
    private fun bindAccount(account: Account) {
        paymentAccount = account
        requireView().findViewById<LinearLayout>(ViewIds.contentDate).show()
        requireView().findViewById<LinearLayout>(ViewIds.contentValue).show()
        requireView().findViewById<View>(ViewIds.viewDividerValue).show()
        requireView().findViewById<View>(ViewIds.viewDividerDate).show()
        requireView().findViewById<AppCompatTextView>(ViewIds.tvAccountName).hide()
        bindAccountChip(requireView().findViewById(ViewIds.cpAccount), account)
        requireView().findViewById<MaterialButton>(ViewIds.btnPrimary).apply {
            text = getString(R.string.pagar)
        }
        // Integrated accounts hide the value and date rows, also fill chipAccountIntegrated, and
        // relabel the primary button continue.
        if(account.isIntegrated()){
            requireView().findViewById<LinearLayout>(ViewIds.contentValue).hide()
            requireView().findViewById<View>(ViewIds.viewDividerValue).hide()
            requireView().findViewById<LinearLayout>(ViewIds.contentDate).hide()
            requireView().findViewById<View>(ViewIds.viewDividerDate).hide()
            bindAccountChip(requireView().findViewById(ViewIds.chipAccountIntegrated), account)
            requireView().findViewById<MaterialButton>(ViewIds.btnPrimary).apply {
                text = getString(R.string.continuar)
            }
        }
   }

    /**
     * Runs in the fragment's own Main scope, so onDestroyView cancels it. Without selected
     * payments the typed text must be non-blank and parse above zero.
     */
    private fun submitPayments(payments: List<PaymentExpense>) = launch {
        // Without selected payments, a valid amount above zero must be typed.
        val input =
            requireView().findViewById<AppCompatEditText>(ViewIds.edtValue)
        val raw = input.text
        val hasConsolidation = payments.isNotEmpty()
        if ((raw == null || raw.isNullOrBlank()) && !hasConsolidation) {
            this@PayPartialBottomSheet.showToastResource(R.string.valor_invalido)
            return@launch
        }
        val value =
            MoneyFormatter.parseValue(raw.toString())
        if (value <= BigDecimal.ZERO && !hasConsolidation) {
            this@PayPartialBottomSheet.showToastResource(R.string.valor_invalido)
            return@launch
        }

        // The card is loaded again so the check uses current data; a missing card shows a generic
        // error.
        val creditCard = cardRepository.findById(creditCardId) ?: run {
            this@PayPartialBottomSheet.showToastResource(R.string.erro_default)
            return@launch
        }
        // The typed amount may not exceed the current invoice total.
        val faturaMes = invoice.month
        val faturaAno = invoice.year
        // The pending total is summed again for the stored invoice month and year at submit time
        // and rounded half-up.
        val bdContrato = despesaCartaoDAO.sumPending(creditCard,faturaMes,faturaAno)
        val valorFaturaAtual = CurrencyUtils.roundHalfUp(bdContrato)
        val valorPagarReal = value
        // Example: typed 200.00 against a 150.00 invoice shows the long error toast and stops.
        // This check uses the parsed field value even when payments are selected.
        if (valorPagarReal > valorFaturaAtual) {
            Toast.makeText(requireContext(), R.string.erro_valor_maior_fatura_parcial, Toast.LENGTH_LONG).show()
            return@launch
        }

       // Sums the selected payments, for example 40.00 + 60.00 = 100.00; an empty list gives zero.
       val valorConsolidado = payments.fold(BigDecimal.ZERO) { acc, p -> acc.plus(p.amount) }
        val consolidadoArred = CurrencyUtils.roundHalfUp(valorConsolidado)
        // The date of the first selected payment is used when there is one, otherwise the chosen
        // paymentDate.
        val dataConsolidado  = payments.map { it.expense.dataDaDespesa }.firstOrNull() ?: paymentDate

        try {
            // Selected payments covering the whole invoice settle it; anything else
            // is registered as a partial payment.
            if (payments.isNotEmpty() && consolidadoArred >= valorFaturaAtual) {
                paymentService.execute(
                    creditCard,
                    invoice,
                    payments,
                    paymentAccount,
                    dataConsolidado
                )
            } else {
                // Without selected payments the typed amount is paid, otherwise their sum.
                val baseParcial = if (payments.isEmpty()) valorPagarReal else consolidadoArred
                paymentRules.execute(
                    creditCard,
                    invoice,
                    payments,
                    paymentAccount,
                    dataConsolidado,
                    baseParcial
                )
            }
        } catch (t: Exception) {
            this@PayPartialBottomSheet.showToastResource(R.string.erro_default)
            return@launch
        }
        // The listener is told of success before dismiss, which later also leads to onSheetClosed.
        listener?.onPaymentSuccess()
        dismiss()
    }

    /**
     * Read from the arguments on every access; -1 when there are none.
     */
    private val creditCardId: Int
        get() = arguments?.getInt(ARG_CREDIT_CARD_ID) ?: -1

    /**
     * newInstance stores only the card id and the invoice month and year, taken with the same
     * month and year extensions used on load.
     */
    companion object {
        private const val ARG_CREDIT_CARD_ID = "ARG_CREDIT_CARD_ID"
        private const val ARG_INVOICE_MONTH = "ARG_INVOICE_MONTH"
        private const val ARG_INVOICE_YEAR = "ARG_INVOICE_YEAR"
        @JvmStatic
        fun newInstance(
            creditCardId: Int,
            invoice: Calendar
        ) =
            PayPartialBottomSheet().apply {
                arguments = Bundle().apply {
                    putInt(ARG_CREDIT_CARD_ID, creditCardId)
                    putInt(ARG_INVOICE_MONTH, invoice.month)
                    putInt(ARG_INVOICE_YEAR, invoice.year)
                }
            }
    }

    /**
     * Callbacks the host registers with setListener: onPaymentSuccess after a submitted payment,
     * onSheetClosed when the view is destroyed.
     */
    interface Listener {
        fun onPaymentSuccess()
        fun onSheetClosed()
    }

    /**
     * Holds a single listener, replaced on each call; it is kept in a field and not in the
     * arguments bundle.
     */
    fun setListener(listener: Listener) {
        this.listener = listener
    }

}
