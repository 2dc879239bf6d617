/*
 * Predicate that returns true only for ListItem.CardListItem values and false otherwise.
 */
package br.com.lanvato.views.activities

import app.dashboard.item.ListItem
import kotlin.jvm.internal.Lambda

internal object CardListItemPredicateAlt : Lambda<Boolean>(1), (ListItem) -> Boolean {

	override fun invoke(it: ListItem): Boolean
	{
		return it is ListItem.CardListItem
	}
}
