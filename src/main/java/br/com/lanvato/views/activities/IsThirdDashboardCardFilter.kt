/*
 * Dashboard item predicate that is true only for orientation detail items.
 */
package br.com.lanvato.views.activities

import app.dashboard.item.ListItem

internal object IsThirdDashboardCardFilter : (ListItem) -> Boolean {
    override fun invoke(it: ListItem) = it is ListItem.OrientationDetailItem
}
