/*
 * Dashboard item predicate that is true only for frequency expenses items.
 */
package br.com.lanvato.views.activities

import app.dashboard.item.ListItem

internal object IsFirstDashboardCardFilter : (ListItem) -> Boolean {
    override fun invoke(it: ListItem) = it is ListItem.FrequencyExpensesItem
}
