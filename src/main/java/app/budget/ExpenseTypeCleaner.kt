/*
 * Adds built-in expense and income categories whose lookup by nome gives a null or empty name, so
 * missing defaults get stored.
 */
package app.budget

import android.content.Context
import app.domain2.CategoryType
import app.domain2.RevenueType
import app.model.Category
import app.repository.AccountBalanceDao
import app.repository.CreditCardDao
import banking.institution.ExpenseType
import banking.institution.IncomeType
import br.com.lanvato.models.IncomeCategory

class ExpenseTypeCleaner(
    private val expenseTypeDAO: AccountBalanceDao,
    private val incomeTypeDAO: CreditCardDao,
) {

    /**
     * Expense types from ExpenseType and CategoryType go through expenseTypeDAO, and income types
     * from IncomeType and each RevenueType go through incomeTypeDAO. A null stored name is treated
     * like an empty one.
     */
    fun removeUnnamedTypes(context: Context) {
        val listBanks: MutableList<Category> = mutableListOf()

        listBanks.addAll(ExpenseType.getExpenseTypes(context))
        listBanks.addAll(CategoryType.createAllCategories(context))

        listBanks.forEach { expense ->

            val name = expenseTypeDAO.findByKey(expense.nome).nome ?: ""

            // A record whose stored name is non-empty is left untouched.
            if (name.isEmpty()) expenseTypeDAO.add(expense)
        }


        val listBanks2: MutableList<IncomeCategory> = mutableListOf()

        listBanks2.addAll(IncomeType.getIncomeTypes(context))
        listBanks2.addAll(RevenueType.values().map { it.createRevenue(context) })

        listBanks2.forEach { income ->

            val name = incomeTypeDAO.findByKey(income.nome).nome ?: ""

            // Income types with no stored name are added one at a time.
            if (name.isEmpty()) incomeTypeDAO.add(income)
        }
    }
}
