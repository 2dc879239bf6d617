/*
 * Gson model of an error response. hasErrorMessage is true only when errors is non-null and some
 * entry's message equals the argument.
 */
package faq2

import com.google.gson.annotations.SerializedName

data class RequestErrorMessage(
    @SerializedName("errors") var errors: List<ResultError>?,
    @SerializedName("success") var success: Boolean?
) {

    fun hasErrorMessage(message: String): Boolean {
        return errors?.any { it.message == message } == true
    }
}
