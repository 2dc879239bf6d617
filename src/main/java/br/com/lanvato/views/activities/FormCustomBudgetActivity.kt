/*
 * Hosts the form that creates, edits and deletes a custom budget made of a goal amount, a
 * description, a set of expense categories and a start and end date. onCreate renders the empty
 * category chips and default dates, then loadBudget reads the "idUpdate" extra and, for a positive
 * id, refills every field from the stored budget. The bottom sheet and the date pickers call back
 * into onCategoriesSelected and onDateSet, which overwrite selectedCategories, startDate and
 * endDate. onSaveAction validates those fields in order and then either updates the budget or,
 * within the free limit, inserts a new one and writes one category link row per selected category.
 */
package br.com.lanvato.views.activities

import app.tracking.AnalyticsTrack
import android.app.DatePickerDialog
import android.content.Intent
import android.content.res.ColorStateList
import android.os.Bundle
import android.view.View
import android.widget.DatePicker
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.Group
import androidx.core.content.ContextCompat
import br.com.galdator.controller.R
import br.com.lanvato.dto.budget.CategoryEnableDTO
import br.com.lanvato.models.CustomBudget
import br.com.lanvato.models.CustomBudgetExpenseCategory
import br.com.lanvato.premium.feature.PremiumFeatureLimitActivity
import br.com.lanvato.views.bottomsheet.BaseBottomSheetFragment
import br.com.lanvato.views.bottomsheet.CategoryMultiBottomSheet
import app.state.ColorPalette
import com.google.android.material.button.MaterialButton
import com.google.android.material.chip.Chip
import com.google.android.material.chip.ChipGroup
import app.integration.IntegrationConfig
import app.database2.ExpenseTypeDao
import app.repository.AccountBalanceDao
import app.repository.CustomBudgetDatabase
import app.repository.CustomBudgetExpenseCategoryDb
import app.ui3.previousDay
import app.affiliate.DialogServices
import app.model.Category
import app.events2.PlanningLimitEvent
import app.extensions.logEvent
import app.extensions.setVisible
import app.promo.FeatureFlags
import app.money.MoneyFormatter
import org.koin.android.ext.android.inject
import res.ViewIds
import app.util2.CardFlagIcons
import app.util2.DateUtils
import java.math.BigDecimal
import java.util.Calendar
import java.util.Date
import java.util.UUID

/**
 * Form screen that is both the DatePickerDialog listener and the CategoryMultiBottomSheet
 * listener; mode and isEditing come from BaseValueActivity and are set only by loadBudget.
 */
