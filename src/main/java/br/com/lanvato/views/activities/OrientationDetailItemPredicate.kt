/*
 * Predicate that returns true only for ListItem.OrientationDetailItem values and false for all
 * others.
 */
package br.com.lanvato.views.activities

import app.dashboard.item.ListItem
import kotlin.jvm.internal.Lambda

internal object OrientationDetailItemPredicate : Lambda<Boolean>(1), (ListItem) -> Boolean {

	override fun invoke(it: ListItem): Boolean
	{
		return it is ListItem.OrientationDetailItem
	}
}
