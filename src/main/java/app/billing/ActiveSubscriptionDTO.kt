/*
 * Gson model of an active subscription; the JSON key subscriptionLanvato fills
 * subscriptionLanvatoDTO, while promotion and userJourney are nullable.
 */
package app.billing

import com.google.gson.annotations.SerializedName

data class ActiveSubscriptionDTO(
    @SerializedName("subscriptionLanvato")
    var subscriptionLanvatoDTO: SubscriptionLanvatoDto,
    @SerializedName("promotion")
    var promotion: SubscriptionPromotionDto? = null,
    @SerializedName("completeRecord")
    var completeRecord: Boolean,
    @SerializedName("userJourney")
    var userJourney: ProductInfo? = null
)
