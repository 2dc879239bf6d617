/*
 * Request body that Gson serializes for authentication or sign-up. Every field is nullable and
 * defaults to null, so callers set only the fields that apply. Gson leaves null fields out of the
 * JSON by default.
 */
package br.com.lanvato.dto

import com.google.gson.annotations.SerializedName

/**
 * The wire keys come from the SerializedName annotations, not the Kotlin names. For example,
 * firebaseUid is written as "id" and advertisingId as "advertiserId".
 */
data class AuthDTOBody (
        @SerializedName("id")
        var firebaseUid: String? = null,
        @SerializedName("userName")
        var username: String? = null,
        @SerializedName("password")
        var password: String? = null,
        @SerializedName("nome")
        var nome: String? = null,
        @SerializedName("provider")
        var provider: String? = null,
        @SerializedName("externalId")
        var externalid: String? = null,
        @SerializedName("externalFoto")
        var externalfoto: String? = null,
        @SerializedName("externalToken")
        var externaltoken: String? = null,
        @SerializedName("origemCadastro")
        var origemcadastro: Int? = null,
        @SerializedName("idioma")
        var idioma: String? = null,
        @SerializedName("conviteCodigo")
        var conviteCodigo: String? = null,
        @SerializedName("advertiserId")
        var advertisingId: String? = null
)
