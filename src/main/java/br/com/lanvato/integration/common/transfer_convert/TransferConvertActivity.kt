/*
 * Steps the user through a list of pending transactions, one item per screen, letting each be
 * classified either as a transfer between two accounts or as an income or expense with a category,
 * plus notes, tags and an ignore switch. onCreate reads the intent extras, picks a theme from the
 * theme extra, builds a TransferConvertPresenter over data sources resolved from Koin, attaches
 * this activity as its TransactionView and asks it to load. From then on the presenter drives the
 * screen through the show* callbacks. When one of them is called with dismiss set, the activity
 * finishes and relaunches itself through createIntent with the item's index, the list and a new
 * type, so changing item or type means a restart, not an in-place redraw. enterAnim and exitAnim
 * are shared state: the button handlers set them and finishWithResult reads them.
 */
package br.com.lanvato.integration.common.transfer_convert

import android.content.Context
import android.content.Intent
import android.content.res.ColorStateList
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.view.forEach
import br.com.galdator.controller.R
import br.com.lanvato.dto.AccountDTO
import br.com.lanvato.dto.Transaction
import br.com.lanvato.dto.budget.CategoryEnableDTO
import br.com.lanvato.transactions.ignore.IgnoreTransactionFeatureActivity
import br.com.lanvato.views.activities.ManagerCategoryActivity
import br.com.lanvato.views.bottomsheet.CategoriesSingleSelectBottomSheetFragment
import br.com.lanvato.views.bottomsheet.FormCategoryBottomSheetFragment
import br.com.lanvato.views.bottomsheet.TagsBottomSheetFragment
import app.dialog.LottieDialog
import com.google.android.material.card.MaterialCardView
import com.google.android.material.chip.Chip
import com.google.android.material.shape.MaterialShapeDrawable
import com.google.android.material.textfield.TextInputEditText
import android.transition.TransitionManager
import app.state.ColorPalette
import viewbinding.ViewBindingDelegate
import app.integration.IntegrationConfig
import app.ui3.dpToPx
import app.chart2.IconResolver
import java.text.DateFormat
import base.ToolbarActivity
import account.selector.AccountSelectorBottomSheet
import java.math.BigDecimal
import java.util.Locale
import dialog.DialogBuilderFactory
import app.repository.AccountBalanceDao
import app.repository.CreditCardDao
import app.repository.ReportDao
import app.repository.MovementDao
import app.data.dao.CardDataSource
import app.data.dao.RecurrenceDataSource
import app.data.dao.ReportDataSource
import app.data.dao.TransactionDataAccess
import app.affiliate.DialogServices
import org.koin.android.ext.android.getKoin
import app.model.Account
import app.model.Tag
import app.ui.binding.ActivityTransferConvertBinding
import app.britezo.ConvertTransfersPendingUseCase
import app.transactions.TransactionBase
import app.transactions.TransactionPresenter
import app.transactions.TransactionView
import app.transactions.TransferConvertPresenter
import app.account.state.TransferMatchBottomSheet
import accounttype.getAccountTypeIcon
import app.extensions.setChipIconFromUrl
import app.extensions.loadImage
import com.google.android.material.color.MaterialColors
import app.ui3.logEvent
import app.ui3.gone
import app.ui3.setVisible
import app.ui3.showToastResource
import app.ui3.visible
import app.data.formatWithSymbol

/**
 * Implements TransactionView, so every show*, goBack and finish* method below is a callback the
 * presenter calls. The activity only renders those calls and forwards user input back through
 * presenter methods.
 */
class TransferConvertActivity() : ToolbarActivity(), TransactionView {

    /**
     * Each data source is resolved from Koin on first access. LazyThreadSafetyMode.NONE adds no
     * locking, so first access has to happen on a single thread. Here that is the main thread,
     * through onCreate and the view callbacks.
     */
    private val categoryRepository: MovementDao by lazy(LazyThreadSafetyMode.NONE) {
        getKoin().get<MovementDao>()
    }

    private val categoryLookup: ReportDao by lazy(LazyThreadSafetyMode.NONE) {
        getKoin().get<ReportDao>()
    }

    private val transactionService: TransactionDataAccess by lazy(LazyThreadSafetyMode.NONE) {
        getKoin().get<TransactionDataAccess>()
    }

    private val transferRouter: RecurrenceDataSource by lazy(LazyThreadSafetyMode.NONE) {
        getKoin().get<RecurrenceDataSource>()
    }

    private val accountRepository: CreditCardDao by lazy(LazyThreadSafetyMode.NONE) {
        getKoin().get<CreditCardDao>()
    }

    private val categoryService: AccountBalanceDao by lazy(LazyThreadSafetyMode.NONE) {
        getKoin().get<AccountBalanceDao>()
    }

    private val transferUseCase: ReportDataSource by lazy(LazyThreadSafetyMode.NONE) {
        getKoin().get<ReportDataSource>()
    }

    private val transferFilter: CardDataSource by lazy(LazyThreadSafetyMode.NONE) {
        getKoin().get<CardDataSource>()
    }

    /**
     * Uses the default synchronized lazy. Its first access, when the presenter is built in
     * onCreate, forces all six Koin-backed fields it wraps to resolve.
     */
    private val presenterHelper: ConvertTransfersPendingUseCase by lazy {
        ConvertTransfersPendingUseCase(
            categoryRepository,
            categoryService,
            categoryLookup,
            accountRepository,
            transferUseCase,
            transferRouter
        )
    }

    /**
     * Handle to the progress dialog from showLoading. It is replaced on each showLoading and
     * cleared by hideLoading and onDestroy, so only the latest dialog is tracked.
     */
    private var dialogFormatter: DialogBuilderFactory? = null

