/*
 * Drives a paged editor for integration category links, with one page per origin. On creation it
 * loads the links for an account, a card or a category, depending on associationType. It then
 * groups them by origin and shows the first group, or finishes at once when nothing loads.
 * showGroup updates the selected group and one shared CategoryAssociationState, and the view
 * redraws from them; the click handlers move between groups, open dialogs or edit one link in
 * place. Once the last group is fully associated, the links from all groups go to the
 * reassociation use case in one call.
 */
package app.cards.categories

import android.content.Context
import accounttype.getAccountTypeIcon
import app.britezo.GetAssociateCategoriesByAccountIdUseCase
import app.britezo.GetAssociateCategoriesByCardIdUseCase
import app.britezo.GetAssociateCategoriesByCategoryIdUseCase
import app.britezo.ReassociateCategoriesUseCase
import app.data.dao.AccountDataSource
import app.data.dao.TransactionDataAccess
import app.extensions.logEvent
import app.model.Category
import app.repository.AccountBalanceDao
import app.state.ColorPalette
import app.util2.CardFlagIcons
import br.com.galdator.controller.R
import br.com.lanvato.entities.IntegrationMode
import integration2.IntegrationCategory
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class ReassociateCategoryPresenter(
    private val context: Context,
    private val entityId: Int,
    private val associationType: Int,
    private val categoryId: Int,
    private val categoryDAO: AccountBalanceDao,
    private val creditCardDAO: AccountDataSource,
    private val accountDAO: TransactionDataAccess,
    private val getAssociateCategoriesByCategoryIdUseCase: GetAssociateCategoriesByCategoryIdUseCase,
    private val getAssociateCategoriesByAccountIdUseCase: GetAssociateCategoriesByAccountIdUseCase,
    private val getAssociateCategoriesByCardIdUseCase: GetAssociateCategoriesByCardIdUseCase,
    private val reassociateCategoriesUseCase: ReassociateCategoriesUseCase,
) : ReassociatePresenter() {

    /**
     * One instance is reused for every group. showGroup rewrites its fields, and the same object
     * is handed to showCategoryPicker, including from onAssociationRemoved.
     */
    private val viewState = CategoryAssociationState()
    /**
     * Order follows the first appearance of each origin in the loaded list, because groupBy keeps
     * key insertion order. Positions here drive navigation and the page counter.
     */
    private var categoryGroups: List<ReassociateCategoryModel> = emptyList()
    /**
     * Null until the first showGroup call; the navigation helpers locate it in categoryGroups with
     * indexOf.
     */
    private var selectedGroup: ReassociateCategoryModel? = null

    init {
        launch {
            view?.showEmptyState()
            val associations = loadAssociations()
            // Links with equal toOrigin() results share a group. For example, links from origins
            // A, B, A give two groups: A with two links, then B.
            categoryGroups = associations
                .groupBy { it.toOrigin() }
                .map { (origin, items) ->
                    ReassociateCategoryModel(origin = origin, associations = items)
                }
            val firstGroup = categoryGroups.firstOrNull()
            // With no groups there is nothing to edit, so the screen finishes without showing a
            // picker.
            if (firstGroup == null) {
                view?.navigateToFinish()
                return@launch
            }
            showGroup(firstGroup)
            view?.showProgress()
        }
    }

    // associationType: 0 = account, 1 = credit card, anything else = category
    private suspend fun loadAssociations(): List<IntegrationCategory> {
        // Account and card modes look up by entityId, while the category mode uses categoryId
        // instead.
        return when (associationType) {
            0 -> getAssociateCategoriesByAccountIdUseCase.invoke(context, entityId)
            1 -> getAssociateCategoriesByCardIdUseCase.invoke(context, entityId)
            else -> getAssociateCategoriesByCategoryIdUseCase.invoke(context, categoryId)
        }
    }

    private fun isCurrentGroupFullyAssociated(): Boolean {
        val associations = selectedGroup?.associations
        // A missing or empty group counts as not associated, so it never lets the flow advance or
        // submit.
        if (associations.isNullOrEmpty()) return false
        return associations.all { it.getAlreadyAssociated() }
    }

    private fun hasPreviousGroup(): Boolean {
        val current = selectedGroup ?: return false
        // indexOf compares with equals; a group that is not found gives -1, which also reports no
        // previous group.
        return categoryGroups.indexOf(current) > 0
    }

    private fun hasNextGroup(): Boolean {
        // Before any selection, a next group exists whenever the list is non-empty. Example: with
        // 3 groups and the second selected, index 1 is below lastIndex 2, so the result is true.
        val current = selectedGroup ?: return categoryGroups.isNotEmpty()
        return categoryGroups.indexOf(current) < categoryGroups.lastIndex
    }

    override fun onConfirmClicked() {
        view?.dismissProgress()
    }

    override fun onCancelClicked() {
        launch {
            when {
                // Only a fully associated group moves on: to the next group when there is one, or,
                // on the last group, to submitting everything. An incomplete group gets the
                // success message instead.
                isCurrentGroupFullyAssociated() && hasNextGroup() -> {
                    // selectedGroup is non-null here because the fully-associated check returns
                    // false when nothing is selected.
                    val currentIndex = categoryGroups.indexOf(selectedGroup!!)
                    showGroup(categoryGroups[currentIndex + 1])
                }
                isCurrentGroupFullyAssociated() -> reassociateCategories()
                else -> view?.showSuccessMessage()
            }
        }
    }

    override fun onBackPressed() {
        launch {
            if (hasPreviousGroup()) {
                // hasPreviousGroup returns false for a null selection, so here the selection
                // exists and its index is at least 1.
                val currentIndex = categoryGroups.indexOf(selectedGroup!!)
                showGroup(categoryGroups[currentIndex - 1])
            } else {
                view?.navigateToFinish()
            }
        }
    }

    override fun onAssociationClicked(association: IntegrationCategory) {
        // The null category and the false flag mark a plain click; an edit passes the chosen
        // category and true.
        view?.showConfirmDialog(association, null, false)
    }

    override fun onAssociationEdited(association: IntegrationCategory, category: Category?) {
        view?.showConfirmDialog(association, category, true)
    }

    override fun onAssociationRemoved(association: IntegrationCategory, category: Category?) {
        // Mutates the passed link in place. It is first cleared to no category, then filled from
        // category when one is given, so a null category leaves it unassociated.
        association.categoryId = 0
        association.categoryIdWeb = 0
        association.categoryColor = 0
        association.categoryName = ""
        association.categoryIcon = 0
        if (category != null) {
            association.categoryId = category.id
            association.categoryIdWeb = category.idWeb
            // Color and icon are stored as resource ids, resolved from the category's palette
            // index and icon key.
            association.categoryColor = ColorPalette.colorResIdForIndex(category.cor)
            association.categoryName = category.nome
            association.categoryIcon = CardFlagIcons.getIconResId(context, category.icon)
        }
        // Redraws from the shared state without rebuilding it, so the edit shows only if this
        // object is one of viewState.items.
        view?.showCategoryPicker(viewState)
    }

    override fun onCategorySelected(association: IntegrationCategory) {
        launch {
            // A category whose nome is null or empty is treated as absent, and the dialog receives
            // null.
            val category = categoryDAO.findByIdOrNull(association.categoryId).takeIf { !it.nome.isNullOrEmpty() }
            view?.showAssociationDialog(association, category)
        }
    }

    private fun showGroup(group: ReassociateCategoryModel) {
        selectedGroup = group
        // Resets the header fields first, so values from a previous group cannot leak into a group
        // whose lookup finds nothing.
        viewState.itemCount = 0
        viewState.institutionName = ""
        viewState.subtitle = null
        when (group.origin.mode) {
            IntegrationMode.ACCOUNT -> {
                viewState.titleResId = R.string.editar_categorias_associadas_conta
                viewState.messageResId = R.string.editar_categorias_associadas_conta_message
                // Header details are set only when the account exists and has a non-empty nome.
                // itemCount takes the account type's icon value, or 0 when categoryType is null.
                accountDAO.getByIndex(group.origin.parentId)?.takeIf { !it.nome.isNullOrEmpty() }?.let {
                    viewState.itemCount = it.categoryType?.let { type -> type.getAccountTypeIcon() } ?: 0
                    viewState.institutionName = it.identificadorBanco.orEmpty()
                    viewState.subtitle = it.urlLogo
                }
            }
            IntegrationMode.CREDIT_CARD -> {
                viewState.titleResId = R.string.editar_categorias_associadas_cartao
                viewState.messageResId = R.string.editar_categorias_associadas_cartao_message
                // For a card, the header ends up at the same defaults as the reset above, whether
                // or not the card is found.
                creditCardDAO.findById(group.origin.parentId)?.takeIf { !it.nome.isNullOrEmpty() }?.let {
                    viewState.itemCount = 0
                    viewState.institutionName = ""
                    viewState.subtitle = null
                }
            }
            else -> {
                viewState.titleResId = R.string.editar_categorias_associadas
                viewState.messageResId = R.string.editar_categorias_associadas_message
            }
        }
        val index = categoryGroups.indexOf(group)
        // The counter is 1-based. Example: with 3 groups, showing the second gives selectedCount 2
        // of totalCount 3, expanded true and the proximo label; the third gets concluir.
        viewState.selectedCount = index + 1
        viewState.totalCount = categoryGroups.size
        viewState.items = group.associations
        viewState.expanded = index > 0
        viewState.confirmResId = if (index == categoryGroups.lastIndex) {
            R.string.concluir
        } else {
            R.string.proximo
        }
        viewState.cancelResId = R.string.voltar
        view?.showCategoryPicker(viewState)
    }

    private fun reassociateCategories() = launch {
        view?.showEmptyState()
        runCatching {
            // Links from every group are gathered into one list, so a single use-case call covers
            // all pages.
            val associations = categoryGroups.flatMapTo(mutableListOf()) { it.associations }
            reassociateCategoriesUseCase(associations)
        }.onFailure {
            // On failure the screen still finishes, but without the categoryId that success
            // passes.
            view?.navigateToFinish()
        }.onSuccess {
            view?.showProgress()
            view?.hideLoading()
            logEvent("EDITOU_ASSOCIAÇÃO_CARTÃO") { putInt("origem", 1) }
            // onSuccess is inline, so delay suspends inside the launched coroutine, after the
            // event is logged and before navigation.
            delay(200)
            view?.navigateToFinish(categoryId)
        }
    }
}
