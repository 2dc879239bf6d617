/*
 * Records a money transfer between two of the user's accounts from a calculator-style bottom
 * sheet. The amount comes from the inherited calculator. The date comes from the
 * today/previous-day chips or from a date picker, and the two accounts are picked in a nested
 * AccountSelectorBottomSheet, which reports back through onAccountSelected. originAccount,
 * destinyAccount and the inherited selectedDate hold the choices until save() validates them,
 * writes the transfer on the IO dispatcher and, in travel mode, also writes a linked Reminder
 * record.
 */
package app.fasttransfer

import account.selector.AccountSelectorBottomSheet
import android.app.DatePickerDialog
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
import br.com.lanvato.dto.AccountDTO
import app.calculator2.CalculatorBottomSheetBase
import app.state.ColorPalette
import com.google.android.material.button.MaterialButton
import com.google.android.material.chip.Chip
import com.google.android.material.chip.ChipGroup
import com.google.android.material.textview.MaterialTextView
import app.data.CurrencyUtils
import app.data.isPositive
import app.data.dao.CardDataSource
import app.data.dao.RecurrenceDataSource
import app.data.dao.ReportDataSource
import app.data.dao.TransactionDataAccess
import app.database2.CapitalSqliteRepository
import app.database2.TagDatabase
import app.database2.TagTransactionDatabase
import app.database2.TransferenciaDao
import app.ui3.previousDay
import app.extensions.getDayOfMonth
import app.ui3.getDayOfMonth
import app.ui3.monthNumber
import app.ui3.yearNumber
import app.extensions.toCalendar
import app.extensions.hide
import app.extensions.refreshWidgets
import app.extensions.setChipIconFromUrl
import app.extensions.setVisible
import app.extensions.show
import app.extensions.showToast
import app.extensions.showToastResource
import app.integration.IntegrationConfig
import java.math.BigDecimal
import java.util.Calendar
import java.util.Date
import java.util.UUID
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import app.model.Account
import app.model.Reminder
import app.model.AccountTransfer
import app.util2.CardFlagIcons
import app.util2.DateUtils

/**
 * Fragment tags that tell the account picker's callback which slot (origin or destination) the
 * chosen account fills.
 */
private const val TAG_ORIGIN_ACCOUNT = "TAG_ORIGIN_ACCOUNT"
private const val TAG_DESTINY_ACCOUNT = "TAG_DESTINY_ACCOUNT"

