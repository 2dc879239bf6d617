/*
 * Finds the other charges on the same credit card that belong to the same installment purchase as
 * a given expense. The expense description is parsed for a "current/total" marker, and its invoice
 * date is moved back to the month of the first installment. From there the search queries each
 * month in turn for card bills with ativo = 0 and a close value, then keeps those whose normalized
 * description and total match. Results are deduplicated by installment number.
 */
package app.budget

import app.data.dao.BillDataAccess
import app.data.roundHalfUp
import app.model.Expense
import app.ui3.month
import app.ui3.year
import app.util2.DateUtils
import java.math.BigDecimal
import java.util.Calendar

class InstallmentSplitter(private val cardExpenseDAO: BillDataAccess) {

    fun findSimilarExpenses(cardExpense: Expense): List<Expense> {
        val result = mutableListOf<Expense>()
        val installment = cardExpense.parseInstallment() ?: return result
        val description = installment.description
        val value = installment.value
        val current = installment.current
        val total = installment.total
        val cardId = cardExpense.cartaoCredito.id

        // Allowed deviation between installment values of the same purchase
        val tolerance = BigDecimal(0.11.toString())
        val minValue = value.subtract(tolerance)
        val maxValue = value.add(tolerance)

        // Going back current - 1 months reaches the month of installment 1.
        val invoiceDate = getInvoiceDate(cardExpense, current - 1)

        // Walk every invoice month the installment series spans, starting at the first installment
        for (i in 1..(current - 1 + total)) {
            val month = invoiceDate.month
            val year = invoiceDate.year

            val similarExpenses = cardExpenseDAO.findBills(
                "SELECT * FROM DespesaCartao WHERE ativo = 0 AND idCartao = $cardId AND mes = $month AND ano = $year AND valor BETWEEN $minValue AND $maxValue")
                .filter { normalizeDescription(it.descricao) == normalizeDescription(description) }
                .filter { parseTotal(it.descricao) == total }

            result.addAll(similarExpenses)

            invoiceDate.add(Calendar.MONTH, 1)
        }

        // distinctBy keeps the first bill seen for each installment number, and months are walked
        // in ascending order, so the earliest match wins.
        return result
            .distinctBy { parseCurrent(it.descricao) }
    }

    private fun Expense.parseInstallment(): DataResult? {
        val description = this.descricao ?: return null
        val value = this.valor?.roundHalfUp() ?: return null

        val current = parseCurrent(description)
        val total = parseTotal(description)

        // The parsers return 0 when no marker is found, so only a description such as "Loja 3/10"
        // gets past this check.
        if (total == 0 || current == 0) return null

        return DataResult(description, value, current, total)
    }

    private data class DataResult(
        val description: String,
        val value: BigDecimal,
        val current: Int,
        val total: Int)

    companion object Parser {
        private val installmentPattern = Regex("(\\()?[0-9]{1,2}/[0-9]{1,2}(\\))?")
        private val currentPattern = Regex("(\\()?[0-9]{1,2}/")
        private val totalPattern = Regex("/[0-9]{1,2}(\\))?")
        private val nonDigitPattern = Regex("[\\D]")

        @JvmStatic
        fun isInstallment(cardExpense: Expense): Boolean {
            val description = cardExpense.descricao ?: return false
            return parseCurrent(description) != 0 && parseTotal(description) != 0
        }

        fun parseCurrent(description: String): Int {
            // For "(03/12)" the match is "(03/", and stripping the non-digits leaves 3.
            return currentPattern.find(description)?.value?.replace(nonDigitPattern, "")?.toIntOrNull() ?: 0
        }

        fun parseTotal(description: String): Int {
            return totalPattern.find(description)?.value?.replace(nonDigitPattern, "")?.toIntOrNull() ?: 0
        }

        fun normalizeDescription(expense: String): String {
            // Every marker is removed, so "Loja (3/10)" and "Loja (4/10)" both become "Loja".
            return expense.replace(installmentPattern, "").trim()
        }

        fun getInvoiceDate(cardExpense: Expense, current: Int): Calendar {
            val invoiceDate = DateUtils.createStartOfDay(cardExpense.dia, cardExpense.mes, cardExpense.ano)
            // Calendar.add rolls the year and pins the day to the target month's length; February
            // minus 3 lands in November of the previous year.
            invoiceDate.add(Calendar.MONTH, -current)
            return invoiceDate
        }
    }

}
