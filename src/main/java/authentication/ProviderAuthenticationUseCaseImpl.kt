/*
 * Asks the remote API what a provider sign-in needs, and waits for registration when needed: on
 * SignIn convertRecord polls for the returned email, on NoAuth it calls registerUser and then
 * polls for the user's email, and any other result returns at once.
 */
package authentication

import app.net.api.RecordConverter
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.withTimeout
import app.model.AuthAction
import app.model.ProviderCredentials
import app.model.ProviderType
import app.model.UserAuth
import app.remote.SyncRemoteApi

class ProviderAuthenticationUseCaseImpl(private val repository: SyncRemoteApi) :
    RecordConverter {
    override suspend fun convertRecord(auth: UserAuth, providerType: ProviderType): AuthAction {
        // A null externalToken is sent as an empty token instead of failing.
        val credentials =
            ProviderCredentials(providerType = providerType, providerToken = auth.externalToken.orEmpty())
        val result = repository.fetchStatus(credentials)
        when (result) {
            is AuthAction.SignIn -> verifyStatus(result.email)

            is AuthAction.NoAuth -> registerInLanvato(auth)

            else -> Unit
        }
        // The fetchStatus result is returned unchanged, but only after any polling ends; a timeout
        // throws instead of returning.
        return result
    }

    private suspend fun registerInLanvato(auth: UserAuth) {
        repository.registerUser(auth)
        verifyStatus(auth.email)
    }

    // Polls every 5 seconds until the account is reported as registered.
    private suspend fun handlerStatus(email: String) {
        coroutineScope {
            while (isActive) {
                // A thrown error counts as not registered, so the loop retries after five seconds.
                val result = runCatching { repository.isRegistered(email) }
                if (result.isSuccess && result.getOrNull() == true) {
                    break
                } else {
                    delay(5_000)
                }
            }
        }
    }

    // Gives up polling after 60 seconds.
    private suspend fun verifyStatus(email: String) {
        // Allows at most twelve polls, at 0 through 55 seconds, before
        // TimeoutCancellationException reaches the caller of convertRecord.
        withTimeout(60_000) {
            handlerStatus(email)
        }
    }

    companion object
}
