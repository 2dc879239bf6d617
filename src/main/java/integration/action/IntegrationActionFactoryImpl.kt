/*
 * Turns each IntegrationEvent into a newly built IntegrationAction and hands that action only the
 * stores it uses. The four constructor dependencies are held for the factory's lifetime and shared
 * among the actions it creates. create keeps no other state, so it can be called repeatedly, and
 * each call returns a separate instance.
 */
package integration.action

import app.config.SettingsStore
import app.data.dao.AccountDataSource
import app.notification.AppSyncNotificationAction
import app.notification.AccountIntegrationSuccessAction
import app.notification.CardIntegrationSuccessAction
import app.notification.CreditCardInvoiceAction
import app.notification.DataRefreshNotificationAction
import app.notification.ForceSyncFlagNotificationAction
import app.notification.ForceSyncNotificationAction
import app.notification.IntegrationFailureAction
import app.notification.NubankIntegrationSuccessAction
import app.notification.SyncNotificationAction
import app.notification.ForceSyncNotificationAltAction
import app.notification.ForceSyncNotificationSecondAction
import domain.repository.IntegrationEntityStore
import domain.repository.IntegrationStore

class IntegrationActionFactoryImpl(
    private val appConfig: SettingsStore,
    private val integrationRepository: IntegrationEntityStore,
    private val integrationAuthenticationRepository: IntegrationStore,
    private val creditCardDAO: AccountDataSource
) : IntegrationActionFactory {

    /**
     * The when has no else branch, so each IntegrationEvent value needs its own arm here; a new
     * value without one stops compilation rather than falling through.
     */
    override fun create(type: IntegrationEvent): IntegrationAction = when (type) {
        IntegrationEvent.INTEGRATION_AUTH_FAILED -> SyncNotificationAction(appConfig)

        IntegrationEvent.INTEGRATION_AUTO_CARD -> NubankIntegrationSuccessAction(
            appConfig,
            integrationRepository,
            integrationAuthenticationRepository
        )

        IntegrationEvent.INTEGRATION_AUTO_ACCOUNT -> AccountIntegrationSuccessAction(
            appConfig,
            integrationRepository,
            integrationAuthenticationRepository
        )

        // Both of these event constants lead to the same action, built with the authentication
        // store alone.
        IntegrationEvent.INTEGRATION_CONNECTION_COMPLETED,
        IntegrationEvent.INTEGRATION_CONNNECTION_COMPLETED -> CardIntegrationSuccessAction(
            integrationAuthenticationRepository
        )

        IntegrationEvent.CREATE_AUTHENTICATION_FAIL -> IntegrationFailureAction(
            integrationAuthenticationRepository
        )

        // Each new-data event from here through UNCATEGORIZED_TRANSFER_OUT gets its own
        // notification action class, and each of those needs only the settings store.
        IntegrationEvent.NEW_TRANSACTIONS_AUTO_CARD -> DataRefreshNotificationAction(appConfig)

        IntegrationEvent.NEW_TRANSACTIONS_AUTO_ACCOUNT -> AppSyncNotificationAction(appConfig)

        IntegrationEvent.NEW_TRANSFERS_AUTO_ACCOUNT -> ForceSyncNotificationAction(appConfig)

        IntegrationEvent.UNCATEGORIZED_TRANSFER_IN -> ForceSyncNotificationAltAction(appConfig)

        IntegrationEvent.UNCATEGORIZED_TRANSFER_OUT -> ForceSyncNotificationSecondAction(appConfig)

        IntegrationEvent.ADVANCE_PAYMENT_AUTO_CARD -> CreditCardInvoiceAction(
            appConfig,
            creditCardDAO
        )

        // Success and failure share one action class; the forceSync flag, true here and false
        // below, is the only thing that tells them apart.
        IntegrationEvent.FORCE_SYNC_NUBANK_SUCCESS -> ForceSyncFlagNotificationAction(
            appConfig,
            forceSync = true
        )

        IntegrationEvent.FORCE_SYNC_NUBANK_FAIL -> ForceSyncFlagNotificationAction(
            appConfig,
            forceSync = false
        )
    }
}
