/*
 * Converts a CustomBudget, a described goal with an optional date range, to and from sync JSON.
 * fromJson looks the budget up by web id, or falls back to a new instance carrying the local id
 * found for its uniqueId. It then overwrites every field from the JSON.
 */
package app.sync.json

import com.google.gson.JsonObject
import app.data.CurrencyUtils
import app.extensions.getBigDecimalOrDefault
import app.extensions.getBooleanOrFalse
import app.extensions.getIntOrDefault
import app.extensions.getStringOrDefault
import app.repository.CustomBudgetDatabase
import br.com.lanvato.models.CustomBudget
import java.text.ParseException

class CustomBudgetConverter(
    private val customBudgetDAO: CustomBudgetDatabase
) : JsonMapper<CustomBudget, JsonObject>() {

    override fun toJson(from: CustomBudget): JsonObject {
        val json = JsonObject()
        json.addProperty("id", from.idWeb)
        json.addProperty("uniqueId", from.uniqueId)
        json.addProperty("ativo", from.isActive)
        // A null description is sent as empty text, and any description is cut to its first 200
        // characters.
        from.description.orEmpty().take(200).let { description ->
            json.addProperty("descricao", description)
        }
        // The goal is rounded half-up before sending, and a null goal makes Gson add a JSON null
        // under "meta".
        json.addProperty("meta", from.goal?.let { CurrencyUtils.roundHalfUp(it) })
        // Each date key is written only when that date is set.
        from.startDate?.let { start ->
            json.addProperty("dataInicial", dateFormat().format(start))
        }
        from.endDate?.let { end ->
            json.addProperty("dataFinal", dateFormat().format(end))
        }
        return json
    }

    @Throws(ParseException::class)
    override fun fromJson(from: JsonObject): CustomBudget {
        var orcamentoPersonalizado = customBudgetDAO.findByWebId(from["id"].getIntOrDefault())
        val uniqueId = from["uniqueId"].getStringOrDefault()
        if (orcamentoPersonalizado == null) {
            orcamentoPersonalizado = CustomBudget()
            if (isValidUniqueId(uniqueId)) {
                orcamentoPersonalizado.id = customBudgetDAO.getIdByName(uniqueId)
            }
        }
        orcamentoPersonalizado.sincronizado = 0
        orcamentoPersonalizado.idWeb = from["id"].getIntOrDefault()
        // ativo is stored inverted: an active budget gets 0, and an inactive or unflagged one gets
        // 1.
        if (from["ativo"].getBooleanOrFalse()) {
            orcamentoPersonalizado.ativo = 0
        } else {
            orcamentoPersonalizado.ativo = 1
        }
        if (isValidUniqueId(uniqueId)) {
            orcamentoPersonalizado.uniqueId = uniqueId
        }
        orcamentoPersonalizado.description = from["descricao"].getStringOrDefault()
        orcamentoPersonalizado.goal = from["meta"].getBigDecimalOrDefault()
        // toJson treats both dates as optional, but here they are parsed with no guard. A value
        // that dateFormat() cannot parse raises ParseException to the caller.
        orcamentoPersonalizado.startDate = dateFormat().parse(from["dataInicial"].getStringOrDefault())
        orcamentoPersonalizado.endDate = dateFormat().parse(from["dataFinal"].getStringOrDefault())
        return orcamentoPersonalizado
    }


    companion object
}
