/*
 * Holds one month's budget plan: income, an overall goal, a flat list of category and subcategory
 * goals, an alert percentage and an optional month and year. Subcategories point to their parent
 * through parentId, and updateBudgetCategoryGoal keeps each parent's goal at least as large as its
 * children's sum. calendar, startDate and endDate return null unless month and year are both set.
 * getTotalBudget packages totalGoalValue and goalAlert into a TotalBudget.
 */
package br.com.lanvato.dto.budget

import extensions.replaceMatching
import app.ui3.endOfMonth
import app.ui3.now
import app.ui3.startOfMonth
import br.com.lanvato.models.TotalBudget
import java.math.BigDecimal
import java.util.Calendar

data class PlanningMonthlyDTO(
    var incomeValue: BigDecimal = BigDecimal.ZERO,
    var goal: BigDecimal = BigDecimal.ZERO,
    var categoriesGoal: MutableList<BudgetCategoryGoalDTO> = mutableListOf(),
    var goalAlert: Int = 80,
    var month: Int? = null,
    var year: Int? = null
) {

    /**
     * These are declared in the body rather than the constructor, so the data class equals,
     * hashCode, copy and toString ignore them.
     */
    var totalGoalStart: BigDecimal = BigDecimal.ZERO
    var totalGoalValue: BigDecimal = BigDecimal.ZERO

    private fun justCategories() = categoriesGoal.filter { it.isCategory }

    private fun justSubcategories() = categoriesGoal.filter { it.isSubCategory }

    fun calendar(): Calendar? {
        if (month != null && year != null) {
            val calendar = now()
            calendar.set(Calendar.DAY_OF_MONTH, 1)
            // Calendar.MONTH is zero-based, so month must be 0–11. The day is set to 1 so the
            // month cannot roll over; the other fields keep the values from now().
            calendar.set(Calendar.MONTH, month!!)
            calendar.set(Calendar.YEAR, year!!)
            return calendar
        }
        return null
    }

    fun category(id: Int): BudgetCategoryGoalDTO? {
        return categoriesGoal.firstOrNull { it.category.id == id }
    }

    /**
     * Only top-level categories are summed. For example, categories of 300 and 500 give 800, and
     * any subcategory goals are left out.
     */
    fun goalAllocated(): BigDecimal {
        var total = BigDecimal.ZERO
        justCategories().forEach {
            total = total.add(it.goal)
        }
        return total
    }

    fun hasCategoryGoalEmpty(): Boolean {
        // BigDecimal equality also compares scale, so a goal of 0.00 does not count as empty here.
        val value = categoriesGoal.firstOrNull { it.goal == BigDecimal.ZERO }
        return value != null
    }

    /**
     * Returns the larger of the category's own goal and its subcategories' sum. For example, a
     * goal of 100 with subcategories of 60 and 70 returns 130; on a tie, the category's goal is
     * returned.
     */
    fun totalByCategory(category: BudgetCategoryGoalDTO): BigDecimal {
        val total = totalSubcategoriesByCategory(category)
        if (total < category.goal) {
            return category.goal
        }
        return total
    }

    fun totalSubcategoriesByCategory(category: BudgetCategoryGoalDTO): BigDecimal {
        var total = BigDecimal.ZERO
        justSubcategories().filter {
            it.category.parentId == category.category.id
        }.forEach {
            total = total.add(it.goal)
        }
        return total
    }

    fun updateBudgetCategoryGoal(budgetCategoryGoalDTO: BudgetCategoryGoalDTO) {
        // Matching is on the whole category object, while the parent lookup below matches by id.
        categoriesGoal.replaceMatching(budgetCategoryGoalDTO) {
            it.category == budgetCategoryGoalDTO.category
        }
        if (budgetCategoryGoalDTO.isCategory) {
            return
        }
        val parent = category(budgetCategoryGoalDTO.category.parentId)
        // If no entry has the parentId, only the child is replaced and no total is adjusted.
        if (parent == null) {
            return
        }
        // The parent category's goal must cover the sum of its subcategories
        val totalChild: BigDecimal = totalByCategory(parent)
        // Raises the parent's goal only, never lowers it. For example, a parent at 100 with
        // children now summing to 130 becomes 130.
        if (parent.goal < totalChild) {
            parent.goal = totalChild
        }
        categoriesGoal.replaceMatching(parent) { it.category.id == parent.category.id }
    }

    fun remaining(): BigDecimal {
        // Goes negative when the categories are allocated more than the goal. For example, a goal
        // of 1000 with 800 allocated leaves 200.
        return goal.subtract(goalAllocated())
    }

    fun endDate(): Calendar? {
        calendar()?.let {
            return it.endOfMonth()
        }
        return null
    }

    fun startDate(): Calendar? {
        calendar()?.let {
            return it.startOfMonth()
        }
        return null
    }

    fun getTotalBudget(): TotalBudget {
        return TotalBudget(
            value = totalGoalValue,
            percentageAlert = goalAlert,
            month = month,
            year = year,
            createdAt = Calendar.getInstance().time

        )
    }

}
