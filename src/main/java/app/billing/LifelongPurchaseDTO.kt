/*
 * Gson model of a one-time purchase; @field: places each SerializedName on the backing field, and
 * every property may be null.
 */
package app.billing

import com.google.gson.annotations.SerializedName

data class LifelongPurchaseDTO(
    @field:SerializedName("purchaseToken") val purchaseToken: String? = null,
    @field:SerializedName("productId") val productId: String? = null,
    @field:SerializedName("price") var price: Long? = null,
    @field:SerializedName("currency") val currency: String? = null
)
