/*
 * Wraps the options list in a JSON envelope with a success flag.
 */
package app.lookup

import com.google.gson.annotations.SerializedName

data class CompleteRegistrationOptionsResponse(
    @SerializedName("data")
    var data: CompleteRegistrationOptionsList,
    @SerializedName("success")
    var success: Boolean
)
