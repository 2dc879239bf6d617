/*
 * Wraps the injected SubscriptionService in calls that report subscription status, promotion
 * counts and purchase registrations. The callback-style methods enqueue Retrofit calls and sort
 * failures the same way: an IOException becomes NETWORK_ERROR and anything else becomes
 * GENERIC_ERROR. The two purchase senders share pendingCall. Each stores its call before
 * enqueueing and clears it in either callback, so hasPendingCall tells whether a purchase request
 * is in flight. The suspend methods instead hand their block to safeApiCall with Dispatchers.IO.
 */
package subscription.network

import app.subscription.api.SubscriptionService
import app.billing.ActiveSubscriptionDTO
import app.billing.LifelongPurchaseDTO
import app.billing.PurchaseDto
import app.callback.ResponseCallback
import com.google.gson.JsonObject
import app.di11.OptInError
import java.io.IOException
import kotlinx.coroutines.Dispatchers
import okhttp3.ResponseBody
import org.koin.core.KoinComponent
import org.koin.core.inject
import app.result.Result
import app.result.safeApiCall
import retrofit2.Call
import retrofit2.Response

object SubscribeService : KoinComponent {
    /**
     * Holds the most recent purchase call. Both send methods write this one slot, so a second send
     * replaces the reference to the first.
     */
    private var pendingCall: Call<ResponseBody>? = null
    /**
     * Resolved lazily through Koin on first use, so a SubscriptionService binding must be
     * registered before any method here runs.
     */
    private val service: SubscriptionService by inject()

    fun fetchSubscription(callback: ResponseCallback<ActiveSubscriptionDTO?>) {
        service.checkActiveGoogleSubscription().enqueue(object : retrofit2.Callback<ActiveSubscriptionDTO> {
            override fun onResponse(
                call: Call<ActiveSubscriptionDTO>,
                response: Response<ActiveSubscriptionDTO>
            ) {
                // Every HTTP response lands here, and Retrofit gives a null body for non-2xx
                // codes, so a server error reaches the caller as onSuccess(null).
                callback.onSuccess(response.body())
            }

            override fun onFailure(call: Call<ActiveSubscriptionDTO>, t: Throwable) {
                if (t is IOException) {
                    callback.onError(OptInError.NETWORK_ERROR)
                } else {
                    callback.onError(OptInError.GENERIC_ERROR)
                }
            }
        })
    }

    fun countSubscriptions(id: Int, product: String, value: Int, callback: ResponseCallback<Int>) {
        service.getPromotionCounter(id, product, value).enqueue(object : retrofit2.Callback<JsonObject?> {
            override fun onResponse(call: Call<JsonObject?>, response: Response<JsonObject?>) {
                if (response.isSuccessful) {
                    response.body()?.let { json ->
                        try {
                            // A missing field makes the lookup null and asInt then throws, as does
                            // a non-numeric value; both fall into the catch below and end as
                            // GENERIC_ERROR.
                            callback.onSuccess(json["quantitySubscriptions"].asInt)
                        } catch (e: Exception) {
                            run {
                                if (e is IOException) {
                                    callback.onError(OptInError.NETWORK_ERROR)
                                } else {
                                    callback.onError(OptInError.GENERIC_ERROR)
                                }
                            } ?: callback.onError(OptInError.GENERIC_ERROR)
                        }
                    }
                }
            }

            override fun onFailure(call: Call<JsonObject?>, t: Throwable) {
                if (t is IOException) {
                    callback.onError(OptInError.NETWORK_ERROR)
                } else {
                    callback.onError(OptInError.GENERIC_ERROR)
                }
            }
        })
    }


    fun sendPurchase(purchaseDTO: PurchaseDto, isAutoRenewable: Boolean, callback: ResponseCallback<Boolean>) {
        pendingCall = service.subscribeAndroid(purchaseDTO, isAutoRenewable)
        pendingCall?.enqueue(object : retrofit2.Callback<ResponseBody> {
            override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                // Non-2xx responses report false rather than an error; onError is used only when
                // no response arrived at all.
                callback.onSuccess(response.isSuccessful)
                // Cleared only after the callback returns, so hasPendingCall still reads true
                // while onSuccess runs.
                pendingCall = null
            }

            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                if (t is IOException) {
                    callback.onError(OptInError.NETWORK_ERROR)
                } else {
                    callback.onError(OptInError.GENERIC_ERROR)
                }
                pendingCall = null
            }
        })
    }

    fun sendLifelongPurchase(lifelongPurchaseDTO: LifelongPurchaseDTO, callback: ResponseCallback<Boolean>) {
        // Uses the same pending-call bookkeeping as sendPurchase, so hasPendingCall also covers
        // lifelong registrations.
        pendingCall = service.registerLifelongGoogle(lifelongPurchaseDTO)
        pendingCall?.enqueue(object : retrofit2.Callback<ResponseBody> {
            override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                callback.onSuccess(response.isSuccessful)
                pendingCall = null
            }

            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                if (t is IOException) {
                    callback.onError(OptInError.NETWORK_ERROR)
                } else {
                    callback.onError(OptInError.GENERIC_ERROR)
                }
                pendingCall = null
            }
        })
    }

    suspend fun getPromotionSegmentation(): Result<String?> {
        return safeApiCall(Dispatchers.IO) {
            // Passes on only the segmentation field of the response, which may be null.
            service.getPromotionSegment().segmentation
        }
    }

    /**
     * True from the moment a send method stores its call until that call's onResponse or onFailure
     * has finished.
     */
    fun hasPendingCall(): Boolean = pendingCall != null

    suspend fun sendOptIn(): Result<Unit> {
        return safeApiCall(Dispatchers.IO) {
            // Any value this call returns is not passed on; the Result carries only Unit.
            service.optInBirthdayPromotion()
        }
    }

}
