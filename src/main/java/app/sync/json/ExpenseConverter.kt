/*
 * Converts a credit-card Expense to and from sync JSON. toJson uses the DAOs' getTypeCode to turn
 * local category, subcategory and fixed-expense ids into server ids. fromJson resolves the
 * server's ids back, and it can reactivate a category as a side effect. It reuses the expense with
 * the JSON web id, or else a new one with the local id found for its uniqueId, then overwrites its
 * fields and marks it unsynchronised. Month numbers differ by one between the two sides.
 */
package app.sync.json

import com.google.gson.JsonObject
import app.data.CurrencyUtils
import app.data.dao.AccountDataSource
import app.data.dao.BillDataAccess
import app.extensions.getBigDecimalOrDefault
import app.extensions.getBooleanOrFalse
import app.extensions.getIntOrDefault
import app.extensions.getStringOrDefault
import app.model.Expense
import app.repository.AccountBalanceDao
import app.repository.CategoryDao
import java.text.ParseException

class ExpenseConverter(
    private val categoryDAO: AccountBalanceDao,
    private val cardDAO: AccountDataSource,
    private val cardExpenseDAO: BillDataAccess,
    private val cardExpenseFixDAO: CategoryDao
) : JsonMapper<Expense, JsonObject>() {

    override fun toJson(from: Expense): JsonObject {
        val json = JsonObject()
        json.addProperty("id", from.idWeb)
        json.addProperty("descricao", from.descricao)
        json.addProperty("valor", CurrencyUtils.roundHalfUp(from.valor))
        // The expense date is formatted unconditionally, unlike the optional dates in the other
        // converters.
        json.addProperty("dataDespesa", dateFormat().format(from.data))
        json.addProperty("cartaoCreditoId", from.cartaoCredito.idWeb)
        json.addProperty("dia", from.dia)
        // Local months start at 0 and JSON months at 1, so March is stored as 2 and sent as 3.
        // fromJson subtracts the 1 again.
        json.addProperty("mes", (from.mes + 1))
        json.addProperty("ano", from.ano)
        json.addProperty("ativo", from.isActive)
        json.addProperty("uniqueId", from.uniqueId)
        json.addProperty("ignorada", from.isIgnored)
        json.addProperty("observacao", from.observacao)
        json.addProperty("tipoDespesaId", resolveTipoDespesaId(from))
        json.addProperty("subcategoriaId", resolveSubcategoriaId(from.idSubTipoDespesa))
        if (from.idDespesaFixa > 0) {
            json.addProperty("despesaCartaoFixaId", cardExpenseFixDAO.getTypeCode(from.idDespesaFixa))
        }
        if (from.idSourceIntegration > 0) {
            json.addProperty("origemIntegracaoId", from.idSourceIntegration)
        }
        // recorrente is 1 exactly when the expense points to a fixed expense, the same test that
        // decides the despesaCartaoFixaId key above.
        json.addProperty("recorrente", if (from.idDespesaFixa <= 0) 0 else 1)
        json.addProperty("tokenSincronizacao", from.tokenSincronizacao)
        return json
    }

    @Throws(ParseException::class)
    override fun fromJson(from: JsonObject): Expense {
        val idWeb = from["id"].getIntOrDefault()
        val uniqueId = from["uniqueId"].getStringOrDefault()
        var despesaCartao = cardExpenseDAO.getBillByIdWeb(idWeb)
        if (despesaCartao == null) {
            despesaCartao = Expense()
            if (isValidUniqueId(uniqueId)) {
                despesaCartao.id = cardExpenseDAO.getIdByName(uniqueId)
            }
        }
        if (isValidUniqueId(uniqueId)) {
            despesaCartao.uniqueId = uniqueId
        }
        despesaCartao.idWeb = idWeb
        despesaCartao.sincronizado = 0
        // Apostrophes are removed from the description, but unlike card names it is not trimmed.
        despesaCartao.descricao = from["descricao"].getStringOrDefault().replace("'", "")
        despesaCartao.valor = from["valor"].getBigDecimalOrDefault()
        // A date that dateFormat() cannot parse throws ParseException out of fromJson.
        despesaCartao.data = dateFormat().parse(from["dataDespesa"].getStringOrDefault())
        // The card is looked up with cardDAO.getAt using its web id, the same call
        // CreditCardConverter.fromJson makes with a card's own id.
        despesaCartao.cartaoCredito = cardDAO.getAt(from["cartaoCreditoId"].getIntOrDefault())
        despesaCartao.ano = from["ano"].getIntOrDefault()
        despesaCartao.mes = from["mes"].getIntOrDefault() - 1
        despesaCartao.dia = from["dia"].getIntOrDefault()
        despesaCartao.idSourceIntegration = from["origemIntegracaoId"].getIntOrDefault()
        despesaCartao.observacao = from["observacao"].getStringOrDefault()
        despesaCartao.isIgnored = from["ignorada"].getBooleanOrFalse()
        despesaCartao.tokenSincronizacao = from["tokenSincronizacao"].getStringOrDefault()
        // ativo is stored inverted, so JSON true gives 0. It must be set before the category check
        // below, which reads despesaCartao.isActive.
        despesaCartao.ativo = if (from["ativo"].getBooleanOrFalse().not()) 1 else 0
        val tipoDespesaId = from["tipoDespesaId"].getIntOrDefault()
        if (tipoDespesaId > 0) {
            val tipoDespesa = categoryDAO.findById(tipoDespesaId)
            // An active expense on an inactive category reactivates that category and saves it
            // immediately.
            if (tipoDespesa?.isInactive == true && despesaCartao.isActive) {
                tipoDespesa.ativo = 0
                categoryDAO.update(tipoDespesa)
            }
            // An unknown or non-positive category id leaves the expense's current category
            // untouched. The subcategory follows the same rule but never reactivates anything.
            tipoDespesa?.let {
                despesaCartao.tipoDespesa = it
                despesaCartao.idTipoDespesa = it.id
            }
        }
        val subcategoriaId = from["subcategoriaId"].getIntOrDefault()
        if (subcategoriaId > 0) {
            val subtipoDespesa = categoryDAO.findById(subcategoriaId)
            subtipoDespesa?.let {
                despesaCartao.subtipoDespesa = it
                despesaCartao.idSubTipoDespesa = it.id
            }
        }
        val idDespesaFixa = from["despesaCartaoFixaId"].getIntOrDefault()
        if (idDespesaFixa > 0) {
            // A positive fixed-expense web id is passed to getStatus and the result is stored.
            // Otherwise the current idDespesaFixa is kept.
            despesaCartao.idDespesaFixa = cardExpenseFixDAO.getStatus(idDespesaFixa)
        }
        return despesaCartao
    }

    // Falls back to the category looked up by name when an inactive expense has no synced category id
    private fun resolveTipoDespesaId(expense: Expense): Int {
        var tipoDespesaId = categoryDAO.getTypeCode(expense.idTipoDespesa)
        if (tipoDespesaId <= 0 && expense.isInactive) {
            tipoDespesaId = categoryDAO.findByName(expense.nomeTipoDespesa).idWeb
        }
        return tipoDespesaId
    }

    /**
     * Returns null when getTypeCode gives no positive web id, so Gson writes a JSON null for
     * subcategoriaId instead of 0.
     */
    private fun resolveSubcategoriaId(idSubTipoDespesa: Int): Int? {
        val subcategoriaId = categoryDAO.getTypeCode(idSubTipoDespesa)
        return if (subcategoriaId > 0) subcategoriaId else null
    }

}
