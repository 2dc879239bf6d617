/*
 * Predicate that is true only when a ListItem is a ListItem.BlankItem.
 */
package br.com.lanvato.views.activities

import app.dashboard.item.ListItem

internal object BlankItemFilter : (ListItem) -> Boolean {

    override fun invoke(input: ListItem) = input is ListItem.BlankItem
}
