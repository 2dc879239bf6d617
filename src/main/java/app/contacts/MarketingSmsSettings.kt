/*
 * Holds a single SMS opt-in flag, mapped by Gson to the JSON key in @SerializedName.
 */
package app.contacts

import com.google.gson.annotations.SerializedName

data class MarketingSmsSettings(
    @SerializedName("promotionalCods") var promotionalCods: Boolean
)
