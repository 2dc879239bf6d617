/*
 * Builds the ordered budget list for the month and year of a given calendar. It may first update
 * the reference date, then loads that month's budgets and runs them through the predicted-value
 * calculation. The result lists parent categories by type name, each followed by its
 * subcategories. A final remaining-budget row is then appended. That row's valorTotal is the
 * month's total budget minus the parent categories' totals. When the month has no total budget, or
 * it is inactive, the whole result is an empty list.
 */
package app.budget

import app.repository.TotalBudgetDb
import app.repository.TransactionDao
import app.ui3.month
import app.ui3.year
import br.com.lanvato.models.Budget
import java.math.BigDecimal
import java.util.Calendar

class GetBudgetsListUseCaseImpl(
    private val orcamentoDAO: TransactionDao,
    private val totalBudgetDAO: TotalBudgetDb,
    private val getRemainingBudgetUseCase: GetRemainingBudgetUseCase,
    private val migrateOldBudgetsUseCase: ReferenceDateUseCase,
    private val calculatePredictedBudgetValuesUseCase: CalculatePredictedBudgetValuesUseCase
) :
    CalendarItemsSource {
    /**
     * Sorts budgets alphabetically by their expense type's nome, using compareValues, which places
     * a null name before any non-null one.
     */
    private class TypeNameComparator : Comparator<Budget> {
        override fun compare(o1: Budget, o2: Budget): Int {
            return compareValues(o1.tipoDespesa.nome, o2.tipoDespesa.nome)
        }
    }

    override suspend fun getItems(
        calendarCurrent: Calendar,
        useRepeats: Boolean,
        useInitialValue: Boolean
    ): List<Budget> {

        // Migrate old budgets

        val totalBudget =  totalBudgetDAO.findByMonthYear(
            calendarCurrent.month,
            calendarCurrent.year,
            false
        )

        // The reference-date update runs only when both hold: the first lookup found no record,
        // and the calendar date is not after the latest creation date.
        if (!totalBudgetDAO.isAfterLatestCreatedAt(calendarCurrent.time)
            && totalBudget == null) {
            migrateOldBudgetsUseCase.updateReferenceDate(
                calendarCurrent
            )
        }

        val categories: List<Budget> = orcamentoDAO.getLista(
            calendarCurrent.month,
            calendarCurrent.year
        )

        val calculatedCategories = calculatePredictedBudgetValuesUseCase.calculatePredictedBudgetValues(
            categories,
            calendarCurrent.month,
            calendarCurrent.year,
            useRepeats,
            useInitialValue
        )

        val parentCategories: MutableList<Budget> = ArrayList()
        val subCategories: MutableList<Budget> = ArrayList()

        // Parents are budgets that are neither the total-budget row nor a subcategory, so a
        // total-budget row never appears in the ordered output.
        for (o in calculatedCategories) {
            if (!o.isOrcamentoTotal && !o.tipoDespesa.isSubCategoria) parentCategories.add(o)
        }

        val sortedParentCategories = parentCategories.sortedWith(TypeNameComparator())

        for (o in calculatedCategories) {
            if (o.tipoDespesa.isSubCategoria) subCategories.add(o)
        }

        // Each parent category is followed by its own subcategories
        val results: MutableList<Budget> = ArrayList()
        // A subcategory is attached when its parentId equals the parent's type id, and
        // subcategories keep the order of calculatedCategories. A subcategory whose parent is not
        // in the list is left out.
        for (category in sortedParentCategories) {
            results.add(category)
            val currentCategorySubCategories: MutableList<Budget> = ArrayList()
            for (subCategory in subCategories) {
                if (subCategory.tipoDespesa.parentId == category.tipoDespesa.id) currentCategorySubCategories.add(
                    subCategory
                )
            }
            results.addAll(currentCategorySubCategories)
        }


        // Only parent totals are summed, so subcategory amounts are not included; a null
        // valorTotal counts as zero.
        var sumOfCategoriesBudget = BigDecimal.ZERO
        for (category in sortedParentCategories) {
            sumOfCategoriesBudget = sumOfCategoriesBudget.add(category.valorTotal ?: BigDecimal.ZERO)
        }

        val totalBudgetobj = totalBudgetDAO.findByMonthYear(
            calendarCurrent.month,
            calendarCurrent.year
        )

        // The categories are computed before this check, but a missing or inactive total budget
        // still yields an empty list.
        if (totalBudgetobj == null || totalBudgetobj.isInactive) {
            return emptyList()
        }

        val remainingBudget = getRemainingBudgetUseCase(
            calendarCurrent,
            useRepeats,
            useInitialValue
        )

        // For example, a total of 1000 with parent totals 300, 200 and null gives a remaining
        // value of 1000 - 500 = 500.
        remainingBudget.valorTotal = totalBudgetobj.value.subtract(sumOfCategoriesBudget)

        // The remaining-budget row is always the last entry.
        results.add(remainingBudget)

        return results
    }
}
