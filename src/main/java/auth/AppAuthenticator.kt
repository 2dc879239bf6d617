/*
 * Answers OkHttp authentication challenges by retrying the failed request with a freshly fetched
 * bearer token, but only when a remote config flag is on and the fetched profile reports the new
 * sign-in flow. After two earlier responses in the chain, it calls the session-expired handler and
 * returns null, which ends retries. Token and profile lookups block the calling thread through
 * runBlocking.
 */
package auth

import app.analytics2.RemoteConfigReader
import app.auth.token.TokenManager
import app.session.SessionRepository
import kotlinx.coroutines.runBlocking
import okhttp3.Authenticator
import okhttp3.Request
import okhttp3.Response
import okhttp3.Route
import session2.AppInfo
import java.util.Locale

class AppAuthenticator constructor(
    private val service: SessionRepository,
    private val sessionExpiredHandle: AppInfo,
    private val remoteConfig: RemoteConfigReader,
    private val tokenManager: TokenManager,
    private val locale: Locale,
) : Authenticator {

    override fun authenticate(route: Route?, response: Response): Request? {
        return when {
            // For example, the first challenge has 0 prior responses and gets a signed retry, the
            // retry's challenge has 1 and is retried again, and a third has 2 and ends the
            // session.
            isNewAuthEnabled() && didSignNewFlow() && countPriorResponses(response = response) > 1 ->
                onSessionExpired()
            isNewAuthEnabled() && didSignNewFlow() -> createSignedRequest(response = response)
            else -> null
        }
    }

    private fun countPriorResponses(response: Response): Int {
        var cur = response.priorResponse
        var result = 0
        while (cur != null) {
            result += 1
            cur = cur.priorResponse
        }
        return result
    }

    /**
     * Build a duplicated request with a freshly fetched access token.
     *
     * @param response the error response which will be used to build a new request.
     * @return a new request with the new token, or null if the token could not be obtained.
     */
    private fun createSignedRequest(response: Response): Request? {
        // Any exception from the token fetch leads to a null return, so OkHttp gives up instead of
        // retrying.
        val result = runBlocking { runCatching { tokenManager.getAccessToken(true) } }

        if (result.isFailure) {
            return null
        }

        return buildSignedRequest(
            request = response.request,
            token = result.getOrThrow().orEmpty(),
            localeTag = formatLocaleTag()
        )
    }

    private fun buildSignedRequest(request: Request, token: String, localeTag: String): Request {
        // header replaces any existing Authorization value, while addHeader appends
        // Accept-Language alongside any value already present.
        return request.newBuilder()
            .header("Authorization", "Bearer $token")
            .addHeader("Accept-Language", localeTag)
            .build()
    }

    private fun didSignNewFlow(): Boolean {
        return runBlocking { service.fetchProfile().didSignNewFlow }
    }

    private fun formatLocaleTag(): String {
        // For example, en_US becomes en-US and then en-us.
        return locale.toLanguageTag().lowercase()
    }

    private fun isNewAuthEnabled(): Boolean {
        return remoteConfig.getBoolean("present_new_auth")
    }

    private fun onSessionExpired(): Request? {
        sessionExpiredHandle.navigateToSessionHandler()
        return null
    }

    companion object
}
