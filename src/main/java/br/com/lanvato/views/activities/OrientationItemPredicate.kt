/*
 * Predicate that is true only when the ListItem is an OrientationItem, otherwise false.
 */
package br.com.lanvato.views.activities

import app.dashboard.item.ListItem
import kotlin.jvm.internal.Lambda

internal object OrientationItemPredicate : Lambda<Boolean>(1), (ListItem) -> Boolean {

	override fun invoke(it: ListItem): Boolean
	{
		return it is ListItem.OrientationItem
	}
}
