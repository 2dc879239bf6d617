/*
 * Runs a form that creates, edits or deletes a transfer between two accounts, or turns an existing
 * expense or income into a transfer. onCreate wires the views in onDataLoaded, reads the intent
 * extras in readExtras, then adjusts the screen in onSetupComplete, so later steps can overwrite
 * the defaults set earlier. The chosen accounts, date and tags live in fields that the pickers
 * fill through their callbacks. onSaveAction reads those fields and writes a new or updated
 * AccountTransfer and its tag links through the lazily built DAOs. In conversion mode the source
 * expense or income is removed once the transfer is saved.
 */
package br.com.lanvato.views.activities

import account.selector.AccountSelectorBottomSheet
import app.tracking.AnalyticsTrack
import android.app.DatePickerDialog
import android.content.Intent
import android.content.res.ColorStateList
import android.os.Bundle
import android.view.GestureDetector
import android.view.Menu
import android.view.MotionEvent
import android.view.View
import android.widget.DatePicker
import android.widget.HorizontalScrollView
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.SwitchCompat
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope
import transition.TransitionUtil
import br.com.galdator.controller.R
import br.com.lanvato.dto.AccountDTO
import br.com.lanvato.views.bottomsheet.TagsBottomSheetFragment
import com.google.android.material.button.MaterialButton
import com.google.android.material.chip.Chip
import com.google.android.material.chip.ChipGroup
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.google.android.material.shape.MaterialShapeDrawable
import com.google.android.material.textfield.TextInputEditText
import app.integration.IntegrationConfig
import app.repository.ReportDao
import app.repository.MovementDao
import app.database2.CapitalSqliteRepository
import app.database2.ExpenseSqliteRepository
import app.database2.IncomeDao
import app.database2.TagDatabase
import app.database2.TagTransactionDatabase
import app.database2.TransferenciaDao
import app.data.dao.CardDataSource as TagDataSource
import app.data.dao.RecurrenceDataSource
import app.data.dao.TransactionDataAccess
import app.data.dao.ReportDataSource as TransferDataSource
import app.ui3.previousDay
import app.ui3.previousDayDate
import app.dialog.LottieDialog
import app.model.Account
import app.model.Tag
import app.model.Reminder
import app.model.AccountTransfer
import taglimit.TransferTagLimitEvent
import app.ui3.dayNumber
import app.extensions.dimView
import app.extensions.hide
import app.ui3.monthNumber
import app.extensions.refreshWidgets
import app.extensions.setAlphaDimmed
import app.extensions.setChipIconFromUrl
import app.extensions.setVisible
import app.extensions.showToastResource
import app.extensions.show as showView
import app.ui3.yearNumber
import app.state.Analytics
import app.state.ColorPalette
import accounttype.getAccountTypeIcon
import java.math.BigDecimal
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.UUID
import kotlinx.coroutines.launch
import app.account.state.TransferMatchBottomSheet
import app.data.isPositive
import org.koin.android.ext.android.inject
import app.transactions.TransactionBase
import app.affiliate.PromoDialogs.showPremiumUpsellBanner
import settings2.JourneyAdTransactionDecrementUseCase
import app.util2.DateUtils
import app.extensions.dpToPx
import app.ui3.dpToPx

/**
 * Handles three results in one screen: the DatePickerDialog date, the confirmed tags from
 * TagsBottomSheetFragment, and the account from AccountSelectorBottomSheet; each one updates a
 * field and its view.
 */
