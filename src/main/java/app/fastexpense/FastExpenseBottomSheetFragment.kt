/*
 * A bottom sheet for entering one expense quickly. The user sets an amount through the calculator,
 * then a date, paid state, description, category, account and favorite flag, and saving writes a
 * new expense record. onActivityCreated wires every control and then preloads the last category
 * and account. The date chips, the date picker, the category picker and the account picker each
 * feed the selected fields through the bind methods. saveExpense reads those fields and the view
 * state, checks the plan limit and the amount, and inserts only once both a named account and a
 * named category are set; otherwise it opens the screen for creating the missing one.
 */
package app.fastexpense

import android.app.DatePickerDialog
import android.content.Intent
import android.os.Bundle
import android.view.ContextThemeWrapper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.DatePicker
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatAutoCompleteTextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.SwitchCompat
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.lifecycleScope
import com.google.android.material.button.MaterialButton
import com.google.android.material.chip.Chip
import com.google.android.material.chip.ChipGroup
import com.google.android.material.textview.MaterialTextView
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.koin.android.ext.android.inject
import java.math.BigDecimal
import java.util.Calendar
import java.util.Date
import java.util.UUID
import app.affiliate.PromoDialogs
import app.tracking.AnalyticsTrack
import app.data.CurrencyUtils
import app.data.dao.CardDataSource
import app.data.dao.RecurrenceDataSource
import app.database2.ExpenseSqliteRepository
import app.database2.ExpenseTypeDao
import app.database2.TagDatabase
import app.database2.TagTransactionDatabase
import app.extensions.EmptyIntentConfigurator
import app.extensions.hide
import app.extensions.refreshWidgets
import app.extensions.setChipIconFromUrl
import app.extensions.show
import app.extensions.showToastResource
import app.integration.IntegrationConfig
import app.limit.alert.ExpenseLimitAlert
import app.model.Account
import app.model.Category
import app.model.Reminder
import app.repository.AccountBalanceDao
import app.repository.MovementDao
import app.res.ViewIds
import app.state.ColorPalette
import app.ui3.isInPast
import app.ui3.previousDay
import app.ui3.today
import app.user.UserAnalytics
import app.util2.CardFlagIcons
import app.util2.DateUtils
import app.calculator2.CalculatorBottomSheetBase
import account.selector.AccountSelectorBottomSheet
import br.com.galdator.controller.R
import br.com.lanvato.dto.AccountDTO
import br.com.lanvato.dto.budget.CategoryEnableDTO
import br.com.lanvato.models.Expense
import br.com.lanvato.views.activities.FormAccountActivity
import br.com.lanvato.views.activities.ManagerCategoryActivity
import br.com.lanvato.views.bottomsheet.CategoriesSingleSelectBottomSheetFragment

/**
 * Acts as its own date-set listener for the picker dialog and as the account selector's listener,
 * so both pickers report back through methods of this class.
 */
