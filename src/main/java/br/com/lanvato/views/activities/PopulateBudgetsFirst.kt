/*
 * Predicate that matches only loading items in a dashboard list.
 */
package br.com.lanvato.views.activities

import app.dashboard.item.ListItem

object PopulateBudgetsFirst: (ListItem) -> Boolean {
    override fun invoke(it: ListItem) = it is ListItem.LoadingItem
}
