/*
 * Runs a form screen that creates or edits a fixed monthly credit-card expense. onCreate checks
 * the premium flag and that at least one card exists, then either fills the form from an intent
 * extra or stored record (loadFromBundle, fillForm) or applies defaults (onDataLoaded), and
 * finally wires click handlers in onSetupComplete. Picks from bottom sheets and dialogs all go
 * through applyCategory, applyCreditCard or the day picker, which update the shared fields
 * dayOfMonth, selectedCreditCard and selectedCategory along with the chips. onSaveAction validates
 * those fields, packs them into FixedExpenseParams for the use case, refreshes widgets and closes
 * the screen.
 */
package br.com.lanvato.creditcard.fixed_expense

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.core.content.ContextCompat
import br.com.galdator.controller.R
import br.com.lanvato.dto.budget.CategoryEnableDTO
import br.com.lanvato.models.CreditCardExpense
import br.com.lanvato.premium.feature.PremiumFeatureLimitActivity
import br.com.lanvato.views.activities.BaseValueActivity
import br.com.lanvato.views.activities.ManagerCategoryActivity
import br.com.lanvato.views.bottomsheet.CategoriesSingleSelectBottomSheetFragment
import br.com.lanvato.views.bottomsheet.CreditCardsBottomSheetFragment
import br.com.lanvato.views.bottomsheet.FormCategoryBottomSheetFragment
import app.database2.CreditCardDatabase
import app.database2.ExpenseTypeDao
import com.google.android.material.chip.Chip
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import app.data.dao.AccountDataSource
import app.repository.AccountBalanceDao
import app.database2.FixedCardExpenseDao
import creditcard.domain.CreateFixedExpenseCardUseCase
import app.extensions.hide
import app.extensions.refreshWidgets
import app.extensions.show
import java.math.BigDecimal
import kotlinx.android.synthetic.main.activity_form_expense_card_fix.*
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import app.model.Category
import app.model.Wallet
import org.koin.android.ext.android.getKoin
import app.promo.FeatureFlags
import app.state.Analytics
import app.state.ColorPalette
import transition.TransitionUtil
import app.util2.CardFlagIcons

class FormExpenseCardFixActivity : BaseValueActivity(), CoroutineScope, CreditCardsBottomSheetFragment.OnCreditCardSelectedListener {

    /**
     * A SupervisorJob keeps one failed child from cancelling the others, so a failing category
     * load does not cancel the card load started beside it.
     */
    private val coroutineJob = SupervisorJob()
    /**
     * Coroutines start on the main thread so they can touch views; blocking lookups are moved off
     * it with withContext(Dispatchers.IO) where used.
     */
    override val coroutineContext = coroutineJob + Dispatchers.Main
    private val creditCardRepository: AccountDataSource by lazy { CreditCardDatabase.getInstance(this) }
    private val fixedExpenseRepository: FixedCardExpenseDao by lazy { FixedCardExpenseDao.getInstance(this) }
    private val categoryRepository: AccountBalanceDao by lazy { ExpenseTypeDao.getInstance(this) }
    /**
     * Resolved from Koin on first use; no locking is needed because it is only read inside
     * coroutines running on the main dispatcher.
     */
    private val expenseSaveUseCase by lazy(LazyThreadSafetyMode.NONE) { getKoin().get<CreateFixedExpenseCardUseCase>() }
    /**
     * Defaults to day 1 and is only changed by fillForm or the day picker, which yields 1 or
     * higher.
     */
    private var dayOfMonth: Int = 1
    private var selectedCreditCard: Wallet? = null
    private var selectedCategory: Category? = null

    override fun getTitleResId(): Int {
        // isEditing comes from the base class and is set in loadFromBundle when the intent carries
        // a positive id.
        return if (isEditing) R.string.editar else R.string.despesa_fixa
    }

    override fun getMenuResId(): Int {
        return if (isEditing) R.menu.menu_form_edit else R.menu.menu_form_add
    }

    // region Data Loading

    private fun fillForm(expense: CreditCardExpense) {
        // Loads a stored or passed-in expense into the form; category and card are resolved in two
        // separate coroutines, so either chip may appear before the other.
        dayOfMonth = expense.dia
        card_expense_day.text = String.format("%s %d", getString(R.string.todo_dia), dayOfMonth)
        tvMoneyCurrency.hide()

        // Descricao
        edtDescription.setText(expense.descricao)
        edtObservacao.setText(expense.observacao)

        // Valor
        expense.valor?.let { updateValue(it) }

        // Category
        launch {
            // A subcategory wins over its parent type; if neither has a usable name, the first
            // category returned by findFirstByState(false) is used instead.
            val category = expense.subtipoDespesa ?: expense.tipoDespesa
            val resolvedCategory = when {
                category == null || category.nome.isNullOrEmpty() ->
                    categoryRepository.findFirstByState(false)
                else -> category
            }
            // Falls back silently: when no category with a name can be found, the chip stays
            // hidden and the save step will later report the field as required.
            if (resolvedCategory != null && resolvedCategory.nome != null) {
                applyCategory(resolvedCategory)
            }
        }

        // Credit card
        launch {
            // A missing card or one with a blank name is replaced by the preferred card, looked up
            // on the IO dispatcher.
            val card = expense.cartaoCredito?.let {
                if (it.nome.isNullOrEmpty()) withContext(Dispatchers.IO) { findPreferredCreditCard() } else it
            } ?: withContext(Dispatchers.IO) { findPreferredCreditCard() }
            if (card.nome != null) {
                applyCreditCard(card)
            }
        }
    }

