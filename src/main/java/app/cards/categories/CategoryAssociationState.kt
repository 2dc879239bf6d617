/*
 * Mutable UI state holding string resource IDs for the title, message and buttons, along with a
 * category list, institution name, counts, and edit and expand flags.
 */
package app.cards.categories

import androidx.annotation.StringRes
import br.com.galdator.controller.R
import integration2.IntegrationCategory

/**
 * Every property has a default, so callers can build an empty instance and assign fields later.
 */
class CategoryAssociationState(
    @StringRes var titleResId: Int = R.string.editar_categorias_associadas_cartao,
    @StringRes var messageResId: Int = R.string.editar_categorias_associadas_cartao_message,
    @StringRes var confirmResId: Int = R.string.concluir,
    @StringRes var cancelResId: Int = R.string.voltar,
    var items: List<IntegrationCategory> = emptyList(),
    var institutionName: String = "",
    var subtitle: String? = "",
    var itemCount: Int = 0,
    var totalCount: Int = 0,
    var selectedCount: Int = 0,
    var allowEdit: Boolean = false,
    var expanded: Boolean = false
)
