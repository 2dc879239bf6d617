/*
 * Holds one issuer record read from JSON by Gson, mapping the keys cor, instituicaoId and nome
 * onto English-named properties.
 */
package br.com.lanvato.lanvato.issuer.remote.model

import com.google.gson.annotations.SerializedName

/**
 * Both color and ranking are read as JSON numbers into Long fields.
 */
class IssuerModel(
    @SerializedName("id") val id: Long,
    @SerializedName("ranking") val ranking: Long,
    @SerializedName("cor") val color: Long,
    @SerializedName("keyWord") val keyWord: String,
    @SerializedName("logoUrl") val logoUrl: String,
    @SerializedName("instituicaoId") val institutionId: String,
    @SerializedName("nome") val name: String,
)
