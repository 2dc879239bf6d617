/*
 * Carries a token for JSON serialization under Portuguese keys; platform defaults to 1 and
 * deviceId to null.
 */
package br.com.lanvato.dto

import com.google.gson.annotations.SerializedName

data class UserTokenDTO(
    @SerializedName("token")
    val token: String,
    @SerializedName("plataforma")
    val platform: Int = 1,
    @SerializedName("dispositivo")
    val deviceId: String? = null
)
