/*
 * Reports whether data exists; possuiDados is nullable and defaults to null, so a missing key can
 * be told apart from false.
 */
package br.com.lanvato.dto.analytics

import com.google.gson.annotations.SerializedName

data class HasDataInMonthResponse(
        @SerializedName("possuiDados")
        var possuiDados: Boolean? = null)
