/*
 * Exposes two invite calls on InviteFriendsApi. One is a callback-based deep-link fetch that maps
 * errors to string resources. The other is a suspend fetch of invitations run through safeApiCall,
 * with a scope taken from CoroutineScopes.
 */
package app.network

import app.callback.ResponseCallback
import app.core.coroutines.CoroutineScopes
import app.network.api.InviteFriendsApi
import app.result.Result
import app.result.safeApiCall
import banking.institution.InviteFriendsResponse
import br.com.galdator.controller.R
import br.com.lanvato.dto.DeepLinkResponse
import java.io.IOException
import org.koin.core.KoinComponent
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

object InviteService : KoinComponent {
    private val inviteApi: InviteFriendsApi by lazy(LazyThreadSafetyMode.NONE) {
        getKoin()._scopeRegistry.rootScope.get()
    }

    /**
     * Supplies the scope that is passed to safeApiCall on each getFriendsInvite call.
     */
    private val cache = CoroutineScopes()

    fun fetchFriendsInvite(callback: ResponseCallback<DeepLinkResponse>) {
        api.getDeepLink().enqueue(object : Callback<DeepLinkResponse> {
            override fun onResponse(
                call: Call<DeepLinkResponse>,
                response: Response<DeepLinkResponse>
            ) {
                if (response.isSuccessful) {
                    // A 2xx response with no body still counts as an error and is reported with
                    // R.string.error.
                    response.body()?.let(callback::onSuccess) ?: callback.onError(R.string.error)
                    return
                }

                callback.onError(R.string.error)
            }

            override fun onFailure(call: Call<DeepLinkResponse>, t: Throwable) {
                // An IOException means the request failed at the transport level, so it gets
                // R.string.sem_internet; any other Throwable gets the generic error.
                if (t is IOException) {
                    callback.onError(R.string.sem_internet)
                    return
                }

                callback.onError(R.string.error)
            }
        })
    }

    private val api: InviteFriendsApi
        get() = inviteApi

    suspend fun getFriendsInvite(): Result<InviteFriendsResponse?> {
        // Only the data field of the invitations response is returned, inside the Result that this
        // function returns.
        return safeApiCall(cache.getScope()) {
            api.getInvitations().data
        }
    }
}
