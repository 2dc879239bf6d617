package br.com.lanvato.account.presentation

import analytics.nubank.ForceSyncAccountBtClicked
import analytics.nubank.ForceSyncFail
import analytics.nubank.ForceSyncSuccess
import android.view.View
import androidx.lifecycle.lifecycleScope
import app.config.SettingsStore
import app.data.dao.ReportDataSource
import app.data.dao.TransactionDataAccess
import app.dialog.LottieDialog
import app.repository.AccountBalanceDao
import app.repository.CreditCardDao
import app.repository.MovementDao
import app.repository.ReportDao
import br.com.lanvato.entities.IntegrationMode
import br.com.lanvato.views.activities.BaseDetailActivity
import integration4.IntegrationCounter
import integration4.IntegrationUpdater
import kotlinx.coroutines.launch
import org.koin.android.ext.android.inject

class AccountDetailActivity : BaseDetailActivity() {

    // Dependencies resolved lazily from the root Koin scope
    private val integrationCounterOf: IntegrationCounter by inject()

    private val syncUseCaseOf: IntegrationUpdater by inject()

    private val reportDataSourceOf: ReportDataSource by inject()

    private val creditCardDaoOf: CreditCardDao by inject()

    private val accountBalanceDaoOf: AccountBalanceDao by inject()

    private val movementDaoOf: MovementDao by inject()

    private val reportDaoOf: ReportDao by inject()

    private val transactionDataAccessOf: TransactionDataAccess by inject()

    private val settingsStoreOf: SettingsStore by inject()

    class DismissDialogListener : LottieDialog.PositiveListener {

        override fun onClick(lanvatoAlertDialog: LottieDialog) {
            lanvatoAlertDialog.dismiss()
        }
    }

    // Forces an integration sync of the selected account and reports the outcome
    inner class NubankForceSyncClickListener : (View) -> Unit {
        override fun invoke(it: View) {
            // Every tap is tracked, even when no account is selected or the sync later fails.
            premiumViewModelOf.track(ForceSyncAccountBtClicked)
            // Runs in the activity's lifecycle scope, so the sync is cancelled if the activity is
            // destroyed, and the click returns at once.
            lifecycleScope.launch {
                if (selectedAccountOf != null) {
                    // Any exception from the update is caught here and routed to onFailure, which
                    // shows an error instead of crashing.
                    kotlin.runCatching {
                        syncUseCaseOf.updateIntegration(selectedAccountOf!!.idWeb, IntegrationMode.ACCOUNT)
                    }.onSuccess {
                        premiumViewModelOf.track(ForceSyncSuccess)
                        // The synced flag is set only after the update succeeds.
                        syncViewModelOf.setSynced(true)
                        invokeUpdateForceSyncState()
                    }.onFailure {
                        premiumViewModelOf.track(ForceSyncFail)
                        invokeShowSyncError()
                    }
                } else {
                    // With no account selected, the same error is shown, but ForceSyncFail is not
                    // tracked.
                    invokeShowSyncError()
                }
            }
        }
    }
}
