/*
 * Carries an affiliate code, which Gson serializes under the JSON key "codigo".
 */
package br.com.lanvato.dto.affiliate

import com.google.gson.annotations.SerializedName

data class AffiliateCodeBody(
    @SerializedName("codigo") val code: String
)
