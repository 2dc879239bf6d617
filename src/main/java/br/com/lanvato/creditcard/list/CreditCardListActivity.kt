/*
 * Shows the user's credit cards and their invoices, either as two tabs (open and closed invoices)
 * in a ViewPager or, when the "monthly-view-credit-card" preference is on, as a month picker with
 * a date-filter fragment. onCreate builds a CreditCardListPresenter from injected and lazily
 * created DAOs and use cases and attaches the activity as its view. The presenter then calls back
 * into the view methods (showInvoiceHeader, showInvoiceDetails, onMonthChanged, showEmptyState and
 * others), while setHeader decides which presenter load runs for the current mode and tab. Syncing
 * is started by broadcast; a receiver registered between onResume and onPause dismisses the
 * progress dialog that sync(true) opens.
 */
package br.com.lanvato.creditcard.list

import app.adapter.CreditCardAdapter
import app.adapter.TabsPagerAdapter
import app.tracking.AnalyticsTrack
import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.SharedPreferences
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.animation.AnimationUtils
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.viewpager.widget.ViewPager
import app.creditcards.CreditCardArchivedBottomSheetFragment
import br.com.galdator.controller.R
import br.com.galdator.controller.databinding.ActivityCreditCardListMvpBinding
import br.com.lanvato.dto.CreditCardDTO
import br.com.lanvato.dto.InvoiceHeaderDTO
import br.com.lanvato.entities.IntegrationMode
import br.com.lanvato.help_center.HelpCenterActivity
import br.com.lanvato.integration.nubank.presentation.common.intro.IntegratorIntroActivity
import br.com.lanvato.views.activities.BaseActivity
import br.com.lanvato.views.bottomsheet.CreditCardsBottomSheetFragment
import app.creditcard.delete.DeleteCreditCardBottomSheet
import creditcard.host.InvoiceCalendarView
import creditcard.host.CreditCardListPresenter
import creditcard.host.OptionSelectedListener
import app.finance.IsNewCreditCardStructEnabledUseCase
import app.creditcard.closed.CreditCardClosedInvoicesFragment
import com.google.android.material.button.MaterialButton
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.google.firebase.auth.FirebaseAuth
import app.util2.DateUtils
import app.util2.PreferencesHelper
import app.util2.AppUtils
import app.util2.SyncState
import app.data.dao.BillDataAccess
import app.data.dao.AccountDataSource
import app.data.dao.SummaryDataSource
import app.database2.CardExpenseDao
import app.database2.CreditCardDatabase
import app.database2.InvoiceDao
import creditcard.invoicedatefilter.CreditCardInvoiceDateFilterFragment
import app.di.CreditCardQualifiers
import app.affiliate.DialogServices
import app.settings.AppSettings
import app.util2.DispatcherProvider
import events.CreditCardEvent
import app.extensions.hide
import app.extensions.needsSync
import app.data.formatWithSymbol
import app.extensions.show
import app.extensions.showToastResource
import app.extensions.logEvent
import analytics2.AnalyticsSession
import app.bank.intro.IntegratorIntroManager
import app.bank.intro.IntegrationIntroAlert
import app.calendarapi.DateResolver
import app.state.Analytics
import app.budget.MonthlyBudgetUpdateTask
import app.repository2.BankingInstitutionRepository
import app.usecase.FetchByIdUseCase
import creditcard.domain.CreditCardClosedInvoiceUseCase
import creditcard.domain.CreditCardLoader
import creditcard.domain.CreditCardOpenInvoiceUseCase
import creditcard.domain.CreditCardsByDateProvider
import creditcard.domain.InvoiceHeaderUseCase
import domain.repository.IntegrationStore
import domain.repository.IntegrationEntityStore
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import integrator2.SyncStatusLiveData
import app.model.Wallet as CreditCard
import util.keys.ConnectionChecker
import app.creditcard.list.CreditCardOpenInvoicesFragment
import org.koin.android.ext.android.inject
import ui.dialog.MonthSelectionCallback
import viewbinding.ViewBindingDelegate
import dialog.DialogBuilderFactory
import java.math.BigDecimal
import java.util.Calendar

