/*
 * Gson-mapped store history response pairing nullable entry and exchange lists with a point total.
 */
package app.store

import com.google.gson.annotations.SerializedName

data class StoreHistory(
    @SerializedName("historico")
    val historyList: List<HistoryItem>?,
    @SerializedName("historicoTrocas")
    val historyExchangeList: List<Any?>?,
    @SerializedName("quantidadeLanvato")
    val points: Int
)
