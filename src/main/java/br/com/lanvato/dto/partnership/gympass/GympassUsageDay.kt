/*
 * Gson model for one usage day, carrying its date as a string.
 */
package br.com.lanvato.dto.partnership.gympass

import com.google.gson.annotations.SerializedName

data class GympassUsageDay(@SerializedName("date") val date: String)
