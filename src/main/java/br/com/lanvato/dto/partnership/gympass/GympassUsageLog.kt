/*
 * Gson body listing usage days under "days", with device defaulting to "Android", capitalised
 * unlike in GympassEvent.
 */
package br.com.lanvato.dto.partnership.gympass

import com.google.gson.annotations.SerializedName

data class GympassUsageLog(
    @SerializedName("days") val gympassUsageDays: List<GympassUsageDay>,
    @SerializedName("device") val device: String = "Android"
)
