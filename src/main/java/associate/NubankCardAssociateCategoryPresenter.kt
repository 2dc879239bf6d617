/*
 * Loads the associate rows once through the use case, keeps them in memory and edits them in place
 * as categories are picked. Saving first checks that every row has a category. It then reloads
 * categories that look stale from the DAO. Finally it either asks the view to sync first or hands
 * the list over for saving.
 */
package associate

import br.com.galdator.controller.R
import app.repository.AccountBalanceDao
import app.associate.AssociateCategoryDTO
import kotlinx.coroutines.launch
import app.model.Category
import app.britezo.AssociateCategoriesUseCase

class NubankCardAssociateCategoryPresenter(
    private val categoryDAO: AccountBalanceDao,
    private val getUseCase: AssociateCategoriesUseCase
) : AssociatePresenter() {

    /**
     * Shared by all methods. It is filled only by the first fetch and then mutated in place by
     * updates and saves.
     */
    private var associates = mutableListOf<AssociateCategoryDTO>()

    override fun fetchCategories() {
        launch {
            view?.showLoading()
            // The use case runs only while the cache is empty, so a repeated fetch just redraws
            // the same rows.
            if (associates.isEmpty()) {
                val associates = getUseCase.execute(AssociateCategoriesUseCase.AssociateMode.AccountMode(false))
                // The local val shadows the field, so the qualified name is needed to append to
                // the cached list.
                this@NubankCardAssociateCategoryPresenter.associates.addAll(associates)
            }
            view?.hideLoading()
            view?.showAssociations(associates)
        }
    }

    override fun applyAssociation(associate: AssociateCategoryDTO, category: Category?) {
        view?.showAssociation(associate, category, true)
    }

    override fun removeAssociation(associate: AssociateCategoryDTO) {
        view?.showAssociation(associate, null, false)
    }

    override fun updateAssociation(associate: AssociateCategoryDTO, category: Category?) {
        // Matching uses equals. An associate that is not in the list changes nothing, but the list
        // is still redrawn.
        associates.find { it == associate }?.updateAssociate(category)
        view?.showAssociations(associates)
    }

    override fun saveAssociations() {
        // This is set below when a sync is requested; while it is true, further saves do nothing.
        if (isLoading)
            return
        val associates = this.associates
        if (associates.isEmpty())
            return
        if (associates.any { it.isNotAssociated() }) {
            view?.showError(R.string.todos_campos_requerido)
            return
        }
        associates.forEach { associate ->
            val idWeb = associate.lanvatoCategory?.idWeb ?: 0
            val id = associate.lanvatoCategory?.id ?: 0
            // A category is reloaded when it has a local id and either no web id or no sync. For
            // example, id 5 with idWeb 0 reloads row 5, while id 0 is skipped.
            if (id != 0 && (idWeb == 0 || associate.isNotSynchronized())) {
                associate.updateAssociate(categoryDAO.findByIdOrNull(id))
            }
        }
        // Any row still unsynchronized after the reload blocks saving and triggers the sync prompt
        // instead.
        if (associates.any { it.isNotSynchronized() }) {
            isLoading = true
            view?.showSyncRequired()
        } else {
            view?.showSaveAssociations(associates)
        }
    }

    override fun closeScreen() {
        view?.closeScreen()
    }

    override fun onAssociateSelected(associate: AssociateCategoryDTO) {
        view?.showAssociateDetails(associate)
    }

}
