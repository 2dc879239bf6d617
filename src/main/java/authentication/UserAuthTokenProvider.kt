package authentication

import app.net.api.StringFetcher
import app.remote.SessionRemoteApi

class UserAuthTokenProvider(
    private val userAuthRepository: SessionRemoteApi
) : StringFetcher {

    /**
     * Passes the repository token through unchanged, including null.
     */
    override suspend fun fetchString(): String? {
        return userAuthRepository.getToken()
    }
}
