/*
 * Sends credentials to the sync API, registers a user mapped from them and the given model, then
 * waits for the server to confirm the registration. decryptPayload runs these steps in order and
 * suspends until confirmation arrives or the polling timeout ends the call.
 */
package authentication

import app.model.UserAuth
import app.model.UserCredentials
import app.net.api.PayloadDecryptor
import app.presentation.PresentationMapper
import app.remote.SyncRemoteApi
import app.user2.UserModel
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.withTimeout

class EmailAndPasswordUseCaseImpl(
    val repository: SyncRemoteApi,
    private val mapper: PresentationMapper,
) : PayloadDecryptor {

    override suspend fun decryptPayload(credentials: UserCredentials, entity: UserModel) {
        val data = credentials
        val user = entity
        repository.decryptPayload(data)

        registerAccount(
            userAuth = mapper.map(presentationModel = data, userModel = user)
        )
    }

    private suspend fun registerAccount(userAuth: UserAuth) {
        repository.registerUser(userAuth)
        verifyStatus(userAuth.email)
    }

    // Polls every five seconds until the registration is reported as done.
    private suspend fun handlerStatus(email: String) = coroutineScope {
        while (isActive) {
            // Any exception from the status check counts as not yet registered, so polling
            // continues until the timeout instead of failing early.
            val isFinished = runCatching { repository.isRegistered(email) }.getOrElse { false }

            if (isFinished) break
            delay(5000L)
        }
    }

    private suspend fun verifyStatus(email: String) {
        // Caps polling at 60 seconds, about 12 checks five seconds apart; on expiry
        // TimeoutCancellationException propagates out of decryptPayload.
        withTimeout(60000L) {
            handlerStatus(email)
        }
    }

    companion object {
    }
}
