package br.com.lanvato.views.activities

import app.settings.AppSettings
import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Build
import android.os.Bundle
import android.view.View
import android.widget.ProgressBar
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import account.AccountItem
import app.budget.DeepLinkRouter
import app.budget.GetAccountsWithBalanceUseCase
import app.dashboard.item.ListItem
import app.dashboard.item.LoadingState
import app.dashboard.items.AccountGroup
import app.data.formatWithSymbol
import app.data.dao.TransactionDataAccess
import app.database2.CapitalSqliteRepository
import app.database2.ExpenseSqliteRepository
import app.database2.FixedExpenseDatabase
import app.invoice.usecase.PayInvoiceBottomSheet
import app.repository.BudgetDao
import app.repository.MovementDao
import app.util2.AppUtils
import app.util2.DashboardCards
import app.util2.DeepLinkResolver
import br.com.galdator.controller.R
import br.com.lanvato.account.presentation.accounts_with_balance.AccountsWithBalanceActivity
import br.com.lanvato.dashboard.bottom_navigation.LanvatoBottomNavigationView
import br.com.lanvato.dashboard.delegate.AccountDelegateAdapter
import app.ui3.month
import app.ui3.year
import br.com.lanvato.subscription.presentation.subscription.SubscriptionActivity
import kotlinx.coroutines.Dispatchers
import suspendaction.UnitSuspendAction
import limit.TransactionsLimitBottomSheet
import util.keys.ConnectionChecker
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.koin.android.ext.android.inject
import java.math.BigDecimal
import java.text.SimpleDateFormat
import java.util.Calendar
import android.graphics.Color
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.billing.SegmentedPromotionCampaignModel
import app.budget.CalendarItemsSource
import app.config.SettingsStore
import app.adapter2.DiffAdapter
import app.adapter2.SelectionAdapter
import app.dashboard.item.EmptyState
import app.dashboard.item.SuccessState
import app.dashboard.items.InvestmentItem
import app.export.InvestmentRepository
import br.com.lanvato.investimentos.view.activities.ListInvestmentActivity
import investment.Investment
import app.dashboard.items.BudgetItem
import app.dashboard.items.CampaignItem
import app.extensions.logEvent
import app.extensions.openTransactions
import app.integration.reconnect.ReconnectAuthArgs
import app.premium2.PremiumTier
import app.premium2.SubscriptionRepository
import app.promo.FeatureFlags
import app.tracking.AnalyticsTrack
import br.com.lanvato.ads.presentation.wellevia.WelleViaWithRewardedAdView
import br.com.lanvato.creditcard.invoice_details.ListCardExpensesActivity
import br.com.lanvato.dto.CreditCardDTO
import br.com.lanvato.entities.IntegrationBank
import br.com.lanvato.graficos.redesign.ExpenseChartActivity
import br.com.lanvato.integration.britezo.presentation.authentication.reconnect.IntegratorReconnectAuthActivity
import br.com.lanvato.integration.nubank.presentation.common.authentication.reconnect.NubankReconnectAuthActivity
import br.com.lanvato.models.Budget
import finance.BudgetDto
import finance.MarketingCampaignModel
import kotlin.jvm.internal.Ref
import rewards.RewardPresenter
import app.creditcard.CreditCardListener
import app.database2.CreditCardDatabase
import app.dashboard.items.CreditCardGroup
import app.dashboard.item.ErrorState
import br.com.lanvato.dto.InvoiceStatusDTO
import app.dialog.LottieDialog
import creditcard.domain.DashboardCardsFetcher
import settings2.ShouldLimitSyncByUserJourneyAdUseCase
import settings2.ShouldShowDashboardCardUseCase
import app.analytics3.HomeDisplayedEvent
import app.extensions.getDefaultPreferences
import app.network.AnalyticsService
import app.res.ViewIds
import br.com.lanvato.dto.analytics.HasDataInMonthDTO
import br.com.lanvato.models.MonthlySummary
import br.com.lanvato.premium.feature.PremiumFeatureLimitActivity
import br.com.lanvato.subscription.presentation.userjourney.UserJourneyAlertActivity
import device.DeviceConnectRequest
import settings2.JourneyAdEligibilityChecker
import settings2.ShouldShowDynamicOfferUseCase
import java.util.Locale
import java.util.UUID