    /**
     * Null before onCreate and after onDestroy. Every call site uses ?. and does nothing in that
     * window.
     */
    private var presenter: TransactionPresenter? = null

    private val binding: ActivityTransferConvertBinding by
        ViewBindingDelegate.from(ActivityTransferConvertBinding::class.java)

    // Transition animations applied when this screen is finished
    private var enterAnim = R.anim.anim_fade_in
    /**
     * This pair is overwritten by the cancel, confirm and back handlers (slides) and reset to
     * fades when an option card gets checked. finishWithResult reads it, so whichever handler ran
     * last before a restart decides its animation.
     */
    private var exitAnim = R.anim.anim_fade_out

    /**
     * Wires every input to the presenter and sets the starting visibility of the form. User
     * actions only call presenter methods; any redraw comes back through the show* callbacks.
     */
    override fun initView() {
        binding.scrollView.overScrollMode = View.OVER_SCROLL_NEVER

        // Ids that the visibility loop below skips. The header and the option cards keep whatever
        // visibility the layout gives them.
        val selectableIds = getSelectableIds()
        // The field list depends only on the theme extra. Example: -1 gives an empty list, 0 gives
        // the account fields, and 1 or 2 gives the category fields.
        val visibleList = getViewIdsForType(getThemeExtra())
        val root = binding.contentMain.root

        // Fields of the current type are shown only once one of the option cards is checked
        root.forEach { child ->
            val isSelectableItem = selectableIds.any { it == child.id }

            // Each other direct child is shown only if its id is in the type's list and a card is
            // already checked. With theme -1, or with no card checked, every such field is hidden.
            // The card listeners below do not re-run this loop.
            if (isSelectableItem.not()) {
                val conditionalVisibility = visibleList.contains(child.id) &&
                    (binding.contentMain.cardOptions1.isChecked || binding.contentMain.cardOptions2.isChecked)

                child.setVisible(conditionalVisibility)
            }
        }

        val optionCards = listOf(
            binding.contentMain.cardOptions1,
            binding.contentMain.cardOptions2
        )

        // The option cards behave like a single-choice group
        val onOptionClick = { optionSelected: View ->
            for (card in optionCards) {
                val selected = card.id == optionSelected.id

                // Clicking the card that is already checked leaves it alone, so the group can
                // never drop to zero checked cards.
                if (selected && card.isChecked) {
                    continue
                }

                card.isChecked = selected
            }
        }

        // Restyles on both check and uncheck. Only a card becoming checked notifies the presenter,
        // so unchecking the other card in the same click does not cause a second call. The
        // animations are reset to fades so that a restart caused by switching type fades rather
        // than slides.
        val onOptionChecked = { card: MaterialCardView, value: Boolean ->
            styleOptionCard(card, value)

            enterAnim = R.anim.anim_fade_in
            exitAnim = R.anim.anim_fade_out

            if (value && card.id == R.id.cardOptions1) {
                presenter?.onTransferOptionSelected()
            }

            if (value && card.id == R.id.cardOptions2) {
                presenter?.onTransactionOptionSelected()
            }
        }

        for (card in optionCards) {
            card.setOnClickListener { view -> onOptionClick(view) }
            card.setOnCheckedChangeListener { view, checked -> onOptionChecked(view, checked) }
        }

        // Header background is a shape drawable whose fill gets the elevation overlay tint for
        // 16dp, which shows in dark themes.
        binding.contentMain.layoutHeader.background =
            MaterialShapeDrawable.createWithElevationOverlay(this, dpToPx(16f))

        binding.contentMain.btnReplaceOrigin.setOnClickListener {
            presenter?.onOriginAccountClicked()
        }
        binding.contentMain.contentCategory.root.setOnClickListener {
            presenter?.onCategoryClicked()
        }
        binding.contentMain.btnReplaceDestiny.setOnClickListener {
            presenter?.onDestinyAccountClicked()
        }
        binding.contentMain.btnAddTag.setOnClickListener {
            presenter?.onAddTagClicked()
        }
        binding.contentMain.switchIgnore.setOnCheckedChangeListener { _, isChecked ->
            presenter?.onIgnoreChanged(isChecked)
        }
        // The dialog style follows the theme extra. 1 picks the expenses style; any other value,
        // including 0, 2 and -1, picks the incomes style.
        binding.contentMain.btnIgnore.setOnClickListener {
            IgnoreTransactionFeatureActivity.showIgnoreDialog(
                this,
                supportFragmentManager,
                if (getThemeExtra() == 1) {
                    R.style.Lanvato_DayNight_Expenses_Dialog
                } else {
                    R.style.Lanvato_DayNight_Incomes_Dialog
                }
            )
        }
        // The slide animations are set before the presenter is told, so a restart onto the
        // previous item slides the other way.
        binding.contentMain.buttonCancel.setOnClickListener {
            enterAnim = R.anim.anim_slide_out_right
            exitAnim = R.anim.anim_slide_in_right
            presenter?.onBackClicked()
        }
        // The confirm button sets slide-left animations before handing over. Notes that are null
        // become an empty string, so the presenter always receives a String.
        binding.contentMain.buttonConfirm.setOnClickListener {
            enterAnim = R.anim.anim_slide_in_left
            exitAnim = R.anim.anim_slide_out_left

            val notes = binding.contentMain.notes.text?.toString() ?: ""

            presenter?.onConfirmClicked(notes)
        }
    }

    /**
     * Unchecked cast: null if the extra is missing or of another type. finishWithResult forwards
     * this value unchanged to the next instance.
     */
    private fun getTransactionsExtra(): ArrayList<Transaction>? {
        val targetIntent = getIntent()
        val retrievedExtra = targetIntent.getSerializableExtra(EXTRA_TRANSACTIONS)

        return retrievedExtra as? ArrayList<Transaction>
    }

