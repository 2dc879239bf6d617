/*
 * Holds the screen data for associating integration categories: fixed title and description
 * resources, plus a mutable list and loading, items and completion flags.
 */
package app.integration.state

import br.com.galdator.controller.R
import integration2.IntegrationCategory

class IntegratorAssociateCategoryState(
    val titleResId: Int = R.string.associar_categorias,
    val descriptionResId: Int = R.string.associar_categorias_desc,
    var integrations: List<IntegrationCategory> = emptyList(),
    var loading: Boolean = false,
    var hasItems: Boolean = false,
    var completed: Boolean = false
)
