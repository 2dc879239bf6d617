package app.dashboard.items

import app.dashboard.item.ViewTypeMarker
import br.com.lanvato.views.activities.BaseNavigationActivity

/**
 * State is private; outside code reads only the activity from this item.
 */
class BaseActivityItem(val baseActivity: BaseNavigationActivity,
                       private val dashboardState: ViewTypeMarker) : DashboardItem
