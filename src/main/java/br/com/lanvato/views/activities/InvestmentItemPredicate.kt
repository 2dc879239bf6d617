/*
 * Predicate that returns true only for ListItem.InvestmentItem values and false for any other
 * item.
 */
package br.com.lanvato.views.activities

import app.dashboard.item.ListItem
import kotlin.jvm.internal.Lambda

internal object InvestmentItemPredicate : Lambda<Boolean>(1), (ListItem) -> Boolean {

	override fun invoke(dashboardEnum: ListItem): Boolean
	{
		return dashboardEnum is ListItem.InvestmentItem
	}
}
