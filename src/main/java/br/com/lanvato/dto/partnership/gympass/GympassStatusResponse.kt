/*
 * Gson response wrapper that reads one integer "status" field.
 */
package br.com.lanvato.dto.partnership.gympass

import com.google.gson.annotations.SerializedName

data class GympassStatusResponse(@SerializedName("status") val status: Int)
