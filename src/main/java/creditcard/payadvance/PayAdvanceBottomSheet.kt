/*
 * Shows a bottom sheet that records an advance payment on a credit card's invoice. The card id
 * travels in the fragment arguments; onViewCreated loads the card and a payment account, closes
 * the sheet if either is missing, then fills five invoice choices. The user moves from an info
 * section to a value/date form and, for integrated accounts, to a list of recent expenses to pick
 * from. submitPayment then runs on the main dispatcher, hands card, invoice date, expenses,
 * account, date and value to PayAdvanceUseCase, notifies the listener and dismisses.
 * paymentAccount, paymentDate, selectedIndex and invoices are the shared state these steps read,
 * and each is set during onViewCreated before any handler can run.
 */
package creditcard.payadvance

import android.app.DatePickerDialog
import android.os.Bundle
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.DatePicker
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.ColorRes
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.affiliate.DialogServices
import app.calendarapi.CalendarAdjuster
import app.data.dao.AccountDataSource
import app.data.dao.TransactionDataAccess
import app.extensions.hide
import app.extensions.hideKeyboard
import app.extensions.setChipIconFromUrl
import app.extensions.setVisible
import app.extensions.show
import app.extensions.showToastResource
import app.model.Account
import app.model.AccountType
import app.model.Wallet
import app.money.MoneyFormatter
import app.repository.AccountBalanceDao
import app.repository.MovementDao
import app.state.Analytics
import app.state.ColorPalette
import app.ui3.dayNumber
import app.ui3.month
import app.ui3.year
import app.ui3.previousDayDate
import app.util2.AppUtils
import app.util2.DateUtils
import app.extensions.showRewardOnce
import accounttype.getAccountTypeIcon
import account.selector.AccountSelectorBottomSheet
import br.com.galdator.controller.R
import br.com.lanvato.dto.AccountDTO
import br.com.lanvato.models.ChoiceItem
import br.com.lanvato.views.bottomsheet.BaseBottomSheetFragment
import br.com.lanvato.views.bottomsheet.ChoiceItemBottomSheetFragment
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.button.MaterialButton
import com.google.android.material.chip.Chip
import com.google.android.material.chip.ChipGroup
import com.google.android.material.shape.MaterialShapeDrawable
import creditcard.domain.AccountExpenseList
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import org.koin.android.ext.android.inject
import org.koin.core.parameter.parametersOf
import payment.list.PaymentExpense
import payment.list.PaymentExpenseAdapter
import java.math.BigDecimal
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Calendar
import java.util.Date
import java.util.Locale
import kotlin.coroutines.CoroutineContext

/**
 * Implementing CoroutineScope lets submitPayment call launch directly, with its coroutines tied to
 * the SupervisorJob that onDestroyView cancels.
 */
class PayAdvanceBottomSheet : BaseBottomSheetFragment(), CoroutineScope {
    companion object {
        @JvmStatic
        fun newInstance(creditCardId: Int): PayAdvanceBottomSheet {
            val sheet = PayAdvanceBottomSheet()

            val bundle = Bundle()
            // The key must match the one read by the creditCardIdArg getter; without arguments
            // that getter yields -1, which onViewCreated treats as invalid.
            bundle.putInt("ARG_CREDIT_CARD_ID", creditCardId)
            sheet.arguments = bundle
            return sheet
        }
    }

    // region Dependencies

    private val cardRepository: MovementDao by inject()
    private val accountRepository: AccountBalanceDao by inject()
    private val creditCardService: TransactionDataAccess by inject()
    private val accountService: AccountDataSource by inject()

    /**
     * Koin's inject is lazy, so requireContext() runs only on first use in submitPayment, while
     * the fragment is still attached.
     */
    private val paymentService: PayAdvanceUseCase by inject { parametersOf(requireContext()) }
    /**
     * Built only on first use, which happens in setupPaymentList for integrated accounts.
     */
    private val paymentCalculator: AccountExpenseList by lazy { AccountExpenseList(cardRepository, accountRepository) }

    /**
     * Used by both fillInvoiceOptions and calculateInvoiceDate with the same card fields and
     * calendarToday, so the labels shown and the date paid share one base invoice date.
     */
    private val invoiceCalculator: CalendarAdjuster by inject()

    // endregion

    // region Parameters

