package budget

/** The monthly budget form's names for its categories step and its last (alert) step. */
typealias ExpenseGoalFragment = PlanningCategoriesFragment

typealias SummaryFragment = PlanningAlertFragment
