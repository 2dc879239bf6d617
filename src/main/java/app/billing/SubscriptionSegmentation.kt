/*
 * Gson-mapped holder for a subscription segmentation string, whose toString labels it
 * SubscriptionSegmentationResponse.
 */
package app.billing

import com.google.gson.annotations.SerializedName

data class SubscriptionSegmentation(
    @SerializedName("segmentation") var segmentation: String? = null
) {
    override fun toString(): String {
        return "SubscriptionSegmentationResponse(segmentation=$segmentation)"
    }
}