class FastExpenseBottomSheetFragment : CalculatorBottomSheetBase(),
    DatePickerDialog.OnDateSetListener,
    AccountSelectorBottomSheet.AccountSelectedListener {
    /**
     * Null until loadLastSelections or a picker binds a value; saveExpense needs a named value in
     * both fields before it inserts anything.
     */
    private var selectedCategory: Category? = null
    private var selectedAccount: Account? = null

    override val layoutId = R.layout.fragment_bottom_fast_expense

    /**
     * Every click target is registered here, once the view exists. The last selections are loaded
     * at the end so they can fill the still-empty chips.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        requireView().findViewById<LinearLayout>(ViewIds.layoutAmount).setOnClickListener {
            showCalculator()
        }
        // The label follows the switch: checked shows the paid text, unchecked the not-paid text.
        requireView().findViewById<SwitchCompat>(ViewIds.switchPaid)
            .setOnCheckedChangeListener { _, isChecked ->
                requireView().findViewById<SwitchCompat>(ViewIds.switchPaid).setText(getString(if (isChecked) R.string.pago else R.string.nao_foi_pago))
            }

        requireView().findViewById<MaterialTextView>(ViewIds.tvAmountLabel).setText(getString(R.string.valor_da_despesa))
        // Starts at a formatted zero, which the calculator result later replaces through
        // showResult.
        requireView().findViewById<MaterialTextView>(ViewIds.tvAmount)
            .setText(CurrencyUtils.formatWithOptionalSymbol(CurrencyUtils.fromInt(0)))

        // Choosing the today chip resets calendar to today, while the other chip takes the day
        // before calendar's current value. Either choice stores the date and turns the paid switch
        // on.
        requireView().findViewById<ChipGroup>(ViewIds.chipGroupDate)
            .setOnCheckedChangeListener { _, checkedId ->
            val newDate = if (checkedId == R.id.chipToday) {
                calendar = today()
                calendar.time
            } else {
                calendar.previousDay().time
            }
            selectedDate = newDate
            requireView().findViewById<SwitchCompat>(ViewIds.switchPaid).isChecked = true
        }
        // Checking the today chip here fires the listener above, so selectedDate starts as today
        // and the switch starts checked.
        requireView().findViewById<ChipGroup>(ViewIds.chipGroupDate).check(R.id.chipToday)
        requireView().findViewById<Chip>(ViewIds.chipOtherDate).apply {
            setOnClickListener { openDatePicker() }
        }
        // The other-date chip, the date row and the date text all open the same picker. After a
        // date is picked the chip group is hidden, and only the text remains as an entry point.
        requireView().findViewById<LinearLayout>(ViewIds.layoutDate).setOnClickListener { openDatePicker() }
        requireView().findViewById<AppCompatTextView>(ViewIds.tvDate).setOnClickListener { openDatePicker() }
        requireView().findViewById<ConstraintLayout>(ViewIds.layoutCategory).setOnClickListener {
            showCategoryPicker()
        }
        // The favorite state lives only in the view's selected flag, and saveExpense reads it back
        // from there.
        requireView().findViewById<AppCompatImageView>(ViewIds.btnFavorite).setOnClickListener { view ->
            view.isSelected = !view.isSelected
        }
        requireView().findViewById<MaterialButton>(ViewIds.btnCancel).setOnClickListener {
            dismiss()
        }
        requireView().findViewById<MaterialButton>(ViewIds.btnSave).setOnClickListener {
            saveExpense()
        }
        requireView().findViewById<ConstraintLayout>(ViewIds.layoutAccount).setOnClickListener {
            showAccountPicker()
        }

        loadLastSelections()
    }

    /**
     * Inflates with a clone of the inflater wrapped in the expenses theme, so the sheet's views
     * take that theme's styling rather than the host's.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return super.onCreateView(
            inflater.cloneInContext(ContextThemeWrapper(activity, R.style.Lanvato_DayNight_Expenses)),
            container,
            savedInstanceState
        )
    }

    /**
     * Only the picker tagged by openDatePicker is handled. A picker with any other tag, or a null
     * view, leaves the date unchanged.
     */
    override fun onDateSet(view: DatePicker?, year: Int, month: Int, dayOfMonth: Int) {
        val forDay = DateUtils.createCalendarForDay(dayOfMonth, month, year)
        if (view?.tag == "TAG_DATE") {
            bindDate(forDay.time)
        }
    }

    private val analytics: AnalyticsTrack by inject()
    /**
     * Resolved lazily because getInstance needs requireContext, which only works once the fragment
     * is attached.
     */
    private val userPreferences: MovementDao by lazy { ExpenseSqliteRepository.getInstance(requireContext()) }
    private val expenseRepository: AccountBalanceDao by lazy { ExpenseTypeDao.getInstance(requireContext()) }
    private val financeRepository: CardDataSource by lazy { TagDatabase.getInstance(requireContext()) }
    private val transactionRepository: RecurrenceDataSource by lazy { TagTransactionDatabase.getInstance(requireContext()) }

    /**
     * Checks run in this order: the plan limit for the chosen date, then a positive amount, then a
     * description. Any failure shows a message and returns without writing. The launched Job is
     * returned so a caller can wait on or cancel the save.
     */
    fun saveExpense(): Job = lifecycleScope.launch {
        val calendar = DateUtils.toCalendar(selectedDate)
        if (!IntegrationConfig.canCreateExpense(requireContext(), calendar)) {
            PromoDialogs.showPremiumUpsellBanner(
                requireActivity(),
                getString(
                    R.string.cadastrar_despesa_premium,
                    IntegrationConfig.createExpensesValueLimitLimit
                )
            )
            analytics.track(ExpenseLimitAlert)
            return@launch
        }

        // Zero and negative amounts are both rejected; an untouched sheet still holds 0, so it
        // fails here.
        if (amount <= BigDecimal.ZERO) {
            showToastResource(R.string.valor_invalido)
            return@launch
        }

        // A fresh random uniqueId is generated on each call, so two saves create two distinct
        // records.
        val expense = Expense()
        expense.sincronizado = 0
        expense.uniqueId = UUID.randomUUID().toString()
        // The stored flag is the inverse of the "paid" switch
        expense.pago = if (!requireView().findViewById<SwitchCompat>(ViewIds.switchPaid).isChecked) 1 else 0
        expense.valor = amount

        // Without a typed description the category name is used
        val expenseName = requireView().findViewById<AppCompatAutoCompleteTextView>(ViewIds.etDescription).text?.toString()
            .takeIf { !it.isNullOrBlank() }
            ?: selectedCategory?.nome

        // Fails only when the typed text is blank and no category name is available either.
        if (expenseName.isNullOrBlank()) {
            showToastResource(R.string.descricao_not_found)
            return@launch
        }

        expense.descricao = expenseName
        expense.setDataDaDespesa(selectedDate)
        expense.favorita = if (requireView().findViewById<AppCompatImageView>(ViewIds.btnFavorite).isSelected) 1 else 0

        // An account without a name counts as missing. In that case the run block below opens the
        // account form instead of saving.
        selectedAccount?.takeIf { it.nome != null }?.let { account ->
            expense.idCapital = account.id

            // The same rule applies to the category. Without one, the category manager opens after
            // this block.
            selectedCategory?.takeIf { it.nome != null }?.let { category ->
                if (category.isSubCategoria) {
                    val parentExpense = withContext(Dispatchers.IO) {
                        expenseRepository.findByIdOrNull(category.subcategoryId)
                    }
                    expense.tipoDespesa = parentExpense
                    expense.subtipoDespesa = category
                } else {
                    expense.tipoDespesa = category
                }

                // The insert and the travel-tag link run together on the IO dispatcher, so the
                // link is written only after the expense row exists.
                withContext(Dispatchers.IO) {
                    userPreferences.insert(expense)

                    // In travel mode the expense is also linked to the travel tag
                    val selectedTagId = prefs.getInt("idEtiquetaViagem", 0)
                    // Both conditions are needed: travel mode must be on and the tag id must be
                    // positive, since the default of 0 means no tag. The link is also skipped when
                    // no tag with that id is found.
                    if (prefs.getBoolean("modoViagem", false) && selectedTagId > 0) {
                        val tag = withContext(Dispatchers.IO) {
                            financeRepository.findById(selectedTagId)
                        }
                        if (tag != null) {
                            val tagTransaction = Reminder()
                            tagTransaction.dia = selectedTagId
                            // countAll runs after the insert, so the count includes the new
                            // expense.
                            tagTransaction.mes = userPreferences.countAll()
                            tagTransaction.ano = 0
                            tagTransaction.setData(expense.dataDaDespesa)
                            transactionRepository.addItem(tagTransaction)
                        }
                    }
                }

                // These steps run back on the main thread after the IO block has finished, so the
                // toast and the dismiss come only after the write completes.
                UserAnalytics.sendAutomaticEvent(requireContext())
                this@FastExpenseBottomSheetFragment.refreshWidgets()
                showToastResource(R.string.transaction_added_message)
                this@FastExpenseBottomSheetFragment.dismiss()
                return@launch
            }

            // Reached when an account is set but the category is missing. The sheet stays open
            // with its entries.
            val intent = Intent(requireContext(), ManagerCategoryActivity::class.java).also {
                EmptyIntentConfigurator.instance.invoke(it)
            }
            // A request code of -1 means no result is delivered back, so nothing here reacts when
            // that screen closes.
            startActivityForResult(intent, -1, null)
        } ?: run {
            // Reached when no named account is selected; the expense is not saved and the sheet is
            // not dismissed.
            val intent = Intent(requireContext(), FormAccountActivity::class.java).also {
                EmptyIntentConfigurator.instance.invoke(it)
            }
            startActivityForResult(intent, -1, null)
        }
    }

    /**
     * Database results are bound on the main thread. Any null or unnamed result leaves its chip in
     * the empty state.
     */
    private fun loadLastSelections() = lifecycleScope.launch {
        val lastExpense = withContext(Dispatchers.IO) {
            expenseRepository.findFirstByState(false)
        }
        // The account named by the widget, else the last used one
        val lastAccount = async(Dispatchers.IO) {
            // Missing arguments or a missing key give an empty title. When no account matches that
            // title, or the match has no name, the last account used for a transaction is taken
            // instead.
            val widgetTitle = (arguments ?: Bundle())
                .getString("WIDGET_TITLE", "")
            val account = accountDao.findOne(widgetTitle)
            if (account == null || account.nome == null) accountDao.lastTransaction else account
        }.await()

        lastExpense?.takeIf { it.nome != null }?.let(::bindCategory)
        lastAccount?.takeIf { it.nome != null }?.let(::bindAccount)
    }

    /**
     * Called only with dates from the picker. It shows the formatted date, adds a content
     * description in the form "label: date" for screen readers, and hides the date chips for the
     * rest of this sheet's life.
     */
    private fun bindDate(date: Date) {
        selectedDate = date
        val dateText = DateUtils.formatLocalized(date)
        val contentDescription = String.format(
            "%s: %s",
            getString(R.string.contentDescription_data_despesa),
            dateText
        )
        requireView().findViewById<AppCompatTextView>(ViewIds.tvDate).apply {
            text = dateText
            this.contentDescription = contentDescription
            show()
        }
        requireView().findViewById<ChipGroup>(ViewIds.chipGroupDate).hide()
        // The date is taken at the start of its day before the past check, so the time of day
        // plays no part.
        val selectedDate = DateUtils.toStartOfDay(DateUtils.toCalendar(selectedDate))
        // A past date therefore turns the paid switch on, and any other date turns it off.
        updatePaidSwitch(selectedDate.isInPast)
    }

    /**
     * The stroke color, and for card icons the tint, come from the palette entry at the account's
     * color index.
     */
    private fun bindAccount(account: Account) {
        selectedAccount = account
        val color = ColorPalette.colorResIdForIndex(account.cor)
        requireView().findViewById<AppCompatTextView>(ViewIds.tvAccountName).hide()
        val accountChip = requireView().findViewById<Chip>(ViewIds.cpAccount)
        accountChip.show()
        accountChip.apply {
            text = account.nome
            setChipStrokeColorResource(color)
            val logoUrl = account.urlLogo
            // Without a logo URL, a card-flag icon chosen by account type is set, but only when a
            // resource exists (non-zero). With a URL, the tint is cleared so the loaded logo keeps
            // its own colors, and the start padding shrinks from dimen_8 to dimen_4.
            if (logoUrl.isNullOrEmpty()) {
                val iconResource = CardFlagIcons.getCardFlagIconLegacy(account.tipo)
                if (iconResource != 0) {
                    setChipStartPaddingResource(R.dimen.dimen_8)
                    setChipIconResource(iconResource)
                    setChipIconTintResource(color)
                }
            } else {
                chipIconTint = null
                setChipStartPaddingResource(R.dimen.dimen_4)
                setChipIconFromUrl(logoUrl)
            }
        }
    }

    /**
     * A subcategory is labeled "Parent > Child", for example "Transport > Bus", with the parent
     * read from the repository by subcategoryId. A top-level category shows its own name.
     */
    private fun bindCategory(category: Category) {
        selectedCategory = category
        val categoryName = category.nome
        val fullCategoryName = if (category.isSubCategoria) {
            expenseRepository
                .findByIdOrNull(category.subcategoryId)
                .nome + " > " + category.nome
        } else {
            categoryName
        }
        val color = ColorPalette.colorResIdForIndex(category.getCor())
        val iconResource = CardFlagIcons.getIconResId(context, category.icon)
        requireView().findViewById<AppCompatTextView>(ViewIds.tvCategoryName).hide()
        val categoryChip = requireView().findViewById<Chip>(ViewIds.cpCategory)
        categoryChip.show()
        categoryChip.apply {
            text = fullCategoryName
            // A resource id of zero means no icon matched, so the chip keeps whatever icon it
            // already has.
            if (iconResource != 0) {
                setChipIconResource(iconResource)
            }
            setChipStrokeColorResource(color)
            setChipIconTintResource(color)
        }
    }

    private fun updatePaidSwitch(isPast: Boolean) {
        // Posting queues the change on the view's message queue, so it is applied after the
        // current event handling finishes.
        requireView().findViewById<SwitchCompat>(ViewIds.switchPaid).post {
            requireView().findViewById<SwitchCompat>(ViewIds.switchPaid).isChecked = isPast
        }
    }

    private fun showDatePicker(calendar: Calendar, minDate: Calendar?, tag: String?) {
        val dialog = DatePickerDialog(
            requireContext(),
            this,
            calendar[Calendar.YEAR],
            calendar[Calendar.MONTH],
            calendar[Calendar.DAY_OF_MONTH]
        )
        // A null minDate becomes 0 ms, the epoch, which sets no practical lower bound.
        dialog.datePicker.minDate = minDate?.timeInMillis ?: 0L
        // The tag travels with the picker so onDateSet can tell which request a chosen date
        // belongs to.
        dialog.datePicker.tag = tag
        // Any exception from showing the dialog is printed, and the picker then does not appear.
        try {
            dialog.show()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun showAccountPicker() {
        val fragment = AccountSelectorBottomSheet()
        // Preselects the current account if there is one. Inactive accounts are listed too, and a
        // pick arrives at onAccountSelected.
        selectedAccount?.let(fragment::setSelectedFromEntity)
        fragment.setHeaderVisibleValue(false)
        fragment.setListener(this)
        fragment.setIncludeInactiveValue(true)
        try {
            fragment.show(childFragmentManager, AccountSelectorBottomSheet.TAG)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun showCategoryPicker() {
        val fragment = CategoriesSingleSelectBottomSheetFragment()
        fragment.setSelectedExpense(selectedCategory)
        fragment.setDividersVisible(false)
        fragment.setCategoryType(1)
        // A pick arrives at categoryListener, which applies it through bindCategory.
        fragment.setListener(categoryListener)
        try {
            fragment.show(childFragmentManager, null)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Only expense categories with a name are bound. Other variants and unnamed categories are
     * ignored, and the current selection stays.
     */
    private val categoryListener = object : CategoriesSingleSelectBottomSheetFragment.SelectionListener {
        override fun onCategorySelected(categoryEnableDTO: CategoryEnableDTO) {
            if (categoryEnableDTO is CategoryEnableDTO.Expense) {
                val category = categoryEnableDTO.category
                if (category.nome != null) {
                    bindCategory(category)
                }
            }
        }
    }

    private fun openDatePicker() {
        // The picker opens on the chosen date, or on calendar's current time when none is set yet.
        calendar.time = selectedDate ?: calendar.time
        showDatePicker(calendar, null, "TAG_DATE")
    }

    /**
     * Receives the calculator's formatted result and shows it unchanged.
     */
    override fun showResult(result: String) {
        requireView().findViewById<MaterialTextView>(ViewIds.tvAmount).text = result
    }

    /**
     * An unnamed account is ignored, which keeps the previous selection.
     */
    override fun onAccountSelected(accountDTO: AccountDTO, sectionName: String?) {
        accountDTO.account.takeIf { it.nome != null }?.let(::bindAccount)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
