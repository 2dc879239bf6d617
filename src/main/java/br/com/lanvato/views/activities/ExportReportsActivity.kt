/*
 * Collects export filters (a date range, a movement type, accounts, and expense and income
 * categories) and sends them through ExportService as a PDF, XLS or CSV request. onCreate sets the
 * start date to day 1 of the current month and wires every view in setupListeners. The selection
 * lists are the state that matters; their chip groups are rebuilt from them after every change.
 * One DatePickerDialog flow serves both dates, and the tag on the DatePicker tells onDateSet which
 * date to update. An export turns the fields into an ExportBodyDTO and keeps the progress view up
 * until the callback answers.
 */
package br.com.lanvato.views.activities

import android.app.DatePickerDialog
import android.content.res.ColorStateList
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.DatePicker
import android.widget.LinearLayout
import android.widget.ScrollView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import app.callback.ResponseCallback
import app.database2.ExpenseTypeDao
import app.database2.RevenueTypeDao
import budget.NoOpBundleBlock
import app.extensions.hide
import androidx.core.view.isVisible
import app.extensions.setChipIconFromUrl
import app.extensions.show
import app.extensions.showToast
import app.model.Account
import app.model.Category
import app.network.ExportFileType
import app.network.ExportService
import app.repository.AccountBalanceDao
import app.repository.CreditCardDao
import app.res.ViewIds
import app.state.ColorPalette
import app.ui3.dayNumber
import app.ui3.month
import app.ui3.previousDay
import app.ui3.year
import app.util2.CardFlagIcons
import app.util2.DateUtils
import br.com.galdator.controller.R
import br.com.lanvato.dto.ExportBodyDTO
import br.com.lanvato.dto.budget.CategoryEnableDTO
import br.com.lanvato.help_center.HelpCenterActivity
import br.com.lanvato.models.IncomeCategory
import br.com.lanvato.models.TypedCategory
import br.com.lanvato.views.bottomsheet.CategoryMultiBottomSheet
import com.google.android.material.button.MaterialButton
import com.google.android.material.chip.Chip
import com.google.android.material.chip.ChipGroup
import com.google.android.material.snackbar.Snackbar
import com.google.android.material.textview.MaterialTextView
import analytics2.AnalyticsSession
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import transactions.AccountsMultiSelectorBottomSheet
import util.keys.ConnectionChecker

