/*
 * Saves an Expense through MovementDao, choosing update, insert or no write from its
 * BudgetDataSource entry and its link fields.
 */
package app.budget

import app.data.dao.BudgetDataSource
import app.repository.MovementDao
import br.com.lanvato.models.Expense

class ExpenseSaver(
    private val expenseDAO: MovementDao,
    private val expenseControlRepeatDAO: BudgetDataSource
) {

    fun saveExpense(expense: Expense) {
        // If there is no getAt entry and both links are 0, it writes only when idDespesaFixa is
        // nonzero, setting ativo 1 and sincronizado 0, and inserts when id is not positive.
        if ((expenseControlRepeatDAO.getAt(expense.id) == null) && expense.idAnterior == 0 && expense.idProxima == 0) {
            if (expense.idDespesaFixa != 0) {
                expense.apply {
                    ativo = 1
                    sincronizado = 0
                    if (id > 0) expenseDAO.update(this) else expenseDAO.insert(expense)
                }
            }
            return
        }

        expenseDAO.update(expense)
    }
}
