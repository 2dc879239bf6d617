package authentication.datasource

import app.auth.api.EmailVerificationApi
import app.session.SessionRepository

/**
 * clearSession asks the server to send the verification e-mail; isSessionActive asks whether the
 * e-mail is confirmed and stores the answer in the session.
 */
class SendEmailConfirmationDataSourceImpl(
    private val service: EmailVerificationApi,
    private val preference: SessionRepository,
) : AuthSessionDataSource {

    override suspend fun clearSession() {
        service.sendEmailVerification()
    }

    override suspend fun isSessionActive(): Boolean {
        val confirmed = service.checkConfirmedEmail().hasConfirmed
        preference.setNotificationsEnabled(confirmed)
        return confirmed
    }
}
