/*
 * Callbacks the presenter uses to report each validation failure, the effectuate outcome, and the
 * loaded transaction with its account. The account is nullable because the presenter passes on
 * getByIndex's result unchecked.
 */
package effectuate

import app.model.Account
import app.util2.PresenterView
import br.com.lanvato.dto.Transaction
import br.com.lanvato.models.Expense
import br.com.lanvato.models.Receita

interface EffectuateView : PresenterView {
    fun showTransactionRequiredError()
    fun showDateRequiredError()
    fun showAccountRequiredError()
    fun showArchivedTransactionError()
    fun showEffectuateError()
    fun showEffectuateSuccess()
    fun showIntegratedTransactionWarning(transaction: Transaction)
    fun showExpenseEffectuated(expense: Expense, account: Account?)
    fun showIncomeEffectuated(income: Receita, account: Account?)



}
