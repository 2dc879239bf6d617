/*
 * Gson-mapped points-award result whose defaults leave false or 0 for absent keys, while an
 * explicit JSON null stays null.
 */
package app.store

import com.google.gson.annotations.SerializedName

data class WinPointsResponse(
    @SerializedName("pontosAdicionados")
    val pontosAdicionados: Boolean? = false,
    @SerializedName("quantidadeAdicionados")
    val quantidadeAdicionados: Int? = 0,
    @SerializedName("quantidadeLanvato")
    val quantidadeLanvato: Int? = 0
)
