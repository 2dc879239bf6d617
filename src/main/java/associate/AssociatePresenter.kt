/*
 * Declares what an association screen's presenter must do, plus an isLoading flag that subclasses
 * can set to make their save step return early.
 */
package associate

import app.associate.AssociateCategoryDTO
import app.model.Category
import app.util2.BasePresenter

abstract class AssociatePresenter : BasePresenter<AssociateView>() {

    /**
     * Public and mutable, so both subclasses and callers can read or reset it.
     */
    var isLoading: Boolean = false

    abstract fun fetchCategories()
    abstract fun applyAssociation(associate: AssociateCategoryDTO, category: Category?)
    abstract fun removeAssociation(associate: AssociateCategoryDTO)
    abstract fun onAssociateSelected(associate: AssociateCategoryDTO)
    abstract fun saveAssociations()
    abstract fun updateAssociation(associate: AssociateCategoryDTO, category: Category?)
    abstract fun closeScreen()

}
