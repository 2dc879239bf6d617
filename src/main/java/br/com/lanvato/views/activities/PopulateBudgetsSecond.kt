/*
 * Same test as PopulateBudgetsFirst: it matches only loading items.
 */
package br.com.lanvato.views.activities

import app.dashboard.item.ListItem

object PopulateBudgetsSecond: (ListItem) -> Boolean {
    override fun invoke(it: ListItem) = it is ListItem.LoadingItem
}
