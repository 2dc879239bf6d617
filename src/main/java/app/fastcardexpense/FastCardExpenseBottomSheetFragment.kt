/*
 * Shows a bottom sheet for entering a credit card expense quickly: the user types an amount in the
 * calculator opened by showCalculator, then picks a date, a category, a card and one of five
 * invoice months before confirming. onActivityCreated attaches every click handler, sets the date
 * through the date chips and calls launchInitUi, which loads a starting category and a starting
 * card. Showing a card rebuilds the invoice list from the stored year, month and day. save reads
 * that shared state, checks it step by step, stores the expense through cardExpenseDao and then
 * copies the stored row into creditCardRepo.
 */
package app.fastcardexpense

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
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.lifecycleScope
import br.com.galdator.controller.R
import br.com.lanvato.creditcard.list.CreditCardListActivity
import br.com.lanvato.dto.budget.CategoryEnableDTO
import br.com.lanvato.models.ChoiceItem
import br.com.lanvato.premium.feature.PremiumFeatureLimitActivity
import br.com.lanvato.views.activities.ManagerCategoryActivity
import br.com.lanvato.views.bottomsheet.CategoriesSingleSelectBottomSheetFragment
import br.com.lanvato.views.bottomsheet.ChoiceItemBottomSheetFragment
import br.com.lanvato.views.bottomsheet.CreditCardsBottomSheetFragment
import app.calculator2.CalculatorBottomSheetBase
import app.state.ColorPalette
import com.google.android.material.button.MaterialButton
import com.google.android.material.chip.Chip
import com.google.android.material.chip.ChipGroup
import com.google.android.material.textview.MaterialTextView
import app.data.CurrencyUtils
import app.data.dao.AccountDataSource
import app.data.dao.CardDataSource
import app.data.dao.RecurrenceDataSource
import app.database2.CardExpenseDao
import app.database2.CreditCardDatabase
import app.database2.ExpenseSqliteRepository
import app.database2.ExpenseTypeDao
import app.database2.TagDatabase
import app.database2.TagTransactionDatabase
import app.ui3.dayNumber
import app.ui3.monthNumber
import app.ui3.yearNumber
import app.ui3.previousDay
import app.ui3.today
import app.extensions.getDayOfMonth
import app.ui3.getDayOfMonth
import app.ui3.month
import app.ui3.year
import app.extensions.hide
import app.extensions.refreshWidgets
import app.extensions.logEvent
import app.extensions.show
import app.extensions.showRewardOnce
import app.extensions.showToastResource
import app.integration.IntegrationConfig
import app.calendarapi.CalendarAdjuster
import app.calendarapi.FlagChecker
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import app.model.Category
import app.model.Expense
import app.model.Reminder
import app.model.Wallet
import org.koin.android.ext.android.getKoin
import app.repository.AccountBalanceDao
import app.repository.MovementDao
import res.ViewIds
import app.settings.AppSettings
import app.util2.CardFlagIcons
import app.util2.DateUtils
import java.math.BigDecimal
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.UUID

/**
 * Implements the date dialog, choice list and card picker callbacks itself, so each picker opened
 * here reports back to this fragment rather than to separate listener objects.
 */
