package authentication

import app.net.api.StringFetcher
import app.remote.SessionRemoteApi

class UserAuthTokenProvider(
    private val userAuthRepository: SessionRemoteApi
) : StringFetcher {

    /**
     * Passes the repository token through unchanged; no token gives "".
     */
    override suspend fun fetchString(): String {
        return userAuthRepository.getToken().orEmpty()
    }
}
