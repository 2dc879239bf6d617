/*
 * Dashboard item predicate that is true only for card list items and false for every other kind.
 */
package br.com.lanvato.views.activities

import app.dashboard.item.ListItem

internal object IsDashboardEnumItemFilter : (ListItem) -> Boolean {
    override fun invoke(dashboardEnum: ListItem) = dashboardEnum is ListItem.CardListItem
}
