/*
 * Empty-state entry holding only a private marker, IdleState unless given.
 */
package app.dashboard.items

import app.dashboard.item.IdleState
import app.dashboard.item.ViewTypeMarker

class EmptyStateItem(private val dashboardState: ViewTypeMarker = IdleState) : DashboardItem
