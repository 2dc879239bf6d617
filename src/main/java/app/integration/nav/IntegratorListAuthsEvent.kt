/*
 * Defines the one-shot events the authentication list screen can receive: start a new
 * authentication, continue with a chosen authentication, or show an error message. The two
 * navigation events carry the mode, bank and timestamp the view model was created with, so the
 * next screen gets the same context.
 */
package app.integration.nav

import br.com.lanvato.entities.IntegrationBank
import br.com.lanvato.entities.IntegrationMode
import br.com.lanvato.integration.britezo.model.IntegratorAuthentication

sealed class IntegratorListAuthsEvent {

    class NewAuthentication(
            private val mode: IntegrationMode,
            private val bank: IntegrationBank,
            private val timestamp: Long
    ) : IntegratorListAuthsEvent() {
        fun getBank(): IntegrationBank = bank
        fun getMode(): IntegrationMode = mode
        fun getTimestamp() = timestamp
    }

    /**
     * Sent only when an authentication in the current state is marked as checked; it carries the
     * first checked one.
     */
    class ContinueWithAuthentication(
            private val authentication: IntegratorAuthentication,
            private val mode: IntegrationMode,
            private val bank: IntegrationBank,
            private val timestamp: Long
    ) : IntegratorListAuthsEvent() {
        fun getAuthentication(): IntegratorAuthentication = authentication
        fun getBank(): IntegrationBank = bank
        fun getMode(): IntegrationMode = mode
        fun getTimestamp() = timestamp
    }

    /**
     * Holds a string resource id rather than text, so the screen resolves the message itself.
     */
    class ShowErrorMessage(private val messageResId: Int) : IntegratorListAuthsEvent() {
        fun getMessageResId(): Int = messageResId
    }
}
