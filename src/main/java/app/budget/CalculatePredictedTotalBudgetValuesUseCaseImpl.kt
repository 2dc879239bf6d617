/*
 * Fills a TotalBudget's expected and partial values for one month from expense sums, optionally
 * adding the sums of unpaid card statements.
 */
package app.budget

import app.calendarapi.FlagChecker
import app.data.dao.AccountDataSource
import app.data.dao.BillDataAccess
import app.model.Wallet
import app.repository.MovementDao
import app.util2.FilterLabels
import br.com.lanvato.models.TotalBudget

class CalculatePredictedTotalBudgetValuesUseCaseImpl(
    private val expenseDAO: MovementDao,
    private val cardExpenseDAO: BillDataAccess,
    private val creditCardDAO: AccountDataSource,
    private val isInvoicePaidUseCase: FlagChecker,
): PredictedBudgetValueUseCase {

    /**
     * Mutates and returns the same budget. expectedValue changes only when confirmed is true, and
     * without bStatement partialValue is just the confirmed-label sum.
     */
    override suspend fun calculateTotalPredictedValue(budget: TotalBudget, month: Int, year: Int, confirmed: Boolean, bStatement: Boolean): TotalBudget {
        val financesCreditCard = false

        val summedConfirmed =
            expenseDAO.sumReport(month, year, FilterLabels.confirmedLabel, FilterLabels.allLabel,
                financesCreditCard, true)

        if (confirmed) {
            val summedPredicted =
                expenseDAO.sumReport(month, year, FilterLabels.allLabel, FilterLabels.allLabel,
                    financesCreditCard, true)
            budget.expectedValue = summedPredicted
        }

        if (!bStatement) {
            budget.partialValue = summedConfirmed
            return budget
        }

        var total2 = summedConfirmed

        val creditCards: List<Wallet> = creditCardDAO.getActive()

        // Example: a confirmed sum of 200 with two active wallets whose flag is false, summing 30
        // and 20, gives a partialValue of 250.
        for (creditCard in creditCards) {
            // check if invoice is paid
            if (isInvoicePaidUseCase.checkFlag(creditCard.id, month, year) == false) {
                // get expense by not paid statement by credit card
                val summedCard =
                    cardExpenseDAO.sumFor(month, year, creditCard, true)
                total2 = total2.add(summedCard)
            }
        }

        budget.partialValue = total2

        return budget
    }
}
