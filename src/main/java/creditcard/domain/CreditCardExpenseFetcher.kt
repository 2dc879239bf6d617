/*
 * Loads every bill of each visible card under the category found for
 * CategoryType.PAGAMENTO_RECEBIDO, then narrows the combined list, either to an explicit set of
 * ids or to bills that have no stored movement.
 */
package creditcard.domain

import app.data.dao.AccountDataSource
import app.data.dao.BillDataAccess
import app.domain2.CategoryType
import app.model.Category
import app.model.Expense
import app.model.Wallet
import app.repository.AccountBalanceDao
import app.repository.MovementDao

class CreditCardExpenseFetcher(
    private val creditCardDAO: AccountDataSource,
    private val cardExpenseDAO: BillDataAccess,
    private val expenseDAO: MovementDao,
    private val expenseCategoryDAO: AccountBalanceDao
) {

     /**
      * With an empty array, only bills for which findByIdWeb finds nothing are kept; with ids such
      * as [4, 7], exactly bills 4 and 7 are kept, stored or not.
      */
     fun filterCardExpenses(cardExpensesId: IntArray = intArrayOf()): List<Expense> {
        val expenseCategory: Category = getPaymentReceivedCategory()
        val cardExpenses: List<Expense> =
            collectCardExpenses(getCreditCards(), expenseCategory)

        return cardExpenses.filter {
            // Because && short-circuits, the findByIdWeb lookup runs only when no ids were given.
            val found = cardExpensesId.isEmpty() && expenseDAO.findByIdWeb(it.id) == null
            found || cardExpensesId.contains(it.id)
        }
    }

    fun getAllCardExpenses(): List<Expense> {
        return filterCardExpenses()
    }

    private fun collectCardExpenses(
        creditCards: List<Wallet>,
        expenseCategory: Category
    ): List<Expense> {
        // Bills stay grouped per card, in the order getByVisibility returns the cards.
        val cardExpenses: MutableList<Expense> = ArrayList()
        for (creditCard in creditCards) {
            cardExpenses.addAll(
                cardExpenseDAO.getBillsForAccount(
                    creditCard,
                    expenseCategory.id
                )
            )
        }
        return cardExpenses
    }

    private fun getPaymentReceivedCategory(): Category {
        return expenseCategoryDAO.findByIdentifier(CategoryType.PAGAMENTO_RECEBIDO)
    }

    private fun getCreditCards(): List<Wallet> {
        return creditCardDAO.getByVisibility(true)
    }

}
