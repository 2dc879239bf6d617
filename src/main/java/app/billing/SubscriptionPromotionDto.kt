/*
 * Gson-mapped holder for the product id of a subscription promotion, which is null when absent.
 */
package app.billing

import com.google.gson.annotations.SerializedName

data class SubscriptionPromotionDto(
        @SerializedName(value = "productId") var productId: String? = null
) {
    override fun toString(): String {
        return "SubscriptionPromotionDTO(productId=$productId)"
    }
}
