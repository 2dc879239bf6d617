/*
 * Loads the source category on the IO dispatcher, keeps the user's chosen target, checks the pair
 * and then runs the transfer. fetchCategory fills sourceCategory and onCategorySelected fills
 * targetCategory. confirmMove needs both and only asks the view to confirm. moveTransactions uses
 * the categories passed to it, not the stored fields.
 */
package movetransactions

import app.repository.AccountBalanceDao
import app.repository.CreditCardDao
import br.com.galdator.controller.R
import br.com.lanvato.dto.budget.CategoryEnableDTO
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Presenter que move as transacoes de uma categoria para outra pelos DAOs de categorias
 * de despesa (tipo 1) e de receita (tipo 2).
 */
class MoveTransactionsAllPresenter(
    private val categoryId: Int,
    private val categoryType: Int,
    private val expenseCategoryDAO: AccountBalanceDao,
    private val incomeCategoryDAO: CreditCardDao
) : BaseMoveTransactionsPresenter() {

    /**
     * Stays null until fetchCategory finishes, and stays null when categoryType is neither 1 nor
     * 2. In that case confirmMove reports the required-fields error.
     */
    private var sourceCategory: CategoryEnableDTO? = null
    private var targetCategory: CategoryEnableDTO? = null

    private fun loadCategory(categoryId: Int): CategoryEnableDTO? {
        // Type 1 reads through expenseCategoryDAO and type 2 through incomeCategoryDAO. Any other
        // type yields null.
        return when (categoryType) {
            1 -> {
                val tipoDespesa = expenseCategoryDAO.getPorId(categoryId)
                CategoryEnableDTO.Expense(tipoDespesa)
            }

            2 -> {
                val tipoReceita = incomeCategoryDAO.getPorId(categoryId)
                CategoryEnableDTO.Income(tipoReceita)
            }

            else -> null
        }
    }

    private fun moveCategoryInDaos(
        sourceCategory: CategoryEnableDTO,
        targetCategory: CategoryEnableDTO
    ) {
        // A categoryType other than 1 or 2 matches no branch, so nothing is transferred, yet
        // moveTransactions still calls onMoveFinished.
        when(categoryType) {
            1 -> expenseCategoryDAO.transfer(
                sourceCategory.tipoDespesa,
                targetCategory.tipoDespesa,
                false
            )
            2 -> incomeCategoryDAO.transfer(
                sourceCategory.tipoReceita,
                targetCategory.tipoReceita,
                false
            )
        }
    }

    override fun onCategorySelected(category: CategoryEnableDTO) {
        targetCategory = category
        view?.displayTargetCategory(category)
    }

    override fun confirmMove() {
        val source = sourceCategory
        val target = targetCategory
        when {
            source != null && target != null -> when {
                // Categories are compared by id only. Choosing the source itself as the target,
                // for example both with id 7, gives the same-category error instead of a
                // confirmation.
                source.id == target.id -> view?.showError(R.string.erro_mover_categoria_igual)
                else -> view?.showConfirmation(
                    from = source,
                    to = target
                )
            }
            else -> view?.showError(R.string.todos_campos_requerido)
        }
    }

    override fun restoreTargetCategory() {
        view?.showCategoryPicker(targetCategory)
    }

    override fun fetchCategory() {
        launch {
            // The lookup runs on Dispatchers.IO and the result is assigned back in the launch
            // context. The view is updated only when a category was found.
            sourceCategory = withContext(Dispatchers.IO) {
                loadCategory(categoryId)
            }?.also { category ->
                view?.displaySourceCategory(category)
            }
        }
    }

    override fun moveTransactions(
        from: CategoryEnableDTO,
        to: CategoryEnableDTO
    ) {
        launch {
            view?.showLoading()
            withContext(Dispatchers.IO) {
                moveCategoryInDaos(
                    sourceCategory = from,
                    targetCategory = to
                )
            }
            // These calls run only after the transfer on Dispatchers.IO has returned.
            view?.hideLoading()
            view?.onMoveFinished()
        }
    }
}
