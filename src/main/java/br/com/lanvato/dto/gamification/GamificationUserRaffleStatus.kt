/*
 * Holds a nullable confirmed flag that Gson maps from the JSON field "confirmed"; it defaults to
 * false.
 */
package br.com.lanvato.dto.gamification

import com.google.gson.annotations.SerializedName

class GamificationUserRaffleStatus(
    @SerializedName("confirmed") var confirmed: Boolean? = false
)
