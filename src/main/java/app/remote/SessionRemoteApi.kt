/*
 * Declares suspending session calls: token, refresh, profile, settings and login check.
 */
package app.remote

interface SessionRemoteApi {

    suspend fun getToken(): String
    suspend fun refreshSession()
    suspend fun fetchProfile()
    suspend fun fetchSettings()
    suspend fun isLoggedIn(): Boolean
}
