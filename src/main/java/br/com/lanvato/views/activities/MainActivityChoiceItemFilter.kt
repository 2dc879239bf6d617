/*
 * Predicate that keeps only choice items from a dashboard list.
 */
package br.com.lanvato.views.activities

import app.dashboard.item.ListItem

object MainActivityChoiceItemFilter: (ListItem) -> Boolean {
    override fun invoke(it: ListItem) = it is ListItem.ChoiceItem
}
