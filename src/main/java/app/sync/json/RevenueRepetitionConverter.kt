/*
 * Converts RecordThree entries holding three income ids, sent as receitaId, receitaAnteriorId and
 * receitaProximaId, plus posicao and totalRepeticao. toJson turns the stored income ids into web
 * ids through receitaDAO, and fromJson passes the remote ids back through getStatus.
 */
package app.sync.json

import app.extensions.getIntOrDefault
import app.extensions.getStringOrDefault
import app.extensions.getBooleanOrFalse
import app.data.dao.GoalDataSource
import app.model.RecordThree
import app.repository.ReportDao
import com.google.gson.JsonObject

class RevenueRepetitionConverter(
        private val controleRepeticaoReceitaDAO: GoalDataSource,
        private val receitaDAO: ReportDao) : JsonMapper<RecordThree, JsonObject>() {

    override fun toJson(from: RecordThree): JsonObject {
        val entity = JsonObject()

        val receitaAtual = receitaDAO.findById(from.secondValue)
        // A missing current income is still sent, as receitaId 0, while a missing previous or next
        // income leaves its key out.
        if (receitaAtual != null)
            entity.addProperty("receitaId", receitaAtual.idWeb)
        else
            entity.addProperty("receitaId", 0)

        val receitaAnterior = receitaDAO.findById(from.thirdValue)
        if (receitaAnterior != null) {
            entity.addProperty("receitaAnteriorId", receitaAnterior.idWeb)
        }

        val receitaProxima = receitaDAO.findById(from.fourthValue)
        if (receitaProxima != null) {
            entity.addProperty("receitaProximaId", receitaProxima.idWeb)
        }

        entity.addProperty("posicao", from.firstValue)
        entity.addProperty("totalRepeticao", from.fifthValue)
        entity.addProperty("ativo", from.isActive)
        entity.addProperty("tokenSincronizacao", from.tokenSincronizacao)
        entity.addProperty("uniqueId", from.uniqueId)
        return entity
    }

    override fun fromJson(from: JsonObject): RecordThree {
        // A new RecordThree is built on every call; an existing row is matched only through the
        // uniqueId lookup, so without a uniqueId no local id is set here.
        val entity = RecordThree()
        val uniqueId = from.get("uniqueId").getStringOrDefault()

        if (uniqueId.hasUniqueId()) {
            entity.id = controleRepeticaoReceitaDAO.getIdByName(uniqueId)
        }

        entity.sincronizado = 0
        // idWeb takes the receitaId value, the same remote id that secondValue is resolved from.
        entity.idWeb = from.get("receitaId").getIntOrDefault()
        entity.secondValue = receitaDAO.getStatus(from.get("receitaId").getIntOrDefault())

        // The value is first read as text and skipped when empty or the literal null, so a JSON
        // null keeps thirdValue at its default; receitaProximaId gets the same check.
        if (from.get("receitaAnteriorId").getStringOrDefault().isNotEmpty() && from.get("receitaAnteriorId").getStringOrDefault() != "null") {
            entity.thirdValue = receitaDAO.getStatus(from.get("receitaAnteriorId").getIntOrDefault())
        }

        if (from.get("receitaProximaId").getStringOrDefault().isNotEmpty() && from.get("receitaProximaId").getStringOrDefault() != "null") {
            entity.fourthValue = receitaDAO.getStatus(from.get("receitaProximaId").getIntOrDefault())
        }

        entity.firstValue = from.get("posicao").getIntOrDefault()
        entity.fifthValue = from.get("totalRepeticao").getIntOrDefault()
        // the local flag is inverted: 0 means active
        if (from.get("ativo").getBooleanOrFalse()) {
            entity.ativo = 0
        } else {
            entity.ativo = 1
        }

        if (uniqueId.hasUniqueId()) {
            entity.uniqueId = uniqueId
        }

        entity.tokenSincronizacao = from.get("tokenSincronizacao").getStringOrDefault()
        return entity
    }
}
