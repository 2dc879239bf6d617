/*
 * Gson maps the JSON key EmailHasConfirmed onto the boolean hasConfirmed.
 */
package app.model.auth

import com.google.gson.annotations.SerializedName

data class GetEmailConfirmationResponse (
    @SerializedName("EmailHasConfirmed")
    var hasConfirmed: Boolean
)
