/*
 * Merges categories that share a virtualFlag. It loads categories matching ativo = 0 and
 * tipoDaDespesa != 0 on the CoroutineScopes context and groups them by virtualFlag. In each group
 * of two or more, it keeps the first category, moves every later member's rows onto it, then marks
 * that member ativo 1.
 */
package app.budget

import android.content.Context
import app.core.coroutines.CoroutineScopes
import app.database2.CardExpenseDao
import app.database2.ExpenseTypeDao
import app.database2.ExpenseSqliteRepository
import app.model.Category
import app.ui3.toStringProvider
import kotlinx.coroutines.withContext

class DeleteDuplicatedVirtualCategoriesUseCase (context: Context, private val contextProvider: CoroutineScopes = CoroutineScopes()) {

    private val expenseCategoryDAO = ExpenseTypeDao.getInstance(context)

    private val expenseDAO = ExpenseSqliteRepository.getInstance(context)

    private val cardExpenseDAO = CardExpenseDao.getInstance(context)

    /**
     * Targets expenses and card bills with ativo = 0 whose idTipoDespesa equals from.id, pointing
     * each at to and resetting sincronizado to 0.
     */
    private fun moveExpenses(from: Category, to: Category) {
        expenseDAO.findByTag("""SELECT * FROM Despesa WHERE ativo = 0 AND idTipoDespesa = ${from.id}""")
            .forEach {
                it.tipoDespesa = to
                it.sincronizado = 0
                expenseDAO.remove(it)
            }

        cardExpenseDAO.findBills("""SELECT * FROM DespesaCartao WHERE ativo = 0 AND idTipoDespesa = ${from.id}""")
            .forEach {
                it.tipoDespesa = to
                it.sincronizado = 0
                cardExpenseDAO.updateBill(it)
            }
    }

    /**
     * Mutates the passed instance in place, then persists it with update.
     */
    private fun activateCategory (category: Category) {
        category.ativo = 1
        category.sincronizado = 0
        expenseCategoryDAO.update(category)
    }

    suspend fun invoke() = withContext(contextProvider.scope) {
        // groupBy keeps the database order within each group, and that order decides which
        // category is first.
        val categories = expenseCategoryDAO.findByFilter("""SELECT * FROM TipoDespesa WHERE ativo = 0 AND tipoDaDespesa != 0""".toStringProvider()).groupBy {
            it.virtualFlag
        }
        if (categories.isEmpty()) {
            return@withContext
        }
        categories.forEach { (key, value) ->
            // Groups with key 0 are skipped; the first category of each group takes over the expenses of its duplicates
            if (key != 0 && value.isNotEmpty() && value.size > 1) {
                // For example, a group [A, B, C] yields subList [B, C], so B's and then C's rows
                // move to A. A itself is never updated.
                value.subList(1, value.size).forEach { duplicatedCategory ->
                    value.first().apply {
                        moveExpenses(duplicatedCategory, this)
                        activateCategory(duplicatedCategory)
                    }
                }
            }
        }
    }

}
