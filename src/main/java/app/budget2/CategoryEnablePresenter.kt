/*
 * Declares the operations a concrete presenter must supply for the category-enable screen, bound
 * to CategoryEnableView through the type parameter of BasePresenter.
 */
package app.budget2

import app.movetransactions.MoveTransaction
import app.util2.BasePresenter
import br.com.lanvato.dto.budget.CategoryEnableDTO

public abstract class CategoryEnablePresenter : BasePresenter<CategoryEnableView>() {

    abstract fun loadCategories()

    abstract fun enableCategory(moveTransaction: MoveTransaction, category: CategoryEnableDTO)

    abstract fun onSave()

    abstract fun onCancel()
}
