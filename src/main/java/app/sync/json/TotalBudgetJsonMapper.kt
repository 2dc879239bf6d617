/*
 * Converts TotalBudget records to and from sync JSON. fromJson reuses the row found by web id, or
 * else a new record whose local id is looked up by uniqueId. It then overwrites each mapped field
 * from the JSON and sets sincronizado to 0.
 */
package app.sync.json

import app.extensions.getBigDecimalOrDefault
import app.extensions.getBooleanOrFalse
import app.extensions.getIntOrDefault
import app.extensions.getStringOrDefault
import app.repository.TotalBudgetDb
import br.com.lanvato.models.TotalBudget
import com.google.gson.JsonObject

class TotalBudgetJsonMapper(private val totalBudgetDAO: TotalBudgetDb) :
    JsonMapper<TotalBudget, JsonObject>() {

    override fun toJson(from: TotalBudget): JsonObject {

        val json = JsonObject()
        json.addProperty("id", from.idWeb)
        json.addProperty("uniqueId", from.uniqueId)
        json.addProperty("ativo", from.isActive)
        json.addProperty("valorTotal", from.value)
        json.addProperty("porcentagemAlerta", from.percentageAlert.toInt())
        from.createdAt?.let {
            json.addProperty("dataCadastro", dateFormat().format(it))
        }
        // month is stored zero-based and sent one-based, so month 0 is written as mes 1; a null
        // month writes a JSON null.
        json.addProperty("mes", from.month?.plus(1))
        json.addProperty("ano", from.year)
        return json
    }

    override fun fromJson(from: JsonObject): TotalBudget {
        val id = from.get("id").getIntOrDefault()
        val uniqueId = from.get("uniqueId").getStringOrDefault()
        var totalBudget: TotalBudget? = totalBudgetDAO.findByWebId(id)
        if (totalBudget == null) {
            totalBudget = TotalBudget()
            if (isValidUniqueId(uniqueId)) {
                totalBudget.id = totalBudgetDAO.getIdByName(uniqueId)
            }
        }
        if (isValidUniqueId(uniqueId)) {
            totalBudget.uniqueId = uniqueId
        }
        totalBudget.idWeb = id
        totalBudget.sincronizado = 0
        // Stored inverted: a true ativo becomes 0 and anything else 1.
        totalBudget.ativo = if (from.get("ativo").getBooleanOrFalse()) 0 else 1
        totalBudget.value = from.get("valorTotal").getBigDecimalOrDefault()
        totalBudget.percentageAlert = from.get("porcentagemAlerta").getIntOrDefault()
        // An empty dataCadastro leaves createdAt null instead of being parsed.
        totalBudget.createdAt = from.get("dataCadastro").getStringOrDefault()
            .takeIf { it.isNotEmpty() }?.let { dateFormat().parse(it) }
        // Reverses the +1 in toJson, so mes 12 becomes month 11.
        totalBudget.month = from.get("mes").getIntOrDefault() - 1
        totalBudget.year = from.get("ano").getIntOrDefault()
        return totalBudget
    }
}
