/*
 * Holds one friend invitation read by Gson. Every parameter has a default, so Kotlin emits a
 * no-argument constructor and keys missing from the JSON keep those defaults.
 */
package banking.institution

import com.google.gson.annotations.SerializedName

data class Invitation(
    var available: Boolean = false,
    val index: Int = 0,
    @SerializedName("confirmedDate") val confirmedDate: String? = "",
    @SerializedName("confirmedEmail") val confirmedEmail: Boolean? = false,
    @SerializedName("inviteAcceptedDate") val inviteAcceptedDate: String? = "",
    @SerializedName("invitedUserEmail") val invitedUserEmail: String? = "",
    @SerializedName("invitedUserName") val invitedUserName: String? = "",
    @SerializedName("premium") val premium: Boolean? = false
)
