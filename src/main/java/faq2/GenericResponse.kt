/*
 * Gson envelope that pairs a success flag with a typed data payload.
 */
package faq2

import com.google.gson.annotations.SerializedName

data class GenericResponse<T>(
    @SerializedName("success")
    val success: Boolean,
    @SerializedName("data")
    val data: T
)