    private val creditCardIdArg: Int
        get() = arguments?.getInt("ARG_CREDIT_CARD_ID") ?: -1

    /**
     * Set by bindPaymentAccount in onViewCreated before any click handler can read it; the account
     * picker replaces it later.
     */
    private lateinit var paymentAccount: Account
    /**
     * Captured once when the fragment is created and never refreshed; the today chip, the
     * previous-day choice and both invoice calculations all derive from it.
     */
    private val calendarToday = Calendar.getInstance()
    /**
     * First set by chipGroup.check(R.id.chipToday) in onViewCreated through onChipDateChecked,
     * then replaced by the chips or the date picker.
     */
    private lateinit var paymentDate: Date

    /**
     * Index into invoices: 0 is the month before the base invoice, 1 the base invoice, 2 to 4 the
     * next three months; calculateInvoiceDate relies on that same order.
     */
    private var selectedIndex: Int = 0
    /**
     * Records the visible section: 0 info, 1 value/date form, 2 expense list.
     */
    private var step = 0

    private var listener: Listener? = null

    // endregion

    // region State

    private val layoutResId = R.layout.fragment_bottomsheet_advance_pay
    /**
     * A SupervisorJob keeps one failed child coroutine from cancelling others launched in this
     * scope.
     */
    private val scope = SupervisorJob()
    /**
     * Filled with exactly five items by fillInvoiceOptions and handed as is to the invoice
     * selector dialog.
     */
    private val invoices: ArrayList<ChoiceItem> = arrayListOf()

    /**
     * Dispatchers.Main lets the coroutine body in submitPayment touch views and show toasts
     * directly.
     */
    override val coroutineContext: CoroutineContext
        get() = scope + Dispatchers.Main

    override val layoutId: Int get() {
        return layoutResId
    }

    // endregion

    // region Lifecycle

    override fun onDestroyView() {
        // Cancelling before super tears the view down stops pending submitPayment work that would
        // call requireView afterwards.
        scope.cancel()
        // Runs on every view teardown, including the one that follows the dismiss after a
        // confirmed payment.
        listener?.onCancelled()
        super.onDestroyView()
    }

    override fun onResume() {
        super.onResume()

        Analytics.logScreenView("PAYMENT_INVOICE_FORM", javaClass.simpleName)
        expandSheet(BottomSheetBehavior.STATE_EXPANDED)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Covers the -1 default from the getter when no arguments were set.
        if (creditCardIdArg < 0) {
            dismiss()
            return
        }

        val card = accountService.findById(creditCardIdArg)
        if (card == null) {
            dismiss()
            return
        }

        // A positive idCapital names the card's own payment account; otherwise the account comes
        // from lastTransaction. An account without a name closes the sheet, since bindAccountChip
        // shows that name.
        if (card.idCapital > 0) {
            val account = creditCardService.getByIndex(card.idCapital)
            if (account == null || account.nome == null) {
                dismiss()
                return
            }
            bindPaymentAccount(account)
        } else {
            val account = creditCardService.lastTransaction
            if (account == null || account.nome == null) {
                dismiss()
                return
            }
            bindPaymentAccount(account)
        }

        // showInfoStep needs requireView, so it runs here after super.onViewCreated;
        // fillInvoiceOptions then selects index 1 and writes its label.
        showInfoStep()
        fillInvoiceOptions(card)

        val valueText = requireView().findViewById<AppCompatEditText>(R.id.edtValue)
        // The watcher formats typed text as money; submitPayment later reads it back with
        // MoneyFormatter.parseValue.
        valueText.addTextChangedListener(MoneyFormatter.createWatcher(valueText))

        // Returns true for every action, so the editor action is always consumed; only DONE also
        // hides the keyboard.
        valueText.setOnEditorActionListener { v, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                hideKeyboard()
            }
            return@setOnEditorActionListener true
        }

        val chipGroup = requireView().findViewById<ChipGroup>(R.id.chipGroupDate)
        // The listener is attached before check so that checking chipToday sets paymentDate;
        // reversing the two lines would leave the lateinit unset until the user picks a date.
        chipGroup.setOnCheckedChangeListener { group, checkedId -> onChipDateChecked(group, checkedId) }
        chipGroup.check(R.id.chipToday)

        val datePicker = requireView().findViewById<Chip>(R.id.chipPicker)
        datePicker.setOnClickListener { showDatePicker() }