    private fun getCreditCards(): List<Wallet> {
        val cards = creditCardRepository.getByVisibility(false)
        // Without premium, only the first stored card is offered; for example, three visible cards
        // shrink to a list of one.
        return if (!cards.isNullOrEmpty() && !FeatureFlags.isPremium) cards.subList(0, 1) else cards
    }

    /**
     * Reads the saved card id (0 means none saved) and returns that card, otherwise the first
     * card; for example, a saved id of 7 that is not in the list falls back to the first card.
     * first() throws on an empty list, so onCreate checks for an empty list before this can run.
     */
    private fun findPreferredCreditCard(): Wallet {
        val preferredId = appPreferences.getInt("id_cartao", 0)
        val cards = getCreditCards()
        return if (preferredId != 0) {
            cards.firstOrNull { it.id == preferredId } ?: cards.first()
        } else {
            cards.first()
        }
    }

    private fun loadFromBundle(bundle: Bundle) {
        // A positive id puts the form in edit mode; 0 or a missing key means a new expense.
        mode = bundle.getInt("br.com.lanvato.utils.LanvatoIntent.idUpdate", 0)
        isEditing = mode > 0

        // The elvis applies to the whole if, so the serializable extra is also used when edit mode
        // finds no stored record for the id.
        val fixedExpense = if (isEditing) {
            fixedExpenseRepository.findByLocalId(mode)
        } else {
            null
        } ?: bundle.getSerializable("EXTRA_CARD_EXPENSE") as? CreditCardExpense

        if (fixedExpense != null) {
            fillForm(fixedExpense)
        } else {
            onDataLoaded()
        }
    }

    // endregion

    // region Category Selection