    /**
     * createIntent stores a nullable Int as a boxed Integer. A missing or null value reads back as
     * 0.
     */
    private fun getTransferExtra(): Int {
        val targetIntent = getIntent()

        return targetIntent.getIntExtra(EXTRA_TRANSFER, 0)
    }

    /**
     * Falls back to an empty list when the extra is absent or not an ArrayList. The presenter then
     * receives an empty mutable list.
     */
    private fun getTransfersExtra(): List<TransactionBase> {
        val targetIntent = getIntent()
        val retrievedExtra = targetIntent.getSerializableExtra(EXTRA_TRANSFERS)

        return retrievedExtra as? ArrayList<TransactionBase> ?: emptyList()
    }

    /**
     * -1 means no type. It matches createIntent's default, selects the base theme in applyTheme,
     * checks no card and makes getViewIdsForType return nothing.
     */
    private fun getThemeExtra(): Int {
        val targetIntent = getIntent()

        return targetIntent.getIntExtra(EXTRA_THEME, -1)
    }

    /**
     * Relies on the card layout nesting: the first child is a LinearLayout whose first child is
     * the title TextView. Any other layout makes these casts throw. The colour is colorPrimary
     * when selected and colorOnSurface otherwise, falling back to 0 if the attribute does not
     * resolve. The stroke is always 1dp.
     */
    private fun styleOptionCard(card: MaterialCardView, selected: Boolean) {
        val backgroundChild = card.getChildAt(0)
        val linearChild = backgroundChild as LinearLayout
        val linearChildChild = linearChild.getChildAt(0)
        val titleTextView = linearChildChild as TextView
        val color = MaterialColors.getColor(
            this,
            if (selected) {
                br.com.galdator.controller.R.attr.colorPrimary
            } else {
                br.com.galdator.controller.R.attr.colorOnSurface
            },
            0
        )

        titleTextView.setTextColor(color)
        card.strokeColor = color
        card.strokeWidth = resources.dpToPx(1.0f).toInt()
    }

    /**
     * Called from onCreate before super.onCreate, so the chosen style is in place before any view
     * is inflated. 1 selects expenses, 2 incomes, and anything else the base style.
     */
    private fun applyTheme(themeExtra: Int) {
        val theme = when (themeExtra) {
            1 -> R.style.Lanvato_DayNight_Expenses
            2 -> R.style.Lanvato_DayNight_Incomes
            else -> R.style.Lanvato_DayNight
        }

        this.setTheme(theme)
    }

    // Views that stay visible whatever option is checked
    private fun getSelectableIds(): IntArray {
        val categories = intArrayOf(
            R.id.contentHeader,
            R.id.labelCardOptions,
            R.id.cardOptions1,
            R.id.cardOptions2
        )

        return categories
    }

    /**
     * The early return keeps -1 out of the else branch, which would otherwise hand it the category
     * fields. Type 0 lists the origin and destiny account rows. Any other value lists the category
     * and ignore rows. Notes, tags and actions appear in both.
     */
    private fun getViewIdsForType(type: Int): IntArray {
        if (type == -1) {
            return intArrayOf()
        }

        return when (type) {
            0 -> {
                val categories = intArrayOf(
                    R.id.contentOriginAccount,
                    R.id.viewDividerOriginAccount,
                    R.id.contentTransferTo,
                    R.id.viewDividerTransferTo,
                    R.id.contentDestinyAccount,
                    R.id.viewDividerDestinyAccount,
                    R.id.contentNotes,
                    R.id.viewDividerNotes,
                    R.id.contentTags,
                    R.id.viewDividerTags,
                    R.id.contentActions
                )

                categories
            }

            else -> {
                val categories = intArrayOf(
                    R.id.contentCategory,
                    R.id.viewDividerCategory,
                    R.id.contentNotes,
                    R.id.viewDividerNotes,
                    R.id.contentTags,
                    R.id.viewDividerTags,
                    R.id.contentIgnore,
                    R.id.viewDividerIgnore,
                    R.id.contentActions
                )

                categories
            }
        }
    }

    /**
     * Swaps the placeholder text for the chip. With a logo URL, the chip loads it with 4dp start
     * padding and clears the tint so the logo keeps its colours. Otherwise it uses the
     * account-type icon tinted with the palette colour and 8dp padding. If there is no type icon,
     * the chip keeps whatever icon it already had.
     */
    override fun showOriginAccount(accountDto: AccountDTO, isIntegrated: Boolean) {
        val account = accountDto.account
        val colorRes = ColorPalette.colorResIdForIndex(account.cor)

        val bindedView = binding.contentMain.tvOriginAccountName
        bindedView.gone()
        val otherBindedView = binding.contentMain.cpOriginAccount
        otherBindedView.visible()
        binding.contentMain.cpOriginAccount.text = account.nome
        binding.contentMain.cpOriginAccount.setChipStrokeColorResource(colorRes)

        val iconBankUrl = account.urlLogo

        if (iconBankUrl.isNullOrEmpty()) {
            val imageToLoad = account.categoryType?.getAccountTypeIcon() ?: 0

            if (imageToLoad != 0) {
                binding.contentMain.cpOriginAccount.setChipStartPaddingResource(R.dimen.dimen_8)
                binding.contentMain.cpOriginAccount.setChipIconResource(imageToLoad)
                binding.contentMain.cpOriginAccount.setChipIconTintResource(colorRes)
            }
        } else {
            binding.contentMain.cpOriginAccount.chipIconTint = null
            binding.contentMain.cpOriginAccount.setChipStartPaddingResource(R.dimen.dimen_4)
            binding.contentMain.cpOriginAccount.setChipIconFromUrl(iconBankUrl)
        }

        // The tooltip is touched only when the feature flag is on. Then it is shown only for
        // integrated accounts, and its button hides it again.
        if (IntegrationConfig.isTransferBetweenAutomaticAccountsEnabled) {
            binding.contentMain.tooltipOriginAccount.root.setVisible(isIntegrated)
            binding.contentMain.tooltipOriginAccount.message
                .setText(R.string.transaction_match_tooltip_message)
            binding.contentMain.tooltipOriginAccount.btn
                .setOnClickListener { onOriginTooltipClick() }
        }
    }

