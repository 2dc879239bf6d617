/*
 * A bottom sheet for settling a pending transaction passed in its arguments: the user enters a
 * value, picks a date and an account, and the confirm button hands them to a presenter. onCreate
 * reads the transaction and builds the saver helpers, onCreateView picks the theme and button
 * label from the transaction's subtype, and onViewCreated fills the header, creates and attaches
 * the presenter and wires every input. The presenter answers through the EffectuateView callbacks,
 * which prefill value, date and account, show errors, or report success. Success goes to the
 * EffectuateListener found in onAttach, and the chosen date and account live in fields that the
 * confirm click reads.
 */
package effectuate

import android.app.DatePickerDialog
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.DatePicker
import android.widget.LinearLayout

import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.appcompat.view.ContextThemeWrapper
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView

import app.affiliate.DialogServices
import app.budget.ExpenseSaver
import app.budget.IncomeSaver
import app.database2.CapitalSqliteRepository
import app.database2.ExpenseRepeatStore
import app.database2.ExpenseSqliteRepository
import app.database2.FixedExpenseDatabase
import app.database2.IncomeDao
import app.database2.IncomeRepeatStore
import app.database2.ReceitaFixaDatabase
import app.database2.TagTransactionDatabase
import app.dialog.LottieDialog
import app.extensions.setBackgroundTintColor
import app.extensions.setTintRes
import app.extensions.hide
import app.extensions.show
import app.extensions.setChipIconFromUrl
import app.extensions.showToastResource
import res.ViewIds
import app.state.ColorPalette
import app.ui3.dayNumber
import app.ui3.month
import app.ui3.year
import app.ui3.now
import app.ui3.previousDayDate
import app.util2.CardFlagIcons
import app.util2.DateUtils
import account.selector.AccountSelectorBottomSheet
import br.com.galdator.controller.R
import br.com.lanvato.dto.AccountDTO
import br.com.lanvato.dto.Transaction
import br.com.lanvato.models.Expense
import br.com.lanvato.models.Receita
import br.com.lanvato.views.bottomsheet.BaseBottomSheetFragment
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.button.MaterialButton
import com.google.android.material.chip.Chip
import com.google.android.material.chip.ChipGroup
import com.google.android.material.textfield.TextInputEditText
import app.money.MoneyFormatter
import app.model.Account
import java.math.BigDecimal
import java.util.Date

/**
 * Acts as the view for EffectuatePresenter, as the listener for the account selector, and as the
 * date picker's callback, so all three results land back in this fragment's fields.
 */
