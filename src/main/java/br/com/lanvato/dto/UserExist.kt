/*
 * Gson reads the JSON success flag into this single Boolean property.
 */
package br.com.lanvato.dto

import com.google.gson.annotations.SerializedName

data class UserExist(
    @SerializedName("success")
    val success: Boolean
)
