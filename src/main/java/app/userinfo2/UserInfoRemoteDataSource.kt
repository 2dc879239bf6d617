/*
 * Fetches the user profile from UserInfoApi and converts it to UserModel with DtoMapper. HTTP
 * failures become BadRequestException, carrying the status code and error body. Saving does
 * nothing on this side.
 */
package app.userinfo2

import app.auth2.BadRequestException
import app.core.coroutines.CoroutineScopes
import app.mapper3.DtoMapper
import app.sync.SyncSource
import app.user2.UserModel
import kotlinx.coroutines.withContext
import retrofit2.HttpException
import user.api.UserInfoApi

class UserInfoRemoteDataSource(
    private val endpoint: UserInfoApi,
    private val contextProvider: CoroutineScopes = CoroutineScopes()
) : SyncSource {

    // Get user info
    override suspend fun getUserInfo(): UserModel {
        val context = contextProvider.getScope()
        return withContext(context) {
            try {
                val response = endpoint.getUserInfo()
                DtoMapper.toModel(response)
            } catch (httpException: HttpException) {
                val code = httpException.code()
                val errorResponse = withContext(context) {
                    // The body is null when the exception has no response or no error body, so the
                    // exception's message may be null.
                    httpException.response()?.errorBody()?.string()
                }
                // Only HttpException is translated here; other failures from the call or the
                // mapping propagate unchanged.
                throw BadRequestException(code, errorResponse)
            }
        }
    }

    // Set user info
    override suspend fun setUserInfo(userInfo: UserModel) {
        // Does nothing for the remote source
    }
}
