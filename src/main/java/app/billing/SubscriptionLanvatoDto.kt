package app.billing

import com.google.gson.annotations.SerializedName

/**
 * The subscription part of ActiveSubscriptionDTO; status holds an ActivationStatus value.
 */
data class SubscriptionLanvatoDto(
    @SerializedName("status")
    var status: Int
)
