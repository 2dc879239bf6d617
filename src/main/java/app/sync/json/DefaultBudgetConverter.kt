/*
 * Converts an ExpenseSummary default budget to and from sync JSON. Locally the budget's category
 * is held by name, but it is sent as the category's web id. The name FilterLabels.allLabel travels
 * as the id -1 in both directions, and an "orcamentoTotal" flag that reads true also forces it on
 * parse. fromJson can write to the category table: it reactivates an inactive category that an
 * active budget points to.
 */
package app.sync.json

import com.google.gson.JsonObject
import app.data.CurrencyUtils
import app.extensions.getBigDecimalOrDefault
import app.extensions.getBooleanOrFalse
import app.extensions.getIntOrDefault
import app.extensions.getStringOrDefault
import app.repository.AccountBalanceDao
import app.repository.AccountDao
import app.util2.FilterLabels
import br.com.lanvato.models.ExpenseSummary

class DefaultBudgetConverter(
    private val orcamentoPadraoDAO: AccountDao,
    private val tipoDespesaDAO: AccountBalanceDao
) : JsonMapper<ExpenseSummary, JsonObject>() {

    override fun toJson(from: ExpenseSummary): JsonObject {
        val json = JsonObject()
        if (from.tipoDespesa == FilterLabels.allLabel) {
            json.addProperty("tipoDespesaId", -1)
        } else {
            // The category is found by its name. If it has no web id yet, an inactive budget
            // retries with findByName, while an active one leaves tipoDespesaId out.
            val idWeb = tipoDespesaDAO.findByKey(from.tipoDespesa).idWeb
            if (idWeb > 0) {
                json.addProperty("tipoDespesaId", idWeb)
            } else if (!from.isActive) {
                json.addProperty("tipoDespesaId", tipoDespesaDAO.findByName(from.tipoDespesa).idWeb)
            }
        }
        json.addProperty("valorPadrao", CurrencyUtils.roundHalfUp(from.valorTotal))
        // The id key is left out until the budget has a positive web id.
        if (from.idWeb > 0) {
            json.addProperty("id", from.idWeb)
        }
        json.addProperty("ativo", from.isActive)
        json.addProperty("uniqueId", from.uniqueId)
        return json
    }

    override fun fromJson(from: JsonObject): ExpenseSummary {
        var orcamentoPadrao = orcamentoPadraoDAO.findByIdWeb(from["id"].getIntOrDefault())
        val uniqueId = from["uniqueId"].getStringOrDefault()
        if (orcamentoPadrao == null) {
            orcamentoPadrao = ExpenseSummary()
            if (isValidUniqueId(uniqueId)) {
                orcamentoPadrao.id = orcamentoPadraoDAO.getIdByName(uniqueId)
            }
        }
        orcamentoPadrao.sincronizado = 0
        orcamentoPadrao.idWeb = from["id"].getIntOrDefault()
        if (from["tipoDespesaId"].getIntOrDefault() == -1) {
            orcamentoPadrao.tipoDespesa = FilterLabels.allLabel
        } else {
            // The JSON web id goes through getStatus, and the result is used to load the local
            // category.
            val tipoDespesa = tipoDespesaDAO.findByIdOrNull(tipoDespesaDAO.getStatus(from["tipoDespesaId"].getIntOrDefault()))
            // When an active budget points to an inactive category, the category's ativo is set to
            // 0, the active value here, and the category is saved at once.
            if (tipoDespesa.isInactive && from["ativo"].getBooleanOrFalse()) {
                tipoDespesa.ativo = 0
                tipoDespesaDAO.update(tipoDespesa)
            }
            orcamentoPadrao.tipoDespesa = tipoDespesa.nome
        }
        orcamentoPadrao.valorTotal = from["valorPadrao"].getBigDecimalOrDefault()
        if (from["ativo"].getBooleanOrFalse()) {
            orcamentoPadrao.ativo = 0
        } else {
            orcamentoPadrao.ativo = 1
        }
        // This check runs after tipoDespesaId is read, so the total-budget flag overrides any
        // category from the JSON.
        if (from.hasTotalBudgetFlag()) {
            orcamentoPadrao.tipoDespesa = FilterLabels.allLabel
        }
        if (isValidUniqueId(uniqueId)) {
            orcamentoPadrao.uniqueId = uniqueId
        }
        return orcamentoPadrao
    }

    private fun JsonObject.hasTotalBudgetFlag(): Boolean {
        // Returns true only when the key is present and reads as true; a missing key gives false.
        return !has("orcamentoTotal").not() && get("orcamentoTotal").getBooleanOrFalse()
    }

    companion object
}
