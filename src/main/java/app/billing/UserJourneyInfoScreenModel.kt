/*
 * Describes an info screen's text, image and two buttons, mapped by Gson from snake_case JSON keys
 * and marked Serializable for Java serialization.
 */
package app.billing

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Each button has its own label, background colour and text colour, given as hex strings with
 * defaults.
 */
data class UserJourneyInfoScreenModel(
    @SerializedName("info_text")
    val infoText: String = "",
    @SerializedName("image_url")
    val imageUrl: String = "",
    @SerializedName("positive_button_text")
    val positiveButtonText: String = "PREMIUM",
    @SerializedName("positive_button_color")
    val positiveButtonColor: String = "#FFBD21",
    @SerializedName("positive_button_text_color")
    val positiveButtonTextColor: String = "#000000",
    @SerializedName("negative_button_text")
    val negativeButtonText: String = "PREMIUM",
    @SerializedName("negative_button_color")
    val negativeButtonColor: String = "#00FFFFFF",
    @SerializedName("negative_button_text_color")
    val negativeButtonTextColor: String = "#6515DD",
) : Serializable
