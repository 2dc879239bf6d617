/*
 * Returns the stored access token. A forced refresh first trades the stored refresh token for new
 * tokens and saves them to the session.
 */
package app.auth.token

import app.session.SessionRepository
import auth3.RefreshTokenRequest

class TokenManagerImpl(
    private val preferencesService: SessionRepository,
    private val tokenEndpoint: AuthApi
) : TokenManager {

    override suspend fun getAccessToken(forceRefresh: Boolean): String? {
        val user = preferencesService.fetchProfile()

        var token = user.accessToken
        val refreshToken = user.refreshToken

        // Without forceRefresh, the stored token is returned as is and no network call is made.
        if (!forceRefresh) return token

        val result = runCatching {
            tokenEndpoint.refreshToken(
                RefreshTokenRequest(refreshToken)
            )
        }

        // A failed refresh is swallowed, and the previously stored token is returned instead.
        if (result.isSuccess) {
            val newToken = result.getOrThrow()

            token = newToken.accessToken

            preferencesService.updateUser(
                newToken.accessToken,
                newToken.refreshToken,
                newToken.expiresIn
            )
        }

        return token
    }
}
