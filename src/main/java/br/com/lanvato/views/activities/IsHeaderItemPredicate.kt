/*
 * Predicate that is true only when the given list item is a ListItem.HeaderItem.
 */
package br.com.lanvato.views.activities

import app.dashboard.item.ListItem
import kotlin.jvm.internal.Lambda

object IsHeaderItemPredicate : Lambda<Boolean>(1), (ListItem) -> Boolean {
    override fun invoke(it: ListItem): Boolean = it is ListItem.HeaderItem
}
