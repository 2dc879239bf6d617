package app.budget

import app.model.Category
import app.repository.AccountBalanceDao
import app.repository.TransactionDao
import br.com.lanvato.models.Budget

/**
 * Returns expense types that are NOT yet budgeted for this month/year,
 * i.e. the types available for a new budget entry.
 */
class BudgetAvailableTypesProvider(
    private val budgetDao: TransactionDao,
    private val expenseTypeDao: AccountBalanceDao
) : RangeItemSource {

    override suspend fun loadItemsInRange(month: Int, year: Int): List<Category> {
        // Exclude global budget and sub-categories from budgeted types
        val budgeted = budgetDao.findByAccount(month, year)
            .filter { !it.isOrcamentoTotal and !it.tipoDespesa.isSubCategoria }
        // allTypes is changed in place below, so what findActive returns must be mutable; the
        // types left in it are the result.
        val allTypes = expenseTypeDao.findActive(true)
        // A type budgeted more than once is removed once; later removals find nothing and change
        // nothing.
        budgeted.map { it.tipoDespesa }.forEach { allTypes.remove(it) }
        return allTypes
    }
}
