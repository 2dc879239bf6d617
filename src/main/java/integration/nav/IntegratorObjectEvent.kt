/*
 * Defines the one-off outcomes the selection ViewModel sends: notices keyed by a string resource
 * id, and the hand-off to credit card or account selection with only the checked items.
 */
package integration.nav

import br.com.lanvato.entities.IntegrationBank
import br.com.lanvato.integration.britezo.model.IntegratorAuthentication
import br.com.lanvato.integration.britezo.presentation.integrator_object.IntegratorObjectItem

sealed class IntegratorObjectEvent {
    class ErrorEvent(val code: Int) : IntegratorObjectEvent()
    class MessageEvent(val code: Int, val isError: Boolean) : IntegratorObjectEvent()
    class CreditCardSelectionEvent(
        val integrationAuth: IntegratorAuthentication,
        val integrationBank: IntegrationBank,
        val integratorObjects: List<IntegratorObjectItem>,
        val integratorObject: IntegratorObjectItem,
        val selectAll: Boolean
    ) : IntegratorObjectEvent()

    /**
     * Here the bank and the single object are private, so receivers can read only the
     * authentication, the checked items and selectAll.
     */
    class AccountSelectionEvent(
        val integrationAuth: IntegratorAuthentication,
        private val integrationBank: IntegrationBank,
        val integratorObjects: List<IntegratorObjectItem>,
        private val integratorObject: IntegratorObjectItem,
        val selectAll: Boolean
    ) : IntegratorObjectEvent()
}
