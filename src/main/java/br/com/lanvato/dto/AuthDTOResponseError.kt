/*
 * Gson shape of an authentication error body, read from the error_code and error_message keys.
 */
package br.com.lanvato.dto

import com.google.gson.annotations.SerializedName

data class AuthDTOResponseError (
        @SerializedName("error_code")
        val errorCode: String,
        @SerializedName("error_message")
        val errorMessage: String
)
