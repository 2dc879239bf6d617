/*
 * Fills each budget's partial and predicted values for one month and year. Partial starts as the
 * sum of confirmed movements for the budget's category. When includeOutstanding is set, predicted
 * becomes the sum of all movements plus a tag-filtered sum from the budget DAO; otherwise it stays
 * zero. When includeCards is set, card expenses from active accounts whose invoice flag is exactly
 * false are added to partial. Budgets are changed in place, and a copy of the list is returned.
 */
package app.budget

import app.calendarapi.FlagChecker
import app.data.dao.AccountDataSource
import app.data.dao.BillDataAccess
import app.repository.BudgetDao
import app.repository.MovementDao
import app.util2.FilterLabels
import br.com.lanvato.models.Budget
import java.math.BigDecimal

class CalculatePredictedBudgetValuesUseCaseImpl(
    private val despesaDAO: MovementDao,
    private val despesaFixaDAO: BudgetDao,
    private val cartaoCreditoDAO: AccountDataSource,
    private val despesaCartaoDAO: BillDataAccess,
    private val isInvoicePaidUseCase: FlagChecker,
) : CalculatePredictedBudgetValuesUseCase {
    override suspend fun calculatePredictedBudgetValues(
        list: List<Budget>,
        month: Int,
        year: Int,
        includeOutstanding: Boolean,
        includeCards: Boolean
    ): List<Budget> {
        // Tag names are fetched once per call and reused for every budget's sumByTags.
        val tagNames = despesaDAO.findTagNames(month, year)

        list.forEach {
            // Budgets with no category are skipped and keep their previous values.
            val tipoDespesa = it.tipoDespesa ?: return@forEach
            var partialSum = BigDecimal.ZERO
            despesaDAO.findFiltered(
                month,
                year,
                FilterLabels.confirmedLabel,
                tipoDespesa,
                true,
                true
            )
                .forEach { d ->
                    partialSum = partialSum.add(d.valor)
                }

            it.valorParcial = partialSum
            // This reset means that when includeOutstanding is false, predicted ends at zero
            // rather than keeping an earlier value.
            it.valorPrevisto = BigDecimal.ZERO

            var expenseSum: BigDecimal
            if (includeOutstanding) {
                expenseSum = BigDecimal.ZERO
                despesaDAO.findFiltered(
                    month,
                    year,
                    FilterLabels.allLabel,
                    tipoDespesa,
                    true,
                    true
                )
                    .forEach { d ->
                        expenseSum = expenseSum.add(d.valor)
                    }

                val budgetExpenseSum =
                    despesaFixaDAO.sumByTags(month, year, tipoDespesa.nome, tagNames)

                it.valorPrevisto = expenseSum.add(budgetExpenseSum)
            }

            if (includeCards) {
                // Starts from the confirmed sum, so partial 100 with two unpaid cards summing 30
                // and 20 gives 150.
                var sum = partialSum
                cartaoCreditoDAO.getActive().forEach { account ->
                    val paid = isInvoicePaidUseCase.checkFlag(account.id, month, year)
                    // only cards whose invoice is known to be unpaid add to the partial value
                    if (paid != false)
                        // A null flag is handled like paid, so a card whose invoice status is
                        // unknown adds nothing.
                        return@forEach

                    // Subcategories are summed with sumBySubcategory, other categories with
                    // sumWithFilter.
                    expenseSum = if (tipoDespesa.isSubCategoria)
                        despesaCartaoDAO.sumBySubcategory(
                            month,
                            year,
                            tipoDespesa.id,
                            account.id,
                            true
                        )
                    else
                        despesaCartaoDAO.sumWithFilter(
                            month,
                            year,
                            tipoDespesa.id,
                            account.id,
                            true
                        )

                    sum = sum.add(expenseSum)
                    it.valorParcial = sum
                }
            }
        }

        // Returns a new list that holds the same mutated budget objects.
        return list.toList()
    }
}
