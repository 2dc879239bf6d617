/*
 * Gson reads the JSON "deepLink" field into this single non-null string.
 */
package br.com.lanvato.dto

import com.google.gson.annotations.SerializedName

data class DeepLinkResponse(
    @SerializedName("deepLink")
    val deepLink: String
)
