/*
 * Maps Transfer entities to and from JSON, converting the account and card references between
 * local and web ids through capitalDAO and cartaoCreditoDAO. fromJson reuses a stored record found
 * through the remote id, or else a new one whose local id comes from the uniqueId, and overwrites
 * its dates, amounts, links and active flag.
 */
package app.sync.json

import app.extensions.getBigDecimalOrDefault
import app.extensions.getBooleanOrFalse
import app.extensions.getIntOrDefault
import app.extensions.getStringOrDefault
import app.data.roundHalfUp
import app.data.dao.AccountDataSource
import app.data.dao.SummaryDataSource
import app.data.dao.TransactionDataAccess
import app.model.Transfer
import com.google.gson.JsonObject
import java.text.ParseException

class InvoiceConverter (
        private val faturaDAO: SummaryDataSource,
        private val cartaoCreditoDAO: AccountDataSource,
        private val capitalDAO: TransactionDataAccess) : JsonMapper<Transfer, JsonObject>() {

    override fun toJson(from: Transfer): JsonObject {
        val entity = JsonObject()
        entity.addProperty("id",  from.idWeb)

        // dataPagamento falls back to the formatted data value when dataFim is null, so with no
        // dataFim both dates in the payload are equal.
        val dataFatura =  dateFormat().format(from.data)
        val dataPagamento =  dateFormat().format(from.data)
        val dataFim = from.dataFim
        val dataPagamentoTmp = if (dataFim != null) dateFormat().format(dataFim) else dataPagamento

        entity.addProperty("dataFatura", dataFatura)
        entity.addProperty("dataPagamento", dataPagamentoTmp)
        // The card web id is derived from the parcelas field, which fromJson in turn fills from
        // cartaoCreditoId.
        entity.addProperty("cartaoCreditoId", cartaoCreditoDAO.getTypeCode(from.parcelas))
        entity.addProperty("valor", from.valor.roundHalfUp())
        entity.addProperty("valorPago", from.taxa.roundHalfUp())
        entity.addProperty("ativo", from.isActive)

        // contaId is sent only for a positive idCapital whose account getByIndex returns;
        // otherwise the key is absent.
        if (from.idCapital > 0) {
            val account = capitalDAO.getByIndex(from.idCapital)
            account?.let {
                entity.addProperty("contaId", it.idWeb)
            }
        }

        entity.addProperty("uniqueId", from.uniqueId)
        return entity
    }

    @Throws(ParseException::class)
    override fun fromJson(from: JsonObject): Transfer {
        // The remote id goes through getStatus before findById, so the lookup uses whatever value
        // getStatus returns rather than the raw remote id.
        var entity = faturaDAO.findById(faturaDAO.getStatus(from.get("id").getIntOrDefault()))

        val uniqueId = from.get("uniqueId").getStringOrDefault()
        if (entity == null) {
            entity = Transfer()
            if (uniqueId.hasUniqueId()) {
                entity.id = faturaDAO.getIdByName(uniqueId)
            }
        }

        entity.sincronizado = 0
        entity.data = dateFormat().parse(from.get("dataFatura").getStringOrDefault())
        entity.dataFim = dateFormat().parse(from.get("dataPagamento").getStringOrDefault())
        // Amounts are stored as received; only toJson applies roundHalfUp.
        entity.valor = from.get("valor").getBigDecimalOrDefault()
        entity.taxa = from.get("valorPago").getBigDecimalOrDefault()
        entity.idWeb = from.get("id").getIntOrDefault()

        if (from.get("contaId").getIntOrDefault() > 0) {
            entity.idCapital = capitalDAO.getStatus(from.get("contaId").getIntOrDefault())
        }

        if (from.get("cartaoCreditoId").getIntOrDefault() > 0) {
            entity.parcelas = cartaoCreditoDAO.getStatus(from.get("cartaoCreditoId").getIntOrDefault())
        }

        val active = from.get("ativo").getBooleanOrFalse()
        // the local flag is inverted: 0 means active
        if (active) {
            entity.ativo = 0
        } else {
            entity.ativo = 1
        }

        if (uniqueId.hasUniqueId()) {
            entity.uniqueId = uniqueId
        }
        return entity
    }
}
