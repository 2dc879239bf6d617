/*
 * Runs an automatic-integration flow. It reads the mode, bank, authentication id and issuer id
 * from the launch extras, builds an IntegratorViewModel from the mode and bank, and then asks it
 * to fetch authentications. The view model's state switches the screen between a progress view and
 * the navigation host. Its events pick the next screen, hand off to IntegratorAsyncActivity, show
 * a toast, or start a sync broadcast. While the activity is resumed, a receiver listens for an
 * integration broadcast; on it, the activity runs automatic association and dismisses any progress
 * dialog that the sync opened.
 */
package br.com.lanvato.integration.britezo.presentation.integrator

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.res.Resources
import android.os.Bundle
import androidx.core.os.bundleOf
import androidx.navigation.findNavController
import base.ToolbarActivity
import app.binding2.ActivityBindingProperty
import br.com.galdator.controller.R
import app.ui.binding.ActivityIntegratorBinding
import br.com.lanvato.entities.IntegrationBank
import br.com.lanvato.entities.IntegrationMode
import br.com.lanvato.integration.common.associate_category_options.AssociateCategoryOptionsFragment
import br.com.lanvato.integration.common.integrator_async.IntegratorAsyncActivity
import dialog.DialogBuilderFactory
import app.extensions.hide
import app.extensions.logEvent
import app.extensions.needsSync
import app.extensions.show
import app.extensions.showToastResource
import integration.navigation.IntegrationNavigation
import integration.navigation.IntegrationState
import integration.navigation.IntegratorViewModel
import util.keys.ConnectionChecker
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf
import model.ServerMaintenance
import app.affiliate.DialogServices
import app.settings.AppSettings
import app.util2.AppUtils
import app.util2.FeatureFlags

class IntegratorActivity : ToolbarActivity(), AssociateCategoryOptionsFragment.CategoryOptionsListener {

    companion object Launcher {
        /**
         * Builds the launch intent, with bank defaulting to ITAU and both ids to 0; the getters
         * below read back these same extra keys, so a key renamed here must be renamed there too.
         */
        fun createIntent(context: Context, integrationMode: IntegrationMode, integrationBank: IntegrationBank = IntegrationBank.ITAU, authenticationId: Int = 0, issuerId: Long = 0) =
            Intent(context, IntegratorActivity::class.java).apply {
                putExtra("EXTRA_MODE", integrationMode)
                putExtra("EXTRA_BANK", integrationBank)
                putExtra("EXTRA_AUTH_ID", authenticationId)
                putExtra("EXTRA_ISSUER_ID", issuerId)
            }
    }

    /**
     * Holds the progress dialog opened when a sync starts; the integration receiver and onDestroy
     * dismiss it and clear it.
     */
    private var job: DialogBuilderFactory? = null
    /**
     * Records whether the receiver is registered, so onPause unregisters only what onResume
     * registered, since unregistering twice throws IllegalArgumentException.
     */
    private var subscribed = false

    private val viewBinding: ActivityIntegratorBinding by ActivityBindingProperty(R.layout.activity_integrator)

    /**
     * Mode and bank are read from the intent when the view model is first resolved, so the launch
     * extras must already be in place.
     */
    private val viewModel: IntegratorViewModel by viewModel {
        parametersOf(
            mode, bank
        )
    }

    private val authenticationId: Int
        get() = intent.getIntExtra("EXTRA_AUTH_ID", 0)

    private val bank: IntegrationBank
        get() {
            return intent.getSerializableExtra("EXTRA_BANK") as IntegrationBank
        }

    private val issuerId: Long
        get() = intent.getLongExtra("EXTRA_ISSUER_ID", 0)

    private val mode: IntegrationMode
        get() {
            return intent.getSerializableExtra("EXTRA_MODE") as IntegrationMode
        }

