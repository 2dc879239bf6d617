/*
 * Converts Budget entities to and from JsonObject for sync. fromJson looks a budget up by web id,
 * or else starts a new Budget whose local id comes from a valid uniqueId. It fills the budget from
 * the JSON and resolves tipoDespesaId to a local Category, reactivating that category when an
 * active budget points to an inactive one. toJson writes the fields back, shifting the month back
 * to 1-based and getting the expense type id from resolveExpenseTypeId. Both directions fix
 * periodo at 0.
 */
package app.sync.json

import app.data.CurrencyUtils
import app.extensions.getBigDecimalOrDefault
import app.extensions.getBooleanOrFalse
import app.extensions.getIntOrDefault
import app.extensions.getStringOrDefault
import app.model.Category
import app.repository.AccountBalanceDao
import app.repository.TransactionDao
import app.util2.FilterLabels
import br.com.lanvato.models.Budget
import com.google.gson.JsonObject
import java.text.ParseException

/**
 * Esta classe é usada para conversão de Budget para JSON e JSON para Budget
 */
class BudgetJsonConverter(
    private val budgetDAO: TransactionDao,
    private val expenseCategoryDAO : AccountBalanceDao) :
    JsonMapper<Budget, JsonObject>() {

        /**
         * Returns the web id of the budget's category; when that id is not positive and the budget
         * is inactive, it uses the web id of the category found by name instead.
         */
        private fun resolveExpenseTypeId(budget: Budget): Int {
            val tipoDespesa = budget.tipoDespesa
            var despesaId = getExpenseTypeIdWeb(tipoDespesa)
            if (despesaId <= 0 && budget.isInactive) {
                val nome = budget.tipoDespesa.nome
                despesaId = findExpenseCategoryIdByName(nome)
            }
            return despesaId
        }

        @Throws(ParseException::class)
        override fun fromJson(from: JsonObject): Budget {
                val key = from["id"].getIntOrDefault()
                val uniqueId = from["uniqueId"].getStringOrDefault()
                var entity: Budget? = budgetDAO.findById(key)

                if(entity == null) {
                    entity = Budget()
                    // Only a newly created Budget takes its local id from getIdByName; a row found
                    // by web id keeps its own.
                    if(uniqueId.isValidUniqueId()) {
                        entity.id = budgetDAO.getIdByName(uniqueId)
                    }
                }

                if(uniqueId.isValidUniqueId()) {
                    entity.uniqueId = uniqueId
                }
                entity.idWeb = key
                entity.sincronizado = 0
                entity.valorTotal = from["valorTotal"].getBigDecimalOrDefault()

                entity.periodo = 0
                // Months are shifted by one: JSON mes 3 is stored as 2, and toJson writes 2 + 1 =
                // 3 again.
                entity.mes = from["mes"].getIntOrDefault() - 1
                entity.ano = from["ano"].getIntOrDefault()
                // Negative alert percentages become 0, so -10 turns into 0 while 80 stays 80.
                entity.porcentagemAlerta = from["porcentagemAlerta"].getIntOrDefault().takeIf { it > 0 } ?: 0
                val dataCadastro = from["dataCadastro"].getStringOrDefault()
                if(dataCadastro.isNotBlank()) {
                    // dateFormat().parse can throw ParseException, which this method declares and
                    // passes on.
                    entity.dataCadastro = dateFormat().parse(dataCadastro)
                }

                val ativo = from["ativo"].getBooleanOrFalse()
                // Local ativo is inverted: true becomes 0 and false becomes 1.
                entity.ativo = if(ativo) 0 else 1

                val tipoDespesa = from["tipoDespesaId"].getIntOrDefault()
                // A tipoDespesaId of 0 attaches a Category built from FilterLabels.allLabel
                // instead of one loaded from the database.
                if(tipoDespesa == 0) {
                    entity.tipoDespesa = Category(FilterLabels.allLabel)
                } else {
                    // getStatus maps the web id to the key passed to findByIdOrNull; if no
                    // category is found, the entity keeps its previous tipoDespesa.
                    val statusId = expenseCategoryDAO.getStatus(tipoDespesa)
                    val category = expenseCategoryDAO.findByIdOrNull(statusId)
                    // An inactive category linked to an active budget is switched to active and
                    // saved before it is attached.
                    if(category != null && category.isInactive && ativo) {
                        category.ativo = 0
                        expenseCategoryDAO.update(category)
                    }
                    if(category != null) {
                        entity.tipoDespesa = category
                    }
                }

                return entity
            }

        override fun toJson(from: Budget): JsonObject =
                JsonObject().apply {
                    // An idWeb of 0 or less becomes null, and Gson's addProperty then writes "id"
                    // as JSON null.
                    val id = from.idWeb.takeIf { it > 0 }
                    addProperty("id", id)
                    addProperty("ativo", from.isActive)

                    val uniqueId = from.uniqueId
                    addProperty("uniqueId", uniqueId)

                    val despesaId = resolveExpenseTypeId(from)
                    addProperty("tipoDespesaId", despesaId)

                    val valorTotal = from.valorTotal
                    addProperty("valorTotal", CurrencyUtils.roundHalfUp(valorTotal))

                    val dataCadastro = dateFormat().format(from.dataCadastro)
                    addProperty("dataCadastro", dataCadastro)

                    addProperty("periodo", 0)

                    val alerta = from.porcentagemAlerta.takeIf { it > 0 } ?: 0
                    addProperty("porcentagemAlerta", alerta)

                    addProperty("mes", from.mes + 1)
                    addProperty("ano", from.ano)
                }

        private fun findExpenseCategoryIdByName(nome: String): Int {
            val category = expenseCategoryDAO.findByName(nome)
            return category.idWeb
        }

        private fun getExpenseTypeIdWeb(category: Category) = category.idWeb
    }
