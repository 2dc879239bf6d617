/*
 * Predicate that is true only when a ListItem is a CardListItem, and false for every other item.
 */
package br.com.lanvato.views.activities

import app.dashboard.item.ListItem
import kotlin.jvm.internal.Lambda

internal object CardListItemPredicate : Lambda<Boolean>(1), (ListItem) -> Boolean {

	override fun invoke(dashboardEnum: ListItem): Boolean
	{
		return dashboardEnum is ListItem.CardListItem
	}
}
