/*
 * Shows one credit card's invoice for a chosen month: a list of that invoice's card expenses under
 * a header with the total and two dates, plus a spinner of 25 invoice months centred on the
 * requested one. onCreate resolves `card` from the "idCartao" extra and finishes when none is
 * found. Otherwise it builds `invoiceMonths` and wires the list, the spinner and the buttons, but
 * loads nothing itself; loading happens when the spinner's SpinnerItemSelectedListener, built on
 * this activity, leads to onSetupComplete, then refreshData, then loadCardExpenses. `card`,
 * `selectedMonth` and `selectedYear` key every query, sheet and chart opened here. The list's
 * contextual mode selects expenses by index into `expenseList`, which loadCardExpenses replaces on
 * each load. The invoice menu and the payment sheets report back through the listener interfaces;
 * most callbacks reload the invoice and then call syncPendingItems.
 */
package br.com.lanvato.creditcard.invoice_details

import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.view.ActionMode
import android.widget.ArrayAdapter
import app.adapter.ExpenseCardAdapter
import app.calendarapi.CalendarAdjuster
import app.config.SettingsStore
import app.data.dao.AccountDataSource
import app.data.dao.BillDataAccess
import app.data.dao.TransactionDataAccess
import app.data.formatWithSymbol
import app.database2.CardExpenseRepeatStore
import app.ui3.gone
import app.extensions.setVisible
import app.model.Wallet
import app.repository.MovementDao
import app.text2.Tooltip
import app.tracking.AnalyticsTrack
import app.util2.AppUtils
import app.util2.SyncState
import br.com.galdator.controller.databinding.ActivityListCardExpensesBinding
import br.com.lanvato.views.activities.FormExpenseCardActivity
import integration4.IntegrationUpdater
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.koin.android.ext.android.inject
import settings2.ShouldLimitTransactionsByUserJourneyAdUseCase
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.WindowManager
import android.widget.AbsListView
import androidx.core.content.ContextCompat
import androidx.core.graphics.ColorUtils
import androidx.lifecycle.lifecycleScope
import creditcard.domain.GetInvoicesToAnticipate
import br.com.galdator.controller.R
import br.com.lanvato.dto.budget.CategoryEnableDTO
import br.com.lanvato.entities.IntegrationMode
import br.com.lanvato.models.Expense
import br.com.lanvato.subscription.presentation.subscription.SubscriptionActivity
import br.com.lanvato.views.activities.BaseActivity
import br.com.lanvato.views.bottomsheet.CategoriesSingleSelectBottomSheetFragment
import com.google.android.material.elevation.ElevationOverlayProvider
import app.ui.binding.CardInvoiceHeaderBinding
import app.ui.binding.PaddingFooterBinding
import app.dialog.LottieDialog as MobillsAlertDialog
import analytics.nubank.ForceSyncCardBtClicked
import analytics.nubank.ForceSyncCardBtInfo
import analytics.nubank.ForceSyncFail
import analytics.nubank.ForceSyncSuccess
import app.extensions.getQuantityString2
import kotlinx.coroutines.launch
import limit.TransactionsLimitBottomSheet
import app.model.Expense as CardExpense
import app.model.Category as TipoDespesa
import app.settings.AppSettings
import snackbar.LanvatoSnackBar
import app.util2.DateUtils
import app.util2.StringUtils
import java.util.Calendar
import analytics2.AnalyticsSession
import app.calendarapi.BillSource
import app.creditcard.AdjustInvoiceBottomSheet
import app.creditcard.ChargebackBottomSheetFragment
import app.creditcard.menu.CreditCardMenuSheet
import app.creditcard.menu.InvoiceMenuItem
import app.creditcard.payment.PayPartialBottomSheet
import app.database2.InvoiceDao
import app.invoice.usecase.PayInvoiceBottomSheet
import app.model.ReportRow
import app.promo.FeatureFlags
import app.cleaninvoice.CleanInvoiceFragment
import app.ui3.visible
import br.com.lanvato.creditcard.fixed_expense.FixedCardExpensesActivity
import br.com.lanvato.creditcard.graphs.CreditCardChartsActivity
import br.com.lanvato.help_center.HelpCenterActivity
import br.com.lanvato.premium.feature.PremiumFeatureLimitActivity
import br.com.lanvato.views.bottomsheet.TransactionsBottomSheet
import creditcard.domain.InvoiceSummaryUseCase
import creditcard.domain.ReopenInvoiceUseCase
import creditcard.payadvance.PayAdvanceBottomSheet
import invoicesummary.InvoiceSummaryBottomSheet
import invoicesummary.InvoiceSummaryFragment

