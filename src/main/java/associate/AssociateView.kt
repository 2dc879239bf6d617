/*
 * Screen-side contract for the association flow. The presenter drives it with lists, single rows,
 * loading state, string-resource errors, detail navigation, the sync prompt and the final list to
 * save.
 */
package associate

import androidx.annotation.StringRes
import app.associate.AssociateCategoryDTO
import app.model.Category
import app.util2.PresenterView

interface AssociateView : PresenterView {

    fun showAssociations(associations: List<AssociateCategoryDTO>)
    fun showLoading()
    fun hideLoading()
    /**
     * associated is true when a category is being applied and false when it is cleared, with
     * category then null.
     */
    fun showAssociation(
        associate: AssociateCategoryDTO,
        category: Category?,
        associated: Boolean
    )
    fun showError(@StringRes messageRes: Int)
    fun showSaveAssociations(associations: List<AssociateCategoryDTO>)
    fun closeScreen()
    fun showAssociateDetails(associate: AssociateCategoryDTO)
    fun showSyncRequired()

}
