package app.user3

import com.google.gson.annotations.SerializedName

/**
 * Body of api/users/info.
 */
data class UserInfoDto(
    @SerializedName("userId")
    val userId: String,
    @SerializedName("firebaseId")
    val firebaseId: String,
    @SerializedName("name")
    val name: String,
    @SerializedName("username")
    val username: String,
    @SerializedName("expirationDays")
    val expirationDays: Int,
    @SerializedName("androidSubscriber")
    val androidSubscriber: Boolean,
    @SerializedName("signupDate")
    val signupDate: String
)
