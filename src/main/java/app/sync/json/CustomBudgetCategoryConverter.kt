/*
 * Converts the link between a custom budget and an expense category to and from sync JSON. toJson
 * swaps the local category and budget ids for their web ids and leaves out either key whose web id
 * is not positive. fromJson reuses the record with the JSON web id, or builds a new one carrying
 * the local id found for its uniqueId. It then refills the record and resolves both web ids
 * through the DAOs' getStatus.
 */
package app.sync.json

import com.google.gson.JsonObject
import app.repository.AccountBalanceDao
import app.repository.CustomBudgetDatabase
import app.repository.CustomBudgetExpenseCategoryDb
import br.com.lanvato.models.CustomBudgetExpenseCategory
import app.extensions.getBooleanOrFalse
import app.extensions.getIntOrDefault
import app.extensions.getStringOrDefault

class CustomBudgetCategoryConverter(
    private val customBudgetExpenseCategoryDAO: CustomBudgetExpenseCategoryDb,
    private val tipoDespesaDAO: AccountBalanceDao,
    private val customBudgetDAO: CustomBudgetDatabase
) : JsonMapper<CustomBudgetExpenseCategory, JsonObject>() {

    override fun toJson(from: CustomBudgetExpenseCategory): JsonObject {
        val json = JsonObject()
        json.addProperty("id", from.idWeb)
        json.addProperty("uniqueId", from.uniqueId)
        json.addProperty("ativo", from.isActive)
        val tipoDespesa = tipoDespesaDAO.findByIdOrNull(from.expenseCategoryId)
        // A category with no positive web id yet leaves tipoDespesaId out of the object.
        if (tipoDespesa.idWeb > 0) {
            json.addProperty("tipoDespesaId", tipoDespesa.idWeb)
        }
        val customBudget = customBudgetDAO.getById(from.customBudgetId)
        if (customBudget.idWeb > 0) {
            json.addProperty("orcamentoPersonalizadoId", customBudget.idWeb)
        }
        return json
    }

    override fun fromJson(from: JsonObject): CustomBudgetExpenseCategory {
        var despesaPorCategoria = customBudgetExpenseCategoryDAO.findByWebId(from["id"].getIntOrDefault())
        val uniqueId = from["uniqueId"].getStringOrDefault()
        if (despesaPorCategoria == null) {
            despesaPorCategoria = CustomBudgetExpenseCategory()
            if (isValidUniqueId(uniqueId)) {
                despesaPorCategoria.id = customBudgetExpenseCategoryDAO.getIdByName(uniqueId)
            }
        }
        despesaPorCategoria.sincronizado = 0
        despesaPorCategoria.idWeb = from["id"].getIntOrDefault()
        // Stored ativo is inverted: JSON true gives 0, and false or missing gives 1.
        despesaPorCategoria.ativo = if (!from["ativo"].getBooleanOrFalse()) 1 else 0
        if (isValidUniqueId(uniqueId)) {
            despesaPorCategoria.uniqueId = uniqueId
        }
        // Both links are resolved unconditionally, so a missing key sends getIntOrDefault's
        // default to getStatus.
        despesaPorCategoria.expenseCategoryId = tipoDespesaDAO.getStatus(from["tipoDespesaId"].getIntOrDefault())
        despesaPorCategoria.customBudgetId =
            customBudgetDAO.getStatus(from["orcamentoPersonalizadoId"].getIntOrDefault())
        return despesaPorCategoria
    }


}
