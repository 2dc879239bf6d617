package movetransactions

import app.util2.PresenterView
import br.com.lanvato.dto.budget.CategoryEnableDTO

/** Contrato da tela de mover transacoes entre duas categorias. */
interface MoveTransactionsView : PresenterView {

    fun displaySourceCategory(category: CategoryEnableDTO)

    fun displayTargetCategory(category: CategoryEnableDTO)

    fun showError(stringResId: Int)

    fun showLoading()

    fun hideLoading()

    /**
     * Called only when both categories are set and their ids differ.
     */
    fun showConfirmation(
        from: CategoryEnableDTO,
        to: CategoryEnableDTO
    )

    /**
     * Opens the target picker with the current target selected; receives null when no target
     * category has been chosen yet.
     */
    fun showCategoryPicker(excludeCategory: CategoryEnableDTO?)

    /** Chamado após a movimentação. */
    fun onMoveFinished()
}
