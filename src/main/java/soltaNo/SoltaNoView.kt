package soltaNo

import app.util2.PresenterView
import br.com.lanvato.dto.budget.CategoryEnableDTO

/** Contrato da tela de mover transacoes entre duas categorias. */
interface SoltaNoView : PresenterView {

    fun showSourceCategory(category: CategoryEnableDTO)

    fun showTargetCategory(category: CategoryEnableDTO)

    fun showError(stringResId: Int)

    fun showLoading()

    fun hideLoading()

    /**
     * Called only when both categories are set and their ids differ.
     */
    fun askMoveConfirmation(
        sourceCategory: CategoryEnableDTO,
        targetCategory: CategoryEnableDTO
    )

    /**
     * Receives null when no target category has been chosen yet.
     */
    fun displayTargetCategory(category: CategoryEnableDTO?)

    /** Chamado após a movimentação. */
    fun onMoveFinished()
}
