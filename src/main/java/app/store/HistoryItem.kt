/*
 * Gson-mapped single store history entry; each property reads the JSON key named in its
 * annotation, so renaming a property keeps the wire format.
 */
package app.store

import com.google.gson.annotations.SerializedName

data class HistoryItem(
    @SerializedName("data")
    val date: String,
    @SerializedName("descricao")
    val descricao: String,
    @SerializedName("id")
    val id: Int,
    @SerializedName("imagem")
    val imagem: String?,
    @SerializedName("realizado")
    val realizado: String?,
    @SerializedName("recompensaId")
    val recompensaId: Any,
    @SerializedName("usuario")
    val usuario: String?,
    @SerializedName("usuarioId")
    val usuarioId: String?,
    @SerializedName("status")
    val status: Int?,
    @SerializedName("valor")
    val valor: Int,
    @SerializedName("observacao")
    val observacao: String?
)
