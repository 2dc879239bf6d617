/*
 * Same success envelope, but the progress payload may be null.
 */
package app.lookup

import com.google.gson.annotations.SerializedName

data class CompleteRegistrationProgressResponse(
    @SerializedName("data")
    var data: CompleteRegistrationProgress?,
    @SerializedName("success")
    var success: Boolean
)
