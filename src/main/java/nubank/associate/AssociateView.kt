/*
 * Contract that the associate-category presenter drives: showing loading and errors, the lists of
 * associates and pending ones, an editor and association dialog, closing, and submit success.
 */
package nubank.associate

import app.associate.AssociateCategoryDTO
import app.model.Category
import app.util2.PresenterView

interface AssociateView : PresenterView {
    fun showLoading()
    fun hideLoading()
    fun showError(resId: Int)
    fun showAssociates(associates: List<AssociateCategoryDTO>)
    fun showPendingAssociates(associates: List<AssociateCategoryDTO>)
    fun showAssociateEditor(associate: AssociateCategoryDTO)
    fun showAssociation(
        associate: AssociateCategoryDTO,
        lanvatoCategory: Category?,
        isAssociated: Boolean
    )

    fun close()
    fun showSubmitSuccess()
}
