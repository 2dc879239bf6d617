/*
 * Gson-mapped subscription state of a user: the payment gateway code, status, days until expiry,
 * partner, state text, product id and whether the subscription is lifelong. The gateway code can
 * be turned into a named channel with SubscriptionGateway.getSubscriptionGatewayByGateway.
 */
package app.billing

import com.google.gson.annotations.SerializedName

/**
 * The JSON keys partner, productId and lifelong are stored in premiumPartner, sku and
 * lifelongUser, so renaming those properties does not change the wire format.
 */
data class SubscriptionStatusDto(
    @SerializedName(value = "gateway") var gateway: Int,  // see SubscriptionGateway: 1 is Android, 2 is iOS, 3 is PagarMe, 4 is Moip, 5 is Paypal, 6 is Website
    @SerializedName(value = "status") var status: Int,
    @SerializedName(value = "expirationDays") var expirationDays: Int,
    @SerializedName(value = "partner") var premiumPartner: String? = null,
    @SerializedName(value = "subscriptionState") var subscriptionState: String? = null,
    @SerializedName(value = "productId") var sku: String? = null,
    @SerializedName(value = "lifelong") var lifelongUser: Boolean = false
) {
    override fun toString(): String {
        return "SubscriptionLanvatoDTO(gateway=$gateway, status=$status, expirationDays=$expirationDays, premiumPartner=$premiumPartner, subscriptionState=$subscriptionState, sku=$sku, lifelongUser=$lifelongUser)"
    }
}
