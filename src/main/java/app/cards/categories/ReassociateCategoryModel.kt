/*
 * Holds one integration origin together with its list of category associations.
 */
package app.cards.categories

import integration2.IntegrationCategory
import integration2.IntegrationOrigin

data class ReassociateCategoryModel(
    val origin: IntegrationOrigin,
    val associations: List<IntegrationCategory>
)
