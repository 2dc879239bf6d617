/*
 * Predicate that is true only for ListItem.OrientationDetailItem instances, for use in filtering.
 */
package br.com.lanvato.views.activities

import app.dashboard.item.ListItem

internal object OrientationDetailFilter : (ListItem) -> Boolean {

    override fun invoke(input: ListItem) = input is ListItem.OrientationDetailItem
}
