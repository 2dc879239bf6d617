/*
 * Shows the details of one transaction in a full-height bottom sheet and lets the user edit it,
 * pay or receive it, change its category, or mark it as ignored. newInstance stores the
 * transaction, list position, month, year and a Listener in plain fields. onCreateView picks a
 * theme from the transaction's subtype. onViewCreated wires the click handlers and then calls one
 * bind method per subtype, each filling the same shared layout rows. User actions go back out
 * through the Listener and then dismiss the sheet, and the ignore switch first writes the changed
 * flag through the repositories.
 */
package transaction.details

import android.graphics.drawable.BitmapDrawable
import android.os.Bundle
import android.view.ContextThemeWrapper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import app.config.SettingsStore
import app.data.formatWithOptionalSymbol
import app.data.dao.TransactionDataAccess
import app.database2.CapitalSqliteRepository
import app.database2.CardExpenseDao
import app.database2.ExpenseSqliteRepository
import app.database2.IncomeDao
import app.extensions.toDate
import app.extensions.hide
import app.extensions.loadImage
import app.extensions.logEvent
import app.extensions.setBackgroundColorRes
import app.extensions.setBackgroundRes
import app.extensions.setImageRes
import app.extensions.setTint
import app.extensions.setVisible
import app.extensions.show
import app.extensions.showToastResource
import app.extensions.toCalendar
import app.preferences2.IgnoreTransactionsPreferences
import app.preferences2.PreferenceSection
import app.repository.MovementDao
import app.repository.ReportDao
import app.state.ColorPalette
import app.ui3.month
import app.ui3.year
import app.ui3.today
import app.util2.AnalyticsTracker
import app.util2.CardFlagIcons
import app.util2.DateUtils
import accounttype.getAccountTypeIcon
import br.com.galdator.controller.R
import br.com.galdator.controller.databinding.BottomSheetTransactionBinding
import br.com.lanvato.core.viewbinding.FragmentViewBindingProperty
import br.com.lanvato.dto.Transaction
import br.com.lanvato.models.FixedExpense
import br.com.lanvato.models.ReceitaFixa
import br.com.lanvato.transactions.ignore.IgnoreTransactionFeatureActivity
import br.com.lanvato.views.bottomsheet.BaseBottomSheetFragment
import kotlinx.coroutines.launch
import org.koin.android.ext.android.inject

/**
 * Keeps its inputs in plain fields instead of the fragment's arguments, so they exist only on the
 * instance built by newInstance.
 */
class TransactionDetailsBottomSheet : BaseBottomSheetFragment() {

    companion object {
        /**
         * Builds the sheet and assigns each input directly. month and year replace the
         * current-date defaults and are later used to turn a recurring transaction into a dated
         * one when it is paid or received.
         */
        @JvmStatic
        fun newInstance(
            transaction: Transaction,
            position: Int,
            month: Int,
            year: Int,
            listener: Listener,
        ): TransactionDetailsBottomSheet {
            val bottomSheet = TransactionDetailsBottomSheet().apply {
                this.transaction = transaction
                this.position = position
                this.month = month
                this.year = year
                this.listener = listener
            }
            return bottomSheet
        }
    }

    /**
     * Null only when the instance was not built through newInstance. onViewCreated closes the
     * sheet in that case, and onEffectuateRequested returns early.
     */
    private var transaction: Transaction? = null
    /**
     * Index passed back unchanged to Listener.onEditRequested, both from the edit button and when
     * binding throws.
     */
    private var position: Int = 0
    private var listener: Listener? = null
    /**
     * View-binding delegate tied to this fragment. binding reads through it and is used only from
     * onViewCreated, the bind methods it calls, and click handlers, all of which run while the
     * view exists.
     */
    private val bindingProperty =
        FragmentViewBindingProperty.Factory.create(this, BottomSheetTransactionBinding::class.java)
    private val binding: BottomSheetTransactionBinding by bindingProperty
    /**
     * Settings source injected by Koin. The ignore switch uses it to read the compact flag and the
     * stored ignore preferences, to set the banner flag, and to save the alert parameter.
     */
    private val repository: SettingsStore by inject()
    /**
     * Today's month and year are only defaults; newInstance overwrites both before the sheet is
     * shown.
     */
    private var month = today().month
    private var year = today().year

    /**
     * Each repository is created lazily because requireContext throws before the fragment is
     * attached. Their first use, in a bind method or in applyIgnored, comes after attachment.
     */
    private val capitalRepository: TransactionDataAccess by lazy {
        CapitalSqliteRepository.getInstance(requireContext())
    }

    /**
     * Receives expense and card-expense records whose ignore flag changed in applyIgnored.
     */
    private val expenseRepository: MovementDao by lazy {
        ExpenseSqliteRepository.getInstance(requireContext())
    }

    /**
     * Used only to read and update the card bill linked to a card expense when its ignore flag
     * changes.
     */
    private val cardRepository: CardExpenseDao by lazy {
        CardExpenseDao.getInstance(requireContext())
    }

    /**
     * Stores income records whose ignore flag changed in applyIgnored.
     */
    private val incomeRepository: ReportDao by lazy {
        IncomeDao.getInstance(requireContext())
    }

    override fun isFullHeightEnabled(): Boolean = true
    /**
     * Inflated by onCreateView through a themed inflater, not by the base class's default path.
     */
    override val layoutId = R.layout.bottom_sheet_transaction

