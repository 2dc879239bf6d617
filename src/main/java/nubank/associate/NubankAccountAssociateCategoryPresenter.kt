/*
 * Loads associates in card mode, caches them and forwards clicks and edits to the view. Before
 * submitting, it requires every associate to be associated and refreshes linked local categories
 * from the DAO. It then reports success or shows the pending ones.
 */
package nubank.associate

import android.content.Context
import app.associate.AssociateCategoryDTO
import app.britezo.AssociateCategoriesUseCase
import app.database2.ExpenseTypeDao
import app.model.Category
import br.com.galdator.controller.R
import kotlinx.coroutines.launch

class NubankAccountAssociateCategoryPresenter(
    context: Context,
    private val getUseCase:
    AssociateCategoriesUseCase
) :
    BaseAssociatePresenter() {

    private val repository = ExpenseTypeDao.getInstance(context)
    private var associates: List<AssociateCategoryDTO> = emptyList()


    override fun submitAssociations() {
        // After a submit succeeds the flag stays set here, so later calls return at once; an empty
        // list also does nothing.
        if (isSubmitting) return
        if (associates.isEmpty()) return
        val hasNonAssociate = associates.any { it.isNotAssociated() }
        if (hasNonAssociate) {
            view?.showError(R.string.todos_campos_requerido)
            return
        }
        associates.forEach { associate ->
            val relatedLanvatoCategoryId = associate.lanvatoCategory?.idWeb ?: 0
            val relatedLocalId = associate.lanvatoCategory?.id ?: 0
            // Reloads the linked category when it has a local id but either no web id or the
            // associate is unsynchronized; for example, local id 5 with web id 0 reloads row 5,
            // and local id 0 is skipped.
            if (relatedLocalId != 0 && (relatedLanvatoCategoryId == 0 || associate.isNotSynchronized())) {
                val notSynchronizedRelatedLocalCategory = repository.findByIdOrNull(relatedLocalId)
                associate.updateAssociate(lanvatoCategory = notSynchronizedRelatedLocalCategory)
            }
        }
        // Success needs at least one unsynchronized associate; otherwise the list is shown as
        // pending.
        val hasValidAssociates = associates.any { it.isNotSynchronized() }
        if (hasValidAssociates) {
            isSubmitting = true
            view?.showSubmitSuccess()
        } else {
            view?.showPendingAssociates(associates)
        }

    }

    override fun onAssociateChanged(associate: AssociateCategoryDTO, category: Category?) {
        // Matches by equality, so an associate not in the cache changes nothing, but the list is
        // still redrawn.
        val accountBalance = associates.find { it == associate }
        accountBalance?.updateAssociate(category)
        view?.showAssociates(associates)
    }

    override fun onAssociate(associate: AssociateCategoryDTO, category: Category?) {
        view?.showAssociation(associate, category, true)
    }

    override fun fetchCategories() {
        launch {
            view?.showLoading()
            // Fetches only while the cache is empty, so an empty result is requested again on the
            // next call.
            if (associates.isEmpty()) {
                associates =
                    getUseCase.execute(AssociateCategoriesUseCase.AssociateMode.CardMode(false))
            }
            view?.hideLoading()
            view?.showAssociates(associates)
        }
    }

    override fun onCancel() {
        view?.close()
    }

    override fun onAssociateClicked(associate: AssociateCategoryDTO) {
        view?.showAssociateEditor(associate)
    }

    override fun onDisassociate(associate: AssociateCategoryDTO) {
        view?.showAssociation(associate, null, false)
    }


}
