/*
 * Collects a quick income entry in a bottom sheet: an amount from the inherited calculator, a
 * category, an account, a date and a received switch, then builds a Receita and stores it. On
 * creation it wires the click listeners, checks the today chip and preloads a category and an
 * account in the background. The category picker, the account picker and the date dialog call back
 * into setCategory, setAccount and setDate, which update both the selection fields and the chips.
 * Saving runs in lifecycleScope and checks the creation limit, the amount, the description, the
 * account and the category in that order before inserting on the IO dispatcher.
 */
package fastincome

import account.selector.AccountSelectorBottomSheet
import app.tracking.AnalyticsTrack
import android.app.DatePickerDialog
import android.content.Intent
import android.os.Bundle
import android.view.ContextThemeWrapper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.DatePicker
import androidx.lifecycle.lifecycleScope
import br.com.galdator.controller.R
import br.com.lanvato.dto.AccountDTO
import br.com.lanvato.dto.budget.CategoryEnableDTO
import br.com.lanvato.models.IncomeCategory
import br.com.lanvato.models.Receita
import br.com.lanvato.views.activities.FormAccountActivity
import br.com.lanvato.views.activities.ManagerCategoryActivity
import br.com.lanvato.views.bottomsheet.CategoriesSingleSelectBottomSheetFragment
import app.calculator2.CalculatorBottomSheetBase
import app.state.ColorPalette
import app.data.CurrencyUtils
import app.data.dao.CardDataSource
import app.data.dao.RecurrenceDataSource
import app.database2.IncomeDao
import app.database2.RevenueTypeDao
import app.database2.TagDatabase
import app.database2.TagTransactionDatabase
import app.ui3.isInPast
import app.ui3.previousDay
import app.ui3.today
import app.affiliate.PromoDialogs
import app.extensions.hide
import app.extensions.refreshWidgets
import app.extensions.setChipIconFromUrl
import app.extensions.show
import app.extensions.showToastResource
import app.integration.IntegrationConfig
import java.math.BigDecimal
import java.util.Calendar
import java.util.Date
import java.util.UUID
import kotlinx.android.synthetic.main.fragment_bottom_fast_income.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import app.limit.alert.ExpenseLimitAlert
import app.model.Account
import app.model.Reminder
import org.koin.android.ext.android.inject
import app.repository.CreditCardDao
import app.repository.ReportDao
import app.util2.CardFlagIcons
import app.util2.DateUtils

/**
 * Tela simples de inclusão rápida de receita (BottomSheet).
 * Usa calculadora embutida para o valor, lista de categorias, contas e data.
 */
