/*
 * Sends login data to the remote API, then waits until that email is reported as registered:
 * decryptData calls encryptData, then verifyStatus, which runs the five-second polling loop under
 * a 60-second timeout.
 */
package authentication

import app.net.api.DataDecryptor
import auth2.UserLoginAuth
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.withTimeout
import app.remote.SyncRemoteApi

class LoginUseCaseImpl(private val repository: SyncRemoteApi) : DataDecryptor {
    override suspend fun decryptData(auth: UserLoginAuth) {
        repository.encryptData(auth)
        verifyStatus(auth.email)
    }

    // Polls every 5 seconds until the account is reported as registered.
    private suspend fun handlerStatus(email: String) {
        coroutineScope {
            while (isActive) {
                // Any exception from isRegistered is caught, so an error counts as not registered
                // and the loop waits and retries.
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
        // The loop polls at 0, 5 and so on up to 55 seconds, twelve times at most; after that
        // withTimeout throws TimeoutCancellationException to the caller of decryptData.
        withTimeout(60_000) {
            handlerStatus(email)
        }
    }

    companion object
}
