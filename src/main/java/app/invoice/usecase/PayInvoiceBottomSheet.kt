/*
 * Shows a bottom sheet that pays one credit card's pending invoice for a given month and year.
 * onViewCreated loads the card, resolves the account the payment comes from and checks the
 * invoice's paid flag. It then sums the pending expenses and binds the total and the invoice date.
 * The sheet then shows either an intro step or the pay buttons, and integrated accounts go on to a
 * list where the user picks expenses. payInvoice reads the state that the bind methods set
 * (paymentAccount, paymentDate, invoice) and calls either the total or the partial payment use
 * case, then notifies the Listener.
 */
package app.invoice.usecase

import android.app.DatePickerDialog
import android.content.Context
import android.os.Bundle
import android.view.ContextThemeWrapper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatTextView
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.affiliate.DialogServices
import app.calendarapi.FlagChecker
import app.creditcard.payment.PayPartialUseCase
import app.data.formatWithOptionalSymbol
import app.data.roundHalfUp
import app.data.dao.AccountDataSource
import app.data.dao.BillDataAccess
import app.data.dao.TransactionDataAccess
import app.rateus.RateUsManager
import app.extensions.hide
import app.extensions.showRewardOnce
import app.extensions.setChipIconFromUrl
import app.extensions.setVisible
import app.extensions.show
import app.extensions.showToastResource
import app.model.Account
import app.model.AccountType
import app.repository.AccountBalanceDao
import app.repository.MovementDao
import app.res.ViewIds
import app.shortcuts.ShortcutAction
import app.state.Analytics
import app.state.ColorPalette
import app.ui3.month
import app.ui3.monthNumber
import app.ui3.year
import app.ui3.yearNumber
import app.ui3.previousDayDate
import accounttype.getAccountTypeIcon
import account.selector.AccountSelectorBottomSheet
import br.com.lanvato.dto.AccountDTO
import br.com.lanvato.views.bottomsheet.BaseBottomSheetFragment
import com.google.android.material.button.MaterialButton
import com.google.android.material.chip.Chip
import com.google.android.material.chip.ChipGroup
import com.google.android.material.shape.MaterialShapeDrawable
import creditcard.domain.AccountExpenseList
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import org.koin.android.ext.android.inject
import org.koin.core.parameter.parametersOf
import payment.list.PaymentExpense
import payment.list.PaymentExpenseAdapter
import app.util2.AppUtils
import app.util2.DateUtils
import app.util2.PreferencesHelper
import java.math.BigDecimal
import java.util.Calendar
import java.util.Date

/**
 * Implements CoroutineScope so that payInvoice's launch runs on the main dispatcher under this
 * sheet's own job. The loading in onViewCreated uses lifecycleScope instead.
 */
class PayInvoiceBottomSheet : BaseBottomSheetFragment(), CoroutineScope {
    
    /**
     * Falls back to -1 only when arguments is null; onViewCreated dismisses the sheet for any
     * negative id.
     */
    private val creditCardId get() = arguments?.getInt(ARG_CREDIT_CARD_ID) ?: -1

    override val layoutId = br.com.galdator.controller.R.layout.fragment_bottomsheet_pay_invoice

    // DataSources
    private val appRepository: MovementDao by inject()

    private val expenseInvoiceDao: BillDataAccess by inject()

    private val accountRepository: AccountBalanceDao by inject()

    private val cardDao: TransactionDataAccess by inject()

    private val paymentAccountRepository: AccountDataSource by inject()

    /**
     * Koin resolves this lazily on first access and passes the fragment's context, so it must
     * first be read while the fragment is attached. Despite its name, this is the partial-payment
     * use case.
     */
    private val expenseRepository: PayPartialUseCase by inject { parametersOf(requireContext()) }

    /**
     * Despite its name, this is the use case for paying the full invoice, chosen in payInvoice
     * when the selection covers the pending total.
     */
    private val creditCardRepository: PayTotalUseCase by inject { parametersOf(requireContext()) }

    /**
     * checkFlag returns a nullable Boolean. onViewCreated treats null as a load error and true as
     * already paid, and only continues on false.
     */
    private val invoiceRepository: FlagChecker by inject()

