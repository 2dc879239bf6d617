/*
 * Closed set of actions for the connect-auth flow: a chosen mode and bank, or an error code, a
 * success id or a progress step.
 */
package app.integrator.connect

import br.com.lanvato.entities.IntegrationBank
import br.com.lanvato.entities.IntegrationMode

sealed class ConnectAuthAction {
    class ModeBankAction(val mode: IntegrationMode, val bank: IntegrationBank): ConnectAuthAction()
    class ErrorState(val code:Int): ConnectAuthAction()
    class SuccessState(val id: Int): ConnectAuthAction()
    class ProgressState(val step: Int): ConnectAuthAction()
}
