/*
 * Builds the filter screen for the transaction list and returns the chosen filter to the caller as
 * an activity result. The screen is opened with Intent extras for filter type, status, categories,
 * accounts, tags, sort order, month and an optional custom period. restoreFilterState reads those
 * extras and applyFilterAndFinish writes them back under the same keys, so the same extras can be
 * passed in again to reopen the screen in the same state. The picked categories, accounts and tags
 * live in mutable lists that the chip-rendering methods rebuild from, and the bottom-sheet
 * callbacks replace. When the name switch is on, the filter is also stored through FilterDao.
 */
package br.com.lanvato.transactions.filter

import app.tracking.AnalyticsTrack
import android.app.Activity
import android.app.DatePickerDialog
import android.content.Intent
import android.content.res.ColorStateList
import android.content.res.Resources
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.widget.ArrayAdapter
import android.widget.DatePicker
import androidx.core.content.ContextCompat
import br.com.galdator.controller.R
import br.com.lanvato.dto.budget.CategoryEnableDTO
import br.com.lanvato.models.IncomeCategory
import br.com.lanvato.models.SavedFilter
import br.com.lanvato.models.TypedCategory
import br.com.lanvato.premium.feature.PremiumFeatureLimitActivity
import br.com.lanvato.views.activities.BaseDetailActivity
import br.com.lanvato.views.bottomsheet.CategoryMultiBottomSheet
import br.com.lanvato.views.bottomsheet.TagsBottomSheetFragment
import app.state.ColorPalette
import com.google.android.material.chip.Chip
import app.repository.FilterDao
import app.database2.CapitalSqliteRepository
import app.database2.ExpenseTypeDao
import app.database2.RevenueTypeDao
import app.ui3.dayNumber
import app.ui3.month
import app.ui3.year
import app.ui3.previousDay
import app.ui3.setDayOfMonth
import app.ui3.today
import app.extensions.hide
import app.extensions.hideKeyboard
import app.extensions.isVisible
import app.extensions.resolveThemeAttribute
import app.extensions.setChipIconFromUrl
import app.extensions.setVisible
import app.extensions.show
import app.extensions.showKeyboard
import kotlinx.android.synthetic.main.activity_transactions_filter.*
import taglimit.TransactionTagLimitEvent
import app.integration.IntegrationConfig
import app.model.Account
import app.model.Category
import app.model.Tag
import org.koin.android.ext.android.inject
import app.rateus.RateUsManager
import app.shortcuts.ShortcutAction
import transactions.AccountsMultiSelectorBottomSheet
import app.util2.CardFlagIcons
import app.util2.DateUtils
import app.util2.StringUtils
import java.io.Serializable
import java.util.Calendar

