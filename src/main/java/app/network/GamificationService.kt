/*
 * Posts a gamification name to RdStationApi asynchronously and maps the outcome to an optional
 * ResponseCallback: true on a 2xx response, onError(null) otherwise.
 */
package app.network

import app.callback.ResponseCallback
import app.network.api.RdStationApi
import br.com.lanvato.dto.gamification.GamificationRDStation
import org.koin.core.KoinComponent
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

object GamificationService : KoinComponent {
    /**
     * Resolved from Koin's root scope on first access, without locking; the api property below
     * just forwards to it.
     */
    private val gamificationApi: RdStationApi by lazy(LazyThreadSafetyMode.NONE) {
        getKoin()._scopeRegistry.rootScope.get()
    }

    fun sendGamification(gamification: String, callback: ResponseCallback<Boolean>? = null) {
        api.notifyGamificationStarted(
            GamificationRDStation(gamification = gamification)
        ).enqueue(object : Callback<Void> {
            override fun onResponse(call: Call<Void>, response: Response<Void>) {
                if (response.isSuccessful) {
                    callback?.onSuccess(true)
                    return
                }

                // Non-2xx responses and transport failures both reach onError with null, so
                // callers cannot tell them apart.
                callback?.onError(null)
            }

            override fun onFailure(call: Call<Void>, t: Throwable) {
                callback?.onError(null)
            }
        })
    }

    private val api: RdStationApi
        get() = gamificationApi
}
