/*
 * Gson-mapped error body whose "error" field supplies a message resource id on each read.
 */
package app.associate

import com.google.gson.annotations.SerializedName

data class IntegrationBadRequestBody(
    @SerializedName("error")
    var badRequestError: IntegrationBadRequestError
) {

    val messageResId: Int
        get() = badRequestError.getMessageResId()
}
