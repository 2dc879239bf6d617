package budget

/**
 * A step of the monthly budget form (FormPlanningMonthlyActivity): Next asks the shown step to
 * save, and a step refreshes each time it is selected.
 */
interface BudgetPage {
    fun onSave()
    fun onRefreshView()
}
