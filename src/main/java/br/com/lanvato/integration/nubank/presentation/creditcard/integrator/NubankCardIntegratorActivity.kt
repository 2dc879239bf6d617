/*
 * Hosts the Nubank credit-card integration screen: it checks two plan limits in onCreate and
 * either redirects to a premium or subscription screen and finishes, or builds a
 * NubankCardIntegratorPresenter, attaches itself as its view and lets a navigation host show the
 * steps. Fragment callbacks (options, card creation, authentication, category association) are
 * forwarded to the presenter. The view overrides answer by navigating inside contentNavFragment,
 * showing dialogs or closing the activity. A broadcast receiver, registered in onResume and
 * unregistered in onPause, clears the presenter session and drops the progress dialog that
 * dismissDialog creates when it starts a sync.
 */
package br.com.lanvato.integration.nubank.presentation.creditcard.integrator

import android.app.Dialog
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.view.MenuItem
import androidx.core.os.bundleOf
import androidx.navigation.findNavController
import androidx.work.BackoffPolicy
import androidx.work.Constraints
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import app.state.Analytics
import app.associate.AssociateCategoryDTO
import br.com.galdator.controller.R
import br.com.lanvato.entities.IntegrationBank
import br.com.lanvato.entities.IntegrationMode
import br.com.lanvato.integration.common.associate_category_options.AssociateCategoryOptionsFragment
import br.com.lanvato.integration.common.integrator_async.IntegratorAsyncActivity
import br.com.lanvato.integration.nubank.data.model.NubankAuthentication
import br.com.lanvato.integration.nubank.presentation.common.authentication.connect.NubankConnectAuthFragment
import br.com.lanvato.integration.nubank.presentation.common.authentication.list.NubankListAuthsFragment
import br.com.lanvato.integration.nubank.presentation.creditcard.associate_category.NubankCardAssociateCategoryFragment
import br.com.lanvato.integration.nubank.presentation.creditcard.card_creator.NubankCardCreatorFragment
import br.com.lanvato.integration.nubank.presentation.creditcard.integration_options.NubankIntegrationOptionsFragment
import br.com.lanvato.premium.feature.PremiumFeatureLimitActivity
import br.com.lanvato.services.worker.NubankVerifyCardIntegrationWorker
import br.com.lanvato.subscription.presentation.subscription.SubscriptionActivity
import br.com.lanvato.views.activities.BaseDetailActivity
import util.keys.ConnectionChecker
import app.data.dao.AccountDataSource
import app.data.dao.CategoryDataSource
import app.data.dao.TransactionDataAccess
import app.data.dao.TransactionDataSource
import app.database2.AssociatedCategoriesDatabase
import app.database2.CapitalSqliteRepository
import app.database2.CardCategoryDao
import app.database2.CreditCardDatabase
import app.database2.ExpenseTypeDao
import app.dialog.LottieDialog
import app.affiliate.DialogServices
import analytics3.LimitReachedEvent
import app.extensions.hide
import app.extensions.logEvent
import app.extensions.needsSync
import app.extensions.show
import app.integration.IntegrationConfig
import kotlinx.android.synthetic.main.activity_form_creditcard_automatic.*
import app.model.Account
import app.model.Wallet as CreditCard
import org.koin.android.ext.android.inject
import nubank.creditcard.integrator.LoginPresenter
import nubank.creditcard.integrator.LoginPresenterScope
import nubank.creditcard.integrator.NubankCardIntegratorPresenter
import nubank.remote.NubankRepository
import domain.repository.IntegrationEntityStore
import domain.repository.IntegrationCategoryRepository
import app.settings.AppSettings
import app.repository.AccountBalanceDao
import app.util2.AppUtils
import app.util2.FeatureFlags
import app.tracking.AnalyticsTrack
import dialog.DialogBuilderFactory
import app.britezo.AssociateCategoriesUseCase
import java.util.concurrent.TimeUnit

/**
 * Implements one callback interface per hosted fragment, so each fragment can reach the activity
 * directly and the activity routes the event to the presenter.
 */
