/*
 * Holds a mutable history list and a count that, unlike the other list items, defaults to 0.
 */
package app.dashboard.items

import app.dashboard.item.ViewTypeMarker
import app.store.HistoryItem

class TransactionsItem(val list: MutableList<HistoryItem> = mutableListOf(),
                       val count: Int = 0,
                       val dashboardState: ViewTypeMarker) : DashboardItem
