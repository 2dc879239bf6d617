/*
 * Gson maps a user-profile JSON object with Portuguese keys onto English-named properties, except
 * dataCadastro and dataExpiracao, which keep their JSON names.
 */
package br.com.lanvato.dto

import com.google.gson.annotations.SerializedName

/**
 * The first eight properties are non-nullable; newStore, dataCadastro and dataExpiracao are
 * nullable and default to null when constructed in code.
 */
data class UserInfoDTO(
    @SerializedName("usuarioId")
    val userId: String,
    @SerializedName("nome")
    val name: String,
    @SerializedName("email")
    val email: String,
    @SerializedName("fotoPerfil")
    val photo: String,
    @SerializedName("telefone")
    val phone: String,
    @SerializedName("quantidadeLanvato")
    val scoreLanvato: Int,
    @SerializedName("dataModificacao")
    val updatedAt: String,
    @SerializedName("origemCadastro")
    val targetRegister: Int,
    @SerializedName("novaLoja")
    val newStore: Boolean? = null,
    @SerializedName("dataCadastro")
    val dataCadastro: String? = null,
    @SerializedName("dataExpiracao")
    val dataExpiracao: String? = null
)
