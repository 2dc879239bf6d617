package app.dashboard.items

import app.dashboard.item.ViewTypeMarker
import app.dashboard.item.LoadingState
import app.model.ReportRow

/**
 * The expenses-by-category card: the month's category totals, largest first, and the month and
 * year that a tap opens in the transaction list.
 */
class CategoryChartItem(val categories: List<ReportRow> = emptyList(),
                        val month: Int,
                        val year: Int,
                        val dashboardState: ViewTypeMarker = LoadingState) : DashboardItem
