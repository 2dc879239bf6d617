/*
 * Finds expense rows with ativo = 0 and an exact amount in one capital, keeps only transfer-out
 * categories, and maps each to an ExpenseModel whose category also names the account.
 */
package app.repository2

import app.data.dao.TransactionDataAccess
import app.domain2.CategoryType
import app.repository.MovementDao
import app.sync.json.ExpenseSummaryMapper
import br.com.lanvato.models.Expense
import finance.model.ExpenseModel
import java.math.BigDecimal

class ExpenseSearchImpl(
    private val expenseDao: MovementDao,
    private val accountDao: TransactionDataAccess,
    private val mapper: ExpenseSummaryMapper
) : ExpenseSearch {
    override fun findExpenses(value: BigDecimal, capitalId: Int): List<ExpenseModel> {
        val sql = """
                SELECT * 
                FROM despesa 
                WHERE valor = $value
                AND idCapital = $capitalId
                AND ativo = 0
                """

        val results = expenseDao.findByTag(sql)
            .filter { CategoryType.isTransferOutCategory(it.tipoDespesa?.virtualFlag ?: 0) }

        return results
            .map { expense: Expense ->
                mapper.toExpenseSummary(expense).also {
                    // Appends the name of the account at expense.idCapital, so a category
                    // "Transfer" with account "Wallet" becomes "Transfer | Wallet". This does one
                    // lookup per row.
                    it.category += " | ${accountDao.getByPosition(expense.idCapital).nome}"
                }
            }
    }
}
