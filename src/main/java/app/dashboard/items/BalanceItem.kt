/*
 * Carries a balance DTO and a view-state marker for one dashboard entry.
 */
package app.dashboard.items

import app.dashboard.item.ViewTypeMarker
import finance.BalanceDto

class BalanceItem(val dashboardState: ViewTypeMarker,
                  val balanceDTO: BalanceDto) : DashboardItem
