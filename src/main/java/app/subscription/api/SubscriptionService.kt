/*
 * Declares the subscription and promotion endpoints as a Retrofit interface, with paths relative
 * to the Retrofit base URL. Methods that return Call only send a request when the caller executes
 * or enqueues it. The suspend methods send the request when called from a coroutine.
 */
package app.subscription.api

import app.billing.ActiveSubscriptionDTO
import app.billing.LifelongPurchaseDTO
import app.billing.PurchaseDto
import app.billing.SubscriptionSegmentation
import com.google.gson.JsonObject
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.Query

interface SubscriptionService {

    @GET("apiv3/Subscription/CheckActiveSubscriptionGoogle")
    fun checkActiveGoogleSubscription(): Call<ActiveSubscriptionDTO>

    @POST("apiv3/Subscription/SubscribeAndroid")
    fun subscribeAndroid(@Body purchaseDto: PurchaseDto, @Header("new-checkout") newCheckout: Boolean): Call<ResponseBody>

    @POST("apiv3/Subscription/google/lifelong")
    fun registerLifelongGoogle(@Body lifelongDTO: LifelongPurchaseDTO): Call<ResponseBody>

    @GET("apiv3/Subscription/PromotionCounter")
    fun getPromotionCounter(
        @Query("quantity") quantity: Int,
        @Query("promotion") token: String,
        @Query("promotionId") uid: Int
    ): Call<JsonObject>

    @GET("apiv3/promotion/segmentation")
    suspend fun getPromotionSegment(): SubscriptionSegmentation

    @POST("apiv3/Subscription/birthday/opt-in")
    suspend fun optInBirthdayPromotion()

}
