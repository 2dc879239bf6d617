/*
 * Holds a mutable list of exchange items, a count defaulting to 1 and a required marker.
 */
package app.dashboard.items

import app.dashboard.item.ViewTypeMarker
import economy.ExchangeItem

class FeedCardsItem(val list: MutableList<ExchangeItem> = mutableListOf(),
                    val count: Int = 1,
                    val dashboardState: ViewTypeMarker) : DashboardItem
