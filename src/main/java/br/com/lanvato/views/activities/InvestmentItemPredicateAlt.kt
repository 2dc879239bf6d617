/*
 * Predicate that is true only when the ListItem is an InvestmentItem, otherwise false.
 */
package br.com.lanvato.views.activities

import app.dashboard.item.ListItem
import kotlin.jvm.internal.Lambda

internal object InvestmentItemPredicateAlt : Lambda<Boolean>(1), (ListItem) -> Boolean {

	override fun invoke(dashboardEnum: ListItem): Boolean
	{
		return dashboardEnum is ListItem.InvestmentItem
	}
}
