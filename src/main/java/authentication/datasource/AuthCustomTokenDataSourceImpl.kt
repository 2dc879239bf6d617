/*
 * Fetches a custom token from the remote API on the IO dispatcher. HTTP failures become
 * BadRequestException carrying the status code and error body. On success it returns the
 * response's customToken field.
 */
package authentication.datasource

import app.auth.api.CustomTokenApi
import app.auth2.BadRequestException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import retrofit2.HttpException

class AuthCustomTokenDataSourceImpl(
    private val customTokenService: CustomTokenApi,
) : AuthCustomTokenDataSource {

    override suspend fun customToken(): String? {
        val dispatcher = Dispatchers.IO
        return withContext(dispatcher) {
            // runCatching captures any failure so that HTTP errors can be told apart. Any other
            // exception is rethrown unchanged by getOrThrow below.
            val result = runCatching { customTokenService.fetchCustomToken() }
            val error = result.exceptionOrNull()
            // HTTP errors are rethrown with their status code and error body
            if (error is HttpException) {
                val code = error.code()
                val errorBody = withContext(dispatcher) { error.response()?.errorBody()?.string() }
                throw BadRequestException(code, errorBody)
            }
            result.getOrThrow()
        }.customToken
    }

}
