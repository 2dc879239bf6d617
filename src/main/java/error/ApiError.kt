/*
 * Holds an error response body decoded by Gson: each field is filled from the JSON key named in
 * its annotation, and fields whose key is absent keep their declared defaults.
 */
package error

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class ApiError : Serializable {
    @SerializedName("type")
    val type: String? = null

    @SerializedName("title")
    val title: String =""

    @SerializedName("detail")
    val detail: String? = null

    @SerializedName("remaining_attempts")
    val remainingAttempts: Int? = null

    @SerializedName("retry_after")
    val retryAfter: Int? = null

    @SerializedName("status")
    val status: Int? = null

    @SerializedName("invalid_params")
    val invalidParams: List<Map<String, Any?>>? = null
}
