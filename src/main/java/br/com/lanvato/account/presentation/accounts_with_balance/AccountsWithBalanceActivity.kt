/*
 * Shows the user's accounts with their balances for a chosen month, and lets the user move between
 * months, adjust a balance, archive, unarchive, delete or reconnect accounts. Almost every change
 * ends in loadData, which cancels any running load, copies selectedMonth and selectedYear into the
 * currentMonth and currentYear properties, and runs loadListCoroutine to fetch the month's
 * accounts and totals from getAccountsWithBalanceUseCase. Integrated Nubank accounts are handled
 * as a group, found through accountDAO.getByMonth(posicao): archive and unarchive act on the whole
 * group, and delete asks for confirmation first. Sync is started by a broadcast, and the progress
 * dialog it opens is closed by refreshReceiver, which is registered between onResume and onPause.
 * Results with request code 1002 reload the list, and results with request code 1001 resume the
 * archive flow.
 */
package br.com.lanvato.account.presentation.accounts_with_balance

import android.content.BroadcastReceiver
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.animation.AnimationUtils
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RadioGroup
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.view.ContextThemeWrapper
import androidx.core.content.ContextCompat
import androidx.core.content.edit
import androidx.core.os.bundleOf
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import br.com.galdator.controller.R
import br.com.lanvato.account.presentation.AccountDetailActivity
import br.com.lanvato.entities.IntegrationBank
import br.com.lanvato.entities.IntegrationMode
import br.com.lanvato.help_center.HelpCenterActivity
import br.com.lanvato.integration.britezo.presentation.authentication.reconnect.IntegratorReconnectAuthActivity
import br.com.lanvato.integration.common.reassociate_account.ReassociateAccountActivity
import br.com.lanvato.integration.common.reassociate_category.ReassociateCategoryActivity
import br.com.lanvato.integration.nubank.presentation.common.authentication.reconnect.NubankReconnectAuthActivity
import br.com.lanvato.integration.nubank.presentation.common.intro.IntegratorIntroActivity
import br.com.lanvato.models.Expense
import br.com.lanvato.models.Receita
import br.com.lanvato.premium.feature.PremiumFeatureLimitActivity
import br.com.lanvato.subscription.presentation.subscription.SubscriptionActivity
import br.com.lanvato.views.activities.AccountBalanceActivity
import br.com.lanvato.views.activities.BaseActivity
import br.com.lanvato.views.activities.FormTransferActivity
import br.com.lanvato.views.activities.ListaTransacaoAtividade
import br.com.lanvato.views.activities.WelteVelActivity
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.google.android.material.snackbar.Snackbar
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.firebase.messaging.FirebaseMessaging
import app.promo.FeatureFlags
import app.account.usecase.PostFixedTransfersUseCase
import calculator.ui.CalculatorDialogFragment
import app.integration.reconnect.ReconnectAuthArgs
import app.dialog.LottieDialog
import app.extensions.NoOpIntentConsumer
import app.util2.PreferencesHelper
import app.extensions.getQuantityString2
import app.extensions.hide
import app.extensions.needsSync
import analytics2.AnalyticsSession
import app.extensions.showToastResource
import app.extensions.setVisible
import app.model.Wallet
import app.util2.FilterLabels
import app.util2.StringUtils
import snackbar.LanvatoSnackBar
import app.model.Institution
import app.state.Analytics
import ui.dialog.MonthSelectionCallback
import ui.dialog.showMonthPickerDialog
import app.ui3.dayNumber
import app.ui3.month
import app.ui3.monthNumber
import app.ui3.year
import app.ui3.today
import app.database2.CapitalSqliteRepository
import app.database2.CreditCardDatabase
import app.database2.ExpenseSqliteRepository
import app.database2.ExpenseTypeDao
import app.database2.FixedTransferDao
import app.database2.IncomeDao
import app.database2.RevenueTypeDao
import app.database2.TransferenciaDao
import app.model.Account
import app.model.AccountType
import app.settings.AppSettings
import app.affiliate.DialogServices
import app.util2.DateUtils
import app.util2.SyncState
import app.domain2.CategoryType
import app.domain2.RevenueType
import app.data.formatWithSymbol
import app.ui3.gone
import app.ui3.isVisible
import app.ui3.visible
import app.util2.AppUtils
import app.ui.list.ItemListAdapter
import app.ui.binding.MonthlyAccountsBinding
import app.budget.GetAccountsWithBalanceUseCase
import app.account.delete.DeleteAccountBottomSheet
import app.bank.intro.IntegratorIntroManager
import app.bank.intro.IntegrationIntroAlert
import app.integration.IntegrationConfig
import account.AccountItem
import archivedaccounts.ArchivedAccountsBottomSheet
import integrator2.SyncStatusLiveData
import limit.TransactionsLimitBottomSheet
import settings2.ShouldLimitTransactionsByUserJourneyAdUseCase
import util.keys.ConnectionChecker
import dialog.DialogBuilderFactory
import java.math.BigDecimal
import java.util.Calendar
import java.util.Date
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import org.koin.android.ext.android.inject

/**
 * Acts as the item click listener for its own adapter and as the listener for the
 * archived-accounts and delete-account bottom sheets. Their callbacks arrive in onItemClick,
 * onUnarchive, onDelete and onAccountDeleted below.
 */