    /**
     * An incoming transfer fills the form in reverse: the transfer's destination goes in the
     * origin row and its account in the destiny row. With dismiss set, the screen restarts on this
     * item with type 0, the transfer layout.
     */
    override fun showIncomingTransfer(
        transfer: TransactionBase.TransferTransaction,
        transfers: List<TransactionBase>,
        dismiss: Boolean
    ) {
        val act = actionBarController
        act?.setTitle(R.string.transferencia_entrada_categoria)
        val originAccount = transfer.destination

        if (originAccount != null) {
            this.showOriginAccount(AccountDTO(originAccount))
        } else {
            showOriginAccountPlaceholder()
        }

        binding.contentMain.tvTitle.setText(R.string.uma_receita)
        binding.contentMain.tvSubtitle
            .setText(R.string.transfer_label_card_subtitle_option_2_income)

        this.showDestinyAccount(AccountDTO(transfer.account))

        if (dismiss) {
            finishWithResult(transfer, transfers, 0)
        }
    }

    /**
     * bankAccount is wrapped as an income category. A missing one shows the placeholder text. With
     * dismiss set, the screen restarts with type 2, which gives category fields and the incomes
     * theme.
     */
    override fun showIncomeCategory(
        transfer: TransactionBase.BankTransaction,
        transactions: List<TransactionBase>,
        dismiss: Boolean
    ) {
        val act = actionBarController
        act?.setTitle(R.string.transferencia_entrada_categoria)
        val category = transfer.bankAccount

        if (category != null) {
            this.showCategory(CategoryEnableDTO.Income(category))
        } else {
            showCategoryPlaceholder()
        }

        binding.contentMain.tvTitle.setText(R.string.uma_receita)
        binding.contentMain.tvSubtitle
            .setText(R.string.transfer_label_card_subtitle_option_2_income)
        binding.contentMain.switchIgnore.setText(R.string.ignorar_receita)

        if (dismiss) {
            finishWithResult(transfer, transactions, 2)
        }
    }

    /**
     * Placeholder state: chip hidden, prompt text shown. showDestinyAccount reverses this.
     */
    fun showDestinyAccountPlaceholder() {
        val chipPlaceholder = binding.contentMain.cpDestinyAccount
        chipPlaceholder.gone()
        val textPlaceholder = binding.contentMain.tvDestinyAccountName
        textPlaceholder.visible()
    }

    /**
     * Same swap for the origin row, used when the presenter has no origin account to show.
     */
    fun showOriginAccountPlaceholder() {
        val chipPlaceholder = binding.contentMain.cpOriginAccount
        chipPlaceholder.gone()
        val textPlaceholder = binding.contentMain.tvOriginAccountName
        textPlaceholder.visible()
    }

    /**
     * Same swap for the category row. showCategory reverses it.
     */
    fun showCategoryPlaceholder() {
        val chipPlaceholder = binding.contentMain.contentCategory.cpCategory
        chipPlaceholder.gone()
        val textPlaceholder = binding.contentMain.contentCategory.tvCategoryName
        textPlaceholder.visible()
    }

    /**
     * index is used 1-based against size. Example: index 1 of 3 shows "cancel" and "continue",
     * index 2 shows "back" and "continue", and index 3 of 3 shows "back" and "confirm". The card
     * flag is loaded from its URL without a colour filter when a URL exists; otherwise the flagId
     * resource is tinted with the account's palette colour.
     */
    override fun showHeader(
        accountTransfer: TransactionBase,
        parentName: String,
        flagImageUrl: String?,
        flagId: Int,
        index: Int,
        size: Int
    ) {
        val bindedView = binding.contentMain.contentHeader
        bindedView.tvParentName.text = parentName
        bindedView.tvTotal.text = getString(R.string.indicator_de_total, index, size)

        if (flagImageUrl.isNullOrEmpty()) {
            val color = ColorPalette.getPaletteColor(accountTransfer.account.cor, this)

            bindedView.ivCreditCardFlag.setImageResource(flagId)
            bindedView.ivCreditCardFlag.setColorFilter(color)
        } else {
            bindedView.ivCreditCardFlag.clearColorFilter()
            bindedView.ivCreditCardFlag.loadImage(flagImageUrl)
        }

        bindedView.tvValue.text = accountTransfer.amount.formatWithSymbol()
        // FULL date style in the device's default locale.
        bindedView.tvDate.text = DateFormat.getDateInstance(DateFormat.FULL).format(accountTransfer.date)
        bindedView.tvDescription.text = accountTransfer.description
        val buttonCancel = binding.contentMain.buttonCancel
        buttonCancel.setText(if (index > 1) R.string.voltar else R.string.cancelar)
        val buttonConfirm = binding.contentMain.buttonConfirm
        buttonConfirm.setText(if (index == size) R.string.confirmar else R.string.continuar)
    }

