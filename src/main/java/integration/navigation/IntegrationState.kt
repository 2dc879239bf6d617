/*
 * Models the steps of a bank integration as a closed set of states: idle, started, pending,
 * connected, failed for a bank and mode, or an error with an integer code. Only Connected carries
 * an authentication.
 */
package integration.navigation

import br.com.lanvato.entities.IntegrationBank
import br.com.lanvato.entities.IntegrationMode
import br.com.lanvato.integration.britezo.model.IntegratorAuthentication

sealed class IntegrationState {
    object Idle : IntegrationState()
    class Started(val mode: IntegrationMode, val bank: IntegrationBank, val timestamp: Long) : IntegrationState()
    class Pending(val mode: IntegrationMode, val bank: IntegrationBank, val timestamp: Long) : IntegrationState()
    class Connected(val authentication: IntegratorAuthentication, val mode: IntegrationMode, val bank: IntegrationBank, val timestamp: Long) : IntegrationState()
    class Failed(val bank: IntegrationBank, val mode: IntegrationMode) : IntegrationState()
    class ErrorCode(val code: Int) : IntegrationState()
}
