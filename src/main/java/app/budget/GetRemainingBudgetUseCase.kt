/*
 * Contract for computing a month's Budget, with optional fixed and card expenses.
 */
package app.budget

import br.com.lanvato.models.Budget
import java.util.Calendar

interface GetRemainingBudgetUseCase {
    suspend operator fun invoke(
        calendar: Calendar,
        includeFixedExpenses: Boolean,
        includeCardExpenses: Boolean
    ): Budget
}