class EffectuateTransactionBottomSheet : BaseBottomSheetFragment(),
    EffectuateView, AccountSelectorBottomSheet.AccountSelectedListener,
    DatePickerDialog.OnDateSetListener {
    /**
     * Implemented by the parent fragment or the host activity. It is called after a successful
     * effectuation and after the positive button of the integration warning.
     */
    interface EffectuateListener {
        fun onEffectuated()
    }

    /**
     * These stores are lazy because requireContext() only works once the fragment is attached.
     * onCreate is the first to touch the expense and income stores, through the saver helpers.
     */
    private val capitalDAO by lazy {
        CapitalSqliteRepository.getInstance(requireContext())
    }
    private val expenseDAO by lazy {
        ExpenseSqliteRepository.getInstance(requireContext())
    }
    private val expenseControlRepeatDAO by lazy {
        ExpenseRepeatStore.getInstance(requireContext())
    }
    private val expenseFixDAO by lazy {
        FixedExpenseDatabase.getInstance(requireContext())
    }
    private val incomeDAO by lazy {
        IncomeDao.getInstance(requireContext())
    }
    private val incomeControlRepeatDAO by lazy {
        IncomeRepeatStore.getInstance(requireContext())
    }
    private val incomeFixDAO by lazy {
        ReceitaFixaDatabase.getInstance(requireContext())
    }
    private val tagsDAO by lazy {
        TagTransactionDatabase.getInstance(requireContext())
    }
    /**
     * Both are assigned in onCreate and used only by the positive button of the dialog in
     * showIntegratedTransactionWarning.
     */
    private lateinit var deleteRecurringOrFixedExpenseUseCase: ExpenseSaver
    private lateinit var deleteRecurringOrFixedIncomeUseCase: IncomeSaver

    override val layoutId = R.layout.bottom_sheet_pelveren_transaction

    /**
     * Read once from the arguments in onCreate. It stays null if the argument is missing or is not
     * a Transaction, and then every `when` below takes its else branch.
     */
    private var transaction: Transaction? = null
    /**
     * Set by the day chips, by the date picker, or by a presenter prefill. It may still be null
     * when confirm is pressed.
     */
    private var transactionDate: Date? = null
    /**
     * Only assigned through bindAccount, so the stored account and the chip on screen always
     * match.
     */
    private var account: Account? = null
    /**
     * Assigned in onCreateView and read in onViewCreated, so it is always set before it is used.
     */
    private lateinit var btActionPositiveText: String

    private var listener: EffectuateListener? = null
    private var presenter: EffectuatePresenter? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        transaction =
            arguments?.getSerializable(EXTRA_TRANSACTION) as? Transaction?
        deleteRecurringOrFixedExpenseUseCase = ExpenseSaver(expenseDAO, expenseControlRepeatDAO)
        deleteRecurringOrFixedIncomeUseCase = IncomeSaver(incomeDAO, incomeControlRepeatDAO)
    }

    /**
     * The parent fragment is checked before the host context, so a parent fragment that implements
     * the listener wins over the activity. If neither implements EffectuateListener, attaching
     * fails with ClassCastException.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        var source: Any? = parentFragment
        listener = if (source is EffectuateListener) source else null
        if (listener == null) {
            source = context
            listener = if (source is EffectuateListener) source else null
            if (listener == null) {
                throw ClassCastException("OnPelverenTransactionInteraction not implemented")
            }
        }
    }

    /**
     * The themed wrapper is applied through cloneInContext, so only this sheet's view tree gets
     * expense or income styling. Transfer and a null transaction fall into the else branch: they
     * get the base theme and the same button label as expenses.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val context = when (transaction) {
            is Transaction.Expense -> {
                btActionPositiveText = getString(R.string.pagar)
                ContextThemeWrapper(activity, R.style.Lanvato_DayNight_Expenses)
            }
            is Transaction.RecurringExpense -> {
                btActionPositiveText = getString(R.string.pagar)
                ContextThemeWrapper(activity, R.style.Lanvato_DayNight_Expenses)
            }

            is Transaction.Income -> {
                btActionPositiveText = getString(R.string.receber)
                ContextThemeWrapper(activity, R.style.Lanvato_DayNight_Incomes)
            }
            is Transaction.RecurringIncome -> {
                btActionPositiveText = getString(R.string.receber)
                ContextThemeWrapper(activity, R.style.Lanvato_DayNight_Incomes)
            }

            else -> {
                btActionPositiveText = getString(R.string.pagar)
                ContextThemeWrapper(activity, R.style.Lanvato_DayNight)
            }
        }
        val localInflater = inflater.cloneInContext(context)
        return localInflater.inflate(layoutId, container, false)
    }

    /**
     * Detaching stops the presenter from calling back into a view that no longer exists.
     * onViewCreated builds a fresh presenter each time the view is created.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        presenter?.detachView()
    }

    override fun onResume() {
        super.onResume()
        expandSheet(BottomSheetBehavior.STATE_EXPANDED)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Starts as the expense color. The income and transfer branches overwrite it before
        // tinting, and an unrecognised or null transaction leaves the header untouched.
        @ColorRes var colorId: Int? = R.color.color_primary_expense
        when (transaction) {
            is Transaction.Expense -> {
                requireView().findViewById<AppCompatTextView>(ViewIds.textView_description_subtitle).apply {
                    text = (transaction as Transaction.Expense).expense.descricao
                }
                requireView().findViewById<AppCompatImageView>(ViewIds.imageView_account).apply {
                    setBackgroundTintColor(colorId)
                    setImageResource(R.drawable.ic_trending_down)
                    setTintRes(R.color.color_primary_expense)
                }
            }
            is Transaction.RecurringExpense -> {
                requireView().findViewById<AppCompatTextView>(ViewIds.textView_description_subtitle).apply {
                    text = (transaction as Transaction.RecurringExpense).expense.descricao
                }
                requireView().findViewById<AppCompatImageView>(ViewIds.imageView_account).apply {
                    setBackgroundTintColor(colorId)
                    setImageResource(R.drawable.ic_trending_down)
                    setTintRes(R.color.color_primary_expense)
                }
            }
            is Transaction.Income -> {
                colorId = R.color.color_primary_income
                requireView().findViewById<AppCompatTextView>(ViewIds.textView_description_subtitle).apply {
                    text = (transaction as Transaction.Income).income.descricao
                }
                requireView().findViewById<AppCompatImageView>(ViewIds.imageView_account).apply {
                    setBackgroundTintColor(colorId)
                    setImageResource(R.drawable.ic_trending_up)
                    setTintRes(R.color.color_primary_income)
                }
            }
            is Transaction.RecurringIncome -> {
                colorId = R.color.color_primary_income
                requireView().findViewById<AppCompatTextView>(ViewIds.textView_description_subtitle).apply {
                    text = (transaction as Transaction.RecurringIncome).income.descricao
                }
                requireView().findViewById<AppCompatImageView>(ViewIds.imageView_account).apply {
                    setBackgroundTintColor(colorId)
                    setImageResource(R.drawable.ic_trending_up)
                    setTintRes(R.color.color_primary_income)
                }
            }
            is Transaction.Transfer -> {
                colorId = R.color.blue500
                requireView().findViewById<AppCompatTextView>(ViewIds.textView_description_subtitle).apply {
                    // A transfer shows its observation text as the subtitle, where the other
                    // branches show the description.
                    text = (transaction as Transaction.Transfer).transfer.observacao
                }
                requireView().findViewById<AppCompatImageView>(ViewIds.imageView_account).apply {
                    setBackgroundTintColor(colorId)
                    setImageResource(R.drawable.ic_sync_variant_outlined)
                    setTintRes(R.color.blue500)
                }
            }

            else -> {
            }
        }
        // The use case gets both the regular stores and the fixed stores for expenses and incomes,
        // plus the tag store. The capital store goes to the presenter itself.
        presenter = EffectuateTransactionPresenter(
            transaction,
            capitalDAO,
            EffectuateTransactionUseCase(
                expenseDAO,
                expenseFixDAO,
                incomeDAO,
                incomeFixDAO,
                tagsDAO
            )
        ).also {
            it.attachView(this)
        }
        requireView().findViewById<TextInputEditText>(ViewIds.inputFieldValue).apply {
            // The watcher formats the text while the user types. The confirm handler parses it
            // back with the same MoneyFormatter.
            val textWatcher = MoneyFormatter.createWatcher(this, true)
            addTextChangedListener(textWatcher)
        }
        requireView().findViewById<ChipGroup>(ViewIds.chipGroupDate).apply {
            // Any checked id other than chipToday, including an empty selection, sets the date to
            // the previous day.
            setOnCheckedChangeListener { _, checkedId ->
                val today = now()
                transactionDate = when (checkedId) {
                    R.id.chipToday -> today.time
                    else -> today.previousDayDate()
                }
            }
            // Checking the chip fires the listener above, so transactionDate starts as the current
            // time.
            check(R.id.chipToday)
        }
        // Both the date chip and the date row open the same picker.
        requireView().findViewById<Chip>(ViewIds.dateView2_date).setOnClickListener {
            showDatePicker()
        }
        requireView().findViewById<LinearLayout>(ViewIds.dateView_date).setOnClickListener {
            showDatePicker()
        }
        requireView().findViewById<View>(ViewIds.constraintAccountSelector).setOnClickListener {
            showAccountPicker()
        }
        // Cancel goes through showTransactionRequiredError, which simply dismisses the sheet.
        requireView().findViewById<MaterialButton>(ViewIds.buttonCancel).setOnClickListener {
            showTransactionRequiredError()
        }
        requireView().findViewById<MaterialButton>(ViewIds.buttonConfirm).apply {
            text = btActionPositiveText
            setOnClickListener {
                // The value is validated here, but date and account are not. Both are passed to
                // the presenter as they stand, even when null.
                val valueText = requireView().findViewById<TextInputEditText>(ViewIds.inputFieldValue).text?.toString()
                if (valueText.isNullOrBlank()) {
                    showToastResource(R.string.valor_invalido)
                    return@setOnClickListener
                }
                val value = MoneyFormatter.parse(valueText)
                // A value that parses to zero, for example "0,00", or a negative value shows the
                // same invalid-value toast as blank input.
                if (value <= BigDecimal.ZERO) {
                    showToastResource(R.string.valor_invalido)
                    return@setOnClickListener
                }
                presenter?.effectuate(
                    transaction,
                    value,
                    transactionDate,
                    account
                )
            }
        }
    }

    /**
     * Stores the account and replaces the placeholder text with a chip outlined in the palette
     * color for the account's color index. Without a logo URL, the legacy card-flag icon for the
     * account type is used, and only when it is not 0, meaning no icon. With a URL, the icon tint
     * is cleared so the remote logo keeps its own colors.
     */
    private fun bindAccount(account: Account) {
        this.account = account
        val accountColor = ColorPalette.colorResIdForIndex(account.cor)

        requireView().findViewById<AppCompatTextView>(ViewIds.tvAccountName).run {
            this.hide()
        }
        requireView().findViewById<Chip>(ViewIds.cpAccount).run {
            this.show()
            text = account.nome
            setChipStrokeColorResource(accountColor)
        }

        val urlLogo = account.urlLogo
        if (urlLogo.isNullOrEmpty()) {
            @DrawableRes
            val iconRes = CardFlagIcons.getCardFlagIconLegacy(account.tipo)
            if (iconRes != 0) {
                requireView().findViewById<Chip>(ViewIds.cpAccount).run {
                    setChipStartPaddingResource(R.dimen.dimen_8)
                    setChipIconResource(iconRes)
                    setChipIconTintResource(accountColor)
                }
            }
        } else {
            requireView().findViewById<Chip>(ViewIds.cpAccount).run {
                setChipIconTint(null)
                setChipStartPaddingResource(R.dimen.dimen_4)
                this.setChipIconFromUrl(urlLogo)
            }
        }
    }

    /**
     * The selector delivers a DTO, and only the wrapped account is bound.
     */
    override fun onAccountSelected(account: AccountDTO, tag: String?) {
        bindAccount(account.account)
    }

    private fun showAccountPicker() {
        val dialog = AccountSelectorBottomSheet().apply {
            setListener(this@EffectuateTransactionBottomSheet)
            // Preselects the currently bound account, which may be null.
            setSelectedFromEntity(account)
        }
        // Any exception thrown while showing the dialog is printed and swallowed, so the sheet
        // stays open without a picker.
        try {
            dialog.show(childFragmentManager, null)
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

    private fun showDatePicker() {
        // The picker always opens on today's date, not on a date picked earlier.
        val today = now()

        val dialog = DatePickerDialog(
            requireContext(),
            this,
            today.year,
            today.month,
            today.dayNumber
        )
        try {
            dialog.show()
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

    /**
     * Replaces the day chips with a formatted date label. The chips stay hidden from then on, and
     * the spoken description adds the date label in front of the value.
     */
    private fun setTransactionDate(date: Date) {
        transactionDate = date

        val dateFormatted = DateUtils.formatLocalized(date)
        val dateLabelTextA11y = String.format("%s: %s", getString(R.string.data), dateFormatted)

        requireView().findViewById<AppCompatTextView>(ViewIds.tvDate).run {
            text = dateFormatted
            setContentDescription(dateLabelTextA11y)
            this.show()
        }
        requireView().findViewById<ChipGroup>(ViewIds.chipGroupDate).run {
            this.hide()
        }
    }

    override fun onDateSet(view: DatePicker?, year: Int, month: Int, dayOfMonth: Int) {
        // DatePicker reports a zero-based month, and it is passed on to createCalendarForDay
        // unchanged.
        val date = DateUtils.createCalendarForDay(dayOfMonth, month, year)
        setTransactionDate(date.time)
    }

    override fun showIntegratedTransactionWarning(transaction: Transaction) {
        // Only Expense and Income get the warning. Every other subtype dismisses the sheet and
        // returns, so the second `when` never reaches its else branch.
        val themeSelected = when (transaction) {
            is Transaction.Expense -> R.style.Lanvato_DayNight_Expenses_Dialog
            is Transaction.Income -> R.style.Lanvato_DayNight_Incomes_Dialog
            else -> return dismiss()
        }
        val messageResId = when (transaction) {
            is Transaction.Expense -> R.string.dialog_message_integration_expense_fix
            is Transaction.Income -> R.string.dialog_message_integration_income_fix
            else -> return dismiss()
        }
        // The dialog is shown on the activity's fragment manager, so it outlives this sheet, which
        // dismisses itself right after showing it.
        LottieDialog()
            .setTheme(themeSelected)
            .setImage(R.drawable.img_attention_graphic_smartphone_app)
            .setTitle(R.string.caution)
            .setDescription(messageResId)
            .setPositiveButton(R.string.deletar, object : LottieDialog.PositiveListener {
                override fun onClick(lanvatoAlertDialog: LottieDialog) {
                    lanvatoAlertDialog.dismiss()
                    // The positive button saves through the matching saver helper and then
                    // notifies the listener, even though the sheet is already gone by then.
                    if (transaction is Transaction.Expense) {
                        deleteRecurringOrFixedExpenseUseCase.saveExpense(transaction.expense)
                    }
                    if (transaction is Transaction.Income) {
                        deleteRecurringOrFixedIncomeUseCase.saveIncome(transaction.income)
                    }
                    listener?.onEffectuated()
                }
            })
            .setNegativeButton(R.string.cancelar, object : LottieDialog.NegativeListener {
                override fun onClick(lanvatoAlertDialog: LottieDialog) {
                    lanvatoAlertDialog.dismiss()
                }
            })
            .show(requireActivity().supportFragmentManager, null)
        dismiss()
    }

    override fun showEffectuateSuccess() {
        showToastResource(R.string.pelveren_transaction_success)
        listener?.onEffectuated()
    }

    override fun showArchivedTransactionError() {
        // Recurring incomes also get the income dialog theme. Transfers and everything else get
        // the expense theme.
        val themeSelected = when (transaction) {
            is Transaction.Income,
            is Transaction.RecurringIncome -> {
                R.style.Lanvato_DayNight_Incomes_Dialog
            }
            else -> R.style.Lanvato_DayNight_Expenses_Dialog
        }
        DialogServices.showAccountArchivedDialog(
            requireContext(),
            themeSelected
        )
    }

    /**
     * Prefills the form from the presenter. The account is bound only when one is given.
     */
    override fun showIncomeEffectuated(income: Receita, account: Account?) {
        account?.let { this.bindAccount(it) }
        requireView().findViewById<TextInputEditText>(ViewIds.inputFieldValue).apply {
            setText(MoneyFormatter.format(income.valor))
        }
        // Max recommended date = now
        val now = now().time
        // Caps the date at the present. For example, an income due next week is prefilled with
        // now, while one dated last month keeps its own date.
        val transactionDate = if (DateUtils.isAfter(income.dataReceita, now)) now else income.dataReceita
        setTransactionDate(transactionDate)
    }

    override fun showExpenseEffectuated(expense: Expense, account: Account?) {
        account?.let { bindAccount(it) }
        requireView().findViewById<TextInputEditText>(ViewIds.inputFieldValue).apply {
            setText(MoneyFormatter.format(expense.valor))
        }
        // Max recommended date = now
        val now = now().time
        // Same cap as for incomes: an expense date after now is replaced by now.
        val transactionDate = if (DateUtils.isAfter(expense.dataDaDespesa, now)) now else expense.dataDaDespesa
        setTransactionDate(transactionDate)
    }

    override fun showEffectuateError() {
        showToastResource(R.string.erro_default)
    }

    /**
     * The date and account errors show the same all-fields-required toast.
     */
    override fun showDateRequiredError() {
        showToastResource(R.string.todos_campos_requerido)
    }

    override fun showAccountRequiredError() {
        showToastResource(R.string.todos_campos_requerido)
    }

    override fun showTransactionRequiredError() {
        dismiss()
    }

    companion object {

        private const val EXTRA_TRANSACTION = "EXTRA_TRANSACTION"

        /**
         * The transaction travels as a Serializable argument and is read back in onCreate.
         * Creating the sheet any other way leaves the transaction null.
         */
        @JvmStatic
        fun createInstance(transaction: Transaction): EffectuateTransactionBottomSheet {
            return EffectuateTransactionBottomSheet().apply {
                arguments = Bundle().apply {
                    putSerializable(EXTRA_TRANSACTION, transaction)
                }
            }
        }
    }
}
