package pelveren

import app.model.Account
import app.util2.PresenterView
import br.com.lanvato.dto.Transaction
import br.com.lanvato.models.Expense
import br.com.lanvato.models.Receita

/**
 * Callbacks driven by the presenter. The account passed to either Effectuated call may be null.
 */
interface PelverenView : PresenterView {
    fun showTransactionRequiredError()
    fun showDateRequiredError()
    fun showAccountRequiredError()
    fun showArchivedTransactionError()
    fun showPelverenError()
    fun showPelverenSuccess()
    fun showIntegratedTransactionWarning(transaction: Transaction)
    fun showExpenseEffectuated(expense: Expense, account: Account?)
    fun showIncomeEffectuated(income: Receita, account: Account?)



}
