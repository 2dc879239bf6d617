/*
 * Wraps a single periodo string, which Gson serializes under the same key.
 */
package br.com.lanvato.dto.analytics

import com.google.gson.annotations.SerializedName

data class HasDataInMonthDTO(
        @SerializedName("periodo")
        val periodo: String)