class FastTransferBottomSheetFragment : CalculatorBottomSheetBase(),
    DatePickerDialog.OnDateSetListener,
    AccountSelectorBottomSheet.AccountSelectedListener {

    /**
     * Each data source is resolved lazily because requireContext() only works once the fragment is
     * attached.
     */
    private val capitalDao: TransactionDataAccess by lazy {
        CapitalSqliteRepository.getInstance(requireContext())
    }
    private val transferDao: ReportDataSource by lazy {
        TransferenciaDao.getInstance(requireContext())
    }
    private val tagDao: CardDataSource by lazy { TagDatabase.getInstance(requireContext()) }

    private val tripDao: RecurrenceDataSource by lazy {
        TagTransactionDatabase.getInstance(
            requireContext(),
        )
    }

    /**
     * Read from capitalDao on first access and kept for the fragment's life, so accounts added
     * later are not seen by the defaults below.
     */
    private val accounts: List<Account> by lazy { capitalDao.allTransactions }

    private var originAccount: Account? = null
    private var destinyAccount: Account? = null
    /**
     * Set by setDate but not read anywhere in this class.
     */
    private var dateChanged: Boolean = false

    override val layoutId = R.layout.fragment_bottom_fast_transfer


    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        requireView().findViewById<MaterialTextView>(R.id.textViewTitle).text =
            getString(R.string.valor_da_transferencia)
        requireView().findViewById<MaterialTextView>(R.id.textViewResult).text =
            CurrencyUtils.formatWithOptionalSymbol(CurrencyUtils.fromInt(0))

        requireView().findViewById<LinearLayout>(R.id.layout_botao_voltar_parcelas).setOnClickListener { view ->
            onBackClicked(
                view
            )
        }

        // Pre-fills origin with the first stored account and destination with the second; with a
        // single account the destination stays null and save() stops with conta_not_found.
        accounts.getOrNull(0)?.let { showAccount(it, TAG_ORIGIN_ACCOUNT) }
        accounts.getOrNull(1)?.let { showAccount(it, TAG_DESTINY_ACCOUNT) }

        // The listener must be registered before the check() call below, because that call fires
        // it and is what first fills selectedDate; without it save() would return silently at the
        // null date.
        requireView().findViewById<ChipGroup>(R.id.chipGroupDate).setOnCheckedChangeListener { group: ChipGroup, checkedId: Int ->
            onDateChipChecked(
                group,
                checkedId
            )
        }
        requireView().findViewById<ChipGroup>(R.id.chipGroupDate).check(R.id.chipToday)

        requireView().findViewById<Chip>(R.id.chipBrowseData).setOnClickListener { view ->
            onDateChipClicked(
                view
            )
        }
        requireView().findViewById<LinearLayout>(R.id.layoutDate).setOnClickListener { view ->
            onDateRowClicked(
                view
            )
        }
        requireView().findViewById<ConstraintLayout>(R.id.layoutContaOrigem).setOnClickListener { view ->
            onOriginAccountClicked(
                view
            )
        }
        requireView().findViewById<ConstraintLayout>(R.id.layoutContaDestino).setOnClickListener { view ->
            onDestinyAccountClicked(
                view
            )
        }
        requireView().findViewById<MaterialButton>(R.id.btnClose)
            .setOnClickListener { view: View -> onCloseClicked(view) }
        requireView().findViewById<MaterialButton>(R.id.btnSave)
            .setOnClickListener { view: View -> onSaveClicked(view) }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflates the base layout with the app's day/night theme, whatever theme the host
        // activity uses.
        val contextThemeWrapper =
            ContextThemeWrapper(activity, R.style.Lanvato_DayNight)
        val localInflater = inflater.cloneInContext(contextThemeWrapper)
        return super.onCreateView(localInflater, container, savedInstanceState)
    }

    override fun showResult(value: String) {
        requireView().findViewById<MaterialTextView>(R.id.textViewResult).text = value
    }

    /**
     * Any checked id other than chipToday, including the no-selection id, yields the day before
     * the inherited calendar.
     */
    private fun onDateChipChecked(group: ChipGroup, checkedId: Int) {
        selectedDate =
            if (checkedId == R.id.chipToday) {
                calendar.time
            } else {
                calendar.previousDay().time
            }
    }

    /**
     * month arrives zero-based from DatePickerDialog and is passed on unchanged; if DateUtils
     * returns null the date is left as it was.
     */
    override fun onDateSet(view: DatePicker?, year: Int, month: Int, dayOfMonth: Int) {
        DateUtils.createCalendarForDay(dayOfMonth, month, year)?.let { setDate(it.time) }
    }

    private fun onBackClicked(view: View) {
        showCalculator()
    }

    private fun onDateChipClicked(view: View) {
        openDatePicker()
    }

    private fun onDateRowClicked(view: View) {
        openDatePicker()
    }

    private fun onOriginAccountClicked(view: View) {
        openAccountPicker(TAG_ORIGIN_ACCOUNT)
    }

    private fun onDestinyAccountClicked(view: View) {
        openAccountPicker(TAG_DESTINY_ACCOUNT)
    }

    private fun onSaveClicked(view: View) {
        save()
    }

    private fun onCloseClicked(view: View) {
        dismiss()
    }

    /**
     * Runs in lifecycleScope so the work is cancelled if the fragment is destroyed. The checks run
     * in order: transfer allowance, positive amount, date, both accounts, distinct names. The
     * first failing check shows its toast and ends the coroutine.
     */
    private fun save() = lifecycleScope.launch {
        // When the allowance is used up, the toast includes IntegrationConfig.transferLimit as its
        // format argument.
        if (!IntegrationConfig.canCreateTransfer(requireContext())) {
            showToast(
                getString(
                    R.string.cadastrar_transferencia_premium,
                    IntegrationConfig.transferLimit
                )
            )
            return@launch
        }
        if (!amount.isPositive()) {
            showToastResource(R.string.erro_valor)
            return@launch
        }
        // No toast here; selectedDate is normally filled by the chip listener during setup.
        val date = selectedDate ?: return@launch
        val originAccount = originAccount
        if (originAccount == null) {
            showToastResource(R.string.conta_not_found)
            return@launch
        }
        val destinyAccount = destinyAccount
        if (destinyAccount == null) {
            showToastResource(R.string.conta_not_found)
            return@launch
        }

        // Accounts are compared by name only, so two different accounts with the same name are
        // treated as the same and refused.
        if (originAccount.nome == destinyAccount.nome) {
            showToastResource(R.string.transferencia_erro)
            return@launch
        }

        val transfer = AccountTransfer()
        // Marked unsynchronised; uniqueId below gives each saved transfer a fresh random identity.
        transfer.sincronizado = 0
        transfer.valor = amount
        transfer.data = date
        transfer.deCapital = originAccount
        transfer.paraCapital = destinyAccount

        // Blank or whitespace-only notes are dropped, leaving observacao at its default.
        requireView().findViewById<AppCompatAutoCompleteTextView>(R.id.textViewNote).text?.toString()
            ?.let {
                if (it.isNotBlank()) {
                    transfer.observacao = it
                }
            }
        transfer.uniqueId = UUID.randomUUID().toString()
        // Database writes run off the main thread; the UI calls after this block run back on the
        // coroutine's original dispatcher once the writes finish.
        withContext(Dispatchers.IO) {
            transferDao.addItem(transfer)
            // A stored id of 0 or less means no trip tag, and the link step is skipped even in
            // travel mode.
            val idEtiquetaViagem = prefs.getInt("idEtiquetaViagem", 0)
            // In travel mode, link the new transfer to the trip's tag
            if (prefs.getBoolean(
                    "modoViagem",
                    false
                ) && idEtiquetaViagem > 0
            ) {
                // The link row is written only if the tag id still resolves to a stored item; a
                // deleted tag leaves the transfer saved without a link.
                val card = withContext(Dispatchers.IO) { tagDao.findById(idEtiquetaViagem) }
                if (card != null) {
                    val recurrence = Reminder()
                    recurrence.dia = idEtiquetaViagem
                    // Takes the transfer count read after the insert above, so it already includes
                    // the new transfer.
                    recurrence.mes = transferDao.getTotalCount()
                    recurrence.ano = 3
                    recurrence.data = transfer.data
                    tripDao.addItem(recurrence)
                }
            }
        }
        // Widgets are refreshed, and the sheet closes, only after a successful write.
        refreshWidgets()
        showToastResource(R.string.transaction_added_message)
        dismiss()
    }

    /**
     * The picker opens with the slot's current account preselected, if any. The tag passed to
     * show() comes back in onAccountSelected, which routes the choice to the right slot.
     */
    private fun openAccountPicker(tag: String) {
        val bottomSheetDialog = AccountSelectorBottomSheet()
        when (tag) {
            TAG_ORIGIN_ACCOUNT -> originAccount?.let { bottomSheetDialog.selectedAccount = AccountDTO(it) }
            TAG_DESTINY_ACCOUNT -> destinyAccount?.let{ bottomSheetDialog.selectedAccount = AccountDTO(it) }
        }
        bottomSheetDialog.setHeaderVisibleValue(false)
        bottomSheetDialog.setListener(this)
        // A show() failure, for example after state has been saved, is logged and the picker is
        // simply not shown.
        try {
            bottomSheetDialog.show(childFragmentManager, tag)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun openDatePicker() {
        val c = Calendar.getInstance()
        // Opens on the current choice, or on the inherited calendar's time if no date is set yet.
        c.time = selectedDate ?: calendar.time
        showDatePicker(c)
    }

    private fun showDatePicker(c: Calendar) {
        val datePickerDialog = DatePickerDialog(
            requireContext(),
            this,
            c[Calendar.YEAR],
            c[Calendar.MONTH],
            c[Calendar.DAY_OF_MONTH],
        )
        // Dates after the inherited calendar's time cannot be picked.
        datePickerDialog.datePicker.maxDate = calendar.timeInMillis
        try {
            datePickerDialog.show()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onAccountSelected(account: AccountDTO, tag: String?) {
        showAccount(account.account, tag)
    }

    /**
     * Any tag other than the origin tag, including null, assigns destinyAccount, but the views are
     * only updated for the two known tags.
     */
    private fun showAccount(account: Account, tag: String?) {
        if (tag == TAG_ORIGIN_ACCOUNT) {
            originAccount = account
        } else {
            destinyAccount = account
        }
        // ColorPalette maps the account's colour index to a colour resource, used for the chip
        // stroke and for a built-in icon's tint.
        val colorResId = ColorPalette.colorResIdForIndex(account.cor)
        val urlLogo = account.urlLogo
        if (tag == TAG_ORIGIN_ACCOUNT) {
            requireView().findViewById<AppCompatTextView>(R.id.tvOriginAccountName)
                .hide()
            requireView().findViewById<Chip>(R.id.cpOriginAccount).show()
            requireView().findViewById<Chip>(R.id.cpOriginAccount).text = account.nome
            requireView().findViewById<Chip>(R.id.cpOriginAccount)
                .setChipStrokeColorResource(colorResId)
            // With no logo URL, the chip shows a built-in icon for the account type. If that
            // lookup returns 0, the icon, padding and tint are left as they were, so a previously
            // shown account's icon can remain.
            if (urlLogo == null || urlLogo.isEmpty()) {
                val tipoResId = CardFlagIcons.getCardFlagIconLegacy(account.tipo)
                if (tipoResId != 0) {
                    requireView().findViewById<Chip>(R.id.cpOriginAccount)
                        .setChipStartPaddingResource(R.dimen.dimen_8)
                    requireView().findViewById<Chip>(R.id.cpOriginAccount)
                        .setChipIconResource(tipoResId)
                    requireView().findViewById<Chip>(R.id.cpOriginAccount)
                        .setChipIconTintResource(colorResId)
                }
            } else {
                // Tint is cleared so the downloaded logo keeps its own colours; the smaller start
                // padding fits that logo.
                requireView().findViewById<Chip>(R.id.cpOriginAccount).chipIconTint = null
                requireView().findViewById<Chip>(R.id.cpOriginAccount)
                    .setChipStartPaddingResource(R.dimen.dimen_4)
                requireView().findViewById<Chip>(R.id.cpOriginAccount)
                    .setChipIconFromUrl(urlLogo)
            }
        } else if (tag == TAG_DESTINY_ACCOUNT) {
            requireView().findViewById<AppCompatTextView>(R.id.tvDestinyAccountName)
                .hide()
            requireView().findViewById<Chip>(R.id.cpDestinyAccount).show()
            requireView().findViewById<Chip>(R.id.cpDestinyAccount).text = account.nome
            requireView().findViewById<Chip>(R.id.cpDestinyAccount)
                .setChipStrokeColorResource(colorResId)
            // Same icon rules as the origin branch, applied to the destination chip.
            if (urlLogo == null || urlLogo.isEmpty()) {
                val tipoResId = CardFlagIcons.getCardFlagIconLegacy(account.tipo)
                if (tipoResId != 0) {
                    requireView().findViewById<Chip>(R.id.cpDestinyAccount)
                        .setChipStartPaddingResource(R.dimen.dimen_8)
                    requireView().findViewById<Chip>(R.id.cpDestinyAccount)
                        .setChipIconResource(tipoResId)
                    requireView().findViewById<Chip>(R.id.cpDestinyAccount)
                        .setChipIconTintResource(colorResId)
                }
            } else {
                requireView().findViewById<Chip>(R.id.cpDestinyAccount).chipIconTint = null
                requireView().findViewById<Chip>(R.id.cpDestinyAccount)
                    .setChipStartPaddingResource(R.dimen.dimen_4)
                requireView().findViewById<Chip>(R.id.cpDestinyAccount)
                    .setChipIconFromUrl(urlLogo)
            }
        }
    }

    private fun setDate(date: Date) {
        // true only when a previous date existed and month, year and day all differ from the new
        // one.
        dateChanged =
            selectedDate != null && (
                    selectedDate?.toCalendar()?.monthNumber != date.toCalendar().monthNumber
                            && selectedDate?.toCalendar()?.yearNumber != date.toCalendar().yearNumber
                            && selectedDate?.getDayOfMonth() != date.getDayOfMonth()
                    )
        selectedDate = date

        val dateText = DateUtils.formatLocalized(date)
        val descriptionLabel = getString(R.string.contentDescription_data_transferencia)
        // The accessibility description prefixes the localized date with a label, for example
        // "label: date".
        val description = String.format("%s: %s", descriptionLabel, dateText)

        requireView().findViewById<AppCompatTextView>(R.id.tvDate).text =
            dateText
        requireView().findViewById<AppCompatTextView>(R.id.tvDate).contentDescription =
            description

        // After a date is chosen from the picker, the chip group is replaced by the plain date
        // text for the rest of the sheet's life.
        requireView().findViewById<AppCompatTextView>(R.id.tvDate).setVisible(true)
        requireView().findViewById<ChipGroup>(R.id.chipGroupDate).setVisible(false)
    }
}
