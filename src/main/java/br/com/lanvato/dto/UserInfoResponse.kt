/*
 * Wraps the infoUser JSON object; userInfo is nullable, so callers must handle its absence.
 */
package br.com.lanvato.dto

import com.google.gson.annotations.SerializedName

data class UserInfoResponse(
    @SerializedName("infoUser")
    val userInfo: UserInfoDTO?
)
