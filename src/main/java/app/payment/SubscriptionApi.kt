/*
 * A Retrofit service with three POST calls, for recurring, one-off and introductory-price
 * subscription purchases. Each call sends a JSON body built by the caller and returns the raw
 * response body, leaving parsing to the caller.
 */
package app.payment

import com.google.gson.JsonObject
import okhttp3.ResponseBody
import retrofit2.http.Body
import retrofit2.http.POST

interface SubscriptionApi {

    @POST("apiv3/Subscription/RecurringPurchasePagarme")
    suspend fun recurringPurchase(@Body payload: JsonObject): ResponseBody

    @POST("apiv3/Subscription/PurchasePagarme")
    suspend fun purchase(@Body payload: JsonObject): ResponseBody

    @POST("apiv3/Subscription/SubscribeIntroductoryPricePagarme")
    suspend fun subscribeIntroductoryPrice(@Body payload: JsonObject): ResponseBody
}