class TransactionsFilterActivity : BaseDetailActivity(), CategoryMultiBottomSheet.Listener, DatePickerDialog.OnDateSetListener,
    TagsBottomSheetFragment.OnTagsConfirmedListener, AccountsMultiSelectorBottomSheet.AccountsSelectionListener {

    /**
     * Injected through Koin and used only to record the tag-limit event in onTagsConfirmed.
     */
    private val tracker: AnalyticsTrack by inject()
    /**
     * Lazily fetched singleton DAOs. The expense and income DAOs feed openCategoryPicker, and
     * accountDao is read only to count all accounts in onAccountsSelected.
     */
    private val categoryDao by lazy { ExpenseTypeDao.getInstance(this) }
    private val incomeCategoryDao by lazy { RevenueTypeDao.getInstance(this) }
    private val accountDao by lazy { CapitalSqliteRepository.getInstance(this) }

    /**
     * One bottom-sheet instance is created through reflection and reused every time the category
     * picker opens. Because of that, openCategoryPicker clears its category list before filling it
     * again.
     */
    private val bottomSheet: CategoryMultiBottomSheet by lazy {
        CategoryMultiBottomSheet::class.java.newInstance().apply {
            arguments = Bundle()
        }
    }

    /**
     * Both dates start as today. onCreate moves startDate to day 1 of the month, and
     * restoreFilterState then overwrites both dates with either the custom period or the whole
     * selected month.
     */
    private var startDate: Calendar = today()
    private var endDate: Calendar = today()
    /**
     * 0 means all statuses, 1 confirmed, 2 outstanding and 3 ignored. The status_group listener
     * keeps this value in sync, and it is sent back as the "situacao" extra.
     */
    private var statusFilter: Int = 0
    private var selectedAccounts: MutableList<Account> = ArrayList()
    private var selectedTags: MutableList<Tag> = ArrayList()
    /**
     * Used only for filter type 0, where expense and income categories are mixed. It must be
     * rebuilt from the two typed lists below whenever they change, because renderCategoryChips
     * does not touch it.
     */
    private var selectedCategories: MutableList<TypedCategory> = ArrayList()

    /**
     * The category lists the chips are drawn from. renderCategoryChips replaces their contents,
     * and the chip close handlers remove items from them.
     */
    private var selectedExpenseCategories: MutableList<Category> = ArrayList()
    private var selectedIncomeCategories: MutableList<IncomeCategory> = ArrayList()

    override fun getLayoutResource() = R.layout.activity_transactions_filter

    /**
     * Filter type 1 layers the expenses style and type 2 the incomes style over the base theme.
     * Type 0 and any other value keep the base theme unchanged.
     */
    override fun getTheme(): Resources.Theme {
        val theme = super.getTheme()
        when (getFilterType()) {
            1 -> theme.applyStyle(R.style.Lanvato_DayNight_Expenses, true)
            2 -> theme.applyStyle(R.style.Lanvato_DayNight_Incomes, true)
        }
        return theme
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setupToolbar(toolbar)

        setNavigationIcon(R.drawable.ic_arrow_left_outlined)

        startDate.setDayOfMonth(1)

        // Start date is fixed to first day of month, so we must initialize the UI
        tvDate.text = DateUtils.formatLocalized(startDate.time)
        tvDate.show()
        // Listeners must be installed before restoreFilterState. Otherwise checking the status
        // chip there would not update statusFilter, turning on switchPeriod would not show
        // layout_period, and the spinner would have no adapter for setSelection.
        setupListeners()

        restoreFilterState()
    }

    private fun restoreFilterState() {
        // Status codes match the status_group listener: 1 confirmed, 2 outstanding, 3 ignored. 0
        // or any other value leaves the default chip as it is.
        val status = intent?.getIntExtra("situacao", 0) ?: 0
        when (status) {
            1 -> confirmed_chip.isChecked = true
            2 -> outstanding_chip.isChecked = true
            3 -> ignored_chip.isChecked = true
        }

        // The list extras are cast without checking their element types. If an extra is not a
        // list, the cast throws and the catch resets the categories to empty. In that case the
        // accounts, tags and sort order that come after the failing cast are not restored.
        try {
            when (getFilterType()) {
                // Type 0 hides the sort controls and receives one TypedCategory list. That list is
                // split by tipo: tipo 1 goes to the expense chips, and every other tipo goes to
                // the income chips.
                0 -> {
                    sort_title.hide()
                    content_sort.hide()
                    selectedCategories =
                        intent?.getSerializableExtra("listCategoria") as MutableList<TypedCategory>?
                            ?: ArrayList()
                    val chipCategories = ArrayList<Category>()
                    val chipIncomeCategories = ArrayList<IncomeCategory>()
                    selectedCategories.forEach {
                        if (it.tipo == 1) {
                            chipCategories += it.tipoDespesa
                        } else {
                            chipIncomeCategories += it.tipoReceita
                        }
                    }
                    renderCategoryChips(chipCategories, chipIncomeCategories)
                }
                // Types 1 and 2 each receive a single-kind list. The other kind is passed as the
                // existing field, which is still empty at this point.
                1 -> {
                    val listTipoDespesa = intent?.getSerializableExtra("listTipoDespesa") as MutableList<Category>?
                        ?: ArrayList()
                    renderCategoryChips(listTipoDespesa, selectedIncomeCategories)
                }
                2 -> {
                    val listTipoReceita = intent?.getSerializableExtra("listTipoReceita") as MutableList<IncomeCategory>?
                        ?: ArrayList()
                    renderCategoryChips(selectedExpenseCategories, listTipoReceita)
                }
            }

            // Load accounts and tags
            selectedAccounts =
                intent?.getSerializableExtra("listCapital") as MutableList<Account>?
                    ?: ArrayList()

            selectedTags =
                intent?.getSerializableExtra("listEtiquetas") as MutableList<Tag>?
                    ?: ArrayList()

            renderAccountChips()
            // This relies on the adapter set in setupListeners, and the position is the same index
            // that applyFilterAndFinish sends back as "ordenar".
            spinner_orderBy.setSelection(intent.getIntExtra("ordenar", 0))
            // Going through onTagsConfirmed applies the tag limit to restored tags as well. If
            // there are too many, they are dropped and the premium screen opens.
            onTagsConfirmed(selectedTags)
        } catch (e: Exception) {
            selectedExpenseCategories = ArrayList()
            selectedIncomeCategories = ArrayList()
            renderCategoryChips(selectedExpenseCategories, selectedIncomeCategories)
            e.printStackTrace()
        }

        // Each missing date extra defaults to 0, and the lenient Calendar normalizes it. For
        // example, a day of 0 becomes the last day of the month before.
        if (intent?.getBooleanExtra("personalizado", false) == true) {
            val diaDe = intent?.getIntExtra("diaDe", 0) ?: 0
            val mesDe = intent?.getIntExtra("mesDe", 0) ?: 0
            val anoDe = intent?.getIntExtra("anoDe", 0) ?: 0
            val dia = intent?.getIntExtra("diaAte", 0) ?: 0
            val mes = intent?.getIntExtra("mesAte", 0) ?: 0
            val ano = intent?.getIntExtra("anoAte", 0) ?: 0

            setStartDate(anoDe, mesDe, diaDe)
            setEndDate(ano, mes, dia)
            switchPeriod.isChecked = true
        } else {
            // Without a custom period, the range covers the whole month from the "mes" and "ano"
            // extras, running from day 1 to the day DateUtils.maxDayOfMonth returns.
            setStartDate(getSelectedYear(), getSelectedMonth(), 1)
            setEndDate(getSelectedYear(), getSelectedMonth(), DateUtils.maxDayOfMonth(getSelectedMonth(), getSelectedYear()))
        }
    }

    private fun setupListeners() {
        renderCategoryChips()
        layout_initDate.setOnClickListener {
            showDatePicker(startDate, "TAG_INIT_DATE")
        }

        // The today and yesterday chips set endDate directly without updating tvDateEnd. Any other
        // id, including -1 when nothing is checked, re-checks chipEndDefault so that one chip
        // always stays selected.
        chipGroupDateEnd.setOnCheckedChangeListener { _, checkedId ->
            when (checkedId) {
                R.id.chipTodayEnd -> endDate = today()
                R.id.chipYesterdayEnd -> endDate = today().previousDay()
                else -> chipEndDefault.isChecked = true
            }
        }

        spinner_orderBy.adapter = ArrayAdapter(
            this,
            android.R.layout.simple_list_item_1,
            resources.getStringArray(R.array.orderby)
        )

        // Applying counts as one use of the filter feature. Once the limit is reached, the
        // premium-limit screen opens instead and the activity stays open.
        btn_apply.setOnClickListener {
            if (IntegrationConfig.isWithinTransactionFilterLimit(this)) {
                IntegrationConfig.incrementFeatureUsage(this, "pref_transaction_filter")
                RateUsManager.maybeShowRateUs(this, ShortcutAction.FILTER_TRANSACTION)
                applyFilterAndFinish()
            } else {
                PremiumFeatureLimitActivity.start(this, 23)
            }
        }

        // Unlike layout_endDate, this chip opens the end-date picker even while the quick chips
        // are visible.
        chipCustomEnd.setOnClickListener {
            showDatePicker(endDate, "TAG_END_DATE")
        }

        // Open the end date picker only once the quick end date chips are hidden
        layout_endDate.setOnClickListener {
            if (!chipGroupDateEnd.isVisible()) {
                showDatePicker(endDate, "TAG_END_DATE")
            }
        }

        // Only the visibility is toggled here. Whether the custom dates are used is decided by
        // reading isChecked in applyFilterAndFinish.
        switchPeriod.setOnCheckedChangeListener { _, isChecked ->
            layout_period.setVisible(isChecked)
        }
        // Uses the same codes as restoreFilterState. Clearing the selection sets statusFilter to 0
        // and re-checks the all chip, which fires this listener once more with that chip's id and
        // sets statusFilter to 0 again.
        status_group.setOnCheckedChangeListener { _, checkedId ->
            when (checkedId) {
                R.id.confirmed_chip -> statusFilter = 1
                R.id.ignored_chip -> statusFilter = 3
                R.id.outstanding_chip -> statusFilter = 2
                else -> { statusFilter = 0; todos_chip.isChecked = true }
            }
        }
        // Turning the switch on shows the name field, focuses it and opens the keyboard. Turning
        // it off hides the keyboard. The field's text is used only by applyFilterAndFinish to save
        // the filter.
        nameSearchSwitch.setOnCheckedChangeListener { _, isChecked ->
            layout_filter_name.setVisible(isChecked)
            if (isChecked) {
                filter_name.requestFocus()
                showKeyboard(filter_name)
                // The scroll is posted so it runs after the newly visible field has been laid out;
                // otherwise it would scroll to the old bottom.
                scroll_view.post {
                    scroll_view.fullScroll(View.FOCUS_DOWN)
                }
            } else hideKeyboard(window.decorView)
        }
        layout_account.setOnClickListener { openAccountPicker() }
        layout_category.setOnClickListener { openCategoryPicker(selectedExpenseCategories, selectedIncomeCategories) }
        tags_layout.setOnClickListener { openTagPicker() }

        // Each section label forwards its click to its section's layout, so both areas open the
        // same picker.
        tv_dateFilters.setOnClickListener {
            layout_category.performClick()
        }

        tv_accountFilter.setOnClickListener {
            layout_account.performClick()
        }

        tv_tagsFilter.setOnClickListener {
            tags_layout.performClick()
        }
    }

    /**
     * Home is handled as back, but the event still goes on to super, and super's result is what
     * gets returned.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            onBackPressed()
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * The tag routes the chosen date in onDateSet, and the min or max limit stops the user from
     * picking a start date after the end date, or the reverse.
     */
    private fun showDatePicker(calendar: Calendar, tag: String) {
        val listener = this

        // The Calendar values are passed straight to the dialog, and onDateSet passes the dialog's
        // values straight back into Calendar.set, so the month keeps Calendar's zero-based
        // numbering throughout.
        val datePickerDialog = DatePickerDialog(
            this,
            listener,
            calendar.year, calendar.month, calendar.dayNumber
        )

        // Keep the start date before the end date and the end date after the start date
        when (tag) {
            "TAG_INIT_DATE" -> datePickerDialog.datePicker.maxDate = DateUtils.toStartOfDay(endDate).timeInMillis
            "TAG_END_DATE" -> datePickerDialog.datePicker.minDate = DateUtils.toStartOfDay(startDate).timeInMillis
        }
        datePickerDialog.datePicker.tag = tag
        // If show throws, the exception is printed and no date is changed.
        try {
            datePickerDialog.show()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * A null view or an unknown tag is ignored, so only pickers opened through showDatePicker take
     * effect.
     */
    override fun onDateSet(view: DatePicker?, year: Int, month: Int, dayOfMonth: Int) {
        when (view?.tag) {
            "TAG_INIT_DATE" -> setStartDate(year, month, dayOfMonth)
            "TAG_END_DATE" -> setEndDate(year, month, dayOfMonth)
        }
    }

    /**
     * Calendar.set(year, month, day) changes only those fields. The new start date therefore keeps
     * the current time of day, and out-of-range values roll over, for example month 12 becomes
     * January of the next year.
     */
    private fun setStartDate(year: Int, month: Int, dayOfMonth: Int) {
        startDate = Calendar.getInstance().apply {
            set(year, month, dayOfMonth)
        }

        tvDate.text = DateUtils.formatLocalized(startDate.time)
        tvDate.show()
    }

    private fun setEndDate(year: Int, month: Int, dayOfMonth: Int) {
        endDate = Calendar.getInstance().apply {
            set(year, month, dayOfMonth)
        }

        tvDateEnd.text = DateUtils.formatLocalized(endDate.time)
        tvDateEnd.show()

        // Once an explicit end date is set, the quick chips are hidden. From then on,
        // layout_endDate opens the picker on click.
        chipGroupDateEnd.hide()
    }

    /**
     * Defaults to 0 when the extra is missing, and 0 is treated as the mixed expense-and-income
     * filter.
     */
    private fun getFilterType() = intent?.getIntExtra("tipo", 0) ?: 0
    private fun getSelectedMonth() = intent?.getIntExtra("mes", today().month) ?: today().month
    private fun getSelectedYear() = intent?.getIntExtra("ano", today().year) ?: today().year

    private fun renderCategoryChips(
        selectedExpenseCategories: List<Category> = emptyList(),
        selectedIncomeCategories: List<IncomeCategory> = emptyList()
    ) {
        this.selectedExpenseCategories.clear()
        this.selectedExpenseCategories += selectedExpenseCategories
        this.selectedIncomeCategories.clear()
        this.selectedIncomeCategories += selectedIncomeCategories

        chips_category.removeAllViews()
        this.selectedExpenseCategories.forEach { category ->
            chips_category.addView(
                createCategoryChip(category.nome, category.cor, category.icon, category.isSubCategoria) { chip ->
                    this.selectedExpenseCategories.remove(category)
                    this.selectedCategories = (TypedCategory.convertTipoDespesaToList(this.selectedExpenseCategories) + TypedCategory.convertTipoReceitaToList(this.selectedIncomeCategories)).toMutableList()
                    chips_category.removeView(chip)
                    refreshCategoryChips()
                }
            )
        }
        this.selectedIncomeCategories.forEach { category ->
            chips_category.addView(
                createCategoryChip(category.nome, category.cor, category.icon, category.isSubCategoria) { chip ->
                    this.selectedIncomeCategories.remove(category)
                    this.selectedCategories = (TypedCategory.convertTipoDespesaToList(this.selectedExpenseCategories) + TypedCategory.convertTipoReceitaToList(this.selectedIncomeCategories)).toMutableList()
                    chips_category.removeView(chip)
                    refreshCategoryChips()
                }
            )
        }

        refreshCategoryChips(true)
    }

    /**
     * Categories are loaded synchronously each time the picker opens. Type 2 offers only income
     * categories, type 1 only expense categories, and any other type offers both. The current
     * selection is passed in already checked.
     */
    private fun openCategoryPicker(
        selectedExpenseCategories: List<Category>,
        selectedIncomeCategories: List<IncomeCategory>
    ) {
        val expenseCategories = categoryDao.findBySync(true).map { CategoryEnableDTO.Expense(it) }
        val incomeCategories = incomeCategoryDao.findBySync(true).map { CategoryEnableDTO.Income(it) }
        bottomSheet.setListener(this)
        bottomSheet.categories.clear()
        when (getFilterType()) {
            2 -> bottomSheet.categories.addAll(incomeCategories)
            1 -> bottomSheet.categories.addAll(expenseCategories)
            else -> bottomSheet.categories.addAll(expenseCategories + incomeCategories)
        }
        // The joined list has a common supertype, so the runtime type decides the wrapper:
        // anything that is not an IncomeCategory is cast to Category.
        bottomSheet.setSelectedCategories((selectedExpenseCategories + selectedIncomeCategories)
            .map {
                if (it is IncomeCategory) CategoryEnableDTO.Income(it, isChecked = true)
                else CategoryEnableDTO.Expense(it as Category, isChecked = true)
            })
        bottomSheet.show(supportFragmentManager, CategoryMultiBottomSheet.getTagName())
    }

    /**
     * The account chips use the URL overload of createCategoryChip. Closing a chip removes its
     * account and redraws the whole group, so the placeholder chip is also rebuilt.
     */
    private fun renderAccountChips() {
        chips_account.removeAllViews()
        selectedAccounts.forEach { account ->
            chips_account.addView(
                createCategoryChip(
                    title = account.nome,
                    color = account.cor,
                    icon = account.tipo,
                    url = account.urlLogo
                ) {
                    selectedAccounts.remove(account)
                    renderAccountChips()
                }
            )
        }

        refreshAccountChips()
    }

    private fun openAccountPicker() {
        try {
            // A copy is passed so the sheet cannot change selectedAccounts directly. The selection
            // comes back only through onAccountsSelected.
            AccountsMultiSelectorBottomSheet.create(this@TransactionsFilterActivity, selectedAccounts.toMutableList())
                .show(supportFragmentManager, null)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * This reads the checked chip instead of statusFilter and uses the same codes. It feeds only
     * the saved filter, while the result extra uses statusFilter.
     */
    private fun getStatusFilterValue(): Int {
        return when (status_group.checkedChipId) {
            R.id.confirmed_chip -> 1
            R.id.ignored_chip -> 3
            R.id.outstanding_chip -> 2
            else -> 0
        }
    }

    /**
     * Builds the result with the same keys restoreFilterState reads. For type 0 the typed list is
     * sent, for type 1 the expense list and for type 2 the income list. The date extras are sent
     * only when switchPeriod is on, so otherwise the reader falls back to the whole month.
     */
    private fun applyFilterAndFinish() {
        Intent().apply {
            putExtra("situacao", statusFilter)
            when (getFilterType()) {
                0 -> putExtra("listCategoria", selectedCategories as Serializable)
                1 -> putExtra("listTipoDespesa", selectedExpenseCategories as Serializable)
                2 -> putExtra("listTipoReceita", selectedIncomeCategories as Serializable)
            }
            putExtra("listCapital", selectedAccounts as Serializable)
            putExtra("listEtiquetas", selectedTags as Serializable)
            putExtra("ordenar", spinner_orderBy.selectedItemPosition)

            if (switchPeriod.isChecked) {
                putExtra("personalizado", true)
                putExtra("diaDe", startDate.dayNumber)
                putExtra("mesDe", startDate.month)
                putExtra("anoDe", startDate.year)
                putExtra("diaAte", endDate.dayNumber)
                putExtra("mesAte", endDate.month)
                putExtra("anoAte", endDate.year)
            }
            // Inside apply, this refers to the Intent being built, so the finished Intent is what
            // gets passed as the result data.
            setResult(Activity.RESULT_OK, this)
        }

        // The emptiness check uses the untrimmed text. A name made only of spaces therefore passes
        // the check and is saved as an empty name after trimming.
        if (nameSearchSwitch.isChecked && filter_name.text.toString() != "") {
            FilterDao.getInstance(this).insert(
                SavedFilter().also { filter ->
                    filter.nome = filter_name.text.toString().trim { it <= ' ' }
                    filter.situacao = getStatusFilterValue().toString()
                    filter.ordenar = spinner_orderBy.selectedItemPosition
                    filter.tipo = getFilterType()
                    // Empty lists leave the matching SavedFilter fields unset instead of storing
                    // an empty JSON list. Type 0 stores typed ids so the expense and income ids
                    // stay distinct.
                    if (selectedAccounts.isNotEmpty()) filter.capital = StringUtils.toJsonIds(selectedAccounts)
                    when (getFilterType()) {
                        1 -> if (selectedExpenseCategories.isNotEmpty()) filter.categoria = StringUtils.toJsonIds(selectedExpenseCategories)
                        2 -> if (selectedIncomeCategories.isNotEmpty()) filter.categoria = StringUtils.toJsonIds(selectedIncomeCategories)
                        0 -> if (selectedCategories.isNotEmpty()) filter.categoria = StringUtils.toJsonTypedIds(selectedCategories)
                    }
                    if (selectedTags.isNotEmpty()) filter.etiquetas = StringUtils.toJsonIds(selectedTags)

                    // The saved filter stores the full Calendar times, so the time of day left
                    // over from setStartDate and setEndDate is kept as well.
                    if (switchPeriod.isChecked) {
                        filter.personalizado = 1
                        filter.dataDe = startDate.time
                        filter.dataAte = endDate.time
                    }
                }
            )
        }
        finish()
    }

    /**
     * A new sheet is created on every call and preloaded with the current tags. The result comes
     * back through onTagsConfirmed.
     */
    private fun openTagPicker() {
        val selectedTagsSheet = TagsBottomSheetFragment.newInstance(false)
        if (selectedTagsSheet.isAdded) return

        selectedTagsSheet.setTags(*selectedTags.toTypedArray())
        selectedTagsSheet.setListener(this)
        try {
            selectedTagsSheet.show(supportFragmentManager, TagsBottomSheetFragment.TAG)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun refreshAccountChips() {
        if (selectedAccounts.isEmpty()) {
            chips_account.removeAllViews()
            addAccountPlaceholderChip(false)
        } else {
            addAccountPlaceholderChip()
        }
    }

    /**
     * Without apply, a non-empty selection adds nothing. This stops a second add chip from
     * appearing when a single chip is closed, because the add chip from the last full render is
     * still there.
     */
    private fun refreshCategoryChips(apply: Boolean = false) {
        if (selectedExpenseCategories.isEmpty() && selectedIncomeCategories.isEmpty()) {
            chips_category.removeAllViews()
            addCategoryPlaceholderChip(false)
        } else if (apply) {
            addCategoryPlaceholderChip()
        }
    }

    private fun refreshTagChips() {
        if (selectedTags.isEmpty()) {
            chips_tags.removeAllViews()
            addTagPlaceholderChip(false)
        } else {
            addTagPlaceholderChip()
        }
    }

    /**
     * Closes the reused category sheet, and any failure is only printed.
     */
    private fun dismissProgress() {
        try {
            bottomSheet.dismiss()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Splits the returned DTOs by subtype and rebuilds the type-0 list before redrawing. Only then
     * is the sheet dismissed.
     */
    override fun onCategoriesSelected(categories: List<CategoryEnableDTO>) {
        val selectedCategories = categories.mapNotNull { (it as? CategoryEnableDTO.Expense)?.category }
        val selectedIncomeCategories = categories.mapNotNull { (it as? CategoryEnableDTO.Income)?.category }
        this.selectedCategories = (TypedCategory.convertTipoDespesaToList(selectedCategories) + TypedCategory.convertTipoReceitaToList(selectedIncomeCategories)).toMutableList()
        renderCategoryChips(selectedCategories, selectedIncomeCategories)
        dismissProgress()
    }

    private fun addTagPlaceholderChip(apply: Boolean = true) {
        val color = when (getFilterType()) {
            1 -> R.color.color_primary_expense
            2 -> R.color.color_primary_income
            else -> R.color.color_primary
        }

        val group = chips_tags
        val chipCategory = Chip(this)
        chipCategory.apply {
            setChipBackgroundColorResource(android.R.color.transparent)
            isCloseIconVisible = false
            isCheckable = false
            chipStrokeWidth = 1.0f
            setChipStrokeColorResource(color)
            setChipStartPaddingResource(R.dimen.dimen_8)
            setChipEndPaddingResource(R.dimen.dimen_8)
            setTextColor(this@TransactionsFilterActivity.resolveThemeAttribute(R.attr.colorPrimary))
            setOnClickListener { openTagPicker() }
        }

        if (apply) chipCategory.setText(R.string.custom_budget_chip_add)
        else chipCategory.setText(R.string.todos)
        group.addView(chipCategory)
    }

    /**
     * Accepted tags replace the selection. Over the limit, the selection and the tag chips are
     * cleared with no placeholder added, the event is tracked, and the premium-limit screen opens.
     */
    override fun onTagsConfirmed(tags: List<Tag>) {
        if (IntegrationConfig.isWithinTransactionTagLimit(tags.size)) {
            selectedTags = tags.toMutableList()
            renderTagChips()
        } else {
            selectedTags.clear()
            chips_tags.removeAllViews()
            tracker.track(TransactionTagLimitEvent)
            PremiumFeatureLimitActivity.start(this@TransactionsFilterActivity, 9)
        }
    }

    /**
     * Closing a tag chip removes that tag and redraws the whole group, placeholder included.
     */
    private fun renderTagChips() {
        chips_tags.removeAllViews()
        selectedTags.forEach { tag ->
            chips_tags.addView(createTagChip(tag.nome) {
                selectedTags.remove(tag)
                renderTagChips()
            })
        }
        refreshTagChips()
    }

    /**
     * Both the chip body and the close icon run onClose, so a tap anywhere on the chip removes the
     * tag.
     */
    private fun createTagChip(title: String?, onClose: (View) -> Unit): Chip {
        return Chip(this).apply {
            isCloseIconVisible = true
            text = title
            setTextColor(ColorStateList.valueOf(ContextCompat.getColor(context, R.color.color_on_surface)))
            setChipStartPaddingResource(R.dimen.dimen_8)
            setChipEndPaddingResource(R.dimen.dimen_8)
            setOnCloseIconClickListener(onClose)
            setOnClickListener(onClose)
        }
    }

    /**
     * Same chip styling as the tag placeholder, but tapping it opens the account picker.
     */
    private fun addAccountPlaceholderChip(apply: Boolean = true) {
        val color = when (getFilterType()) {
            1 -> R.color.color_primary_expense
            2 -> R.color.color_primary_income
            else -> R.color.color_primary
        }

        val group = chips_account
        val chipAccount = Chip(this)
        chipAccount.apply {
            setChipBackgroundColorResource(android.R.color.transparent)
            isCloseIconVisible = false
            isCheckable = false
            chipStrokeWidth = 1.0f
            setChipStrokeColorResource(color)
            setChipStartPaddingResource(R.dimen.dimen_8)
            setChipEndPaddingResource(R.dimen.dimen_8)
            setTextColor(this@TransactionsFilterActivity.resolveThemeAttribute(R.attr.colorPrimary))
            setOnClickListener { openAccountPicker() }
        }

        if (apply) chipAccount.setText(R.string.custom_budget_chip_add)
        else chipAccount.setText(R.string.todos)
        group.addView(chipAccount)
    }

    /**
     * Same chip styling again. The click reads the fields at tap time, so the picker always opens
     * with the current selection.
     */
    private fun addCategoryPlaceholderChip(apply: Boolean = true) {
        val color = when (getFilterType()) {
            1 -> R.color.color_primary_expense
            2 -> R.color.color_primary_income
            else -> R.color.color_primary
        }

        val group = chips_category
        val chipCategory = Chip(this)
        chipCategory.apply {
            setChipBackgroundColorResource(android.R.color.transparent)
            isCloseIconVisible = false
            isCheckable = false
            chipStrokeWidth = 1.0f
            setChipStrokeColorResource(color)
            setChipStartPaddingResource(R.dimen.dimen_8)
            setChipEndPaddingResource(R.dimen.dimen_8)
            setTextColor(this@TransactionsFilterActivity.resolveThemeAttribute(R.attr.colorPrimary))
            setOnClickListener { openCategoryPicker(selectedExpenseCategories, selectedIncomeCategories) }
        }

        if (apply) chipCategory.setText(R.string.custom_budget_chip_add)
        else chipCategory.setText(R.string.todos)
        group.addView(chipCategory)
    }

    /**
     * Chip for a category. The outline and close-icon tint come from the palette index. The icon
     * is shown only for top-level categories whose icon resolves to a non-zero resource, and
     * subcategories are drawn text-only.
     */
    private fun createCategoryChip(
        title: String?,
        color: Int,
        icon: Int,
        isSubCategory: Boolean,
        onClose: (View) -> Unit
    ): Chip {
        val chip = Chip(this)
        return chip.apply {
            setChipBackgroundColorResource(android.R.color.transparent)
            setCloseIconResource(R.drawable.ic_close_outlined)
            isCloseIconVisible = true
            chipStrokeWidth = 1.0f
            isCheckable = false
            text = title
            setTextColor(ColorStateList.valueOf(ContextCompat.getColor(context, R.color.color_on_surface)))
            val colorRes = ColorPalette.colorResIdForIndex(color)
            val logoRes = CardFlagIcons.getIconResId(context, icon)

            if (!isSubCategory && logoRes != 0) {
                setChipIconResource(logoRes)
                setChipIconTintResource(colorRes)
            }

            setChipStrokeColorResource(colorRes)
            setCloseIconTintResource(colorRes)

            setChipStartPaddingResource(R.dimen.dimen_8)
            setChipEndPaddingResource(R.dimen.dimen_8)

            setOnClickListener(onClose)
            setOnCloseIconClickListener(onClose)
        }
    }

    /**
     * Chip for an account, chosen over the other overload when url is passed by name. With no URL,
     * the legacy flag icon is shown if it resolves to a non-zero resource. With a URL, the remote
     * logo is loaded and the start padding is narrower.
     */
    private fun createCategoryChip(
        title: String?,
        color: Int,
        icon: Int,
        url: String? = null,
        onClose: (View) -> Unit
    ): Chip {
        val chip = Chip(this)
        return chip.apply {
            setChipBackgroundColorResource(android.R.color.transparent)
            setCloseIconResource(R.drawable.ic_close_outlined)
            text = title
            isCloseIconVisible = true
            chipStrokeWidth = 1.0f
            isCheckable = false
            setTextColor(ContextCompat.getColor(this@TransactionsFilterActivity, R.color.color_on_background))
            val colorRes = ColorPalette.colorResIdForIndex(color)

            if (url.isNullOrEmpty()) {
                val logoRes = CardFlagIcons.getCardFlagIconLegacy(icon)
                if (logoRes != 0) {
                    setChipStartPaddingResource(R.dimen.dimen_8)
                    setChipIconResource(logoRes)
                    setChipIconTintResource(colorRes)
                }
            } else {
                setChipStartPaddingResource(R.dimen.dimen_4)
                chip.setChipIconFromUrl(url)
            }

            setCloseIconTintResource(colorRes)
            setChipStrokeColorResource(colorRes)

            setOnClickListener(onClose)
            setOnCloseIconClickListener(onClose)
        }
    }

    override fun onAccountsSelected(accounts: List<Account>) {
        if (accounts.size == accountDao.all.size) {
            // If all accounts are selected, clear the list to avoid filtering by all accounts.
            selectedAccounts.clear()
        } else {
            selectedAccounts = accounts.toMutableList()
        }

        renderAccountChips()
    }

    companion object
}
