/*
 * Base presenter bound to an AssociateView that declares the user actions for associating,
 * fetching, submitting and cancelling, and holds a shared submitting flag that
 * NubankAccountAssociateCategoryPresenter sets.
 */
package nubank.associate

import app.associate.AssociateCategoryDTO
import app.model.Category
import app.util2.BasePresenter

abstract class BaseAssociatePresenter : BasePresenter<AssociateView>() {

    var isSubmitting: Boolean = false
    abstract fun onAssociate(associate: AssociateCategoryDTO, category: Category?)
    abstract fun onAssociateChanged(associate: AssociateCategoryDTO, category: Category?)
    abstract fun fetchCategories()
    abstract fun onAssociateClicked(associate: AssociateCategoryDTO)
    abstract fun onDisassociate(associate: AssociateCategoryDTO)
    abstract fun submitAssociations()
    abstract fun onCancel()
}
