package app.dashboard.items

import app.dashboard.item.ViewTypeMarker
import investment.Investment
import java.math.BigDecimal

/**
 * The investments card: the investments it lists, their total, and the card's state.
 */
class InvestmentItem(val itemsList: List<Investment> = emptyList(),
                     val total: BigDecimal = BigDecimal.ZERO,
                     val dashboardState: ViewTypeMarker) : DashboardItem
