/*
 * Declares a suspend contract that returns a TotalBudget for a month and year, given outstanding
 * and card inclusion flags.
 */
package app.budget

import br.com.lanvato.models.TotalBudget

interface PredictedBudgetValueUseCase {
    suspend fun calculateTotalPredictedValue(
        totalBudget: TotalBudget,
        month: Int,
        year: Int,
        includeOutstanding: Boolean,
        includeCards: Boolean,
    ): TotalBudget
}
