/*
 * Wraps the invitation list and the points total; either is null when absent.
 */
package banking.institution

import com.google.gson.annotations.SerializedName

data class InviteFriendsResponse(
    @SerializedName("invitations") val invitations: List<Invitation>?,
    @SerializedName("points") val points: Int?
)
