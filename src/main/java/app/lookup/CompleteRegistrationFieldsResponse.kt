/*
 * Gson response wrapper whose data may be null and whose success flag is mutable.
 */
package app.lookup

import com.google.gson.annotations.SerializedName

data class CompleteRegistrationFieldsResponse(
    @SerializedName("data")
    val data: CompleteRegistrationFields?,
    @SerializedName("success")
    var success: Boolean
)
