/*
 * Groups the push, email and sms preference objects under those JSON keys, along with a top-level
 * blackList flag.
 */
package app.contacts

import com.google.gson.annotations.SerializedName

data class MarketingSettingsFields(
        @SerializedName("blackList")
        val blackList: Boolean = true,
        @SerializedName("push")
        val marketingPushSettings: MarketingPushSettings,
        @SerializedName("email")
        val marketingEmailSettings: MarketingEmailSettings,
        @SerializedName("sms")
        val marketingSmsSettings: MarketingSmsSettings
)
