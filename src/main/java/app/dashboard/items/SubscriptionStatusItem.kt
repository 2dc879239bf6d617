/*
 * Tracks an optional product id and a state marker, with equality based on both values instead of
 * identity.
 */
package app.dashboard.items

import app.dashboard.item.LoadingState
import app.dashboard.item.ViewTypeMarker

class SubscriptionStatusItem(val productId: String?,
                             val dashboardState: ViewTypeMarker = LoadingState) : DashboardItem {
    /**
     * Two items are equal when both productId (null matches null) and dashboardState are equal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is SubscriptionStatusItem) return false

        if (productId != other.productId) return false
        if (dashboardState != other.dashboardState) return false

        return true
    }

    /**
     * A null productId hashes to 0, and the fields combine with multiplier 31, keeping hashes
     * consistent with equals.
     */
    override fun hashCode(): Int {
        var result = productId.hashCode()
        result = 31 * result + dashboardState.hashCode()
        return result
    }

    override fun toString(): String {
        return "SubscriptionStatusGroup(productId=$productId, dashboardState=$dashboardState)"
    }

}