    // Use Case Private
    private val calculator: AccountExpenseList by lazy {
        AccountExpenseList(
            appRepository,
            accountRepository
        )
    }

    /**
     * The "App" preferences file holds only the "hasDisplayedInfo" flag as far as this sheet uses
     * it.
     */
    private val preferences by lazy {
        requireContext().getSharedPreferences("App", Context.MODE_PRIVATE)
    }
    
    // Listener
    private var listener: Listener? = null

    // State
    private lateinit var invoice: Calendar
    /**
     * Set only through bindPaymentAccount; showPayButtons, showPaymentList and payInvoice all read
     * it.
     */
    private lateinit var paymentAccount: Account
    /**
     * Written by the date chip listener or by bindPaymentDate. payInvoice uses it when no expense
     * is selected.
     */
    private lateinit var paymentDate: Date
    /**
     * Holds the total last shown by bindTotal; payInvoice queries the pending sum again rather
     * than reading this.
     */
    private var totalAmount: BigDecimal = BigDecimal.ZERO
    /**
     * Captured once when the fragment is created, so "today", "yesterday" and the fallback month
     * and year all refer to that moment.
     */
    private val calendarToday = Calendar.getInstance()

    /**
     * 0 = intro, 1 = pay buttons, 2 = expense selection; set by showFormMode, showPayButtons and
     * showPaymentList respectively.
     */
    private var currentStep: Int = 0

    /**
     * A SupervisorJob keeps one failed child coroutine from cancelling the others. It is cancelled
     * in onDestroyView, which stops any payInvoice still running.
     */
    private val job: Job = SupervisorJob()

    override val coroutineContext: CoroutineContext = job + Dispatchers.Main

    companion object {
        private const val ARG_CREDIT_CARD_ID = "ARG_CREDIT_CARD_ID"
        private const val ARG_INVOICE_MONTH = "ARG_INVOICE_MONTH"
        private const val ARG_INVOICE_YEAR = "ARG_INVOICE_YEAR"

        /** Constrói o sheet trazendo apenas o ID do cartão e calendário da fatura. */
        @JvmStatic
        fun newInstance(
            creditCardId: Int,
            invoiceDate: Calendar
        ): PayInvoiceBottomSheet {
            // Only ints are stored, so the sheet rebuilds the invoice calendar itself from the
            // card's closing day.
            val fragment = PayInvoiceBottomSheet().apply {
                arguments = Bundle().apply {
                    putInt(ARG_CREDIT_CARD_ID, creditCardId)
                    putInt(ARG_INVOICE_MONTH, invoiceDate.month)
                    putInt(ARG_INVOICE_YEAR, invoiceDate.year)
                }
            }
            return fragment
        }
    }


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The inflater is cloned with the card theme, so the sheet's views take that theme
        // whatever the host activity's theme is.
        val themedInflater = inflater.cloneInContext(
            ContextThemeWrapper(activity, br.com.galdator.controller.R.style.Lanvato_DayNight_Card)
        )
        
