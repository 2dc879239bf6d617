/*
 * Implements SessionRemoteApi by passing each call straight to one of the injected data sources
 * and keeps no state of its own, so each method behaves exactly as its chosen source does.
 */
package app.auth.data

import app.remote.SessionRemoteApi
import authentication.datasource.AuthCustomTokenDataSource
import authentication.datasource.AuthMigrateDataSource
import authentication.datasource.AuthSessionDataSource
import authentication.datasource.TermsOfUseDataSource

class AuthDataRepository(
    private val authMigrateDataSource: AuthMigrateDataSource,
    private val sendEmailConfirmationDataSource: AuthSessionDataSource,
    private val termsOfUseDataSource: TermsOfUseDataSource,
    private val customTokenDataSource: AuthCustomTokenDataSource
) : SessionRemoteApi {

    override suspend fun getToken(): String {
        // A null token from the source comes back as an empty string, so callers always get a
        // non-null String.
        return customTokenDataSource.customToken().orEmpty()
    }

    override suspend fun fetchProfile() {
        authMigrateDataSource.migrateUser()
    }

    override suspend fun fetchSettings() {
        sendEmailConfirmationDataSource.clearSession()
    }

    override suspend fun isLoggedIn(): Boolean {
        return sendEmailConfirmationDataSource.isSessionActive()
    }

    override suspend fun refreshSession() {
        termsOfUseDataSource.acceptTermsOfUse()
    }
}