    /**
     * Subcategories display as a parent path, which costs a DAO lookup on each call. The icon is
     * set only when its name resolves to a non-zero resource. The stroke and icon tint always
     * follow the category colour.
     */
    override fun showCategory(category: CategoryEnableDTO) {
        val categoryName = category.name

        val categoryNameOrFullName = if (category.isSubCategory) {
            buildCategoryPath(category)
        } else {
            categoryName
        }

        val colorRes = ColorPalette.colorResIdForIndex(category.color)
        val iconRes = IconResolver.getIconResId(this, category.icon)
        val chipPlaceholder = binding.contentMain.contentCategory.cpCategory
        val textPlaceholder = binding.contentMain.contentCategory.tvCategoryName

        textPlaceholder.gone()
        chipPlaceholder.visible()

        binding.contentMain.contentCategory.cpCategory.text = categoryNameOrFullName

        if (iconRes != 0) {
            binding.contentMain.contentCategory.cpCategory.setChipIconResource(iconRes)
        }

        binding.contentMain.contentCategory.cpCategory
            .setChipStrokeColorResource(colorRes)
        binding.contentMain.contentCategory.cpCategory
            .setChipIconTintResource(colorRes)
    }

    // Full name of a subcategory, as "Parent > Name"
    private fun buildCategoryPath(category: CategoryEnableDTO): String {
        val parentId = category.parentId
        val name = category.name

        return when (category) {
            is CategoryEnableDTO.Income -> "${accountRepository.findById(parentId).nome} > $name"
            is CategoryEnableDTO.Expense -> "${categoryService.findById(parentId).nome} > $name"
        }
    }

    /**
     * Mirrors showOriginAccount for the destiny row, including the logo-or-type-icon choice and
     * the flag-gated tooltip.
     */
    override fun showDestinyAccount(accountDto: AccountDTO, isIntegrated: Boolean) {
        val account = accountDto.account
        val colorRes = ColorPalette.colorResIdForIndex(account.cor)

        val bindedView = binding.contentMain.tvDestinyAccountName
        bindedView.gone()
        val otherBindedView = binding.contentMain.cpDestinyAccount
        otherBindedView.visible()
        binding.contentMain.cpDestinyAccount.text = account.nome
        binding.contentMain.cpDestinyAccount.setChipStrokeColorResource(colorRes)

        val iconBankUrl = account.urlLogo

        if (iconBankUrl.isNullOrEmpty()) {
            val imageToLoad = account.categoryType?.getAccountTypeIcon() ?: 0

            if (imageToLoad != 0) {
                binding.contentMain.cpDestinyAccount.setChipStartPaddingResource(R.dimen.dimen_8)
                binding.contentMain.cpDestinyAccount.setChipIconResource(imageToLoad)
                binding.contentMain.cpDestinyAccount.setChipIconTintResource(colorRes)
            }
        } else {
            binding.contentMain.cpDestinyAccount.chipIconTint = null
            binding.contentMain.cpDestinyAccount.setChipStartPaddingResource(R.dimen.dimen_4)
            binding.contentMain.cpDestinyAccount.setChipIconFromUrl(iconBankUrl)
        }

        if (IntegrationConfig.isTransferBetweenAutomaticAccountsEnabled) {
            binding.contentMain.tooltipDestinyAccount.root.setVisible(isIntegrated)
            binding.contentMain.tooltipDestinyAccount.message
                .setText(R.string.transaction_match_tooltip_message)
            binding.contentMain.tooltipDestinyAccount.btn
                .setOnClickListener { onDestinyTooltipClick() }
        }
    }

    /**
     * The card is wrapped as an expense category. With dismiss set, the screen restarts with type
     * 1, which gives category fields and the expenses theme.
     */
    override fun showExpenseCategory(
        transfer: TransactionBase.CardTransaction,
        transactions: List<TransactionBase>,
        dismiss: Boolean
    ) {
        val act = actionBarController
        act?.setTitle(R.string.transferencia_saida_categoria)
        val category = transfer.card

        if (category != null) {
            this.showCategory(CategoryEnableDTO.Expense(category))
        } else {
            showCategoryPlaceholder()
        }

        binding.contentMain.tvTitle.setText(R.string.transfer_label_card_title_option_2)
        binding.contentMain.tvSubtitle
            .setText(R.string.transfer_label_card_subtitle_option_2)
        binding.contentMain.switchIgnore.setText(R.string.ignorar_despesa)

        if (dismiss) {
            finishWithResult(transfer, transactions, 1)
        }
    }

    /**
     * An outgoing transfer puts account in the origin row and account2 in the destiny row. A null
     * account2 leaves the destiny placeholder. With dismiss set, the screen restarts with type 0.
     */
    override fun showOutgoingTransfer(
        bankTransaction: TransactionBase.AccountTransaction,
        bankTransactions: List<TransactionBase>,
        dismiss: Boolean
    ) {
        val act = actionBarController
        act?.setTitle(R.string.transferencia_saida_categoria)
        val destinyAccount = bankTransaction.account2

        if (destinyAccount != null) {
            this.showDestinyAccount(AccountDTO(destinyAccount))
        } else {
            showDestinyAccountPlaceholder()
        }

        binding.contentMain.tvTitle.setText(R.string.transfer_label_card_title_option_2)
        binding.contentMain.tvSubtitle
            .setText(R.string.transfer_label_card_subtitle_option_2)

        this.showOriginAccount(AccountDTO(bankTransaction.account))

        if (dismiss) {
            finishWithResult(bankTransaction, bankTransactions, 0)
        }
    }

