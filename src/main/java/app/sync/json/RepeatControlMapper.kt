/*
 * Converts RecordOne repetition links between local storage and sync JSON. The first three values
 * hold local expense ids for the current, previous and next expense. toJson replaces each with
 * that expense's idWeb, and fromJson maps the remote ids back through getStatus. Unlike the other
 * mappers, fromJson always builds a new RecordOne and takes an existing local id only through
 * uniqueId.
 */
package app.sync.json

import app.data.dao.BudgetDataSource
import app.extensions.getBooleanOrFalse
import app.extensions.getIntOrDefault
import app.extensions.getStringOrDefault
import app.model.RecordOne
import app.repository.MovementDao
import com.google.gson.JsonObject

class RepeatControlMapper(
    private val controleRepeticaoDespesaDAO: BudgetDataSource,
    private val despesaDAO: MovementDao
) : JsonMapper<RecordOne, JsonObject>() {

    override fun toJson(from: RecordOne): JsonObject =
        JsonObject().apply {
            // A missing current expense is sent as 0, while missing previous or next expenses
            // leave their keys out.
            despesaDAO.findById(from.firstValue)?.let {
                addProperty("despesaId", it.idWeb)
            } ?: addProperty("despesaId", 0)

            despesaDAO.findById(from.secondValue)?.let {
                addProperty("despesaAnteriorId", it.idWeb)
            }

            despesaDAO.findById(from.thirdValue)?.let {
                addProperty("despesaProximaId", it.idWeb)
            }

            // fourthValue is sent as the position in the series and fifthValue as the total count.
            addProperty(
                "posicao",
                from.fourthValue
            )

            addProperty(
                "totalRepeticao",
                from.fifthValue
            )

            addProperty(
                "ativo",
                from.isActive
            )

            addProperty(
                "uniqueId",
                from.uniqueId
            )
        }

    override fun fromJson(from: JsonObject): RecordOne {

        return RecordOne().apply {
            val uniqueId = from["uniqueId"].getStringOrDefault()

            if (uniqueId.hasUniqueId()) {
                id = controleRepeticaoDespesaDAO.getIdByName(uniqueId)
            }

            sincronizado = 0

            // idWeb takes the current expense's remote id, not a separate id of the link record.
            idWeb = from["despesaId"].getIntOrDefault()
            firstValue = despesaDAO.getStatus(
                from["despesaId"].getIntOrDefault()
            )

            // The server may send the literal text "null" for a missing link
            if (from["despesaAnteriorId"].getStringOrDefault().length > 0 &&
                from["despesaAnteriorId"].getStringOrDefault() != "null") {

                // A link is mapped only when its text is non-empty and not "null". Otherwise
                // secondValue is left untouched, and thirdValue below follows the same rule.
                secondValue = despesaDAO.getStatus(
                    from["despesaAnteriorId"].getIntOrDefault()
                )
            }

            if (from["despesaProximaId"].getStringOrDefault().length > 0 &&
                from["despesaProximaId"].getStringOrDefault() != "null") {

                thirdValue = despesaDAO.getStatus(
                    from["despesaProximaId"].getIntOrDefault()
                )
            }

            fourthValue = from["posicao"]
                .getIntOrDefault()
            fifthValue = from["totalRepeticao"]
                .getIntOrDefault()
            // Among these mappers, only this one copies tokenSincronizacao.
            tokenSincronizacao = from["tokenSincronizacao"].getStringOrDefault()

            // ativo is inverted: true in JSON stores 0.
            if (from["ativo"].getBooleanOrFalse()){
                ativo = 0
            }else{
                ativo = 1
            }

            // The unique id is copied only when hasUniqueId accepts it.
            if (uniqueId.hasUniqueId()) {

                this.uniqueId = uniqueId
            }
        }
    }
}
