/*
 * Makes the same test as PlaceholderItemFilter: true only when the ListItem is a PlaceholderItem.
 */
package br.com.lanvato.views.activities

import app.dashboard.item.ListItem

internal object PlaceholderItemPredicate : (ListItem) -> Boolean {

    override fun invoke(v: ListItem) = v is ListItem.PlaceholderItem
}
