/*
 * Builds the Budget for the calendar's month, limited to the expense categories that
 * loadItemsInRange returns for that month and year. The partial value starts from confirmed
 * expenses in those categories between the month's start and end. The predicted value stays zero
 * unless fixed expenses are requested. Card expenses only raise the partial value, and
 * setRemaining(true) runs last.
 */
package app.budget

import app.calendarapi.FlagChecker
import app.data.dao.AccountDataSource
import app.data.dao.BillDataAccess
import app.repository.BudgetDao
import app.repository.MovementDao
import app.ui3.endOfMonth
import app.ui3.month
import app.ui3.year
import app.ui3.startOfMonth
import app.util2.FilterLabels
import br.com.lanvato.models.Budget
import java.math.BigDecimal
import java.util.Calendar

class GetRemainingBudgetUseCaseImpl(
    private val despesaDAO: MovementDao,
    private val despesaFixaDAO: BudgetDao,
    private val despesaCartaoDAO: BillDataAccess,
    private val cartaoCreditoDAO: AccountDataSource,
    private val isInvoicePaidUseCase: FlagChecker,
    private val getExpenseCategoriesWithoutBudgetUseCase: RangeItemSource,
) : GetRemainingBudgetUseCase {

    override suspend operator fun invoke(
        calendar: Calendar,
        includeFixedExpenses: Boolean,
        includeCardExpenses: Boolean
    ): Budget {
        val month = calendar.month
        val year = calendar.year
        val startDate = calendar.startOfMonth().time
        val endDate = calendar.endOfMonth().time

        val categories = getExpenseCategoriesWithoutBudgetUseCase.loadItemsInRange(month, year)
        val categoriesIds = categories.map { it.id }.toIntArray()

        var partial = despesaDAO.sumReportByIds(startDate, endDate, FilterLabels.confirmedLabel, categoriesIds, true, true) ?: BigDecimal.ZERO
        val budget = Budget().apply {
            this.valorParcial = partial
            this.valorPrevisto = BigDecimal.ZERO
        }
        val tagsForFixedExpenses = despesaDAO.findTagNames(month, year)

        if (includeFixedExpenses) {
            // The predicted value starts from all expenses in the range, whatever their label.
            // Each category then adds its fixed-expense total for the month, matched against the
            // tag names found for that month.
            var predicted = despesaDAO.sumReportByIds(startDate, endDate, FilterLabels.allLabel, categoriesIds, true, true) ?: BigDecimal.ZERO

            categoriesIds.forEach { categoryId ->
                predicted = predicted.add(despesaFixaDAO.sumByMonthAndTags(month, year, categoryId, tagsForFixedExpenses))
            }

            budget.valorPrevisto = predicted
        }

        if (includeCardExpenses) {
            val creditCards = cartaoCreditoDAO.getActive()

            creditCards.forEach { card ->
                val paid = isInvoicePaidUseCase.checkFlag(card.id, month, year)
                // Only a check result of exactly false adds the card's expenses. For example,
                // confirmed 100, an unpaid card with 40 and a paid card with 25 give a partial of
                // 140.
                if (paid == false) {
                    val partialValueFromCreditCard = despesaCartaoDAO.sumForIds(month, year, categoriesIds, card)
                    partial = partial.add(partialValueFromCreditCard)
                    budget.valorParcial = partial
                }
            }
        }

        budget.setRemaining(true)

        return budget
    }
}
