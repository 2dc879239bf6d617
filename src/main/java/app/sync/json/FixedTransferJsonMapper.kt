/*
 * Converts fixed capital transfers between the local CapitalTransfer model and the JSON objects
 * used for sync. toJson writes the transfer's fields, putting web account ids in place of account
 * objects. fromJson finds an existing transfer by web id, or builds a new one, then overwrites its
 * fields from the payload. Both directions rely on the inherited dateFormat and hasUniqueId
 * helpers.
 */
package app.sync.json

import app.data.dao.ReportDataSource
import app.data.dao.TransactionDataAccess
import app.extensions.getBigDecimalOrDefault
import app.extensions.getBooleanOrFalse
import app.extensions.getIntOrDefault
import app.extensions.getStringOrDefault
import app.repository.RecordRepository
import br.com.lanvato.models.CapitalTransfer
import com.google.gson.JsonObject
import java.util.Date

class FixedTransferJsonMapper(
    private val transferenciaFixaDAO: RecordRepository,
    private val transferenciaDAO: ReportDataSource,
    private val capitalDAO: TransactionDataAccess
) : JsonMapper<CapitalTransfer, JsonObject>() {
    override fun toJson(from: CapitalTransfer): JsonObject {
        return JsonObject().apply {
            // The date sent is the moment of serialization, not a date stored on the transfer.
            addProperty("dataTransfenciaFixa", dateFormat().format(Date()))
            addProperty("dia", from.getDia())
            val originAccountId = from.getDeCapital()?.idWeb ?: 0
            // An account that is null or has idWeb 0 leaves deContaId out of the payload instead
            // of sending 0; paraContaId below follows the same rule.
            if (originAccountId > 0) {
                addProperty("deContaId", originAccountId)
            }
            val targetAccountId = from.getParaCapital()?.idWeb ?: 0
            if (targetAccountId > 0) {
                addProperty("paraContaId", targetAccountId)
            }
            addProperty("valor", from.getValor())
            addProperty("ativo", from.isActive)
            // Notes longer than 128 characters are cut, so a 200-character note is sent as its
            // first 128. A null note is written as JSON null.
            addProperty(
                "observacao",
                from.observacao?.take(128)
            )
            addProperty("uniqueId", from.uniqueId)
            addProperty("tokenSincronizacao", from.tokenSincronizacao)
        }
    }

    override fun fromJson(from: JsonObject): CapitalTransfer {
        val id = from.get("id").getIntOrDefault()
        val uniqueId = from.get("uniqueId").getStringOrDefault()
        val observacao = from.get("observacao").getStringOrDefault()
        // When the web id is unknown, a fresh transfer is built and its local id comes from the
        // uniqueId lookup, so a record known only by uniqueId can keep its local id.
        val fixedTransfer = transferenciaFixaDAO.getByIdWeb(id) ?: CapitalTransfer().apply {
            if (hasUniqueId(uniqueId)) this.id = transferenciaDAO.getIdByName(uniqueId)
        }
        return fixedTransfer.apply {
            // Every mapped transfer gets sincronizado = 0, whatever value it had before.
            sincronizado = 0
            valor = from.get("valor").getBigDecimalOrDefault()
            dia = from.get("dia").getIntOrDefault()
            // Both account web ids are turned into local capital objects through capitalDAO.getAt.
            deCapital = capitalDAO.getAt(from.get("deContaId").getIntOrDefault())
            paraCapital = capitalDAO.getAt(from.get("paraContaId").getIntOrDefault())
            idWeb = from.get("id").getIntOrDefault()
            // An active record is stored locally with ativo = 0
            ativo = if (from.get("ativo").getBooleanOrFalse()) 0 else 1
            this.observacao = observacao
            if (hasUniqueId(uniqueId)) {
                this.uniqueId = uniqueId
            }
        }
    }

    companion object
}
