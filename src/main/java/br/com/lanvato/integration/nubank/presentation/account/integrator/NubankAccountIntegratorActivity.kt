/*
 * Runs the account integration flow for one bank inside a navigation host: the activity is the
 * view for a presenter and also the listener for the authentication, account, period and category
 * fragments, passing their choices on to that presenter. onCreate first asks IntegrationConfig
 * whether bank account integration is allowed. If it is not, it redirects and finishes without
 * ever attaching the presenter. Otherwise the presenter drives each step by calling the view
 * methods here, which navigate within contentNavFragment, show dialogs or hand off to
 * IntegratorAsyncActivity. A receiver, registered only between onResume and onPause, calls
 * presenter.integrate when the sync started by finishFlow reports back.
 */
package br.com.lanvato.integration.nubank.presentation.account.integrator

import app.tracking.AnalyticsTrack
import android.app.Dialog
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.view.MenuItem
import androidx.appcompat.app.AppCompatActivity
import androidx.core.os.bundleOf
import androidx.fragment.app.FragmentContainerView
import androidx.navigation.NavDirections
import androidx.navigation.findNavController
import androidx.work.BackoffPolicy
import androidx.work.Constraints
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.WorkManager
import br.com.galdator.controller.R
import br.com.lanvato.design_system.LanvatoProgressView
import br.com.lanvato.entities.IntegrationBank
import br.com.lanvato.entities.IntegrationMode
import br.com.lanvato.integration.common.associate_category_options.AssociateCategoryOptionsFragment
import br.com.lanvato.integration.common.integrator_async.IntegratorAsyncActivity
import br.com.lanvato.integration.nubank.data.model.NubankAccount
import br.com.lanvato.integration.nubank.data.model.NubankAuthentication
import br.com.lanvato.integration.nubank.presentation.account.category.NubankAccountAssociateCategoryFragment
import br.com.lanvato.integration.nubank.presentation.account.converter.NubankAccountConverterFragment
import br.com.lanvato.integration.nubank.presentation.account.period.NubankAccountPeriodFragment
import br.com.lanvato.integration.nubank.presentation.common.authentication.connect.NubankConnectAuthFragment
import br.com.lanvato.integration.nubank.presentation.common.authentication.list.NubankListAuthsFragment
import br.com.lanvato.premium.feature.PremiumFeatureLimitActivity
import br.com.lanvato.services.worker.NubankVerifyAccountIntegrationWorker
import br.com.lanvato.subscription.presentation.subscription.SubscriptionActivity
import app.dialog.LottieDialog
import app.nubank.converter.NubankAccountFlowDirections
import com.google.android.material.appbar.MaterialToolbar
import app.integration.IntegrationConfig
import nubank.integrator.NubankAccountIntegratorPresenter
import nubank.integrator.NubankPresenter
import nubank.integrator.NubankView
import app.util2.AppUtils
import app.util2.SyncState
import period.AccountPeriodDirections
import period.ImportPeriod
import java.util.concurrent.TimeUnit
import dialog.DialogBuilderFactory
import app.repository.AccountBalanceDao
import app.database2.CapitalSqliteRepository
import app.database2.AssociatedCategoriesDatabase
import app.database2.CardCategoryDao
import app.database2.CreditCardDatabase
import app.database2.ExpenseTypeDao
import domain.repository.IntegrationCategoryRepository
import domain.repository.IntegrationEntityStore
import app.data.dao.TransactionDataAccess
import app.data.dao.TransactionDataSource
import app.data.dao.AccountDataSource
import app.data.dao.CategoryDataSource
import app.promo.FeatureFlags
import app.affiliate.DialogServices
import org.koin.android.ext.android.inject
import analytics3.LimitReachedEvent
import app.britezo.AssociateCategoriesUseCase
import app.associate.AssociateCategoryDTO
import util.keys.ConnectionChecker
import app.settings.AppSettings
import app.repository2.BankingInstitutionRepository
import app.extensions.hide
import app.extensions.logEventSimple
import app.extensions.needsSync
import app.extensions.show
import nubank.remote.NubankRepository