/**
 * The home screen: the month's account balance, expenses and pending bills, the dashboard cards
 * built from the local database, and the bottom navigation with its "+" menu.
 */
class MainActivity : BaseDetailActivity(), AccountDelegateAdapter.AccountDelegateListener, PayInvoiceBottomSheet.Listener,
    CreditCardListener {

    /** The month that the dashboard shows. */
    val calendarCurrent: Calendar = Calendar.getInstance()

    /** The accounts store (AccountCountTask counts its accounts). */
    val lembreteRepository: TransactionDataAccess by lazy { CapitalSqliteRepository.getInstance(this) }
    private val expenseStore: MovementDao by lazy { ExpenseSqliteRepository.getInstance(this) }
    private val fixedExpenseStore: BudgetDao by lazy { FixedExpenseDatabase.getInstance(this) }
    private val getAccountsWithBalanceUseCase: GetAccountsWithBalanceUseCase by lazy { GetAccountsWithBalanceUseCaseProvider(this, null, null).invoke() as GetAccountsWithBalanceUseCase }
    private val sendEmailConfirmationUseCase: UnitSuspendAction by lazy(UnitSuspendActionProvider(this, null, null))
    private val dashboardCardsFetcher: DashboardCardsFetcher by lazy { MainActivityRootGetterNine(this, null, null).invoke() as DashboardCardsFetcher }
    private val remoteCards = RemoteDashboardCards(this)

    /** The days that the expense-frequency chart plots, one point a day. */
    var chartDays = 0

    /** 1 lists the accounts card vertically, any other value horizontally. */
    private var accountsOrientation = 0

    /** The credit-card card: 1 lists the cards vertically, any other value horizontally, headed by their summary. */
    private var creditCardsOrientation = 0

    /** The credit-card card's invoices: 0 the open ones, 1 the closed ones. */
    private var creditCardsInvoiceType = 0

    /** The cards read from the local database: alerts, category pie, quotes, balance, day chart, savings. */
    private val localCards = HomeLocalCards(this)

    /** A sync started without a screen code reports to SyncDefaultReturn: the cards are read again. */
    private val syncReturnReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            refreshCards(false)
        }
    }

    override fun getLayoutResource(): Int = R.layout.activity_main

    override fun getSelectedNavItemId(): Int = R.id.navigation_dashboard

    /** The fixed expenses, summed by tag. */
    fun fetchBudgetHelper(): BudgetDao = fixedExpenseStore

    /** Asks the server to send the confirmation e-mail again; a failure comes back in the Result. */
    suspend fun sendEmailConfirmation(): Result<Unit> = runCatching { sendEmailConfirmationUseCase.execute() }

    /** The variable expenses. */
    fun fetchCategoryStore(): MovementDao = expenseStore

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setSupportActionBar(toolbar)
        supportActionBar?.setTitle(R.string.app_name)
        findViewById<RecyclerView>(R.id.rv_dashboard)!!.layoutManager = LinearLayoutManager(this)
        setupBottomNavigation()
        // The sync's return comes from this app only; Android 13+ needs that said when registering.
        val syncReturn = IntentFilter("br.com.lanvato.sync.SyncDefaultReturn")
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(syncReturnReceiver, syncReturn, Context.RECEIVER_NOT_EXPORTED)
        } else {
            registerReceiver(syncReturnReceiver, syncReturn)
        }
        if (intent.getBooleanExtra("br.com.lanvato.utils.LanvatoIntent.forceSync", false)) {
            startSync()
        }
        // The display options that the user saved on their account (another device, before a
        // reinstall) follow them here; the sign-out stops this listening.
        app.backup.PreferencesSync.loadUserPreferences()
        // The cards are built now, with the settings as they are.
        AppSettings.dashboardCardsChanged = false
        refreshCards(false)
        lifecycleScope.launch(Dispatchers.IO) { fillNotifications(this@MainActivity) }
        adsController.track(HomeDisplayedEvent())
        connectDevice()
        sendMonthlyData()
        // The offers open first, so that a screen that a link or widget asked for opens over them.
        showOffers()
        intent.extras?.let { openLink(it) }
        setupSyncAdCard()
        openWidgetPath(intent.getIntExtra("path", 0))
    }

    /**
     * The screen that the splash, a notification or a lanvato:// route asked for: "open" and
     * "link_internal" name a target or a link, "produto_id" a subscription product, and
     * "one_link_path" the path of a route.
     */
    private fun openLink(extras: Bundle) {
        val link = extras.getString("open") ?: extras.getString("link_internal")
        // A link is resolved here rather than opened, so that an app link never comes back to
        // the splash.
        val target = link?.let {
            if (it.contains("://")) {
                DeepLinkResolver.findTargetByBase(DeepLinkResolver.DeepLinkTarget.values(), it.substringBefore("://") + "://", it)?.tag
            } else {
                it
            }
        }
            ?: extras.getString("produto_id")?.let { "produto_id" }
            ?: extras.getString("one_link_path")?.let { path ->
                DeepLinkResolver.DeepLinkTarget.values().firstOrNull { it.path == path }?.tag
            }
        if (target != null) {
            DeepLinkRouter.navigate(this, target, extras)
        }
    }

    override fun onResume() {
        super.onResume()
        // A screen that switched or moved a dashboard card raised the flag: the cards are built again.
        if (AppSettings.dashboardCardsChanged) {
            AppSettings.dashboardCardsChanged = false
            refreshCards(false)
        }
    }

    override fun onDestroy() {
        unregisterReceiver(syncReturnReceiver)
        super.onDestroy()
    }

    /**
     * Syncs when the device is online (the sync's return reads the cards again), and reads the
     * cards from the local database now.
     */
    fun ensureConnectionAndLoad() {
        findViewById<View>(R.id.welleViaWithRewardedAd)!!.visibility = View.GONE
        if (ConnectionChecker(this).isConnected()) {
            startSync()
        }
        refreshCards(false)
    }

    /** Asks the sync receiver for a full sync, with its progress notification. */
    private fun startSync() {
        AppUtils.registerSyncReceiver(this)
        val sync = Intent("br.com.lanvato.sync.SincronizacaoServiceV3")
        sync.setPackage(packageName)
        sync.putExtra("mostrarNotificacao", true)
        sendBroadcast(sync)
    }

    private fun setupBottomNavigation() {
        val bottomNavigation = findViewById<LanvatoBottomNavigationView>(ViewIds.snack)!!
        bottomNavigation.attachLifecycle(lifecycle)
        bottomNavigation.listener = object : LanvatoBottomNavigationView.ActionListener {
            override fun onExpenseSelected() = openForm(FormExpenseActivity::class.java)
            override fun onIncomeSelected() = openForm(FormIncomeActivity::class.java)
            override fun onTransferSelected() = openForm(FormTransferActivity::class.java)
            override fun onExpenseCardSelected() = openForm(FormExpenseCardActivity::class.java)
            override fun onLimitReached() = showLimitSheet(bottomNavigation)
        }
    }

    /**
     * A free user past the transaction limit may watch an ad for more transactions: the message
     * says how many, then the chosen action continues. Or subscribe.
     */
    private fun showLimitSheet(bottomNavigation: LanvatoBottomNavigationView) {
        TransactionsLimitBottomSheet()
            .setListener(object : TransactionsLimitBottomSheet.Listener {
                override fun onLimitIncreased(limit: Int) {
                    TransactionsLimitSnackbarCallback(this@MainActivity, RefreshBottomNavigation(this@MainActivity)).invoke(limit)
                }

                override fun onPremiumClicked(productId: String) {
                    SubscriptionActivity.start(this@MainActivity, productId, "EXTRA_ORIGIN_AD_TRANSACTION", true)
                }
            })
            .show(supportFragmentManager, "limit")
    }

    /** A form that the home screen opens; when it returns, the home screen is read again. */
    private fun openForm(form: Class<out Activity>) {
        startActivityForResult(Intent(this, form), FORM_REQUEST)
    }

    /** Reads the month's figures and the cards again from the local database. */
    fun refreshCards(animate: Boolean) {
        updateLoading(true)
        lifecycleScope.launch {
            val month = calendarCurrent.month
            val year = calendarCurrent.year
            val summary = getAccountsWithBalanceUseCase.execute(month, year, calendarCurrent)
            val expenses = withContext(Dispatchers.IO) {
                totalBalance(fetchCategoryStore().findTagNames(month, year))
            }
            val bills = withContext(Dispatchers.IO) { billsTotal(false, true) }
            val budgets = withContext(Dispatchers.IO) { populateBudgetsCoroutine(this@MainActivity) }
            withContext(Dispatchers.IO) { localCards.load() }
            withContext(Dispatchers.IO) { remoteCards.loadFavorites() }
            val creditCards = withContext(Dispatchers.IO) {
                val invoiceMonth = calendarCurrent.clone() as Calendar
                // The cards' issuers come from the server: offline, the card shows its error state.
                runCatching {
                    dashboardCardsFetcher.fetchDashboardCards(creditCardsOrientation, false, creditCardsInvoiceType, invoiceMonth)
                }.getOrElse {
                    CreditCardGroup(emptyList(), creditCardsOrientation,
                        InvoiceStatusDTO(creditCardsInvoiceType, invoiceDate = invoiceMonth), ErrorState)
                }
            }
            homeRows = homeRowsCoroutine(this@MainActivity)
            showTotals(summary.balanceTotal, expenses, bills)
            showCards(summary.accounts, budgets, creditCards)
            updateLoading(false)
        }
    }

    private fun showTotals(balance: BigDecimal, expenses: BigDecimal, bills: BigDecimal) {
        findViewById<TextView>(R.id.tv_month)!!.text = SimpleDateFormat("MMMM yyyy").format(calendarCurrent.time)
        findViewById<TextView>(R.id.tv_balance)!!.text = balance.formatWithSymbol()
        findViewById<TextView>(R.id.tv_expenses)!!.text = expenses.formatWithSymbol()
        findViewById<TextView>(R.id.tv_bills)!!.text = bills.formatWithSymbol()
    }

    /** The rows that show under a condition (HomeRows.kt), above the cards. */
    private var homeRows: List<ListItem> = emptyList()

    /** The cards that the dashboard list shows, in its order. */
    private var shownCards: List<ListItem> = emptyList()

    private fun showCards(accounts: List<AccountItem>, budgets: List<Budget>?, creditCards: CreditCardGroup) {
        // In the order and with the switches saved by the dashboard settings (DashboardCards): the
        // overview (0) is the accounts card, 3 the budgets card, 4 the credit cards' invoices,
        // 16 the investments card.
        val built = mapOf<Int, () -> ListItem>(
            0 to { ListItem.AccountItem(AccountGroup(LoadingState, accountsOrientation, accounts), this) },
            3 to { budgetsCard(budgets) },
            4 to { ListItem.CreditCardItem(creditCards, this) },
            16 to { investmentsCard() },
            1 to { localCards.alertsCard() },
            5 to { localCards.citationsCard() },
            2 to { localCards.categoriesCard() },
            6 to { localCards.balanceCard() },
            7 to { localCards.chartCard() },
            15 to { localCards.savingsCard() },
            8 to { remoteCards.favoritesCard() },
            9 to { ListItem.AccountItem(AccountGroup(LoadingState, accountsOrientation, accounts), this) },
            10 to { remoteCards.indicatorsCard() },
            11 to { remoteCards.exchangeCard() },
            12 to { remoteCards.pointsCard() },
            13 to { remoteCards.goalsCard() },
            17 to { remoteCards.articlesCard() }
        )
        val cards = homeRows + DashboardCards.loadCardIds(this)
            .filter { defaultPreferences.getBoolean(DashboardCards.getCardKey(it), DashboardCards.isCardRequired(it)) }
            .mapNotNull { built[it]?.invoke() } + listOfNotNull(campaignCard())
        shownCards = cards
        findViewById<RecyclerView>(R.id.rv_dashboard)!!.adapter = DiffAdapter(this, cards.toMutableList())
    }

    fun updateLoading(loading: Boolean) {
        findViewById<ProgressBar>(R.id.progress_dashboard)!!.visibility = if (loading) View.VISIBLE else View.GONE
        if (!loading) findViewById<SwipeRefreshLayout>(R.id.swipeRefresh)!!.isRefreshing = false
    }

    override fun onAccountClicked(item: AccountItem) {
        startActivity(Intent(this, AccountsWithBalanceActivity::class.java))
    }

    override fun changeOrientation(orientation: Int) {
        accountsOrientation = orientation
        refreshCards(false)
    }

    /** A card's invoice was paid from its sheet: the balances change. */
    override fun onPaid() {
        refreshCards(false)
    }

    override fun onFormCancelled() {
    }

    // ---- The credit-card card's rows ----

    /** The open/closed invoice chips. */
    override fun onSelectPosition(position: Int) {
        creditCardsInvoiceType = position
        refreshCards(false)
    }

    /** The orientation button. */
    override fun onIndexChanged(index: Int) {
        creditCardsOrientation = index
        refreshCards(false)
    }

    /** The card's button: a new credit card. */
    override fun onAddCard() {
        startActivityForResult(FormCreditCardActivity.newIntent(this), FORM_REQUEST)
    }

    /** A card's pay button: the invoice payment sheet. */
    override fun onClickCardDetails(creditCard: CreditCardDTO) {
        ShowInvoiceDialog(creditCard, this).invoke()
    }

    /** A card's "add expense": the card expense form for that card. */
    override fun onCardLongClick(creditCard: CreditCardDTO) {
        startActivityForResult(Intent(this, FormExpenseCardActivity::class.java).apply(CardIdIntentInitializer(creditCard)), FORM_REQUEST)
    }

    /**
     * A disconnected card: its alert offers the reconnection (CreditCardAlertListener picks Nubank,
     * the integrator or the card's invoice).
     */
    override fun onClickCard(item: CreditCardDTO) {
        val card = CreditCardDatabase.getInstance(this).findById(item.cardId) ?: return
        LottieDialog()
            .setTitle(R.string.desconectado)
            .setDescription(card.nome.orEmpty())
            .setPositiveButton(R.string.reconectar_cartao, CreditCardAlertListener(card, this, item))
            .setNegativeButton(R.string.cancelar, DismissDialogListener())
            .show(supportFragmentManager, null)
    }

    /** A card whose integration lost its authorization: the same alert. */
    override fun onRemoveCard(creditCard: CreditCardDTO) {
        onClickCard(creditCard)
    }

    /** The dashboard's rows offer no card editing (the card list does). */
    override fun onEditCard(creditCard: CreditCardDTO) {
    }

    // ---- The home screen's pieces: sync ad card, budgets and campaign cards, card alert, widget paths ----

    /** Tracks the sync ad card's events. */
    val adsController: AnalyticsTrack by lazy(ReportProvider(this, null, null))
    private val rewardedAds: RewardPresenter by lazy { MainActivityRootGetterFour(this, null, null).invoke() as RewardPresenter }
    private val shouldLimitSync: ShouldLimitSyncByUserJourneyAdUseCase by lazy(CardSettingsProvider(this, null, null))

    /** The month's budgets, which the budgets card lists. */
    val walletRepository: CalendarItemsSource by lazy(KoinLookupThird(this, null, null))

    /** Keeps the dismissal of the promotion campaign's card. */
    val settingsStore: SettingsStore by lazy(KoinRootScopeGetter(this, null, null))
    private val subscriptionRepository: SubscriptionRepository by lazy(KoinLookupSixth(this, null, null))
    private val shouldShowDashboardCard: ShouldShowDashboardCardUseCase by lazy { ShouldShowDashboardCardUseCaseProvider(this, null, null).invoke() as ShouldShowDashboardCardUseCase }

    /** Whether the budgets add the predicted values: the budgets screen's switch. */
    fun isOnboardingPending(): Boolean = defaultPreferences.getBoolean("show-predicted", false)

    /** Whether the budgets add the card expenses: the budgets screen's switch. */
    fun isSyncPending(): Boolean = defaultPreferences.getBoolean("show-card-expense", false)

    /**
     * A pull to refresh syncs, unless a free user's syncs are limited: then the sync ad card offers
     * a sync for a rewarded ad (SyncAdCardTask), or the subscription.
     */
    private fun setupSyncAdCard() {
        val card = findViewById<WelleViaWithRewardedAdView>(R.id.welleViaWithRewardedAd)!!
        card.setOnWatchClickListener { lifecycleScope.launch { SyncAdCardTask(this@MainActivity).invoke(this) } }
        card.setOnPremiumClickListener { SubscriptionActivity.start(this, null, "EXTRA_ORIGIN_AD_SYNC_CARD") }
        val swipeRefresh = findViewById<SwipeRefreshLayout>(R.id.swipeRefresh)!!
        swipeRefresh.setOnRefreshListener {
            lifecycleScope.launch {
                if (shouldLimitSync.shouldLimitSync(Calendar.getInstance())) {
                    swipeRefresh.isRefreshing = false
                    card.visibility = View.VISIBLE
                } else {
                    ensureConnectionAndLoad()
                }
            }
        }
    }

    /** Shows a rewarded ad; RewardedAdCallback syncs once the reward is earned. */
    suspend fun showRewardedAd() {
        val card = findViewById<WelleViaWithRewardedAdView>(R.id.welleViaWithRewardedAd)!!
        // Set before the ad is requested, so repeated taps return early until a callback clears it.
        card.adsWatchLoading = true
        card.titleError = null
        rewardedAds.show(this, RewardedAdCallback(Ref.BooleanRef(), this))
    }

    /** The budgets card: the month's budgets, or its empty panel when there are none. */
    private fun budgetsCard(budgets: List<Budget>?): ListItem {
        val rows = budgets.orEmpty().map {
            BudgetDto(
                budgetId = it.id,
                description = it.tipoDespesa?.nome.orEmpty(),
                expectedValue = it.valorPrevisto ?: BigDecimal.ZERO,
                amountUsed = it.valorParcial ?: BigDecimal.ZERO,
                total = it.valorTotal ?: BigDecimal.ZERO,
                category = it.tipoDespesa,
                isRemaining = it.isRemaining,
                isTotal = it.isOrcamentoTotal
            )
        }
        return ListItem.LoadingItem(BudgetItem(rows, if (rows.isEmpty()) SuccessState else LoadingState))
    }

    /** The investments card's figures, once the portfolio has loaded. */
    private var investmentItem: InvestmentItem? = null
    private var investmentsRequested = false

    /**
     * The investments card: the portfolio's investments and their total, loading until the
     * portfolio's store answers (it answers again when they change); its rows open the portfolio.
     */
    private fun investmentsCard(): ListItem {
        if (!investmentsRequested) {
            investmentsRequested = true
            InvestmentRepository(this).loadPortfolio { portfolio ->
                val investments = Investment.uniqueList(portfolio.investments)
                investmentItem = InvestmentItem(investments, BigDecimal(Investment.patrimony(portfolio.investments).toString()),
                    if (investments.isEmpty()) EmptyState else SuccessState)
                refreshCards(false)
            }
        }
        return ListItem.InvestmentItem(investmentItem ?: InvestmentItem(dashboardState = LoadingState), object : SelectionAdapter.SelectionListener {
            override fun onSelected(investment: Investment) {
                startActivity(Intent(this@MainActivity, ListInvestmentActivity::class.java))
            }
        })
    }

    /**
     * The promotion campaign's card, for the user's saved segment, while its campaign asks for it
     * and the user has not closed it; each time it shows, its opening is logged.
     */
    private fun campaignCard(): ListItem? {
        val tier = subscriptionRepository.getSavedSegment() ?: return null
        val campaign = subscriptionRepository.getCampaignSegmentation(tier.name)
        if (campaign == null || !pref.getBoolean("show_birthday_card", true) ||
            !shouldShowDashboardCard.shouldShowDashboardCard(campaign, tier)) return null
        val isPremium = FeatureFlags.isPremium
        lifecycleScope.launch { populateMarketingCampaignCoroutine(this@MainActivity, isPremium, tier) }
        return ListItem.ReminderItem(CampaignItem(campaignModel(campaign)), MarketingCampaignListener(this, campaign, isPremium, tier))
    }

    /** The campaign's dashboard card texts and colours; a colour that doesn't parse is black. */
    private fun campaignModel(campaign: SegmentedPromotionCampaignModel): MarketingCampaignModel {
        fun color(value: String) = runCatching { Color.parseColor(value) }.getOrDefault(Color.BLACK)
        return MarketingCampaignModel(
            imageUrl = campaign.dashboardCardImage,
            name = campaign.dashboardCardSectionTitle,
            title = campaign.dashboardCardTitle,
            subTitle = campaign.dashboardCardDescription,
            link = campaign.dashboardCardRoute,
            buttonTitle = campaign.dashboardCardButtonTitle,
            colorSurface = color(campaign.dashboardCardBackgroundColor),
            colorOnSurface = color(campaign.dashboardCardTextColor),
            colorButton = color(campaign.dashboardCardButtonColor),
            colorOnButton = color(campaign.dashboardCardButtonTitleColor)
        )
    }

    /**
     * Logs a campaign card event under the key for the user's plan and segment: a subscriber's
     * (premiumKey, or birthdayKey in the birthday segment) or a free user's (optInKey in the opt-in
     * segment, else freeKey). An empty key logs nothing.
     */
    fun saveEntry(isPremium: Boolean, premiumTier: PremiumTier?, premiumKey: String, birthdayKey: String, optInKey: String, freeKey: String) {
        val key = if (isPremium) {
            if (premiumTier == PremiumTier.BirthdayPremium) birthdayKey else premiumKey
        } else {
            if (premiumTier == PremiumTier.PremiumOptIn) optInKey else freeKey
        }
        if (key.isNotEmpty()) logEvent(key)
    }

    /** A Nubank card's alert: reconnects the card's Nubank account. */
    fun displayMessage(uniqueId: String?) {
        startActivityForResult(NubankReconnectAuthActivity.createIntent(this, 0, uniqueId), 1122)
    }

    /** An integrated card's alert: reconnects the card's bank. */
    fun onIntegrationBankSelected(authenticationId: Int, bank: IntegrationBank) {
        val intent = Intent(this, IntegratorReconnectAuthActivity::class.java)
            .apply(BundleExtrasInitializer(ReconnectAuthArgs.Builder(authenticationId, bank).build().toBundle()))
        startActivityForResult(intent, 1122)
    }

    /** Any other card's alert: opens the card's invoice. */
    fun onCreditCardSelected(dto: CreditCardDTO) {
        startActivity(Intent(this, ListCardExpensesActivity::class.java).apply(CreditCardIntentInitializer(dto)))
    }

    /** A reconnected bank syncs, and the cards are read again. */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 1122 && resultCode == RESULT_OK) {
            ensureConnectionAndLoad()
        }
        if (requestCode == FORM_REQUEST) {
            lifecycleScope.launch { reloadAfterDelayCoroutine(this@MainActivity) }
        }
    }

    /**
     * This phone under the user's devices: its identifier is made once and kept
     * (SettingsStore.getToken, which the devices list compares to tell this phone).
     */
    private fun connectDevice() {
        val devices = KoinLookupFourth(this, null, null).invoke()
        val identifier = settingsStore.getToken() ?: UUID.randomUUID().toString().also { settingsStore.setEmail(it) }
        lifecycleScope.launch { devices.connectDevice(DeviceConnectRequest(identifier = identifier)) }
    }

    /**
     * Once a month, the summary of the month before goes to the server's analytics, unless it
     * holds that month already; MonthlyFlagCallback marks the month sent.
     */
    private fun sendMonthlyData() {
        val calendar = Calendar.getInstance()
        calendar.add(Calendar.MONTH, -1)
        val keyMonth = SimpleDateFormat("MMyyyy", Locale.getDefault()).format(calendar.time)
        if (getDefaultPreferences().getBoolean("hasSentMonthlyDataToAnalytics$keyMonth", false)) return
        val summary = MonthlySummary(this, calendar, calendar.month, calendar.year)
        AnalyticsService.checkDataInMonth(HasDataInMonthDTO(summary.period), InvestmentInfoCallback(summary, summary.period, calendar, this))
    }

    /**
     * The user-journey alert, for a user whom its use case and eligibility pick; else the dynamic
     * offer (feature-limit screen 36), when its steps say so.
     */
    private fun showOffers() {
        val journeyAd = KoinRootScopeGetterB(this, null, null).invoke()
        val eligibility = JourneyAdEligibilityCheckerProvider(this, null, null).invoke() as JourneyAdEligibilityChecker
        val dynamicOffer = ShouldShowDynamicOfferUseCaseProvider(this, null, null).invoke() as ShouldShowDynamicOfferUseCase
        lifecycleScope.launch {
            val now = Calendar.getInstance()
            val campaign = subscriptionRepository.getSavedSegment()?.let { subscriptionRepository.getCampaignSegmentation(it.name) }
            if (journeyAd.shouldShowUserJourneyAd(now) && eligibility.isEligible(campaign)) {
                startActivity(Intent(this@MainActivity, UserJourneyAlertActivity::class.java))
            } else if (dynamicOffer.shouldShowDynamicOffer(FeatureFlags.isPremium, now)) {
                PremiumFeatureLimitActivity.start(this@MainActivity, 36)
            }
        }
    }

    /**
     * The screen that an app widget's button asked for ("path"): 1 and 9 list the month's
     * expenses, 4 its incomes, 5 opens the accounts and 2 the expense chart. An SMS notification's
     * debit (6) and credit (7) actions open the expense or card expense form with the SMS.
     */
    private fun openWidgetPath(path: Int) {
        when (path) {
            1, 9 -> openTransactions(1, calendarCurrent.month, calendarCurrent.year)
            4 -> openTransactions(2, calendarCurrent.month, calendarCurrent.year)
            5 -> startActivity(Intent(this, AccountsWithBalanceActivity::class.java))
            2 -> startActivity(Intent(this, ExpenseChartActivity::class.java))
            6 -> startActivity(Intent(this, FormExpenseActivity::class.java).putExtras(intent))
            7 -> startActivity(Intent(this, FormExpenseCardActivity::class.java).putExtras(intent))
        }
    }

    /** Puts the card in place of the shown card that the filter picks; the list's adapter rebinds its row. */
    internal fun updateCard(filter: (ListItem) -> Boolean, card: ListItem) {
        val position = shownCards.indexOfFirst(filter)
        if (position < 0) return
        shownCards = shownCards.toMutableList().also { it[position] = card }
        (findViewById<RecyclerView>(R.id.rv_dashboard)!!.adapter as? DiffAdapter)?.updateData(shownCards)
    }

    internal companion object {
        /** The forms that the home screen opens. */
        const val FORM_REQUEST = 1123
    }
}
