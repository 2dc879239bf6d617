/*
 * Pairs a required list of step items with a required view-state marker.
 */
package app.dashboard.items

import app.dashboard.item.ViewTypeMarker
import finance.StepItem

class StepsItem(val steps: List<StepItem>,
                val dashboardState: ViewTypeMarker) : DashboardItem
