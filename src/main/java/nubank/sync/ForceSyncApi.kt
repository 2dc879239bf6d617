/*
 * Retrofit interface that requests a forced sync for a card or account id placed in the URL path,
 * and reads the sync status.
 */
package nubank.sync

import app.model.auth2.AttemptsResponse
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path

interface ForceSyncApi {
    /**
     * Suspend call with no return value: the response body is ignored, so callers must run it from
     * a coroutine.
     */
    @POST("api/Nubank/ForceSynchronization/{cardId}/Card")
    suspend fun forceCardSync(@Path("cardId") cardId: Int)

    @POST("api/Nubank/ForceSynchronization/{accountId}/Account")
    suspend fun forceAccountSync(@Path("accountId") accountId: Int)

    @GET("api/Nubank/ForceSynchronization/Status")
    suspend fun getForceSyncStatus(): AttemptsResponse?
}
