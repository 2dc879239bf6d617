/*
 * Gson body pairing an event name with a device field that defaults to "android".
 */
package br.com.lanvato.dto.partnership.gympass

import com.google.gson.annotations.SerializedName

data class GympassEvent(
    @SerializedName("device") val device: String = "android",
    @SerializedName("event") val event: String
)
