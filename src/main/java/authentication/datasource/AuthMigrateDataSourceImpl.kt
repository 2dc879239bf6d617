/*
 * Migrates the user through the remote API on the IO dispatcher, then stores the resulting
 * session. HTTP errors are rethrown as BadRequestException. The custom token is passed to
 * fetchSignInMethods only after a successful response. Then the tokens and expiry are saved
 * through registerUser.
 */
package authentication.datasource

import app.auth.api.MigrateUserApi
import app.auth2.BadRequestException
import app.session.SessionRepository
import auth.AuthRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import retrofit2.HttpException

class AuthMigrateDataSourceImpl(
    private val service: MigrateUserApi,
    private val preference: SessionRepository,
    private val firebaseCustomTokenService: AuthRepository,
) : AuthMigrateDataSource {

    override suspend fun migrateUser() {
        val dispatcher = Dispatchers.IO
        val response = withContext(dispatcher) {
            // A non-HTTP failure propagates from getOrThrow, so neither fetchSignInMethods nor
            // registerUser runs.
            val result = runCatching { service.migrateUser() }
            val error = result.exceptionOrNull()
            // HTTP errors are rethrown with their status code and error body
            if (error is HttpException) {
                val code = error.code()
                val errorBody = withContext(dispatcher) { error.response()?.errorBody()?.string() }
                throw BadRequestException(code, errorBody)
            }
            result.getOrThrow()
        }
        // This call completes before registerUser. If it throws, no session is stored.
        firebaseCustomTokenService.fetchSignInMethods(response.customToken)
        preference.registerUser(
            response.accessToken,
            response.refreshToken,
            response.expiresIn,
            response.customToken
        )
    }

}
