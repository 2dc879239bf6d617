/*
 * Maps recurring (fixed) expenses to and from sync JSON. On the way out, local category, account
 * and subcategory references are swapped for their web ids. On the way in, web ids are swapped
 * back through the three data sources, and the matching local expense is found or created. Reading
 * a payload can also write: an inactive category that an active expense points to is updated in
 * the category store before it is attached. dataDespesaFixa must be parsed before dia, because the
 * day of month is taken from it.
 */
package app.sync.json

import app.data.CurrencyUtils
import app.data.dao.TransactionDataAccess
import app.extensions.getBigDecimalOrDefault
import app.extensions.getBooleanOrFalse
import app.extensions.getIntOrDefault
import app.extensions.getStringOrDefault
import app.model.Category
import app.repository.AccountBalanceDao
import app.repository.BudgetDao
import br.com.lanvato.models.FixedExpense
import com.google.gson.JsonObject
import java.util.Calendar

class RecurringExpenseJsonMapper(
    private val recurringExpenseDAO: BudgetDao,
    private val expenseCategoryDAO: AccountBalanceDao,
    private val accountDAO: TransactionDataAccess
) : JsonMapper<FixedExpense, JsonObject>() {
    override fun toJson(from: FixedExpense): JsonObject {
        return JsonObject().apply {
            addProperty("id", from.idWeb)
            addProperty("descricao", from.descricao)
            // The amount is rounded half-up through CurrencyUtils before it is sent.
            addProperty("valor", CurrencyUtils.roundHalfUp(from.valor))
            addProperty("dataDespesaFixa", dateFormat().format(from.dataDespesaFixa))
            val expenseCategoryId = from.tipoDespesa.idWeb
            // A category with a positive web id sends that id. If the category has no web id and
            // the expense is inactive, the idWeb of the category found by name is sent. If the
            // category has no web id and the expense is active, the key is left out.
            if (expenseCategoryId > 0) {
                addProperty("tipoDespesaId", expenseCategoryId)
            } else if (!from.isActive) {
                addProperty("tipoDespesaId", expenseCategoryDAO.findByName(from.tipoDespesa.nome).idWeb)
            }
            // idCapital holds a local account index, which is translated here to the account's web
            // id.
            addProperty("contaId", accountDAO.getByIndex(from.idCapital).idWeb)
            val observacao = from.observacao
            // Null or empty notes are left out of the payload instead of being sent.
            if (observacao != null && observacao.isNotEmpty()) {
                addProperty("observacao", from.observacao)
            }
            addProperty("ativo", from.isActive)
            addProperty("uniqueId", from.uniqueId)
            // A missing subcategory, or one with idWeb 0, is written as JSON null.
            addProperty("subcategoriaId", resolveSubcategoryId(from.subtipoDespesa))
            addProperty("tokenSincronizacao", from.tokenSincronizacao)
        }
    }

    override fun fromJson(from: JsonObject): FixedExpense {
        val id = from.get("id").getIntOrDefault()
        val uniqueId = from.get("uniqueId").getStringOrDefault()
        val recurringExpense = recurringExpenseDAO.findById(id) ?: FixedExpense().apply {
            if (hasUniqueId(uniqueId)) this.id = recurringExpenseDAO.getIdByName(uniqueId)
        }

        return recurringExpense.apply {
            sincronizado = 0
            idWeb = from.get("id").getIntOrDefault()
            // Single quotes are stripped, so the description Rent's becomes Rents.
            descricao = from.get("descricao").getStringOrDefault().replace("'", "")
            // The web tipoDespesaId is turned into a local key through getStatus, and the category
            // is then loaded with findByIdOrNull.
            val expenseCategory = expenseCategoryDAO.findByIdOrNull(
                expenseCategoryDAO.getStatus(
                    from.get("tipoDespesaId").getIntOrDefault()
                )
            )
            val isActive = from.get("ativo").getBooleanOrFalse()
            // If the payload marks the expense active but its category is inactive, the category
            // gets ativo = 0 and is saved. This means reading a payload can change stored
            // categories.
            if (expenseCategory.isInactive && isActive) {
                expenseCategory.ativo = 0
                expenseCategoryDAO.update(expenseCategory)
            }
            tipoDespesa = expenseCategory
            valor = from.get("valor").getBigDecimalOrDefault()
            dataDespesaFixa =
                dateFormat().parse(from.get("dataDespesaFixa").getStringOrDefault())
            idCapital = accountDAO.getStatus(from.get("contaId").getIntOrDefault())
            // dia is the day of month of the parsed date, so a dataDespesaFixa on the 15th gives
            // dia 15. It depends on dataDespesaFixa being assigned just above.
            dia = Calendar.getInstance().apply {
                time = dataDespesaFixa
            }.get(Calendar.DAY_OF_MONTH)
            observacao = from.get("observacao").getStringOrDefault()
            // An active record is stored locally with ativo = 0
            ativo = if (from.get("ativo").getBooleanOrFalse()) 0 else 1
            // A subcategoriaId of 0 or less sets subtipoDespesa to null, clearing any subcategory
            // the expense already had.
            subtipoDespesa = if (from.get("subcategoriaId").getIntOrDefault() > 0) {
                expenseCategoryDAO.findById(
                    from.get("subcategoriaId").getIntOrDefault()
                )
            } else {
                null
            }
            if (hasUniqueId(uniqueId)) {
                this.uniqueId = uniqueId
            }
        }
    }

    /**
     * Returns the category's web id only when it is positive. A null category or an idWeb of 0
     * gives null.
     */
    private fun resolveSubcategoryId(category: Category?): Int? {
        return category?.idWeb?.takeIf { category.idWeb > 0 }
    }
}
