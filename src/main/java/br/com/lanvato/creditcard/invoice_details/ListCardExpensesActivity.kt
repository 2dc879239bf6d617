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
import app.data.formatWithSymbol
import app.database2.BriraVioRepeatStore
import app.database2.ExpenseSqliteRepository
import app.database2.ExpenseTypeDao
import app.database2.BriraVioDao
import app.database2.CreditCardDatabase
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
import app.model.Expense as BriraVio
import app.model.Category as TipoDespesa
import app.settings.AppSettings
import snackbar.LanvatoSnackBar
import app.util2.DateUtils
import app.util2.StringUtils
import java.util.Calendar

class ListCardExpensesActivity : BaseActivity(), creditcard.anticipate_invoice.AnticipateInvoiceBottomSheetFragment.InvoiceSelectionListener {

    internal val binding by lazy { ActivityListCardExpensesBinding.inflate(layoutInflater) }

    private val analytics: AnalyticsTrack by inject()
    private val integrationUpdater: IntegrationUpdater by inject()
    private val calendarAdjuster: CalendarAdjuster by inject()
    private val shouldLimitUseCase: ShouldLimitTransactionsByUserJourneyAdUseCase by inject()
    private val settingsStore: SettingsStore by inject()

    private val creditCardDao: AccountDataSource by lazy { CreditCardDatabase.getInstance(this) }
    private val invoicePaymentDao: BillDataAccess by lazy { BriraVioDao.getInstance(this) }
    private val expenseCardDao: MovementDao by lazy { ExpenseSqliteRepository.getInstance(this) }
    private val invoiceDao by lazy { BriraVioRepeatStore.getInstance(this) }
    private val expenseTypeDao by lazy { ExpenseTypeDao.getInstance(this) }

    /** The card of the invoice shown; null when the "idCartao" extra names no stored card. */
    private var card: Wallet? = null

    /** The card expenses of the invoice shown, in the list's order (the header is position 0). */
    private var expenseList: MutableList<BriraVio> = mutableListOf()
    private var adapter: ExpenseCardAdapter? = null
    private var actionMode: ActionMode? = null

    /** Integrated cards get their installments from the bank, so they cannot be anticipated. */
    private val isAnticipateHidden: Boolean
        get() = card?.isIntegrated == true

    /** The invoice months of the picker: twelve before the opening invoice to twelve after it. */
    private val invoiceMonths = mutableListOf<Calendar>()
    private var selectedPosition = 0
    private var firstLoad = true
    private var selectedMonth = 0
    private var selectedYear = 0

    private val invoiceUpdateReceiver by lazy { InvoiceUpdateReceiver(this) }
    private var receiverRegistered = false

    internal val bindingHeader by lazy {
        // Inflated against the list for layout params but not attached; the list adds it as a
        // header.
        CardInvoiceHeaderBinding.inflate(LayoutInflater.from(this), binding.listView, false)
    }

    private val bindingFooter by lazy {
        PaddingFooterBinding.inflate(LayoutInflater.from(this), binding.listView, false)
    }

    private val onForceSyncInfoClick: (View) -> Unit = {
        analytics.track(ForceSyncCardBtInfo)
        showTooltip(
            bindingHeader.forceSyncButton,
            R.drawable.ic_lamp_outlined,
            getString(R.string.force_sync_reset_warning),
        )
    }

