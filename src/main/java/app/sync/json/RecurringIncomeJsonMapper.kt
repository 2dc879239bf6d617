/*
 * Maps recurring incomes (ReceitaFixa) to and from sync JSON. toJson replaces local category,
 * subcategory and account ids with web ids through small private helpers. fromJson finds the local
 * income by web id, or builds one whose local id comes from uniqueId, then copies the payload over
 * it. Reading a payload may also update a stored income category when an active income points at
 * an inactive one. The payload's ativo is assigned before the category step, and that step checks
 * income.isActive.
 */
package app.sync.json

import app.data.CurrencyUtils
import app.data.dao.TransactionDataAccess
import app.extensions.getBigDecimalOrDefault
import app.extensions.getBooleanOrFalse
import app.extensions.getDayOfMonth
import app.extensions.getIntOrDefault
import app.extensions.getStringOrDefault
import app.repository.BudgetItemDao
import app.repository.CreditCardDao
import br.com.lanvato.models.IncomeCategory
import br.com.lanvato.models.ReceitaFixa
import com.google.gson.JsonObject

class RecurringIncomeJsonMapper(
    private val recurringIncomeDAO: BudgetItemDao,
    private val categoryIncomeDAO: CreditCardDao,
    private val accountDAO: TransactionDataAccess
) : JsonMapper<ReceitaFixa, JsonObject>() {
    override fun toJson(from: ReceitaFixa): JsonObject {
        return JsonObject().apply {
            addProperty("id", from.idWeb)
            addProperty("descricao", from.descricao)
            addProperty("observacao", from.observacao)
            addProperty("valor", CurrencyUtils.roundHalfUp(from.valor))
            addProperty("dataReceitaFixa", dateFormat().format(from.dataReceitaFixa))
            // A local category id of 0 or less is sent as JSON null by webIncomeCategoryId.
            addProperty("tipoReceitaId", webIncomeCategoryId(from.idTipoReceita))
            addProperty("subcategoriaId", webIncomeCategoryId(from.idSubTipoReceita))
            addProperty("contaId", webAccountId(from.idCapital))
            addProperty("ativo", from.isActive)
            addProperty("uniqueId", from.uniqueId)
            // This runs after tipoReceitaId was first added. For an inactive income with no local
            // category id, the earlier null is replaced by the web id of the category found by
            // name, because Gson's JsonObject keeps the last value written for a key.
            if (isUncategorizedAndInactive(from)) {
                addProperty("tipoReceitaId", categoryIdByName(from.tipoReceita.nome))
            }
        }
    }

    override fun fromJson(from: JsonObject): ReceitaFixa {
        val id = from.get("id").getIntOrDefault()
        val uniqueId = from.get("uniqueId").getStringOrDefault()
        val recurringIncome = recurringIncomeDAO.findById(id) ?: ReceitaFixa().apply {
            if (hasUniqueId(uniqueId)) this.id = recurringIncomeDAO.getIdByName(uniqueId)
        }
        return recurringIncome.apply {
            if (hasUniqueId(uniqueId)) {
                this.uniqueId = uniqueId
            }
            // Reuses the id value read at the top of the method.
            idWeb = id
            sincronizado = 0
            // An active record is stored locally with ativo = 0
            ativo = if (from.get("ativo").getBooleanOrFalse()) 0 else 1
            valor = from.get("valor").getBigDecimalOrDefault()
            // Single quotes are removed from the description, as in the expense mapper.
            descricao = from.get("descricao").getStringOrDefault().replace("'", "")
            observacao = from.get("observacao").getStringOrDefault()
            // contaId is a web account id, and accountIdForWeb translates it into the local value
            // kept in idCapital.
            idCapital = accountIdForWeb(from.get("contaId").getIntOrDefault())
            dataReceitaFixa = dateFormat().parse(from.get("dataReceitaFixa").getStringOrDefault())
            // dia must come after dataReceitaFixa, because it is the day of month of that parsed
            // date.
            dia = dataReceitaFixa.getDayOfMonth()

            val incomeCategoryId = from.get("tipoReceitaId").getIntOrDefault()
            // If tipoReceitaId is 0 or less, or findById cannot resolve it, tipoReceita and
            // idTipoReceita keep the values the existing income already had.
            if (incomeCategoryId > 0) {
                val incomeCategory: IncomeCategory? = categoryIncomeDAO.findById(incomeCategoryId)
                if (incomeCategory != null) {
                    // When the category is not active but this income is, the category gets ativo
                    // = 0 and is saved before it is attached.
                    if (shouldMarkIncomeCategoryInactive(this, incomeCategory)) {
                        incomeCategory.ativo = 0
                        categoryIncomeDAO.update(incomeCategory)
                    }
                    tipoReceita = incomeCategory
                    idTipoReceita = incomeCategory.id
                }
            }
            val incomeSubcategoryId = from.get("subcategoriaId").getIntOrDefault()
            // The same rule applies to subcategoriaId: a value of 0 or less, or an unknown id,
            // leaves subtipoReceita and idSubTipoReceita unchanged.
            if (incomeSubcategoryId > 0) {
                categoryIncomeDAO.findById(incomeSubcategoryId)?.let {
                    subtipoReceita = it
                    idSubTipoReceita = it.id
                }
            }
        }
    }

    /**
     * Maps a local account index to that account's web id for outgoing JSON.
     */
    private fun webAccountId(idx: Int): Int {
        return accountDAO.getByIndex(idx).idWeb
    }

    /**
     * Passes the incoming web account id through accountDAO.getStatus to get the value stored as
     * idCapital.
     */
    private fun accountIdForWeb(idx: Int): Int {
        return accountDAO.getStatus(idx)
    }

    /**
     * An idx of 0 or less means no category and gives null. Any other idx returns the idWeb stored
     * on the local category with that id.
     */
    private fun webIncomeCategoryId(idx: Int): Int? {
        return if (idx > 0) categoryIncomeDAO.findByIdOrNull(idx).idWeb else null
    }

    /**
     * Looks a category up by name and returns its web id. toJson uses this only for uncategorized
     * inactive incomes.
     */
    private fun categoryIdByName(name: String): Int {
        return categoryIncomeDAO.findByName(name).idWeb
    }

    /**
     * Returns true only when the income is active and its category is not. The caller then writes
     * ativo = 0 on the category.
     */
    private fun shouldMarkIncomeCategoryInactive(
        income: ReceitaFixa,
        incomeCategory: IncomeCategory
    ): Boolean {
        return !incomeCategory.isActive && income.isActive
    }

    /**
     * Matches inactive incomes with no local category id, which is the case toJson fills in with a
     * lookup by name.
     */
    private fun isUncategorizedAndInactive(income: ReceitaFixa): Boolean {
        return income.idTipoReceita <= 0 && !income.isActive
    }
}
