/*
 * Request body for an export: optional start and end date strings set in the constructor, with
 * further filters set afterwards.
 */
package br.com.lanvato.dto

import com.google.gson.annotations.SerializedName

data class ExportBodyDTO(
    @SerializedName("dataInicial")
    val dataInicial: String?,

    @SerializedName("dataFinal")
    val dataFinal: String?
) {
    /**
     * These filters are declared in the class body, so they are left out of the generated equals,
     * hashCode, toString and copy.
     */
    @SerializedName("periodoPersonalizado")
    var periodoPersonalizado: Boolean? = null

    @SerializedName("tipoMovimentacoes")
    var tipoMovimentacoes: List<Int>? = null

    @SerializedName("categorias")
    var categorias: List<Int>? = null

    @SerializedName("contas")
    var contas: List<Int>? = null
}