class AccountsWithBalanceActivity : BaseActivity(), ItemListAdapter.OnItemClickListener,
    ArchivedAccountsBottomSheet.ArchivedAccountsListener, DeleteAccountBottomSheet.AccountDeleteListener {

    override fun getLayoutId() = R.layout.activity_accounts

    companion object

    // BaseActivity.onCreate sets the getLayoutId layout; the binding is bound to its root.
    private val binding by lazy {
        MonthlyAccountsBinding.bind(findViewById<android.view.ViewGroup>(android.R.id.content).getChildAt(0))
    }

    /**
     * Each repository is fetched lazily through getInstance with this activity as the context, so
     * none is created until its first use.
     */
    private val accountDAO by lazy { CapitalSqliteRepository.getInstance(this@AccountsWithBalanceActivity) }
    private val fixedTransferDAO by lazy { FixedTransferDao.getInstance(this@AccountsWithBalanceActivity) }
    private val transferDAO by lazy { TransferenciaDao.getInstance(this@AccountsWithBalanceActivity) }
    private val creditCardDAO by lazy { CreditCardDatabase.getInstance(this@AccountsWithBalanceActivity) }
    private val incomeDAO by lazy { IncomeDao.getInstance(this@AccountsWithBalanceActivity) }
    private val expenseDAO by lazy { ExpenseSqliteRepository.getInstance(this@AccountsWithBalanceActivity) }
    private val expenseTypeDAO by lazy { ExpenseTypeDao.getInstance(this@AccountsWithBalanceActivity) }
    private val incomeTypeDAO by lazy { RevenueTypeDao.getInstance(this@AccountsWithBalanceActivity) }

    private val adapter by lazy { ItemListAdapter(this, this) }
    /**
     * Both are injected through Koin. featureChecker decides whether the transfer menu action
     * first shows the transactions limit sheet.
     */
    private val integrationService: GetAccountsWithBalanceUseCase by inject()
    private val featureChecker: ShouldLimitTransactionsByUserJourneyAdUseCase by inject()
    /**
     * Posts the fixed transfers due on a given day, month and year through transferDAO and
     * fixedTransferDAO. Only postFixedTransfers calls it, from onCreate.
     */
    private val fixedTransferRepository by lazy { PostFixedTransfersUseCase(transferDAO, fixedTransferDAO) }

    /**
     * selectedMonth is 0-based, because previousMonth and nextMonth wrap it between 0 and
     * Calendar.DECEMBER. It and selectedYear hold the month shown on screen. loadData copies them
     * into currentMonth and currentYear before each load.
     */
    private var selectedMonth = 0
    private var selectedYear = 0
    /**
     * These are reset to the current month in onDataLoaded and recomputed by updateMonthLabel
     * whenever the selection changes through the arrows or the picker.
     */
    private var isCurrentMonth = false
    private var isPastMonth = false
    private var isFutureMonth = false

    /**
     * Tracks the registration of refreshReceiver, so onPause unregisters it only after onResume
     * has registered it.
     */
    private var isReceiverRegistered = false
    /**
     * Progress dialog opened by startSync. refreshReceiver and onDestroy dismiss it and clear it.
     */
    private var syncHandle: DialogBuilderFactory? = null
    /**
     * Account targeted by the balance adjustment flow. showEditBalanceDialog sets it before the
     * calculator opens, and the adjustment dialog later writes its income, expense or new initial
     * balance against its id.
     */
    private var selectedAccount = Account()
    private var totalBalance = 0.0
    private var forecastBalance = 0.0
    /**
     * Initial balance of selectedAccount at the moment the calculator opened. The adjustment
     * passed to showAdjustmentDialog is the calculated value minus this.
     */
    private var currentBalance: BigDecimal = BigDecimal.ZERO
    /**
     * Set by the arrow buttons and read by updateMonthLabel to pick the slide direction of the
     * month label.
     */
    private var animateForward = false
    /**
     * Created once with the activity, so currentDay, currentMonth() and currentYear() keep
     * returning that moment's date even if the screen stays open past midnight.
     */
    private val calendar = Calendar.getInstance()
    /**
     * Set in onCreate so that the first onResume does not repeat the load that onCreate already
     * started.
     */
    private var skipNextResume = false
    /**
     * The latest job from loadData. It is kept so that the next call can cancel it before starting
     * a new load.
     */
    private var loadJob: Job? = null
    private val firebaseMessaging by lazy { FirebaseMessaging.getInstance() }

    /**
     * Any broadcast matching the filter registered in onResume closes the sync progress dialog.
     * The intent's contents are not read.
     */
    private val refreshReceiver: BroadcastReceiver =
        object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                syncHandle?.dismiss()
                syncHandle = null
            }
        }

    /**
     * index comes from the dialog's item list, which showDefaultAccountDialog builds from this
     * same accounts list, so accounts[index] is the account the user tapped. Its id is stored
     * under "id_capital".
     */
    private fun onDefaultAccountSelected(accounts: List<Account>, index: Int, dialog: DialogInterface) {
        appPreferences.edit { putInt("id_capital", accounts[index].id) }

        Toast.makeText(this, getString(R.string.conta_padrao_alterada), Toast.LENGTH_LONG).show()
        dialog.dismiss()
    }

    /**
     * Handles two request codes. 1002 comes from the reconnect screens and only reloads the list.
     * 1001 comes from ReassociateAccountActivity and, given a positive account id, asks again
     * whether to archive the account.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 1002 && resultCode == RESULT_OK) {
            loadData()
        }
        if (requestCode == 1001 && resultCode == RESULT_OK && data != null) {
            val accountId = data.getIntExtra("EXTRA_ACCOUNT_ID", 0)
            // A missing extra defaults to 0, and in that case no dialog is shown.
            if (accountId > 0) {
                LottieDialog()
                    .setImage(R.drawable.img_wallet_money_variant)
                    .setTitle("Arquivar conta")
                    .setDescription("Tudo certo! Seu cartão automático foi associado a uma outra conta. \n" +
                            "Agora você pode arquivar esta conta sem problemas. \n" +
                            "Você tem certeza que deseja arquivar essa conta?")
                    .setPositiveButton(
                        R.string.continuar,
                        LottieDialog.PositiveListener { dialog ->
                            dialog.dismiss()
                            // The account is read again by id before archiveAccount runs.
                            // archiveAccount checks the linked cards again, so if any remain it
                            // shows the reassociation dialog once more.
                            val account = accountDAO.getPorId(accountId)
                            archiveAccount(account)
                        }
                    )
                    .setNegativeButton(
                        R.string.cancelar, LottieDialog.NegativeListener { it.dismiss() }
                    ).run {
                        show(
                            supportFragmentManager,
                            null
                        )
                    }
            }
        }
    }

    /**
     * Sets up the screen, subscribes to sync status and a messaging topic, posts today's fixed
     * transfers, checks the integration intro, and starts the first load.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // This must run after super.onCreate: the lazy binding looks up the first child of the
        // content view, which exists only after the base class has set the layout.
        setContentView(binding.root)
        FeatureFlags.init(this)
        Analytics.logScreenView("LISTARCONTAS", javaClass.simpleName)
        supportActionBar?.setTitle(R.string.menu_conta)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        setNavigationIcon(R.drawable.ic_arrow_left_outlined)

        // Each value emitted by SyncStatusLiveData triggers startSync, which applies its own
        // conditions before syncing.
        SyncStatusLiveData(this).observe(this) { startSync() }
        skipNextResume = true
        firebaseMessaging.subscribeToTopic("banking_institution_update")
        // Resets the selection to the current month and wires the list and buttons before any load
        // reads selectedMonth.
        onDataLoaded()

        // Fixed transfers are posted before checkIntro within this coroutine. Each failure is
        // recorded and does not stop the intro check.
        lifecycleScope.launch {
            postFixedTransfers(
                currentDay(),
                currentMonth(),
                currentYear()
            )
            checkIntro()
        }
        // loadData is called here, outside the coroutine above, so the first list load is not
        // sequenced after the fixed transfers are posted.
        loadData()
    }

    /**
     * Runs from onCreate before the first load. It selects the current month without showing a
     * year and attaches the adapter, the layout manager and the button listeners.
     */
    private fun onDataLoaded() {
        val dateNow = Calendar.getInstance()
        selectedMonth = dateNow.monthNumber
        selectedYear = dateNow.year
        isCurrentMonth = true
        isPastMonth = false
        isFutureMonth = false

        binding.tvDate.text = DateUtils.getMonthName(selectedMonth, this@AccountsWithBalanceActivity)
        binding.rvAccounts.adapter = adapter
        binding.rvAccounts.layoutManager = LinearLayoutManager(this)
        binding.rvAccounts.setHasFixedSize(true)

        binding.tvDate.setOnClickListener { onMonthPickerClick(it) }
        binding.btnActionAdd.setOnClickListener { DialogServices.showInstitutionsSelector(this, 2001, false) }
        binding.btnNextMonth.setOnClickListener { nextMonth() }
        binding.btnPreviousMonth.setOnClickListener { previousMonth() }
    }

    /**
     * The picked month replaces the selection and triggers a reload. animateForward keeps its last
     * value, so the label slides in the direction of the last arrow press.
     */
    private fun onMonthPickerClick(view: View) {
        showMonthPickerDialog(view, selectedMonth, selectedYear, object : MonthSelectionCallback {
            override fun onDateSelected(calendar: Calendar, changed: Boolean) {
                selectedMonth = calendar.monthNumber
                selectedYear = calendar.year
                updateMonthLabel()
                loadData()
            }
        })
    }

    /**
     * These read the calendar field, not the selection. They feed postFixedTransfers and the
     * past/current/future comparison in updateMonthLabel.
     */
    private fun currentDay() = calendar.dayNumber

    private fun currentMonth() = calendar.month

    private fun currentYear() = calendar.year

    /**
     * The intro lookup runs only when FirebaseAuth has a non-empty uid. A null alert from
     * IntegratorIntroManager shows nothing.
     */
    private suspend fun checkIntro() {
        val formValid = FirebaseAuth.getInstance().uid.isNullOrEmpty().not()
        if (formValid) {
            IntegratorIntroManager.getIntegrationAlert(
                this,
                IntegrationMode.ACCOUNT
            )?.let { showIntro(it) }
        }
    }

    /**
     * Any exception from posting fixed transfers is sent to Crashlytics instead of propagating, so
     * onCreate's coroutine continues to checkIntro.
     */
    private suspend fun postFixedTransfers(day: Int, month: Int, year: Int) {
        runCatching { fixedTransferRepository(day, month, year) }
            .exceptionOrNull()?.let { FirebaseCrashlytics.getInstance().recordException(it) }
    }

    /**
     * Returns the launched job and also stores it in loadJob. The balances and list are updated on
     * lifecycleScope, so the work stops when the activity is destroyed.
     */
    private fun loadData(): Job {
        val binding = binding
        // Cancelling the previous load keeps a slower, older month request from finishing after a
        // newer one and overwriting the list with the wrong month.
        loadJob?.cancel()
        return lifecycleScope.launch {
            // These assign the currentMonth and currentYear properties declared near the end of
            // the class, not the currentMonth() and currentYear() functions. loadListCoroutine
            // reads the properties.
            currentMonth = selectedMonth
            currentYear = selectedYear
            loadListCoroutine(binding, this@AccountsWithBalanceActivity)
            // The totals that loadListCoroutine wrote into balanceValue and projectedValue are
            // copied here once the load has returned.
            totalBalance = balanceValue
            forecastBalance = projectedValue
            binding.rvAccounts.scheduleLayoutAnimation()
        }.also { loadJob = it }
    }

    private fun showIntro(alert: IntegrationIntroAlert) {
        startActivity(IntegratorIntroActivity.createIntent(this, alert))
    }

    /**
     * Logs its own screen view, then opens the sheet. An exception from show is dropped by
     * runCatching.
     */
    private fun showArchivedAccountsDialog() {
        Analytics.logScreenView("ARCHIVED_ACCOUNTS", AccountsWithBalanceActivity::class.java.simpleName + "_archivedAccounts")
        val sheet = ArchivedAccountsBottomSheet()
        runCatching { sheet.show(supportFragmentManager, null) }
    }

    /**
     * Asks how to apply a balance change of difference. The first option records a transaction of
     * |difference|. The other option adds difference to the stored initial balance. Example: an
     * initial balance of 100 edited to 150 gives difference 50, which becomes an income of 50 or a
     * new initial balance of 150. Edited to 80, difference is -20, which becomes an expense of 20
     * or an initial balance of 80.
     */
    private fun showAdjustmentDialog(difference: Double) {
        val view = layoutInflater.inflate(R.layout.dialog_reajuste, null)
        val layoutTransacao = view.findViewById<View>(R.id.layoutTransacao) as LinearLayout
        val icon = view.findViewById<View>(R.id.icone) as ImageView
        val value = view.findViewById<View>(R.id.valor) as TextView
        val text = view.findViewById<View>(br.com.galdator.controller.R.id.text) as TextView
        val options = view.findViewById<View>(R.id.opcoes) as TextView
        val radioGroup = view.findViewById<View>(R.id.radioGroup) as RadioGroup
        val chevron = view.findViewById<ImageView>(R.id.ivChevron)
        // The amount is shown unsigned. The sign is conveyed by the income or expense colour set
        // below.
        value.text = BigDecimal(difference).abs().formatWithSymbol()

        // Tapping the options label toggles the radio group and flips the chevron between its down
        // and up icons.
        options.setOnClickListener {
            if (radioGroup.isVisible()) {
                radioGroup.gone()
                chevron.setImageResource(R.drawable.ic_chevron_down_outlined)
            } else {
                radioGroup.visible()
                chevron.setImageResource(R.drawable.ic_chevron_up_outlined)
            }
        }
        // radio1 is the transaction option and shows the transaction preview row. Any other choice
        // describes the initial balance option and hides that row.
        radioGroup.setOnCheckedChangeListener { _, checkedId ->
            if (checkedId == R.id.radio1) {
                if (difference > 0.0) {
                    text.setText(R.string.reajuste_receita_desc)
                } else {
                    text.setText(R.string.reajuste_despesa_desc)
                }
                layoutTransacao.visibility = View.VISIBLE
            } else {
                text.setText(R.string.opcao_saldo_inicial)
                layoutTransacao.visibility = View.GONE
            }
        }

        // Sets the initial text and colours before the user picks an option. A difference of
        // exactly 0.0 takes the expense styling, as it does on save.
        if (difference > 0.0) {
            text.setText(R.string.reajuste_receita_desc)
            icon.setBackgroundResource(R.drawable.circle_verde)
            value.setTextColor(ContextCompat.getColor(this, R.color.color_primary_income))
        } else {
            text.setText(R.string.reajuste_despesa_desc)
            icon.setBackgroundResource(R.drawable.circle_vermelho)
            value.setTextColor(ContextCompat.getColor(this, R.color.color_primary_expense))
        }

        val builder = MaterialAlertDialogBuilder(this)
            .setTitle(R.string.reajustar_saldo)
            .setView(view)
            .setPositiveButton(R.string.concluido) { _, _ ->
                if (radioGroup.checkedRadioButtonId == R.id.radio1) {
                    val description = getString(R.string.reajuste_de_saldo)
                    // A positive difference records an income. Zero or a negative difference
                    // records an expense, both for the absolute value, dated now and tied to
                    // selectedAccount.
                    if (difference > 0.0) {
                        val incomeTypeEnum = RevenueType.REAJUSTE
                        var incomeCategory = incomeTypeDAO.findByIdentifier(incomeTypeEnum)
                        // The adjustment category is created on first use (add() is the DAO's
                        // insert). Its id is then taken from the last inserted row, so the insert
                        // must come right before findDefault.
                        if (incomeCategory?.nome.isNullOrEmpty()) {
                            incomeCategory = incomeTypeEnum.createRevenue(this)
                            incomeTypeDAO.add(incomeCategory)
                            incomeCategory.setId(incomeTypeDAO.findDefault().id)
                        }
                        val income = Receita()
                        income.setValor(BigDecimal(difference).abs())
                        income.setDataReceita(Date())
                        income.setDescricao(description)
                        income.setTipoReceita(incomeCategory)
                        income.setIdCapital(selectedAccount.id)
                        incomeDAO.insert(income)
                    } else {
                        // Looks the adjustment category up and creates it (virtual) on first use.
                        val expenseType = expenseTypeDAO.findByIdentifier(CategoryType.REAJUSTE)
                        val expense = Expense()
                        expense.setValor(BigDecimal(difference).abs())
                        expense.setDataDaDespesa(Date())
                        expense.setDescricao(description)
                        expense.setTipoDespesa(expenseType)
                        expense.setIdCapital(selectedAccount.id)
                        expenseDAO.insert(expense)
                    }
                } else {
                    // The stored initial balance is re-read from accountDAO rather than taken from
                    // selectedAccount. Example: a stored 100 and a difference of -30 give 70.
                    val newBalance = difference + accountDAO.getPorId(selectedAccount.id).saldoInicial.toDouble()
                    selectedAccount.setSaldoInicial(BigDecimal(newBalance))
                    selectedAccount.setSincronizado(0)
                    accountDAO.update(selectedAccount)
                }
                // Reloads after either choice so that the totals and account rows reflect the new
                // transaction or initial balance.
                loadData()
            }
            .setNegativeButton(R.string.cancelar) { dialog, _ -> dialog.dismiss() }
        // An exception from showing the dialog is dropped by runCatching.
        runCatching { builder.show() }
    }

    /**
     * Remembers the account and its current initial balance, then opens the calculator prefilled
     * with that balance. A calculated result leads into showAdjustmentDialog.
     */
    private fun showEditBalanceDialog(account: Account) {
        currentBalance = account.saldoInicial
        selectedAccount = account
        val sheet = CalculatorDialogFragment()
        sheet.arguments = bundleOf("ARG_VALUE" to account.saldoInicial)
        sheet.setListener(object : CalculatorDialogFragment.OnResultListener {
            override fun onCalculated(value: BigDecimal) {
                // Example: starting from 200 and calculating 260 passes 60. Calculating 200 again
                // passes 0, which the adjustment dialog treats as an expense case.
                showAdjustmentDialog((value - currentBalance).toDouble())
            }
        })
        runCatching { sheet.show(supportFragmentManager, null) }
    }

    /**
     * Shows the limit sheet. A premium choice opens the subscription screen with the
     * ad-transaction origin. onAdRewarded runs only when the sheet reports an increased limit.
     */
    private fun showTransactionsLimit(onAdRewarded: (Int) -> Unit) {
        TransactionsLimitBottomSheet().setListener(object : TransactionsLimitBottomSheet.Listener {
            override fun onPremiumClicked(product: String) {
                SubscriptionActivity.start(
                    this@AccountsWithBalanceActivity, product, "EXTRA_ORIGIN_AD_TRANSACTION"
                )
            }

            override fun onLimitIncreased(value: Int) {
                onAdRewarded.invoke(value)
            }
        }).show(supportFragmentManager, "limit")
    }

    /**
     * Sync is skipped when the user turned it off, within the sync limit, while another sync runs, or without
     * a signed-in user id and token.
     */
    private fun startSync() {
        // Only an explicit false for sync in the maintenance settings stops here. A null settings
        // object or a null flag lets sync continue.
        if (AppSettings.getServerMaintenance()?.sync == false) {
            return
        }
        if (needsSync()) {
            return
        }

        if (!SyncState.isSyncing && AppSettings.syncEnabled &&
            AppSettings.userId != null && AppSettings.userTokenV3 != null
        ) {
            try {
                // The server dialog is only shown; the sync attempt continues after it.
                if (AppSettings.shouldForceUpdate(1000)) {
                    DialogServices.showServerUpDialog(this)
                }
                // With syncOnWifi set, only a Wi-Fi connection allows syncing; otherwise any
                // connection does.
                val canSync = if (AppSettings.syncOnWifi) {
                    ConnectionChecker(this).isWifiConnected()
                } else {
                    ConnectionChecker(this).isConnected()
                }

                if (canSync) {
                    // The progress dialog and the isSyncing flag are set before the broadcast, so
                    // a second startSync during this run returns at the isSyncing check.
                    syncHandle = DialogServices.createProgressDialog(this)
                    SyncState.isSyncing = true
                    AppUtils.registerSyncReceiver(this)
                    // The sync is requested by a broadcast with this action, with no notification
                    // and the activity marker 5 as extras.
                    val intent = Intent("br.com.lanvato.sync.SincronizacaoServiceV3")
                    intent.putExtra("mostrarNotificacao", false)
                    intent.putExtra("activity", 5)
                    sendBroadcast(intent)
                }
            } catch (e: Exception) {
                SyncState.isSyncing = false
            }
        }
    }

    /**
     * Writes the same "card_contas" key that onCreateOptionsMenu reads to check the menu item, and
     * marks the dashboard cards as changed.
     */
    private fun setShowOnDashboard(checked: Boolean) {
        AppSettings.dashboardCardsChanged = true
        PreferencesHelper.getDefaultPreferences(this).edit().putBoolean("card_contas", checked).apply()
    }

    private fun openAccountBalance(account: Account) {
        startActivity(AccountBalanceActivity.createIntent(this, account))
    }

    private fun openAccountDetail(accountId: Int) {
        startActivity(AccountDetailActivity.newIntent(this, accountId))
    }

    private fun openReassociateCategory(accountId: Int) {
        startActivity(ReassociateCategoryActivity.createIntent(this, accountId, 0))
    }

    /**
     * Uses request code 1001, so onActivityResult can offer to finish archiving when
     * ReassociateAccountActivity returns an account id.
     */
    private fun openReassociateAccount(accountId: Int, cardIds: IntArray) {
        startActivityForResult(ReassociateAccountActivity.createIntent(this, accountId, cardIds), 1001)
    }

    /**
     * The reconnect screens use request code 1002, so a successful return reloads the list in
     * onActivityResult.
     */
    private fun openIntegratorReconnect(integrationId: Int, bank: IntegrationBank) {
        val args = ReconnectAuthArgs.Builder(integrationId, bank).build()
        val intent = Intent(this, IntegratorReconnectAuthActivity::class.java)
        intent.putExtras(args.toBundle())
        startActivityForResult(intent, 1002)
    }

    private fun openNubankReconnect(uniqueId: String) {
        startActivityForResult(NubankReconnectAuthActivity.createIntent(this, 1, uniqueId), 1002)
    }

    /**
     * Non-premium users are sent to the premium limit screen with feature code 34. Premium users
     * open the transaction list filtered by this account, with tipo 0 and the static
     * cameFromOutside flag set before the start.
     */
    private fun openTransactions(account: Account) {
        if (FeatureFlags.isPremium) {
            ListaTransacaoAtividade.cameFromOutside = true
            val intent = Intent(this, ListaTransacaoAtividade::class.java)
            intent.putExtra("capital", account)
            intent.putExtra("tipo", 0)
            startActivity(intent)
        } else {
            PremiumFeatureLimitActivity.start(this, 34)
        }
    }

    /**
     * Offers only accounts that are not integrated. The dialog items come from this same filtered
     * list, so the tapped index maps back to it.
     */
    private fun showDefaultAccountDialog() {
        val accounts = accountDAO.allTransactions.filter { !it.isIntegrated() }
        val names = accounts.map { it.nome }
        val themedContext = ContextThemeWrapper(this, R.style.Lanvato_DayNight_Alert)
        val builder = MaterialAlertDialogBuilder(themedContext)
            .setTitle(R.string.escolha_conta_padrao)
            .setItems(names.toTypedArray()) { dialog, which ->
                onDefaultAccountSelected(accounts, which, dialog)
            }
        // A failure to show the dialog is printed and otherwise ignored.
        try {
            builder.show()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun showDeleteAccountDialog(account: Account) {
        val sheet = DeleteAccountBottomSheet.newInstance(account.id)
        runCatching { sheet.show(supportFragmentManager, null) }
    }

    private fun showMessage(messageRes: Int) {
        Snackbar.make(binding.coordinatorLayout, messageRes, Snackbar.LENGTH_SHORT).show()
    }

    /**
     * option is the action chosen on an item row. The account is always re-read from accountDAO by
     * the item's id, so each action works on stored data rather than the row's copy.
     */
    override fun onItemClick(option: Int, item: AccountItem) {
        val account = accountDAO.getPorId(item.id)
        when (option) {
            0 -> openTransactions(account)
            1 -> openAccountBalance(account)
            2 -> openAccountDetail(account.id)
            3 -> showEditBalanceDialog(account)
            4 -> openReassociateCategory(account.id)
            5 -> {
                // Archiving needs more than one item in the list. With a single item, only a toast
                // is shown.
                if (adapter.itemCount > 1) {
                    if (account.isIntegrated() && account.integrationBank == IntegrationBank.NUBANK) {
                        // Names the first account in the group whose name differs, for the warning
                        // text, and falls back to "Nuconta" when none is found.
                        val nuAccounts = accountDAO.getByMonth(account.posicao)
                        val linkedName = nuAccounts.firstOrNull { it.nome != account.nome }?.nome
                        LottieDialog()
                            .setLayout(R.layout.dialog_default_lanvato)
                            .setTheme(R.style.Lanvato_DayNight_Dialog_Secondary)
                            .setImage(R.drawable.ilustracao_conta_nubank)
                            .setTitle("Arquivar Conta")
                            .setDescription(
                                "Sua conta “" + account.nome + "” encontra-se vinculada a conta automática “" +
                                        (linkedName ?: "Nuconta") +
                                        "”. Por isso, ao prosseguir ambas as contas serão arquivadas.\n\nVocê tem certeza que deseja arquivar essa conta?"
                            )
                            .setPositiveButton(R.string.continuar, LottieDialog.PositiveListener { dialog ->
                                archiveAccount(account)
                                dialog.dismiss()
                            })
                            .setNegativeButton(R.string.cancelar, LottieDialog.NegativeListener { it.dismiss() })
                            .show(supportFragmentManager, null)
                    } else {
                        archiveAccount(account)
                    }
                } else {
                    showToastResource(R.string.pelo_menos_uma_conta)
                }
            }
            6 -> {
                // Reconnect needs a non-zero integration auth id and a bank. Without either, the
                // click does nothing.
                val integrationId = item.integrationAuthId.takeIf { it != 0 } ?: return
                val bank = item.integrationBank ?: return
                // Nubank accounts reconnect through their own flow, keyed by the stored account's
                // uniqueId.
                if (item.integrationSource == Institution.NUBANK) {
                    val uniqueId = accountDAO.getPorId(item.id).uniqueId
                    openNubankReconnect(uniqueId)
                    return
                }
                // Britezo and Klavi use the shared reconnect flow only while it is enabled; any
                // other case falls back to the account detail screen.
                if (listOf(Institution.BRITEZO, Institution.KLAVI).contains(item.integrationSource) &&
                    IntegrationConfig.isBritezoReconnectEnabled
                ) {
                    openIntegratorReconnect(integrationId, bank)
                    return
                }
                openAccountDetail(account.id)
            }
        }
    }

    /**
     * Logs the active-accounts screen view, the same event that onResume logs.
     */
    override fun onViewDestroyed() {
        Analytics.logScreenView("ACTIVE_ACCOUNTS", AccountsWithBalanceActivity::class.java.simpleName + "_activeAccounts")
    }

    /**
     * Integrated Nubank accounts get a group warning first, and only confirming it opens the
     * delete sheet. Every other account goes straight to the sheet.
     */
    override fun onDelete(account: Account) {
        if (account.isIntegrated() && account.integrationBank == IntegrationBank.NUBANK) {
            val nuAccounts = accountDAO.getByMonth(account.posicao)
            val linkedName = nuAccounts.firstOrNull { it.nome != account.nome }?.nome
            LottieDialog()
                .setLayout(R.layout.dialog_default_lanvato)
                .setTheme(R.style.Lanvato_DayNight_Dialog_Secondary)
                .setImage(R.drawable.ilustracao_conta_nubank)
                .setTitle(getString(R.string.delete_account))
                .setDescription(
                    "Sua conta “" + account.nome + "” encontra-se vinculada a conta automática “" +
                            (linkedName ?: "Nuconta") +
                            "”. Por isso, ao prosseguir ambas as contas serão apagadas.\n\nVocê tem certeza que deseja apagar essa conta?"
                )
                .setPositiveButton(R.string.continuar, LottieDialog.PositiveListener { dialog ->
                    showDeleteAccountDialog(account)
                    dialog.dismiss()
                })
                .setNegativeButton(R.string.cancelar, LottieDialog.NegativeListener { it.dismiss() })
                .show(supportFragmentManager, null)
            return
        }
        showDeleteAccountDialog(account)
    }

    /**
     * Called by the delete sheet after the delete. It reloads, starts a sync and confirms with a
     * snackbar.
     */
    override fun onAccountDeleted(account: Account) {
        loadData()
        startSync()
        showMessage(R.string.deletado_com_sucesso)
    }

    /**
     * Called from the archived-accounts sheet. For an integrated Nubank account, every account of
     * its group is unarchived after confirmation. Otherwise only this account is unarchived.
     */
    override fun onUnarchive(account: Account) {
        if (account.isIntegrated() && account.integrationBank == IntegrationBank.NUBANK) {
            val nuAccounts = accountDAO.getByMonth(account.posicao)
            val linkedName = nuAccounts.firstOrNull { it.nome != account.nome }?.nome
            LottieDialog()
                .setLayout(R.layout.dialog_default_lanvato)
                .setTheme(R.style.Lanvato_DayNight_Dialog_Secondary)
                .setImage(R.drawable.ilustracao_conta_nubank)
                .setTitle("Desarquivar Conta")
                .setDescription(
                    "Sua conta “" + account.nome + "” encontra-se vinculada a conta automática “" +
                            (linkedName ?: "Nuconta") +
                            "”. Por isso, ao prosseguir ambas as contas serão desarquivadas.\n\nVocê tem certeza que deseja desarquivar essa conta?"
                )
                .setPositiveButton(R.string.continuar, LottieDialog.PositiveListener { dialog ->
                    nuAccounts.forEach { accountDAO.unarchive(it) }
                    loadData()
                    showMessage(R.string.conta_restaurada)
                    dialog.dismiss()
                })
                .setNegativeButton(R.string.cancelar, LottieDialog.NegativeListener { it.dismiss() })
                .show(supportFragmentManager, null)
            return
        }
        accountDAO.unarchive(account)
        loadData()
        showMessage(R.string.conta_restaurada)
    }

    /**
     * The dashboard item's check state is restored from "card_contas", with false as the default
     * when the key is missing.
     */
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_contas, menu)
        menu.findItem(R.id.menu_incluir_dashboard).isChecked = PreferencesHelper.getDefaultPreferences(this).getBoolean("card_contas", false)
        return true
    }

    /**
     * Dismisses any open sync progress dialog so it does not outlive the activity.
     */
    override fun onDestroy() {
        super.onDestroy()
        syncHandle?.dismiss()
        syncHandle = null
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> finish()
            R.id.arquivar -> showArchivedAccountsDialog()
            R.id.graficos -> {
                val intent = Intent(this, AccountBalanceActivity::class.java)
                // A negative request code means no result is delivered, so this behaves like
                // startActivity.
                startActivityForResult(intent, -1, null)
            }
            R.id.help -> startActivity(HelpCenterActivity.createIntent(this, AnalyticsSession.ACCOUNTS))
            // The check state is toggled by hand, because menu items do not toggle themselves, and
            // the new state is saved.
            R.id.menu_incluir_dashboard -> {
                item.isChecked = !item.isChecked
                setShowOnDashboard(item.isChecked)
            }
            R.id.padrao -> showDefaultAccountDialog()
            R.id.tranferencias_fixas -> {
                val intent = Intent(this, WelteVelActivity::class.java)
                startActivityForResult(intent, -1, null)
            }
            R.id.transferir -> {
                lifecycleScope.launch {
                    // The limit check suspends inside lifecycleScope. When limited, the transfer
                    // form opens only after the limit sheet reports an increase.
                    if (featureChecker.shouldLimitTransactions(today())) {
                        showTransactionsLimit {
                            val intent = Intent(this@AccountsWithBalanceActivity, FormTransferActivity::class.java)
                            startActivityForResult(intent, -1, null)
                        }
                    } else {
                        val intent = Intent(this@AccountsWithBalanceActivity, FormTransferActivity::class.java)
                        startActivityForResult(intent, -1, null)
                    }
                }
                // Returns true at once to consume the click, even though the coroutine may still
                // be deciding which screen to open.
                return true
            }
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * Unregisters refreshReceiver only if onResume registered it, and clears the flag first so
     * repeated pauses do nothing.
     */
    override fun onPause() {
        super.onPause()
        if (isReceiverRegistered) {
            isReceiverRegistered = false

            unregisterReceiver(refreshReceiver)
        }
    }

    /**
     * Reloads the list unless onCreate just did, registers refreshReceiver, and starts an
     * automatic sync when there are accounts and auto sync is on.
     */
    override fun onResume() {
        super.onResume()

        when {
            skipNextResume -> skipNextResume = false
            else -> loadData()
        }
        if (!isReceiverRegistered) {
            isReceiverRegistered = true
            // The receiver listens for this action string. Broadcasts with it close the sync
            // progress dialog.
            val intent = IntentFilter("br.com.lanvato.account.presentation.accounts_with_balance.AccountsActivity")
            registerReceiver(refreshReceiver, intent)
        }
        // getCount runs inside a coroutine. Sync is tried only when at least one account exists
        // and auto sync is enabled.
        lifecycleScope.launch {
            if (accountDAO.getCount() > 0 && AppSettings.autoSyncEnabled) {
                startSync()
            }
        }

        Analytics.logScreenView("ACTIVE_ACCOUNTS", AccountsWithBalanceActivity::class.java.simpleName + "_activeAccounts")
    }

    /**
     * Shows the month name, adding the year only when it differs from the current year. It slides
     * the label in the direction of the last arrow press and recomputes the past/current/future
     * flags.
     */
    private fun updateMonthLabel() {
        val dateNow = Calendar.getInstance()
        val month = DateUtils.getMonthName(selectedMonth, this@AccountsWithBalanceActivity)
        when (selectedYear) {
            dateNow.year -> binding.tvDate.text = month
            else -> binding.tvDate.text = "$month  $selectedYear"
        }

        when (animateForward) {
            true -> binding.tvDate.startAnimation(
                AnimationUtils.loadAnimation(this, R.anim.push_left_in_fast)
            )

            else -> binding.tvDate.startAnimation(
                AnimationUtils.loadAnimation(this, R.anim.push_right_in_fast)
            )
        }

        isCurrentMonth = selectedMonth == currentMonth() && selectedYear == currentYear()
        // Example: a selection of month 3 in the current year while the calendar is in month 5 is
        // past. Any month of an earlier year is past. Anything neither current nor past is future.
        isPastMonth = (selectedMonth < currentMonth() && selectedYear <= currentYear()) || selectedYear < currentYear()
        isFutureMonth = !isCurrentMonth && !isPastMonth
    }

    /**
     * Steps back one month, wrapping from month 0 to Calendar.DECEMBER of the previous year, then
     * refreshes the label and reloads.
     */
    private fun previousMonth() {
        when (selectedMonth) {
            0 -> {
                selectedMonth = Calendar.DECEMBER
                selectedYear -= 1
            }

            else -> selectedMonth -= 1
        }
        animateForward = false
        updateMonthLabel()
        loadData()
    }

    /**
     * Steps forward one month, wrapping from Calendar.DECEMBER to month 0 of the next year, then
     * refreshes the label and reloads.
     */
    private fun nextMonth() {
        when (selectedMonth) {
            Calendar.DECEMBER -> {
                selectedMonth = 0
                selectedYear += 1
            }

            else -> {
                selectedMonth++
            }
        }
        animateForward = true
        updateMonthLabel()
        loadData()
    }

    /**
     * Archives the account, or its whole Nubank group. If credit cards are still linked to the
     * account, it sends the user to reassociate them first, and the 1001 result brings the flow
     * back here.
     */
    private fun archiveAccount(account: Account) {
        val isNubank = account.isIntegrated() && account.integrationBank == IntegrationBank.NUBANK
        // A reserved Nubank account is checked through its linked available account
        val accountId = if (isNubank && account.tipo == AccountType.PAYMENTS_ACCOUNT_RESERVED.ordinal) {
            // If the group has no available account, accountId falls back to 0 and the card lookup
            // below uses 0.
            accountDAO.getByMonth(account.posicao)
                .firstOrNull { nuConta ->
                    nuConta.tipo == AccountType.PAYMENTS_ACCOUNT_AVAILABLE.ordinal
                }?.id ?: 0
        } else {
            account.id
        }
        // Any card in creditCardDAO's group for accountId blocks archiving until those cards are
        // moved to another account.
        val cards: List<Wallet> = creditCardDAO.getByGroup(accountId)
        if (cards.isNotEmpty()) {
            LottieDialog().setImage(
                R.drawable.img_wallet_money_variant
            ).setTitle(R.string.conta_associada_cartao_integrado)
                .setDescription(R.string.conta_associada_cartao_integrado_desc)
                .setPositiveButton(
                    R.string.continuar, LottieDialog.PositiveListener { dialog ->
                        dialog.dismiss()
                        // Passes the checked account id and the ids of all linked cards, in list
                        // order.
                        openReassociateAccount(accountId, cards.map { it.id }.toIntArray())
                    }
                )
                .setNegativeButton(
                    R.string.cancelar, LottieDialog.NegativeListener { it.dismiss() }
                ).run { show(supportFragmentManager, "showDialogReassociateAccount") }
            return
        }

        // A Nubank account archives every account that getByMonth returns for its posicao. Any
        // other account archives only itself.
        when (isNubank) {
            true -> {
                accountDAO.getByMonth(account.posicao)
                    .forEach { nuConta ->
                        accountDAO.archive(nuConta)
                    }
            }

            else -> {
                accountDAO.archive(account)
            }
        }

        // The snackbar offers undo. The list reloads as soon as the snackbar shows. A dismissal
        // other than undo reloads and starts a sync.
        Snackbar.make(
            binding.coordinatorLayout, R.string.conta_arquivada, Snackbar.LENGTH_LONG
        ).apply {
            addCallback(object : Snackbar.Callback() {
                override fun onDismissed(transientBottomBar: Snackbar?, event: Int) {
                    super.onDismissed(transientBottomBar, event)
                    // After undo, the action handler has already reloaded, so no sync is started
                    // here.
                    if (event == Snackbar.Callback.DISMISS_EVENT_ACTION) return
                    runCatching {
                        loadData()
                        startSync()
                    }
                }

                override fun onShown(sb: Snackbar?) {
                    super.onShown(sb)
                    runCatching { loadData() }
                }
            })
            // Undo reverses exactly what was archived above, the whole group for Nubank or the
            // single account otherwise, and then reloads.
            setAction(
                R.string.desfazer
            ) {
                when (isNubank) {
                    true -> {
                        accountDAO.getByMonth(account.posicao)
                            .forEach { nuConta ->
                                accountDAO.unarchive(nuConta)
                            }
                    }

                    else -> {
                        accountDAO.unarchive(account)
                    }
                }
                runCatching {
                    loadData()
                }
            }
        }.show()
    }
    /**
     * Snapshot of the selected month and year that loadData takes for loadListCoroutine to query
     * and to pass to the adapter.
     */
    private var currentMonth = 0
    private var currentYear = 0
    /**
     * Totals written by loadListCoroutine from the use case result and then copied into
     * forecastBalance and totalBalance by loadData.
     */
    private var projectedValue = 0.00
    private var balanceValue = 0.00
    /**
     * Read by loadListCoroutine to choose the caption of the second total. showsFinalBalance is
     * checked last, so it takes precedence when set.
     */
    private var showsProjectedBalance = false
    private var showsFinalBalance = false

    private var isProjectedBalance = false

    /**
     * Injected through Koin. loadListCoroutine calls execute on this instance.
     */
    private val getAccountsWithBalanceUseCase: GetAccountsWithBalanceUseCase by inject()

    private val shouldLimitTransactionsByUserJourneyAdUseCase: ShouldLimitTransactionsByUserJourneyAdUseCase by inject()

    /**
     * A negative listener that only dismisses the dialog it is attached to.
     */
    class DismissDialogListener1 : LottieDialog.NegativeListener {
        override fun onClick(lanvatoAlertDialog: LottieDialog) {
            lanvatoAlertDialog.dismiss()
        }
    }

    /**
     * A positive listener that unarchives every account in its list, then dismisses the dialog,
     * reloads the list and shows the restored message through the activity.
     */
    class RestoreAccountsListener(
        private val accounts: List<Account>,
        private val activity: AccountsWithBalanceActivity
    ) : LottieDialog.PositiveListener {

        override fun onClick(lanvatoAlertDialog: LottieDialog) {
            for (account in this.accounts) {
                this.activity.accountDAO.unarchive(account)
            }
            lanvatoAlertDialog.dismiss()
            this.activity.loadData()
            this.activity.showMessage(R.string.conta_restaurada)
        }
    }

    /**
     * A callback taking a reward count. It shows a snackbar whose text comes from the
     * transactions-limit reward plural for that count.
     */
    private class TransactionLimitRewardCallback(
        private val activity: AccountsWithBalanceActivity
    ) : (Int) -> Unit {

        override fun invoke(removedTransactions: Int) {
            showRewardAd(removedTransactions)
        }

        fun showRewardAd(i: Int) {
            val string = this.activity.getQuantityString2(R.plurals.transactions_limit_ad_premium_reward, i)
            // The snackbar is anchored to the activity's binding root.
            val view = this.activity.binding.root
            // The snackbar action opens the transfer form
            LanvatoSnackBar.show(view, string, onAction = {
                val intent = Intent(this.activity, FormTransferActivity::class.java)
                NoOpIntentConsumer.invoke(intent)
                this.activity.startActivityForResult(intent, -1, null)
            })
        }
    }

    /**
     * A positive listener holding the wallets whose ids it forwards and the value it passes to
     * openReassociateAccount as the account id.
     */
    class AccountsSelectionConfirmListener(
        private val wallets: List<Wallet>,
        private val activity: AccountsWithBalanceActivity,
        private val position: Int
    ) : LottieDialog.PositiveListener {

        /**
         * The dialog is dismissed first, then the wallet ids are flattened to an IntArray in list
         * order for openReassociateAccount.
         */
        override fun onClick(lanvatoAlertDialog: LottieDialog) {
            lanvatoAlertDialog.dismiss()
            val walletsId = this.wallets.map { wallet -> wallet.id }.toIntArray()
            this.activity.openReassociateAccount(this.position, walletsId)
        }
    }

    /**
     * An intent initializer that sets the "situacao" extra to FilterLabels.allLabel.
     */
    private object SituationExtraInitializer : (Intent) -> Unit {

        override fun invoke(intent: Intent) {
            putSituationExtra(intent)
        }

        private fun putSituationExtra(intent: Intent) {
            intent.putExtra("situacao", FilterLabels.allLabel)
        }
    }

    /**
     * Fetches the month's accounts and totals, then fills the adapter and the two total labels.
     * The only suspension point is execute, so a cancellation from a newer loadData stops the work
     * there, before any view is touched.
     */
    private suspend fun loadListCoroutine(monthlyAccountsBinding: MonthlyAccountsBinding, accountsWithBalanceActivity: AccountsWithBalanceActivity) {
        // The loading label is only shown while the list has no items yet
        val accountEmptyTV = monthlyAccountsBinding.progressLabel
        accountEmptyTV.setVisible(accountsWithBalanceActivity.adapter.itemCount == 0)
        val accountBalance = accountsWithBalanceActivity.getAccountsWithBalanceUseCase.execute(
            accountsWithBalanceActivity.currentMonth,
            accountsWithBalanceActivity.currentYear
        )
        val list = accountBalance.accounts
        accountsWithBalanceActivity.balanceValue = accountBalance.balanceTotal.toDouble()
        accountsWithBalanceActivity.projectedValue = accountBalance.projectedBalanceTotal.toDouble()
        // The adapter receives the month and year with the items, and the whole list is redrawn
        // with notifyDataSetChanged.
        accountsWithBalanceActivity.adapter.setItems(list)
        accountsWithBalanceActivity.adapter.setMonth(accountsWithBalanceActivity.currentMonth)
        accountsWithBalanceActivity.adapter.setYear(accountsWithBalanceActivity.currentYear)
        accountsWithBalanceActivity.adapter.notifyDataSetChanged()
        val emptyContent = monthlyAccountsBinding.contentEmpty
        // The empty state is shown only when the use case returns no accounts.
        emptyContent.setVisible(list.isEmpty())
        // The second caption changes only when a flag is set. Otherwise it keeps whatever text it
        // already had.
        if (accountsWithBalanceActivity.showsProjectedBalance || accountsWithBalanceActivity.isProjectedBalance) {
            monthlyAccountsBinding.textDescription2.setText(R.string.saldo_previsto)
        }
        if (accountsWithBalanceActivity.showsFinalBalance) {
            monthlyAccountsBinding.textDescription2.setText(R.string.saldo_final_mes)
        }
        // A zero total matches neither condition, so the label keeps the colour from the previous
        // load.
        if (accountsWithBalanceActivity.balanceValue > 0.0) {
            monthlyAccountsBinding.valorTotal1.setTextColor(ContextCompat.getColor(accountsWithBalanceActivity, R.color.color_primary_income))
        }
        if (accountsWithBalanceActivity.balanceValue < 0.0) {
            monthlyAccountsBinding.valorTotal1.setTextColor(ContextCompat.getColor(accountsWithBalanceActivity, R.color.color_primary_expense))
        }
        if (accountsWithBalanceActivity.projectedValue > 0.0) {
            monthlyAccountsBinding.valorTotal2.setTextColor(ContextCompat.getColor(accountsWithBalanceActivity, R.color.color_primary_income))
        }
        if (accountsWithBalanceActivity.projectedValue < 0.0) {
            monthlyAccountsBinding.valorTotal2.setTextColor(ContextCompat.getColor(accountsWithBalanceActivity, R.color.color_primary_expense))
        }
        // Each total is shown as the currency symbol followed directly by the formatted number,
        // with no space between them.
        val currency = AppSettings.getCurrency()
        monthlyAccountsBinding.textDescription1.setText(R.string.saldo_atual)
        val lanvatoTextView = monthlyAccountsBinding.valorTotal1
        val formatNumber = StringUtils.formatNumber(accountsWithBalanceActivity.balanceValue)
        val format = String.format("%s%s", currency, formatNumber)
        lanvatoTextView.text = format
        val lanvatoTextView2 = monthlyAccountsBinding.valorTotal2
        val formatNumber2 = StringUtils.formatNumber(accountsWithBalanceActivity.projectedValue)
        val format1 = String.format("%s%s", currency, formatNumber2)
        lanvatoTextView2.text = format1
        // Hides the loading label again, whether or not it was shown at the start of this load.
        monthlyAccountsBinding.progressLabel.hide()
    }
}