class FastCardExpenseBottomSheetFragment :
    CalculatorBottomSheetBase(),
    DatePickerDialog.OnDateSetListener,
    ChoiceItemBottomSheetFragment.Listener,
    CreditCardsBottomSheetFragment.OnCreditCardSelectedListener {
    /**
     * A value of 0 in year means no date has been stored yet, and loadInvoiceOptions and
     * calculateInvoiceCalendar then fall back to the current date. Month is kept in whatever base
     * its setter supplies: onDateSet passes DatePicker's Calendar.MONTH value.
     */
    private var year: Int = 0
    private var month: Int = 0
    private var day: Int = 0

    /**
     * Holds the chosen invoice entry from the invoices list, not a card. It stays null when
     * selectInvoice gets an index outside the list.
     */
    private var selectedCard: ChoiceItem? = null
    private var selectedCategory: Category? = null

    /**
     * These repositories are created lazily on first use through requireContext, so they must not
     * be touched before the fragment is attached.
     */
    private val accountService: AccountDataSource by lazy {
        CreditCardDatabase.getInstance(requireContext())
    }
    private val cardExpenseDao: CardExpenseDao by lazy {
        CardExpenseDao.getInstance(requireContext())
    }
    private val categoryRepo: AccountBalanceDao by lazy {
        ExpenseTypeDao.getInstance(requireContext())
    }
    private val creditCardRepo: MovementDao by lazy {
        ExpenseSqliteRepository.getInstance(requireContext())
    }
    private val expenseRepo: CardDataSource by lazy {
        TagDatabase.getInstance(requireContext())
    }
    /**
     * Koin resolves these on first access. LazyThreadSafetyMode.NONE adds no locking, so the first
     * access is expected to come from a single thread.
     */
    private val invoiceCalculator: CalendarAdjuster by lazy(LazyThreadSafetyMode.NONE) {
        getKoin().get<CalendarAdjuster>()
    }
    private val invoiceService: FlagChecker by lazy(LazyThreadSafetyMode.NONE) {
        getKoin().get<FlagChecker>()
    }
    private val tagRepo: RecurrenceDataSource by lazy {
        TagTransactionDatabase.getInstance(requireContext())
    }
    private var selectedCreditCard: Wallet? = null

    /**
     * Holds the position in invoices that save passes to calculateInvoiceCalendar.
     * loadInvoiceOptions overwrites the initial 0 with 1.
     */
    private var selectedInvoiceIndex: Int = 0
    private val invoices = mutableListOf<ChoiceItem>()

    override val layoutId: Int = R.layout.fragment_bottom_fast_card_expense

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        val root = requireView()
        root.findViewById<MaterialTextView>(ViewIds.amountLabel).text = getString(R.string.valor_da_despesa_cartao)
        root.findViewById<MaterialTextView>(ViewIds.amountValue).text =
            CurrencyUtils.formatWithOptionalSymbol(
                CurrencyUtils.fromInt(0)
            )
        // Tapping anywhere in the amount area opens the calculator, and showResult writes its
        // result back into amountValue.
        root.findViewById<LinearLayout>(ViewIds.amountRoot).setOnClickListener { showCalculator() }

        val cgDate = root.findViewById<ChipGroup>(ViewIds.chipGroupDate)
        // The chips give two quick dates, today or the day before. Unlike onDateSet, this handler
        // does not call showDate or rebuild the invoice list.
        cgDate.setOnCheckedChangeListener { _, checkedId ->
            val today = today()
            val selectedDate =
                if (checkedId == R.id.chipToday) {
                    today.time
                } else {
                    today.previousDay().time
                }
            this.selectedDate = selectedDate
            year = Calendar.getInstance().apply { time = selectedDate }.get(Calendar.YEAR)
            month = selectedDate.month
            day = selectedDate.getDayOfMonth()
        }
        // The handler is attached before the today chip is checked, so this check gives
        // selectedDate, year, month and day their values before launchInitUi shows a card and
        // builds invoice labels from those fields.
        cgDate.check(R.id.chipToday)

        // Three separate views open the same date dialog.
        root.findViewById<Chip>(ViewIds.btnCalendar).setOnClickListener { openDatePicker() }
        root.findViewById<LinearLayout>(ViewIds.dateRoot).setOnClickListener { openDatePicker() }
        root.findViewById<AppCompatTextView>(ViewIds.tvDate).setOnClickListener { openDatePicker() }

        root.findViewById<ConstraintLayout>(ViewIds.categoryRoot).setOnClickListener { openCategoryPicker() }
        root.findViewById<MaterialButton>(ViewIds.cancelButton).setOnClickListener { dismiss() }
        root.findViewById<MaterialButton>(ViewIds.confirmButton).setOnClickListener { save() }

        root.findViewById<LinearLayout>(ViewIds.invoiceRoot).setOnClickListener { openInvoicePicker() }

        root.findViewById<ConstraintLayout>(ViewIds.creditCardRoot).setOnClickListener { openCardPicker() }

        launchInitUi()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        // Inflates the sheet with a themed inflater so its views take their attributes from the
        // Lanvato_DayNight_Card style.
        val contextThemeWrapper = ContextThemeWrapper(activity, R.style.Lanvato_DayNight_Card)
        val localInflater = inflater.cloneInContext(contextThemeWrapper)
        return super.onCreateView(localInflater, container, savedInstanceState)
    }

    override fun onDateSet(
        datePicker: DatePicker?,
        year: Int,
        month: Int,
        dayOfMonth: Int,
    ) {
        // Stores the picked day in the shared fields and shows it. If a card is already chosen,
        // the invoice list is rebuilt because the invoice months depend on the date.
        val calendar = DateUtils.createCalendarForDay(dayOfMonth, month, year)
        this.year = year
        this.month = month
        this.day = dayOfMonth
        showDate(calendar.time)
        selectedCreditCard?.let { loadInvoiceOptions(it) }
    }

    override fun onItemSelected(
        position: Int,
        tag: String?,
    ) {
        // Only results for the tag that openInvoicePicker uses when showing the choice list are
        // handled. Other tags are ignored.
        if (tag == "TAG_INVOICE") {
            selectInvoice(position)
        }
    }

    /**
     * A card chosen in the picker goes through showCreditCard, which also resets the invoice
     * choice to the second entry.
     */
    override fun onCardSelected(card: Wallet) {
        showCreditCard(card)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun showResult(value: String) {
        requireView().findViewById<MaterialTextView>(ViewIds.amountValue).text = value
    }

    private fun buildDespesa(
        sources: Expense,
        card: Wallet,
    ): br.com.lanvato.models.Expense {
        // Copies the card expense that was just read back from storage into the other expense
        // model, which save then inserts through creditCardRepo.
        val out = br.com.lanvato.models.Expense()
        out.descricao = sources.descricao
        out.dataDaDespesa = sources.data

        // With linkExpenseDate set, the date becomes the stored dia, mes and ano, which save took
        // from the chosen invoice calendar rather than from the date the user picked.
        if (AppSettings.linkExpenseDate) {
            val calendar = DateUtils.createCalendarForDay(sources.dia, sources.mes, sources.ano)
            out.dataDaDespesa = calendar.time
        }
        // The card's idCapital replaces the fixed default only when it is positive. A value of 0
        // or below keeps 9999.
        out.idCapital = 9999
        if (card.idCapital > 0) out.idCapital = card.idCapital

        // The link to the source row is set only for a non-zero id, so an unsaved row leaves
        // idDespesaCartao untouched.
        if (sources.id != 0) out.idDespesaCartao = sources.id
        out.pago = 1
        out.tipoDespesa = sources.tipoDespesa
        out.subtipoDespesa = sources.subtipoDespesa
        out.valor = sources.valor
        out.sincronizado = 0
        out.observacao = sources.observacao
        return out
    }

    /**
     * getOrNull keeps an out-of-range index from throwing. In that case the label is cleared, but
     * selectedInvoiceIndex still holds the index.
     */
    private fun selectInvoice(index: Int) {
        selectedInvoiceIndex = index
        selectedCard = invoices.getOrNull(index)
        val invoiceLabel: AppCompatTextView = requireView().findViewById(ViewIds.invoiceLabel)
        invoiceLabel.text = selectedCard?.title
    }

    private fun loadInvoiceOptions(card: Wallet) {
        // Labels use the device locale, so month names in the invoice list follow the system
        // language.
        val formatter = SimpleDateFormat("dd MMM yyyy", Locale.getDefault())
        // adjustCalendar gets the card's diaVencimento and diaCorte along with the chosen date.
        // Its result is moved in place month by month below.
        val selectedDateCalendar =
            if (year != 0) {
                DateUtils.createCalendarForDay(day, month, year)
            } else {
                Calendar.getInstance()
            }

        // Calculate prev, current, next, +2, +3
        val adjusted =
            invoiceCalculator.adjustCalendar(
                card.diaVencimento,
                card.diaCorte,
                selectedDateCalendar,
            )

        // Each add moves the same calendar forward. If adjusted starts at month M, the five labels
        // show M-1, M, M+1, M+2 and M+3. Index 1 is therefore M, which is why selectInvoice(1)
        // picks it. These offsets must match the when block in calculateInvoiceCalendar.
        val mainList = mutableListOf<String>()
        adjusted.add(Calendar.MONTH, -1)
        mainList.add(getString(R.string.fatura) + ": " + formatter.format(adjusted.time))
        adjusted.add(Calendar.MONTH, 1)
        mainList.add(getString(R.string.fatura) + ": " + formatter.format(adjusted.time))
        adjusted.add(Calendar.MONTH, 1)
        mainList.add(getString(R.string.fatura) + ": " + formatter.format(adjusted.time))
        adjusted.add(Calendar.MONTH, 1)
        mainList.add(getString(R.string.fatura) + ": " + formatter.format(adjusted.time))
        adjusted.add(Calendar.MONTH, 1)
        mainList.add(getString(R.string.fatura) + ": " + formatter.format(adjusted.time))

        // Clears the list before refilling it, so picking a new date or card replaces the five
        // entries instead of adding to them.
        invoices.clear()
        invoices.addAll(mainList.map { ChoiceItem(it) })

        selectInvoice(1) // Default to current month (offset 1)
    }

    /**
     * Rebuilds the calendar for one invoice index using the same adjustCalendar call and offsets
     * as loadInvoiceOptions. For example, index 3 moves the adjusted month M to M+2, matching the
     * fourth label. An index outside 0 to 4 leaves the calendar unshifted.
     */
    private fun calculateInvoiceCalendar(
        card: Wallet,
        index: Int,
    ): Calendar {
        // Falls back to today() while year is still 0. loadInvoiceOptions uses
        // Calendar.getInstance in the same case.
        var selectedDateCalendar = today()
        if (year != 0) {
            selectedDateCalendar = DateUtils.createCalendarForDay(day, month, year)
        }

        val adjusted =
            invoiceCalculator.adjustCalendar(
                card.diaVencimento,
                card.diaCorte,
                selectedDateCalendar,
            )

        when (index) {
            0 -> adjusted.add(Calendar.MONTH, -1)
            1 -> adjusted.add(Calendar.MONTH, 0)
            2 -> adjusted.add(Calendar.MONTH, 1)
            3 -> adjusted.add(Calendar.MONTH, 2)
            4 -> adjusted.add(Calendar.MONTH, 3)
        }
        return adjusted
    }

    private fun launchInitUi() {
        // Runs in lifecycleScope, so the coroutine is cancelled with the fragment's lifecycle.
        // Only the calls wrapped in withContext(Dispatchers.IO) leave the main thread.
        lifecycleScope.launch {
            val cat =
                withContext(Dispatchers.IO) {
                    categoryRepo.findFirstByState(false)
                }
            // A category is shown only if it has a name. Otherwise selectedCategory stays null,
            // and save later sends the user to ManagerCategoryActivity.
            if (cat?.nome != null) {
                showCategory(cat)
            }
            // Looks up the card whose name matches the WIDGET_TITLE argument. A null result shows
            // an error and leaves no card selected.
            val creditCard = accountService.findByName(getWidgetTitle())
            if (creditCard == null) {
                showToastResource(R.string.erro_default)
                return@launch
            }
            // A card that is named and not archived is shown as it is. Otherwise the default card
            // from accountService is shown instead.
            if (creditCard.nome != null && creditCard.arquivado != 1) {
                showCreditCard(creditCard)
            } else {
                val defaultCard = withContext(Dispatchers.IO) { accountService.getDefault() }
                showCreditCard(defaultCard)
            }
        }
    }

    /**
     * Checks the inputs in a fixed order and stops at the first failure with a toast or a
     * redirect: positive amount, no apostrophe in the description, a chosen card that is not
     * integrated, the premium limit, the invoice's paid state, and a chosen category. Only after
     * all of these pass does it write anything.
     */
    private fun save() {
        lifecycleScope.launch {
            val value = this@FastCardExpenseBottomSheetFragment.amount
            if (value <= BigDecimal.ZERO) {
                showToastResource(R.string.erro_valor_maior_zero)
                return@launch
            }
            val descriptionField: AppCompatAutoCompleteTextView = requireView().findViewById(ViewIds.descriptionField)
            val description = descriptionField.text?.toString()
            if (description != null && description.contains("'")) {
                showToastResource(R.string.erro_apostrofo)
                return@launch
            }
            val card = selectedCreditCard
            if (card == null) {
                val intent = Intent(requireContext(), CreditCardListActivity::class.java)
                // With no card chosen, save opens the card list instead of saving. The amount and
                // other fields stay in the sheet.
                startActivityForResult(intent, -1, null)
                return@launch
            }

            if (card.isIntegrated()) {
                showToastResource(R.string.add_expense_automatic_card_error)
                return@launch
            }

            // The invoice month the user chose decides the premium check, the paid check and the
            // day, month and year stored on the expense.
            val faturaCalculation = calculateInvoiceCalendar(card, selectedInvoiceIndex)

            if (!IntegrationConfig.canCreateCardExpense(requireContext(), card, faturaCalculation)) {
                PremiumFeatureLimitActivity.start(
                    requireContext(),
                    3,
                )
                return@launch
            }
            val invoiceMonth = faturaCalculation.monthNumber
            val invoiceYear = faturaCalculation.yearNumber

            // checkFlag returns a nullable result. Null means the invoice state could not be read,
            // and true means the invoice is already paid. In both cases nothing is saved.
            val isInvoicePaid = invoiceService.checkFlag(card.id, invoiceMonth, invoiceYear)

            if (isInvoicePaid == null) {
                showToastResource(R.string.error_loading_invoice)
                return@launch
            }
            if (isInvoicePaid) {
                showToastResource(R.string.erro_fatura_ja_paga)
                return@launch
            }

            logEvent("CRIOU_DESPESA") {
                putString("tipo", "credito")
            }

            val expense = Expense()
            expense.sincronizado = 0
            // dia, mes and ano come from the invoice calendar, while data keeps the date the user
            // picked, so one expense carries both dates.
            expense.dia = faturaCalculation.dayNumber
            expense.mes = faturaCalculation.monthNumber
            expense.ano = faturaCalculation.yearNumber
            expense.data = selectedDate

            expense.cartaoCredito = card

            val selectedType = selectedCategory
            if (selectedType == null) {
                val intent = Intent(requireContext(), ManagerCategoryActivity::class.java)
                startActivityForResult(intent, -1, null)
                return@launch
            }

            // For a subcategory, the parent is looked up by subcategoryId and stored as
            // tipoDespesa, and the chosen category becomes subtipoDespesa. A top-level category
            // fills only tipoDespesa.
            if (selectedType.isSubCategoria()) {
                expense.tipoDespesa = categoryRepo.findByIdOrNull(selectedType.subcategoryId) // Parent
                expense.subtipoDespesa = selectedCategory // Child
            } else {
                expense.tipoDespesa = selectedCategory
            }

            when {
                // A missing or blank description falls back to the category name, so every stored
                // expense has a description.
                description == null || description.isBlank() -> {
                    expense.descricao = selectedType.nome
                }
                else -> {
                    expense.descricao = description
                }
            }
            expense.valor = amount
            expense.uniqueId = UUID.randomUUID().toString()
            cardExpenseDao.insertBill(expense)
            // In travel mode with a positive tag id, an existing tag adds a Reminder record that
            // links the tag id to the newest card expense id.
            val travelTagId = prefs.getInt("idEtiquetaViagem", 0)
            if (prefs.getBoolean("modoViagem", false) && travelTagId > 0) {
                val tag = withContext(Dispatchers.IO) { expenseRepo.findById(travelTagId) }
                if (tag != null) {
                    val rec = Reminder()
                    rec.dia = travelTagId
                    // Read after insertBill, so it follows the insert above.
                    rec.mes = cardExpenseDao.highestId
                    rec.ano = 2
                    rec.data = expense.data
                    tagRepo.addItem(rec)
                }
            }
            try {
                // Reads the newest bill back rather than reusing the local expense object, so the
                // copy sent to creditCardRepo carries the fields set by storage, such as the id
                // used by buildDespesa.
                val cardExpense: Expense = cardExpenseDao.getLastBill()
                val d = buildDespesa(cardExpense, card)
                creditCardRepo.insert(d)
                showToastResource(R.string.transaction_added_message)
                requireActivity().showRewardOnce(1,
                    "podePontuarHoje" + DateUtils.todayKey())
            } catch (e: Exception) {
                // A failure here only shows a toast. The card expense saved above remains, and the
                // sheet still refreshes widgets and closes.
                showToastResource(R.string.erro)
            }
            refreshWidgets()
            dismiss()
        }
    }

    private fun getWidgetTitle(): String {
        // When there are no arguments, or no WIDGET_TITLE entry, this returns an empty title.
        return arguments?.getString("WIDGET_TITLE", "") ?: ""
    }

    private fun openCardPicker() {
        val creditCardsBottomSheetFragment = CreditCardsBottomSheetFragment()
        // Integrated cards are hidden here because save rejects them.
        creditCardsBottomSheetFragment.setHideIntegrated(true)
        creditCardsBottomSheetFragment.setListener(this)
        creditCardsBottomSheetFragment.setSelectedCard(selectedCreditCard)

        // Any exception thrown by show is printed and ignored, so the sheet stays open without the
        // picker. The other pickers handle show the same way.
        try {
            creditCardsBottomSheetFragment.show(childFragmentManager, null)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun showCategory(category: Category) {
        selectedCategory = category
        // A subcategory is labelled as "Parent > Child", using the parent looked up by
        // subcategoryId.
        var label = category.nome
        if (category.isSubCategoria()) {
            val parentCategory = categoryRepo.findByIdOrNull(category.subcategoryId)
            label = parentCategory!!.nome + " > " + category.nome
        }
        // The chip's stroke and icon tint use the palette color at index cor. The icon is set only
        // when a resource is found, meaning the id is non-zero.
        val colorResIdForIndex = ColorPalette.colorResIdForIndex(category.cor)
        val icon = CardFlagIcons.getIconResId(context, category.icon)
        val categoryLabel: AppCompatTextView = requireView().findViewById(ViewIds.tvCategoryName)
        // Hides the plain text label and shows the chip in its place. showCreditCard does the same
        // for the card.
        categoryLabel.hide()
        val chipMovementCategory: Chip = requireView().findViewById(ViewIds.cpCategory)
        chipMovementCategory.show()
        chipMovementCategory.setText(label)
        if (icon != 0) chipMovementCategory.setChipIconResource(icon)
        chipMovementCategory.setChipStrokeColorResource(colorResIdForIndex)
        chipMovementCategory.setChipIconTintResource(colorResIdForIndex)
    }

    private fun showCreditCard(creditCard: Wallet) {
        selectedCreditCard = creditCard
        // The chip icon is chosen from getDiaFechamento and set only when the resource id is
        // non-zero.
        val flagRes: Int = CardFlagIcons.getCardFlagIcon(creditCard.getDiaFechamento())
        val creditCardLabel: AppCompatTextView = requireView().findViewById(ViewIds.tvCreditCardName)
        creditCardLabel.hide()
        val chipMovementCreditCard: Chip = requireView().findViewById(ViewIds.cpCreditCard)
        chipMovementCreditCard.show()
        chipMovementCreditCard.text = creditCard.nome
        if (flagRes != 0) chipMovementCreditCard.setChipIconResource(flagRes)
        chipMovementCreditCard.setChipStrokeColorResource(R.color.color_primary_credit_card)

        // Show invoice options
        loadInvoiceOptions(creditCard)
    }

    private fun openCategoryPicker() {
        val categorySelectionDialog = CategoriesSingleSelectBottomSheetFragment()
        categorySelectionDialog.setSelectedExpense(selectedCategory)
        categorySelectionDialog.setDividersVisible(false)
        // Passes 1 as the category type and acts only on Expense results that have a name. Other
        // results leave the current category unchanged.
        categorySelectionDialog.setCategoryType(1)
        categorySelectionDialog.setListener(
            object : CategoriesSingleSelectBottomSheetFragment.SelectionListener {
                override fun onCategorySelected(category: CategoryEnableDTO) {
                    if (category is CategoryEnableDTO.Expense) {
                        val expenseCategory = category.category
                        if (expenseCategory.nome != null) {
                            showCategory(expenseCategory)
                        }
                    }
                }
            },
        )
        try {
            categorySelectionDialog.show(childFragmentManager, null)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Shows the picked date in a text label and hides the quick-date chips, so after a calendar
     * pick the chips are no longer visible.
     */
    private fun showDate(date: Date) {
        selectedDate = date
        val formattedDate: String? = DateUtils.formatLocalized(date)
        // The accessibility text joins the contentDescription_data_despesa string and the
        // formatted date as "label: date".
        val accessibilityDescription: String? =
            String.format(
                "%s: %s",
                getString(R.string.contentDescription_data_despesa),
                formattedDate,
            )
        val dateLabel: AppCompatTextView = requireView().findViewById(ViewIds.tvDate)
        dateLabel.setText(formattedDate)
        dateLabel.setContentDescription(accessibilityDescription)
        dateLabel.show()
        val groupCgDate: ChipGroup = requireView().findViewById(ViewIds.chipGroupDate)
        groupCgDate.hide()
    }

    private fun showDatePicker(
        dateForPreCalendar: Calendar,
        minimalDate: Calendar?,
        tag: String?,
    ) {
        val dialog =
            DatePickerDialog(
                requireContext(),
                this,
                dateForPreCalendar.get(Calendar.YEAR),
                dateForPreCalendar.get(Calendar.MONTH),
                dateForPreCalendar.get(Calendar.DAY_OF_MONTH),
            )
        // A null minimal date becomes 0, so every date can be chosen. The tag is stored on the
        // picker, but onDateSet does not read it.
        dialog.datePicker.minDate = minimalDate?.timeInMillis ?: 0L
        dialog.datePicker.tag = tag
        try {
            dialog.show()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun openDatePicker() {
        // Opens the dialog at the stored selectedDate, or at the calendar's current time if no
        // date is stored.
        calendar.setTime(
            (selectedDate ?: calendar.getTime())!!,
        )
        showDatePicker(calendar, null, "TAG_DATE")
    }

    private fun openInvoicePicker() {
        val invoiceSelectionDialog = ChoiceItemBottomSheetFragment()
        invoiceSelectionDialog.setListener(this)
        // Shows the current invoices list with the chosen entry marked. The "TAG_INVOICE" tag used
        // in show is the one onItemSelected checks.
        invoiceSelectionDialog.setItems(invoices)
        invoiceSelectionDialog.setSelectedItem(selectedCard)
        try {
            invoiceSelectionDialog.show(childFragmentManager, "TAG_INVOICE")
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
