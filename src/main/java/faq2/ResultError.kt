/*
 * Single error entry whose message is read from the mensagem JSON key.
 */
package faq2

import com.google.gson.annotations.SerializedName

data class ResultError(
    @SerializedName("mensagem")
    var message: String? = null
)
