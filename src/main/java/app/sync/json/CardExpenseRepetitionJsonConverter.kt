/*
 * Converts RecordTwo entries, which link a card expense to its previous and next card expenses, to
 * and from JsonObject. fromJson always builds a new RecordTwo and takes a local id only from a
 * valid uniqueId. It fills firstValue, secondValue and thirdValue with what
 * despesaCartaoDAO.getStatus returns for the current, previous and next card expense web ids.
 * toJson loads those records with getBill and writes their idWeb values back.
 */
package app.sync.json

import app.data.dao.TagDataSource
import app.database2.CardExpenseDao
import app.extensions.getBooleanOrFalse
import app.extensions.getIntOrDefault
import app.extensions.getStringOrDefault
import app.model.RecordTwo
import com.google.gson.JsonObject

/**
 * Conversor de {@link RecordTwo} para JSON e JSON para {RecordTwo}
 * */
class CardExpenseRepetitionJsonConverter(
    private val despesaCartaoDAO: CardExpenseDao,
    private val controleRepeticaoDespesaCartaoDAO: TagDataSource
): JsonMapper<RecordTwo, JsonObject>() {

    override fun fromJson(from: JsonObject): RecordTwo {

            val uniqueId = from["uniqueId"].getStringOrDefault()

            // Unlike the other converters here, this one does no lookup by web id, so an existing
            // row is matched only through uniqueId.
            val entity = RecordTwo()
            if(uniqueId.isValidUniqueId()) {
                entity.id = controleRepeticaoDespesaCartaoDAO.getIdByName(uniqueId)
            }
            entity.sincronizado = 0
            // idWeb is taken from despesaCartaoId, the same value that feeds firstValue.
            entity.idWeb = from["despesaCartaoId"].getIntOrDefault()

            entity.firstValue = despesaCartaoDAO.getStatus(from["despesaCartaoId"].getIntOrDefault())

            // The previous and next links are set only for positive ids; otherwise secondValue and
            // thirdValue keep RecordTwo's defaults.
            if(from["despesaCartaoAnteriorId"].getIntOrDefault() > 0) {
                val origem = despesaCartaoDAO.getStatus(from["despesaCartaoAnteriorId"].getIntOrDefault())
                entity.secondValue = origem
            }

            if(from["despesaCartaoProximaId"].getIntOrDefault() > 0) {
                val despesaId = from["despesaCartaoProximaId"].getIntOrDefault()
                entity.thirdValue = despesaCartaoDAO.getStatus(despesaId)
            }

            // fourthValue stores posicao and fifthValue stores totalRepeticao, and toJson writes
            // them under the same keys.
            entity.fourthValue = from["posicao"].getIntOrDefault()
            entity.fifthValue = from["totalRepeticao"].getIntOrDefault()
            entity.ativo = if(from["ativo"].getBooleanOrFalse()) 0 else 1

            if(uniqueId.isValidUniqueId()) {
                entity.uniqueId = uniqueId
            }

            entity.tokenSincronizacao = from["tokenSincronizacao"].getStringOrDefault()

            return entity
        }


    override fun toJson(from: RecordTwo): JsonObject {

            val json = JsonObject()

            val despesaCartao = despesaCartaoDAO.getBill(from.firstValue)
            // A current expense that cannot be found is sent as despesaCartaoId 0 rather than
            // being left out.
            if(despesaCartao != null) {
                json.addProperty("despesaCartaoId", despesaCartao.idWeb)
            } else {
                json.addProperty("despesaCartaoId", 0)
            }

            val despesaCartaoAnterior = despesaCartaoDAO.getBill(from.secondValue)
            if(despesaCartaoAnterior != null) {
                json.addProperty("despesaCartaoAnteriorId", despesaCartaoAnterior.idWeb)
            }

            val despesaCartaoProxima = despesaCartaoDAO.getBill(from.thirdValue)
            // The next link is written only when thirdValue is non-zero and its bill exists, while
            // the previous link above needs only the bill.
            if (from.thirdValue != 0 && despesaCartaoProxima != null) {
                json.addProperty("despesaCartaoProximaId", despesaCartaoProxima.idWeb)
            }

            json.addProperty("posicao", from.fourthValue)

            json.addProperty("totalRepeticao", from.fifthValue)
            json.addProperty("ativo", from.isActive)
            json.addProperty("tokenSincronizacao", from.tokenSincronizacao)
            json.addProperty("uniqueId", from.uniqueId)

            return json
        }
}
