/*
 * Login request body: deviceId may be omitted, while login and password are required.
 */
package nubank

import com.google.gson.annotations.SerializedName

data class NubankAuthBody(
    @SerializedName("deviceId") val deviceId:String? = null,
    @SerializedName("login") val login:String,
    @SerializedName("password") val password: String
)
