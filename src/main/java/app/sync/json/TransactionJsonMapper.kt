/*
 * Maps Reminder records to and from sync JSON, where dia is used to look up the tag, ano carries
 * the transaction type code and mes the transaction reference. The type code 0 to 5 selects which
 * of six DAOs resolves that reference: getTypeCode gives the value written as transacaoId, and
 * getStatus turns an incoming transacaoId back into the stored mes. fromJson reuses the row found
 * by web id or a new one keyed by uniqueId, then overwrites its fields.
 */
package app.sync.json

import app.data.dao.CardDataSource
import app.data.dao.BillDataAccess
import app.data.dao.RecurrenceDataSource
import app.data.dao.ReportDataSource
import app.extensions.getBooleanOrFalse
import app.extensions.getIntOrDefault
import app.extensions.getStringOrDefault
import app.model.Reminder
import app.repository.BudgetDao
import app.repository.BudgetItemDao
import app.repository.MovementDao
import app.repository.ReportDao
import com.google.gson.JsonObject

class TransactionJsonMapper(
    private val transactionTagDAO: RecurrenceDataSource,
    private val tagDAO: CardDataSource,
    private val expenseDAO: MovementDao,
    private val recurringExpenseDAO: BudgetDao,
    private val cardExpenseDAO: BillDataAccess,
    private val incomeDAO: ReportDao,
    private val recurringIncomeDAO: BudgetItemDao,
    private val transferDAO: ReportDataSource
) :
    JsonMapper<Reminder, JsonObject>() {

    /**
     * Unknown codes return 0 without touching any DAO; for example code 3 with id 7 asks
     * transferDAO.getStatus(7).
     */
    private fun getStatus(code: Int, id: Int): Int {
        return when (code) {
            0 -> expenseDAO.getStatus(id)
            1 -> incomeDAO.getStatus(id)
            2 -> cardExpenseDAO.getStatus(id)
            3 -> transferDAO.getStatus(id)
            4 -> recurringExpenseDAO.getStatus(id)
            5 -> recurringIncomeDAO.getStatus(id)
            else -> 0
        }
    }

    /**
     * Same code-to-DAO table as getStatus, used when writing; codes outside 0 to 5 give 0.
     */
    private fun getTypeCode(code: Int, id: Int): Int {
        return when (code) {
            0 -> expenseDAO.getTypeCode(id)
            1 -> incomeDAO.getTypeCode(id)
            2 -> cardExpenseDAO.getTypeCode(id)
            3 -> transferDAO.getTypeCode(id)
            4 -> recurringExpenseDAO.getTypeCode(id)
            5 -> recurringIncomeDAO.getTypeCode(id)
            else -> 0
        }
    }

    override fun toJson(from: Reminder): JsonObject {
        // Serialisation fails with IllegalArgumentException when no tag is found for dia, so a
        // reminder is never sent without etiquetaId.
        val tag = tagDAO.findById(from.dia)
        if (tag == null) throw IllegalArgumentException("Invalid tag")
        val json = JsonObject()
        // A non-positive idWeb becomes a JSON null id.
        json.addProperty("id", from.idWeb.takeIf { it > 0 })
        json.addProperty("ativo", from.isActive())
        json.addProperty("uniqueId", from.uniqueId)
        json.addProperty("data", dateFormat().format(from.data))
        json.addProperty("tipoTransacao", from.ano)
        // If the DAO lookup throws, transacaoId falls back to 0 instead of aborting the whole
        // object.
        runCatching { getTypeCode(from.ano, from.mes) }.onSuccess {
            json.addProperty("transacaoId", it)
        }.onFailure {
            json.addProperty("transacaoId", 0)
        }
        json.addProperty("etiquetaId", tag.idWeb)
        return json
    }

    override fun fromJson(from: JsonObject): Reminder {
        val id = from.get("id").getIntOrDefault()
        val uniqueId = from.get("uniqueId").getStringOrDefault()
        var transactionTag: Reminder? = transactionTagDAO.getAt(id)
        if (transactionTag == null) {
            transactionTag = Reminder()
            if (isValidUniqueId(uniqueId)) {
                transactionTag.id = transactionTagDAO.getIdByName(uniqueId)
            }
        }
        if (isValidUniqueId(uniqueId)) {
            transactionTag.uniqueId = uniqueId
        }
        transactionTag.idWeb = id
        transactionTag.sincronizado = 0
        // Stored inverted: a true ativo becomes 0, anything else 1.
        transactionTag.ativo = if (from.get("ativo").getBooleanOrFalse()) 0 else 1
        transactionTag.data = dateFormat().parse(from.get("data").getStringOrDefault())
        transactionTag.dia = tagDAO.getStatus(from.get("etiquetaId").getIntOrDefault())
        transactionTag.ano = from.get("tipoTransacao").getIntOrDefault()
        // tipoTransacao is read twice, once for ano and once to pick the DAO that resolves
        // transacaoId.
        transactionTag.mes = getStatus(
            from.get("tipoTransacao").getIntOrDefault(),
            from.get("transacaoId").getIntOrDefault()
        )
        return transactionTag
    }
}