    /**
     * A picked account takes one of three routes. Integrated with the flag on: match sheet, then a
     * typed confirmation, then onTransactionMatched. Integrated with the flag off: typed
     * confirmation, then onAccountSelected. Not integrated: straight to onAccountSelected.
     * accountToExclude is passed to the sheet as the excluded account.
     */
    override fun showAccountSelector(transaction: TransactionBase, accountToExclude: Account?) {
        val f = AccountSelectorBottomSheet()
        f.setSelectedFromEntity(transaction.account)
        f.setExcludedFromEntity(accountToExclude)
        f.setListener(object : AccountSelectorBottomSheet.AccountSelectedListener {
            override fun onAccountSelected(accountDto: AccountDTO, resultKey: String?) {
                if (accountDto.isIntegrated() && IntegrationConfig.isTransferBetweenAutomaticAccountsEnabled) {
                    showTransferMatch(
                        accountDto.id,
                        transaction.amount,
                        transaction,
                        object : TransferMatchBottomSheet.OnMatchListener {
                            override fun onAccountSelected(transactionId: Int) {
                                showAccountConfirmDialogForId(transaction, transactionId, accountDto)
                            }
                        }
                    )
                } else if (accountDto.isIntegrated()) {
                    showAccountConfirmDialog(transaction, accountDto)
                } else {
                    presenter?.onAccountSelected(transaction, accountDto)
                }
            }
        })

        // Showing a fragment after the state is saved throws. The exception is printed and the
        // selector is simply not shown.
        try {
            f.show(supportFragmentManager, null)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun showTransferMatch(
        id: Int,
        value: BigDecimal,
        transaction: TransactionBase,
        listener: TransferMatchBottomSheet.OnMatchListener
    ) {
        val dialog = TransferMatchBottomSheet.newInstance(id, value, transaction, listener)

        // Any failure to show is swallowed without a trace, and the match step is skipped.
        runCatching {
            dialog.show(supportFragmentManager, null)
        }
    }

    /**
     * Only the two transfer subtypes get a message; any other transaction returns without a
     * dialog. The selection reaches the presenter only after the user types the confirm label. An
     * empty field or a mismatch shows a toast and leaves the dialog open.
     */
    private fun showAccountConfirmDialog(
        transaction: TransactionBase,
        accountIdDto: AccountDTO
    ) {
        val message = when (transaction) {
            is TransactionBase.TransferTransaction -> R.string.transfer_convert_message_account_origem
            is TransactionBase.AccountTransaction -> R.string.transfer_convert_message_account_destiny
            else -> return
        }
        // trimMargin drops everything up to each "|", giving the message, a blank line and then
        // the warning.
        val messageText = """
            |${getString(message, accountIdDto.name)}
            |
            |${getString(R.string.acao_nao_pode_ser_desfeita_confirmar)}
        """.trimMargin()

        val builder = LottieDialog()
            .setTheme(R.style.Lanvato_DayNight_Onboarding_Alert)
            .setLayout(R.layout.dialog_default_lanvato_with_field)
            .setImage(R.drawable.img_attention_graphic_smartphone_app)
            .setDescription(messageText)
            .setPositiveButton(R.string.continuar, object : LottieDialog.PositiveListener {
                override fun onClick(lanvatoAlertDialog: LottieDialog) {
                    val dialog = lanvatoAlertDialog.dialog
                    val inputCode = dialog
                        ?.findViewById<TextInputEditText>(R.id.inputCode)

                    // The user must type the confirmation word to go on
                    val textToCompareWithInput = getString(R.string.confirmar).lowercase(Locale.US)
                    val inputValue = inputCode?.text?.toString() ?: ""
                    val inputText = inputValue.lowercase(Locale.US)

                    when {
                        inputText.isEmpty() -> {
                            showToastResource(R.string.campo_obrigatorio)
                        }

                        inputText != textToCompareWithInput -> {
                            showToastResource(R.string.codigo_invalido)
                        }

                        else -> {
                            presenter?.onAccountSelected(transaction, accountIdDto)
                            lanvatoAlertDialog.dismiss()
                        }
                    }
                }
            })
            .setNegativeButton(R.string.cancelar, object : LottieDialog.NegativeListener {
                override fun onClick(lanvatoAlertDialog: LottieDialog) {
                    lanvatoAlertDialog.dismiss()
                }
            })

        builder.show(supportFragmentManager, null)
    }

    /**
     * Theme extra 0 pre-checks card 1 and 1 or 2 pre-check card 2. -1 checks neither, so under
     * initView's rule every type field stays hidden. The card is styled directly here instead of
     * relying on the checked-change listener. attachView comes before loadTransactions so the
     * presenter has a view to call back into.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        val themeExtra = getThemeExtra()
        applyTheme(themeExtra)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_transfer_convert)
        setToolbar(binding.toolbar)
        val act = actionBarController
        act?.setTitle(null)
        val act2 = actionBarController
        act2?.setDisplayHomeAsUpEnabled(true)
        val act3 = actionBarController
        act3?.setHomeAsUpIndicator(R.drawable.ic_arrow_left_outlined)

        presenter = TransferConvertPresenter(
            getTransferExtra(),
            getTransfersExtra().toMutableList(),
            presenterHelper,
            transactionService,
            transferRouter,
            transferFilter
        )

        when (themeExtra) {
            0 -> {
                val optionCard1 = binding.contentMain.cardOptions1
                optionCard1.isChecked = true
                styleOptionCard(optionCard1, true)
            }

            1, 2 -> {
                val optionCard2 = binding.contentMain.cardOptions2
                optionCard2.isChecked = true
                styleOptionCard(optionCard2, true)
            }
        }

        presenter?.attachView(this)
        presenter?.loadTransactions(getTransactionsExtra())
    }

    /**
     * Detaches the presenter and drops any progress dialog still showing. The presenter is nulled
     * so that late callbacks reach no presenter.
     */
    override fun onDestroy() {
        presenter?.detachView()
        presenter = null
        dialogFormatter?.dismiss()
        dialogFormatter = null
        super.onDestroy()
    }

    /**
     * Does not call super, so back does not close the screen by itself. The presenter decides, and
     * leaving happens through goBack.
     */
    override fun onBackPressed() {
        enterAnim = R.anim.anim_slide_out_right
        exitAnim = R.anim.anim_slide_in_right
        presenter?.onBackClicked()
    }

    /**
     * The toolbar up arrow takes the same path as the back key, slide animations included.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            onBackPressed()
        }

        return super.onOptionsItemSelected(item)
    }

    /**
     * Dismisses any previous dialog first so only one is tracked. runCatching swallows failures
     * such as the window being gone.
     */
    override fun showLoading() {
        runCatching {
            dialogFormatter?.dismiss()
            dialogFormatter = DialogServices.createProgressDialog(this)
        }
    }

    override fun hideLoading() {
        runCatching {
            dialogFormatter?.dismiss()
            dialogFormatter = null
        }
    }

    /**
     * CardTransaction maps to 1, every other type to 0. The sheet's four outcomes map as follows:
     * confirm calls onCategorySelected with true, clear calls it with null and false, a picked or
     * edited category calls onCategoryUpdated, and cancel opens the category manager.
     */
    override fun showCategorySelector(transaction: TransactionBase, categoryToExclude: CategoryEnableDTO?) {
        val categoryType = when (transaction) {
            is TransactionBase.CardTransaction -> 1
            is TransactionBase.BankTransaction -> 0
            else -> 0
        }
        val f = CategoriesSingleSelectBottomSheetFragment()
        f.setSelectedCategory(categoryToExclude)
                f.setCategoryType(categoryType)

        val selectionListener = object : CategoriesSingleSelectBottomSheetFragment.SelectionListener {
            override fun onSelectionCancelled() {
                val intent = Intent(this@TransferConvertActivity, ManagerCategoryActivity::class.java)
                intent.putExtra("EXTRA_CATEGORY_TYPE", 0)
                // A negative request code makes this behave like startActivity, so no result comes
                // back to this screen.
                startActivityForResult(intent, -1, null)
            }

            override fun onSelectionConfirmed(category: CategoryEnableDTO?) {
                presenter?.onCategorySelected(transaction, category, true)
            }

            override fun onSelectionCleared() {
                presenter?.onCategorySelected(transaction, null, false)
            }

            override fun onCategorySelected(category: CategoryEnableDTO) {
                presenter?.onCategoryUpdated(transaction, category)
            }
        }

        f.setListener(selectionListener)

        try {
            f.show(supportFragmentManager, null)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Tag changes reach the presenter only when the sheet confirms; the chips are redrawn only if
     * the presenter calls showTags.
     */
    override fun showTagSelector(transaction: TransactionBase, tags: Array<Tag>) {
        val f = TagsBottomSheetFragment.newInstance()
        f.setTags(*tags)
        f.setListener(object : TagsBottomSheetFragment.OnTagsConfirmedListener {
            override fun onTagsConfirmed(list: List<Tag>) {
                presenter?.onTagsSelected(transaction, list)
            }
        })

        try {
            f.show(supportFragmentManager, TagsBottomSheetFragment.TAG)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Rebuilds the chips from scratch. The label shows only when the list is empty, the chip row
     * only when it is not. Every close handler shares the newTags copy, so removals add up.
     * Example: tags A, B, C; closing B sends [A, C], then closing A sends [C].
     */
    override fun showTags(transaction: TransactionBase, tags: List<Tag>) {
        binding.contentMain.labelTags.setVisible(tags.isEmpty())
        binding.contentMain.scrollChipGroupTags.setVisible(!tags.isEmpty())
        binding.contentMain.tags.removeAllViews()

        val newTags = tags.toMutableList()

        for (tag in newTags) {
            val chip = Chip(this)
            chip.isCloseIconVisible = true
            chip.text = tag.nome
            chip.setTextColor(
                ColorStateList.valueOf(ContextCompat.getColor(chip.context, R.color.color_on_surface))
            )
            chip.setChipStartPaddingResource(R.dimen.dimen_8)
            chip.setChipEndPaddingResource(R.dimen.dimen_8)
            chip.setOnCloseIconClickListener {
                onTagChipClosed(newTags, tag, chip, transaction)
            }
            binding.contentMain.tags.addView(chip)
        }
    }

    /**
     * remove drops the first tag equal to currentTag. The label and chip row are toggled again
     * here because the presenter is not expected to call showTags.
     */
    private fun onTagChipClosed(
        tagsToKeep: MutableList<Tag>,
        currentTag: Tag,
        chip: Chip,
        transaction: TransactionBase
    ) {
        tagsToKeep.remove(currentTag)
        binding.contentMain.tags.removeView(chip)
        presenter?.onTagRemoved(transaction, tagsToKeep)
        val tagsTitle = binding.contentMain.labelTags
        tagsTitle.setVisible(tagsToKeep.isEmpty())
        val tagsScroll = binding.contentMain.scrollChipGroupTags
        tagsScroll.setVisible(!tagsToKeep.isEmpty())
    }

    /**
     * An id is passed only when editing, so the form opens blank otherwise. A saved category goes
     * back through onCategoryUpdated, as with the selector.
     */
    override fun showCategoryForm(transaction: TransactionBase, category: CategoryEnableDTO?, isEdit: Boolean) {
        val categoryType = if (transaction is TransactionBase.BankTransaction) 1 else 0

        val addCategoryFragment = FormCategoryBottomSheetFragment.newInstance(
            id = if (isEdit) category?.id else null
        )
        addCategoryFragment.setCategoryType(categoryType)
        addCategoryFragment.setCategorySaveListener { category ->
            presenter?.onCategoryUpdated(transaction, category)
        }

        try {
            addCategoryFragment.show(supportFragmentManager, null)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * The toast is wrapped so a failure to show it does not propagate.
     */
    override fun showMessage(messageId: Int) {
        runCatching {
            showToastResource(messageId)
        }
    }

    override fun showNotes(notes: String) {
        binding.contentMain.notes.setText(notes)
    }

    /**
     * Calls super directly to actually leave. The overridden onBackPressed would only loop back to
     * the presenter.
     */
    override fun goBack() {
        super.onBackPressed()
    }

    override fun onExpenseIgnored() {
        logEvent("EXPENSE_IGNORED")
    }

    override fun onIncomeIgnored() {
        logEvent("INCOME_IGNORED")
    }

    /**
     * -1 is RESULT_OK and marks the whole list as done. finishWithResult uses 0, RESULT_CANCELED,
     * for each restart.
     */
    override fun finishWithSuccess() {
        setResult(-1)
        finish()
    }

    // Restarts this screen on the given item of the list
    private fun finishWithResult(
        transfer: TransactionBase,
        transfers: List<TransactionBase>,
        theme: Int
    ) {
        // indexOf uses equals and gives -1 if the item is not in the list. The list is copied into
        // an ArrayList so it can be stored as a Serializable extra.
        val indexOf = transfers.indexOf(transfer)
        val listCopy = ArrayList(transfers)

        setResult(0)
        this.finish()
        // Called right after finish so the animation pair chosen by the last handler applies to
        // this transition. Example: confirm sets slide-left, so the next item slides in from the
        // right.
        this.overridePendingTransition(enterAnim, exitAnim)

        // Example: an item at position 2 with type 1 gives EXTRA_TRANSFER 2 and EXTRA_THEME 1, so
        // the new instance checks card 2 and shows the category rows under the expenses theme.
        this.startActivity(createIntent(this, getTransactionsExtra(), indexOf, listCopy, theme))
    }

    /**
     * Same typed confirmation as showAccountConfirmDialog. On a match it reports the transaction
     * id chosen in the match sheet through onTransactionMatched instead of onAccountSelected.
     */
    private fun showAccountConfirmDialogForId(
        transaction: TransactionBase,
        id: Int,
        title: AccountDTO
    ) {
        val message = when (transaction) {
            is TransactionBase.TransferTransaction -> R.string.transfer_convert_message_account_origem
            is TransactionBase.AccountTransaction -> R.string.transfer_convert_message_account_destiny
            else -> return
        }
        val builder = """
            |${getString(message, title.name)}
            |
            |${getString(R.string.acao_nao_pode_ser_desfeita_confirmar)}
        """.trimMargin()

        val m = LottieDialog()
            .setTheme(R.style.Lanvato_DayNight_Onboarding_Alert)
            .setLayout(R.layout.dialog_default_lanvato_with_field)
            .setImage(R.drawable.img_attention_graphic_smartphone_app)
            .setDescription(builder)
            .setPositiveButton(R.string.continuar, object : LottieDialog.PositiveListener {
                override fun onClick(lanvatoAlertDialog: LottieDialog) {
                    val dialog = lanvatoAlertDialog.dialog
                    val inputCode = dialog
                        ?.findViewById<TextInputEditText>(R.id.inputCode)

                    // The user must type the confirmation word to go on
                    val textToCompareWithInput = getString(R.string.confirmar).lowercase(Locale.US)
                    val inputValue = inputCode?.text?.toString() ?: ""
                    val inputText = inputValue.lowercase(Locale.US)

                    when {
                        inputText.isEmpty() -> {
                            showToastResource(R.string.campo_obrigatorio)
                        }

                        inputText != textToCompareWithInput -> {
                            showToastResource(R.string.codigo_invalido)
                        }

                        else -> {
                            presenter?.onTransactionMatched(id, title)
                            lanvatoAlertDialog.dismiss()
                        }
                    }
                }
            })
            .setNegativeButton(R.string.cancelar, object : LottieDialog.NegativeListener {
                override fun onClick(lanvatoAlertDialog: LottieDialog) {
                    lanvatoAlertDialog.dismiss()
                }
            })

        m.show(supportFragmentManager, null)
    }

    /**
     * The delayed transition animates the collapse. The tooltip comes back only when
     * showDestinyAccount next runs with the flag on and an integrated account.
     */
    private fun onDestinyTooltipClick() {
        TransitionManager.beginDelayedTransition(binding.contentMain.root)
        val view = binding.contentMain.tooltipDestinyAccount.root
        view.gone()
    }

    /**
     * Same for the origin tooltip, which reappears only through showOriginAccount.
     */
    private fun onOriginTooltipClick() {
        TransitionManager.beginDelayedTransition(binding.contentMain.root)
        val view = binding.contentMain.tooltipOriginAccount.root
        view.gone()
    }

    companion object {
        /**
         * Every argument is optional. The defaults give no transactions, no list, transfer 0 when
         * read, and theme -1, which opens with no card checked and no type fields.
         */
        fun createIntent(
            context: Context,
            transactions: ArrayList<Transaction>? = null,
            transfer: Int? = null,
            transfers: ArrayList<TransactionBase>? = null,
            theme: Int = -1
        ): Intent {
            val intent = Intent(context, TransferConvertActivity::class.java)
            intent.putExtra(EXTRA_TRANSACTIONS, transactions)
            intent.putExtra(EXTRA_TRANSFER, transfer)
            intent.putExtra(EXTRA_TRANSFERS, transfers)
            intent.putExtra(EXTRA_THEME, theme)

            return intent
        }

        /**
         * Keys shared between createIntent and the get*Extra readers; a value written under one
         * key is read back only under the same key.
         */
        private const val EXTRA_TRANSACTIONS = "EXTRA_TRANSACTIONS"

        private const val EXTRA_TRANSFER = "EXTRA_TRANSFER"

        private const val EXTRA_TRANSFERS = "EXTRA_TRANSFERS"

        private const val EXTRA_THEME = "EXTRA_THEME"
    }
}
