/*
 * Predicate matching only ListItem.OrientationItem values; every other ListItem gives false.
 */
package br.com.lanvato.views.activities

import app.dashboard.item.ListItem
import kotlin.jvm.internal.Lambda

internal object OrientationItemPredicateSecond : Lambda<Boolean>(1), (ListItem) -> Boolean {

	override fun invoke(it: ListItem): Boolean
	{
		return it is ListItem.OrientationItem
	}
}
