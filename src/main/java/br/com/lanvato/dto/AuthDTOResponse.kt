/*
 * Gson target for a successful authentication reply: the id, the auth token and its expiry, user
 * data and subscription flags.
 */
package br.com.lanvato.dto

import com.google.gson.annotations.SerializedName

/**
 * Gson builds this through reflection, so a missing JSON key can leave null in a String declared
 * non-null.
 */
data class AuthDTOResponse (
        @SerializedName("id")
        val id: String,
        @SerializedName("auth_token")
        val authToken: String,
        @SerializedName("expires_in")
        var expiresIn: Int,
        @SerializedName("userName")
        val username: String,
        @SerializedName("nome")
        val nome: String,
        @SerializedName("dataCadastro")
        val datacadastro: String,
        @SerializedName("assinanteAndroid")
        var assinanteandroid:Boolean,
        @SerializedName("diasExpiracao")
        var diasexpiracao: Int,
        @SerializedName("isNewUser")
        var isNewUser: Boolean,
        @SerializedName("migratedUser")
        var migratedUser: Boolean
)
