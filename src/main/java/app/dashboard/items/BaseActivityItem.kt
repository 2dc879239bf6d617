/*
 * Wraps a detail activity, with a private view-state marker, as a dashboard entry.
 */
package app.dashboard.items

import app.dashboard.item.ViewTypeMarker
import br.com.lanvato.views.activities.BaseDetailActivity

class BaseActivityItem(val baseActivity: BaseDetailActivity,
                       private val dashboardState: ViewTypeMarker) : DashboardItem
