/*
 * Gson request body whose JSON keys match the property names. externalId, externalFoto,
 * externalToken and isAffiliate may be null, while originRegister and platform are plain Int codes
 * and invitationCode is always a non-null string.
 */
package app.model.auth

import com.google.gson.annotations.SerializedName

data class UserAuthRequestBody(
    @SerializedName("email")
    val email: String,

    @SerializedName("name")
    val name: String,

    @SerializedName("externalId")
    val externalId: String?,

    @SerializedName("externalFoto")
    val externalFoto: String?,

    @SerializedName("externalToken")
    val externalToken: String?,


    @SerializedName("originRegister")
    val originRegister: Int,

    @SerializedName("platform")
    val platform: Int,

    @SerializedName("language")
    val language: String,

    @SerializedName("invitationCode")
    val invitationCode: String,

    @SerializedName("isAffiliate")
    val isAffiliate: Boolean?,
)
