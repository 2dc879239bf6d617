/*
 * Serializes CreditCardExpense records to JSON and rebuilds them from it, converting category,
 * subcategory and card links with the injected DAOs. fromJson reuses the row matching the remote
 * id or the uniqueId, and can reactivate and save an inactive expense category when the incoming
 * expense is active.
 */
package app.sync.json

import app.extensions.getBigDecimalOrDefault
import app.extensions.getBooleanOrFalse
import app.extensions.getIntOrDefault
import app.extensions.getStringOrDefault
import app.data.roundHalfUp
import app.data.dao.AccountDataSource
import app.model.Category
import app.repository.AccountBalanceDao
import app.repository.CategoryDao
import br.com.lanvato.models.CreditCardExpense
import com.google.gson.JsonObject
import java.util.Date

class RecurringCardExpenseConverter(
        private val recurringCardExpenseDAO: CategoryDao,
        private val expenseCategoryDAO: AccountBalanceDao,
        private val creditCardDAO: AccountDataSource
) : JsonMapper<CreditCardExpense, JsonObject>() {

    override fun toJson(from: CreditCardExpense): JsonObject {
        val entity = JsonObject()
        entity.addProperty("id",  from.idWeb)
        entity.addProperty("descricao",  from.descricao)
        entity.addProperty("valor",  from.valor.roundHalfUp())
        // dataDespesaFixa is always the current date at the moment of serialization, not a value
        // taken from the entity.
        entity.addProperty("dataDespesaFixa",  dateFormat().format(Date()))

        val tipoDespesaId = from.tipoDespesa.idWeb
        // A category without a positive idWeb is looked up by name only when the expense is
        // inactive; for an active expense the tipoDespesaId key is left out.
        if (tipoDespesaId > 0) {
            entity.addProperty("tipoDespesaId", tipoDespesaId)
        } else if (from.isActive == false) {
            entity.addProperty("tipoDespesaId",
                    expenseCategoryDAO.findByName(from.tipoDespesa.nome).idWeb)
        }

        entity.addProperty("cartaoCreditoId",  from.cartaoCredito.idWeb)
        entity.addProperty("dia",  from.dia)
        entity.addProperty("ativo",  from.isActive)
        // resolveSubtypeWebId gives null for a missing subtype or one with idWeb 0 or less, and
        // Gson writes that null as a JSON null.
        entity.addProperty("subcategoriaId",  resolveSubtypeWebId(from.subtipoDespesa))
        entity.addProperty("uniqueId",  from.uniqueId)
        entity.addProperty("observacao",  from.observacao)
        return entity
    }

    override fun fromJson(from: JsonObject): CreditCardExpense {
        var entity = recurringCardExpenseDAO.findById(from.get("id").getIntOrDefault())
        val uniqueId = from.get("uniqueId").getStringOrDefault()

        if (entity == null) {
            entity = CreditCardExpense()
            if (uniqueId.hasUniqueId()) {
                entity.id = recurringCardExpenseDAO.getIdByName(uniqueId)
            }
        }

        entity.sincronizado = 0
        entity.idWeb = from.get("id").getIntOrDefault()
        entity.descricao = from.get("descricao").getStringOrDefault().replace("'", "")
        // The remote category id passes through getStatus and then findByIdOrNull, so an unknown
        // id leaves the current category in place.
        var expenseCategory = expenseCategoryDAO
                .findByIdOrNull(expenseCategoryDAO.getStatus(from.get("tipoDespesaId").getIntOrDefault()))

        if (expenseCategory != null && expenseCategory.isInactive && from.get("ativo").getBooleanOrFalse()) {
            expenseCategory.ativo = 0
            expenseCategoryDAO.update(expenseCategory)
        }

        if (expenseCategory != null) {
            entity.tipoDespesa = expenseCategory
        }
        // The card is replaced on every call, even when cartaoCreditoId is 0 or absent.
        entity.cartaoCredito = creditCardDAO.getAt(from.get("cartaoCreditoId").getIntOrDefault())
        entity.valor = from.get("valor").getBigDecimalOrDefault()
        entity.dia = from.get("dia").getIntOrDefault()

        val isActive = from.get("ativo").getBooleanOrFalse()
        // the local flag is inverted: 0 means active
        if (isActive) {
            entity.ativo = 0
        } else {
            entity.ativo = 1
        }

        if (uniqueId.hasUniqueId()) {
            entity.uniqueId = uniqueId
        }

        // Unlike the category, a missing or zero subcategoriaId clears the subtype.
        if (from.get("subcategoriaId").getIntOrDefault() > 0) {
            entity.subtipoDespesa = expenseCategoryDAO
                    .findById(from.get("subcategoriaId").getIntOrDefault())
        } else {
            entity.subtipoDespesa = null
        }

        entity.observacao = from.get("observacao").getStringOrDefault().replace("'", "")
        return entity
    }

    /**
     * takeIf turns an idWeb of 0 or less into null; for example, idWeb 12 gives 12 and idWeb 0
     * gives null.
     */
    private fun resolveSubtypeWebId(category: Category?): Int? {
        return category?.takeIf { it.idWeb > 0 }?.idWeb
    }
}
