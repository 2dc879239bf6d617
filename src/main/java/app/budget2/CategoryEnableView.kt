/*
 * Lists the calls a presenter can make on the category-enable screen: loading indicators, each
 * category's enabled or disabled state, budget details, error messages, an empty state and closing
 * the screen.
 */
package app.budget2

import app.movetransactions.MoveTransaction
import app.util2.PresenterView
import br.com.lanvato.dto.budget.CategoryEnableDTO

public interface CategoryEnableView : PresenterView {
    fun showLoading()

    fun showCategoryEnabled(category: CategoryEnableDTO)
    fun showCategoryDisabled(category: CategoryEnableDTO)
    /**
     * Unlike the other category callbacks, this one takes a category that may be null.
     */
    fun showCategoryWithBudget(moveTransaction: MoveTransaction, category: CategoryEnableDTO?)
    fun showErrorMessage(messageId: Int)
    fun showBudgetDetails(
        totalBudget: Int,
        totalSpent: Int,
        remaining: Int,
        budgetName: String,
        budgetSubName: String?,
        drawableId: Int,
        drawablePorcentagemId: Int
    )
    fun hideLoading()
    fun showEmptyState()

    fun finishScreen()
}
