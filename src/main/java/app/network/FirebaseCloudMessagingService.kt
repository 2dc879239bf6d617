/*
 * Registers and removes a push-messaging token with the backend through a Koin API that is
 * resolved lazily. Each call runs on the IO dispatcher inside safeApiCall, so errors come back as
 * a Result.
 */
package app.network

import app.network.api.FcmTokenApi
import app.result.Result
import app.result.safeApiCall
import br.com.lanvato.dto.UserTokenDTO
import kotlinx.coroutines.Dispatchers
import org.koin.core.KoinComponent
import org.koin.core.get

object FirebaseCloudMessagingService : KoinComponent {
    private val serviceLazy: Lazy<FcmTokenApi> = lazy(LazyThreadSafetyMode.NONE) { get() }

    private fun resolveTokenService(): FcmTokenApi = serviceLazy.value

    suspend fun addToken(
        token: String,
        userId: String?,
    ): Result<Unit> =
        safeApiCall(Dispatchers.IO) {
            // The userId argument goes into the DTO's deviceId field.
            resolveTokenService().addToken(UserTokenDTO(token, deviceId = userId))
        }

    suspend fun removeToken(
        token: String,
    ): Result<Unit> =
        safeApiCall(Dispatchers.IO) {
            resolveTokenService().removeToken(UserTokenDTO(token))
        }
}