    /**
     * Reads the mode from the intent and applies the card style on top of the base theme for
     * CREDIT_CARD; every other mode gets the default style.
     */
    override fun getTheme(): Resources.Theme {
        val theme: Resources.Theme = super.getTheme()
        if (mode == IntegrationMode.CREDIT_CARD)
            theme.applyStyle(R.style.Lanvato_DayNight_Card, true)
        else
            theme.applyStyle(R.style.Lanvato_DayNight, true)
        return theme
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(viewBinding.root)
        setSupportActionBar(viewBinding.toolbar)
        if (supportActionBar != null) {
            supportActionBar!!.setTitle(R.string.integracao_automatica)
            supportActionBar!!.setDisplayHomeAsUpEnabled(true)
            supportActionBar!!.setHomeAsUpIndicator(R.drawable.ic_arrow_left_outlined)
        }
        viewBinding.lifecycleOwner = this
        viewBinding.setViewModel(viewModel)
        viewBinding.toolbar.setNavigationOnClickListener {
            onBackPressed()
        }
        // A true progress flag hides the fragment container, shows the spinner and logs a loading
        // event for the bank each time; a false flag reverses this.
        viewModel.state.observe(this) { state ->
            if (state.isEnabledProgress)
                showLoading(bank) else showContent()
        }
        // Connected goes to the objects screen, Pending to the authentications list and Started to
        // authentication. Failed hands off to the async activity, ErrorCode shows a toast and Idle
        // tries a sync; any other state is ignored.
        viewModel.events.observe(this) { event ->
            when (event) {
                is IntegrationState.Connected -> {
                    navigateToFirstStep(event)
                }

                is IntegrationState.Pending -> {
                    navigateToThirdStep(event)
                }

                is IntegrationState.Started -> {
                    navigateToSecondStep(event)
                }

                is IntegrationState.Failed -> {
                    finishWithAsyncIntegration(event)
                }

                is IntegrationState.ErrorCode -> {
                    showToast(event)
                }

                is IntegrationState.Idle -> {
                    startSyncService()
                }

                else -> {}
            }
        }
        // Starts loading; with the default extras both ids are 0.
        viewModel.fetchAuthentications(authenticationId, issuerId)
    }

    /**
     * Opens the categories screen and passes the current mode and bank as navigation arguments.
     */
    override fun onCustomOptionSelected() {
        findNavController(R.id.contentNavFragment).navigate(
            R.id.navigateToCategoriesBritezo,
            bundleOf("arg_integration_mode" to mode, "arg_integration_bank" to bank)
        )
    }

    override fun onDestroy() {
        super.onDestroy()
        job?.dismiss()
        job = null
    }

    override fun onPause() {
        super.onPause()
        if (subscribed) {
            subscribed = false
            unregisterReceiver(integrationActivityReceiver)
        }
    }

    override fun onResume() {
        super.onResume()
        if (!subscribed) {
            subscribed = true
            // The receiver is registered only while the activity is resumed; RECEIVER_NOT_EXPORTED
            // means it gets only broadcasts sent from this app.
            this.registerReceiver(
                integrationActivityReceiver,
                IntentFilter("br.com.lanvato.integration_activity"),
                Context.RECEIVER_NOT_EXPORTED
            )
        }
    }

    /**
     * Logs a form-done event for credit-card mode with ITAU, CAIXA or SANTANDER. It then starts
     * the async activity with the event's mode and bank, a fixed 2 and this activity's issuer id,
     * and closes this activity.
     */
    private fun finishWithAsyncIntegration(event: IntegrationState.Failed) {
        // Pairs compare by value, so for example (CREDIT_CARD, ITAU) matches only that exact
        // combination of mode and bank.
        if (event.mode to event.bank == IntegrationMode.CREDIT_CARD to IntegrationBank.ITAU) {
            logEvent("CARD_ITAU_FORM_DONE")
        }
        if (event.mode to event.bank == IntegrationMode.CREDIT_CARD to IntegrationBank.CAIXA) {
            logEvent("CARD_CAIXA_FORM_DONE")
        }
        if (event.mode to event.bank == IntegrationMode.CREDIT_CARD to IntegrationBank.SANTANDER) {
            logEvent("CARD_SANTANDER_FORM_DONE")
        }
        this.startActivity(br.com.lanvato.integration.common.integrator_async.IntegratorAsyncActivity.createIntent(this, event.mode, event.bank, 2, issuerId))
        // An exception from finish is swallowed; the async activity has already been started
        // either way.
        kotlin.runCatching { finish() }
    }

    /**
     * Only the Connected event carries an authentication, and the objects-screen direction is
     * built from it together with the mode, bank and timestamp.
     */
    private fun navigateToFirstStep(event: IntegrationState.Connected) {
        val direction = IntegrationNavigation.navigateToObjects(
            event.authentication,
            event.mode,
            event.bank,
            event.timestamp
        )
        findNavController(R.id.contentNavFragment).navigate(direction)
    }

