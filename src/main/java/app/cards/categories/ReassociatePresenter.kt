/*
 * Declares the abstract event handlers that a presenter for ReassociateView must implement;
 * BasePresenter ties the presenter to that view type.
 */
package app.cards.categories

import app.model.Category
import app.util2.BasePresenter
import integration2.IntegrationCategory

abstract class ReassociatePresenter : BasePresenter<ReassociateView>() {
    abstract fun onAssociationClicked(category: IntegrationCategory)
    /**
     * The edit and removal handlers both receive the association plus a nullable chosen Category.
     */
    abstract fun onAssociationEdited(association: IntegrationCategory, selectedCategory: Category?)
    abstract fun onConfirmClicked()
    abstract fun onCancelClicked()
    abstract fun onAssociationRemoved(association: IntegrationCategory, selectedCategory: Category?)
    abstract fun onCategorySelected(association: IntegrationCategory)
    abstract fun onBackPressed()
}
