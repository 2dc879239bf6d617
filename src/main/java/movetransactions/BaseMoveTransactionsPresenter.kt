package movetransactions

import app.util2.BasePresenter
import br.com.lanvato.dto.budget.CategoryEnableDTO

/**
 * Presenter base da tela de mover transacoes de uma categoria para outra.
 */
abstract class BaseMoveTransactionsPresenter : BasePresenter<MoveTransactionsView>() {

    /**
     * Loads the source category and shows it in the view.
     */
    abstract fun fetchCategory()

    /** Move as transacoes da categoria [from] para a categoria [to]. */
    abstract fun moveTransactions(from: CategoryEnableDTO, to: CategoryEnableDTO)

    /** Define a categoria de destino selecionada pelo usuario. */
    abstract fun onCategorySelected(category: CategoryEnableDTO)

    /** Dispara o fluxo de confirmacao (ou erro, se algum campo estiver invalido). */
    abstract fun confirmMove()

    /** Reexibe a categoria de destino ja escolhida. */
    abstract fun restoreTargetCategory()
}