    private fun navigateToSecondStep(event: IntegrationState.Started) {
        val direction = IntegrationNavigation.navigateToAuthentication(
            event.mode,
            event.bank,
            event.timestamp
        )
        findNavController(R.id.contentNavFragment).navigate(direction)
    }

    private fun navigateToThirdStep(event: IntegrationState.Pending) {
        val direction = IntegrationNavigation.navigateToAuthentications(
            event.mode,
            event.bank,
            event.timestamp
        )
        findNavController(R.id.contentNavFragment).navigate(direction)
    }

    /**
     * The caller always passes the bank from the intent, so the loading event names the launch
     * bank.
     */
    private fun showLoading(bank: IntegrationBank) {
        viewBinding.fragmentContainer.hide()
        viewBinding.progressView.show()
        logLoadingViewDisplayed(bank)
    }

    private fun logLoadingViewDisplayed(bank: IntegrationBank) {
        if (bank == IntegrationBank.ITAU) logEvent("ITAU_LOADING_DISPLAYED")
        if (bank == IntegrationBank.CAIXA) logEvent("CAIXA_LOADING_DISPLAYED")
        if (bank == IntegrationBank.BB) logEvent("BB_LOADING_DISPLAYED")
        if (bank == IntegrationBank.SANTANDER) logEvent("SANTANDER_LOADING_DISPLAYED")
    }

    private fun showContent() {
        viewBinding.progressView.hide()
        viewBinding.fragmentContainer.show()
    }

    private fun showToast(event: IntegrationState.ErrorCode) {
        // Any failure to show the toast for this error code is swallowed, so the event loop keeps
        // running.
        kotlin.runCatching { showToastResource(event.code) }
    }

    private val integrationActivityReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        // Runs the same association as the automatic option, then dismisses and clears the
        // progress dialog stored by startSyncService.
        override fun onReceive(context: Context, intent: Intent) {
            viewModel.associateAutomatic()
            job?.dismiss()
            job = null
        }
    }

    // Starts a background sync when the user is allowed to sync and the connection permits it.
    private fun startSyncService() {
        // Each guard returns without syncing: server maintenance with sync switched off, needsSync
        // true, FeatureFlags.enabled already set (startSyncService sets it when it begins a sync),
        // sync disabled, or no user id or v3 token.
        val server: ServerMaintenance? = AppSettings.getServerMaintenance()
        if (server != null && !server.sync)
            return
        if (this.needsSync())
            return
        if (FeatureFlags.enabled)
            return
        if (!AppSettings.syncEnabled)
            return
        if (AppSettings.userId == null)
            return
        if (AppSettings.getUserTokenV3() == null)
            return
        try {
            // The force-update check only shows a dialog; the sync still goes on after it.
            if (AppSettings.shouldForceUpdate(1000))
                DialogServices.showServerUpDialog(this)

            var canSync = false
            // With syncOnWifi set, only Wi-Fi counts as a usable connection.
            if (AppSettings.syncOnWifi) {
                canSync = ConnectionChecker(this).isWifiConnected()
            } else {
                canSync = ConnectionChecker(this).isConnected()
            }

            // When the connection is usable, it stores the progress dialog in job and sets
            // FeatureFlags.enabled, so a later Idle event returns early. It also registers the
            // sync receiver and sends the sync broadcast with notifications off and activity 6.
            if (canSync) {
                job = DialogServices.createProgressDialog(this)
                FeatureFlags.enabled = true
                AppUtils.registerSyncReceiver(this)
                val intentService =
                    Intent("br.com.lanvato.sync.SincronizacaoServiceV3")
                // Setting the package limits delivery of the broadcast to receivers inside this
                // app.
                intentService.setPackage(packageName)
                intentService.putExtra("mostrarNotificacao", false)
                intentService.putExtra("activity", 6)
                sendBroadcast(intentService)
            }
        } catch (e: Exception) {
            // Clears the flag on any exception, so a later Idle event can try again.
            FeatureFlags.enabled = false
        }
    }

    /**
     * Runs the same association as the broadcast path, but leaves any open progress dialog as it
     * is.
     */
    override fun onAutomaticOptionSelected() {
        viewModel.associateAutomatic()
    }
}