/**
 * Besides being the presenter's InvoiceCalendarView, the activity receives card-row callbacks
 * (onUnarchive, onDelete), the delete-sheet confirmation and option selections, and each of these
 * ends by refreshing the lists or the floating selector.
 */
class CreditCardListActivity : BaseActivity(), InvoiceCalendarView, OptionSelectedListener,
    CreditCardAdapter.CreditCardListener, DeleteCreditCardBottomSheet.OnDeleteCreditCardListener {

    /**
     * Tracks whether syncReceiver is currently registered so that onResume and onPause register
     * and unregister it only once; Android's unregisterReceiver throws for a receiver that is not
     * registered.
     */
    private var receiverRegistered = false

    /**
     * Progress dialog created only by sync(true); it is cleared either by syncReceiver when the
     * sync broadcast arrives or in onDestroy.
     */
    private var pendingDialog: DialogBuilderFactory? = null

    /**
     * The three fragments are assigned in showInvoiceListSetup, which onCreate runs before
     * setHeader or any refresh reads them.
     */
    private lateinit var creditCardOpenInvoicesFragment: CreditCardOpenInvoicesFragment
    private lateinit var creditCardClosedInvoicesFragment: CreditCardClosedInvoicesFragment
    private lateinit var creditCardInvoiceDateFilterFragment: CreditCardInvoiceDateFilterFragment
    private lateinit var presenter: CreditCardListPresenter

    /**
     * Default preferences, which hold the view-mode and dashboard flags; the expand state and
     * default card id use pref instead.
     */
    private val sharedPreferences: SharedPreferences by lazy {
        PreferencesHelper.getDefaultPreferences(this)
    }
    private val syncManager: MonthlyBudgetUpdateTask by inject()
    private val creditCardDAO: AccountDataSource by lazy {
        CreditCardDatabase.getInstance(this)
    }
    private val cardExpenseDAO: BillDataAccess by lazy {
        CardExpenseDao.getInstance(this)
    }
    private val invoiceDAO: SummaryDataSource by lazy {
        InvoiceDao.getInstance(this)
    }
    private val cardFilterRepository: IntegrationEntityStore by inject()
    private val cardRepository: IntegrationStore by inject()
    private val cardSummaryRepository: BankingInstitutionRepository by inject()
    private val cardSettings: FetchByIdUseCase by inject()
    private val creditCardListUseCase: CreditCardLoader by inject()

    /**
     * Built with the same eight arguments as cardListAdapter below; the two are passed to the
     * presenter in its third and fifth constructor positions.
     */
    private val cardListPresenter: CreditCardOpenInvoiceUseCase by lazy {
        CreditCardOpenInvoiceUseCase(
            this,
            cardFilterRepository,
            cardRepository,
            cardSummaryRepository,
            creditCardDAO,
            cardExpenseDAO,
            invoiceDAO,
            cardSettings
        )
    }
    private val cardDetailsUseCase: CreditCardsByDateProvider by inject()
    internal val integrationStatus: DateResolver by inject()

    internal val cardListAdapter: CreditCardClosedInvoiceUseCase by lazy {
        CreditCardClosedInvoiceUseCase(
            this,
            cardFilterRepository,
            cardRepository,
            cardSummaryRepository,
            creditCardDAO,
            cardExpenseDAO,
            invoiceDAO,
            cardSettings
        )
    }

    internal val notificationRepository: IsNewCreditCardStructEnabledUseCase by inject()
    private val eventTracker: AnalyticsTrack by inject()
    private val invoiceHeaderUseCase: InvoiceHeaderUseCase by inject(
        qualifier = CreditCardQualifiers.defaultQualifier()
    )
    private val alternativeInvoiceHeaderUseCase: InvoiceHeaderUseCase by inject(
        qualifier = CreditCardQualifiers.alternativeQualifier()
    )

    /**
     * Read again on every access rather than cached, so a menu toggle is seen at once by setHeader
     * and refreshCurrentTab; it defaults to false, which means the tabbed layout.
     */
    private val readMonthlyViewPreference: Boolean
        get() = sharedPreferences.getBoolean("monthly-view-credit-card", false)

    /**
     * Makes setHeader apply the layout visibility for the current mode only on its first run;
     * after that, visibility changes come from the menu handler.
     */
    private var firstLoad = true

    // Dismisses the sync progress dialog once the sync broadcast arrives
    private val syncReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            pendingDialog?.dismiss()
            pendingDialog = null
        }
    }

    /**
     * Month whose invoices are shown; it starts at the current time and may be overwritten from
     * the "calendar" intent extra or replaced by setCalendar.
     */
    private var lastCalendar: Calendar = Calendar.getInstance()

    /**
     * Supplies the io dispatcher used for the DAO lookups and next-date calculations below.
     */
    private val dispatcherValue: DispatcherProvider by lazy { DispatcherProvider() }

    private val binding: ActivityCreditCardListMvpBinding by ViewBindingDelegate.from(
        ActivityCreditCardListMvpBinding::class.java
    )

    override fun getContext(): Context {
        return this
    }

    override fun getLayoutResource(): Int = R.layout.activity_credit_card_list_mvp

    /**
     * Order matters: the presenter must exist before showInvoiceListSetup (which calls
     * presenter.loadInvoicesForMonth) and setupListeners, and the fragments must exist before
     * setHeader reads them. The intro check and the monthly budget update run one after the other
     * in a single coroutine.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)
        supportActionBar?.setTitle(R.string.cartao_credito)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        setNavigationIcon(R.drawable.ic_arrow_left_outlined)
        presenter = CreditCardListPresenter(
            creditCardDAO,
            creditCardListUseCase,
            cardListPresenter,
            cardDetailsUseCase,
            cardListAdapter,
            notificationRepository,
            invoiceHeaderUseCase,
            alternativeInvoiceHeaderUseCase
        ).apply { attachView(this@CreditCardListActivity) }

        // Only switches the views here; setHeader repeats this on its first run anyway.
        if (readMonthlyViewPreference) showLayoutMonth()

        // Each value emitted by the sync status LiveData triggers a sync with the progress dialog.
        SyncStatusLiveData(this).observe(
            this
        ) {
            syncFromServer()
        }

        logEvent("LISTARCARTAODECREDITO")

        showInvoiceListSetup()
        setupListeners()
        setHeader()
        lifecycleScope.launch {
            checkIntro()
            syncManager.execute()
        }
    }

    /**
     * Dismisses any open sync dialog and drops the presenter's reference to this view.
     */
    override fun onDestroy() {
        super.onDestroy()
        pendingDialog?.dismiss()
        pendingDialog = null
        presenter.detachView()
    }

    override fun onPause() {
        super.onPause()
        if (receiverRegistered) {
            receiverRegistered = false
            unregisterReceiver(syncReceiver)
        }
    }

    override fun onResume() {
        super.onResume()
        if (!receiverRegistered) {
            receiverRegistered = true
            // Listens only for the broadcast action given here, and only while the activity is
            // resumed.
            registerReceiver(
                syncReceiver,
                IntentFilter("br.com.lanvato.creditcard.presentation.CreditCardListActivity")
            )
        }
        // Reloads the visible tab on every resume, so changes made in other screens show up.
        lifecycleScope.launch {
            refreshCurrentTab()
        }
        // Page 0 is the open-invoice tab and page 1 the closed one; any other position logs
        // nothing.
        when (binding.viewPager.currentItem) {
            0 -> {
                Analytics.logScreenView("OPEN_INVOICE", CreditCardListActivity::class.java.simpleName + "_OpenInvoice")
            }
            1 -> {
                Analytics.logScreenView("CLOSED_INVOICE", CreditCardListActivity::class.java.simpleName + "_ClosedInvoice")
            }
        }
    }

    /**
     * The floating selector advances the month through the presenter, the date label opens the
     * month picker, the next button calls presenter.showEmptyState, the previous button calls
     * presenter.refreshInvoices, and the info button opens the best-card dialog.
     */
    fun setupListeners() {
        with(binding) {
            viewCardSelect.setOnClickListener {
                presenter.onNextMonth()
            }
            textViewDate.setOnClickListener { showDatePicker() }
            nextButton.setOnClickListener {
                presenter.showEmptyState()
            }
            previousButton.setOnClickListener {
                presenter.refreshInvoices()
            }
            infoButton.setOnClickListener { showBestCardInfo() }
        }
    }

    /**
     * Creates the three fragments, places the date filter in its own container and puts the open
     * and closed fragments in the pager, then applies any tab and month passed in the intent
     * before the first load.
     */
    fun showInvoiceListSetup() {
        creditCardInvoiceDateFilterFragment = CreditCardInvoiceDateFilterFragment.newInstance()
        creditCardOpenInvoicesFragment = CreditCardOpenInvoicesFragment.newInstance()
        creditCardClosedInvoicesFragment = CreditCardClosedInvoicesFragment.newInstance()

        supportFragmentManager.beginTransaction().replace(
            R.id.dateFilterFragment,
            creditCardInvoiceDateFilterFragment
        ).commit()

        val fragmentList = listOf<Fragment>(creditCardOpenInvoicesFragment, creditCardClosedInvoicesFragment)

        val adapterViewPager = TabsPagerAdapter(
            supportFragmentManager,
            this,
            fragmentList
        )

        binding.viewPager.adapter = adapterViewPager
        // A limit of 2 with two pages keeps both tab fragments alive, so showEmptyState can reload
        // both without either page being destroyed.
        binding.viewPager.offscreenPageLimit = 2
        // setupWithViewPager rebuilds the tabs from the adapter, so the titles have to be set
        // afterwards or they would be replaced.
        binding.tabLayout.setupWithViewPager(binding.viewPager)
        binding.tabLayout.getTabAt(0)?.setText(getString(R.string.open))
        binding.tabLayout.getTabAt(1)?.setText(getString(R.string.closed))

        binding.viewPager.addOnPageChangeListener(
            object :
                ViewPager.OnPageChangeListener {
                // Rebuilds the header for the newly selected tab.
                override fun onPageSelected(position: Int) {
                    setHeader()
                }

                override fun onPageScrolled(
                    position: Int,
                    positionOffset: Float,
                    positionOffsetPixels: Int
                ) {
                }

                override fun onPageScrollStateChanged(state: Int) = Unit
            }
        )

        intent.extras?.let {
            try {
                // The tab is set before the calendar is read, so a missing or wrongly typed
                // "calendar" extra throws only after the tab choice has been applied; the
                // exception is then printed and lastCalendar keeps its current value.
                binding.viewPager.currentItem = it.getInt("invoiceType", 0)
                // Copies the time into the existing lastCalendar instance rather than replacing
                // the reference.
                lastCalendar.time = (it["calendar"] as Calendar).time
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        // Loads with lastCalendar after the intent extras may have changed it.
        presenter.loadInvoicesForMonth(lastCalendar)
    }

    /**
     * Without a signed-in Firebase user (uid null or empty), no intro is looked up; otherwise the
     * intro screen opens only when the manager returns an alert for credit-card integration.
     */
    private suspend fun checkIntro() {
        val uid = FirebaseAuth.getInstance().uid
        if (uid.isNullOrEmpty()) {
            return
        }

        val introAlert = IntegratorIntroManager.getIntegrationAlert(this, IntegrationMode.CREDIT_CARD)
        if (introAlert != null) {
            openIntro(introAlert)
        }
    }

    /**
     * Reloads both tab fragments whichever tab is visible, then rebuilds the header; used after
     * deletions, unarchiving, expand toggles and result code 200.
     */
    override fun showEmptyState() {
        creditCardOpenInvoicesFragment.loadInvoices()
        creditCardClosedInvoicesFragment.refreshInvoices()
        setHeader()
    }

    /**
     * The message depends on the wifi-only setting, matching the connectivity check used in sync.
     */
    private fun showConnectionError() {
        if (AppSettings.syncOnWifi) showMessage(this, getString(R.string.somente_wifi))
        else showMessage(this, getString(R.string.sem_internet))
    }

    /**
     * Runs checks in order: stops when the server maintenance flag disables sync, or when
     * needsSync() is true. It then requires that no sync is running, that sync is enabled, and
     * that a token and user id exist. Each call in this class passes true for showDialog.
     */
    override fun sync(showDialog: Boolean) {
        val usuario = AppSettings.getServerMaintenance()
        if (usuario != null) {
            if (!usuario.sync) {
                return
            }
        }
        if (needsSync()) {
            return
        }
        if (!SyncState.isSyncing && AppSettings.syncEnabled && AppSettings.getUserTokenV3() != null && AppSettings.userId != null) {
            try {
                // The forced-update dialog is shown but does not stop the sync that follows.
                if (AppSettings.shouldForceUpdate(1000)) {
                    DialogServices.showServerUpDialog(this)
                }
                val conectado: Boolean = if (AppSettings.syncOnWifi) {
                    ConnectionChecker(this).isWifiConnected()
                } else {
                    ConnectionChecker(this).isConnected()
                }
                if (conectado) {
                    if (showDialog) {
                        pendingDialog = DialogServices.createProgressDialog(this)
                    }
                    // The flag is set before the broadcast so that a second call cannot start
                    // another sync while this one runs.
                    SyncState.isSyncing = true
                    AppUtils.registerSyncReceiver(this)
                    val it = Intent("br.com.lanvato.sync.SincronizacaoServiceV3")
                    it.putExtra("mostrarNotificacao", true)
                    it.putExtra("activity", 8)
                    sendBroadcast(it)
                } else {
                    showConnectionError()
                }
            } catch (e: Exception) {
                // Resets the flag on any failure, so later calls are not blocked by a sync that
                // never started.
                SyncState.isSyncing = false
                showConnectionError()
            }
        }
    }

    private fun syncFromServer() {
        sync(true)
    }

    /**
     * Only logs the screen view for the current tab; it does not reload any data.
     */
    override fun onRefreshRequested() {
        when (binding.viewPager.currentItem) {
            0 -> {
                Analytics.logScreenView("OPEN_INVOICE", CreditCardListActivity::class.java.simpleName + "_OpenInvoice")
            }
            1 -> {
                Analytics.logScreenView("CLOSED_INVOICE", CreditCardListActivity::class.java.simpleName + "_ClosedInvoice")
            }
        }
    }

    /**
     * Replaces the lastCalendar reference. The header is rebuilt only once the date-filter
     * fragment exists, since onMonthChanged can arrive before showInvoiceListSetup has run.
     */
    fun setCalendar(calendar: Calendar) {
        lastCalendar = calendar
        if (::creditCardInvoiceDateFilterFragment.isInitialized) {
            setHeader()
        }
    }

    /**
     * In monthly mode the tab fragments are not reloaded, and setHeader only passes lastCalendar
     * to the date filter. In tab mode only the visible tab is reloaded.
     */
    fun refreshCurrentTab() {
        if (!readMonthlyViewPreference) {
            when (binding.viewPager.currentItem) {
                0 -> creditCardOpenInvoicesFragment.loadInvoices()
                1 -> creditCardClosedInvoicesFragment.refreshInvoices()
            }
        }
        setHeader()
    }

    override fun onActivityResult(
        requestCode: Int,
        resultCode: Int,
        data: Intent?
    ) {
        // Only request code 200 with RESULT_OK reloads both lists; other results are passed to
        // super unchanged.
        if (requestCode == 200 && resultCode == Activity.RESULT_OK) {
            showEmptyState()
        }
        super.onActivityResult(requestCode, resultCode, data)
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(
            R.menu.menu_lista_cartao,
            menu
        )

        // Check marks reflect the stored values: expand defaults to false, monthly view to false
        // and the dashboard item to true.
        val expand = menu.findItem(R.id.menu_item_expand)
        expand?.isChecked = isExpanded

        val monthly =
            menu.findItem(R.id.menu_item_period_filter)
        monthly?.isChecked = readMonthlyViewPreference

        menu.findItem(R.id.menu_incluir_dashboard).isChecked =
            sharedPreferences.getBoolean("card_lista_cartao", true)

        return true
    }

    /**
     * Options-menu checkable items are not toggled by Android, so each handler flips isChecked
     * itself before saving the new value. Every branch falls through to super's return value.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> finish()
            R.id.arquivar -> showArchiveDialog()
            R.id.menu_incluir_dashboard -> {
                item.isChecked = !item.isChecked
                saveCardListVisibility(item.isChecked)
            }
            R.id.menu_item_expand -> {
                item.isChecked = !item.isChecked
                saveExpandedState(item.isChecked)
                showEmptyState()
            }
            R.id.menu_item_period_filter -> {
                item.isChecked = !item.isChecked
                saveInvoiceFilter(item.isChecked)
                // Waits 200 ms after saving before switching layouts and reloading, then applies
                // the mode just saved.
                lifecycleScope.launch {
                    delay(200L)
                    if (readMonthlyViewPreference) showLayoutMonth() else hideLayoutMonth()
                    refreshCurrentTab()
                }
            }
            R.id.padrao -> showDefaultCardSheet()
            R.id.menu_help -> {
                startActivity(
                    HelpCenterActivity.createIntent(
                        this,
                        AnalyticsSession.CREDIT_CARDS,
                    ),
                )
            }
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * Hides the card summary header.
     */
    override fun showLoading() {
        binding.headerCardInfo.hide()
    }

    /**
     * Shows the card summary header again.
     */
    override fun hideEmptyState() {
        binding.headerCardInfo.show()
    }

    override fun showError() {
        DialogServices.showErrorDialog(this, null, getString(R.string.erro_default))
    }

    /**
     * The presenter draws the month picker inside layoutMes; a chosen date is passed to
     * presenter.loadInvoicesForYear, and the showCurrentMonth flag is ignored.
     */
    fun showDatePicker() {
        presenter.bindDayView(
            binding.layoutMes,
            object : MonthSelectionCallback {
                override fun onDateSelected(calendar: Calendar, showCurrentMonth: Boolean) {
                    presenter.loadInvoicesForYear(calendar)
                }
            },
        )
    }

    /**
     * Loads the card on the io dispatcher and stops silently if no card matches the id. The toast
     * appears only when unarchive returns true, but both lists are reloaded and a sync is started
     * either way.
     */
    override fun onUnarchive(creditCard: CreditCardDTO) {
        lifecycleScope.launch {
            val card = withContext(dispatcherValue.io) {
                creditCardDAO.findById(creditCard.cardId)
            } ?: return@launch
            val result = withContext(dispatcherValue.io) {
                creditCardDAO.unarchive(card)
            }
            if (result) {
                showToastResource(R.string.cartao_desarquivado)
            }
            showEmptyState()
            sync(true)
        }
    }

    /**
     * runCatching swallows any exception from show, such as when the fragment manager has already
     * saved its state, so the sheet simply does not appear.
     */
    override fun onDelete(creditCard: CreditCardDTO) {
        val dialog = DeleteCreditCardBottomSheet.newInstance(creditCard.cardId)
        kotlin.runCatching {
            dialog.show(supportFragmentManager, null)
        }
    }

    /**
     * Called by the delete sheet once deletion is confirmed; reloads both lists and syncs the
     * change.
     */
    override fun onDeleteCreditCardConfirmed() {
        showEmptyState()
        sync(true)
    }

    override fun onMonthChanged(
        month: Int,
        year: Int,
    ) {
        // The label omits the year for the current year; for any other year it is the month name,
        // two spaces and the year.
        val monthYear: String = DateUtils.getMonthName(month, this)
        if (year == Calendar.getInstance().get(Calendar.YEAR)) {
            binding.textViewDate.text = monthYear
        } else {
            binding.textViewDate.text = "$monthYear  $year"
        }

        AnimationUtils.loadAnimation(this, R.anim.fade_in).apply {
            binding.textViewDate.startAnimation(this)
        }

        // The calendar is always pinned to the first day of the reported month.
        val dayOfMonth = 1

        setCalendar(DateUtils.createCalendarForDay(dayOfMonth, month, year))
    }

    /**
     * Fills the header for the date-filter mode. The next due date is computed on the io
     * dispatcher, then invoice amounts and available limits are summed over the list. For example,
     * invoices of 100 and 50 give a total of 150, and an empty list shows zero for both values.
     */
    fun setDateFilterInvoiceHeader(list: List<CreditCardDTO>) {
        lifecycleScope.launch {
            val calendar = withContext(dispatcherValue.io) {
                dateFilterNextDate(this@CreditCardListActivity)
            }
            var limitAvailable = BigDecimal.ZERO
            // Both totals can start from the same BigDecimal.ZERO because BigDecimal is immutable
            // and add returns a new value.
            var totalValue = limitAvailable
            list.forEach { card ->
                totalValue = totalValue.add(card.amountInvoice)
                limitAvailable = limitAvailable.add(card.getLimitAvailable())
            }
            binding.infoButton.hide()
            binding.textViewCardName.text = getString(R.string.sua_proxima_fatura_vence)
            binding.textViewNextInvoiceValue.text = DateUtils.formatDate(calendar.time)
            binding.totalValue.text = totalValue.formatWithSymbol()
            binding.limitValue.text = limitAvailable.formatWithSymbol()
        }
    }

    /**
     * Stored in pref, not sharedPreferences; defaults to false and sets the expand item's check
     * mark.
     */
    val isExpanded: Boolean
        get() = pref.getBoolean("creditcard_expanded", false)

    fun saveExpandedState(expanded: Boolean) {
        PreferencesHelper.putValue(
            pref,
            "creditcard_expanded",
            expanded
        )
    }

    /**
     * Saves the monthly flag, then reports it together with two other stored values, which default
     * to -1 and false when they were never written.
     */
    private fun saveInvoiceFilter(monthly: Boolean) {
        PreferencesHelper.putValue(
            sharedPreferences,
            "monthly-view-credit-card",
            monthly,
        )

        eventTracker.track(
            CreditCardEvent.ViewModeChanged(
                sharedPreferences.getInt("invoice-filter-credit-card", -1),
                monthly,
                sharedPreferences.getBoolean("show-onboarding-invoice-summary", false),
            ),
        )
    }

    /**
     * Marks the dashboard cards as changed before saving, and the value is written asynchronously
     * by apply().
     */
    private fun saveCardListVisibility(visible: Boolean) {
        AppSettings.dashboardCardsChanged = true
        sharedPreferences.edit().apply {
            putBoolean("card_lista_cartao", visible)
            apply()
        }
    }

    fun openIntro(introAlert: IntegrationIntroAlert) = startActivity(
        IntegratorIntroActivity.createIntent(this, introAlert),
    )

    /**
     * Header for the best-card result: the info button is visible, and the card name goes in the
     * field that otherwise shows the next due date.
     */
    override fun showInvoiceDetails(invoiceHeaderDTO: InvoiceHeaderDTO) {
        binding.run {
            infoButton.show()
            textViewCardName.text = getString(R.string.best_card_message)
            textViewNextInvoiceValue.text = invoiceHeaderDTO.cardNameValue
            totalValue.text = invoiceHeaderDTO.totalInvoiceValue.formatWithSymbol()
            limitValue.text = invoiceHeaderDTO.totalLimitAvailableValue.formatWithSymbol()
        }
    }

    /**
     * Hides the info button right away, then fills the texts once closedInvoiceNextDate has been
     * computed on the io dispatcher.
     */
    override fun showInvoiceHeader(invoiceHeaderDTO: InvoiceHeaderDTO) {
        val statement = binding
        statement.infoButton.hide()

        lifecycleScope.launch {
            val calendar = withContext(dispatcherValue.io) {
                closedInvoiceNextDate(this@CreditCardListActivity)
            }
            statement.textViewCardName.text = getString(R.string.sua_proxima_fatura_vence)
            statement.textViewNextInvoiceValue.text = DateUtils.formatDate(calendar.time)
            statement.totalValue.text = invoiceHeaderDTO.totalInvoiceValue.formatWithSymbol()
            statement.limitValue.text = invoiceHeaderDTO.totalLimitAvailableValue.formatWithSymbol()
        }
    }

    private fun showBestCardInfo() {
        // Declared before the button listener so that the listener can dismiss the dialog that
        // show() returns later.
        var alertDialog: AlertDialog? = null

        val dialog = MaterialAlertDialogBuilder(this)
        val view = LayoutInflater.from(this).inflate(R.layout.dialog_best_card_info, null)

        view.findViewById<MaterialButton>(R.id.ok_button)
            .setOnClickListener { alertDialog?.dismiss() }

        dialog.setView(view)

        alertDialog = dialog.show()
    }

    /**
     * The id_cartao value (default 0) is looked up to preselect the current default card, but only
     * when a card is found and its name is not empty. Picking a card stores its id and reloads the
     * visible tab; integrated cards are hidden from the list.
     */
    private fun showDefaultCardSheet() {
        val id = pref.getInt("id_cartao", 0)
        val card = creditCardDAO.findById(id)
        CreditCardsBottomSheetFragment().apply {
            setTitle(this@CreditCardListActivity.getString(R.string.cartao_padrao))
            setListener(
                object : CreditCardsBottomSheetFragment.OnCreditCardSelectedListener {
                    override fun onCardSelected(selected: CreditCard) {
                        pref.edit().putInt("id_cartao", selected.id).apply()
                        showMessage(this@CreditCardListActivity, R.string.cartao_padrao_alterada)
                        refreshCurrentTab()
                    }
                },
            )
            setHideIntegrated(true)
            if (card != null && !card.nome.isNullOrEmpty()) {
                setSelectedCard(card)
            }

            // Any exception from showing the sheet is printed and the sheet is not shown.
            try {
                show(
                    supportFragmentManager,
                    null,
                )
            } catch (exception: Exception) {
                exception.printStackTrace()
            }
        }
    }

    /**
     * Like onDelete, a failure to show the archived-cards sheet is swallowed.
     */
    private fun showArchiveDialog() {
        val dialog = CreditCardArchivedBottomSheetFragment()
        kotlin.runCatching {
            dialog.show(supportFragmentManager, null)
        }
    }

    /**
     * Monthly mode: shows the month bar and date filter and hides the tabs and pager;
     * hideLayoutMonth does the opposite for all four views.
     */
    private fun showLayoutMonth() {
        binding.layoutMes.show()
        binding.tabBar.hide()
        binding.viewPager.hide()
        binding.dateFilterFragment.show()
    }

    private fun hideLayoutMonth() {
        binding.layoutMes.hide()
        binding.tabBar.show()
        binding.dateFilterFragment.hide()
        binding.viewPager.show()
    }

    /**
     * Runs in a coroutine. On its first run it matches the views to the stored mode. In monthly
     * mode it only hands lastCalendar to the date-filter fragment; otherwise it asks the presenter
     * for the open or closed invoice list of the visible tab and logs that screen.
     */
    fun setHeader() {
        lifecycleScope.launch {
            if (firstLoad) {
                if (readMonthlyViewPreference) showLayoutMonth() else hideLayoutMonth()
                firstLoad = false
            }

            if (readMonthlyViewPreference) {
                creditCardInvoiceDateFilterFragment.updateInvoiceDate(lastCalendar)
                return@launch
            }
            when (binding.viewPager.currentItem) {
                0 -> {
                    presenter.getOpenInvoiceList()
                    Analytics.logScreenView(
                        "OPEN_INVOICE",
                        CreditCardListActivity::class.java.simpleName + "_OpenInvoice",
                    )
                }
                1 -> {
                    presenter.getClosedInvoiceList()
                    Analytics.logScreenView(
                        "CLOSED_INVOICE",
                        CreditCardListActivity::class.java.simpleName + "_ClosedInvoice",
                    )
                }
            }
        }
    }

    /**
     * Type 0 extends the floating selector and type 1 shrinks it; other values are ignored.
     */
    override fun onOptionSelected(type: Int) {
        when (type) {
            0 -> binding.viewCardSelect.extend()
            1 -> binding.viewCardSelect.shrink()
        }
    }

    companion object
}
