/*
 * Gson writes this secret and reward id under the "secret" and "rewardId" keys.
 */
package br.com.lanvato.dto

import com.google.gson.annotations.SerializedName

data class GainLanvatoBody(
    @SerializedName("secret")
    val secret: String,

    @SerializedName("rewardId")
    val rewardId: Int
)
