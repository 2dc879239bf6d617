/*
 * Has the same four flags and JSON keys as the email settings, and sits under the push key of
 * MarketingSettingsFields.
 */
package app.contacts

import com.google.gson.annotations.SerializedName

data class MarketingPushSettings(
    @SerializedName("lanvatoNews") var lanvatoNews: Boolean,
    @SerializedName("financesAlerts") var financesAlerts: Boolean,
    @SerializedName("premiumInfos") var premiumInfos: Boolean,
    @SerializedName("lanvatoPartners") var lanvatoPartners: Boolean
)
