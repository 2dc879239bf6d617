/*
 * Holds one purchase as Gson reads or writes it: buyer email, purchase token, order id,
 * subscription date, price, currency and product id. Every field is nullable and defaults to null,
 * so a key missing from the JSON leaves its field null.
 */
package app.billing

import com.google.gson.annotations.SerializedName

data class PurchaseDto(
    @SerializedName("userEmail") val email: String? = null,
    @SerializedName("purchaseToken") val purchaseToken: String? = null,
    @SerializedName("orderId") val orderId: String? = null,
    @SerializedName("subscriptionDate") val subscriptionDate: Long? = null,
    @SerializedName("price") var price: Long? = null,
    @SerializedName("currency") val currency: String? = null,
    @SerializedName("produtoId") val sku: String? = null,
) {
    override fun toString(): String {
        return "PurchaseDTO(email=$email, purchaseToken=$purchaseToken, orderId=$orderId, subscriptionDate=$subscriptionDate, price=$price, currency=$currency, sku=$sku)"
    }
}