        return super.onCreateView(themedInflater, container, savedInstanceState)
    }

    override fun onDestroyView() {
        // Cancelling first stops a pending payment before the view is gone. onFormCancelled is
        // called on every view destruction, including the dismiss that follows a successful
        // payment, so onPaid is then followed by onFormCancelled.
        job.cancel()
        listener?.onFormCancelled()
        super.onDestroyView()
    }
    
    override fun onResume() {
        super.onResume()
        Analytics.logScreenView("PAYMENT_INVOICE_FORM", javaClass.simpleName)
        expandSheet(3)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Each failed lookup below dismisses the sheet and ends the coroutine, so later steps can
        // assume a card and a named account exist.
        lifecycleScope.launch {
            if (creditCardId < 0) {
                dismiss()
                return@launch
            }
            val cartao = paymentAccountRepository.findById(creditCardId)
            if (cartao == null) {
                dismiss()
                return@launch
            }

            // A positive idCapital links the card to a fixed account. Otherwise the account comes
            // from cardDao.getLastTransaction(). An account without a name is treated as missing
            // either way.
            if (cartao.idCapital > 0) {
                val account = cardDao.getByIndex(cartao.idCapital)
                if (account == null || account.nome == null) {
                    dismiss()
                    return@launch
                }

                bindPaymentAccount(account)
            } else {
                val account = cardDao.getLastTransaction()

                if (account == null || account.nome == null) {
                    dismiss()
                    return@launch
                }
                bindPaymentAccount(account)
            }

            // The account must be bound first, because showPayButtons reads
            // paymentAccount.isIntegrated().
            if (hasDisplayedInfo()) {
                showPayButtons()
            } else {
                showFormMode()
            }

            val diaFechamento = cartao.diaCorte

            // Bundle.getInt returns 0 for a missing key, so the today fallback applies only when
            // arguments is null.
            val invoiceMonth = arguments?.getInt(ARG_INVOICE_MONTH) ?: calendarToday.month

            val invoiceYear = arguments?.getInt(ARG_INVOICE_YEAR) ?: calendarToday.year

            val isPaid = invoiceRepository.checkFlag(
                cartao.id, invoiceMonth, invoiceYear
            )

            // A null result means the paid flag could not be read. The sheet shows an error and
            // closes, and no total or invoice date is bound.
            if (isPaid == null) {
                this@PayInvoiceBottomSheet.showToastResource(br.com.galdator.controller.R.string.error_loading_invoice)
                dismiss()
                return@launch
            }

            if (isPaid) {
                this@PayInvoiceBottomSheet.showToastResource(br.com.galdator.controller.R.string.erro_fatura_ja_paga)
                dismiss()
                return@launch
            }

            // Busca o valor total das despesas relacionadas à fatura
            val totalExpenses = expenseInvoiceDao.sumPending(
                cartao,
                invoiceMonth,
                invoiceYear
            )

            // Builds the invoice calendar on the card's closing day (diaCorte) in the invoice
            // month and year; if this yields null, bindTotal gets today instead.
            val invoice = DateUtils.createCalendarForDay(
                diaFechamento,
                invoiceMonth,
                invoiceYear
            )

            bindTotal(totalExpenses ?: BigDecimal.ZERO, invoice ?: calendarToday)

            // Chips de data
            view.findViewById<ChipGroup>(ViewIds.chipGroupDate).apply {
                // The "today" chip maps to calendarToday.time. Any other id, including NO_ID when
                // the chip is unchecked, maps to the previous day.
                setOnCheckedChangeListener { _, checkedId ->
                    paymentDate = if (checkedId == br.com.galdator.controller.R.id.chipToday)
                        calendarToday.time
                    else
                        calendarToday.previousDayDate()
                }
                // Checking the chip fires the listener above, which gives paymentDate its first
                // value.
                check(br.com.galdator.controller.R.id.chipToday)
            }

            // Campos toque→data
            view.findViewById<Chip>(ViewIds.chipOtherDate).setOnClickListener { openDatePicker() }
            view.findViewById<LinearLayout>(ViewIds.contentDate)
                .setOnClickListener { openDatePicker() }

            // Campo toque→conta: abre seletor
            view.findViewById<View>(ViewIds.contentAccount)
                .setOnClickListener { openAccountPicker() }

            // Background
            view.findViewById<LinearLayout>(ViewIds.contentContainer).background =
                MaterialShapeDrawable.createWithElevationOverlay(
                    requireContext(),
                    AppUtils.dpToPxByXdpi(16, requireContext()).toFloat(),
                )

            view.findViewById<MaterialButton>(ViewIds.btnInfo).setOnClickListener {
                DialogServices.showHelp(requireActivity().supportFragmentManager)
            }
        }
    }

    /** Abre o AccountSelectorBottomSheet para escolher a conta de pagamento */
    private fun openAccountPicker() {
        // The picker opens with the current account preselected; a new choice goes through
        // bindPaymentAccount, which rebinds the chips, the date row and the button text.
        val picker = AccountSelectorBottomSheet().apply {
            setSelectedFromEntity(paymentAccount)

            setListener(object : AccountSelectorBottomSheet.AccountSelectedListener {
                override fun onAccountSelected(account: AccountDTO, holder: String?) {
                    bindPaymentAccount(account.account)
                }
            })
        }
        // If showing the picker throws, the exception is only printed and the sheet stays as it
        // was.
        try {
            picker.show(childFragmentManager, null)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /** Abre o DatePicker nativo */
    private fun openDatePicker() {
        val cal = Calendar.getInstance()
        // The dialog opens on the current date, and maxDate below blocks any future day. The
        // picked day, month and year are passed to createCalendarForDay unchanged.
        DatePickerDialog(
            requireContext(),
            { _, y, m, d ->
                val date = DateUtils.createCalendarForDay(d, m, y).time
                bindPaymentDate(date)
            },
            cal.get(Calendar.YEAR),
            cal.get(Calendar.MONTH),
            cal.get(Calendar.DAY_OF_MONTH)
        ).apply {
            datePicker.maxDate = cal.timeInMillis
        }.also {
            try {
                it.show()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /** Mostra a lista de despesas para seleção parcial */
    private fun showPaymentList() {
        // The reserved payments account gets no expenses, so the empty state shows and the pay
        // button stays disabled.
        currentStep = 2
        val expenses = mutableListOf<PaymentExpense>()
        if (paymentAccount.getCategoryType() != AccountType.PAYMENTS_ACCOUNT_RESERVED) {
            expenses.addAll(calculator.listRecentExpenses(paymentAccount))
        }

        // The adapter reports whether anything is selected and the pay button follows it, starting
        // from the disabled state set below.
        val adapter = PaymentExpenseAdapter(requireContext(), false, expenses) { anySelected ->
            requireView().findViewById<MaterialButton>(ViewIds.btnPrimary).isEnabled = anySelected
        }

        requireView().findViewById<RecyclerView>(ViewIds.rvPayments).apply {
            setAdapter(adapter)
            layoutManager = LinearLayoutManager(requireContext())
            setHasFixedSize(true)
        }

        requireView().findViewById<LinearLayout>(ViewIds.contentInfo).hide()
        requireView().findViewById<LinearLayout>(ViewIds.contentForm).hide()
        requireView().findViewById<LinearLayout>(ViewIds.contentFormAssociate).show()

        requireView().findViewById<LinearLayout>(ViewIds.contentPaymentsEmpty)
            .setVisible(expenses.isEmpty())

        requireView().findViewById<MaterialButton>(ViewIds.btnPrimary).apply {
            isEnabled = false
            text = getString(br.com.galdator.controller.R.string.pagar)
            setOnClickListener {
                val selectedExpenses = adapter.getSelectedItems()
                // A guard for a click arriving with nothing selected; payInvoice is not called.
                if (selectedExpenses.isEmpty()) return@setOnClickListener
                payInvoice(selectedExpenses)
            }
        }

        requireView().findViewById<MaterialButton>(ViewIds.btnSecondary).apply {
            text = getString(br.com.galdator.controller.R.string.voltar)
            setOnClickListener {
                // Going back rebuilds step 1, which replaces both buttons' click listeners again.
                showPayButtons()
            }
        }
    }

    /**
     * Stays false until the user taps continue on the intro, so the intro shows on every opening
     * before that.
     */
    private fun hasDisplayedInfo(): Boolean {
        val result =
            preferences.getBoolean("hasDisplayedInfo", false)
        return result
    }

    /**
     * Step 1. Integrated accounts continue to the expense list. Other accounts pay at once with an
     * empty list, which payInvoice always treats as a full payment.
     */
    private fun showPayButtons() {
        currentStep = 1
        requireView().findViewById<LinearLayout>(ViewIds.contentInfo).hide()
        requireView().findViewById<LinearLayout>(ViewIds.contentFormAssociate).hide()
        requireView().findViewById<LinearLayout>(ViewIds.contentForm).show()

        requireView().findViewById<MaterialButton>(ViewIds.btnPrimary).apply {
            isEnabled = true
            setText(if (paymentAccount.isIntegrated()) br.com.galdator.controller.R.string.continuar else br.com.galdator.controller.R.string.pagar)
            setOnClickListener {
                if (paymentAccount.isIntegrated()) {
                    showPaymentList()
                } else {
                    payInvoice(emptyList())
                }
            }
        }
        requireView().findViewById<MaterialButton>(ViewIds.btnSecondary).apply {
            text = getString(br.com.galdator.controller.R.string.cancelar)
            setOnClickListener {
                dismiss()
            }
        }
    }

    /**
     * Step 0. Tapping continue saves the flag, so later openings go straight to the pay buttons.
     */
    private fun showFormMode() {
        currentStep = 0
        requireView().findViewById<LinearLayout>(ViewIds.contentFormAssociate).hide()
        requireView().findViewById<LinearLayout>(ViewIds.contentForm).hide()
        requireView().findViewById<LinearLayout>(ViewIds.contentInfo).show()
        requireView().findViewById<MaterialButton>(ViewIds.btnSecondary).apply {
            setText(br.com.galdator.controller.R.string.cancelar)
            setOnClickListener {
                dismiss()
            }
        }
        requireView().findViewById<MaterialButton>(ViewIds.btnPrimary).apply {
            isEnabled = true
            setText(br.com.galdator.controller.R.string.continuar)
            setOnClickListener {
                saveHasDisplayedInfo(true)
                showPayButtons()
            }
        }
    }

    /**
     * Resets the row to its non-integrated look first: date row shown and button reading "pagar".
     * Integrated accounts then hide the date row, because their date comes from the first selected
     * expense. Later calls to the show methods can overwrite the button text set here.
     */
    private fun bindPaymentAccount(account: Account) {
        paymentAccount = account

        requireView().findViewById<LinearLayout>(ViewIds.contentDate).show()
        requireView().findViewById<AppCompatTextView>(ViewIds.tvAccountName).hide()

        val chipCapital = requireView().findViewById<Chip>(ViewIds.cpAccount)
        bindAccountChip(chipCapital, account)
        requireView().findViewById<MaterialButton>(ViewIds.btnPrimary).setText(br.com.galdator.controller.R.string.pagar)

        if (account.isIntegrated()) {
            requireView().findViewById<LinearLayout>(ViewIds.contentDate).hide()
            val chipAmount = requireView().findViewById<Chip>(ViewIds.chipAccountIntegrated)

            bindAccountChip(chipAmount, account)

            requireView().findViewById<MaterialButton>(ViewIds.btnPrimary).setText(br.com.galdator.controller.R.string.continuar)
        }
    }

    private fun bindAccountChip(
        chip: Chip, account: Account
    ) {
        // The account's cor is an index into ColorPalette; the same color is used for the chip
        // stroke and for the tint of a type icon.
        val color = ColorPalette.colorResIdForIndex(account.cor)
        chip.show()
        chip.text = account.nome
        chip.setChipStrokeColorResource(color)
        val logoUrl = account.urlLogo
        // With no logo URL the chip uses the account type's icon, and an icon id of 0 leaves the
        // chip's icon as it was. With a logo, the tint is cleared so the loaded image keeps its
        // own colors, and the start padding is 4dp instead of 8dp.
        if (logoUrl.isNullOrEmpty()) {
            val iconRes = account.getCategoryType()?.let {
                it.getAccountTypeIcon()
            } ?: 0
            if (iconRes != 0) {
                chip.apply {
                    setChipStartPaddingResource(br.com.galdator.controller.R.dimen.dimen_8)
                    setChipIconResource(iconRes)
                    setChipIconTintResource(color)
                }
            }
        } else {
            chip.apply {
                setChipIconTint(null)
                setChipStartPaddingResource(br.com.galdator.controller.R.dimen.dimen_4)
                setChipIconFromUrl(logoUrl)
            }
        }
    }

    /** Atualiza a data exibida no card e atribui a paymentDate */
    private fun bindPaymentDate(date: Date) {
        // After a date is picked by hand, the formatted text replaces the chip group, and the
        // chips are hidden so they can't change paymentDate again.
        paymentDate = date

        val text = DateUtils.formatLocalized(date)
        val contentDescription = String.format(
            "%s: %s", getString(br.com.galdator.controller.R.string.data_pagamento), text
        )

        requireView().findViewById<AppCompatTextView>(ViewIds.tvDate).apply {
            setText(text)
            setContentDescription(contentDescription)
            show()
        }
        requireView().findViewById<ChipGroup>(ViewIds.chipGroupDate).hide()
    }

    /** Exibe valor total e data de vencimento da fatura */
    private fun bindTotal(t: BigDecimal, w: Calendar) {
        totalAmount = t

        // Shows the pending total and the date of the invoice calendar built in onViewCreated, in
        // "dd MMM, yyyy" format.
        requireView().findViewById<AppCompatTextView>(ViewIds.tvTotal).text = t.formatWithOptionalSymbol()

        invoice = w

        requireView().findViewById<AppCompatTextView>(ViewIds.tvInvoiceDate).text =
            DateUtils.formatWithPattern(w.time, "dd MMM, yyyy")
    }

    /**
     * Executa o pagamento da fatura: parcial quando as despesas selecionadas
     * somam menos que o total pendente, senão total.
     */
    private fun payInvoice(selectedExpenses: List<PaymentExpense>) = launch {
        // The card is loaded again by id at payment time; if it is gone, an error toast shows and
        // the sheet stays open.
        val cartao = paymentAccountRepository.findById(creditCardId) ?: run {
            this@PayInvoiceBottomSheet.showToastResource(br.com.galdator.controller.R.string.erro_default)
            return@launch
        }

        // The pending total is queried again here rather than taken from totalAmount, so it
        // reflects expenses as they stand at the moment of payment.
        val totalValue = expenseInvoiceDao.sumPending(
            cartao, invoice.monthNumber, invoice.yearNumber
        )
        val total = totalValue.roundHalfUp()

        // Both sums are rounded the same way so they compare on equal terms. With a total of
        // 150.00, picking 100.00 and 50.00 gives 150.00 and a full payment. Picking only 100.00
        // gives a partial payment with amountPayed 100.00.
        var totalSelected = BigDecimal.ZERO
        for (expense in selectedExpenses) {
            totalSelected = totalSelected.add(expense.amount)
        }

        val totalSelectedValue = totalSelected.roundHalfUp()

        // The payment takes the date of the first selected expense; with no selection it uses
        // paymentDate, so that must already be set.
        val date = selectedExpenses
            .map { it.expense.dataDaDespesa }
            .firstOrNull() ?: paymentDate

        // Pagamento total ou parcial
        try {
            // An empty selection, which is the non-integrated path, always pays the full invoice.
            if (selectedExpenses.isEmpty() || totalSelectedValue >= total) {
                creditCardRepository.execute(
                    card = cartao,
                    calendar = invoice,
                    payments = selectedExpenses,
                    account = paymentAccount,
                    realDateOfPayment = date,
                )
            } else {
                expenseRepository.execute(
                    card = cartao,
                    invoice = invoice,
                    partialPayments = selectedExpenses, // lista de PaymentExpense
                    account = paymentAccount,
                    paymentDate = date,
                    amountPayed = totalSelectedValue // Valor que escolheu pagar
                )
            }
        } catch (e: Exception) {
            // Cancellation from onDestroyView is rethrown so the coroutine ends quietly instead of
            // showing the error toast.
            if (e is CancellationException) throw e
            // On failure the sheet stays open and shows an error message. onPaid, the shortcut and
            // the rate prompt are all skipped.
            this@PayInvoiceBottomSheet.showToastResource(br.com.galdator.controller.R.string.erro_default)
            return@launch
        }

        // These run only after a successful use case call: rate prompts and a one-time reward of
        // 10, then onPaid, then dismiss.
        RateUsManager.maybeShowRateUs(requireActivity(), ShortcutAction.PAY_INVOICE)
        RateUsManager.showPendingRateUs(requireActivity())
        activity?.showRewardOnce(10)
        listener?.onPaid()
        dismiss()
    }

    /**
     * Writes under the same "hasDisplayedInfo" key that hasDisplayedInfo reads.
     */
    private fun saveHasDisplayedInfo(value: Boolean) {
        PreferencesHelper.putValue(
            preferences,
            "hasDisplayedInfo",
            value
        )
    }

    /**
     * onPaid fires once after a successful payment. onFormCancelled fires from onDestroyView
     * whenever the view is destroyed.
     */
    interface Listener {
        fun onPaid()
        fun onFormCancelled()
    }

    /**
     * Holds a single listener and replaces any earlier one; it must be set before the sheet closes
     * to receive either callback.
     */
    fun setListener(listener: Listener) {
        this.listener = listener
    }
}