@Suppress("DEPRECATION")
class FormTransferActivity : BaseValueActivity(),
    DatePickerDialog.OnDateSetListener,
    TagsBottomSheetFragment.OnTagsConfirmedListener,
    AccountSelectorBottomSheet.AccountSelectedListener {

    /**
     * Tags the user has chosen; this stays null until setTags first runs, and chip close buttons
     * remove tags from it.
     */
    private var tags: MutableList<Tag>? = null
    /**
     * Captured once when the activity is created, so "today", "yesterday" and the date picker's
     * maximum are all measured from that moment.
     */
    private val calendarToday: Calendar = Calendar.getInstance()
    /**
     * Stays null until the date chip listener or setDate assigns it; onSaveAction stops without
     * saving while it is null.
     */
    private var date: Date? = null
    /**
     * Set only by lockIntegratedFields; while it is true, onPrepareOptionsMenu hides the delete
     * action.
     */
    private var locked = false
    /**
     * Set by showAccountChip when the tag is the origin tag; onSaveAction stops with a toast while
     * it is null.
     */
    private var originAccount: Account? = null
    /**
     * Set by showAccountChip for any tag other than the origin tag.
     */
    private var destinyAccount: Account? = null
    /**
     * A value above zero here or in incomeId puts the form in conversion mode (see isConversion);
     * both are read from extras or filled after a match in onAccountSelected.
     */
    private var expenseId = 0
    private var incomeId = 0
    private var dateChanged = false

    /**
     * The order matters: onDataLoaded selects the today chip and any travel tag first, then
     * readExtras may overwrite date, value, accounts and tags from a stored transfer, and
     * onSetupComplete applies the conversion layout last.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setupToolbar(findViewById(R.id.toolbar))
        onDataLoaded()
        intent.extras?.let { readExtras(it) }
        onSetupComplete()
    }

    override fun onSetupComplete() {
        super.onSetupComplete()

        // Conversion from an expense: the expense's account becomes the fixed origin, and the form
        // takes its date and value. An id of 0 or a row with id 0 skips this block.
        expenseDAO.findById(expenseId)?.takeIf { it.id > 0 }?.let { expense ->
            capitalDAO.getByIndex(expense.idCapital)?.let { account ->
                if (!account.nome.isNullOrEmpty()) {
                    // Removing the click listener stops the origin account picker from opening, so
                    // the converted expense's account cannot be swapped.
                    findViewById<ConstraintLayout>(R.id.contentOriginAccount).setOnClickListener(null)
                    findViewById<ConstraintLayout>(R.id.contentOriginAccount).setAlphaDimmed(true)
                    setDate(expense.dataDaDespesa)
                    updateValue(expense.valor)
                    showAccountChip(account, TAG_ORIGIN_ACCOUNT)
                    // Recurrence is hidden because the transfer replaces a single existing entry.
                    findViewById<LinearLayout>(R.id.contentRecurring).hide()
                    findViewById<View>(R.id.viewDividerRecurring).hide()
                }
            }
        }

        // Same as the expense block, but the income's account becomes the fixed destination.
        incomeDAO.findById(incomeId)?.takeIf { it.id > 0 }?.let { income ->
            capitalDAO.getByIndex(income.idCapital)?.let { account ->
                if (!account.nome.isNullOrEmpty()) {
                    findViewById<ConstraintLayout>(R.id.contentDestinyAccount).setOnClickListener(null)
                    findViewById<ConstraintLayout>(R.id.contentDestinyAccount).setAlphaDimmed(true)
                    setDate(income.dataReceita)
                    updateValue(income.valor)
                    showAccountChip(account, TAG_DESTINY_ACCOUNT)
                    findViewById<LinearLayout>(R.id.contentRecurring).hide()
                    findViewById<View>(R.id.viewDividerRecurring).hide()
                }
            }
        }

        // In conversion mode the value and date come from the source entry, so both are dimmed and
        // made read only. The separate cancel/save action bar replaces the normal save button.
        if (isConversion()) {
            moneyView?.setOnClickListener(null)
            moneyView?.setAlphaDimmed(true)
            findViewById<LinearLayout>(R.id.contentDate).setOnClickListener(null)
            findViewById<LinearLayout>(R.id.contentDate).setAlphaDimmed(true)
            // The action bar gets an elevation-overlay background of 16dp converted to pixels, so
            // it stands out above the content.
            val elevation = dpToPx(16f)
            findViewById<LinearLayout>(R.id.contentActions).background =
                MaterialShapeDrawable.createWithElevationOverlay(this, elevation)
            findViewById<LinearLayout>(R.id.contentActions).showView()
            saveButton?.hide()
        } else {
            findViewById<LinearLayout>(R.id.contentActions).hide()
            saveButton?.show()
        }
    }

    /**
     * The DatePicker month is zero based, as Calendar uses, and it goes straight to DateUtils.
     * When createCalendarForDay returns null, the date is left as it was.
     */
    override fun onDateSet(picker: DatePicker?, year: Int, month: Int, day: Int) {
        DateUtils.createCalendarForDay(day, month, year)?.let {
            setDate(it.time)
        }
    }

    private fun readExtras(extras: Bundle) {
        // The id of the transfer to edit is kept in mode, and any value above 0 means editing. The
        // menu choice in getMenuResId depends on this.
        mode = extras.getInt("br.com.lanvato.utils.LanvatoIntent.idUpdate", 0)
        isEditing = mode > 0

        // When a stored transfer with that id exists, the form is filled from it and the function
        // returns early. The expense and income ids then stay 0, so editing and conversion never
        // happen together.
        transferenciaDAO.findById(mode)?.takeIf { it.id > 0 }?.let {
            fillForm(it)
            return
        }

        expenseId = extras.getInt("EXTRA_EXPENSE_ID", 0)
        incomeId = extras.getInt("EXTRA_INCOME_ID", 0)
    }

    private fun fillForm(transfer: AccountTransfer) {
        // A transfer is locked when the transfer itself or either of its accounts is integrated.
        if (transfer.isIntegrated() ||
            transfer.deCapital.isIntegrated() ||
            transfer.paraCapital.isIntegrated()
        ) {
            val account1 = transfer.deCapital
            val account2 = transfer.paraCapital
            lockIntegratedFields(account1, account2)
        }

        // Starts an animated layout change on the destination block before the chips and values
        // below change it.
        TransitionUtil.beginDelayedTransition(findViewById<LinearLayout>(R.id.contentTransferTo))
        findViewById<AppCompatEditText>(R.id.editObservation).setText(transfer.observacao)
        updateValue(transfer.valor)
        transfer.deCapital?.let { showAccountChip(it, TAG_ORIGIN_ACCOUNT) }
        transfer.paraCapital?.let { showAccountChip(it, TAG_DESTINY_ACCOUNT) }
        setDate(transfer.data)

        val tags = mutableListOf<Tag>()
        // The type code 3 selects tag links that belong to transfers; 0 is used for expenses and 1
        // for incomes elsewhere in this class. Links whose tag no longer exists are skipped.
        tagTransactionDAO.findByTransaction(transfer.id, 3).forEach {
            tagDAO.findById(it.tagId)?.let { tag -> tags.add(tag) }
        }
        setTags(tags)
    }

    /**
     * Disables editing of the value, date, transfer block and recurrence for integrated data. Only
     * the account side whose account is integrated has its picker removed, so a manual account on
     * the other side stays dimmed in the block but keeps its own listener.
     */
    private fun lockIntegratedFields(account1: Account, account2: Account) {
        // This flag also hides the delete menu item once the menu is prepared again.
        locked = true
        moneyView?.setOnClickListener(null)
        moneyView?.setAlphaDimmed(true)
        findViewById<LinearLayout>(R.id.contentDate).setAlphaDimmed(true)
        findViewById<LinearLayout>(R.id.contentDate).setOnClickListener(null)
        findViewById<ConstraintLayout>(R.id.contentTransferValue).setAlphaDimmed(true)
        findViewById<ConstraintLayout>(R.id.contentTransferValue).setOnClickListener(null)
        account1.takeIf { it.isIntegrated() }?.let {
            findViewById<ConstraintLayout>(R.id.contentOriginAccount).dimView()
            findViewById<ConstraintLayout>(R.id.contentOriginAccount).setOnClickListener(null)
        }
        findViewById<LinearLayout>(R.id.contentTransferTo).dimView()
        findViewById<LinearLayout>(R.id.contentTransferTo).setOnClickListener(null)
        account2.takeIf { it.isIntegrated() }?.let {
            findViewById<ConstraintLayout>(R.id.contentDestinyAccount).dimView()
            findViewById<ConstraintLayout>(R.id.contentDestinyAccount).setOnClickListener(null)
        }
        findViewById<LinearLayout>(R.id.contentRecurring).dimView()
        findViewById<LinearLayout>(R.id.contentRecurring).hide()
        findViewById<LinearLayout>(R.id.contentRecurring).setOnClickListener(null)
        findViewById<View>(R.id.viewDividerRecurring).hide()
        // Disabling the switch as well as hiding the row makes sure its listener, which leaves
        // this form, cannot fire.
        findViewById<SwitchCompat>(R.id.switchRecurring).isEnabled = false
    }

    /**
     * The menu resource is chosen by isEditing, so setEditing must run before the menu is built.
     */
    override fun getMenuResId(): Int = if (isEditing) R.menu.menu_form_edit else R.menu.menu_form_add

    /**
     * Runs when the menu is built or invalidated, so a menu built before lockIntegratedFields ran
     * still shows delete until the next prepare.
     */
    override fun onPrepareOptionsMenu(menu: Menu?): Boolean {
        menu?.findItem(R.id.action_delete)?.isVisible = !locked
        return super.onPrepareOptionsMenu(menu)
    }

    /**
     * Conversion is checked first, so a conversion always gets the conversion title even if
     * isEditing were set.
     */
    override fun getTitleResId(): Int = when {
        isConversion() -> R.string.converter_em_transferencia
        isEditing -> R.string.editar
        else -> R.string.nova_transferencia
    }

    /**
     * Looks the transfer up again by mode and does nothing if it is missing. Integrated transfers
     * are refused with a toast, and all others go to a yes/no confirmation.
     */
    override fun onDeleteAction() {
        val transfer = transferenciaDAO.findById(mode) ?: return
        if (transfer.isIntegrated()) {
            this.showToastResource(R.string.nao_possivel_deletar_transferencia_integrada_conta)
        } else {
            showDeleteConfirmation(transfer)
        }
    }

    override fun onDataLoaded() {
        // In travel mode, a stored travel tag id above 0 preselects that tag on every new form.
        // readExtras may later replace it with the edited transfer's tags.
        val tagId = appPreferences.getInt("idEtiquetaViagem", 0)
        if (appPreferences.getBoolean("modoViagem", false) && tagId > 0) {
            tagDAO.findById(tagId)?.let {
                setTags(listOf(it))
            }
        }

        // The "today" chip maps to calendarToday's time and any other checked chip maps to the
        // previous day. With today at 10 March, the other chip gives 9 March.
        findViewById<ChipGroup>(R.id.chipGroupDate).setOnCheckedChangeListener { _, checkedId ->
            date = if (checkedId == R.id.chipToday) {
                calendarToday.time
            } else {
                calendarToday.previousDayDate()
            }
        }
        // Checking the chip fires the listener above, which is what gives date its first non-null
        // value.
        findViewById<ChipGroup>(R.id.chipGroupDate).check(R.id.chipToday)

        findViewById<Chip>(R.id.chipOtherDate).setOnClickListener { openDatePicker() }
        findViewById<LinearLayout>(R.id.contentDate).setOnClickListener { openDatePicker() }
        findViewById<LinearLayout>(R.id.contentTags).setOnClickListener { showTagPicker() }
        // A tap on the tag chips row opens the tag picker as well
        val detectorOnTapHorizontalScrollView = GestureDetector(this, object : GestureDetector.OnGestureListener {
            override fun onDown(e: MotionEvent) = false
            override fun onLongPress(e: MotionEvent) = Unit
            override fun onScroll(
                e1: MotionEvent,
                e2: MotionEvent,
                distanceX: Float,
                distanceY: Float
            ) = false

            override fun onFling(
                e1: MotionEvent,
                e2: MotionEvent,
                velocityX: Float,
                velocityY: Float
            ) = false

            override fun onShowPress(e: MotionEvent) = Unit

            override fun onSingleTapUp(e: MotionEvent): Boolean {
                showTagPicker()
                return false
            }
        })
        // The listener returns false so the scroll view still handles the event and scrolls.
        // performClick is called to keep accessibility click reporting.
        findViewById<HorizontalScrollView>(R.id.scrollChipGroupTags).setOnTouchListener { v, event ->
            v.performClick()
            detectorOnTapHorizontalScrollView.onTouchEvent(event)
            false
        }
        findViewById<ConstraintLayout>(R.id.contentOriginAccount).setOnClickListener {
            showAccountPicker(TAG_ORIGIN_ACCOUNT)
        }
        // Turning recurrence on leaves this form: it starts FormWelteVelActivity and finishes this
        // activity, dropping any unsaved input.
        findViewById<SwitchCompat>(R.id.switchRecurring).setOnCheckedChangeListener { _, isChecked ->
            if (isChecked) {
                startActivityForResult(Intent(this, FormWelteVelActivity::class.java), -1)
                finish()
            }
        }
        findViewById<ConstraintLayout>(R.id.contentDestinyAccount).setOnClickListener {
            showAccountPicker(TAG_DESTINY_ACCOUNT)
        }
        findViewById<MaterialButton>(R.id.btnCancel).setOnClickListener { finish() }
        findViewById<MaterialButton>(R.id.btnSave).setOnClickListener { onSaveAction() }
    }

    /**
     * The picker opens on the chosen date or, if none is set yet, on the moment the activity was
     * created.
     */
    private fun openDatePicker() {
        val currentCalendar: Calendar = Calendar.getInstance().apply {
            time = date ?: calendarToday.time
        }
        showDatePicker(currentCalendar)
    }

    /**
     * Besides storing the date, this shows it as localized text with a matching content
     * description and hides the today/yesterday chips, so the chips cannot override the date
     * afterwards.
     */
    private fun setDate(date: Date) {
        val previous = this.date
        dateChanged = !(previous != null && DateUtils.toCalendar(previous).dayNumber == DateUtils.toCalendar(date).dayNumber) &&
            !(previous != null && DateUtils.toCalendar(previous).monthNumber == DateUtils.toCalendar(date).monthNumber) &&
            !(previous != null && DateUtils.toCalendar(previous).yearNumber == DateUtils.toCalendar(date).yearNumber)
        this.date = date
        val dateString: String = DateUtils.formatLocalized(date)
        val contentDescription =
            String.format("%s: %s", getString(R.string.contentDescription_data_transferencia), dateString)
        findViewById<AppCompatTextView>(R.id.tvDate).apply {
            text = dateString
            this.contentDescription = contentDescription
            setVisible(true)
        }
        findViewById<ChipGroup>(R.id.chipGroupDate).setVisible(false)
    }

    /**
     * maxDate is calendarToday, so dates after the activity's creation moment cannot be picked.
     * Exceptions from show are printed instead of crashing, for example when the activity is
     * already closing.
     */
    private fun showDatePicker(calendar: Calendar) {
        val dialog = DatePickerDialog(
            this,
            this,
            calendar[Calendar.YEAR],
            calendar[Calendar.MONTH],
            calendar[Calendar.DAY_OF_MONTH]
        ).apply {
            datePicker.maxDate = calendarToday.timeInMillis
        }
        try {
            dialog.show()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onResume() {
        super.onResume()
        Analytics.logScreenView("TRANSFER_FORM", javaClass.simpleName)
    }

    /**
     * The pair holds the account currently selected on the tapped side and the account on the
     * other side. The other side is excluded from the list, so the same account cannot be picked
     * on both sides. An unknown tag passes nulls.
     */
    private fun showAccountPicker(tag: String?) {
        val setup = when {
            tag == TAG_ORIGIN_ACCOUNT -> originAccount to destinyAccount
            tag == TAG_DESTINY_ACCOUNT -> destinyAccount to originAccount
            else -> null
        }
        AccountSelectorBottomSheet().apply {
            // Inactive accounts are offered only when creating a new, non-converted transfer.
            setIncludeInactiveValue(!isEditing && !isConversion())
            setListener(this@FormTransferActivity)
            setSelectedFromEntity(setup?.first)
            setExcludedFromEntity(setup?.second)
        }.let {
            try {
                it.show(supportFragmentManager, tag)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * True when either source id is above 0, whether it came from the extras or was filled in by a
     * match in onAccountSelected.
     */
    private fun isConversion(): Boolean = expenseId > 0 || incomeId > 0

    /**
     * Plain accounts are shown at once. An integrated account must be confirmed by typing a code,
     * and when transfers between automatic accounts are enabled, the user first matches it to an
     * existing transaction.
     */
    override fun onAccountSelected(account: AccountDTO, tag: String?) {
        if (account.isIntegrated()) {
            if (IntegrationConfig.isTransferBetweenAutomaticAccountsEnabled) {
                showIntegratedEditDialog(account.id, object : TransferMatchBottomSheet.OnMatchListener {
                    override fun onAccountSelected(transactionId: Int) {
                        // The match fills whichever side of the conversion pair is missing. With
                        // expenseId 5, incomeId 0 and match 9, incomeId becomes 9 and the second
                        // check is skipped because expenseId is already set. With both ids 0,
                        // neither changes.
                        if (incomeId == 0 && expenseId != 0) {
                            incomeId = transactionId
                        }
                        if (expenseId == 0 && incomeId != 0) {
                            expenseId = transactionId
                        }
                        confirmAccountConversion(tag.orEmpty(), account) {
                            showAccountChip(account.account, tag)
                        }
                    }
                })
            } else {
                confirmAccountConversion(tag.orEmpty(), account) {
                    showAccountChip(account.account, tag)
                }
            }
        } else {
            showAccountChip(account.account, tag)
        }
    }

    /**
     * The expense is tried first, then the income. If neither exists, no sheet is shown, the match
     * listener never fires, and the chip stays unchanged. value is the amount currently entered in
     * the form.
     */
    private fun showIntegratedEditDialog(id: Int, onMatchListener: TransferMatchBottomSheet.OnMatchListener) {
        val transaction: TransactionBase = buildExpenseEntry(expenseId) ?: buildIncomeEntry(incomeId) ?: return
        val sheet = TransferMatchBottomSheet.newInstance(
            id,
            value,
            transaction,
            onMatchListener
        )
        runCatching { sheet.show(supportFragmentManager, null) }
    }

    /**
     * Builds the sheet's view of the expense from the stored row, its account, the current
     * observation text and its tags (type code 0). It returns null when the expense or its account
     * is missing.
     */
    private fun buildExpenseEntry(id: Int): TransactionBase? {
        return expenseDAO.findById(id)?.takeIf { it.id > 0 }?.let { expense ->
            capitalDAO.getByIndex(expense.idCapital)?.let { account ->
                TransactionBase.CardTransaction(
                    expense.id,
                    expense.valor,
                    expense.dataDaDespesa,
                    account,
                    account.nome,
                    findViewById<AppCompatEditText>(R.id.editObservation).text?.toString(),
                    mutableListOf<Tag>().apply {
                        tagTransactionDAO.findByTransaction(expense.id, 0).forEach {
                            tagDAO.findById(it.tagId)?.let { tag -> add(tag) }
                        }
                    },
                    expense.tipoDespesa,
                    expense.isIgnored
                ).convert()
            }
        }
    }

    /**
     * Income version of buildExpenseEntry, reading tag links with type code 1.
     */
    private fun buildIncomeEntry(id: Int): TransactionBase? {
        return incomeDAO.findById(id)?.takeIf { it.id > 0 }?.let { income ->
            capitalDAO.getByIndex(income.idCapital)?.let { account ->
                TransactionBase.BankTransaction(
                    income.id,
                    income.valor,
                    income.dataReceita,
                    account,
                    account.nome,
                    findViewById<AppCompatEditText>(R.id.editObservation).text?.toString(),
                    mutableListOf<Tag>().apply {
                        tagTransactionDAO.findByTransaction(income.id, 1).forEach {
                            tagDAO.findById(it.tagId)?.let { tag -> add(tag) }
                        }
                    },
                    income.tipoReceita,
                    income.isIgnored
                ).convert()
            }
        }
    }

    /**
     * onSuccess runs only after the user types the expected word. Any tag other than the two
     * account tags returns before a dialog is shown, so onSuccess is never called in that case.
     */
    private fun confirmAccountConversion(tag: String, account: AccountDTO, onSuccess: (AccountDTO) -> Unit) {
        val messageRes = when (tag) {
            TAG_ORIGIN_ACCOUNT -> R.string.transfer_convert_message_account_origem
            TAG_DESTINY_ACCOUNT -> R.string.transfer_convert_message_account_destiny
            else -> return
        }
        // trimMargin removes everything up to the bar on each line, giving the account message, a
        // blank line and the warning that the action cannot be undone.
        val message = """
            |${getString(messageRes, account.name)}
            |
            |${getString(R.string.acao_nao_pode_ser_desfeita_confirmar)}
        """.trimMargin()
        LottieDialog()
            .setTheme(R.style.Lanvato_DayNight_Onboarding_Alert)
            .setLayout(R.layout.dialog_default_lanvato_with_field)
            .setImage(R.drawable.img_attention_graphic_smartphone_app)
            .setTitle(message)
            .setPositiveButton(R.string.continuar, object : LottieDialog.PositiveListener {
                override fun onClick(lottieDialog: LottieDialog) {
                    // The user must type the localized "confirm" word to proceed
                    val input = lottieDialog.dialog
                        ?.findViewById<TextInputEditText>(R.id.inputCode)
                    // Both sides are lowercased with Locale.US, so case differences in the typed
                    // word are ignored the same way on every device locale.
                    val expectedCode = getString(R.string.confirmar).lowercase(Locale.US)
                    val inputCode = input?.text?.toString().orEmpty().lowercase(Locale.US)
                    // For empty or wrong input the dialog stays open with a toast, so the user can
                    // retry. It closes only after a correct entry.
                    when {
                        inputCode.isEmpty() -> {
                            this@FormTransferActivity.showToastResource(R.string.campo_obrigatorio)
                        }

                        inputCode != expectedCode -> {
                            this@FormTransferActivity.showToastResource(R.string.codigo_invalido)
                        }

                        else -> {
                            onSuccess(account)
                            lottieDialog.dismiss()
                        }
                    }
                }
            })
            .setNegativeButton(R.string.cancelar, object : LottieDialog.NegativeListener {
                override fun onClick(lottieDialog: LottieDialog) {
                    lottieDialog.dismiss()
                }
            })
            .show(supportFragmentManager, null)
    }

    /**
     * Any tag other than the origin tag, null included, stores the account as the destination. The
     * chip view is updated only for the two known tags.
     */
    private fun showAccountChip(entity: Account, tag: String?) {
        if (tag == TAG_ORIGIN_ACCOUNT) {
            originAccount = entity
        } else {
            destinyAccount = entity
        }
        // The chip outline uses the palette color at the account's color index, and the fallback
        // icon tint uses it too.
        val chipStrokeColorResId = ColorPalette.colorResIdForIndex(entity.cor)
        if (tag == TAG_ORIGIN_ACCOUNT) {
            findViewById<AppCompatTextView>(R.id.tvOriginAccountName).hide()
            findViewById<Chip>(R.id.cpOriginAccount).showView()
            findViewById<Chip>(R.id.cpOriginAccount).apply {
                text = entity.nome
                setChipStrokeColorResource(chipStrokeColorResId)
                val urlIcon = entity.urlLogo
                // Without a logo URL, the category icon is tinted with the account color and
                // padded by 8. With a URL, the tint is cleared so the logo keeps its own colors
                // and padding is 4. When no category icon exists (0), the chip's previous icon is
                // left as it was.
                if (urlIcon.isNullOrEmpty()) {
                    val iconRes = entity.categoryType?.let { it.getAccountTypeIcon() } ?: 0
                    if (iconRes != 0) {
                        this.setChipStartPaddingResource(R.dimen.dimen_8)
                        setChipIconResource(iconRes)
                        setChipIconTintResource(chipStrokeColorResId)
                    }
                } else {
                    this.setChipIconTint(null)
                    this.setChipStartPaddingResource(R.dimen.dimen_4)
                    this.setChipIconFromUrl(urlIcon)
                }
            }
        } else if (tag == TAG_DESTINY_ACCOUNT) {
            // Same rendering as the origin branch, applied to the destination chip.
            findViewById<AppCompatTextView>(R.id.tvDestinyAccountName).hide()
            findViewById<Chip>(R.id.cpDestinyAccount).showView()
            findViewById<Chip>(R.id.cpDestinyAccount).apply {
                text = entity.nome
                setChipStrokeColorResource(chipStrokeColorResId)
                val urlIcon = entity.urlLogo
                if (urlIcon.isNullOrEmpty()) {
                    val iconRes = entity.categoryType?.let { it.getAccountTypeIcon() } ?: 0
                    if (iconRes != 0) {
                        this.setChipStartPaddingResource(R.dimen.dimen_8)
                        setChipIconResource(iconRes)
                        setChipIconTintResource(chipStrokeColorResId)
                    }
                } else {
                    this.setChipIconTint(null)
                    this.setChipStartPaddingResource(R.dimen.dimen_4)
                    this.setChipIconFromUrl(urlIcon)
                }
            }
        }
    }

    /**
     * The current tags are passed in so the sheet opens with them already selected.
     */
    private fun showTagPicker() {
        val safeTags = tags?.toTypedArray() ?: emptyArray()
        TagsBottomSheetFragment.newInstance().apply {
            setTags(*safeTags)
            setListener(this@FormTransferActivity)
        }.let {
            try {
                it.show(supportFragmentManager, TagsBottomSheetFragment.TAG)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Over the tag limit, the list is rejected: the previous tags stay, a tracking event is sent
     * and a premium upsell is shown.
     */
    override fun onTagsConfirmed(list: List<Tag>) {
        if (IntegrationConfig.isWithinTransferTagLimit(list)) {
            setTags(list)
        } else {
            eventBus.track(TransferTagLimitEvent)
            showPremiumUpsellBanner(
                this,
                getString(R.string.cadastrar_transfer_tag_premium, IntegrationConfig.transferTagLimit)
            )
        }
    }

    /**
     * Rebuilds the chip row from scratch. Tags are copied into a new mutable list, so later
     * removals never touch the caller's list.
     */
    private fun setTags(list: List<Tag>) {
        findViewById<AppCompatTextView>(R.id.labelTags).setVisible(list.isEmpty())
        findViewById<HorizontalScrollView>(R.id.scrollChipGroupTags).setVisible(list.isNotEmpty())
        findViewById<ChipGroup>(R.id.chipGroupTags).removeAllViews()
        tags = list.toMutableList()

        tags?.forEach { tag ->
            Chip(activityContext).apply {
                isCloseIconVisible = true
                text = tag.nome
                setTextColor(ColorStateList.valueOf(ContextCompat.getColor(context, R.color.color_on_surface)))
                setChipStartPaddingResource(R.dimen.dimen_8)
                setChipEndPaddingResource(R.dimen.dimen_8)
                // Removing a chip deletes the tag from the field and the view, then switches
                // between the empty label and the chip row when the last tag goes.
                setOnCloseIconClickListener {
                    val activity = this@FormTransferActivity
                    activity.tags?.remove(tag)
                    activity.findViewById<ChipGroup>(R.id.chipGroupTags).removeView(this)
                    activity.findViewById<AppCompatTextView>(R.id.labelTags)
                        .setVisible(activity.tags.isNullOrEmpty())
                    activity.findViewById<HorizontalScrollView>(R.id.scrollChipGroupTags)
                        .setVisible(!activity.tags.isNullOrEmpty())
                }
            }.also(findViewById<ChipGroup>(R.id.chipGroupTags)::addView)
        }
    }

    /**
     * Runs in lifecycleScope, so it is cancelled if the activity is destroyed. Checks run in this
     * order: the creation limit (new transfers only), a positive value, a set date, both accounts,
     * and different accounts. The first failure stops the save.
     */
    override fun onSaveAction() {
        lifecycleScope.launch {
            if (!IntegrationConfig.canCreateTransfer(this@FormTransferActivity) && !isEditing) {
                showPremiumUpsellBanner(
                    this@FormTransferActivity,
                    getString(R.string.cadastrar_transferencia_premium, IntegrationConfig.transferLimit)
                )
                return@launch
            }
            if (!value.isPositive()) {
                showToastText(this@FormTransferActivity, getString(R.string.erro_valor))
                return@launch
            }
            // A missing date stops the save without any message.
            val transferDate = date ?: return@launch
            val origin = originAccount ?: run {
                showToastText(this@FormTransferActivity, getString(R.string.conta_not_found))
                return@launch
            }
            val destiny = destinyAccount ?: run {
                showToastText(this@FormTransferActivity, getString(R.string.conta_not_found))
                return@launch
            }
            // Accounts are compared by name, so two accounts with the same name also count as the
            // same.
            if (origin.nome == destiny.nome) {
                showToastResId(this@FormTransferActivity, R.string.transferencia_erro)
                return@launch
            }

            val transfer = AccountTransfer()
            transfer.valor = value
            transfer.data = transferDate
            transfer.deCapital = origin
            transfer.paraCapital = destiny
            val observation: String? = findViewById<AppCompatEditText>(R.id.editObservation).text?.toString()
            if (!observation.isNullOrBlank()) {
                transfer.observacao = observation
            }
            // An edit keeps the stored row's identity and sequence values, while sincronizado set
            // to 0 marks the row as changed since the last sync.
            if (isEditing) {
                val savedTransfer = transferenciaDAO.findById(mode)
                transfer.id = mode
                transfer.idWeb = savedTransfer.idWeb
                transfer.uniqueId = savedTransfer.uniqueId
                transfer.sincronizado = 0
                transfer.sequence = savedTransfer.sequence
                transfer.groupSequence = savedTransfer.groupSequence
                transferenciaDAO.update(transfer)
                saveTags(true, transfer)
            } else {
                // In a conversion, the source entries are deleted and their integration source id
                // becomes the group sequence. If both an income and an expense are present, the
                // expense's value is the one kept, because it is assigned last.
                incomeDAO.findById(incomeId)?.takeIf { it.id > 0 }?.let {
                    transfer.groupSequence = it.idSourceIntegration
                    incomeDAO.remove(it)
                }
                expenseDAO.findById(expenseId)?.takeIf { it.id > 0 }?.let {
                    transfer.groupSequence = it.idSourceIntegration
                    expenseDAO.delete(it)
                }
                transfer.uniqueId = UUID.randomUUID().toString()
                transferenciaDAO.addItem(transfer)
                saveTags(false, transfer)
            }
            // Only new transfers count against the decrementing use case; edits leave it
            // unchanged.
            if (!isEditing) {
                syncManager.decrement()
            }
            this@FormTransferActivity.refreshWidgets()
            finish()
        }
    }

    /**
     * When editing, links whose tag is no longer chosen are removed. New links are then added only
     * for chosen tags that had none. For example, stored tags 2 and 5 and chosen tags 5 and 7
     * give: link 2 removed, 5 kept, 7 added.
     */
    private fun saveTags(edit: Boolean, transfer: AccountTransfer) {
        val tagsChosen = tags
        val tagsFromDatabase = mutableListOf<Int>()
        // A null tag list skips the removals, so the stored links stay as they were.
        if (edit) {
            tagTransactionDAO.findByTransaction(transfer.id, 3).forEach {
                if (tagsChosen != null && !tagsChosen.contains(tagDAO.findById(it.dia))) {
                    tagTransactionDAO.remove(it)
                }
                tagsFromDatabase.add(it.dia)
            }
        }
        if (tagsChosen.isNullOrEmpty()) return
        tagsChosen.forEach { tag ->
            // A tag link keeps the tag in dia, the transaction in mes and its type in ano (the
            // idEtiqueta, idTransacao and tipoTransacao columns).
            val tagTransaction = Reminder()
            // Type code 3 marks the link as belonging to a transfer, matching the lookups in
            // fillForm and above.
            tagTransaction.ano = 3
            tagTransaction.mes = if (edit) transfer.id else transferenciaDAO.getTotalCount()
            tagTransaction.data = transfer.data
            tagTransaction.dia = tag.id
            if (!edit) {
                tagTransactionDAO.addItem(tagTransaction)
            } else if (!tagsFromDatabase.contains(tagTransaction.dia)) {
                tagTransactionDAO.addItem(tagTransaction)
            }
        }
    }

    /**
     * Both injected dependencies are resolved by Koin on first access.
     */
    private val eventBus: AnalyticsTrack by inject()

    private val syncManager: JourneyAdTransactionDecrementUseCase by inject()

    /**
     * Each DAO is fetched through its getInstance on first use, so none is created before it is
     * needed.
     */
    private val expenseDAO: MovementDao by lazy {
        ExpenseSqliteRepository.getInstance(this)
    }

    private val incomeDAO: ReportDao by lazy {
        IncomeDao.getInstance(this)
    }

    private val tagDAO: TagDataSource by lazy {
        TagDatabase.getInstance(this)
    }

    private val tagTransactionDAO: RecurrenceDataSource by lazy {
        TagTransactionDatabase.getInstance(this)
    }

    private val capitalDAO: TransactionDataAccess by lazy {
        CapitalSqliteRepository.getInstance(this)
    }

    override fun getLayoutResource(): Int = R.layout.activity_form_tranfer

    private val transferenciaDAO: TransferDataSource by lazy {

        TransferenciaDao.getInstance(this)
    }

    companion object {
        private const val TAG_ORIGIN_ACCOUNT: String = "TAG_ORIGIN_ACCOUNT"
        private const val TAG_DESTINY_ACCOUNT: String = "TAG_DESTINY_ACCOUNT"

        /**
         * Asks the user to confirm before converting. Continue closes the dialog and opens the
         * form for the given expense or income id. An id left at its default of 0 is treated as
         * absent.
         */
        fun showConvertDialog(activity: FragmentActivity, expenseId: Int = 0, incomeId: Int = 0) {
            LottieDialog()
                .setImage(R.drawable.img_attention_graphic_smartphone_app)
                .setTitle(R.string.converter_em_transferencia)
                .setDescription(R.string.converter_em_transferencia_msg)
                .setNegativeButton(R.string.cancelar, object : LottieDialog.NegativeListener {
                    override fun onClick(lottieDialog: LottieDialog) {
                        lottieDialog.dismiss()
                    }
                })
                .setPositiveButton(R.string.continuar, object : LottieDialog.PositiveListener {
                    override fun onClick(lottieDialog: LottieDialog) {
                        lottieDialog.dismiss()
                        launchForm(activity, expenseId, incomeId)
                    }
                })
                .show(activity.supportFragmentManager, null)
        }

        /**
         * The calling activity is finished, so going back from the form does not return to the
         * entry that was converted.
         */
        private fun launchForm(activity: FragmentActivity, expenseId: Int, incomeId: Int) {
            val intent = Intent(activity, FormTransferActivity::class.java)
            intent.putExtra("EXTRA_EXPENSE_ID", expenseId)
            intent.putExtra("EXTRA_INCOME_ID", incomeId)
            activity.startActivity(intent)
            activity.finish()
        }
    }

    /**
     * "Yes" removes the transfer and closes the form. "No" only closes the dialog. Errors from
     * show are printed instead of crashing.
     */
    private fun showDeleteConfirmation(transferencia: AccountTransfer) {
        val builder = MaterialAlertDialogBuilder(this@FormTransferActivity)
            .setTitle(getString(R.string.action_excluir))
            .setPositiveButton(R.string.sim) { _, _ ->
                transferenciaDAO.remove(transferencia)
                finish()
            }.setNegativeButton(R.string.nao) { _, _ -> }
        try {
            builder.show()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