class ExportReportsActivity : BaseDetailActivity(),
    CategoryMultiBottomSheet.Listener,
    DatePickerDialog.OnDateSetListener,
    AccountsMultiSelectorBottomSheet.AccountsSelectionListener {

    companion object {

        private const val TAG_END_DATE = "TAG_END_DATE"
        private const val TAG_INIT_DATE = "TAG_INIT_DATE"
    }

    override fun getLayoutResource(): Int {
        return R.layout.activity_export_reports
    }

    /**
     * Both DAOs are fetched lazily with this activity as context, on the first openCategoryPicker
     * call.
     */
    private val categoryDao: AccountBalanceDao by lazy { ExpenseTypeDao.getInstance(this) }
    private val incomeCategoryDao: CreditCardDao by lazy { RevenueTypeDao.getInstance(this) }
    /**
     * One bottom sheet instance, built by BottomSheetFactory, is reused every time the picker
     * opens, so openCategoryPicker resets its listener, catalogue and selection before each show.
     */
    private val categoryPicker: CategoryMultiBottomSheet by lazy(BottomSheetFactory)

    /**
     * Starts as the current moment; onCreate moves it to day 1 of this month while keeping the
     * current time of day.
     */
    private var startDate: Calendar = Calendar.getInstance()
    private var endDate: Calendar = Calendar.getInstance()
    /**
     * Replaced as a whole by onAccountsSelected and shrunk by the chip callbacks; an empty list
     * means no account filter is sent.
     */
    private var selectedAccounts: MutableList<Account> = mutableListOf()
    private val selectedExpenseCategories = mutableListOf<Category>()
    private val selectedIncomeCategories = mutableListOf<IncomeCategory>()

    // -1: all, 0: expenses, 1: incomes
    private var movementType: Int = -1

    // region OnCheckedChangeListeners
    private fun onEndDateChipChecked(group: ChipGroup?, checkedIds: Int) {
        // The end-date chips only move endDate; the text and the chip group are handled by
        // setEndDate. Any other id re-checks the default chip, including the one reported when
        // nothing is checked.
        when (checkedIds) {
            R.id.chipTodayEnd -> {
                endDate = Calendar.getInstance()
            }
            R.id.chipYesterdayEnd -> {
                endDate = Calendar.getInstance()
                // previousDay returns a Calendar, so its result is assigned back to endDate.
                endDate = endDate.previousDay()
            }
            else -> findViewById<Chip>(ViewIds.chipDateEndDefault).isChecked = true
        }
    }

    private fun onTypeChipChecked(group: ChipGroup, checkedIds: Int) {
        // Only 0 and 1 reach the request; -1 leaves the movement filter off, and any other id
        // re-checks the all chip.
        when (checkedIds) {
            R.id.expense_chip -> {
                movementType = 0
            }
            R.id.income_chip -> {
                movementType = 1
            }
            R.id.all_chip -> {
                movementType = -1
            }
            else -> findViewById<Chip>(ViewIds.chipAll).isChecked = true
        }
    }
    // endregion

    // region OnClickListeners
    private fun onBackClick(view: View) {
        finish()
    }

    private fun onAllChipClick(view: View) {
        openCategoryPicker(selectedExpenseCategories, selectedIncomeCategories)
    }

    /**
     * Passing false keeps the add chip already in the group from being appended twice. If this was
     * the last selected category, updateEmptyChip clears the group and shows only the all chip.
     */
    private fun onExpenseChipClick(category: Category, chip: Chip, v: View) {
        selectedExpenseCategories.remove(category)
        findViewById<ChipGroup>(ViewIds.chipGroupCategories).removeView(chip)
        updateEmptyChip(showAddChip = false)
    }

    private fun onIncomeChipClick(incomeCategory: IncomeCategory, chip: Chip, v: View) {
        selectedIncomeCategories.remove(incomeCategory)
        findViewById<ChipGroup>(ViewIds.chipGroupCategories).removeView(chip)
        updateEmptyChip(showAddChip = false)
    }

    private fun onAddCategoryClick(view: View) {
        openCategoryPicker(selectedExpenseCategories, selectedIncomeCategories)
    }

    private fun onEndDateFieldClick(view: View) {
        showDatePicker(endDate, TAG_END_DATE)
    }

    private fun onStartDateFieldClick(view: View) {
        showDatePicker(startDate, TAG_INIT_DATE)
    }

    private fun onEndDateChipsClick(view: View) {
        // Only opens the picker once the end-date chips are hidden, and setEndDate is the only
        // code here that hides them. Before a custom end date is picked, a tap on this layout does
        // nothing.
        if (!findViewById<ChipGroup>(ViewIds.chipGroupDateEnd).isVisible) {
            showDatePicker(endDate, TAG_END_DATE)
        }
    }

    private fun onAccountsFieldClick(view: View) {
        openAccountPicker()
    }

    /**
     * A tap on the chip body and a tap on its close icon both drop the account; the whole account
     * chip group is then rebuilt.
     */
    private fun onAccountChipClick(account: Account, view: View) {
        selectedAccounts.remove(account)
        refreshAccountChips()
    }

    private fun onAccountCloseClick(account: Account, view: View) {
        selectedAccounts.remove(account)
        refreshAccountChips()
    }

    private fun onExpenseCloseClick(category: Category, chip: Chip, v: View) {
        selectedExpenseCategories.remove(category)
        findViewById<ChipGroup>(ViewIds.chipGroupCategories).removeView(chip)
        updateEmptyChip(showAddChip = false)
    }

    private fun onIncomeCloseClick(incomeCategory: IncomeCategory, chip: Chip, v: View) {
        selectedIncomeCategories.remove(incomeCategory)
        findViewById<ChipGroup>(ViewIds.chipGroupCategories).removeView(chip)
        updateEmptyChip(showAddChip = false)
    }

    private fun onExportPdfClick(view: View) {
        // Each button passes a code that exportByRequestCode maps to a file type: 12001 is PDF,
        // 12000 is XLS and 12002 is CSV.
        exportByRequestCode(12001)
    }

    private fun onExportXlsClick(view: View) {
        exportByRequestCode(12000)
    }

    private fun onExportCsvClick(view: View) {
        exportByRequestCode(12002)
    }
    // endregion


    // region Functionality
    private fun showSelectedCategories(
        selectedExpenseCategories: List<Category>,
        selectedIncomeCategories: List<IncomeCategory>
    ) {
        // The fields are cleared before the arguments are copied in, so callers must pass lists
        // other than these fields; setupListeners passes empty lists and onCategoriesSelected
        // passes new ones.
        this.selectedExpenseCategories.clear()
        this.selectedExpenseCategories.addAll(selectedExpenseCategories)
        this.selectedIncomeCategories.clear()
        this.selectedIncomeCategories.addAll(selectedIncomeCategories)
        // The whole group, including any add or all chip, is rebuilt from the two fields.
        findViewById<ChipGroup>(ViewIds.chipGroupCategories).removeAllViews()
        // Sorting only orders the chips; the fields keep the picker's order. Expense chips come
        // first, then income chips.
        this.selectedExpenseCategories.sortedWith(ExpenseCategoryComparator()).forEach { category ->
            val group = findViewById<ChipGroup>(ViewIds.chipGroupCategories)
            val chip = Chip(activityContext)
            chip.apply {
                setChipBackgroundColorResource(android.R.color.transparent)
                isCloseIconVisible = true
                chipStrokeWidth = 1f
                isCheckable = false
                setCloseIconResource(R.drawable.ic_close_outlined)
                text = category.nome
                setTextColor(
                    ColorStateList.valueOf(
                        ContextCompat.getColor(
                            context,
                            R.color.color_on_surface
                        )
                    )
                )
                // The category's color index drives the icon tint, the stroke and the close icon.
                // The icon is set only for top-level categories whose lookup returns a non-zero
                // resource.
                val colorRes = ColorPalette.colorResIdForIndex(category.cor)
                val icon: Int = CardFlagIcons.getIconResId(context, category.icon)
                if (!category.isSubCategoria && icon != 0) {
                    setChipIconResource(icon)
                    setChipIconTintResource(colorRes)
                }
                setChipStrokeColorResource(colorRes)
                setCloseIconTintResource(colorRes)
                setChipStartPaddingResource(R.dimen.dimen_8)
                setChipEndPaddingResource(R.dimen.dimen_8)
                setOnClickListener {
                    // Tapping the chip body removes the category just as the close icon does.
                    onExpenseChipClick(
                        category,
                        chip,
                        it
                    )
                }
                setOnCloseIconClickListener {
                    onExpenseCloseClick(
                        category,
                        chip,
                        it
                    )
                }
                group.addView(this)
            }
        }
        this.selectedIncomeCategories.sortedWith(IncomeCategoryComparator())
            .forEach { incomeCategory ->
                val group = findViewById<ChipGroup>(ViewIds.chipGroupCategories)
                val chip = Chip(activityContext)
                chip.apply {
                    setChipBackgroundColorResource(android.R.color.transparent)
                    isCloseIconVisible = true
                    chipStrokeWidth = 1f
                    isCheckable = false
                    setCloseIconResource(R.drawable.ic_close_outlined)
                    text = incomeCategory.nome
                    setTextColor(
                        ColorStateList.valueOf(
                            ContextCompat.getColor(
                                context,
                                R.color.color_on_surface
                            )
                        )
                    )
                    val colorRes = ColorPalette.colorResIdForIndex(incomeCategory.cor)
                    val icon: Int = CardFlagIcons.getIconResId(context, incomeCategory.icon)
                    if (!incomeCategory.isSubCategoria && icon != 0) {
                        setChipIconResource(icon)
                        setChipIconTintResource(colorRes)
                    }
                    setChipStrokeColorResource(colorRes)
                    setCloseIconTintResource(colorRes)
                    setChipStartPaddingResource(R.dimen.dimen_8)
                    setChipEndPaddingResource(R.dimen.dimen_8)
                    setOnClickListener {
                        onIncomeChipClick(
                            incomeCategory,
                            chip,
                            it
                        )
                    }
                    setOnCloseIconClickListener {
                        onIncomeCloseClick(
                            incomeCategory,
                            chip,
                            it
                        )
                    }
                    group.addView(this)
                }
            }
        // With at least one category, this appends the add chip after the category chips. With
        // none, it replaces everything with the all chip.
        updateEmptyChip(true)
    }

    /**
     * Appended after the category chips; tapping it opens the picker with the current selection
     * checked.
     */
    private fun addAddChip() {
        val group = findViewById<ChipGroup>(ViewIds.chipGroupCategories)
        val chip = Chip(activityContext)

        chip.apply {
            setChipBackgroundColorResource(android.R.color.transparent)
            isCloseIconVisible = false
            isCheckable = false
            chipStrokeWidth = 1f
            setChipStrokeColorResource(R.color.color_primary)
            setChipStartPaddingResource(R.dimen.dimen_8)
            setChipEndPaddingResource(R.dimen.dimen_8)
            setTextColor(
                ContextCompat.getColor(
                    this@ExportReportsActivity,
                    R.color.color_primary
                )
            )
            // Tapping the add chip opens the same picker as the all chip.
            setOnClickListener(:: onAddCategoryClick)
            setText(R.string.custom_budget_chip_add)
            group.addView(this)
        }
    }

    /**
     * Two states: an empty selection shows only the all chip, whatever showAddChip is. A non-empty
     * selection appends the add chip only when showAddChip is true, which showSelectedCategories
     * passes after a full rebuild.
     */
    private fun updateEmptyChip(showAddChip: Boolean) {
        if (selectedExpenseCategories.isEmpty() && selectedIncomeCategories.isEmpty()) {
            //limpa tudo, inclusive o add chip
            findViewById<ChipGroup>(ViewIds.chipGroupCategories).removeAllViews()
            // coloca apenas o empty chip
            val group = findViewById<ChipGroup>(ViewIds.chipGroupCategories)
            val chip = Chip(activityContext)
            chip.apply {
                setChipBackgroundColorResource(android.R.color.transparent)
                isCloseIconVisible = false
                isCheckable = false
                chipStrokeWidth = 1f
                setChipStrokeColorResource(R.color.color_primary)
                setChipStartPaddingResource(R.dimen.dimen_8)
                setChipEndPaddingResource(R.dimen.dimen_8)
                setTextColor(
                    ContextCompat.getColor(
                        this@ExportReportsActivity,
                        R.color.color_primary
                    )
                )
                // The all chip stands for no category filter; tapping it opens the picker with
                // nothing checked.
                setOnClickListener(:: onAllChipClick)
                setText(R.string.todos)
                group.addView(this)
            }
        } else {
            if (showAddChip) {
                addAddChip()
            }
        }
    }

    private fun openCategoryPicker(
        selectedExpenseCategories: List<Category>,
        selectedIncomeCategories: List<IncomeCategory>
    ) {
        // The full catalogue is reloaded from both DAOs on each opening, and the list is cleared
        // first so repeated openings don't duplicate entries.
        val cat1 =
            categoryDao.findAll().map { CategoryEnableDTO.Expense(category = it) }
        val cat2 =
            incomeCategoryDao.findAll().map { CategoryEnableDTO.Income(category = it) }
        categoryPicker.setListener(this)
        categoryPicker.categories.clear()
        categoryPicker.categories.addAll(cat1 + cat2)
        // The current selection is passed as DTOs with isChecked set. Every item that is not an
        // IncomeCategory is cast to Category.
        categoryPicker.setSelectedCategories((selectedExpenseCategories + selectedIncomeCategories)
            .map {
                when (it) {
                    is IncomeCategory -> CategoryEnableDTO.Income(
                        category = it,
                        isChecked = true
                    )
                    else -> CategoryEnableDTO.Expense(
                        category = it as Category,
                        isChecked = true
                    )
                }
            })
        // The sheet reports back through onCategoriesSelected, because setListener(this) was
        // called above.
        categoryPicker.show(supportFragmentManager, CategoryMultiBottomSheet.getTagName())
    }

    private fun openAccountPicker() {
        try {
            // A copy of the list is passed, so changes made in the sheet reach selectedAccounts
            // only through onAccountsSelected. A failure to show is printed and ignored.
            AccountsMultiSelectorBottomSheet.create(
                this,
                selectedAccounts.toMutableList()
            ).show(supportFragmentManager, null)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun dismissCategoryPicker() {
        try {
            categoryPicker.dismiss()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun refreshAccountChips() {
        // Chips are always rebuilt from selectedAccounts. With no accounts, the placeholder text
        // comes back and the empty group is hidden.
        findViewById<ChipGroup>(ViewIds.chipGroupAccounts).removeAllViews()
        if (selectedAccounts.isNotEmpty()) {
            findViewById<MaterialTextView>(ViewIds.editConta).hide()
            findViewById<ChipGroup>(ViewIds.chipGroupAccounts).show()
            selectedAccounts.forEach { account ->
                val chip = Chip(this)
                chip.setChipBackgroundColorResource(android.R.color.transparent)
                chip.setCloseIconResource(R.drawable.ic_close_outlined)
                chip.text = account.nome
                chip.isCloseIconVisible = true
                chip.chipStrokeWidth = 1F
                chip.isCheckable = false
                chip.setTextColor(
                    ContextCompat.getColor(
                        this,
                        R.color.color_on_background
                    )
                )
                val colorRes = ColorPalette.colorResIdForIndex(account.cor)

                val urlLogo = account.urlLogo
                // A logo URL wins: the icon is loaded from it with 4dp start padding. Otherwise a
                // card-flag icon is picked from account.tipo and set only when the lookup returns
                // non-zero.
                if (urlLogo.isNullOrEmpty()) {
                    val cardFlag = CardFlagIcons.getCardFlagIconLegacy(account.tipo)
                    if (cardFlag != 0) {
                        chip.setChipStartPaddingResource(R.dimen.dimen_8)
                        chip.setChipIconResource(cardFlag)
                        chip.setChipIconTintResource(colorRes)
                    }
                } else {
                    chip.setChipStartPaddingResource(R.dimen.dimen_4)
                    chip.setChipIconFromUrl(urlLogo)
                }

                chip.setChipStrokeColorResource(colorRes)
                chip.setOnClickListener { v -> onAccountChipClick(account, v) }
                chip.setOnCloseIconClickListener { v -> onAccountCloseClick(account, v) }
                findViewById<ChipGroup>(ViewIds.chipGroupAccounts).addView(chip)
            }
        } else {
            findViewById<MaterialTextView>(ViewIds.editConta).show()
            findViewById<ChipGroup>(ViewIds.chipGroupAccounts).hide()
        }
    }

    private fun setupListeners() {
        // Must run first so the category group starts with the all chip. Both lists are empty, so
        // updateEmptyChip clears the group and adds only that chip.
        showSelectedCategories(listOf(), listOf())
        findViewById<LinearLayout>(ViewIds.layoutDateStart).setOnClickListener(::onStartDateFieldClick)
        // The end-date and type chip groups report the checked chip id to handlers that update
        // endDate and movementType.
        findViewById<ChipGroup>(ViewIds.chipGroupDateEnd).setOnCheckedChangeListener { group, checkedIds -> onEndDateChipChecked(group, checkedIds) }
        findViewById<Chip>(ViewIds.chipDateEndCustom).setOnClickListener(::onEndDateFieldClick)
        findViewById<LinearLayout>(ViewIds.layoutDateEnd).setOnClickListener(::onEndDateChipsClick)
        findViewById<ChipGroup>(ViewIds.chipGroupType).setOnCheckedChangeListener { group, checkedIds -> onTypeChipChecked(group, checkedIds) }
        findViewById<LinearLayout>(ViewIds.layoutAccounts).setOnClickListener(::onAccountsFieldClick)


        findViewById<MaterialButton>(ViewIds.buttonExportPdf).setOnClickListener(::onExportPdfClick)
        findViewById<MaterialButton>(ViewIds.buttonExportXls).setOnClickListener(::onExportXlsClick)
        findViewById<MaterialButton>(ViewIds.buttonExportCsv).setOnClickListener(::onExportCsvClick)
    }

    /**
     * The form and the progress view swap visibility. exportReport calls showProgress, and each
     * callback path calls hideProgress.
     */
    private fun showProgress() {
        findViewById<ScrollView>(ViewIds.scroll_view).hide()
        findViewById<LinearLayout>(ViewIds.progress).show()
    }

    private fun hideProgress() {
        findViewById<LinearLayout>(ViewIds.progress).hide()
        findViewById<ScrollView>(ViewIds.scroll_view).show()
    }

    private fun exportByRequestCode(requestCode: Int) {
        // An unknown code is ignored and starts no request.
        when (requestCode) {
            12001 -> exportReport(ExportFileType.PDF)
            12000 -> exportReport(ExportFileType.XLS)
            12002 -> exportReport(ExportFileType.CSV)
        }
    }

    private fun exportReport(type: ExportFileType) {
        // When offline, only a snackbar is shown; no progress view appears and no request is made.
        if (ConnectionChecker(this).isOffline()) {
            Snackbar.make(
                findViewById(ViewIds.scroll_view),
                R.string.sem_internet,
                Snackbar.LENGTH_SHORT
            ).show()
        } else {
            showProgress()
            // Dates go out in local time with no zone. Both keep the clock time they were created
            // with: the default start is day 1 of this month at the time the screen opened, not
            // midnight.
            val spdf = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US)
            val dto = ExportBodyDTO(spdf.format(startDate.time), spdf.format(endDate.time))

            // movementType holds 0 or 1 here, so the filter is a one-item list such as [0] for
            // expenses.
            if (movementType != -1) {
                dto.tipoMovimentacoes = listOf(movementType)
            }

            if (selectedAccounts.isNotEmpty()) {
                // Accounts are identified to the server by idWeb.
                dto.contas = selectedAccounts.map { it.idWeb }
            }
            val expense = TypedCategory.convertTipoDespesaToList(
                selectedExpenseCategories
            )
            val income = TypedCategory.convertTipoReceitaToList(
                selectedIncomeCategories
            )
            // Expense and income selections are merged into one typed list, so a single categorias
            // field carries both kinds.
            val tipoMovimentacaoCategorias = expense + income

            // When any category is selected, the ids of the merged typed list are sent. With no
            // category, categorias is left unset.
            if ((selectedExpenseCategories + selectedIncomeCategories).isNotEmpty()) {
                dto.categorias = TypedCategory.toListIds(tipoMovimentacaoCategorias)
            } else if (selectedExpenseCategories.isNotEmpty()) {
                dto.categorias = Category.toListIds(selectedExpenseCategories)
            } else if (selectedIncomeCategories.isNotEmpty()) {
                dto.categorias = IncomeCategory.toListIds(selectedIncomeCategories)
            }
            // The flag is computed by DateUtils.isPartialMonth from the same two Calendars that
            // were formatted above.
            dto.periodoPersonalizado = DateUtils.isPartialMonth(startDate, endDate)

            ExportService().export(this, dto, type, object : ResponseCallback<Boolean> {
                // Retrofit calls back on the main thread on a device, on OkHttp's thread elsewhere.
                override fun onError(error: Int?) = runOnUiThread {
                    hideProgress()
                    // error is used as a string resource id; a null error only hides the progress
                    // view.
                    error?.let {
                        Snackbar.make(findViewById(ViewIds.scroll_view), it, Snackbar.LENGTH_SHORT).show()
                    }
                }

                // Success hides the progress view and tells the user through a toast that the file
                // was downloaded.
                override fun onSuccess(obj: Boolean?) {
                    hideProgress()
                    this@ExportReportsActivity.showToast(R.string.arquivo_baixado_para)
                }

            })
        }
    }

    private fun setStartDate(year: Int, monthOfYear: Int, dayOfMonth: Int) {
        val date = Calendar.getInstance()
        // The Kotlin indexed set calls Calendar.set(year, month, day); the month is zero-based, as
        // DatePicker reports it. The time of day from getInstance is kept.
        date[year, monthOfYear] = dayOfMonth
        startDate = date

        findViewById<AppCompatTextView>(ViewIds.tvDate).text = DateUtils.formatLocalized(startDate.time)
        findViewById<AppCompatTextView>(ViewIds.tvDate).show()
    }

    /**
     * Picking a custom end date hides the end-date chips for good. From then on,
     * onEndDateChipsClick reopens the picker.
     */
    private fun setEndDate(year: Int, monthOfYear: Int, dayOfMonth: Int) {
        val date = Calendar.getInstance()
        date[year, monthOfYear] = dayOfMonth
        endDate = date
        val end = findViewById<AppCompatTextView>(ViewIds.tvDateEnd)
        end.text = DateUtils.formatLocalized(endDate.time)
        end.show()
        findViewById<ChipGroup>(ViewIds.chipGroupDateEnd).hide()
    }

    private fun showDatePicker(calendar: Calendar, tag: String) {
        // The activity is the dialog's listener, so the chosen date arrives in onDateSet. The
        // dialog opens on the given Calendar's date.
        val datePicker: DatePickerDialog = DatePickerDialog(
            this,
            this,
            calendar.year,
            calendar.month,
            calendar.dayNumber
        )

        // the start date may not pass the end date and vice versa
        if (tag == TAG_INIT_DATE) {
            // Bounds use the start of day of the other date, so the start can equal the end date
            // but not go past it, and the end can't fall before the start.
            datePicker.datePicker.maxDate = DateUtils.toStartOfDay(endDate).timeInMillis
        } else if (tag == TAG_END_DATE) {
            datePicker.datePicker.minDate = DateUtils.toStartOfDay(startDate).timeInMillis
        }

        // The tag rides on the DatePicker view, which is the view onDateSet receives. A failure to
        // show the dialog is printed and ignored.
        datePicker.datePicker.tag = tag
        try {
            datePicker.show()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onDateSet(view: DatePicker?, year: Int, month: Int, dayOfMonth: Int) {
        // A missing view or an unknown tag changes neither date.
        val tagPicker = view?.tag
        if (tagPicker == TAG_INIT_DATE) {
            setStartDate(year, month, dayOfMonth)
        } else if (tagPicker == TAG_END_DATE) {
            setEndDate(year, month, dayOfMonth)
        }
    }

    // endregion


    // region Lifecycle
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setNavigationIcon(R.drawable.ic_arrow_left_outlined)
        toolbar?.setNavigationOnClickListener(:: onBackClick)
        // Only the day changes: the range defaults to day 1 of this month through now, because
        // endDate stays at getInstance.
        startDate.set(Calendar.DAY_OF_MONTH, 1)
        findViewById<AppCompatTextView>(ViewIds.tvDate).text =
            DateUtils.formatLocalized(startDate.time)
        findViewById<AppCompatTextView>(ViewIds.tvDate).show()
        // Runs after the start date is shown; it also seeds the category chip group.
        setupListeners()
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.menu_import_export, menu)
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            // Both menu items still fall through to super after being handled here.
            android.R.id.home -> finish()
            R.id.menu_help -> {
                startActivity(
                    HelpCenterActivity.createIntent(
                        this,
                        AnalyticsSession.EXPORT_DATA
                    )
                )
            }
        }
        return super.onOptionsItemSelected(item)
    }
    // endregion

    // region OnSelectedListeners
    override fun onCategoriesSelected(categories: List<CategoryEnableDTO>) {
        // The sheet's result is split by DTO subtype, and each subtype's category goes to its own
        // list. Anything that is neither subtype is dropped.
        val categoriesSelectedOne: List<Category> =
            categories.mapNotNull { (it as? CategoryEnableDTO.Expense)?.category }
        val categoriesSelectedTwo: List<IncomeCategory> =
            categories.mapNotNull { (it as? CategoryEnableDTO.Income)?.category }
        showSelectedCategories(categoriesSelectedOne, categoriesSelectedTwo)
        // The sheet is dismissed only after the chips are rebuilt; a failure to dismiss is printed
        // and ignored.
        dismissCategoryPicker()
    }

    override fun onAccountsSelected(accounts: List<Account>) {
        selectedAccounts = accounts.toMutableList()
        refreshAccountChips()
    }
    // endregion

    private class ExpenseCategoryComparator : Comparator<Category> {
        override fun compare(o1: Category, o2: Category): Int {
            // compareValues places null ids before any non-null id. Equal ids keep their order
            // because sortedWith is stable.
            return compareValues(o1.subcategoryId, o2.subcategoryId)
        }
    }

    private class IncomeCategoryComparator : Comparator<IncomeCategory> {
        override fun compare(o1: IncomeCategory, o2: IncomeCategory): Int {
            return compareValues(o1.tipoReceitaPaiId, o2.tipoReceitaPaiId)
        }
    }

    /**
     * Serves as the lazy initializer for categoryPicker. The sheet is created by reflection, so
     * CategoryMultiBottomSheet needs a public no-argument constructor. An empty Bundle is passed
     * to NoOpBundleBlock and then set as its arguments.
     */
    private object BottomSheetFactory : () -> CategoryMultiBottomSheet {
        override fun invoke(): CategoryMultiBottomSheet {
            val instance = CategoryMultiBottomSheet::class.java.newInstance()
            val bundle = Bundle()
            NoOpBundleBlock(bundle)
            instance.arguments = bundle
            return instance
        }
    }
}
