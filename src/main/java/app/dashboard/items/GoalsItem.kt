/*
 * Holds a mutable goals list, a count defaulting to 1 and a required marker.
 */
package app.dashboard.items

import app.dashboard.item.ViewTypeMarker
import br.com.lanvato.goals.data.Goal

class GoalsItem(val list: MutableList<Goal> = mutableListOf(),
                val count: Int = 1,
                val dashboardState: ViewTypeMarker) : DashboardItem
