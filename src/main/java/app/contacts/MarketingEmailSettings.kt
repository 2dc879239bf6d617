/*
 * Holds four marketing email opt-in flags, each mapped by Gson to and from the JSON key in its
 * @SerializedName.
 */
package app.contacts

import com.google.gson.annotations.SerializedName

data class MarketingEmailSettings(
    @SerializedName("lanvatoNews") var lanvatoNews: Boolean,
    @SerializedName("financesAlerts") var financesAlerts: Boolean,
    @SerializedName("premiumInfos") var premiumInfos: Boolean,
    @SerializedName("lanvatoPartners") var lanvatoPartners: Boolean
)
