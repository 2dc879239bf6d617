/*
 * Declares suspending operations to clear the session and report whether it is active.
 */
package authentication.datasource

interface AuthSessionDataSource {

    suspend fun clearSession()

    suspend fun isSessionActive(): Boolean

}
