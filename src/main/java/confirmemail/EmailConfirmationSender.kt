/*
 * Gate for the email confirmation suspend action. It is allowed only when the session API reports
 * a logged-in user.
 */
package confirmemail

import app.remote.SessionRemoteApi
import suspendaction.BooleanSuspendAction

class EmailConfirmationSender(
    private val sendEmailConfirmationRepository: SessionRemoteApi
) : BooleanSuspendAction {

    override suspend fun isAllowed(): Boolean = sendEmailConfirmationRepository.isLoggedIn()
}
