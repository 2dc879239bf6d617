/*
 * Converts expenses between the local Expense model and sync JSON. For each linked record
 * (category, subcategory, card payments, account, recurring expense, card expense), toJson passes
 * the local id through the matching DAO's getTypeCode and writes it only when positive. fromJson
 * loads or creates the Expense, copies the plain fields, and maps each positive remote id back
 * with getStatus or findById. Both directions have side effects: toJson can change the status on
 * the expense it is given, and fromJson can update a category in the database.
 */
package app.sync.json

import app.data.CurrencyUtils
import app.data.dao.BillDataAccess
import app.data.dao.TransactionDataAccess
import app.extensions.getBigDecimalOrDefault
import app.extensions.getBooleanOrFalse
import app.extensions.getIntOrDefault
import app.extensions.getStringOrDefault
import app.repository.AccountBalanceDao
import app.repository.BudgetDao
import app.repository.MovementDao
import br.com.lanvato.models.Expense
import com.google.gson.JsonObject
import java.text.ParseException

class ExpenseMapper(
    private val expenseDAO: MovementDao,
    private val cardExpenseDAO: BillDataAccess,
    private val recurringExpenseDAO: BudgetDao,
    private val categoryDAO: AccountBalanceDao,
    private val accountDAO: TransactionDataAccess
) : JsonMapper<Expense, JsonObject>() {

    private fun localCategoryId(remoteId: Int): Int = categoryDAO.getTypeCode(remoteId)

    /**
     * When the mapped category id is 0 and the expense is inactive, the id falls back to the idWeb
     * of the category found by the expense's category name.
     */
    private fun Expense.resolveCategoryId(): Int {
        val mapped = localCategoryId(idTipoDespesa)

        return if (mapped == 0 && isInactive) {
            nomeTipoDespesa.categoryIdByName()
        } else {
            mapped
        }
    }

    private fun String.categoryIdByName(): Int =
        categoryDAO.findByName(this).idWeb

    /**
     * Non-positive mapped ids become null, so subcategoriaId is sent as JSON null rather than 0.
     */
    private fun Int.nullableSubcategoryId(): Int? =
        localCategoryId(this).takeIf { it > 0 }

    /**
     * A null, empty or blank description falls back to the given default. For example, "  " with
     * category name "Food" is sent as "Food".
     */
    private fun String?.descriptionOrDefault(defaultDescription: String): String =
        this.takeUnless { it.isNullOrBlank() } ?: defaultDescription

    override fun toJson(from: Expense): JsonObject {
        return JsonObject().apply {
            addProperty("id", from.idWeb)
            // The value is rounded half-up by CurrencyUtils before being sent.
            addProperty(
                "valor",
                CurrencyUtils.roundHalfUp(from.valor)
            )
            addProperty("status", from.pago)
            addProperty("uniqueId", from.uniqueId)
            addProperty("ativo", from.isActive)
            // The date uses dateFormat() from JsonMapper, and fromJson parses with the same
            // format.
            addProperty(
                "dataDespesa",
                dateFormat().format(from.dataDaDespesa)
            )
            addProperty(
                "descricao",
                from.descricao.descriptionOrDefault(from.nomeTipoDespesa)
            )
            addProperty("observacao", from.observacao)
            addProperty("favorito", from.isFavorite())
            addProperty("ignorada", from.isIgnored())
            addProperty("tipoDespesaId", from.resolveCategoryId())
            addProperty("subcategoriaId", from.idSubTipoDespesa.nullableSubcategoryId())

            // This pattern repeats for each link below: a non-positive mapped id leaves the key
            // out.
            cardExpenseDAO.getTypeCode(from.idPagamentoAdiantadoCartao)
                .takeIf { it > 0 }
                ?.let { addProperty("pagamentoAvancadoCartaoId", it) }

            cardExpenseDAO.getTypeCode(from.idPagamentoParcialCartao)
                .takeIf { it > 0 }
                ?.let { addProperty("pagamentoParcialCartaoId", it) }

            accountDAO.getTypeCode(from.idCapital)
                .takeIf { it > 0 }
                ?.let { addProperty("contaId", it) }

            recurringExpenseDAO.getTypeCode(from.idDespesaFixa)
                .takeIf { it > 0 }
                ?.let { addProperty("despesaFixaId", it) }

            // For card-expense reflections the card expense link is added. A status of 2 is
            // rewritten to 1 both in the JSON and on the Expense object itself, so the caller's
            // object is changed too.
            if (from.isCardExpenseReflection()) {
                cardExpenseDAO.getTypeCode(from.idDespesaCartao)
                    .takeIf { it > 0 }
                    ?.let { addProperty("despesaCartaoId", it) }

                if (from.pago == 2) {
                    from.pago = 1
                    addProperty("status", from.pago)
                }
            }

            // The attachment is sent only when hasAttachmentRemote is true.
            if (from.hasAttachmentRemote()) {
                addProperty("anexo", from.anexo)
            }

            if (from.idSourceIntegration > 0) {
                addProperty("origemIntegracaoId", from.idSourceIntegration)
            }
        }
    }

    @Throws(ParseException::class)
    override fun fromJson(from: JsonObject): Expense {
        val idWeb = from["id"].getIntOrDefault()
        val uniqueId = from["uniqueId"].getStringOrDefault()
        // This uses the same load-or-create flow as the category mappers: the existing record is
        // found by remote id, or a new one gets its local id from the unique id.
        val expense =
            expenseDAO.findByIdOrNull(idWeb) ?: Expense().apply {
                if (uniqueId.hasUniqueId()) {
                    id = expenseDAO.getIdByName(uniqueId)
                }
            }
        if (uniqueId.hasUniqueId()) {
            expense.uniqueId = uniqueId
        }
        expense.idWeb = idWeb
        expense.sincronizado = 0
        // Single quotes are removed but, unlike category names, the description is not trimmed.
        expense.descricao =
            from["descricao"].getStringOrDefault()
                .replace("'", "")
        expense.valor = from["valor"].getBigDecimalOrDefault()
        expense.idSourceIntegration = from["origemIntegracaoId"].getIntOrDefault()
        expense.pago = from["status"].getIntOrDefault()
        expense.observacao = from["observacao"].getStringOrDefault()
        expense.setIgnored(from["ignorada"].getBooleanOrFalse())
        expense.setFavorite(from["favorito"].getBooleanOrFalse())
        // ativo is inverted: true in JSON stores 0.
        expense.ativo = if (from["ativo"].getBooleanOrFalse()) 0 else 1

        val anexo = from["anexo"].getStringOrDefault()

        // An empty attachment in the JSON keeps whatever attachment the loaded expense already
        // had.
        if (anexo.isNotEmpty()) {
            expense.anexo = anexo
        }

        val dataDespesa = from["dataDespesa"].getStringOrDefault()

        // An absent or blank date keeps the existing date, while a malformed one throws
        // ParseException from parse.
        if (!dataDespesa.isNullOrBlank()) {
            expense.dataDaDespesa = dateFormat().parse(dataDespesa)
        }

        val contaId = from["contaId"].getIntOrDefault()

        if (contaId > 0) {
            expense.idCapital = accountDAO.getStatus(contaId)
        }

        val pagamentoAvancadoCartaoId = from["pagamentoAvancadoCartaoId"].getIntOrDefault()

        if (pagamentoAvancadoCartaoId > 0) {
            expense.idPagamentoAdiantadoCartao = cardExpenseDAO.getStatus(pagamentoAvancadoCartaoId)
        }

        val pagamentoParcialCartaoId = from["pagamentoParcialCartaoId"].getIntOrDefault()

        if (pagamentoParcialCartaoId > 0) {
            expense.idPagamentoParcialCartao = cardExpenseDAO.getStatus(pagamentoParcialCartaoId)
        }

        val despesaCartaoId = from["despesaCartaoId"].getIntOrDefault()

        // When a card expense link arrives and no account is set, idCapital falls back to the
        // fixed value 9999.
        if (despesaCartaoId > 0) {
            expense.idDespesaCartao = cardExpenseDAO.getStatus(despesaCartaoId)

            if (expense.idCapital == 0) {
                expense.idCapital = 9999
            }
        }

        val despesaFixaId = from["despesaFixaId"].getIntOrDefault()

        if (despesaFixaId > 0) {
            expense.idDespesaFixa = recurringExpenseDAO.getStatus(despesaFixaId)
        }

        val tipoDespesaId = from["tipoDespesaId"].getIntOrDefault()

        if (tipoDespesaId > 0) {
            // The category is looked up directly by the remote id, and its local id is stored on
            // the expense. An unknown id leaves the existing category link unchanged.
            val expenseType = categoryDAO.findById(tipoDespesaId)

            // Reactivate the category when an active expense refers to it
            if (expenseType != null && expenseType.isInactive && expense.isActive) {
                // Setting 0 marks the category active under the inverted flag. update writes it at
                // once, before the expense itself is stored by the caller.
                expenseType.ativo = 0
                categoryDAO.update(expenseType)
            }

            if (expenseType != null) {
                expense.idTipoDespesa = expenseType.id
                expense.tipoDespesa = expenseType
            }
        }

        val subcategoriaId = from["subcategoriaId"].getIntOrDefault()

        if (subcategoriaId > 0) {
            // The subcategory follows the same rule: it is found by remote id and linked by local
            // id, and is left unchanged when not found.
            val subcategoria = categoryDAO.findById(subcategoriaId)

            if (subcategoria != null) {
                expense.idSubTipoDespesa = subcategoria.id
                expense.subtipoDespesa = subcategoria
            }
        }

        return expense
    }
}