    private val onForceSyncClick: (View) -> Unit = {
        analytics.track(ForceSyncCardBtClicked)
        lifecycleScope.launch {
            // A missing card takes the failure path without calling the integration.
            if (card == null) {
                onForceSyncFailed()
                return@launch
            }
            runCatching {
                integrationUpdater.updateIntegration(card!!.idWeb, IntegrationMode.CREDIT_CARD)
            }.onSuccess {
                analytics.track(ForceSyncSuccess)
                // The sync is marked done before the invoice reloads.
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

    private val multiChoiceModeListener = object : AbsListView.MultiChoiceModeListener {
        private var anticipateMenuItem: MenuItem? = null

        override fun onActionItemClicked(mode: ActionMode, item: MenuItem): Boolean {
            if (item.itemId == R.id.menu_delete && adapter != null) {
                val selectedIds = adapter!!.getSelected()
                val selectedExpenses = ArrayList<BriraVio>()
                // Walks the selection from last to first and keeps only keys whose value is true,
                // so unchecked entries left in the map are skipped.
                for (i in selectedIds.size() - 1 downTo 0) {
                    if (selectedIds.valueAt(i)) {
                        selectedExpenses.add(expenseList[selectedIds.keyAt(i)])
                    }
                }
                deleteExpenses(selectedExpenses)
                mode.finish()
                return true
            }
            if (item.itemId == R.id.menu_item_anticipate) {
                if (adapter != null) {
                    // Uses the expense at the first key of the selection.
                    val expense = expenseList[adapter!!.getSelected().keyAt(0)]
                    anticipateInvoice(expense.id)
                }
                mode.finish()
            }
            // The anticipate branch also returns false after it ends the mode.
            return false
        }

        override fun onCreateActionMode(mode: ActionMode, menu: Menu): Boolean {
            actionMode = mode
            mode.menuInflater.inflate(R.menu.menu_invoice, menu)
            return true
        }

        // Clears the stored mode, the selection and the running total so the next action mode
        // starts empty.
        override fun onDestroyActionMode(mode: ActionMode) {
            // The mode is already finishing here; finishing it again calls back into this method.
            actionMode = null
            if (adapter != null) {
                adapter!!.clearSelection()
                adapter!!.setTotalValue(0.0)
            }
            updateStatusBarColor()
        }

        override fun onItemCheckedStateChanged(mode: ActionMode, position: Int, id: Long, checked: Boolean) {
            updateStatusBarColor()
            // Position 0 is the list header and size + 1 the footer
            if (position != 0 && position != expenseList.size + 1) {
                if (adapter != null) {
                    val index = position - 1
                    adapter!!.toggleSelected(index)
                    val selectedCount = adapter!!.getSelectedCount()
                    val currencySymbol = AppSettings.getCurrency()
                    mode.title = "$selectedCount -  $currencySymbol" +
                        StringUtils.formatNumber(adapter!!.getSelectedTotal())
                    // The toggle runs before this check, so picking an integrated expense
                    // (idSourceIntegration > 0) clears the whole selection and ends the mode
                    // rather than only refusing that row.
                    if (expenseList[index].idSourceIntegration > 0) {
                        showMessage(this@ListCardExpensesActivity, R.string.cartao_multi_selecao)
                        adapter!!.clearSelection()
                        mode.finish()
                        return
                    }
                }
                if (adapter != null && adapter!!.getSelectedCount() == 1) {
                    // Returns without touching the anticipate item, so it keeps whatever
                    // visibility it already had.
                    if (isAnticipateHidden) return

                    val today = Calendar.getInstance()
                    val currentInvoice = calendarAdjuster.adjustCalendar(
                        card!!.diaVencimento,
                        card!!.diaCorte,
                        today,
                    )
                    val fatura = DateUtils.createCalendarForDay(card!!.diaCorte, selectedMonth, selectedYear)
                    // Invoices before the current one cannot be anticipated; the menu item is left
                    // unchanged.
                    if (fatura.before(currentInvoice)) return

                    // The selected count is 1 here, so key 0 is the only selected expense.
                    val expense = expenseList[adapter!!.getSelected().keyAt(0)]
                    val params = GetInvoicesToAnticipate.AnticipationParams(fatura, expense.id)
                    val getInvoicesToAnticipate = GetInvoicesToAnticipate(
                        expenseCardDao,
                        invoicePaymentDao,
                        invoiceDao,
                    )
                    // Any failure in the lookup counts as "nothing to anticipate", which hides the
                    // menu item below.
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
                // Anticipation is offered only when exactly one expense is selected.
                anticipateMenuItem?.isVisible = false
                return
            }
            // Reached when the header or footer row is checked; this drops the selection and ends
            // the mode.
            if (adapter != null) {
                adapter!!.clearSelection()
                adapter!!.setTotalValue(0.0)
            }
            mode.finish()
        }

        override fun onPrepareActionMode(mode: ActionMode, menu: Menu): Boolean {
            anticipateMenuItem = menu.findItem(R.id.menu_item_anticipate)
            // Returning false leaves the menu as it is; this only keeps a reference so visibility
            // can be changed later.
            return false
        }

        private fun updateStatusBarColor() {
            val activity = this@ListCardExpensesActivity
            val isDark = resources.getBoolean(R.bool.isDark)
            val provider = ElevationOverlayProvider(activity)
            val primaryColor = ContextCompat.getColor(activity, R.color.color_primary_credit_card)
            // Elevation 0f gives the overlay for a surface at rest; in light mode the result is
            // also dimmed with translucent black.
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

    private val transactionsLimitListener = object : TransactionsLimitBottomSheet.Listener {
        override fun onLimitIncreased(quantity: Int) {
            val message = getQuantityString2(R.plurals.transactions_limit_ad_premium_reward, quantity)
            // The snackbar action opens the new expense form the reward unlocked.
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
                // Zero marks the expense as not yet synced.
                expense.sincronizado = 0
                // Only an expense that already has a card expense id is saved; otherwise the
                // change stays on the object.
                if (expense.idDespesaCartao > 0) {
                    updateExpense(expense)
                }
            }

            override fun onSelectionConfirmed(category: CategoryEnableDTO?) {}

            override fun onSelectionCleared() {}

            override fun onSelectionCancelled() {}
        }

    private fun checkLimitTransaction() {
        lifecycleScope.launch {
            // The limit is checked against the current date; under the limit the new expense form
            // opens directly.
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
        card = creditCardDao.findById(extras?.getInt("idCartao", 0) ?: 0)
        val wallet = card
        if (wallet == null) {
            showMessage(this, R.string.cartao_not_found)
            finish()
            return
        }
        supportActionBar?.title = wallet.nome

        // Without month and year extras the invoice open today is shown.
        val opening = calendarAdjuster.adjustCalendar(wallet.diaVencimento, wallet.diaCorte, Calendar.getInstance())
        val month = extras?.getInt("mes", opening.get(Calendar.MONTH)) ?: opening.get(Calendar.MONTH)
        val year = extras?.getInt("ano", opening.get(Calendar.YEAR)) ?: opening.get(Calendar.YEAR)
        for (offset in -12..12) {
            invoiceMonths.add(DateUtils.createCalendarForDay(1, month + offset, year))
        }
        selectedPosition = 12
        selectedMonth = month
        selectedYear = year

        binding.listView.addHeaderView(bindingHeader.root, null, false)
        binding.listView.addFooterView(bindingFooter.root, null, false)
        binding.listView.choiceMode = AbsListView.CHOICE_MODE_MULTIPLE_MODAL
        binding.listView.setMultiChoiceModeListener(multiChoiceModeListener)

        binding.invoiceSpinner.adapter = ArrayAdapter(
            this,
            android.R.layout.simple_spinner_dropdown_item,
            invoiceMonths.map { DateUtils.getMonthName(it.get(Calendar.MONTH), this) + " " + it.get(Calendar.YEAR) },
        )
        binding.invoiceSpinner.setSelection(selectedPosition)
        binding.invoiceSpinner.onItemSelectedListener = SpinnerItemSelectedListener(this)

        binding.btnActionAdd.setOnClickListener { checkLimitTransaction() }
        bindingHeader.forceSyncButton.setOnClickListener(onForceSyncClick)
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
            registerReceiver(invoiceUpdateReceiver, IntentFilter("br.com.lanvato.ListaDespesaCartaoAtividade"))
        }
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
        val invoice = invoiceMonths.getOrNull(selectedPosition) ?: return
        selectedMonth = invoice.get(Calendar.MONTH)
        selectedYear = invoice.get(Calendar.YEAR)
        refreshData()
    }

    fun refreshData() {
        lifecycleScope.launch { loadCardExpenses() }
    }

    private fun reloadInvoice() = refreshData()

    /**
     * Reads the invoice's card expenses off the main thread and shows them with the invoice total
     * (the sum of the expenses that are not ignored). The force-sync button shows only for
     * integrated cards.
     */
    internal suspend fun loadCardExpenses() {
        val wallet = card ?: return
        val expenses = withContext(Dispatchers.IO) {
            invoicePaymentDao.getBillsSorted(wallet, selectedMonth, selectedYear)
        }
        expenseList = expenses.toMutableList()
        adapter = ExpenseCardAdapter(this, expenseList, true, 0, 0)
        binding.listView.adapter = adapter

        val total = expenseList.filter { !it.isIgnored }.fold(java.math.BigDecimal.ZERO) { sum, item -> sum.add(item.valor) }
        bindingHeader.cardTitleText.text = wallet.nome
        bindingHeader.invoiceValueText.text = total.formatWithSymbol()
        bindingHeader.closingText.text = DateUtils.formatDate(
            DateUtils.createCalendarForDay(wallet.diaVencimento, selectedMonth, selectedYear).time
        )
        bindingHeader.paymentDateText.text = DateUtils.formatDate(
            DateUtils.createCalendarForDay(wallet.diaCorte, selectedMonth, selectedYear).time
        )
        bindingHeader.forceSyncButton.setVisible(wallet.isIntegrated)
        bindingHeader.forceSyncQuantityText.setVisible(wallet.isIntegrated)
        bindingHeader.premiumImage.gone()
    }

    /** Sends the changes that are not synced yet, when there are some and sync is on. */
    fun syncPendingItems() {
        if (SyncState.isSyncing || !AppSettings.syncEnabled || AppSettings.getUserTokenV3() == null) return
        if (invoicePaymentDao.getBills().isEmpty()) return
        SyncState.isSyncing = true
        AppUtils.registerSyncReceiver(this)
        val intent = Intent("br.com.lanvato.sync.SincronizacaoServiceV3")
        intent.putExtra("mostrarNotificacao", false)
        intent.putExtra("activity", 3)
        sendBroadcast(intent)
    }

    /** Asks before removing the selected card expenses; confirming removes them. */
    private fun deleteExpenses(expenses: List<BriraVio>) {
        MobillsAlertDialog()
            .setTitle(R.string.deletar)
            .setPositiveButton(R.string.deletar, ConfirmSelectionListener(expenses, this))
            .setNegativeButton(R.string.cancelar) { it.dismiss() }
            .show(supportFragmentManager, null)
    }

    /** Marks each card expense removed and unsynced, then reloads the invoice and syncs. */
    fun removeExpenses(ids: List<Int>) {
        lifecycleScope.launch {
            withContext(Dispatchers.IO) {
                ids.forEach { id ->
                    val expense = invoicePaymentDao.getBill(id)
                    if (expense.id > 0) {
                        expense.ativo = 1
                        expense.sincronizado = 0
                        invoicePaymentDao.deleteBill(expense)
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
            creditcard.anticipate_invoice.AnticipateInvoiceBottomSheetFragment.newInstance(expenseId, selectedMonth, selectedYear)
                .show(supportFragmentManager, null)
        }
    }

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
        intent.putExtra("br.com.lanvato.utils.LanvatoIntent.idCartao", card?.id ?: 0)
        startActivity(intent)
    }

    private fun showTransactionsLimit() {
        runCatching {
            TransactionsLimitBottomSheet().setListener(transactionsLimitListener).show(supportFragmentManager, "limit")
        }
    }

    /** Saves the expense's new category and reloads the invoice. */
    private fun updateExpense(expense: Expense) {
        lifecycleScope.launch {
            withContext(Dispatchers.IO) { expenseCardDao.update(expense) }
            loadCardExpenses()
        }
    }
}
