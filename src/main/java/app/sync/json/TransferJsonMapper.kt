/*
 * Maps AccountTransfer records to and from sync JSON. Account and fixed-transfer references go out
 * through the DAOs' getTypeCode and come back through getStatus and getAt. Each reference key is
 * written only when its resolved value is positive. fromJson reuses the transfer found by web id
 * or a new one keyed by uniqueId, overwrites its fields and sets sincronizado to 0.
 */
package app.sync.json

import app.data.CurrencyUtils
import app.data.dao.ReportDataSource
import app.data.dao.TransactionDataAccess
import app.extensions.getBigDecimalOrDefault
import app.extensions.getBooleanOrFalse
import app.extensions.getIntOrDefault
import app.extensions.getStringOrDefault
import app.model.AccountTransfer
import app.repository.RecordRepository
import com.google.gson.JsonObject

class TransferJsonMapper(
    private val accountDAO: TransactionDataAccess,
    private val transferDAO: ReportDataSource,
    private val fixedTransferDAO: RecordRepository
) :
    JsonMapper<AccountTransfer, JsonObject>() {

    override fun toJson(from: AccountTransfer): JsonObject {
        val json = JsonObject()
        json.addProperty("id", from.idWeb)
        json.addProperty("ativo", from.isActive())
        json.addProperty("uniqueId", from.uniqueId)
        // valor is rounded half up by CurrencyUtils before sending.
        json.addProperty("valor", CurrencyUtils.roundHalfUp(from.valor))
        json.addProperty("observacao", from.observacao)
        json.addProperty("dataTransfencia", dateFormat().format(from.data))
        // Zero from the resolvers means no account, so deContaId and paraContaId are left out
        // instead of sent as 0.
        getSourceAccountId(from).takeIf { it > 0 }?.let { json.addProperty("deContaId", it) }
        getDestinationAccountId(from).takeIf { it > 0 }?.let { json.addProperty("paraContaId", it) }
        // sequence is resolved through fixedTransferDAO, and only a positive result is sent as
        // transferenciaFixaId.
        fixedTransferDAO.getTypeCode(from.sequence).takeIf { it > 0 }?.let {
            json.addProperty("transferenciaFixaId", it)
        }
        from.groupSequence.takeIf { it > 0 }?.let { json.addProperty("origemIntegracaoId", it) }
        return json
    }

    override fun fromJson(from: JsonObject): AccountTransfer {
        val id = from.get("id").getIntOrDefault()
        val uniqueId = from.get("uniqueId").getStringOrDefault()
        var transfer: AccountTransfer? = transferDAO.findByIndex(id)
        if (transfer == null) {
            transfer = AccountTransfer()
            if (isValidUniqueId(uniqueId)) {
                transfer.id = transferDAO.getIdByName(uniqueId)
            }
        }
        if (isValidUniqueId(uniqueId)) {
            transfer.uniqueId = uniqueId
        }
        transfer.idWeb = id
        transfer.sincronizado = 0
        transfer.valor = from.get("valor").getBigDecimalOrDefault()
        transfer.data = dateFormat().parse(from.get("dataTransfencia").getStringOrDefault())
        transfer.observacao = from.get("observacao").getStringOrDefault()
        transfer.groupSequence = from.get("origemIntegracaoId").getIntOrDefault()
        // A true ativo is stored as 0, anything else as 1.
        transfer.ativo = if (from.get("ativo").getBooleanOrFalse()) 0 else 1
        val deCapitalId = from.get("deContaId").getIntOrDefault()
        // References are set only for positive ids; otherwise a reused transfer keeps its previous
        // accounts.
        if (deCapitalId > 0) {
            transfer.idDeCapital = accountDAO.getStatus(deCapitalId)
            transfer.deCapital = accountDAO.getAt(deCapitalId)
        }
        val paraCapitalId = from.get("paraContaId").getIntOrDefault()
        if (paraCapitalId > 0) {
            transfer.idParaCapital = accountDAO.getStatus(paraCapitalId)
            transfer.paraCapital = accountDAO.getAt(paraCapitalId)
        }
        val transferenciaFixaId = from.get("transferenciaFixaId").getIntOrDefault()
        // Same rule for the fixed transfer: a non-positive id leaves sequence as it was.
        if (transferenciaFixaId > 0) {
            transfer.sequence = fixedTransferDAO.getStatus(transferenciaFixaId)
        }
        return transfer
    }

    /**
     * Prefers the id getTypeCode gives for idParaCapital; if that is not positive, falls back to
     * the attached paraCapital's idWeb, then 0. Example: getTypeCode gives 0 and paraCapital.idWeb
     * is 12, so 12 is returned.
     */
    private fun getDestinationAccountId(transfer: AccountTransfer): Int {
        return accountDAO.getTypeCode(transfer.idParaCapital).takeIf { it > 0 }
            ?: transfer.paraCapital?.idWeb ?: 0
    }

    /**
     * Mirror of getDestinationAccountId for the source side, using idDeCapital and deCapital.
     */
    private fun getSourceAccountId(transfer: AccountTransfer): Int {
        return accountDAO.getTypeCode(transfer.idDeCapital).takeIf { it > 0 }
            ?: transfer.deCapital?.idWeb ?: 0
    }
}