class NubankAccountIntegratorActivity : AppCompatActivity(),
    NubankView,
    NubankConnectAuthFragment.OnNubankConnectCallback,
    NubankListAuthsFragment.Listener,
    NubankAccountConverterFragment.OnNubankAccountListener,
    NubankAccountPeriodFragment.OnAccountAutomaticPeriodCallback,
    NubankAccountAssociateCategoryFragment.AutomaticCategoryCallback,
    AssociateCategoryOptionsFragment.CategoryOptionsListener {

    /**
     * Koin resolves these injected dependencies on first access, not at construction.
     */
    private val integrationStore: IntegrationEntityStore by inject()
    private val integrationCategoryRepository: IntegrationCategoryRepository by inject()
    private val nubankRepository: NubankRepository by inject()
    private val bankingInstitutionRepository: BankingInstitutionRepository by inject()
    private val analytics: AnalyticsTrack by inject()

    /**
     * These are lazy because their factories take the activity as a Context, which is only usable
     * once the activity exists; all of them are passed on to the use case and the presenter.
     */
    private val categoryDAO: AccountBalanceDao by lazy { ExpenseTypeDao.getInstance(this) }
    private val accountDAO: TransactionDataAccess by lazy { CapitalSqliteRepository.getInstance(this) }
    private val creditCardDAO: AccountDataSource by lazy { CreditCardDatabase.getInstance(this) }

    private val associatedCategoriesDataSource: TransactionDataSource by lazy {
        AssociatedCategoriesDatabase.getInstance(this)
    }
    private val cardCategoryDataSource: CategoryDataSource by lazy { CardCategoryDao.getOrCreate(this) }

    private val connectionChecker by lazy { ConnectionChecker(this) }

    /**
     * Built on first use, which happens when the presenter is first created, since the presenter
     * takes this use case as a constructor argument.
     */
    private val associateCategoriesUseCase by lazy {
        AssociateCategoriesUseCase(
            this,
            categoryDAO,
            accountDAO,
            creditCardDAO,
            cardCategoryDataSource,
            associatedCategoriesDataSource,
            integrationCategoryRepository
        )
    }

    /**
     * Keeps registration and unregistration paired across resume/pause, because unregisterReceiver
     * throws IllegalArgumentException for a receiver that is not registered.
     */
    private var receiverRegistered = false
    /**
     * Set only when finishFlow starts a sync; the sync receiver and onDestroy dismiss it and null
     * it out.
     */
    private var progressDialog: DialogBuilderFactory? = null
    private var dialog: Dialog? = null

    /**
     * Runs for broadcasts with the action registered in onResume: it triggers integration again
     * and then drops the progress dialog that finishFlow opened.
     */
    private val syncReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            presenter.integrate()
            progressDialog?.dismiss()
            progressDialog = null
        }
    }

    /**
     * Created lazily; the first access in a normal start is attachView in onCreate.
     */
    private val presenter: NubankPresenter by lazy {
        NubankAccountIntegratorPresenter(
            accountDAO,
            categoryDAO,
            connectionChecker,
            associateCategoriesUseCase,
            nubankRepository,
            integrationStore,
            bankingInstitutionRepository
        )
    }

    /**
     * Read from the current intent on every access; it is false when the extra is absent, and
     * createIntent also defaults it to false.
     */
    private val hasIntroExtra: Boolean
        get() = intent.getBooleanExtra(EXTRA_INTRO, false)

    /**
     * Shows the progress view in place of the navigation host; hideLoading does the reverse.
     */
    override fun showLoading() {
        findViewById<LanvatoProgressView>(R.id.contentProgress).show()
        findViewById<FragmentContainerView>(R.id.contentNavFragment).hide()
    }

    override fun hideLoading() {
        findViewById<LanvatoProgressView>(R.id.contentProgress).hide()
        findViewById<FragmentContainerView>(R.id.contentNavFragment).show()
    }

    /**
     * The positive button only dismisses the dialog, but the dismiss listener finishes the
     * activity, so every way of closing the dialog also ends the flow.
     */
    override fun showStep(messageRes: Int) {
        LottieDialog()
            .setImage(R.drawable.img_attention_graphic_smartphone_app)
            .setTitle(messageRes)
            .setPositiveButton(R.string.entendi, object : LottieDialog.PositiveListener {
                override fun onClick(lanvatoAlertDialog: LottieDialog) {
                    lanvatoAlertDialog.dismiss()
                }
            })
            .setOnDismissListener(object : LottieDialog.DismissListener {
                override fun onDismiss() {
                    finish()
                }
            })
            .show(supportFragmentManager, null)
    }

    /**
     * Users for whom FeatureFlags.isPremium is false get a limit-reached analytics event and the
     * feature-limit screen; premium users go to SubscriptionActivity. The activity finishes in
     * both cases.
     */
    private fun redirectToSubscription() {
        if (!FeatureFlags.isPremium) {
            analytics.track(LimitReachedEvent())
            PremiumFeatureLimitActivity.start(this, 1)
        } else {
            SubscriptionActivity.start(this, null, null)
        }
        finish()
    }

    companion object Launcher {
        private const val EXTRA_INTRO = "EXTRA_INTRO"

        /**
         * Builds the launch intent; hasIntro is stored under EXTRA_INTRO and read back through
         * hasIntroExtra.
         */
        fun createIntent(context: Context, hasIntro: Boolean = false): Intent {
            return Intent(context, NubankAccountIntegratorActivity::class.java).apply {
                putExtra(EXTRA_INTRO, hasIntro)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_integrator_nubank)
        setSupportActionBar(findViewById<MaterialToolbar>(R.id.toolbar))
        supportActionBar?.setTitle(R.string.integracao_automatica)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setHomeAsUpIndicator(R.drawable.ic_arrow_left_outlined)
        // The toolbar is set up before this check, so the screen has a title even while it
        // redirects; the return keeps the presenter from being attached or started.
        if (!IntegrationConfig.canIntegrateBankAccount(this, IntegrationBank.NUBANK)) {
            redirectToSubscription()
            return
        }
        // The view is attached before start, so the callbacks that start triggers already have a
        // view to reach.
        presenter.attachView(this)
        presenter.start(hasIntroExtra)
    }

    /**
     * Detaches the presenter and dismisses any open dialogs so they do not outlive the activity.
     */
    override fun onDestroy() {
        super.onDestroy()
        presenter.detachView()
        dialog?.dismiss()
        dialog = null
        progressDialog?.dismiss()
        progressDialog = null
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The toolbar's up arrow behaves like the back button; the call then still falls through
        // to the superclass.
        if (item.itemId == android.R.id.home) {
            super.onBackPressed()
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onPause() {
        super.onPause()
        // Unregisters on pause, so sync broadcasts that arrive while the screen is in the
        // background are not handled.
        if (receiverRegistered) {
            receiverRegistered = false
            unregisterReceiver(syncReceiver)
        }
    }

    override fun onResume() {
        super.onResume()
        if (!receiverRegistered) {
            receiverRegistered = true
            // RECEIVER_NOT_EXPORTED keeps other apps from delivering this action to the receiver.
            registerReceiver(
                syncReceiver,
                IntentFilter("br.com.lanvato.integration_activity"),
                Context.RECEIVER_NOT_EXPORTED
            )
        }
    }

    /**
     * Has no buttons; closing the dialog in any way finishes the activity through the dismiss
     * listener.
     */
    override fun showNextStep() {
        LottieDialog()
            .setImage(R.drawable.img_wifi_money_smartphone)
            .setTitle(R.string.sem_internet)
            .setDescription(R.string.conectar_internet)
            .setOnDismissListener(object : LottieDialog.DismissListener {
                override fun onDismiss() {
                    finish()
                }
            })
            .show(supportFragmentManager, null)
    }

    /**
     * Does nothing when the activity is finishing, when a server maintenance config exists with
     * sync disabled, or when needsSync() returns true.
     */
    override fun finishFlow() {
        if (isFinishing) return

        val config = AppSettings.getServerMaintenance()
        if (config != null && !config.sync) return
        if (needsSync()) return

        // Starts a background sync when none is running and a session is available
        if (!SyncState.isSyncing && AppSettings.syncEnabled && AppSettings.userId != null && AppSettings.getUserTokenV3() != null) {
            try {
                // If a force update is reported, a dialog is shown, but the sync check still
                // continues afterwards.
                if (AppSettings.shouldForceUpdate(1000)) {
                    DialogServices.showServerUpDialog(this)
                }

                // With syncOnWifi set, only Wi-Fi counts. For example, a phone on mobile data
                // alone gets shouldSync false, and no progress dialog or broadcast follows.
                val shouldSync = if (AppSettings.syncOnWifi) ConnectionChecker(this).isWifiConnected()
                else ConnectionChecker(this).isConnected()

                // SyncState.isSyncing is set before the broadcast so that later calls skip this
                // block; the catch clears the flag so a failure does not leave it stuck at true.
                if (shouldSync) {
                    progressDialog = DialogServices.createProgressDialog(this)
                    SyncState.isSyncing = true
                    AppUtils.registerSyncReceiver(this)

                    // Starts the sync through a broadcast carrying a notification flag and a
                    // numeric activity extra; the flow continues in syncReceiver when the result
                    // comes back.
                    val intent = Intent("br.com.lanvato.sync.SincronizacaoServiceV3")
                    intent.putExtra("mostrarNotificacao", true)
                    intent.putExtra("activity", 6)
                    sendBroadcast(intent)
                }
            } catch (e: Exception) {
                SyncState.isSyncing = false
            }
        }
    }

    /**
     * Opens categories in account mode, and onCustomOptionSelected reuses this navigation.
     */
    override fun showCardError() {
        findNavController(R.id.contentNavFragment).navigate(
            R.id.navigateToCategoriesNuConta,
            bundleOf(
                "arg_integration_mode" to IntegrationMode.ACCOUNT,
                "arg_integration_bank" to IntegrationBank.NUBANK
            )
        )
    }

    /**
     * Only logs a simple analytics event; it does not navigate or change the UI.
     */
    override fun showConnectionError() {
        logEventSimple("NUCONTA_FORM_DONE")
    }

    /**
     * Passes the list as an array argument, together with the ACCOUNT mode, to the authentication
     * list destination.
     */
    override fun showAuthentications(authentications: List<NubankAuthentication>) {
        val navController = findNavController(R.id.contentNavFragment)
        navController.navigate(
            R.id.navigateToListAuthenticationsNuConta,
            bundleOf(
                "arg_authentication" to authentications.toTypedArray(),
                "arg_mode" to IntegrationMode.ACCOUNT
            )
        )
    }

    /**
     * Stores the associations before integrating, so the integrate call comes after the presenter
     * has received the new list.
     */
    override fun onAssociationsChanged(associateCategories: List<AssociateCategoryDTO>) {
        presenter.setAssociateCategories(associateCategories)
        presenter.integrate()
    }

    override fun showAccountList(accounts: List<NubankAccount>) {
        // Hands the fetched accounts as an array to the generated navigation action for the
        // account destination.
        val direction = NubankAccountFlowDirections.navigateToAccount(accounts.toTypedArray())
        findNavController(R.id.contentNavFragment).navigate(direction)
    }

    /**
     * Opens the async integrator in ACCOUNT mode for this bank; any exception thrown by finish is
     * swallowed by runCatching.
     */
    override fun startIntegration() {
        startActivity(
            IntegratorAsyncActivity.createIntent(
                this,
                IntegrationMode.ACCOUNT,
                IntegrationBank.NUBANK,
                2
            )
        )
        runCatching { finish() }
    }

    /**
     * Queues a one-time verification worker that waits 5 minutes and needs a network connection.
     * If the worker asks for a retry, the linear backoff spaces attempts at 30 s, 60 s, 90 s and
     * so on.
     */
    override fun onAuthenticationSuccess() {
        val constraints = Constraints.Builder()
            .setRequiredNetworkType(NetworkType.CONNECTED)
            .build()
        val request = OneTimeWorkRequestBuilder<NubankVerifyAccountIntegrationWorker>()
            .setConstraints(constraints)
            .setInitialDelay(5L, TimeUnit.MINUTES)
            .setBackoffCriteria(BackoffPolicy.LINEAR, 30000L, TimeUnit.MILLISECONDS)
            .build()
        WorkManager.getInstance(this).enqueue(request)
    }

    /**
     * Saves the period, then moves on to categories through the period screen's directions.
     */
    override fun onPeriodSelected(period: ImportPeriod) {
        presenter.setPeriod(period)
        navigateToAccountFlow(false)
    }

    /**
     * Only stores the selection; navigation onward happens elsewhere.
     */
    override fun onAccountsSelected(accounts: List<NubankAccount>) {
        presenter.setAccounts(accounts)
    }

    /**
     * Both branches lead to categories with the same mode and bank; fromConverter only chooses
     * which generated directions class, converter or period, supplies the action.
     */
    fun navigateToAccountFlow(fromConverter: Boolean) {
        val direction: NavDirections = if (fromConverter) {
            NubankAccountFlowDirections.navigateToCategories(IntegrationMode.ACCOUNT, IntegrationBank.NUBANK)
        } else {
            AccountPeriodDirections.navigateToCategories(IntegrationMode.ACCOUNT, IntegrationBank.NUBANK)
        }
        findNavController(R.id.contentNavFragment).navigate(direction)
    }

    /**
     * A false argument does nothing, so callers can pass a condition straight in.
     */
    fun navigateToConnectAuth(shouldNavigate: Boolean) {
        if (shouldNavigate) {
            val navController = findNavController(R.id.contentNavFragment)
            navController.navigate(
                R.id.navigateToConnectAuthenticationNuConta,
                bundleOf("arg_mode" to IntegrationMode.ACCOUNT)
            )
        }
    }

    override fun onAuthSelected(auth: NubankAuthentication) {
        // A missing login is passed as an empty string. true selects the authentication, and the
        // connect callback below passes false.
        presenter.selectAuthentication(auth.login.orEmpty(), true)
    }

    /**
     * Uses the same presenter entry point as onAuthSelected but with false, marking a newly
     * connected login instead of one picked from the list.
     */
    override fun onNubankAuthenticated(auth: NubankAuthentication) {
        presenter.selectAuthentication(auth.login.orEmpty(), false)
    }

    /**
     * Reuses showCardError's navigation to the categories destination in account mode.
     */
    override fun onCustomOptionSelected() {
        showCardError()
    }

    /**
     * Always opens the connect-authentication screen for adding a new login.
     */
    override fun onAddRequested() {
        navigateToConnectAuth(true)
    }

    /**
     * Choosing the automatic category option asks the presenter to retry the flow.
     */
    override fun onAutomaticOptionSelected() {
        presenter.retry()
    }

    /**
     * Navigates by id to accountPeriodFragment whenever the presenter calls it.
     */
    override fun setRefreshing(refreshing: Boolean) {
        val navController = findNavController(R.id.contentNavFragment)
        navController.navigate(R.id.accountPeriodFragment)
    }
}
