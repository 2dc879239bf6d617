/*
 * Supplies the current access token, and callers may demand a refresh first.
 */
package app.auth.token

interface TokenManager {
    suspend fun getAccessToken(forceRefresh: Boolean = false): String?
}
