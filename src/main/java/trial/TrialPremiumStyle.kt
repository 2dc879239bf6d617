/*
 * Gson-mapped screen styling from remote config: four colour strings and an image URL. Each is
 * null when absent from the JSON, and all are null in the fallback instance.
 */
package trial

import com.google.gson.annotations.SerializedName

data class TrialPremiumStyle(
    @SerializedName("colorBackground")
    val colorBackground: String? = null,
    @SerializedName("colorOnBackground")
    val colorOnBackground: String? = null,
    @SerializedName("colorPrimary")
    val colorPrimary: String? = null,
    @SerializedName("colorOnPrimary")
    val colorOnPrimary: String? = null,
    @SerializedName("imageUrl")
    val imageUrl: String? = null

)
