/*
 * Predicate that is true only for ListItem.PlaceholderItem instances, for list filtering.
 */
package br.com.lanvato.views.activities

import app.dashboard.item.ListItem

internal object PlaceholderItemFilter : (ListItem) -> Boolean {

    override fun invoke(input: ListItem) = input is ListItem.PlaceholderItem
}
