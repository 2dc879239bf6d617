/*
 * Predicate that returns true only for ListItem.OrientationItem, and false for any other item.
 */
package br.com.lanvato.views.activities

import app.dashboard.item.ListItem
import kotlin.jvm.internal.Lambda

internal object OrientationItemPredicateAlt : Lambda<Boolean>(1), (ListItem) -> Boolean {

	override fun invoke(it: ListItem): Boolean
	{
		return it is ListItem.OrientationItem
	}
}