    /**
     * Fills the shared layout for a one-off expense. It dims the attachment and favorite rows when
     * they are absent, sets the status, description, date, category, reminder, note, value,
     * account and tags, and colors the edit and pay buttons with the expense color. The invoice
     * rows are hidden because only card expenses show one.
     */
    private fun bindExpense(expense: Transaction.Expense) {
        // Grey circle built from the disabled on-surface color. Together with 0.6 alpha it marks
        // an attachment or favorite row as inactive, and each bind method builds the same circle.
        val circle = BitmapDrawable(resources, ColorPalette.createCircleBitmap(
            ContextCompat.getColor(
                requireContext(),
                br.com.galdator.controller.R.color.material_on_surface_disabled
            )
        ))

        // bind attachment
        val baseExpense = expense.expense

        // Only the empty case is styled; when an attachment exists, the layout's own look is kept.
        if (baseExpense.anexo.isNullOrEmpty()) {
            binding.attachmentIcon.background = circle
            binding.attachmentText.alpha = 0.6f
        }

        // bind favorite
        if (baseExpense.favorita == 0) {
            binding.favoriteIcon.background = circle
            binding.favoriteText.alpha = 0.6f
        }

        // bind header
        binding.briraVioIcon.setImageRes(R.drawable.ic_trending_down_outlined)
        binding.briraVioIcon.setBackgroundColorRes(R.color.color_primary_expense)
        binding.cardText.text = getString(R.string.despesa)

        // bind status
        bindStatus(baseExpense.pago == 0, true)

        // bind description
        val replace = baseExpense.descriptionWithRepetitions
            .replace(getString(R.string.cartao), "")

        // String.replace removes every occurrence of the R.string.cartao text, wherever it appears
        // in the description. A description without that text is shown unchanged.
        binding.descriptionText.text = replace
        binding.dateText.text = DateUtils.formatDayMonthYear(baseExpense.dataDaDespesa.toCalendar())

        // bind category
        val expenseCategoryColor = ColorPalette.colorResIdForIndex(baseExpense.tipoDespesa.cor)
        // Both values are resource ids. colorResIdForIndex maps the stored color index and
        // getIconResId maps the stored icon value, and bindCategory later resolves both with
        // ContextCompat.
        val subTypeIcon = CardFlagIcons.getIconResId(requireContext(), baseExpense.tipoDespesa.icon)

        // A subcategory name, when present, is shown instead of the category name, but the color
        // and icon above still come from the parent category.
        val categoryName = if (baseExpense.subtipoDespesa != null) {
            baseExpense.subtipoDespesa.nome
        } else {
            baseExpense.tipoDespesa.nome
        }

        bindCategory(expense, categoryName, expenseCategoryColor, subTypeIcon)

        // bind reminder
        if (baseExpense.lembrete != 0L) {
            // A reminder of 0 leaves the row's layout text. A value that fails to convert or
            // format is printed and also leaves that text in place.
            try {
                binding.reminderText.text = DateUtils.formatDateTime(baseExpense.lembrete.toDate())
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        // bind observation
        val observation = baseExpense.observacao
        // A null or empty note leaves the row's layout text untouched.
        if (observation.isNullOrEmpty().not()) {
            binding.observationText.text = baseExpense.observacao
        }

        // bind value
        binding.valueText.text = baseExpense.valor.formatWithOptionalSymbol()

        // bind invoice
        binding.invoiceDateText.hide()
        binding.invoiceIcon.hide()
        binding.invoiceTitle.hide()

        // Bind account
        try {
            // Looks up the account by idCapital only to draw its icon. Any failure is caught here
            // so the rest of the sheet still binds, and the icon stays as the layout provides it.
            val account = capitalRepository.getByIndex(baseExpense.idCapital)
            val logoUrl = account.urlLogo
            // Without a logo URL, the account-type icon is shown tinted with the account's palette
            // color. An account with no type gives resource 0.
            if (logoUrl.isNullOrEmpty()) {
                val accountType = account.categoryType
                binding.accountIcon.setImageResource(
                    accountType?.let {
                        it.getAccountTypeIcon()
                    } ?: 0
                )
                binding.accountIcon.setTint(ColorPalette.getPaletteColor(account.cor, context))
            } else {
                // The color filter is cleared before loading the remote logo, so the image is
                // drawn in its own colors rather than through a tint.
                binding.accountIcon.clearColorFilter()
                binding.accountIcon.loadImage(logoUrl)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        // The bank name comes from the transaction wrapper, not from the account looked up above,
        // so it still appears when that lookup fails.
        binding.bankText.text = expense.account

        // bind tags
        if (expense.tags.isNotEmpty()) {
            // Tags replace the layout text only when the string is non-empty.
            binding.tagsText.text = expense.tags
        }

        // bind edit color and text
        binding.editButton.text = getString(R.string.edit_expense)
        binding.editButton.backgroundTintList =
            ContextCompat.getColorStateList(requireContext(), R.color.color_primary_expense)

        // bind effectuate
        binding.pelverenButton.strokeColor =
            ContextCompat.getColorStateList(requireContext(), R.color.color_primary_expense)
        binding.pelverenButton.setTextColor(
            ContextCompat.getColor(
                requireContext(),
                R.color.color_primary_expense
            )
        )

        // bind ignore transaction
        binding.contentIgnore.setVisible(expense.expense.idDespesaFixa == 0)
        // The ignore row is offered only when idDespesaFixa is 0, and the switch is set to the
        // expense's stored flag.
        binding.switchIgnore.isChecked = expense.expense.isIgnored
    }

    /**
     * Same row-by-row filling as bindExpense, applied to a one-off income. It uses the income
     * colors and the received/receive status wording, and draws the header background as a circle
     * bitmap instead of a color resource.
     */
    private fun bindIncome(income: Transaction.Income) {
        val circle = BitmapDrawable(resources, ColorPalette.createCircleBitmap(
            ContextCompat.getColor(
                requireContext(),
                br.com.galdator.controller.R.color.material_on_surface_disabled
            )
        ))

        // bind attachment
        val baseIncome = income.income

        if (baseIncome.anexo.isNullOrEmpty()) {
            binding.attachmentIcon.background = circle
            binding.attachmentText.alpha = 0.6f
        }

        // bind favorite
        if (baseIncome.favorita == 0) {
            binding.favoriteIcon.background = circle
            binding.favoriteText.alpha = 0.6f
        }

        // bind header
        binding.briraVioIcon.setImageDrawable(
            ContextCompat.getDrawable(
                requireContext(),
                R.drawable.ic_trending_up_outlined
            )
        )
        // The income header background is a colored circle bitmap, built the same way as the grey
        // dimming circle above.
        binding.briraVioIcon.background = BitmapDrawable(resources,
            ColorPalette.createCircleBitmap(
                ContextCompat.getColor(
                    requireContext(),
                    R.color.color_primary_income
                )
            )
        )
        binding.cardText.text = getString(R.string.receita)

        // bind status
        bindStatus(baseIncome.situacao == 0, false)

        // bind description
        binding.descriptionText.text = baseIncome.descriptionWithRepetitions

        // The date row shows dataReceita formatted as day, month and year.
        binding.dateText.text = DateUtils.formatDayMonthYear(baseIncome.dataReceita.toCalendar())

        // bind category
        val incomeCategoryColor = ColorPalette.colorResIdForIndex(baseIncome.tipoReceita.cor)
        val subTypeIcon =
            CardFlagIcons.getIconResId(requireContext(), baseIncome.tipoReceita.icon)

        // As with expenses, a subcategory name wins over the category name, but the color and icon
        // come from the parent category.
        val categoryName = if (baseIncome.subtipoReceita != null) {
            baseIncome.subtipoReceita.nome
        } else {
            baseIncome.tipoReceita.nome
        }

        bindCategory(income, categoryName, incomeCategoryColor, subTypeIcon)

        // bind reminder
        if (baseIncome.lembrete != 0L) {
            try {
                binding.reminderText.text = DateUtils.formatDateTime(baseIncome.lembrete.toDate())
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        // bind observation
        val observation = baseIncome.observacao
        if (observation.isNullOrEmpty().not()) {
            binding.observationText.text = baseIncome.observacao
        }

        // bind value
        binding.valueText.text = baseIncome.valor.formatWithOptionalSymbol()

        // bind invoice
        binding.invoiceDateText.hide()
        binding.invoiceIcon.hide()
        binding.invoiceTitle.hide()

        // Bind account
        try {
            // Same account-icon logic as for expenses: an exception here leaves the icon alone and
            // binding continues.
            val account = capitalRepository.getByIndex(baseIncome.idCapital)
            val logoUrl = account.urlLogo
            if (logoUrl.isNullOrEmpty()) {
                val accountType = account.categoryType
                binding.accountIcon.setImageResource(accountType?.let {
                    it.getAccountTypeIcon()} ?: 0)
                binding.accountIcon.setTint(ColorPalette.getPaletteColor(account.cor, context))
            } else {
                binding.accountIcon.clearColorFilter()
                binding.accountIcon.loadImage(logoUrl)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        // The account name comes from the income wrapper, independent of the lookup above.
        binding.bankText.text = income.account

        // bind tags
        if (income.tags.isNotEmpty()) {
            binding.tagsText.text = income.tags
        }

        // bind edit color and text
        binding.editButton.text = getString(R.string.edit_income)
        binding.editButton.backgroundTintList =
            ContextCompat.getColorStateList(requireContext(), R.color.color_primary_income)

        // bind effectuate
        binding.pelverenButton.strokeColor =
            ContextCompat.getColorStateList(requireContext(), R.color.color_primary_income)
        binding.pelverenButton.setTextColor(
            ContextCompat.getColor(
                requireContext(),
                R.color.color_primary_income
            )
        )

        // bind ignore transaction
        binding.contentIgnore.setVisible(income.income.idReceitaFixa == 0)
        // The ignore row is offered only when idReceitaFixa is 0.
        binding.switchIgnore.isChecked = income.income.isIgnored
    }

    /**
     * Fills the layout from a recurring expense template rather than a dated record. Favorite is
     * dimmed unconditionally, the status always takes the unpaid look with the pay button visible,
     * and the ignore row is hidden. Only the attachment check reads recurring.transaction; the
     * other fields come from recurring.expense.
     */
    private fun bindRecurringExpense(recurring: Transaction.RecurringExpense) {
        val circle = BitmapDrawable(resources, ColorPalette.createCircleBitmap(
            ContextCompat.getColor(
                requireContext(),
                br.com.galdator.controller.R.color.material_on_surface_disabled
            )
        ))

        val expense = recurring.expense

        // bind attachment
        if (recurring.transaction.anexo.isNullOrEmpty()) {
            binding.attachmentIcon.background = circle
            binding.attachmentText.alpha = 0.6f
        }

        // bind favorite
        binding.favoriteIcon.background = circle
        binding.favoriteText.alpha = 0.6f

        // bind header
        binding.briraVioIcon.setImageDrawable(
            ContextCompat.getDrawable(
                requireContext(),
                R.drawable.ic_trending_down_outlined
            )
        )
        binding.briraVioIcon.background = BitmapDrawable(resources,
            ColorPalette.createCircleBitmap(
                ContextCompat.getColor(
                    requireContext(),
                    R.color.color_primary_expense
                )
            )
        )
        // Spaces become line breaks, so a multi-word label stacks one word per line in the header;
        // for example, a two-word label takes two lines.
        binding.cardText.text = getString(R.string.despesa_fixa).replace(" ", "\n")

        // bind status
        bindStatus(false, true)

        // bind description
        binding.descriptionText.text = expense.descricao

        // bind date
        binding.dateText.text = DateUtils.formatDayMonthYear(expense.dataDespesaFixa.toCalendar())

        // bind category
        val expenseCategoryColor = ColorPalette.colorResIdForIndex(expense.tipoDespesa.cor)
        val subTypeIcon =
            CardFlagIcons.getIconResId(requireContext(), expense.tipoDespesa.icon)

        val categoryName = if (expense.subtipoDespesa != null) {
            expense.subtipoDespesa.nome
        } else {
            expense.tipoDespesa.nome
        }

        // The wrapper is passed to bindCategory so that onCategorySelected receives the recurring
        // transaction, not its template.
        bindCategory(recurring, categoryName, expenseCategoryColor, subTypeIcon)

        // bind observation
        val observation = expense.observacao
        if (observation.isNullOrEmpty().not()) {
            binding.observationText.text = expense.observacao
        }

        // bind value
        binding.valueText.text = expense.valor.formatWithOptionalSymbol()

        // bind invoice
        binding.invoiceDateText.hide()
        binding.invoiceIcon.hide()
        binding.invoiceTitle.hide()

        // Bind account
        try {
            // Account icon for the template's idCapital; a failure leaves the layout icon and
            // binding continues.
            val account = capitalRepository.getByIndex(expense.idCapital)
            val logoUrl = account.urlLogo
            if (logoUrl.isNullOrEmpty()) {
                val accountType = account.categoryType
                binding.accountIcon.setImageResource(accountType?.let { it.getAccountTypeIcon() } ?: 0)
                binding.accountIcon.setTint(ColorPalette.getPaletteColor(account.cor, context))
            } else {
                binding.accountIcon.clearColorFilter()
                binding.accountIcon.loadImage(logoUrl)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        // The account name shown is the one stored on the template as nomeConta.
        binding.bankText.text = expense.nomeConta

        // bind tags
        if (recurring.tags.isNotEmpty()) {
            binding.tagsText.text = recurring.tags
        }

        // bind edit color and text
        binding.editButton.text = getString(R.string.edit_expense)
        binding.editButton.backgroundTintList =
            ContextCompat.getColorStateList(requireContext(), R.color.color_primary_expense)

        // bind effectuate
        binding.pelverenButton.strokeColor =
            ContextCompat.getColorStateList(requireContext(), R.color.color_primary_expense)
        binding.pelverenButton.setTextColor(
            ContextCompat.getColor(
                requireContext(),
                R.color.color_primary_expense
            )
        )

        // bind ignore transaction
        binding.contentIgnore.hide()
    }

    /**
     * Same as bindRecurringExpense but for a recurring income template, with income colors and
     * wording. The account name is read from recurring.transaction.capital.
     */
    private fun bindRecurringIncome(recurring: Transaction.RecurringIncome) {
        val circle = BitmapDrawable(resources, ColorPalette.createCircleBitmap(
            ContextCompat.getColor(
                requireContext(),
                br.com.galdator.controller.R.color.material_on_surface_disabled
            )
        ))

        val income = recurring.income

        // bind attachment
        if (recurring.transaction.anexo.isNullOrEmpty()) {
            binding.attachmentIcon.background = circle
            binding.attachmentText.alpha = 0.6f
        }

        // bind favorite
        binding.favoriteIcon.background = circle
        binding.favoriteText.alpha = 0.6f

        // bind header
        binding.briraVioIcon.setImageDrawable(
            ContextCompat.getDrawable(
                requireContext(),
                R.drawable.ic_trending_up_outlined
            )
        )
        binding.briraVioIcon.background = BitmapDrawable(resources,
            ColorPalette.createCircleBitmap(
                ContextCompat.getColor(
                    requireContext(),
                    R.color.color_primary_income
                )
            )
        )
        // Spaces become line breaks so each word of the label sits on its own header line.
        binding.cardText.text = getString(R.string.receita_fixa).replace(" ", "\n")

        // bind status
        bindStatus(false, false)

        // bind description
        binding.descriptionText.text = income.descricao

        // bind date
        binding.dateText.text = DateUtils.formatDayMonthYear(income.dataReceitaFixa.toCalendar())

        // bind category
        val expenseCategoryColor = ColorPalette.colorResIdForIndex(income.tipoReceita.cor)
        val subTypeIcon =
            CardFlagIcons.getIconResId(requireContext(), income.tipoReceita.icon)

        val categoryName = if (income.subtipoReceita != null) {
            income.subtipoReceita.nome
        } else {
            income.tipoReceita.nome
        }

        // The wrapper is passed on, so onCategorySelected gets the recurring income itself.
        bindCategory(recurring, categoryName, expenseCategoryColor, subTypeIcon)

        // bind observation
        val observation = income.observacao
        if (observation.isNullOrEmpty().not()) {
            binding.observationText.text = income.observacao
        }

        // bind value
        binding.valueText.text = income.valor.formatWithOptionalSymbol()

        // bind invoice
        binding.invoiceDateText.hide()
        binding.invoiceIcon.hide()
        binding.invoiceTitle.hide()

        // Bind account
        try {
            // Account icon lookup by idCapital, guarded so a failure does not stop binding.
            val account = capitalRepository.getByIndex(income.idCapital)
            val logoUrl = account.urlLogo
            if (logoUrl.isNullOrEmpty()) {
                val accountType = account.categoryType
                binding.accountIcon.setImageResource(accountType?.let { it.getAccountTypeIcon() } ?: 0)
                binding.accountIcon.setTint(ColorPalette.getPaletteColor(account.cor, context))
            } else {
                binding.accountIcon.clearColorFilter()
                binding.accountIcon.loadImage(logoUrl)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        // The account name comes from the wrapper's capital, not from the account looked up by
        // idCapital above.
        binding.bankText.text = recurring.transaction.capital.nome

        // bind tags
        if (recurring.tags.isNotEmpty()) {
            binding.tagsText.text = recurring.tags
        }

        // bind edit color and text
        binding.editButton.text = getString(R.string.edit_income)
        binding.editButton.backgroundTintList =
            ContextCompat.getColorStateList(requireContext(), R.color.color_primary_income)

        // bind effectuate
        binding.pelverenButton.strokeColor =
            ContextCompat.getColorStateList(requireContext(), R.color.color_primary_income)
        binding.pelverenButton.setTextColor(
            ContextCompat.getColor(
                requireContext(),
                R.color.color_primary_income
            )
        )

        // bind ignore transaction
        binding.contentIgnore.hide()
    }

    /**
     * The first argument chooses between a green check with the pay/receive button hidden and a
     * red pin with the button shown. The second chooses the expense strings (R.string.pago,
     * nao_foi_pago, pagar) or the income strings (recebido, nao_foi_recebido, receber). Example:
     * bindStatus(false, false) gives the red pin, R.string.nao_foi_recebido as status and a
     * visible button labeled R.string.receber.
     */
    private fun bindStatus(add: Boolean, isExpense: Boolean) {
        if (add) {
            binding.statusIcon.setBackgroundRes(R.drawable.circle_verde)
            binding.statusIcon.setImageRes(R.drawable.ic_check_outlined)
            binding.pelverenButton.hide()
        } else {
            binding.statusIcon.setBackgroundRes(R.drawable.circle_vermelho)
            binding.statusIcon.setImageRes(R.drawable.ic_pin_outlined)
            binding.pelverenButton.show()
        }
        // Text is chosen separately from the icon, so each of the four argument combinations gets
        // its own status text and button label.
        if (isExpense) {
            if (add) {
                binding.statusText.text = getString(R.string.pago)
            } else {
                binding.statusText.text = getString(R.string.nao_foi_pago)
            }
            binding.pelverenButton.text = getString(R.string.pagar)
        } else {
            if (add) {
                binding.statusText.text = getString(R.string.recebido)
            } else {
                binding.statusText.text = getString(R.string.nao_foi_recebido)
            }
            binding.pelverenButton.text = getString(R.string.receber)
        }
    }

    /**
     * A transfer has no status, description, category, invoice, favorite or attachment, so those
     * rows are hidden and the rest are reused. The category row shows the source account, the
     * account row shows the destination, and the reminder row shows the note. bindCategory is not
     * called, so the category row gets no click listener here.
     */
    private fun bindTransfer(transfer: Transaction.Transfer) {

        val circle = BitmapDrawable(resources, ColorPalette.createCircleBitmap(
            ContextCompat.getColor(
                requireContext(),
                br.com.galdator.controller.R.color.material_on_surface_disabled
            )
        ))

        val baseTransfer = transfer.transfer

        // bind attachment
        binding.attachmentIcon.background = circle
        binding.attachmentText.alpha = 0.6f
        // bind favorite
        binding.favoriteIcon.background = circle
        binding.favoriteText.alpha = 0.6f

        binding.attachmentIcon.hide()
        binding.attachmentText.hide()
        binding.favoriteIcon.hide()
        binding.favoriteText.hide()

        binding.briraVioIcon.setImageRes(R.drawable.ic_sync_variant_outlined)
        binding.briraVioIcon.setBackgroundColorRes(R.color.color_secondary)
        // The width is assigned in raw pixels through the layout params. requestLayout below asks
        // the view to measure again with the new width and text.
        binding.cardText.layoutParams = binding.cardText.layoutParams.apply {
            width = 650
        }

        binding.cardText.text = getString(R.string.transferencia)
        binding.cardText.apply {
            requestLayout()
        }

        binding.statusIcon.hide()
        binding.statusText.hide()

        binding.descriptionIcon.hide()
        binding.descriptionTitle.hide()
        binding.descriptionText.hide()

        binding.dateText.text = DateUtils.formatDayMonthYear(baseTransfer.data.toCalendar())

        val fromLogoUrl = baseTransfer.deCapital.urlLogo
        // With no source logo, the account-type drawable is used. Resource 0 is turned into a null
        // drawable because ContextCompat.getDrawable throws for id 0.
        if (fromLogoUrl.isNullOrEmpty()) {
            val accountType = baseTransfer.deCapital.categoryType
            val resLogo = accountType?.let {  it.getAccountTypeIcon() } ?: 0
            val colorIndex = baseTransfer.deCapital.cor
            binding.transactionItemCategory.setIconDrawable(
                if (resLogo == 0) null else ContextCompat.getDrawable(requireContext(),
                    resLogo
                ))
            binding.transactionItemCategory.setIconDrawableColor(ColorPalette.getPaletteColor(colorIndex, context))
        } else {
            // When the source account has a logo URL, the category row's icon is reset and then
            // loaded from that URL.
            binding.transactionItemCategory.resetIcon()
            binding.transactionItemCategory.setIconFromUrl(fromLogoUrl)
        }

        binding.transactionItemCategory.setTitleText(getString(R.string.conta_origem))
        binding.transactionItemCategory.setSubTitleText(baseTransfer.deCapital.nome)

        val toCapital = baseTransfer.paraCapital
        val toLogoUrl = baseTransfer.paraCapital.urlLogo
        if (toLogoUrl.isNullOrEmpty()) {
            val accountType = toCapital.categoryType
            val resLogo = accountType?.let {  it.getAccountTypeIcon() } ?: 0
            val colorIndex = toCapital.cor
            // The destination icon passes the resource straight to setImageResource, where 0
            // leaves the image empty.
            binding.accountIcon.setImageResource(resLogo)
            binding.accountIcon.setTint(ColorPalette.getPaletteColor(colorIndex, context))
        } else {
            binding.accountIcon.clearColorFilter()
            binding.accountIcon.loadImage(toLogoUrl)
        }

        binding.bankTitle.text = getString(R.string.conta_destino)
        binding.bankText.text = baseTransfer.paraCapital.nome

        binding.valueText.text = baseTransfer.valor.formatWithOptionalSymbol()

        binding.invoiceIcon.hide()
        binding.invoiceTitle.hide()
        binding.invoiceDateText.hide()

        // The reminder row is relabeled to hold the note, falling back to R.string.nenhum when the
        // note is null or empty.
        binding.reminderIcon.setImageRes(R.drawable.ic_pencil_outlined)
        binding.reminderTitle.text = getString(R.string.observacao)
        binding.reminderText.text = baseTransfer.observacao
            ?.takeIf { it.isNotEmpty() }
            ?: getString(R.string.nenhum)

        if (transfer.tags.isNotEmpty()) {
            binding.tagsText.text = transfer.tags
        }

        // The observation row is hidden because the note already appears in the reminder row.
        binding.observationIcon.hide()
        binding.observationTitle.hide()
        binding.observationText.hide()

        // No pay or receive action applies to a transfer.
        binding.pelverenButton.hide()
        binding.editButton.text = getString(R.string.edit_transfer)
        binding.editButton.backgroundTintList =
            ContextCompat.getColorStateList(requireContext(), R.color.color_secondary)

        // bind ignore transaction
        binding.contentIgnore.hide()
    }

    /**
     * Fills the category row from resource ids: icon goes to ContextCompat.getDrawable and color
     * to ContextCompat.getColor. An invalid id throws, and onViewCreated then falls back to the
     * edit flow. Tapping the row passes the given transaction to onCategorySelected and closes the
     * sheet.
     */
    private fun bindCategory(
        transaction: Transaction,
        categoryName: String,
        color: Int,
        icon: Int
    ) = with(binding) {
        transactionItemCategory.setTitleText(getString(R.string.categoria))
        transactionItemCategory.setSubTitleText(categoryName)
        transactionItemCategory.setIconDrawable(
            ContextCompat.getDrawable(
                requireContext(),
                icon
            )
        )
        transactionItemCategory.setIconDrawableColor(ContextCompat.getColor(requireContext(), color))
        transactionItemCategory.setOnClickListener {
            listener?.onCategorySelected(transaction)
            dismiss()
        }
    }

    /**
     * Binds a card expense. The header uses the credit-card icon and color, the account row shows
     * the card's flag icon and name, and the invoice date row stays visible with the bill's day
     * and month. The ignore row is always shown here.
     */
    private fun bindCardExpense(expense: Transaction.CardExpense) {
        val circle = BitmapDrawable(resources, ColorPalette.createCircleBitmap(
            ContextCompat.getColor(
                requireContext(),
                br.com.galdator.controller.R.color.material_on_surface_disabled
            )
        ))

        //BIND ATTACHMENT
        val baseExpense = expense.briraVio

        if (baseExpense.anexo.isNullOrEmpty()) {
            binding.attachmentIcon.background = circle
            binding.attachmentText.alpha = 0.6f
        }

        // bind favorite
        if (baseExpense.favorita == 0) {
            binding.favoriteIcon.background = circle
            binding.favoriteText.alpha = 0.6f
        }

        // The favorite row is hidden for card expenses, after any dimming above.
        binding.favoriteIcon.hide()
        binding.favoriteText.hide()

        // BIND HEADER
        val drawable = ContextCompat.getDrawable(
            requireContext(), CardFlagIcons.getCardFlagIcon(
                expense.card.idBandeira
            )
        )

        binding.briraVioIcon.setImageDrawable(
            ContextCompat.getDrawable(
                requireContext(),
                R.drawable.ic_credit_card_outlined
            )
        )
        binding.briraVioIcon.background = BitmapDrawable(resources,
            ColorPalette.createCircleBitmap(
                ContextCompat.getColor(
                    requireContext(),
                    R.color.color_primary_credit_card
                )
            )
        )
        binding.cardText.text = getString(R.string.despesa_cartao).replace(" ", "\n")

        // bind status
        bindStatus(baseExpense.pago == 0, true)

        // bind description
        binding.descriptionText.text = baseExpense.descricao

        // bind date
        binding.dateText.text = DateUtils.formatDayMonthYear(baseExpense.dataDaDespesa.toCalendar())

        // bind category
        val expenseCategoryColor = ColorPalette.colorResIdForIndex(baseExpense.tipoDespesa.cor)
        val subTypeIcon =
            CardFlagIcons.getIconResId(requireContext(), baseExpense.tipoDespesa.icon)

        val categoryName = if (baseExpense.subtipoDespesa != null) {
            baseExpense.subtipoDespesa.nome
        } else {
            baseExpense.tipoDespesa.nome
        }

        // Passing the wrapper lets onCategorySelected receive the card expense. The pay button is
        // hidden right after this call, overriding whatever bindStatus showed, so it never appears
        // for card expenses.
        bindCategory(expense, categoryName, expenseCategoryColor, subTypeIcon)

        // bind effectuate
        binding.pelverenButton.hide()

        // bind reminder
        if (baseExpense.lembrete != 0L) {
            // The reminder row is filled only for a non-zero value; conversion or format errors
            // are printed and leave the layout text.
            try {
                binding.reminderText.text = DateUtils.formatDateTime(baseExpense.lembrete.toDate())
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        // bind observation
        val observation = baseExpense.observacao
        if (observation.isNullOrEmpty().not()) {
            binding.observationText.text = baseExpense.observacao
        }

        // bind value
        binding.valueText.text = baseExpense.valor.formatWithOptionalSymbol()

        // bind invoice
        binding.invoiceDateText.text =
            DateUtils.formatDayMonth(expense.invoiceDate)

        // Bind account
        binding.bankTitle.text = getString(R.string.cartao_credito)
        // The flag drawable resolved from the card's idBandeira replaces the account icon, and
        // clearing the filter keeps it in its own colors.
        binding.accountIcon.setImageDrawable(drawable)
        binding.accountIcon.clearColorFilter()
        binding.bankText.text = expense.card.nome

        // bind tags
        if (expense.tags.isNotEmpty()) {
            binding.tagsText.text = expense.tags
        }

        // bind edit color and text
        binding.editButton.text = getString(R.string.edit_card_expense)
        binding.editButton.backgroundTintList =
            ContextCompat.getColorStateList(requireContext(), R.color.color_primary_credit_card)

        // When buttonEnabled is false, this replaces the edit listener set earlier in
        // onViewCreated. Tapping edit then shows R.string.erro_altera_fatura_paga and closes
        // instead of calling onEditRequested.
        if (expense.buttonEnabled.not()) {
            binding.editButton.setOnClickListener {
                this.showToastResource(R.string.erro_altera_fatura_paga)
                dismiss()
            }
        }

        // bind ignore transaction
        binding.contentIgnore.show()
        // The switch is set to the card expense's stored ignore flag.
        binding.switchIgnore.isChecked = expense.briraVio.isIgnored
    }

    /**
     * Runs before onViewCreated, so the theme depends only on the transaction set by newInstance;
     * a null transaction or a transfer gets the default theme. Cloning the inflater with a
     * ContextThemeWrapper makes the inflated views resolve theme colors from that style instead of
     * the activity's own theme.
     */
    public override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val theme = when (transaction) {
            is Transaction.Expense, is Transaction.RecurringExpense -> R.style.Lanvato_DayNight_Expenses
            is Transaction.Income, is Transaction.RecurringIncome -> R.style.Lanvato_DayNight_Incomes
            is Transaction.CardExpense -> R.style.Lanvato_DayNight_Card
            else -> R.style.Lanvato_DayNight
        }
        val contextWrapper = ContextThemeWrapper(activity, theme)
        val localInflater = inflater.cloneInContext(contextWrapper)
        // attachToRoot is false because the fragment framework attaches the returned view itself.
        val view = localInflater.inflate(layoutId, container, false)

        return view
    }

    public override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Copied to a local val so the smart casts and the lambdas below work with a non-null
        // value, even though the field is mutable.
        val transaction = transaction
        // A sheet without a transaction cannot be bound, so it closes without waiting for state to
        // be saved.
        if (transaction == null) {
            dismissAllowingStateLoss()
            return
        }

        // Set click listeners
        binding.editButton.setOnClickListener { v -> onEditClick(v) }
        binding.favoriteIcon.setOnClickListener { v -> onFavoriteClick(v) }
        binding.attachmentIcon.setOnClickListener { v -> onAttachmentClick(v) }
        binding.pelverenButton.setOnClickListener { v -> onEffectuateClick(v) }

        // The theme for the ignore dialog follows the same subtype grouping as the sheet theme;
        // transfers use the secondary dialog style.
        val dialogTheme = when (transaction) {
            is Transaction.Expense, is Transaction.RecurringExpense -> R.style.Lanvato_DayNight_Expenses_Dialog
            is Transaction.Income, is Transaction.RecurringIncome -> R.style.Lanvato_DayNight_Incomes_Dialog
            is Transaction.CardExpense -> R.style.Lanvato_DayNight_Card_Dialog
            else -> R.style.Lanvato_DayNight_Dialog_Secondary
        }

        // Each toggle starts a coroutine in the fragment's lifecycle scope and decides whether a
        // confirmation dialog is needed before applyIgnored writes the flag.
        binding.switchIgnore.setOnCheckedChangeListener { button, checked ->
            lifecycleScope.launch {
                // The dialog is skipped when the install is under 30 days old, in compact mode, or
                // when the switch is being unchecked. Example: on day 45, not compact, checking
                // the switch reads the stored preferences, and if the alert was never shown it
                // opens the dialog first.
                val dtTransition = AnalyticsTracker.getDaysSinceInstall(requireContext())
                if (dtTransition < 30 || repository.isCompact() || checked.not()) {
                    applyIgnored(transaction, checked)
                } else {
                    // The switch is disabled while the stored preferences are read, so it cannot
                    // be toggled again mid-read.
                    button.isEnabled = false
                    val path = PreferenceSection.IGNORE_TRANSACTIONS.path
                    val preferences = repository.fetchValue(
                        path,
                        IgnoreTransactionsPreferences::class.java
                    )
                    button.isEnabled = true
                    // Once the alert has been shown, later checks only set the banner flag and
                    // apply the change, without the dialog.
                    if (preferences?.didShowActionAlert == true) {
                        repository.setShowBanner(true)
                        applyIgnored(transaction, checked)
                        return@launch
                    }
                    // The write happens only in the dialog's callback. That callback first records
                    // did-show-action-alert under the same preference path, so the next check
                    // takes the branch above.
                    IgnoreTransactionFeatureActivity.showIgnoreDialog(requireContext(), childFragmentManager, dialogTheme) {
                        val payload = mapOf("did-show-action-alert" to true)
                        repository.setShowBanner(true)
                        repository.saveParameters(path, payload)
                        applyIgnored(transaction, checked)
                    }
                }
            }
        }
        // The info button opens the same dialog with no callback, so it changes nothing.
        binding.buttonInfoIgnore.setOnClickListener { IgnoreTransactionFeatureActivity.showIgnoreDialog(requireContext(), childFragmentManager, dialogTheme) }

        // Any exception while binding sends the position to onEditRequested and closes the sheet,
        // so a record that cannot be displayed opens the editor instead.
        try {
            when (transaction) {
                is Transaction.Expense -> bindExpense(transaction as Transaction.Expense)
                is Transaction.RecurringExpense -> bindRecurringExpense(transaction as Transaction.RecurringExpense)
                is Transaction.CardExpense -> bindCardExpense(transaction as Transaction.CardExpense)
                is Transaction.Income -> bindIncome(transaction as Transaction.Income)
                is Transaction.RecurringIncome -> bindRecurringIncome(transaction as Transaction.RecurringIncome)
                is Transaction.Transfer -> bindTransfer(transaction as Transaction.Transfer)
            }
        } catch (e: Exception) {
            listener?.onEditRequested(position)
            dismissAllowingStateLoss()
        }
    }

    /**
     * Tapping favorite only logs an analytics event; no field changes.
     */
    private fun onFavoriteClick(view: View) {
        logEvent("CLICK_FAVORITAR_DETALHE_TRANSACAO")
    }

    /**
     * Tapping attachment only logs an analytics event.
     */
    private fun onAttachmentClick(view: View) {
        logEvent("CLICK_ANEXO_DETALHE_TRANSACAO")
    }

    /**
     * Passes the list position, not the transaction, so the host resolves the item itself; then
     * closes.
     */
    private fun onEditClick(view: View) {
        logEvent("CLICK_EDITAR_DETALHE_TRANSACAO")
        listener?.onEditRequested(position)
        dismiss()
    }

    /**
     * The listener is called before logging and dismissing. If it throws, the exception is printed
     * and the sheet stays open.
     */
    private fun onEffectuateClick(view: View) {
        try {
            onEffectuateRequested()
            logEvent("CLICK_EFETIVAR_DETALHE_TRANSACAO")
            dismiss()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Recurring templates become a one-off Expense or Income for the sheet's month and year
     * through getInstanceDespesa or getInstanceReceita before being passed on. Every other
     * subtype, transfers included, is passed as is.
     */
    private fun onEffectuateRequested() {
        val transaction = transaction ?: return
        when (transaction) {
            is Transaction.RecurringExpense -> {
                val baseExpense = (transaction as Transaction.RecurringExpense).expense
                listener?.onEffectuate(Transaction.Expense(FixedExpense.getInstanceDespesa(baseExpense, month, year)))
            }
            is Transaction.RecurringIncome -> {
                val baseIncome = (transaction as Transaction.RecurringIncome).income
                listener?.onEffectuate(Transaction.Income(ReceitaFixa.getInstanceReceita(baseIncome, month, year)))
            }
            else -> listener?.onEffectuate(transaction)
        }
    }

    /**
     * Changes a record only when its stored ignore flag differs from the requested one; it then
     * sets the flag, zeroes sincronizado and hands the record to its repository. A card expense
     * also updates its linked bill. Recurring transactions and transfers change nothing, yet the
     * listener is notified in every case.
     */
    private fun applyIgnored(transaction: Transaction, ignored: Boolean) {
        when (transaction) {
            is Transaction.Expense -> {
                if (transaction.expense.isIgnored != ignored) {
                    transaction.expense.isIgnored = ignored
                    transaction.expense.sincronizado = 0
                    expenseRepository.remove(transaction.expense)
                }
            }
            is Transaction.CardExpense -> {
                if (transaction.briraVio.isIgnored != ignored) {
                    transaction.briraVio.isIgnored = ignored
                    transaction.briraVio.sincronizado = 0
                    expenseRepository.remove(transaction.briraVio)
                    // The bill is looked up by idDespesaCartao and updated only when it exists and
                    // its id is non-zero, with the same flag and sincronizado changes as the
                    // expense.
                    cardRepository.getBill(transaction.briraVio.idDespesaCartao)?.let {
                        if (it.id != 0) {
                            it.isIgnored = ignored
                            it.sincronizado = 0
                            cardRepository.updateBill(it)
                        }
                    }
                }
            }
            is Transaction.Income -> {
                if (transaction.income.isIgnored != ignored) {
                    transaction.income.isIgnored = ignored
                    transaction.income.sincronizado = 0
                    incomeRepository.update(transaction.income)
                }
            }
            else -> {
            }
        }
        // Runs after every branch, including when no record changed, so the host always hears back
        // once per applied toggle.
        listener?.onTransactionUpdated(transaction)
    }

    /**
     * Implemented by the host. The sheet keeps it in a plain field and calls it with null safety,
     * so nothing is sent when it was not set through newInstance.
     */
    interface Listener {
        fun onTransactionUpdated(transaction: Transaction)
        fun onEditRequested(position: Int)
        fun onEffectuate(transaction: Transaction)
        fun onCategorySelected(transaction: Transaction)
    }
}
