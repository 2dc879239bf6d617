/*
 * Carries one Gson-decoded record; equality and hashing compare all four properties, not id alone.
 */
package app.lookup

import com.google.gson.annotations.SerializedName

data class FinancialGoal(
    @SerializedName("ativo") val ativo: Boolean,
    @SerializedName("descricao") val descricao: String,
    @SerializedName("id") val id: Int,
    @SerializedName("ranking") val ranking: Int,
)