class ListCardExpensesActivity : BaseActivity(), creditcard.anticipate_invoice.AnticipateInvoiceBottomSheetFragment.InvoiceSelectionListener,
    CreditCardMenuSheet.OnCreditCardMenuOverflowListener,
    PayInvoiceBottomSheet.Listener,
    PayPartialBottomSheet.Listener,
    PayAdvanceBottomSheet.Listener,
    AdjustInvoiceBottomSheet.Listener,
    ChargebackBottomSheetFragment.OnPaidListener,
    CleanInvoiceFragment.Listener,
    InvoiceSummaryFragment.Listener,
    InvoiceSummaryBottomSheet.OnPreferencesEditedListener {

    /**
     * Inflated on first access; onCreate sets its root as the content view before the header and
     * footer are inflated against `binding.listView`.
     */
    internal val binding by lazy { ActivityListCardExpensesBinding.inflate(layoutInflater) }

    /**
     * Dependencies come either from Koin's inject() or from a lazy initializer object built on
     * this activity; each is created on first access only.
     */
    private val analytics: AnalyticsTrack by lazy(AnalyticsTrackGetter(this, null, null))
    private val integrationUpdater: IntegrationUpdater by lazy(IntegrationUpdaterGetter(this, null, null))
    private val calendarAdjuster: CalendarAdjuster by inject()
    private val shouldLimitUseCase: ShouldLimitTransactionsByUserJourneyAdUseCase by lazy(ShouldLimitTransactionsUseCaseGetter(this, null, null))
    private val settingsStore: SettingsStore by inject()
    private val integrationPermission by lazy(IntegrationPermissionGetter(this, null, null))
    private val integrationCounter by lazy(IntegrationCounterGetter(this, null, null))
    private val cardExpenseQuery by lazy(CardExpenseQueryUseCaseGetter(this, null, null))
    private val invoiceSource: BillSource by inject()
    private val invoiceSummary: InvoiceSummaryUseCase by inject()

    /**
     * `invoicePaymentDao` is where this screen reads, updates and counts unsynced card expenses
     * (getBillsSorted, getBill, updateBill, getUnsyncedBills), while `creditCardDao` finds the
     * card and its similar wallets.
     */
    private val creditCardDao: AccountDataSource by lazy(AccountDataSourceGetter(this, null, null))
    private val invoicePaymentDao: BillDataAccess by lazy(BillDataAccessGetter(this, null, null))
    private val expenseCardDao: MovementDao by lazy(MovementDaoGetter(this, null, null))
    /**
     * Only passed to GetInvoicesToAnticipate; reopenInvoice uses a separate InvoiceDao instance
     * instead.
     */
    private val invoiceDao by lazy { CardExpenseRepeatStore.getInstance(this) }
    /**
     * Looks up a subcategory's parent by id and is handed to ReopenInvoiceUseCase.
     */
    private val expenseTypeDao by lazy(AccountBalanceDaoGetter(this, null, null))
    /**
     * Only used to read the name of the account at `card.idCapital` for the ignored-transaction
     * rows.
     */
    private val accountDao: TransactionDataAccess by inject()

    /** The card of the invoice shown; null when the "idCartao" extra names no stored card. */
    private var card: Wallet? = null

    /** The card expenses of the invoice shown, in the list's order (the header is position 0). */
    private var expenseList: MutableList<CardExpense> = mutableListOf()
    /**
     * Rebuilt by every loadCardExpenses and null until the first load, which is why each
     * action-mode callback checks it before use.
     */
    private var adapter: ExpenseCardAdapter? = null
    /**
     * Holds the running contextual mode from onCreateActionMode until onDestroyActionMode clears
     * it.
     */
    private var actionMode: ActionMode? = null

    /** Integrated cards get their installments from the bank, so they cannot be anticipated. */
    private val isAnticipateHidden: Boolean
        get() = card?.isIntegrated == true

    /** The invoice months of the picker: twelve before the opening invoice to twelve after it. */
    private val invoiceMonths = mutableListOf<Calendar>()
    /**
     * Index into `invoiceMonths`; it starts at 12, the middle of the 25 entries, which is the
     * month taken from the extras or from the opening invoice.
     */
    private var selectedPosition = 0
    /**
     * Starts true and changes only through setFirstLoad; this class only stores it.
     */
    private var firstLoad = true
    /**
     * Zero-based like Calendar.MONTH; with `selectedYear` it names the invoice every query and
     * sheet here works on.
     */
    private var selectedMonth = 0
    private var selectedYear = 0

    /**
     * Built once and reused, so that onPause unregisters the same instance that onResume
     * registered.
     */
    private val invoiceUpdateReceiver by lazy { InvoiceUpdateReceiver(this) }
    /**
     * Guards both directions, because unregisterReceiver throws IllegalArgumentException for a
     * receiver that is not registered.
     */
    private var receiverRegistered = false

    /**
     * Inflated with the list as parent but not attached, so it gets the list's layout params;
     * onCreate adds it as the header, which makes it list position 0.
     */
    internal val bindingHeader by lazy {
        CardInvoiceHeaderBinding.inflate(LayoutInflater.from(this), binding.listView, false)
    }

    /**
     * Added as the list footer, so it sits at position expenseList.size + 1, a position the
     * contextual mode treats like the header.
     */
    private val bindingFooter by lazy {
        PaddingFooterBinding.inflate(LayoutInflater.from(this), binding.listView, false)
    }

    /**
     * Bound to the force-sync button's long press; the tooltip is anchored to that same button.
     */
    private val onForceSyncInfoClick: (View) -> Unit = {
        analytics.track(ForceSyncCardBtInfo)
        showTooltip(
            bindingHeader.forceSyncButton,
            R.drawable.ic_lamp_outlined,
            getString(R.string.force_sync_reset_warning),
        )
    }

    /**
     * Asks the server to refresh the integrated card's data, then reloads the invoice on success
     * or shows the generic error on any failure.
     */
    private val onForceSyncClick: (View) -> Unit = {
        analytics.track(ForceSyncCardBtClicked)
        lifecycleScope.launch {
            // The button is only shown after a load with a card, but the null check keeps the
            // later `card!!` from throwing.
            if (card == null) {
                onForceSyncFailed()
                return@launch
            }
            // runCatching turns any exception from updateIntegration into the failure branch, so
            // the error message and ForceSyncFail are reported instead of a crash.
            runCatching {
                integrationUpdater.updateIntegration(card!!.idWeb, IntegrationMode.CREDIT_CARD)
            }.onSuccess {
                analytics.track(ForceSyncSuccess)
                // The flag is written to settings before the reload, so it is already set when the
                // invoice is read again.
                settingsStore.setForceSync(true)
                reloadInvoice()
            }.onFailure {
                analytics.track(ForceSyncFail)
                onForceSyncFailed()
            }
        }
    }

    private val dismissListener = object : MobillsAlertDialog.PositiveListener {
        override fun onClick(lanvatoAlertDialog: MobillsAlertDialog) {
            lanvatoAlertDialog.dismiss()
        }
    }

    /**
     * Drives the list's CHOICE_MODE_MULTIPLE_MODAL selection: a long press opens the mode with
     * menu_invoice, and each check change updates the title, the total and the anticipate item's
     * visibility.
     */
    private val multiChoiceModeListener = object : AbsListView.MultiChoiceModeListener {
        // Captured in onPrepareActionMode; it stays null if that has not run yet, and the safe
        // calls below then do nothing.
        private var anticipateMenuItem: MenuItem? = null

        // Delete gathers the checked expenses and opens the confirmation; anticipate opens the
        // sheet for the first selected expense. Both end the mode.
        override fun onActionItemClicked(mode: ActionMode, item: MenuItem): Boolean {
            if (item.itemId == R.id.menu_delete && adapter != null) {
                val selectedIds = adapter!!.getSelected()
                val selectedExpenses = ArrayList<CardExpense>()
                // Keys are `expenseList` indexes (list position minus one, as toggled below) and
                // only true values count; walking from the last entry down collects them in
                // descending index order.
                for (i in selectedIds.size() - 1 downTo 0) {
                    if (selectedIds.valueAt(i)) {
                        selectedExpenses.add(expenseList[selectedIds.keyAt(i)])
                    }
                }
                // The expenses were copied into `selectedExpenses` first, so the clearSelection
                // that mode.finish triggers through onDestroyActionMode does not empty this list.
                deleteExpenses(selectedExpenses)
                mode.finish()
                return true
            }
            if (item.itemId == R.id.menu_item_anticipate) {
                if (adapter != null) {
                    // keyAt(0) is the lowest selected index; the anticipate item is only made
                    // visible when exactly one expense is selected.
                    val expense = expenseList[adapter!!.getSelected().keyAt(0)]
                    anticipateInvoice(expense.id)
                }
                // This branch ends the mode but still falls through to return false.
                mode.finish()
            }
            return false
        }

        // Keeps the mode so the activity knows one is running; returning true lets the mode start.
        override fun onCreateActionMode(mode: ActionMode, menu: Menu): Boolean {
            actionMode = mode
            mode.menuInflater.inflate(R.menu.menu_invoice, menu)
            return true
        }

        override fun onDestroyActionMode(mode: ActionMode) {
            // The mode is already finishing here; finishing it again calls back into this method.
            actionMode = null
            // Clears the selection and the running total, so the next mode starts from nothing.
            if (adapter != null) {
                adapter!!.clearSelection()
                adapter!!.setTotalValue(0.0)
            }
            updateStatusBarColor()
        }

        // Runs for every check change. The header or the footer ends the mode; an integrated
        // expense aborts the whole selection; one selection decides whether anticipation applies;
        // any other count hides that item.
        override fun onItemCheckedStateChanged(mode: ActionMode, position: Int, id: Long, checked: Boolean) {
            updateStatusBarColor()
            // Position 0 is the list header and size + 1 the footer
            if (position != 0 && position != expenseList.size + 1) {
                if (adapter != null) {
                    // Adapter indexes are list positions minus the header, so position 1 toggles
                    // `expenseList[0]`.
                    val index = position - 1
                    adapter!!.toggleSelected(index)
                    val selectedCount = adapter!!.getSelectedCount()
                    val currencySymbol = AppSettings.getCurrency()
                    // The title is the count and the selected total, e.g. two expenses summing
                    // 30.5 give "2 -  " followed by the currency symbol and StringUtils'
                    // formatting of 30.5.
                    mode.title = "$selectedCount -  $currencySymbol" +
                        StringUtils.formatNumber(adapter!!.getSelectedTotal())
                    // The check comes after the toggle, so selecting an expense with a positive
                    // `idSourceIntegration` shows the message, then drops all of the selection and
                    // ends the mode.
                    if (expenseList[index].idSourceIntegration > 0) {
                        showMessage(this@ListCardExpensesActivity, R.string.cartao_multi_selecao)
                        adapter!!.clearSelection()
                        mode.finish()
                        return
                    }
                }
                if (adapter != null && adapter!!.getSelectedCount() == 1) {
                    // Integrated cards return before any change, which leaves the anticipate
                    // item's visibility as it was.
                    if (isAnticipateHidden) return

                    // `currentInvoice` is today adjusted by calendarAdjuster from `diaVencimento`
                    // and `diaCorte`; `fatura` is day `diaCorte` of the selected month. An invoice
                    // dated before the current one returns with the item untouched.
                    val today = Calendar.getInstance()
                    val currentInvoice = calendarAdjuster.adjustCalendar(
                        card!!.diaVencimento,
                        card!!.diaCorte,
                        today,
                    )
                    val fatura = DateUtils.createCalendarForDay(card!!.diaCorte, selectedMonth, selectedYear)
                    if (fatura.before(currentInvoice)) return

                    // With exactly one expense selected, keyAt(0) is taken as that expense's index
                    // in `expenseList`.
                    val expense = expenseList[adapter!!.getSelected().keyAt(0)]
                    val params = GetInvoicesToAnticipate.AnticipationParams(fatura, expense.id)
                    val getInvoicesToAnticipate = GetInvoicesToAnticipate(
                        expenseCardDao,
                        invoicePaymentDao,
                        invoiceDao,
                    )
                    // Any exception from collectInvoiceChain becomes an empty collection, which
                    // hides the anticipate item instead of failing the selection.
                    val invoices: Collection<*> = try {
                        getInvoicesToAnticipate.collectInvoiceChain(params)
                    } catch (e: Exception) {
                        ArrayList<Any>()
                    }
                    try {
                        anticipateMenuItem?.isVisible = invoices.isNotEmpty()
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                    return
                }
                // Zero or several selections cannot be anticipated together, so the item is
                // hidden.
                anticipateMenuItem?.isVisible = false
                return
            }
            // Reached only for the header or footer position: it drops the selection and total,
            // then ends the mode.
            if (adapter != null) {
                adapter!!.clearSelection()
                adapter!!.setTotalValue(0.0)
            }
            mode.finish()
        }

        // Only captures the anticipate item; returning false tells the framework the menu was not
        // changed.
        override fun onPrepareActionMode(mode: ActionMode, menu: Menu): Boolean {
            anticipateMenuItem = menu.findItem(R.id.menu_item_anticipate)
            return false
        }

        // Dark theme uses `color_surface`; light theme composites the translucent
        // `preto_transparente_drawer` colour over the card primary colour. It runs on each check
        // change and when the mode ends.
        private fun updateStatusBarColor() {
            val activity = this@ListCardExpensesActivity
            val isDark = resources.getBoolean(R.bool.isDark)
            val provider = ElevationOverlayProvider(activity)
            val primaryColor = ContextCompat.getColor(activity, R.color.color_primary_credit_card)
            val overlayColor = if (isDark) {
                provider.compositeOverlayIfNeeded(ContextCompat.getColor(activity, R.color.color_background), 0f)
            } else {
                provider.compositeOverlayIfNeeded(primaryColor, 0f)
            }
            val window = activity.window
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            if (isDark) {
                window.statusBarColor = ContextCompat.getColor(activity, R.color.color_surface)
            } else {
                window.statusBarColor = ColorUtils.compositeColors(
                    ContextCompat.getColor(activity, R.color.preto_transparente_drawer),
                    overlayColor,
                )
            }
        }
    }

    /**
     * Answers the transactions-limit sheet: a reward shows a snackbar with `openNewExpense` as its
     * callback, and the premium button opens the subscription screen with its product.
     */
    private val transactionsLimitListener = object : TransactionsLimitBottomSheet.Listener {
        override fun onLimitIncreased(quantity: Int) {
            // The plural is picked by `quantity`, the number of transactions the reward added.
            val message = getQuantityString2(R.plurals.transactions_limit_ad_premium_reward, quantity)
            LanvatoSnackBar.show(binding.coordinatorLayout, message) {
                openNewExpense()
            }
        }

        override fun onPremiumClicked(product: String) {
            SubscriptionActivity.start(this@ListCardExpensesActivity, product, "EXTRA_ORIGIN_AD_TRANSACTION")
        }
    }

    private fun categorySelectListener(expense: Expense) =
        object : CategoriesSingleSelectBottomSheetFragment.SelectionListener {
            override fun onCategorySelected(category: CategoryEnableDTO) {
                var tipoDespesa = category.tipoDespesa
                val subtipoDespesa: TipoDespesa?
                if (tipoDespesa != null && tipoDespesa.isSubCategoria) {
                    val parent = expenseTypeDao.getPorId(tipoDespesa.parentId)
                    subtipoDespesa = tipoDespesa
                    tipoDespesa = parent
                } else {
                    subtipoDespesa = null
                }
                expense.tipoDespesa = tipoDespesa
                expense.subtipoDespesa = subtipoDespesa
                expense.sincronizado = 0
                if (expense.idDespesaCartao > 0) {
                    updateExpense(expense)
                }
            }

            override fun onSelectionConfirmed(category: CategoryEnableDTO?) {}

            override fun onSelectionCleared() {}

            override fun onSelectionCancelled() {}
        }

    /**
     * The limit check uses today's date; when it does not limit, the expense form opens at once.
     */
    private fun checkLimitTransaction() {
        lifecycleScope.launch {
            if (shouldLimitUseCase.shouldLimitTransactions(Calendar.getInstance())) {
                showTransactionsLimit()
            } else {
                openNewExpense()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        val extras = intent.extras
        // A missing "idCartao" extra or missing extras ask creditCardDao for id 0.
        card = creditCardDao.findById(extras?.getInt("idCartao", 0) ?: 0)
        val wallet = card
        if (wallet == null) {
            showMessage(this, R.string.cartao_not_found)
            // The return after finish stops the setup below, which reads `card` throughout.
            finish()
            return
        }
        supportActionBar?.title = wallet.nome

        // Without month and year extras the invoice open today is shown.
        val opening = calendarAdjuster.adjustCalendar(wallet.diaVencimento, wallet.diaCorte, Calendar.getInstance())
        // getInt returns the given default when the key is absent, so an absent "mes" or "ano"
        // falls back to the opening invoice's month or year.
        val month = extras?.getInt("mes", opening.get(Calendar.MONTH)) ?: opening.get(Calendar.MONTH)
        val year = extras?.getInt("ano", opening.get(Calendar.YEAR)) ?: opening.get(Calendar.YEAR)
        // Each entry is day 1 at month + offset, from month - 12 to month + 12, passed to
        // createCalendarForDay with the same year; for month 0 that is -12 to 12.
        for (offset in -12..12) {
            invoiceMonths.add(DateUtils.createCalendarForDay(1, month + offset, year))
        }
        // Position 12 is offset 0, the requested month, matching the spinner selection set below.
        selectedPosition = 12
        selectedMonth = month
        selectedYear = year

        // Passing false as isSelectable keeps the header and footer out of item clicks; in the
        // contextual mode they still end the selection.
        binding.listView.addHeaderView(bindingHeader.root, null, false)
        binding.listView.addFooterView(bindingFooter.root, null, false)
        // Multiple-modal mode starts the contextual mode on a long press and routes every check
        // change to `multiChoiceModeListener`.
        binding.listView.choiceMode = AbsListView.CHOICE_MODE_MULTIPLE_MODAL
        binding.listView.setMultiChoiceModeListener(multiChoiceModeListener)

        // Labels are the month name plus the year, in the same order as `invoiceMonths`, so
        // spinner positions index that list directly.
        binding.invoiceSpinner.adapter = ArrayAdapter(
            this,
            android.R.layout.simple_spinner_dropdown_item,
            invoiceMonths.map { DateUtils.getMonthName(it.get(Calendar.MONTH), this) + " " + it.get(Calendar.YEAR) },
        )
        // The selection is set before the listener is attached; onCreate never calls refreshData
        // itself, so the first load relies on the listener.
        binding.invoiceSpinner.setSelection(selectedPosition)
        binding.invoiceSpinner.onItemSelectedListener = SpinnerItemSelectedListener(this)

        // The add button runs the transactions-limit check before the expense form opens.
        binding.btnActionAdd.setOnClickListener { checkLimitTransaction() }
        bindingHeader.invoiceButton.setOnClickListener { openInvoiceMenu() }
        bindingHeader.invoiceSummaryLayout.setOnClickListener { openInvoiceSummary() }
        bindingHeader.forceSyncButton.setOnClickListener(onForceSyncClick)
        // Returning true consumes the long press, so it does not also trigger the click.
        bindingHeader.forceSyncButton.setOnLongClickListener {
            onForceSyncInfoClick(it)
            true
        }
    }

    override fun onResume() {
        super.onResume()
        // The sync started by syncPendingItems answers with this action when it ends.
        if (!receiverRegistered) {
            receiverRegistered = true
            // Registration happens on each resume and is undone on each pause, so invoice updates
            // arrive only while the screen is in the foreground.
            registerReceiver(invoiceUpdateReceiver, IntentFilter("br.com.lanvato.ListaDespesaCartaoAtividade"))
        }
        // Runs on each resume once a card is set, in a coroutine tied to the activity's lifecycle.
        if (card != null) lifecycleScope.launch { resumeForceSyncCoroutine() }
    }

    override fun onPause() {
        super.onPause()
        if (receiverRegistered) {
            receiverRegistered = false
            unregisterReceiver(invoiceUpdateReceiver)
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Home only finishes; the call to super still runs and its result is returned.
        if (item.itemId == android.R.id.home) finish()
        return super.onOptionsItemSelected(item)
    }

    fun setSelectedPosition(position: Int) {
        selectedPosition = position
    }

    fun isFirstLoad(): Boolean = firstLoad

    fun setFirstLoad(value: Boolean) {
        firstLoad = value
    }

    /** Shows the invoice picked in the spinner. */
    fun onSetupComplete() {
        // An index outside the 25 months does nothing, leaving the shown invoice and month
        // unchanged.
        val invoice = invoiceMonths.getOrNull(selectedPosition) ?: return
        selectedMonth = invoice.get(Calendar.MONTH)
        selectedYear = invoice.get(Calendar.YEAR)
        refreshData()
    }

    fun refreshData() {
        // Each call starts its own coroutine on the lifecycle scope, and nothing cancels a
        // previous one, so overlapping loads can run together.
        lifecycleScope.launch { loadCardExpenses() }
    }

    /**
     * Called after a successful force sync.
     */
    private fun reloadInvoice() = refreshData()

    /**
     * Reads the invoice's card expenses off the main thread and shows them with the invoice total
     * that the summary's preference chose (InvoiceSummaryUseCase). The force-sync button shows only
     * for integrated cards.
     */
    internal suspend fun loadCardExpenses() {
        // Without a card the method returns before touching the list or the header.
        val wallet = card ?: return
        val expenses = withContext(Dispatchers.IO) {
            invoicePaymentDao.getBillsSorted(wallet, selectedMonth, selectedYear)
        }
        // The list is replaced, not edited, and a new adapter is built on it, so any selection the
        // old adapter held is gone.
        expenseList = expenses.toMutableList()
        adapter = ExpenseCardAdapter(this, expenseList, true, 0, 0)
        binding.listView.adapter = adapter

        // The value read from settingsStore.getLanguage() is both the total type given to
        // invoiceSummary and, through stringRes, the label above the total.
        val totalType = settingsStore.getLanguage()
        val total = withContext(Dispatchers.IO) { invoiceSummary.execute(wallet.id, selectedMonth, selectedYear, totalType) }
        bindingHeader.cardTitleText.text = wallet.nome
        bindingHeader.valueLabelText.setText(totalType.stringRes)
        bindingHeader.invoiceValueText.text = total.formatWithSymbol()
        // `closingText` shows day `diaVencimento` and `paymentDateText` shows day `diaCorte`, both
        // in the selected month and year.
        bindingHeader.closingText.text = DateUtils.formatDate(
            DateUtils.createCalendarForDay(wallet.diaVencimento, selectedMonth, selectedYear).time
        )
        bindingHeader.paymentDateText.text = DateUtils.formatDate(
            DateUtils.createCalendarForDay(wallet.diaCorte, selectedMonth, selectedYear).time
        )
        // Called after every load, so the button's state follows the card's integration and the
        // user's premium status.
        updateForceSyncState(wallet)
    }

    /**
     * The force-sync button shows for an integrated card whose institution allows it; a free user
     * sees the premium badge, a premium user the syncs left today (as AccountDetailActivity does).
     */
    private suspend fun updateForceSyncState(wallet: Wallet) {
        // Both the card's integration and integrationPermission for its provider must allow it;
        // otherwise the button and the badge are hidden.
        val syncable = wallet.isIntegrated && integrationPermission.canIntegrate(wallet.provider)
        bindingHeader.forceSyncButton.setVisible(syncable)
        bindingHeader.premiumImage.setVisible(syncable && !FeatureFlags.isPremium)
        // The counter is hidden first, so each early return below leaves it hidden.
        bindingHeader.forceSyncQuantityText.gone()
        if (!syncable || !FeatureFlags.isPremium) return
        // The count comes from the server; without an answer the counter stays hidden.
        val quantity = runCatching { integrationCounter.countIntegrations() }.getOrElse { return }
        bindingHeader.forceSyncQuantityText.visible()
        bindingHeader.forceSyncQuantityText.text = getQuantityString2(R.plurals.numberOfAvailableRequestsToday, quantity)
    }

    /** The invoice shown, on its due day (the day the pay sheets and the adjustment date it). */
    private fun invoiceDate(wallet: Wallet): Calendar =
        DateUtils.createCalendarForDay(wallet.diaCorte, selectedMonth, selectedYear)

    /** Opens the invoice menu for the invoice shown, with its status and whether it can be reopened. */
    private fun openInvoiceMenu() {
        // The invoice is fetched on IO for the selected month, then the menu is built from the
        // card's integration, the invoice's flag and its status.
        val wallet = card ?: return
        lifecycleScope.launch {
            val invoice = withContext(Dispatchers.IO) {
                invoiceSource.fetchBills(wallet.id, selectedMonth, selectedYear, false)
            }
            // A settled invoice that the bank integration paid (flagged) is not reopened here.
            runCatching {
                // runCatching covers a show that fails after the fetch returns, for example when
                // the activity's state is already saved.
                CreditCardMenuSheet.newInstance(wallet.isIntegrated, invoice?.flagged != true, invoice?.status)
                    .show(supportFragmentManager, "invoice_menu")
            }
        }
    }

    /**
     * Runs the chosen menu entry; each entry acts on the card and, where it needs a date, on the
     * selected invoice.
     */
    override fun onMenuItemSelected(item: InvoiceMenuItem) {
        val wallet = card ?: return
        when (item) {
            // The pay, partial and adjust sheets receive the invoice date from invoiceDate, which
            // is day `diaCorte` of the selected month.
            InvoiceMenuItem.PAGAR_FATURA -> PayInvoiceBottomSheet.newInstance(wallet.id, invoiceDate(wallet))
                .apply { setListener(this@ListCardExpensesActivity) }.show(supportFragmentManager, null)
            InvoiceMenuItem.PAGAR_PARCIAL -> PayPartialBottomSheet.newInstance(wallet.id, invoiceDate(wallet))
                .apply { setListener(this@ListCardExpensesActivity) }.show(supportFragmentManager, null)
            // The advance and chargeback sheets receive only the card id.
            InvoiceMenuItem.PAGAR_ADIANTADO -> PayAdvanceBottomSheet.newInstance(wallet.id)
                .apply { setListener(this@ListCardExpensesActivity) }.show(supportFragmentManager, null)
            InvoiceMenuItem.LANCAR_ESTORNO -> ChargebackBottomSheetFragment.newInstance(wallet.id)
                .apply { setOnPaidListener(this@ListCardExpensesActivity) }.show(supportFragmentManager, null)
            InvoiceMenuItem.AJUSTAR_FATURA -> AdjustInvoiceBottomSheet.newInstance(wallet.id, invoiceDate(wallet))
                .setListener(this).show(supportFragmentManager, null)
            InvoiceMenuItem.REABRIR_FATURA -> confirmReopen(wallet)
            // Clean invoice gets the month and year directly; no listener is set on it here.
            InvoiceMenuItem.LIMPAR_FATURA -> CleanInvoiceFragment.newInstance(wallet.id, selectedMonth, selectedYear)
                .show(supportFragmentManager, null)
            InvoiceMenuItem.TRANSACOES_IGNORADAS -> showIgnoredTransactions(wallet)
            // Fixed expenses need FeatureFlags.fixedExpensesEnabled; otherwise
            // PremiumFeatureLimitActivity opens with the value 6.
            InvoiceMenuItem.DESPESAS_FIXAS -> if (FeatureFlags.fixedExpensesEnabled) {
                startActivity(Intent(this, FixedCardExpensesActivity::class.java).putExtra("idCartao", wallet.id))
            } else {
                PremiumFeatureLimitActivity.start(this, 6)
            }
            InvoiceMenuItem.GRAFICOS_DESPESA -> openCharts(wallet, 1)
            InvoiceMenuItem.VISAO_GERAL -> openCharts(wallet, null)
            // The history page opens only when creditCardDao.getSimilar finds a wallet; otherwise
            // a message says no invoice is paid.
            InvoiceMenuItem.HISTORICO_FATURA -> if (creditCardDao.getSimilar(wallet).isEmpty()) {
                showMessage(this, R.string.nenhuma_fatura_paga)
            } else {
                openCharts(wallet, 2)
            }
            InvoiceMenuItem.AJUDA -> startActivity(HelpCenterActivity.createIntent(this, AnalyticsSession.CARD_INVOICE))
        }
    }

    /** The card's charts (CreditCardChartsActivity) on the given page, at the invoice shown. */
    private fun openCharts(wallet: Wallet, page: Int?) {
        // Uses the same "idCartao", "mes" and "ano" keys that onCreate reads, and with no page the
        // "selectedViewPager" extra is left out.
        val intent = Intent(this, CreditCardChartsActivity::class.java)
            .putExtra("idCartao", wallet.id)
            .putExtra("mes", selectedMonth)
            .putExtra("ano", selectedYear)
        page?.let { intent.putExtra("selectedViewPager", it) }
        startActivity(intent)
    }

    /** Lists the invoice's ignored card expenses, each as the movement it was paid with when there is one. */
    private fun showIgnoredTransactions(wallet: Wallet) {
        // The card's account name is read once and copied into every row built below.
        val accountName = accountDao.getByIndex(wallet.idCapital).nome
        val ignored = cardExpenseQuery.getIgnoredCardExpenses(wallet, selectedMonth, selectedYear).map { cardExpense ->
            expenseCardDao.findFirstMatch(cardExpense) ?: Expense().apply {
                descricao = cardExpense.descricao
                valor = cardExpense.valor
                tipoDespesa = cardExpense.tipoDespesa
                subtipoDespesa = cardExpense.subtipoDespesa
                dataDaDespesa = cardExpense.data ?: invoiceDate(wallet).time
                idDespesaCartao = cardExpense.id
                nomeConta = accountName
                pago = 1
                isIgnored = true
            }
        }
        // An empty result shows a message instead of an empty sheet.
        if (ignored.isEmpty()) {
            showMessage(this, R.string.nenhuma_transacao_ignorada)
            return
        }
        val title = ReportRow().apply { name = getString(R.string.transacoes_ignoradas) }
        // runCatching keeps a failing show from crashing the screen.
        runCatching {
            TransactionsBottomSheet.newInstance(ignored, null, title, selectedMonth, selectedYear)
                .show(supportFragmentManager, null)
        }
    }

    /** Asks before reopening the paid invoice shown; reopening undoes its payment and reloads it. */
    private fun confirmReopen(wallet: Wallet) {
        // Only the positive button reopens; cancelling just dismisses.
        MobillsAlertDialog()
            .setTitle(R.string.reabrir_fatura)
            .setDescription(R.string.mensagem_reabrir_fatura)
            .setPositiveButton(R.string.sim) { dialog -> reopenInvoice(wallet, dialog) }
            .setNegativeButton(R.string.cancelar) { it.dismiss() }
            .show(supportFragmentManager, null)
    }

    private fun reopenInvoice(wallet: Wallet, dialog: MobillsAlertDialog) {
        // Month and year are captured before the launch, so a spinner change during the IO read
        // cannot change which invoice is reopened.
        val month = selectedMonth
        val year = selectedYear
        lifecycleScope.launch {
            val invoices = InvoiceDao.getInstance(this@ListCardExpensesActivity)
            val invoice = withContext(Dispatchers.IO) { invoices.findByDate(wallet.id, month, year) }
            // When no invoice is stored for that month the use case is skipped, but the dialog and
            // sync steps still run.
            if (invoice != null) {
                ReopenInvoiceUseCase(
                    this@ListCardExpensesActivity,
                    invoices,
                    expenseCardDao,
                    invoicePaymentDao,
                    expenseTypeDao,
                    creditCardDao,
                ).execute(wallet.id, invoice, month, year)
            }
            DismissAndRefreshListener(this@ListCardExpensesActivity).onClick(dialog)
            // Runs after the reopen, so the changes it wrote can be found as unsynced.
            syncPendingItems()
        }
    }

    /** The payment success dialog; its first showing has its own text, until the dialog is closed once. */
    private fun showPaidDialog(
        title: Int,
        firstKey: String,
        first: Int,
        again: Int,
        onDismiss: MobillsAlertDialog.DismissListener,
        onClose: MobillsAlertDialog.PositiveListener,
    ) {
        // The key defaults to true, so the first description is shown until something stores false
        // under that key.
        MobillsAlertDialog()
            .setImage(R.drawable.banner_check)
            .setTitle(title)
            .setDescription(if (appPreferences.getBoolean(firstKey, true)) first else again)
            .setOnDismissListener(onDismiss)
            .setPositiveButton(R.string.entendi, onClose)
            .show(supportFragmentManager, null)
    }

    /**
     * Every payment callback follows the same order: reload the invoice, send unsynced changes,
     * then show the success dialog with its own key and texts.
     */
    override fun onPaid() {
        refreshData()
        syncPendingItems()
        showPaidDialog(
            R.string.fatura_paga_sucesso_esclamacao, "firstPayInvoice",
            R.string.fatura_paga_sucesso_descricao, R.string.fatura_paga_sucesso_descricao_variante,
            FirstPayDismissListener(this), PlainDismissListener(),
        )
    }

    override fun onPaymentSuccess() {
        refreshData()
        syncPendingItems()
        showPaidDialog(
            R.string.fatura_paga_parcial_sucesso_esclamacao, "firstPartialPayInvoice",
            R.string.fatura_paga_parcial_sucesso_descricao, R.string.fatura_paga_parcial_sucesso_descricao_variante,
            FirstPartialPayDismissListener(this), SimpleDismissListener(),
        )
    }

    override fun onPaymentConfirmed() {
        refreshData()
        syncPendingItems()
        showPaidDialog(
            R.string.invoice_advance_paid, "firstAdvancePayInvoice",
            R.string.invoice_advance_paid_description, R.string.invoice_advance_paid_description_again,
            FirstAdvancePayDismissListener(this), DialogDismissListener(),
        )
    }

    /**
     * Nothing changed, so nothing is reloaded.
     */
    override fun onFormCancelled() {}

    override fun onSheetClosed() {}

    override fun onCancelled() {}

    /**
     * The adjustment, chargeback and clean-invoice callbacks reload the invoice and sync, but show
     * no dialog.
     */
    override fun onInvoiceAdjusted() {
        refreshData()
        syncPendingItems()
    }

    override fun onChargebackPaid() {
        refreshData()
        syncPendingItems()
    }

    override fun onCleanInvoiceDone() {
        refreshData()
        syncPendingItems()
    }

    /** The invoice summary: its expenses, payments, credits and ignored transactions. */
    private fun openInvoiceSummary() {
        val wallet = card ?: return
        // Any failure to show the summary is swallowed.
        runCatching {
            InvoiceSummaryFragment.newInstance(wallet.id, invoiceDate(wallet))
                .apply { setListener(this@ListCardExpensesActivity) }
                .show(supportFragmentManager, "invoice_summary")
        }
    }

    /** The summary's edit: choosing which total the header shows. */
    override fun onDismissRequested() {
        runCatching {
            InvoiceSummaryBottomSheet().apply { setListener(this@ListCardExpensesActivity) }
                .show(supportFragmentManager, "invoice_summary_pref")
        }
    }

    /**
     * Reloads so that the header's total and label follow the newly chosen total type.
     */
    override fun onPreferencesEdited() = refreshData()

    /** Sends the changes that are not synced yet, when there are some and sync is on. */
    fun syncPendingItems() {
        // Returns when a sync is already running, when sync is disabled, or when no user token is
        // stored.
        if (SyncState.isSyncing || !AppSettings.syncEnabled || AppSettings.getUserTokenV3() == null) return
        // Without unsynced card expenses the method returns before setting the flag, so no empty
        // sync is started.
        if (invoicePaymentDao.getUnsyncedBills().isEmpty()) return
        // The flag is set before the broadcast, so further calls return early until it is cleared.
        SyncState.isSyncing = true
        AppUtils.registerSyncReceiver(this)
        // The sync service is started by an action broadcast with the notification turned off and
        // the value 3 under "activity".
        val intent = Intent("br.com.lanvato.sync.SincronizacaoServiceV3")
        intent.putExtra("mostrarNotificacao", false)
        intent.putExtra("activity", 3)
        sendBroadcast(intent)
    }

    /** Asks before removing the selected card expenses; confirming removes them. */
    private fun deleteExpenses(expenses: List<CardExpense>) {
        MobillsAlertDialog()
            .setTitle(R.string.deletar)
            .setPositiveButton(R.string.deletar, ConfirmSelectionListener(expenses, this))
            .setNegativeButton(R.string.cancelar) { it.dismiss() }
            .show(supportFragmentManager, null)
    }

    /** Marks each card expense removed and unsynced, then reloads the invoice and syncs. */
    fun removeExpenses(ids: List<Int>) {
        // Each write runs on IO; loading and syncing follow on the main thread, so the unsynced
        // check sees the new values.
        lifecycleScope.launch {
            withContext(Dispatchers.IO) {
                ids.forEach { id ->
                    val expense = invoicePaymentDao.getBill(id)
                    // A loaded expense whose id is not positive is skipped, so no row is written
                    // for it.
                    if (expense.id > 0) {
                        expense.ativo = 1
                        expense.sincronizado = 0
                        invoicePaymentDao.updateBill(expense)
                    }
                }
            }
            loadCardExpenses()
            syncPendingItems()
        }
    }

    /** Anticipates the instalments of the selected card expense (the sheet reads its id as the card expense). */
    private fun anticipateInvoice(expenseId: Int) {
        runCatching {
            // The sheet is given the selected card expense's id and the selected invoice; a
            // failing show is swallowed.
            creditcard.anticipate_invoice.AnticipateInvoiceBottomSheetFragment.newInstance(expenseId, selectedMonth, selectedYear)
                .show(supportFragmentManager, null)
        }
    }

    /**
     * Reloads after anticipation; the invoice the sheet passes back is not used.
     */
    override fun onInvoiceAnticipated(invoice: Calendar) = refreshData()

    private fun showTooltip(view: View, iconRes: Int, text: CharSequence) {
        Tooltip(view).apply {
            setIconRes(iconRes)
            setText(text)
            show()
        }
    }

    private fun onForceSyncFailed() {
        showMessage(this, R.string.erro_default)
    }

    private fun openNewExpense() {
        val intent = Intent(this, FormExpenseCardActivity::class.java)
        // With no card the form receives id 0.
        intent.putExtra("br.com.lanvato.utils.LanvatoIntent.idCartao", card?.id ?: 0)
        startActivity(intent)
    }

    private fun showTransactionsLimit() {
        runCatching {
            // runCatching keeps a failing show from crashing the screen.
            TransactionsLimitBottomSheet().setListener(transactionsLimitListener).show(supportFragmentManager, "limit")
        }
    }

    /** Saves the expense's new category and reloads the invoice. */
    private fun updateExpense(expense: Expense) {
        lifecycleScope.launch {
            // The update finishes on IO before the reload reads the list again.
            withContext(Dispatchers.IO) { expenseCardDao.update(expense) }
            loadCardExpenses()
        }
    }
}
