/*
 * Declares the screen operations a presenter can call: dialogs, category picking, loading
 * indicators, result messages and finishing with a result code.
 */
package app.cards.categories

import app.model.Category
import app.util2.PresenterView
import integration2.IntegrationCategory

interface ReassociateView : PresenterView {
    fun navigateToFinish(resultCode:Int = 0)
    /**
     * One dialog serves both edits and removals, and the isRemoving flag selects which.
     */
    fun showConfirmDialog(
        association: IntegrationCategory,
        suggestedCategory: Category?,
        isRemoving: Boolean
    )
    fun showAssociationDialog(association: IntegrationCategory, selectedCategory: Category?)
    fun hideLoading()
    fun showEmptyState()
    fun showSuccessMessage()
    fun showCategoryPicker(state: CategoryAssociationState)
    fun showProgress()
    fun dismissProgress()
}
