package app.dashboard.items

import account.AccountItem
import app.dashboard.item.ViewTypeMarker

/**
 * The accounts card of the dashboard: its state, its orientation (1 vertical, any other value
 * horizontal) and the accounts it lists.
 */
class AccountGroup(
    val state: ViewTypeMarker,
    val orientation: Int,
    val list: List<AccountItem>
) : DashboardItem