        // Tapping the whole date row opens the same picker as the picker chip.
        requireView().findViewById<LinearLayout>(R.id.contentDate).setOnClickListener { showDatePicker() }
        requireView().findViewById<View>(R.id.selectedAccount).setOnClickListener { onAccountClick(it) }
        requireView().findViewById<LinearLayout>(R.id.selectedInvoice).setOnClickListener { onInvoiceClick(it) }
        // Elevation of 16 dp is converted to pixels for the overlay tint of the sheet's
        // background.
        requireView().findViewById<LinearLayout>(R.id.mainView).background =
            MaterialShapeDrawable.createWithElevationOverlay(requireContext(), AppUtils.dpToPxByXdpi(16, requireContext()).toFloat())
        requireView().findViewById<MaterialButton>(R.id.helpAction).setOnClickListener { onHelpClick(it) }
    }

    // endregion

    // region Listener Setter

    fun setListener(listener: Listener) {
        this.listener = listener
    }

    // endregion

    // region UI Action Handlers

    private fun onAccountClick(v: View) {
        showAccountPicker()
    }

    private fun onInvoiceClick(v: View) {
        showInvoiceSelector()
    }

    private fun onHelpClick(v: View) {
        DialogServices.showHelp(requireActivity().supportFragmentManager)
    }

    private fun onCancelClick(v: View) {
        dismiss()
    }

    /**
     * An empty selection is ignored; the adapter's selectedChanged callback also disables the
     * button in that case.
     */
    private fun onPayClicked(adapter: PaymentExpenseAdapter, v: View) {
        val items = adapter.getSelectedItems()

        if (items.isEmpty()) {
            return
        }

        submitPayment(items)
    }

    /**
     * Integrated accounts go to the expense list first; other accounts submit the typed value with
     * no expenses.
     */
    private fun onPayButtonClick(v: View) {
        if (paymentAccount.isIntegrated()) {
            setupPaymentList()
        } else {
            submitPayment(emptyList())
        }
    }

    /**
     * Serves as the cancel button in the expense list and leads back to the form.
     */
    private fun onPaymentClick(v: View) {
        showPaymentForm()
    }

    private fun onContinueClick(v: View) {
        showPaymentForm()
    }

    private fun onInvoiceSelected(selectedIndex: Int) {
        this.selectInvoice(selectedIndex)
    }

    /**
     * Any id other than chipToday, including View.NO_ID when every chip is unchecked, gives the
     * day before calendarToday.
     */
    private fun onChipDateChecked(group: ChipGroup, checkedId: Int) {
        paymentDate = when (checkedId) {
            R.id.chipToday -> calendarToday.time
            else -> calendarToday.previousDayDate()
        }
    }

    /**
     * DatePicker reports a zero-based month, which is passed on unchanged to
     * DateUtils.createCalendarForDay.
     */
    private fun onDateSet(view: DatePicker, year: Int, month: Int, dayOfMonth: Int) {
        setPaymentDate(DateUtils.createCalendarForDay(dayOfMonth, month, year).time)
    }

    private fun onCloseClick(v: View) {
        dismiss()
    }
    // endregion

    // region UI Dialogs

    private fun showAccountPicker() {
        val accountPickerDialog = AccountSelectorBottomSheet()
        // The picker opens with the current account preselected; choosing one rebinds it, which
        // may switch the form between integrated and plain layouts.
        accountPickerDialog.setSelectedFromEntity(paymentAccount)
        accountPickerDialog.setListener(object : AccountSelectorBottomSheet.AccountSelectedListener {
            override fun onAccountSelected(account: AccountDTO, tag: String?) {
                bindPaymentAccount(account.account)
            }
        })

        // Any exception thrown while showing the dialog is printed and the sheet stays as it was.
        try {
            accountPickerDialog.show(childFragmentManager, null)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun showDatePicker() {
        val calendar: Calendar = Calendar.getInstance()

        val dialog = DatePickerDialog(
            requireContext(), { view: DatePicker, year: Int, monthOfYear: Int, dayOfMonth: Int ->
                onDateSet(
                    view,
                    year,
                    monthOfYear,
                    dayOfMonth
                )
            }, calendar.year,
            calendar.month,
            calendar.dayNumber
        )
        // The picker opens on today, and maxDate set to now blocks choosing a future payment date.
        dialog.datePicker.maxDate = calendar.timeInMillis
        try {
            dialog.show()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun showInvoiceSelector() {
        val dialog = ChoiceItemBottomSheetFragment()
        dialog.setItems(invoices)
        // The selector starts on the current choice; a pick comes back through onInvoiceSelected
        // as a position into the same invoices list.
        dialog.selectItemAt(selectedIndex)
        dialog.setListener(object : ChoiceItemBottomSheetFragment.Listener {
            override fun onItemSelected(position: Int, tag: String?) {
                onInvoiceSelected(position)
            }
        })
        try {
            dialog.show(childFragmentManager, null)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    // endregion -> UI Dialogs

    // region UI Sections

    private fun showInfoStep() {
        step = 0

        requireView().findViewById<LinearLayout>(R.id.contentForm).hide()
        requireView().findViewById<LinearLayout>(R.id.contentFormAssociate).hide()
        requireView().findViewById<LinearLayout>(R.id.contentInfo).show()
        // Cancel in this first section closes the sheet.
        requireView().findViewById<MaterialButton>(R.id.cancelAction).setOnClickListener { onCloseClick(it) }
        requireView().findViewById<MaterialButton>(R.id.nextAction).isEnabled = true
        requireView().findViewById<MaterialButton>(R.id.nextAction).setText(R.string.continuar)
        requireView().findViewById<MaterialButton>(R.id.nextAction).setOnClickListener { onContinueClick(it) }
    }

    private fun showPaymentForm() {
        step = 1
        requireView().findViewById<LinearLayout>(R.id.contentInfo).hide()
        requireView().findViewById<LinearLayout>(R.id.contentFormAssociate).hide()
        requireView().findViewById<LinearLayout>(R.id.contentForm).show()
        requireView().findViewById<MaterialButton>(R.id.nextAction).isEnabled = true
        // Integrated accounts still have the expense list ahead, so the button reads continuar;
        // otherwise it pays right away.
        requireView().findViewById<MaterialButton>(R.id.nextAction).setText(if (paymentAccount.isIntegrated()) R.string.continuar else R.string.pagar)
        requireView().findViewById<MaterialButton>(R.id.nextAction).setOnClickListener { onPayButtonClick(it) }
        requireView().findViewById<MaterialButton>(R.id.cancelAction).setOnClickListener { onCancelClick(it) }
    }

    private fun setupPaymentList() {
        step = 2
        val paymentExpenseDTOList = ArrayList<PaymentExpense>()

        // A reserved payments account gets an empty list, which shows contentPaymentsEmpty and
        // leaves nothing to select.
        if (paymentAccount.categoryType != AccountType.PAYMENTS_ACCOUNT_RESERVED) {
            paymentExpenseDTOList.addAll(paymentCalculator.listRecentExpenses(paymentAccount))
        }

        // selectedChanged enables or disables the pay button as the selection changes; the button
        // starts disabled below.
        val adapter = PaymentExpenseAdapter(
            requireContext(),
            false,
            paymentExpenseDTOList,
            selectedChanged = { value: Boolean ->
                requireView().findViewById<MaterialButton>(R.id.nextAction).isEnabled = value
            }
        )

        val recyclerView = requireView().findViewById<RecyclerView>(R.id.list)
        recyclerView.adapter = adapter
        recyclerView.layoutManager = LinearLayoutManager(requireContext())
        recyclerView.setHasFixedSize(true)

        requireView().findViewById<LinearLayout>(R.id.contentForm).hide()
        requireView().findViewById<LinearLayout>(R.id.contentInfo).hide()
        requireView().findViewById<LinearLayout>(R.id.contentFormAssociate).show()
        requireView().findViewById<LinearLayout>(R.id.contentPaymentsEmpty).setVisible(paymentExpenseDTOList.isEmpty())

        requireView().findViewById<MaterialButton>(R.id.nextAction).isEnabled = false
        requireView().findViewById<MaterialButton>(R.id.nextAction).setText(R.string.pagar)
        // The adapter is captured here and rebuilt on each call, so selections are lost when the
        // user goes back to the form and returns.
        requireView().findViewById<MaterialButton>(R.id.nextAction).setOnClickListener { onPayClicked(adapter, it) }
        requireView().findViewById<MaterialButton>(R.id.cancelAction).setOnClickListener { onPaymentClick(it) }
    }

    // endregion

    // region Data Binding

    private fun selectInvoice(selectedIndex: Int) {
        this.selectedIndex = selectedIndex
        // getOrNull gives a null title for an index outside the list, which clears the label
        // instead of throwing.
        requireView().findViewById<TextView>(R.id.invoice).text = invoices.getOrNull(selectedIndex)?.title
    }

    private fun bindPaymentAccount(paymentAccount: Account) {
        this.paymentAccount = paymentAccount

        // All value and date views are shown first and hidden again for integrated accounts, so
        // switching accounts back and forth restores the right layout.
        requireView().findViewById<LinearLayout>(R.id.contentDate).show()
        requireView().findViewById<LinearLayout>(R.id.contentValue).show()
        requireView().findViewById<View>(R.id.viewDividerValue).show()
        requireView().findViewById<View>(R.id.viewDividerDate).show()
        requireView().findViewById<AppCompatTextView>(R.id.tvAccountName).hide()

        bindAccountChip(requireView().findViewById(R.id.cpAccount), paymentAccount)
        // The label set here is then overridden for integrated accounts and set again by
        // showPaymentForm.
        requireView().findViewById<MaterialButton>(R.id.nextAction).setText(R.string.pagar)

        if (paymentAccount.isIntegrated()) {
            requireView().findViewById<LinearLayout>(R.id.contentValue).hide()
            requireView().findViewById<View>(R.id.viewDividerValue).hide()
            requireView().findViewById<LinearLayout>(R.id.contentDate).hide()
            requireView().findViewById<View>(R.id.viewDividerDate).hide()
            bindAccountChip(requireView().findViewById(R.id.chipAccountIntegrated), paymentAccount)
            requireView().findViewById<MaterialButton>(R.id.nextAction).setText(R.string.continuar)
        }
    }

    private fun setPaymentDate(date: Date) {
        paymentDate = date
        // The formatted date is shown, and the content description prefixes it with the localized
        // label for screen readers, as "label: date".
        val value = DateUtils.formatLocalized(this@PayAdvanceBottomSheet.paymentDate)
        val description = String.format(
            "%s: %s",
            getString(R.string.data_pagamento),
            value
        )

        requireView().findViewById<AppCompatTextView>(R.id.tvDate).text = value
        requireView().findViewById<AppCompatTextView>(R.id.tvDate).contentDescription = description
        requireView().findViewById<AppCompatTextView>(R.id.tvDate).show()
        // After a date is picked, the text replaces the chip row; nothing in this class shows the
        // chips again.
        requireView().findViewById<ChipGroup>(R.id.chipGroupDate).hide()
    }

    private fun bindAccountChip(chipAccount: Chip, account: Account) {
        // One palette color drives both the chip stroke and, for type icons, the icon tint.
        @ColorRes val colorRes = ColorPalette.colorResIdForIndex(account.cor)

        chipAccount.show()
        chipAccount.text = account.nome
        chipAccount.setChipStrokeColorResource(colorRes)

        val logoUrl = account.urlLogo
        // Without a logo the account type's icon is used; a type giving 0, or no type at all,
        // leaves the chip icon untouched. With a logo the tint is cleared so the image keeps its
        // own colors.
        if (logoUrl.isNullOrEmpty()) {
            val iconResource = account.categoryType?.let {
                it.getAccountTypeIcon()
            } ?: 0

            if (iconResource != 0) {
                chipAccount.setChipStartPaddingResource(R.dimen.dimen_8)
                chipAccount.setChipIconResource(iconResource)
                chipAccount.setChipIconTintResource(colorRes)
            }
        } else {
            chipAccount.chipIconTint = null
            chipAccount.setChipStartPaddingResource(R.dimen.dimen_4)
            chipAccount.setChipIconFromUrl(logoUrl)
        }
    }

    private fun fillInvoiceOptions(card: Wallet) {
        // Labels use day, short month name and year in the device locale, each prefixed with the
        // localized invoice word.
        val sdf = SimpleDateFormat("dd MMM yyyy", Locale.getDefault())
        val invoiceTime = invoiceCalculator.adjustCalendar(
            card.diaVencimento,
            card.diaCorte,
            calendarToday
        )

        val months = ArrayList<String>()

        // One Calendar is moved in place: -1 month, then +1 four times, so the labels at indexes 0
        // to 4 sit at offsets -1, 0, +1, +2 and +3 from the base invoice month.
        invoiceTime.add(Calendar.MONTH, -1)
        months.add("${getString(R.string.fatura)}: ${sdf.format(invoiceTime.time)}")

        invoiceTime.add(Calendar.MONTH, 1)
        months.add("${getString(R.string.fatura)}: ${sdf.format(invoiceTime.time)}")

        invoiceTime.add(Calendar.MONTH, 1)
        months.add("${getString(R.string.fatura)}: ${sdf.format(invoiceTime.time)}")

        invoiceTime.add(Calendar.MONTH, 1)
        months.add("${getString(R.string.fatura)}: ${sdf.format(invoiceTime.time)}")

        invoiceTime.add(Calendar.MONTH, 1)
        months.add("${getString(R.string.fatura)}: ${sdf.format(invoiceTime.time)}")

        invoices.clear()
        invoices.addAll(months.map { options -> ChoiceItem(options) })
        // Index 1, the base invoice, is the default choice.
        selectInvoice(1)
    }

    // endregion

    // region Payment

    // Index 1 is the current invoice; the other indexes are month offsets from it.
    private fun calculateInvoiceDate(card: Wallet, index: Int): Calendar {
        val calendar = this.invoiceCalculator.adjustCalendar(
            card.diaVencimento,
            card.diaCorte,
            calendarToday
        )
        // Any index outside 0 to 4 falls through with no change, giving the same date as index 1.
        when (index) {
            0 -> {
                calendar.add(Calendar.MONTH, -1)
            }

            1 -> {
                calendar.add(Calendar.MONTH, 0)
            }

            2 -> {
                calendar.add(Calendar.MONTH, 1)
            }

            3 -> {
                calendar.add(Calendar.MONTH, 2)
            }

            4 -> {
                calendar.add(Calendar.MONTH, 3)
            }
        }

        return calendar
    }

    /**
     * Returns the launched Job; the callers in this class ignore it.
     */
    private fun submitPayment(paymentExpenses: List<PaymentExpense>): Job {
        return launch {
            val value = requireView().findViewById<AppCompatEditText>(R.id.edtValue).text

            // A blank value is accepted only when expenses were selected, because the amount then
            // comes from those expenses.
            if ((value == null || value.isBlank()) && paymentExpenses.isEmpty()) {
                showToastResource(R.string.valor_invalido)
                return@launch
            }

            val paymentValue = MoneyFormatter.parseValue(value.toString())

            // Zero or negative amounts are rejected only without expenses; with expenses the
            // parsed value is passed on as is.
            if (paymentValue <= BigDecimal.ZERO && paymentExpenses.isEmpty()) {
                showToastResource(R.string.valor_invalido)
                return@launch
            }

            // The card is read again here instead of reusing the one from onViewCreated.
            val card = accountService.findById(creditCardIdArg)

            if (card == null) {
                showToastResource(R.string.erro_default)
                return@launch
            }

            val invoiceDate = calculateInvoiceDate(card, selectedIndex)
            // With expenses, the first expense's date becomes the payment date; the chosen
            // paymentDate is used only when the list is empty. The qualified this is needed
            // because the local name shadows the field.
            val paymentDate = paymentExpenses.map { expense -> expense.expense.dataDaDespesa }.firstOrNull()
                ?: this@PayAdvanceBottomSheet.paymentDate

            // Any exception from the use case shows a generic error and keeps the sheet open, so
            // the user can retry; the listener is not told.
            try {
                paymentService.execute(
                    card,
                    invoiceDate,
                    paymentExpenses,
                    paymentAccount,
                    paymentDate,
                    paymentValue
                )
            } catch (e: Exception) {
                showToastResource(R.string.erro_default)
                return@launch
            }

            activity?.showRewardOnce(10)

            // The listener hears of success before dismiss starts the teardown that later calls
            // onCancelled.
            listener?.onPaymentConfirmed()
            dismiss()
        }
    }

    // endregion

    // region Inner Classes

    interface Listener {
        /**
         * Called from onDestroyView each time the view is torn down.
         */
        fun onCancelled()
        /**
         * Called only after the payment use case returns without throwing.
         */
        fun onPaymentConfirmed()
    }

    // endregion
}
