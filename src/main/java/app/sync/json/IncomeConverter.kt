/*
 * Converts Receita income records to and from Gson JsonObjects for sync, using four DAOs to swap
 * related local ids for web ids on the way out and back on the way in. toJson asks the account,
 * recurring-income and category DAOs for each related web id and adds a key only when that id is
 * positive. fromJson looks up an existing record by the remote id, then by uniqueId, and
 * overwrites its fields from the JSON, so a known row is updated rather than duplicated.
 */
package app.sync.json

import app.extensions.getBigDecimalOrDefault
import app.extensions.getBooleanOrFalse
import app.extensions.getIntOrDefault
import app.extensions.getStringOrDefault
import app.data.roundHalfUp
import app.data.dao.TransactionDataAccess
import app.repository.BudgetItemDao
import app.repository.CreditCardDao
import app.repository.ReportDao
import br.com.lanvato.models.Receita
import com.google.gson.JsonObject
import java.text.ParseException

class IncomeConverter (private val incomeDAO: ReportDao,
                       private val recurringIncomeDAO: BudgetItemDao,
                       private val categoryIncomeDAO: CreditCardDao,
                       private val accountDAO: TransactionDataAccess) : JsonMapper<Receita, JsonObject>() {

    /**
     * Uses the account's own idWeb when positive; otherwise it looks the account up again by its
     * nome through findOne and returns that record's idWeb, which may still be 0, in which case
     * toJson leaves contaId out.
     */
    private fun resolveAccountWebId(accountId: Int): Int {
        val account = accountDAO.getByIndex(accountId)
        if (account.idWeb > 0) {
            return account.idWeb
        }

        return accountDAO.findOne(account.nome).idWeb
    }

    /**
     * Starts from the web id getTypeCode gives for the category; only when that is 0 and the
     * income is flagged inactive does it fall back to a lookup by category name, which returns 0
     * when nothing matches, so tipoReceitaId is then omitted.
     */
    private fun resolveIncomeTypeId(income: Receita): Int {
        var idWeb = resolveCategoryWebId(income.idTipoDespesa)
        if (idWeb == 0 && income.isInactive == true) {
            idWeb = findIncomeTypeWebIdByName(income.nomeTipoDespesa)
        }

        return idWeb
    }

    override fun toJson(from: Receita): JsonObject {
        val entity = JsonObject()
        entity.addProperty("id", from.idWeb)
        entity.addProperty("valor", from.valor.roundHalfUp())
        entity.addProperty("descricao", from.descricao)
        entity.addProperty("observacao", from.observacao)
        entity.addProperty("dataReceita",  dateFormat().format(from.dataReceita))
        entity.addProperty("status",  from.situacao)
        entity.addProperty("uniqueId",  from.uniqueId)
        entity.addProperty("ativo",  from.isActive)
        entity.addProperty("favorito",  from.isFavorita)
        entity.addProperty("ignorada",  from.isIgnored)
        if (from.hasAttachmentRemote()) {
            entity.addProperty("anexo",  from.anexo)
        }

        if (from.idSourceIntegration > 0) {
            entity.addProperty("origemIntegracaoId",  from.idSourceIntegration)
        }

        val contaId = resolveAccountWebId(from.idCapital)
        if (contaId > 0) {
            entity.addProperty("contaId",  contaId)
        }

        val receitaFixaId = resolveRecurringIncomeWebId(from.idReceitaFixa)
        if (receitaFixaId > 0) {
            entity.addProperty("receitaFixaId",  receitaFixaId)
        }

        val tipoReceitaId = resolveIncomeTypeId(from)
        if (tipoReceitaId > 0) {
            entity.addProperty("tipoReceitaId",  tipoReceitaId)
        }

        val subcategoriaId = resolveCategoryWebId(from.idSubTipoDespesa)
        if (subcategoriaId > 0) {
            entity.addProperty("subcategoriaId",  subcategoriaId)
        }

        // A blank description is replaced in the payload by the category name, since addProperty
        // on an existing key overwrites it; with an empty descricao and tipoReceitaId 7, descricao
        // becomes the nome of the category findById(7) returns, or an empty string if none is
        // found.
        if (from.descricao.isNullOrEmpty()) {
            entity.addProperty("descricao", getIncomeTypeName(tipoReceitaId))
        }
        return entity
    }

    @Throws(ParseException::class)
    override fun fromJson(from: JsonObject): Receita {
        val id = from.get("id").getIntOrDefault()
        val uniqueId = from.get("uniqueId").getStringOrDefault()
        // The remote id is tried first; only when it finds nothing is a new Receita made, whose
        // local id comes from getIdByName on the uniqueId, so a row known locally only by uniqueId
        // is reused.
        var entity = incomeDAO.findByIdForEdit(id)

        if (entity == null) {
            entity = Receita()
            if (uniqueId.hasUniqueId()) {
                entity.id = incomeDAO.getIdByName(uniqueId)
            }
        }

        if (uniqueId.hasUniqueId()) {
            entity.uniqueId = uniqueId
        }
        // idWeb and sincronizado are set on every path, after the lookup, so the result always
        // carries the remote id and sincronizado 0.
        entity.idWeb = id
        entity.sincronizado = 0
        entity.valor = from.get("valor").getBigDecimalOrDefault().roundHalfUp()
        entity.descricao = from.get("descricao").getStringOrDefault().replace("'", "")
        // A dataReceita the formatter can't parse raises ParseException, which fromJson passes on
        // to its caller.
        entity.dataReceita = dateFormat().parse(from.get("dataReceita").getStringOrDefault())
        entity.observacao = from.get("observacao").getStringOrDefault()
        entity.situacao = from.get("status").getIntOrDefault()
        entity.isIgnored = from.get("ignorada").getBooleanOrFalse()
        entity.idSourceIntegration = from.get("origemIntegracaoId").getIntOrDefault()

        val active = from.get("ativo").getBooleanOrFalse()

        // the local flag is inverted: 0 means active
        if (active) {
            entity.ativo = 0
        } else {
            entity.ativo = 1
        }

        entity.favorita = if (from.get("favorito").getBooleanOrFalse()) 1 else 0

        val anexo = from.get("anexo").getStringOrDefault()
        // An empty value or the literal text null leaves any existing attachment untouched instead
        // of clearing it.
        if (anexo.isNotEmpty() && anexo != "null") {
            entity.anexo = anexo
        }

        // When contaId is 0 or absent, an existing record keeps its account; receitaFixaId,
        // tipoReceitaId and subcategoriaId below follow the same rule.
        if (from.get("contaId").getIntOrDefault() > 0) {
            entity.idCapital = accountDAO.getStatus(from.get("contaId").getIntOrDefault())
        }

        if (from.get("receitaFixaId").getIntOrDefault() > 0) {
            entity.idReceitaFixa = recurringIncomeDAO.getStatus(from.get("receitaFixaId").getIntOrDefault())
        }

        val tipoReceitaId = from.get("tipoReceitaId").getIntOrDefault()
        if (tipoReceitaId > 0) {
            val tipoReceita = categoryIncomeDAO.findById(tipoReceitaId)

            // A category that is inactive locally but used by an active remote income is
            // reactivated and saved at once, so this read path also writes to the category table.
            if (tipoReceita?.isActive == false && active) {
                tipoReceita.ativo = 0
                categoryIncomeDAO.update(tipoReceita)
            }

            if (tipoReceita != null) {
                entity.idTipoDespesa = tipoReceita.id
                entity.tipoReceita = tipoReceita
            }
        }

        if (from.get("subcategoriaId").getIntOrDefault() > 0) {

            val subtipoReceita = categoryIncomeDAO.findById(from.get("subcategoriaId").getIntOrDefault())

            if (subtipoReceita != null) {
                entity.idSubTipoDespesa = subtipoReceita.id
                entity.subtipoReceita = subtipoReceita
            }
        }

        return entity
    }

    private fun resolveCategoryWebId(id: Int): Int {
        return categoryIncomeDAO.getTypeCode(id)
    }

    private fun findIncomeTypeWebIdByName(incomeTypeName: String): Int {
        val incomeCategory = categoryIncomeDAO.findByKey(incomeTypeName)
        return incomeCategory?.idWeb ?: 0
    }

    private fun getIncomeTypeName(incomeTypeId: Int): String {
        return categoryIncomeDAO.findById(incomeTypeId)?.nome.orEmpty()
    }

    private fun resolveRecurringIncomeWebId(id: Int): Int {
        return recurringIncomeDAO.getTypeCode(id)
    }
}
