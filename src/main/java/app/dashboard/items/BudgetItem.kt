package app.dashboard.items

import app.dashboard.item.ViewTypeMarker
import finance.BudgetDto

/**
 * The budgets card: the month's budgets and the card's state.
 */
class BudgetItem(val budgets: List<BudgetDto> = emptyList(),
                 val dashboardState: ViewTypeMarker) : DashboardItem
