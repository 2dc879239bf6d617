/*
 * Gson maps the JSON field confirmedEmail onto this Boolean flag.
 */
package br.com.lanvato.dto

import com.google.gson.annotations.SerializedName

data class UserConfirmed(
    @SerializedName("confirmedEmail")
    val confirmedEmail: Boolean
)
