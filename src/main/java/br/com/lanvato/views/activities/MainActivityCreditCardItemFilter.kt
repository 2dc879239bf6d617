/*
 * Predicate that matches only credit card items in a dashboard list.
 */
package br.com.lanvato.views.activities

import app.dashboard.item.ListItem

object MainActivityCreditCardItemFilter: (ListItem) -> Boolean {
    override fun invoke(it: ListItem) = it is ListItem.CreditCardItem
}
