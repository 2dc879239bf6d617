/*
 * Loads the transaction's account and shows it, then checks the user's input and passes a valid
 * request to EffectuateTransactionUseCase. attachView reads the transaction given to the
 * constructor. effectuate uses the transaction passed in at call time. Both use the view held by
 * EffectuatePresenter and run their work in coroutines started by launch. View calls use safe
 * calls, so if no view is attached they have no effect.
 */
package effectuate

import app.data.dao.TransactionDataAccess
import app.model.Account
import app.extensions.startOfDay
import app.ui3.startOfDay
import br.com.lanvato.dto.Transaction
import java.math.BigDecimal
import java.util.Date
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class EffectuateTransactionPresenter(
    private val transaction: Transaction?,
    private val capitalDAO: TransactionDataAccess,
    private val effectuateTransactionUseCase: EffectuateTransactionUseCase
) : EffectuatePresenter() {

    override fun attachView(view: EffectuateView) {
        super.attachView(view)
        launch {
            // Expense and Income differ only in where idCapital is read from. Any other subtype,
            // or a null transaction, ends with the required-transaction error and no lookup.
            if (transaction is Transaction.Expense) {
                // getByIndex runs on Dispatchers.IO, and the view call runs after withContext
                // returns.
                val account = withContext(Dispatchers.IO) { capitalDAO.getByIndex(transaction.expense.idCapital) }
                view.showExpenseEffectuated(transaction.expense, account)
            } else if (transaction is Transaction.Income) {
                val account = withContext(Dispatchers.IO) { capitalDAO.getByIndex(transaction.income.idCapital) }
                view.showIncomeEffectuated(transaction.income, account)
            } else {
                view.showTransactionRequiredError()
                return@launch
            }

        }
    }


    /**
     * The checks run in a fixed order and stop at the first failure. For example, a call with a
     * null date and a null account shows only the date error.
     */
    override fun effectuate(transaction: Transaction?, transactionValue: BigDecimal, date: Date?, account: Account?) {
        if (transaction == null) {
            view?.showTransactionRequiredError()
            return
        }

        if (date == null) {
            view?.showDateRequiredError()
            return
        }

        if (account == null) {
            view?.showAccountRequiredError()
            return
        }
        if (account.arquivado == 1) {
            view?.showArchivedTransactionError()
            return
        }
        // An integrated account returns here with a warning about the transaction, so nothing is
        // written.
        if (account.isIntegrated()) {
            view?.showIntegratedTransactionWarning(transaction)
            return

        }
        // The use case reads only the day, month and year from this calendar.
        val calendar = date.startOfDay()
        launch {
            // Any Exception thrown by execute shows the effectuate error and returns before the
            // success calls.
            try {

                effectuateTransactionUseCase.execute(transaction, transactionValue, calendar, account)

            } catch (e: Exception) {
                view?.showEffectuateError()
                return@launch
            }
            view?.showEffectuateSuccess()
            view?.showTransactionRequiredError()
        }

    }
}