@Suppress("MagicNumber")
class FormCustomBudgetActivity : BaseValueActivity(), DatePickerDialog.OnDateSetListener,
    CategoryMultiBottomSheet.Listener {

    companion object {
        /**
         * Stored as the DatePicker's tag so that onDateSet can tell which date the user picked.
         */
        private const val TAG_INIT_DATE = "TAG_INIT_DATE"
        private const val TAG_END_DATE = "TAG_END_DATE"
        /**
         * Length of the default budget period in days, added to today's start of day to get the
         * default end date.
         */
        private const val MAX_DAYS_SINGLE_MONTH = 30
    }

    private val analytics: AnalyticsTrack by inject()

    override fun getLayoutResource(): Int = R.layout.activity_form_custom_budget
    /**
     * Title and menu depend on isEditing, so they reflect edit mode only once loadBudget has set
     * it.
     */
    override fun getTitleResId(): Int = if (isEditing) R.string.custom_budget_form_title_edit else R.string.custom_budget_form_title
    override fun getMenuResId(): Int = if (isEditing) R.menu.menu_form_edit else R.menu.menu_form_add

    /**
     * Lazily created so that the database helpers are built only on first use, after the activity
     * has a context.
     */
    private val budgetDatabase by lazy { CustomBudgetDatabase.getInstance(this) }
    private val budgetCategoryDb by lazy { CustomBudgetExpenseCategoryDb.getInstance(this) }
    private val categoryDao: AccountBalanceDao by lazy { ExpenseTypeDao.getInstance(this) }

    /**
     * Both dates are stored at start of day; a null value makes onSaveAction reject the form with
     * the matching message.
     */
    private var startDate: Date? = null
    private var endDate: Date? = null

    // Mutable list of currently selected categories (source of truth for this form).
    private val selectedCategories = mutableListOf<Category>()

    // salvar e continuar
    private var saveAndContinue = false

    /**
     * Reset to the current time whenever the "today" chip is chosen; the other chip derives the
     * start date from it through previousDay().
     */
    private var calendarToday = Calendar.getInstance()

    /**
     * A single sheet instance is reused for every opening, so openCategoryPicker clears and
     * refills its category list each time.
     */
    private val categorySheet: CategoryMultiBottomSheet by lazy {
        BaseBottomSheetFragment.newInstance<CategoryMultiBottomSheet>()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Logs the screen opening with the "personalizado" planning type, as the create, edit and
        // delete events below also do.
        logEvent("ABRIU_PLANEJAMENTO") { putString("planejamento", "personalizado") }

        // Renders the chip group with only the "Add" chip, so categories can be picked before any
        // budget is loaded.
        showCategories(emptyList())
        setupDefaultDates()

        findViewById<MaterialButton>(ViewIds.btnActionSaveContinue)
            .setOnClickListener {
                saveAndContinue = true
                onSaveAction()
            }

        // Runs after the defaults are set so that, when editing, the stored values replace them.
        loadBudget(intent.extras)
    }

    /**
     * Sets the default period to run from today's start of day to 30 days later, and wires the
     * date texts and quick-filter chips that change it.
     */
    private fun setupDefaultDates() {
        val instance = Calendar.getInstance()
        // Both calendars start from the same instant; the one named endDateCalendar supplies
        // startDate and the one moved forward supplies endDate.
        val endDateCalendar = DateUtils.toStartOfDay(instance)
        val startDateCalendar = DateUtils.toStartOfDay(instance)

        // +- um mes
        startDateCalendar.add(Calendar.DAY_OF_YEAR, MAX_DAYS_SINGLE_MONTH)

        startDate = endDateCalendar.time
        findViewById<AppCompatTextView>(ViewIds.textStartDate).text =
            DateUtils.formatLocalized(startDate)
        findViewById<AppCompatTextView>(ViewIds.textStartDate).setOnClickListener {
            showDatePicker(DateUtils.toCalendar(startDate), TAG_INIT_DATE)
        }

        endDate = startDateCalendar.time
        findViewById<AppCompatTextView>(ViewIds.textEndDate).text =
            DateUtils.formatLocalized(endDate)
        findViewById<AppCompatTextView>(ViewIds.textEndDate).setOnClickListener {
            showDatePicker(DateUtils.toCalendar(endDate), TAG_END_DATE)
        }

        // Remembers the last checked chip so that unchecking the current chip (NO_ID) can re-check
        // it, keeping exactly one quick choice selected.
        var previousChoice = R.id.chipToday

        findViewById<ChipGroup>(ViewIds.chipGroupStartDate)
            .setOnCheckedChangeListener { _, checkedId ->
                if (checkedId == View.NO_ID) {
                    findViewById<ChipGroup>(ViewIds.chipGroupStartDate)
                        .check(previousChoice)
                } else {
                    previousChoice = checkedId
                }

                // Only startDate is updated here; the textStartDate label is not rewritten by this
                // listener.
                startDate = if (previousChoice == R.id.chipToday) {
                    calendarToday = Calendar.getInstance()
                    DateUtils.toStartOfDay(calendarToday).time
                } else {
                    calendarToday.previousDay().time
                }
            }

        findViewById<Chip>(ViewIds.chipCustomDate)
            .setOnClickListener {
                showDatePicker(DateUtils.toCalendar(startDate), TAG_INIT_DATE)
            }
    }

    /**
     * Checks the value, description, categories, start date, end date and date order in that
     * sequence; the first failure shows its message and returns without saving.
     */
    override fun onSaveAction() {
        val btnSave = moneyView

        val value = btnSave?.text?.toString()

        if (value == null || value.isBlank()) {
            showMessage(getString(R.string.custom_budget_error_value))
            return
        }

        // A parsed amount of zero or less is rejected, so a typed "0,00" fails here even though it
        // is not blank.
        val parsedValue = MoneyFormatter.parse(value)
        if (parsedValue <= BigDecimal.ZERO) {
            showMessage(getString(R.string.custom_budget_error_value_greater_than_zero))
            return
        }

        val description =
            findViewById<AppCompatEditText>(ViewIds.editTextDescription).text?.toString()
        if (description == null || description.isBlank()) {
            showMessage(getString(R.string.custom_budget_error_description))
            return
        }

        if (selectedCategories.isEmpty()) {
            showMessage(getString(R.string.custom_budget_error_category))
            return
        }

        val sd = startDate
        if (sd == null) {
            showMessage(getString(R.string.custom_budget_error_start_date))
            return
        }

        val ed = endDate
        if (ed == null) {
            showMessage(getString(R.string.custom_budget_error_end_date))
            return
        }

        // Equal start and end dates pass; only a start after the end is refused.
        if (sd.after(ed)) {
            showMessage(getString(R.string.custom_budget_error_date))
            return
        }

        val budget = CustomBudget().apply {
            goal = parsedValue
            this.description = description
            categories = selectedCategories
            startDate = sd
            endDate = ed
            // Every saved budget is written with sincronizado set to 0.
            sincronizado = 0
        }

        // Editing an existing budget always allowed.
        if (isEditing) {
            // Edits skip the free-tier limit check below and always close the form afterwards.
            updateBudget(budget)
            finish()
            return
        }

        // Creating a new budget: enforce free-tier limit before persisting.
        val currentBudgets = budgetDatabase.countInactive()
        // For example, with a free limit of 3 and countInactive() returning 3, the user is sent to
        // the premium limit screen unless the promo flag is on, and nothing is inserted.
        val maxBudgets = IntegrationConfig.personalizedBudgetsFreeLimit
        if (currentBudgets >= maxBudgets && !FeatureFlags.promoEnabled) {
            analytics.track(PlanningLimitEvent)
            PremiumFeatureLimitActivity.start(this, 5)
            return
        }

        createBudget(budget)

        if (saveAndContinue) {
            // Save-and-continue reopens a fresh, empty form and closes this one; with a negative
            // request code, no result is delivered back.
            val intent = Intent(this, FormCustomBudgetActivity::class.java)
            startActivityForResult(intent, -1, null)
            finish()
        } else {
            finish()
        }
    }

    // ── Loading and filling fields ────────────────────────────────────────────

    private fun loadBudget(bundle: Bundle?) {
        // An absent bundle or missing "idUpdate" gives 0, which means create mode; any positive id
        // switches to edit mode.
        mode = bundle?.getInt("idUpdate", 0) ?: 0
        isEditing = mode > 0

        if (isEditing) {
            val budget = budgetDatabase.getById(mode)
            // Assumes getById returns a budget for this id, since fillFields takes a non-null
            // CustomBudget.
            fillFields(budget)
        }
    }

    private fun fillFields(budget: CustomBudget) {
        // A null goal is shown as a formatted zero.
        val goal = budget.goal?.toDouble() ?: 0.0
        moneyView?.text =
            MoneyFormatter.format(BigDecimal.valueOf(goal))

        findViewById<AppCompatEditText>(ViewIds.editTextDescription).setText(
            budget.description.orEmpty()
        )

        showCategories(budget.categories ?: emptyList())

        budget.startDate?.let {
            findViewById<AppCompatTextView>(ViewIds.textStartDate).text =
                DateUtils.formatLocalized(it)
        }
        // Assigned even when null, so a stored budget without a date fails validation on save.
        startDate = budget.startDate

        budget.endDate?.let {
            findViewById<AppCompatTextView>(ViewIds.textEndDate).text =
                DateUtils.formatLocalized(it)
        }
        endDate = budget.endDate

        // Quando edita, esconde filtro
        findViewById<Group>(ViewIds.groupStartDate)
            .setVisible(true)
        findViewById<ChipGroup>(ViewIds.chipGroupStartDate)
            .setVisible(false)
        findViewById<MaterialButton>(ViewIds.btnActionSaveContinue)
            .setVisible(false)
    }

    // ── Category management and bottom sheet ──────────────────────────────────

    /**
     * Renders the Material [ChipGroup] with one [Chip] per selected category.
     * Each chip supports dismissal to remove it from [selectedCategories].
     * An "Add" chip at the end triggers the [CategoryMultiBottomSheet].
     */
    private fun showCategories(categories: List<Category>) {
        // Replaces the whole selection with the given list before redrawing, so this is also how
        // onCategoriesSelected applies a new choice.
        selectedCategories.clear()
        selectedCategories.addAll(categories)

        val chipGroup = findViewById<ChipGroup>(ViewIds.chipGroupCategories)
        chipGroup.removeAllViews()

        // Sorted by subcategoryId so the chip order does not depend on the order the categories
        // arrived in.
        selectedCategories.sortWith(compareBy<Category> { it.subcategoryId })
        selectedCategories.forEach { category ->
            val chip = Chip(activityContext).apply {
                isCloseIconVisible = true
                text = category.nome
                setTextColor(ColorStateList.valueOf(ContextCompat.getColor(context, R.color.color_on_surface)))

                val color = ColorPalette.colorResIdForIndex(category.cor)
                val iconColor = CardFlagIcons.getIconResId(context, category.icon)

                // Only top-level categories with a resolved icon (non-zero resource) get an icon
                // tinted with their palette colour.
                if (!category.isSubCategoria && iconColor != 0) {
                    setChipIconResource(iconColor)
                    setChipIconTintResource(color)
                }

                setChipStartPaddingResource(R.dimen.dimen_8)
                setChipEndPaddingResource(R.dimen.dimen_8)

                // Closing a chip removes that category from both the backing list and the view,
                // without redrawing the group.
                setOnCloseIconClickListener {
                    selectedCategories.remove(category)
                    chipGroup.removeView(this)
                }
            }
            chipGroup.addView(chip)
        }

        // The "Add" chip is added last so it always stays after the category chips.
        addAddChip(chipGroup)
    }

    private fun addAddChip(chipGroup: ChipGroup) {
        chipGroup.addView(
            Chip(activityContext).apply {
                isCloseIconVisible = false
                setChipStartPaddingResource(R.dimen.dimen_8)
                setChipEndPaddingResource(R.dimen.dimen_8)
                // Passes the live selection so the sheet opens with the current categories already
                // marked.
                setOnClickListener { openCategoryPicker(selectedCategories) }
                setText(R.string.custom_budget_chip_add)
            }
        )
    }

    override fun onCategoriesSelected(categories: List<CategoryEnableDTO>) {
        // Keeps only Expense entries; any other kind of CategoryEnableDTO returned by the sheet is
        // dropped.
        val category = categories.mapNotNull { (it as? CategoryEnableDTO.Expense)?.category }

        // atualiza UI
        showCategories(category)
        dismissCategorySheet()
    }

    private fun openCategoryPicker(selected: List<Category>) {
        // Offers every category from the DAO, each wrapped as an Expense entry.
        val categories = categoryDao.findAll()
            .map { category -> CategoryEnableDTO.Expense(category) }

        categorySheet.run {
            setListener(this@FormCustomBudgetActivity)
            this.categories.clear()
            this.categories.addAll(categories)
            setSelectedCategories(selected.map { CategoryEnableDTO.Expense(it, false, true) })
            show(supportFragmentManager, CategoryMultiBottomSheet.getTagName())
        }
    }

    private fun dismissCategorySheet() {
        // Any exception from dismiss is printed and swallowed, so closing the sheet after a
        // selection or in onDestroy does not crash the activity.
        try {
            categorySheet.dismiss()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    // ── Date Picker ───────────────────────────────────────────────────────────

    private fun showDatePicker(calendar: Calendar, tag: String) {
        val datePickerDialog = DatePickerDialog(
            this,
            this,
            calendar.get(Calendar.YEAR),
            calendar.get(Calendar.MONTH),
            calendar.get(Calendar.DAY_OF_MONTH)
        )

        // Limits the start picker to dates up to the end date and the end picker to dates from the
        // start date, so picking cannot invert the period.
        if (tag == TAG_INIT_DATE) {
            datePickerDialog.datePicker.maxDate =
                DateUtils.startOfDay(endDate).timeInMillis
        } else if (tag == TAG_END_DATE) {
            datePickerDialog.datePicker.minDate =
                DateUtils.startOfDay(startDate).timeInMillis
        }

        // The tag travels with the DatePicker back into onDateSet, which uses it to route the
        // chosen date.
        datePickerDialog.datePicker.tag = tag

        try {
            datePickerDialog.show()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onDateSet(view: DatePicker?, year: Int, month: Int, dayOfMonth: Int) {
        // An untagged or null view is ignored.
        when (view?.tag) {
            TAG_INIT_DATE -> setStartDate(year, month, dayOfMonth)
            TAG_END_DATE -> setEndDate(year, month, dayOfMonth)
        }
    }

    /**
     * DatePicker months are zero-based like Calendar's, so the values are passed straight to
     * set(); the current time of day is then cleared by toStartOfDay.
     */
    private fun setStartDate(year: Int, month: Int, dayOfMonth: Int) {
        // seta data de inicio a partir do date picker
        startDate = DateUtils.toStartOfDay(
            Calendar.getInstance()
                .apply { set(year, month, dayOfMonth) }
        ).time

        findViewById<AppCompatTextView>(ViewIds.textStartDate)
            .text =
            DateUtils.formatLocalized(startDate)

        // esconde o quick filter
        findViewById<Group>(ViewIds.groupStartDate).setVisible(true)
        findViewById<ChipGroup>(ViewIds.chipGroupStartDate).setVisible(false)
    }

    private fun setEndDate(year: Int, month: Int, dayOfMonth: Int) {
        // seta data de fim a partir do date picker
        endDate = DateUtils.toStartOfDay(
            Calendar.getInstance()
                .apply { set(year, month, dayOfMonth) }
        ).time

        findViewById<AppCompatTextView>(ViewIds.textEndDate)
            .text = DateUtils.formatLocalized(endDate)
    }

    // ── Save and Delete actions ───────────────────────────────────────────────

    private fun createBudget(budget: CustomBudget) {
        logEvent("CRIOU_PLANEJAMENTO") { putString("planejamento", "personalizado") }
        // New budgets get a random UUID as uniqueId; updates keep the stored one.
        budget.uniqueId = UUID.randomUUID().toString()
        budgetDatabase.insertBudget(budget)

        // Takes the id of the last stored budget as the one just inserted, so the category links
        // are written against it.
        val lastBudgetId = budgetDatabase.getLast().id
        val selectedCategories = budget.categories ?: return

        if (selectedCategories.isEmpty()) return
        saveCategoryLinks(selectedCategories, lastBudgetId)
    }

    private fun updateBudget(budget: CustomBudget) {
        logEvent("EDITOU_PLANEJAMENTO") { putString("planejamento", "personalizado") }
        // Copies id, idWeb and uniqueId from the stored budget onto the new object, so the update
        // replaces that same row.
        val oldBudget = budgetDatabase.getById(mode)
        budget.id = mode
        budget.idWeb = oldBudget.idWeb
        budget.uniqueId = oldBudget.uniqueId
        budgetDatabase.updateBudget(budget)

        // Existing category links for this budget are marked through markForSyncByBudgetId before
        // the current selection is inserted as new link rows.
        budgetCategoryDb.markForSyncByBudgetId(budget.id)

        val selectedCategories = budget.categories ?: return

        if (selectedCategories.isEmpty()) return
        saveCategoryLinks(selectedCategories, budget.id)
    }

    /**
     * Writes one link row per category, each with sincronizado set to 0.
     */
    private fun saveCategoryLinks(categories: List<Category>, budgetId: Int) {
        categories.map { category ->
            CustomBudgetExpenseCategory(category.id, budgetId).apply {
                sincronizado = 0
            }
        }.forEach { budgetCategoryDb.insert(it) }
    }

    override fun onDeleteAction() {
        // Nothing changes unless the user confirms; the budget is then loaded by mode, passed to
        // markDeleted and the form closes.
        DialogServices.showDeleteConfirmDialog(this, R.string.orcamento) { _, _ ->
            logEvent("APAGOU_PLANEJAMENTO") { putString("planejamento", "personalizado") }
            val budget = budgetDatabase.getById(mode)
            budgetDatabase.markDeleted(budget)
            finish()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Closes the reused category sheet when the activity is destroyed.
        dismissCategorySheet()
    }
}
