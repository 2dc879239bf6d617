/*
 * Runs the email confirmation status step as a suspend action by asking the session API to fetch
 * settings. Nothing from that call is returned.
 */
package confirmemail

import app.remote.SessionRemoteApi
import suspendaction.UnitSuspendAction

class EmailConfirmationStatusSender(
    private val sendEmailConfirmationRepository: SessionRemoteApi
) : UnitSuspendAction {

    override suspend fun execute() {
        sendEmailConfirmationRepository.fetchSettings()
    }
}
