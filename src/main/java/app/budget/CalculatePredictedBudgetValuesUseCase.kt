/*
 * Declares a suspend contract that takes budgets plus a month, year and two inclusion flags and
 * returns budgets.
 */
package app.budget

import br.com.lanvato.models.Budget

interface CalculatePredictedBudgetValuesUseCase {

    suspend fun calculatePredictedBudgetValues(
        list: List<Budget>,
        month: Int,
        year: Int,
        includeOutstanding: Boolean,
        includeCards: Boolean
    ): List<Budget>
}