class NubankCardIntegratorActivity : BaseDetailActivity(),
  LoginPresenterScope,
  NubankIntegrationOptionsFragment.OnCardAutomaticOptionsCallback,
  NubankCardCreatorFragment.OnCardAutomaticCreateCallback,
  NubankCardAssociateCategoryFragment.OnCreditCardAssociateCategoryCallback,
  NubankConnectAuthFragment.OnNubankConnectCallback,
  NubankListAuthsFragment.Listener,
  AssociateCategoryOptionsFragment.CategoryOptionsListener {

  /**
   * Koin injections resolve on first access, not at construction, so they are only read once
   * onCreate passes the limit checks.
   */
  private val nubankRepository: NubankRepository by inject()
  private val transferAccountActivityStore: IntegrationEntityStore by inject()
  private val integrationCategoryRepository: IntegrationCategoryRepository by inject()
  private val analytics: AnalyticsTrack by inject()

  /**
   * Each data source is lazy and created from a getInstance call with this activity as context on
   * first use; most are first touched while building the presenter or the use case.
   */
  private val accountDao: TransactionDataAccess by lazy {
    CapitalSqliteRepository.getInstance(this)
  }

  private val creditCardDao: AccountDataSource by lazy {
    CreditCardDatabase.getInstance(this)
  }

  private val categoryDao: AccountBalanceDao by lazy {
    ExpenseTypeDao.getInstance(this)
  }

  private val connectionChecker by lazy { ConnectionChecker(this) }

  /**
   * Keeps registerReceiver and unregisterReceiver paired; unregistering a receiver that is not
   * registered throws IllegalArgumentException.
   */
  private var isReceiverRegistered = false

  /**
   * Set by dismissDialog when a sync broadcast goes out; cleared by the receiver or onDestroy.
   */
  private var progressDialog: DialogBuilderFactory? = null

  /**
   * Holds the dialog from showStartIntegrationDialog so finishLogin and onDestroy can dismiss it.
   */
  private var dialog: Dialog? = null

  /**
   * Stays null when onCreate redirects because of a limit, which is why every use goes through a
   * safe call.
   */
  private var presenter: LoginPresenter? = null

  private val transactionDataSource: TransactionDataSource by lazy {
    AssociatedCategoriesDatabase.getInstance(this)
  }

  private val categoryDataSource: CategoryDataSource by lazy {
    CardCategoryDao.getOrCreate(this)
  }

  /**
   * Built lazily, and its first use forces creation of each data source passed in.
   */
  private val associateCategoriesUseCase: AssociateCategoriesUseCase by lazy {
    AssociateCategoriesUseCase(
      this,
      categoryDao,
      accountDao,
      creditCardDao,
      categoryDataSource,
      transactionDataSource,
      integrationCategoryRepository
    )
  }

  /**
   * Read from the intent on every access; 0 when the extra is missing, the same as the
   * createIntent default.
   */
  private val creditCardId: Int
    get() = intent.getIntExtra(EXTRA_CREDIT_CARD_ID, 0)

  private val isIntro: Boolean
    get() = intent.getBooleanExtra(EXTRA_INTRO, false)

  /**
   * On the integration broadcast it ends the presenter session and drops the sync progress dialog;
   * the instance is reused across each register and unregister cycle.
   */
  private val receiver = object : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
      presenter?.clearSession()
      progressDialog?.dismiss()
      progressDialog = null
    }
  }

  override fun finishLogin() {
    // Any exception from dismiss is printed rather than propagated, so finishing the login cannot
    // crash the screen.
    try {
      dialog?.dismiss()
    } catch (e: Exception) {
      e.printStackTrace()
    }
  }

  override fun showStartIntegrationDialog() {
    val builder = DialogServices.createAnimatedDialogBuilder(
      this,
      R.string.inicio_integracao,
      R.raw.start_integration
    )
    try {
      // The builder may be null, in which case dialog becomes null and nothing is shown.
      dialog = builder?.show()
    } catch (e: Exception) {
      e.printStackTrace()
    }
  }

  fun navigateToConnectAuth(connected: Boolean) {
    // The connected argument is not read; the destination always receives CREDIT_CARD as its mode.
    findNavController(R.id.contentNavFragment).navigate(
      R.id.navigateToConnectAuthenticationNuCard,
      bundleOf("arg_mode" to IntegrationMode.CREDIT_CARD)
    )
  }

  override fun navigateToAuthentications(authentications: List<NubankAuthentication>) {
    // The list is turned into an array so it fits in the bundle.
    findNavController(R.id.contentNavFragment).navigate(
      R.id.navigateToListAuthenticationsNuCard,
      bundleOf(
        "arg_authentication" to authentications.toTypedArray(),
        "arg_mode" to IntegrationMode.CREDIT_CARD
      )
    )
  }

  override fun navigateToCreateCard(connected: Boolean, authenticationId: Long?) {
    // The Long id is narrowed with toInt: 5L becomes 5, null stays null, and a value above
    // Int.MAX_VALUE keeps only its low 32 bits.
    findNavController(R.id.contentNavFragment).navigate(
      R.id.navigateToCreateCard,
      bundleOf("arg_authentication_id" to authenticationId?.toInt())
    )
  }

  override fun navigateToCategories(connected: Boolean) {
    findNavController(R.id.contentNavFragment).navigate(
      R.id.navigateToCategoriesNuCard
    )
  }

  override fun onAuthSelected(auth: NubankAuthentication) {
    presenter?.saveAuthentication(auth)
  }

  fun startIntegrationFlow() {
    // The trailing 2 is passed as given to IntegratorAsyncActivity.createIntent.
    startActivity(
      IntegratorAsyncActivity.createIntent(
        this,
        IntegrationMode.CREDIT_CARD,
        IntegrationBank.NUBANK,
        2
      )
    )
    // Exceptions from closing are swallowed, so the new activity is already launched even if
    // finishing fails.
    runCatching {
      closeActivity()
    }
  }

  override fun onAddRequested() {
    navigateToConnectAuth(true)
  }

  override fun onNubankAuthenticated(auth: NubankAuthentication) {
    presenter?.saveAuthentication(auth)
  }

  fun closeActivity() {
    finish()
  }

  // Starts a background sync when the user is logged in, sync is allowed and the device is online
  override fun dismissDialog() {
    if (isFinishing) return

    val maintenance = AppSettings.getServerMaintenance()
    // A null maintenance record lets the sync go on; only a record whose sync flag is false stops
    // it.
    if (maintenance != null && !maintenance.sync) return

    if (this.needsSync()) return

    // FeatureFlags.enabled acts as an in-progress marker. It is set to true before the sync
    // broadcast and reset to false only on failure, so a second call is skipped while it stays
    // true.
    if (!FeatureFlags.enabled && AppSettings.syncEnabled && AppSettings.userId != null
      && AppSettings.getUserTokenV3() != null
    ) {
      try {
        // Showing this dialog does not stop the method; the sync may still start below.
        if (AppSettings.shouldForceUpdate(1000)) {
          DialogServices.showServerUpDialog(this)
        }

        // With the wifi-only setting a mobile connection counts as offline, and no sync starts.
        val online = if (AppSettings.syncOnWifi) {
          ConnectionChecker(this).isWifiConnected()
        } else {
          ConnectionChecker(this).isConnected()
        }

        // When offline nothing changes, FeatureFlags.enabled stays false and a later call can try
        // again.
        if (online) {
          progressDialog = DialogServices.createProgressDialog(this)
          // Set before registering and broadcasting, so an exception in either step reaches the
          // catch, which resets the flag.
          FeatureFlags.enabled = true
          AppUtils.registerSyncReceiver(this)
          val intent = Intent("br.com.lanvato.sync.SincronizacaoServiceV3").apply {
            putExtra("mostrarNotificacao", true)
            putExtra("activity", 6)
          }
          sendBroadcast(intent)
        }
      } catch (e: Exception) {
        FeatureFlags.enabled = false
      }
    }
  }

  override fun showRetry() {
    // Logs both events before handing over, because startIntegrationFlow finishes this activity.
    logEvent("CRIOU_CARTAO_AUTOMATICO")
    logEvent("NUBANK_FORM_DONE")
    startIntegrationFlow()
  }

  override fun showCategoryOptions() {

    findNavController(R.id.contentNavFragment).navigate(
      R.id.navigateToCategoryOptions,
      bundleOf(
        "arg_integration_mode" to IntegrationMode.CREDIT_CARD,
        "arg_integration_bank" to IntegrationBank.NUBANK
      )
    )
  }

  override fun onCategoriesChanged(associations: List<AssociateCategoryDTO>) {
    // Passes the chosen associations on to the presenter, which decides the next step.
    presenter?.showAccountList(associations)
  }

  override fun onAutomaticOptionSelected() {
    presenter?.onStart()
  }

  override fun onCardCreated(creditCardName: String, account: Account) {
    presenter?.startAuthentication(creditCardName, account)
  }

  override fun onCardSelected(card: CreditCard) {
    presenter?.selectCreditCard(card)
  }

  override fun onSkipped() {
    // Skipping the category step only puts the presenter into its loading state; navigation is
    // left to the presenter.
    presenter?.setLoading(true)
  }

  override fun onCustomOptionSelected() {
    presenter?.onStop()
  }

  override fun getLayoutResource() = R.layout.activity_form_creditcard_automatic

  override fun onCreate2() {
    // Shows the progress view and hides the navigation host; onDestroy2 reverses both.
    contentProgress.show()
    contentNavFragment.hide()
  }

  override fun onDestroy2() {
    contentProgress.hide()
    contentNavFragment.show()
  }

  // Schedules a delayed check of the card integration once the network is available
  override fun onResume2() {
    // The work runs only with network access, starts no sooner than five minutes after enqueueing,
    // and on retry waits with a linear backoff of 30 s, 60 s, 90 s and so on. It uses enqueue, not
    // unique work, so every call adds its own request.
    val constraints = Constraints.Builder()
      .setRequiredNetworkType(NetworkType.CONNECTED)
      .build()
    val work = OneTimeWorkRequest.Builder(NubankVerifyCardIntegrationWorker::class.java)
      .setConstraints(constraints)
      .setInitialDelay(5, TimeUnit.MINUTES)
      .setBackoffCriteria(BackoffPolicy.LINEAR, 30_000L, TimeUnit.MILLISECONDS)
      .build()

    WorkManager.getInstance(this).enqueue(work)
  }

  override fun showEmptyState() {
    // However the dialog is dismissed, its listener closes the activity.
    LottieDialog().setImage(R.drawable.img_wifi_money_smartphone)
      .setTitle(R.string.sem_internet)
      .setDescription(R.string.conectar_internet)
      .setOnDismissListener {
        closeActivity()
      }.show(supportFragmentManager, null)
  }

  override fun showProgress(messageRes: Int) {
    // The button only dismisses the dialog; the dismiss listener then closes the activity.
    LottieDialog().setImage(R.drawable.img_attention_graphic_smartphone_app)
      .setTitle(messageRes)
      .setPositiveButton(R.string.entendi) { dialog ->
        dialog.dismiss()
      }.setOnDismissListener {
        closeActivity()
      }.show(supportFragmentManager, null)
  }

  override fun showIntegrationOptions() {
    findNavController(R.id.contentNavFragment).navigate(
      R.id.navigateToIntegrationOptions
    )
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)

    supportActionBar?.setTitle(R.string.integracao_automatica)
    supportActionBar?.setDisplayHomeAsUpEnabled(true)
    setNavigationIcon(R.drawable.ic_arrow_left_outlined)

    // Both limits are computed before the when, and the card-count limit is tested first, so when
    // both are reached the premium limit screen is shown, not the subscription checkout.
    val maxCreditCardsReached = !IntegrationConfig.canCreateCreditCard(this)
    val maxCreditCardIntegrationReached = !IntegrationConfig.canIntegrateCreditCard(this, IntegrationBank.NUBANK)

    when {
      maxCreditCardsReached -> {
        analytics.track(LimitReachedEvent())
        PremiumFeatureLimitActivity.start(this, 1)
        finish()
        // The return keeps the presenter from being created for a finishing activity.
        return
      }

      maxCreditCardIntegrationReached -> {
        SubscriptionActivity.launchWithCheckout(
          this,
          analyticsName = null,
          origin = null
        )
        finish()
        return
      }

      else -> {
        presenter = NubankCardIntegratorPresenter(
          cardId = creditCardId,
          creditCardDAO = creditCardDao,
          accountDAO = accountDao,
          connection = connectionChecker,
          nubankRepository = nubankRepository,
          integrationRepository = transferAccountActivityStore,
          categoryDAO = categoryDao,
          getAssociatedCategoriesUseCase = associateCategoriesUseCase
        ).also {
          // The view is attached before setRememberMe so the presenter has a view for any callback
          // it makes.
          it.attachView(this)
        }
        // The intro flag from the intent is what the presenter receives as remember-me.
        presenter?.setRememberMe(isIntro)
      }
    }
  }

  override fun onOptionsItemSelected(item: MenuItem): Boolean {
    return when (item.itemId) {
      // The home button is handled as a back press before the default handling runs.
      android.R.id.home -> {
        super.onBackPressed()
        super.onOptionsItemSelected(item)
      }

      else -> super.onOptionsItemSelected(item)
    }
  }

  override fun onDestroy() {
    // The presenter is detached and both dialogs are dismissed and nulled, so nothing keeps
    // referring to this destroyed activity.
    super.onDestroy()
    presenter?.detachView()
    dialog?.dismiss()
    dialog = null
    progressDialog?.dismiss()
    progressDialog = null
  }

  override fun onPause() {
    super.onPause()
    // Clearing the flag first keeps it in step with the registration state that onResume checks.
    if (isReceiverRegistered) {
      isReceiverRegistered = false
      unregisterReceiver(receiver)
    }
  }

  override fun onResume() {
    super.onResume()
    Analytics.logScreenView("NEW_CREDIT_CARD_FORM", this::class.java.simpleName)
    if (!isReceiverRegistered) {
      isReceiverRegistered = true
      // RECEIVER_NOT_EXPORTED keeps other apps from delivering this action to the receiver.
      registerReceiver(receiver, IntentFilter("br.com.lanvato.integration_activity"), Context.RECEIVER_NOT_EXPORTED)
    }
  }

  companion object {
    private const val EXTRA_CREDIT_CARD_ID = "EXTRA_CREDIT_CARD_ID"
    private const val EXTRA_INTRO = "EXTRA_INTRO"

    /**
     * Both arguments have defaults, so createIntent(context) opens a non-intro flow with card id
     * 0.
     */
    fun createIntent(
      context: Context,
      creditCardId: Int = 0,
      asIntro: Boolean = false
    ): Intent = Intent(context, NubankCardIntegratorActivity::class.java)
      .putExtra(EXTRA_CREDIT_CARD_ID, creditCardId)
      .putExtra(EXTRA_INTRO, asIntro)
  }
}
