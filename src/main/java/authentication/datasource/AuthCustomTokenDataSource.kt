/*
 * Declares a suspending source for a custom token, which may be null.
 */
package authentication.datasource

interface AuthCustomTokenDataSource {
    suspend fun customToken(): String?
}