    private fun showCategoryPicker() {
        // Each listener callback maps to one action: confirm opens the category form for the
        // chosen id, clear opens it empty, select applies an expense category directly, and cancel
        // opens the category manager.
        val fragment = CategoriesSingleSelectBottomSheetFragment().apply {
            setSelectedExpense(selectedCategory)
            setDividersVisible(true)
            setCategoryType(1)

            setListener(object : CategoriesSingleSelectBottomSheetFragment.SelectionListener {
                override fun onSelectionConfirmed(selectedCategory: CategoryEnableDTO?) {
                    showCategoryDialog(selectedCategory, true)
                }

                override fun onSelectionCleared() {
                    showCategoryDialog(null, false)
                }

                override fun onCategorySelected(category: CategoryEnableDTO) {
                    if (category is CategoryEnableDTO.Expense && category.category.nome != null) {
                        applyCategory(category.category)
                    }
                }

                override fun onSelectionCancelled() {
                    Intent(requireContext(), ManagerCategoryActivity::class.java).apply {
                        putExtra("EXTRA_CATEGORY_TYPE", 0)
                        startActivityForResult(this, 6501)
                    }
                }
            })
        }
        // If show throws, for example after the activity state has been saved, the error is only
        // printed and no sheet appears; the other dialogs below use the same guard.
        try {
            fragment.show(supportFragmentManager, null)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun showCategoryDialog(category: CategoryEnableDTO?, confirmBack: Boolean) {
        // A null id opens the form empty; a saved expense category is applied to this screen as
        // soon as it is stored.
        val dialog = FormCategoryBottomSheetFragment.newInstance(
            category?.id
        ).apply {
            setCategoryType(0)
            setCategorySaveListener(object : FormCategoryBottomSheetFragment.CategorySaveListener {
                override fun onSave(category: CategoryEnableDTO) {
                    if (category is CategoryEnableDTO.Expense && category.category.nome != null) {
                        applyCategory(category.category)
                    }
                }
            })
        }
        try {
            dialog.show(supportFragmentManager, null)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    // endregion

    // region Credit Card Selection

    private fun showCreditCardPicker() {
        // This activity is the listener, so a pick arrives in onCardSelected; the current card is
        // passed in so the sheet can mark it.
        val sheet = CreditCardsBottomSheetFragment().apply {
            setListener(this@FormExpenseCardFixActivity)
            setSelectedCard(selectedCreditCard)
            setHideIntegrated(true)
        }
        try {
            sheet.show(supportFragmentManager, null)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    // endregion

    // region UI Helpers

    private fun showDayPicker() {
        val dialog = MaterialAlertDialogBuilder(this)
            .setTitle(R.string.dia_vencimento)
            .setItems(R.array.dias) { _, which ->
                dayOfMonth = which + 1
                card_expense_day.text = String.format("%s %d", getString(R.string.todo_dia), dayOfMonth)
            }
        try {
            dialog.show()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Builds a yes/no dialog; only the positive button acts and closes the screen afterwards,
     * while the negative button has a null listener and only dismisses.
     */
    private fun confirmDelete(expense: CreditCardExpense) {
        val dialog = MaterialAlertDialogBuilder(this)
            .setMessage(R.string.action_excluir)
            .setPositiveButton(R.string.sim) { _, _ ->
                fixedExpenseRepository.exists(expense)
                finish()
            }
            .setNegativeButton(R.string.nao, null)
        try {
            dialog.show()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Stores the category and replaces the placeholder text with a chip; it also hides any
     * required-field error left by an earlier failed save.
     */
    private fun applyCategory(category: Category) {
        selectedCategory = category
        val name = category.nome
        // Subcategories are shown as "Parent > Child"; the parent must exist in the repository,
        // because the !! throws if the lookup returns null.
        val displayName = if (!category.isSubCategoria) name else {
            val parentName = categoryRepository.findByIdOrNull(category.subcategoryId)!!.nome
            "${parentName} > ${category.nome}"
        }
        val colorRes = ColorPalette.colorResIdForIndex(category.cor)
        val iconRes = CardFlagIcons.getIconResId(this, category.icon)

        tvCategoryName.hide()


        findViewById<Chip>(R.id.cpCategory).apply {
            show()
            text = displayName
            // An icon id of 0 means no drawable was found, so the chip is left without an icon.
            if (iconRes != 0) setChipIconResource(iconRes)
            setChipStrokeColorResource(colorRes)
            setChipIconTintResource(colorRes)
        }

        findViewById<View>(R.id.card_expense_category_field).apply {
            alpha = 0.2f
            setBackgroundColor(ContextCompat.getColor(this@FormExpenseCardFixActivity, R.color.color_on_surface))
        }

        labelErrorCategory.hide()
    }

    private fun applyCreditCard(wallet: Wallet) {
        selectedCreditCard = wallet
        // The chip icon is chosen by passing the wallet's diaFechamento to CardFlagIcons.
        val iconRes = CardFlagIcons.getCardFlagIcon(wallet.diaFechamento)

        tvCreditCardName.hide()


        findViewById<Chip>(R.id.cpCreditCard).apply {
            show()
            text = wallet.nome
            if (iconRes != 0) setChipIconResource(iconRes)
            setChipStrokeColorResource(R.color.color_primary_credit_card)
        }

        findViewById<View>(R.id.card_expense_card_field).apply {
            alpha = 0.2f
            setBackgroundColor(ContextCompat.getColor(this@FormExpenseCardFixActivity, R.color.color_on_surface))
        }

        labelErrorCreditCard.hide()
    }

    // endregion

    // region BaseValueActivity Lifecycle

    override fun getLayoutResource(): Int = R.layout.activity_form_expense_card_fix

    /**
     * Sets up defaults for a new expense: the day label uses the current dayOfMonth, and the first
     * category and preferred card are loaded off the main thread and then applied.
     */
    override fun onDataLoaded() {
        card_expense_day.text = String.format("%s %d", getString(R.string.todo_dia), dayOfMonth)
        tvMoneyCurrency.hide()

        launch {
            withContext(Dispatchers.IO) { categoryRepository.findFirstByState(false) }
                ?.let { category ->
                    if (category.nome != null) applyCategory(category)
                }
        }

        // Set default card
        launch {
            val card = withContext(Dispatchers.IO) { findPreferredCreditCard() }
            if (card.nome != null) {
                applyCreditCard(card)
            }
        }
    }

    /**
     * Runs after the form is filled or set to defaults, so the click handlers are only attached
     * once the initial state is in place.
     */
    override fun onSetupComplete() {
        super.onSetupComplete()

        card_expense_text.setText(R.string.valor_da_despesa)
        card_expense_day.setOnClickListener { showDayPicker() }
        card_expense_card.setOnClickListener { showCreditCardPicker() }
        category.setOnClickListener { showCategoryPicker() }
    }

    /**
     * Checks run in a fixed order (amount above zero, non-blank description, no apostrophe, card,
     * category), and the first one that fails shows a toast and stops the save.
     */
    override fun onSaveAction() {
        launch {
            val amount = value
            if (amount <= BigDecimal.ZERO) {
                showToastResId(this@FormExpenseCardFixActivity, R.string.erro_valor_maior_zero)
                return@launch
            }

            val description = edtDescription.text?.toString().orEmpty().trim()
            if (description.isEmpty()) {
                showToastResId(this@FormExpenseCardFixActivity, R.string.descricao_not_found)
                return@launch
            }

            // Any apostrophe is rejected, so "Bob's gym" is blocked until the character is
            // removed.
            if (description.contains("'")) {
                showToastResId(this@FormExpenseCardFixActivity, R.string.erro_apostrofo)
                return@launch
            }

            val card = selectedCreditCard
            // A card with a blank name counts as missing; the field is highlighted with the error
            // color and its label is shown.
            if (card == null || card.nome.isNullOrEmpty()) {
                TransitionUtil.animate(fields_container)
                showToastResId(this@FormExpenseCardFixActivity, R.string.campo_obrigatorio)
                labelErrorCreditCard.show()
                labelErrorCreditCard.apply {
                    setText(R.string.campo_obrigatorio)
                }
                findViewById<View>(R.id.card_expense_card_field).apply {
                    alpha = 0.2f
                    setBackgroundColor(ContextCompat.getColor(this@FormExpenseCardFixActivity, R.color.color_error))
                }
                return@launch
            }

            val selectedCategory = selectedCategory
            if (selectedCategory == null || selectedCategory.nome.isNullOrEmpty()) {
                TransitionUtil.animate(fields_container)
                showToastResId(this@FormExpenseCardFixActivity, R.string.campo_obrigatorio)
                labelErrorCategory.show()
                labelErrorCategory.apply {
                    setText(R.string.campo_obrigatorio)
                }
                findViewById<View>(R.id.card_expense_category_field).apply {
                    alpha = 1.0f
                    setBackgroundColor(ContextCompat.getColor(this@FormExpenseCardFixActivity, R.color.color_error))
                }
                return@launch
            }

            val observation = edtObservacao.text?.toString().toString().trim()

            // In edit mode the stored record is fetched again on IO so the use case receives the
            // current row; in add mode it gets null.
            val existingExpense = withContext(Dispatchers.IO) {
                if (isEditing) fixedExpenseRepository.findByLocalId(mode) else null
            }

            val params = CreateFixedExpenseCardUseCase.FixedExpenseParams(
                expenseAmount = amount,
                description = description,
                note = observation,
                day = dayOfMonth,
                creditCard = card,
                category = selectedCategory,
                existingExpense = existingExpense
            )

            // Widgets are refreshed and the screen finished only after execute returns; if it
            // throws, the coroutine fails and the form stays open.
            expenseSaveUseCase.execute(params)
            this@FormExpenseCardFixActivity.refreshWidgets()
            finish()
        }

    }

    /**
     * Asks for confirmation only when a stored record matches mode; in add mode mode is 0 and
     * nothing is shown unless a record has that id.
     */
    override fun onDeleteAction() {
        fixedExpenseRepository.findByLocalId(mode)?.let { expense ->
            confirmDelete(expense)
        }
    }

    // endregion

    // region Callbacks

    override fun onCardSelected(selected: Wallet) {
        // Cards without a name are ignored, so the previous selection and chip are kept.
        if (selected.nome != null) applyCreditCard(selected)
    }

    // endregion

    // region Lifecycle

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The flags are initialised before isPremium is read; without premium the limit screen
        // opens and this one closes.
        FeatureFlags.init(this)
        if (!FeatureFlags.isPremium) {
            PremiumFeatureLimitActivity.start(this, 6)
            finish()
            // The early return stops setup from running on an activity that is already finishing.
            return
        }

        // Closing when there are no cards guarantees that findPreferredCreditCard always has a
        // first card to return.
        if (getCreditCards().isEmpty()) {
            showToastResId(this, R.string.nenhum_cartao)
            finish()
            return
        }

        setupToolbar(toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setHomeAsUpIndicator(R.drawable.ic_arrow_left_outlined)

        // loadFromBundle returns Unit, which is never null, so onDataLoaded runs here only when
        // the intent has no extras at all.
        intent.extras?.let { loadFromBundle(it) } ?: onDataLoaded()

        onSetupComplete()
    }

    override fun onDestroy() {
        // Cancelling the job stops every coroutine launched by this screen, so none of them
        // resumes and touches views after destruction.
        coroutineJob.cancel()
        super.onDestroy()
    }

    override fun onResume() {
        super.onResume()
        Analytics.logScreenView(
            "FIXED_CREDIT_CARD_EXPENSES_FORM",
            FormExpenseCardFixActivity::class.java.simpleName
        )
    }

    // endregion

    companion object
}