class FastIncomeBottomSheet : CalculatorBottomSheetBase(), DatePickerDialog.OnDateSetListener,
    AccountSelectorBottomSheet.AccountSelectedListener {

    /**
     * Null until a category is picked or preloaded. Saving opens ManagerCategoryActivity while it
     * is null, and its nome is the fallback description.
     */
    private var selectedCategory: IncomeCategory? = null
    /**
     * Saving needs this to be non-null with a non-null nome. Otherwise the account form is opened
     * and nothing is stored.
     */
    private var selectedAccount: Account? = null

    private val categoryService: AnalyticsTrack by inject()
    /**
     * Lazy because requireContext only works once the fragment is attached, so each instance is
     * resolved on first use.
     */
    private val accountService: ReportDao by lazy {
        IncomeDao.getInstance(requireContext())
    }
    private val categoryRepo: CreditCardDao by lazy {
        RevenueTypeDao.getInstance(requireContext())
    }
    private val incomeRepo: CardDataSource by lazy {
        TagDatabase.getInstance(requireContext())
    }
    private val incomeTagRepo: RecurrenceDataSource by lazy {
        TagTransactionDatabase.getInstance(requireContext())
    }

    override val layoutId: Int = R.layout.fragment_bottom_fast_income

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Views are inflated through a wrapper with the incomes style, and the base class receives
        // the themed inflater.
        val themedInflater = inflater.cloneInContext(
            ContextThemeWrapper(activity, R.style.Lanvato_DayNight_Incomes)
        )
        return super.onCreateView(themedInflater, container, savedInstanceState)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // Título e valor inicial
        tvValueTitle.text = getString(R.string.valor_da_receita)
        // The amount text starts as zero in the formatted currency display.
        tvValue.text = CurrencyUtils.formatWithOptionalSymbol(CurrencyUtils.fromInt(0))

        // Valor
        layoutValue.setOnClickListener { showCalculator() }

        // Situação (pago/recebido)
        switchStatus.setOnCheckedChangeListener { _, isChecked ->
            switchStatus.text = if (isChecked) getString(R.string.recebido) else getString(R.string.nao_foi_pago)
        }

        // Data
        chipGroupDate.setOnCheckedChangeListener { _, chipId ->
            selectedDate = if (chipId == R.id.chipToday) {
                // The today chip resets calendar to today. The other chip takes the day before the
                // calendar's current value. Either choice forces the switch to checked.
                calendar = today()
                calendar.time
            } else {
                calendar.previousDay().time
            }
            switchStatus.isChecked = true
        }
        // Checking the chip here fires the listener, so selectedDate starts as today and the
        // switch starts checked.
        chipGroupDate.check(R.id.chipToday)

        // All three views open the same dialog with the TAG_DATE tag.
        chipOtherDate.setOnClickListener { showDatePicker2() }
        layoutDate.setOnClickListener { showDatePicker2() }
        tvDate.setOnClickListener { showDatePicker2() }

        // Categoria e favorita
        layoutCategory.setOnClickListener { showCategories() }
        // The selected state is read only at save time, where it becomes favorita 1 or 0.
        ivFavorite.setOnClickListener { it.isSelected = !it.isSelected }

        // Botões
        btnClose.setOnClickListener { dismiss() }
        btnSave.setOnClickListener {  saveTransaction() }

        // Conta bancária
        layoutAccount.setOnClickListener { showAccounts() }

        // Runs after every listener is set, so the preloaded values go through the same setters as
        // manual picks.
        loadLastSelections()
    }

    // --------------------------------------------------------------------------
    // DATA
    // --------------------------------------------------------------------------

    override fun onDateSet(picker: DatePicker?, year: Int, month: Int, dayOfMonth: Int) {
        // Month arrives zero-based from the DatePicker and is passed through unchanged.
        val calendar = DateUtils.createCalendarForDay(dayOfMonth, month, year)
        // Only a picker tagged TAG_DATE changes the date. Any other tag is ignored.
        if (picker?.tag == "TAG_DATE") {
            setDate(calendar.time)
        }
    }

    private fun showDatePicker2() {
        // The dialog opens on the current selection. If selectedDate is null, the calendar keeps
        // its own time.
        calendar.time = selectedDate ?: calendar.time
        showDatePicker(calendar, tag = "TAG_DATE")
    }

    // A tag identifica o seletor em onDateSet
    private fun showDatePicker(calendar: Calendar, minDate: Calendar? = null, tag: String? = null) {
        val dialog = DatePickerDialog(
            requireContext(),
            this,
            calendar.get(Calendar.YEAR),
            calendar.get(Calendar.MONTH),
            calendar.get(Calendar.DAY_OF_MONTH)
        )
        // A null minDate becomes 0L, so no lower bound beyond the epoch is set.
        dialog.datePicker.minDate = minDate?.timeInMillis ?: 0L
        dialog.datePicker.tag = tag
        // A failure to show the dialog is caught and printed, so the sheet stays open without a
        // picker.
        try {
            dialog.show()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    // --------------------------------------------------------------------------
    // SALVAR
    // --------------------------------------------------------------------------

    private fun saveTransaction() = lifecycleScope.launch {
        val calendar = DateUtils.toCalendar(selectedDate)

        // The limit check runs first, so a blocked user sees the upsell banner whatever the amount
        // is.
        if (!IntegrationConfig.canCreateExpense(requireContext(), calendar)) {
            categoryService.track(ExpenseLimitAlert)
            PromoDialogs.showPremiumUpsellBanner(
                requireActivity(),
                getString(
                    R.string.cadastrar_despesa_premium,
                    IntegrationConfig.createExpensesValueLimitLimit
                )
            )
        } else if (amount <= BigDecimal.ZERO) {
            // A zero or negative amount is rejected with a toast and nothing is built.
            showToastResource(R.string.valor_invalido)
        } else {
            val income = Receita().apply {
                sincronizado = 0
                uniqueId = UUID.randomUUID().toString()
                // The mapping is inverted: a checked (received) switch stores 0, an unchecked one
                // stores 1.
                situacao = if (!switchStatus.isChecked) 1 else 0
                valor = amount
                // Typed text wins when it is not blank. Otherwise the category name is used, e.g.
                // blank text with category "Salário" gives the description "Salário".
                descricao = etDescription.text?.toString().takeIf { !it.isNullOrBlank() }
                    ?: selectedCategory?.nome
            }

            // When there is neither text nor a category name, the save stops with a toast.
            if (income.descricao.isNullOrBlank()) {
                showToastResource(R.string.descricao_not_found)
                return@launch
            }

            income.dataReceita = selectedDate
            income.favorita = if (ivFavorite.isSelected) 1 else 0

            // The account is checked before the category. A missing or nameless account opens the
            // account form and ends this save, so the user must press save again.
            val account = selectedAccount
            if (account == null || account.nome == null) {
                val intent = Intent(requireContext(), FormAccountActivity::class.java)
                startActivityForResult(intent, -1, null)
                return@launch
            }

            income.idCapital = account.id

            if (selectedCategory == null) {
                val intent = Intent(requireContext(), ManagerCategoryActivity::class.java)
                startActivityForResult(intent, -1, null)
                return@launch
            }

            // For a subcategory, tipoReceita gets the parent looked up by tipoReceitaPaiId on IO
            // and subtipoReceita gets the chosen one. For a top-level category, only tipoReceita
            // is set.
            if (selectedCategory!!.isSubCategoria) {
                val parent = withContext(Dispatchers.IO) {
                    categoryRepo.findByIdOrNull(selectedCategory!!.tipoReceitaPaiId)
                }
                income.tipoReceita = parent
                income.subtipoReceita = selectedCategory
            } else {
                income.tipoReceita = selectedCategory
            }

            // The insert and the optional tag link both run off the main thread. The UI steps
            // below run only after this block returns.
            withContext(Dispatchers.IO) {
                accountService.insert(income)

                // The travel link is made only when modoViagem is true and the stored id is above
                // 0. The default 0 means no tag.
                val travelTagId = prefs.getInt("idEtiquetaViagem", 0)
                if (prefs.getBoolean("modoViagem", false) && travelTagId > 0) {
                    val tag = withContext(Dispatchers.IO) {
                        incomeRepo.findById(travelTagId)
                    }
                    if (tag != null) {
                        // The linking record stores the tag id in dia, the countAll result taken
                        // after the insert in mes, 1 in ano, and the income date.
                        val reminder = Reminder().apply {
                            dia = travelTagId
                            mes = accountService.countAll()
                            ano = 1
                            data = income.dataReceita
                        }
                        incomeTagRepo.addItem(reminder)
                    }
                }
            }

            // Reached only on the full save path: widgets refresh, a confirmation toast shows and
            // the sheet closes.
            refreshWidgets()
            showToastResource(R.string.transaction_added_message)
            dismiss()
        }
    }

    // --------------------------------------------------------------------------
    // SETTERS DE UI
    // --------------------------------------------------------------------------



    private fun setDate(date: Date) {
        // The chosen date replaces the chip group with a formatted label that also carries an
        // accessibility description.
        selectedDate = date
        val formatted = DateUtils.formatLocalized(date)
        val contentDescription = "${getString(R.string.contentDescription_data_receita)}: $formatted"
        tvDate.text = formatted
        tvDate.contentDescription = contentDescription
        tvDate.show()
        chipGroupDate.hide()

        // The selected date is reduced to the start of its day before the past check.
        val now = DateUtils.toStartOfDay(DateUtils.toCalendar(selectedDate))
        val isPast = now.isInPast

        // The change is posted so it runs after the current UI-thread work, and the switch ends up
        // checked only for past dates.
        switchStatus.post {
            switchStatus.isChecked = isPast
        }
    }

    // --------------------------------------------------------------------------
    // CONTA SELECIONADA / CALCULADORA
    // --------------------------------------------------------------------------

    override fun onAccountSelected(account: AccountDTO, source: String?) {
        // An account without a nome is ignored, and the previous selection stays.
        val e = account.account
        if (e.nome != null) {
            setAccount(e)
        }
    }

    /**
     * Only the displayed text is set from the calculator result string.
     */
    override fun showResult(value: String) {
        tvValue.text = value
    }

    // --------------------------------------------------------------------------
    // CATEGORIAS / CONTAS
    // --------------------------------------------------------------------------

    private fun showCategories() {
        // The picker opens with the current category and type 0. Only Income results from it are
        // applied.
        val bottomCategories = CategoriesSingleSelectBottomSheetFragment().apply {
            setSelectedIncome(this@FastIncomeBottomSheet.selectedCategory)
            setDividersVisible(false)
            setCategoryType(0)
            setListener(object : CategoriesSingleSelectBottomSheetFragment.SelectionListener {
                override fun onCategorySelected(category: CategoryEnableDTO) {
                    if (category is CategoryEnableDTO.Income) {
                        setCategory(category.category)
                    }
                }
            })
        }
        // Show failures are caught and printed instead of crashing the sheet.
        try {
            bottomCategories.show(childFragmentManager, null)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun showAccounts() {
        val bottomAccounts: AccountSelectorBottomSheet = AccountSelectorBottomSheet().apply {
            // Inactive accounts are listed too. This sheet is the listener, so a pick arrives at
            // onAccountSelected.
            setSelectedFromEntity(this@FastIncomeBottomSheet.selectedAccount)
            setHeaderVisibleValue(false)
            setListener(this@FastIncomeBottomSheet)
            setIncludeInactiveValue(true)
        }
        try {
            bottomAccounts.show(childFragmentManager, AccountSelectorBottomSheet.TAG)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * A subcategory label joins the parent and child names, e.g. parent "Trabalho" and child
     * "Bônus" give "Trabalho > Bônus". The parent lookup runs on the calling thread.
     */
    private fun setCategory(category: IncomeCategory) {
        selectedCategory = category
        var categoryName = category.nome
        if (category.isSubCategoria) {
            val parentCategory = categoryRepo.findByIdOrNull(category.tipoReceitaPaiId)
            categoryName = "${parentCategory.tipoDaReceita} > ${category.tipoDaReceita}"
        }
        val colorRes = ColorPalette.colorResIdForIndex(category.cor)
        val categoryIconRes = CardFlagIcons.getIconResId(context, category.icon)

        tvCategoryName.hide()
        cpCategory.show()
        cpCategory.text = categoryName
        // The icon is set only for a non-zero resource id. The stroke and icon tint always come
        // from the cor palette index.
        if (categoryIconRes != 0) {
            cpCategory.setChipIconResource(categoryIconRes)
        }
        cpCategory.setChipStrokeColorResource(colorRes)
        cpCategory.setChipIconTintResource(colorRes)
    }

    private fun setAccount(account: Account) {
        selectedAccount = account
        val colorRes = ColorPalette.colorResIdForIndex(account.cor)

        tvAccountName.hide()
        cpAccount.show()
        cpAccount.text = account.nome
        cpAccount.setChipStrokeColorResource(colorRes)

        // With a logo URL, the tint is cleared so the remote image keeps its colours, and padding
        // is dimen_4. Without one, a tinted legacy icon for tipo is used with dimen_8 padding, or
        // none if its id is 0.
        val logoUrl = account.urlLogo
        if (logoUrl.isNullOrEmpty()) {
            val legacyIcon = CardFlagIcons.getCardFlagIconLegacy(account.tipo)
            if (legacyIcon != 0) {
                cpAccount.setChipStartPaddingResource(R.dimen.dimen_8)
                cpAccount.setChipIconResource(legacyIcon)
                cpAccount.setChipIconTintResource(colorRes)
            }
        } else {
            cpAccount.setChipIconTint(null)
            cpAccount.setChipStartPaddingResource(R.dimen.dimen_4)
            cpAccount.setChipIconFromUrl(logoUrl)
        }
    }

    // --------------------------------------------------------------------------
    // ÚLTIMAS ESCOLHAS
    // --------------------------------------------------------------------------

    private fun loadLastSelections() = lifecycleScope.launch {
        // The category preload finishes before the account lookup starts. Both run on the IO
        // dispatcher.
        val lastCategory = withContext(Dispatchers.IO) {
            categoryRepo.findFirstByState(false)
        }
        val lastAccount = async(Dispatchers.IO) {
            // The account named by the WIDGET_TITLE argument, with an empty default, is tried
            // first. If it is absent or nameless, getLastTransaction is used instead.
            val paramBundle = arguments ?: Bundle()
            val account = accountDao.findOne(paramBundle.getString("WIDGET_TITLE", ""))
            if (account == null || account.nome == null) accountDao.getLastTransaction() else account
        }.await()

        // Each preload is applied only when its name field is non-null. Otherwise the placeholder
        // text stays visible.
        lastCategory?.let {
            if (it.tipoDaReceita != null) {
                setCategory(it)
            }
        }
        lastAccount?.let {
            if (it.nome != null) {
                setAccount(it)
            }
        }
    }
}
