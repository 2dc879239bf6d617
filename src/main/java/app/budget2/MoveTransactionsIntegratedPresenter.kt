/*
 * Walks the user through a list of transactions to move between categories, one at a time.
 * onCancel loads the list and shows its first item. enableCategory sets the chosen destination,
 * and onSave checks the current item, then either shows the next one or moves the whole list. The
 * moveTransactions list and currentTransaction are shared state, and both stay empty until
 * onCancel has run.
 */
package app.budget2

import app.britezo.GetMoveTransactionsUseCase
import app.britezo.MoveTransactionsUseCase
import app.core.coroutines.CoroutineScopes
import app.data.dao.AccountDataSource
import app.data.dao.TransactionDataAccess
import app.movetransactions.MoveTransaction
import app.util2.CardFlagIcons
import br.com.galdator.controller.R
import br.com.lanvato.dto.budget.CategoryEnableDTO
import br.com.lanvato.entities.IntegrationMode
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * categoryId, categoryType and mode are used only to fetch the list. contextProvider.scope is the
 * context for the card and account lookups in prepareUi.
 */
class MoveTransactionsIntegratedPresenter constructor(
    private val categoryId: Int,
    private val categoryType: Int,
    private val mode: IntegrationMode?,
    private val cardDao: AccountDataSource,
    private val accountDao: TransactionDataAccess,
    private val moveTransactionsUseCase: MoveTransactionsUseCase,
    private val getMoveTransactionsUseCase: GetMoveTransactionsUseCase,
    private val contextProvider: CoroutineScopes = CoroutineScopes()
) : CategoryEnablePresenter() {

    /**
     * Null until onCancel loads a non-empty list; while it is null, loadCategories and onSave do
     * nothing.
     */
    private var currentTransaction: MoveTransaction? = null
    /**
     * Positions come from indexOf, so they depend on how MoveTransaction defines equality.
     */
    private val moveTransactions: MutableList<MoveTransaction> = arrayListOf()

    /**
     * Shows the origin as enabled and the destination as disabled, then resolves parentUniqueId as
     * a card first and an account second.
     */
    private suspend fun prepareUi(moveTransaction: MoveTransaction) {
        // 1-based position of the transaction shown to the user
        val position = moveTransactions.indexOf(moveTransaction) + 1
        val totalMoveTransactions = moveTransactions.size

        moveTransaction.oldCategory?.let { origin ->
            view?.showCategoryEnabled(origin)
        }

        moveTransaction.newCategory?.let { destination ->
            view?.showCategoryDisabled(destination)
        }

        // The lookup runs under contextProvider.scope, and prepareUi waits for its result.
        val card = withContext(contextProvider.scope) {
            cardDao.findByLabel(moveTransaction.parentUniqueId)
        }

        // A card with id 0 or less falls through to the account lookup.
        if (card != null && card.id > 0) {
            view?.showBudgetDetails(
                    R.string.move_card_transactions_title,
                    R.string.move_card_transactions_message,
                    CardFlagIcons.getCardFlagIcon(card.diaFechamento),
                    card.nome,
                    null,
                    position,
                    totalMoveTransactions
            )

            // Returning here keeps the card details from also being shown as account details.
            return
        }

        val account = withContext(contextProvider.scope) {
            accountDao.findOrNull(moveTransaction.parentUniqueId)
        }

        // If neither a card nor an account matches, no budget details are shown.
        if (account != null && account.id > 0) {
            view?.showBudgetDetails(
                    R.string.move_account_transactions_title,
                    R.string.move_account_transactions_message,
                    CardFlagIcons.getCardFlagIconLegacy(account.tipo),
                    account.nome,
                    account.urlLogo,
                    position,
                    totalMoveTransactions
            )
        }
    }

    override fun loadCategories() {
        // The category passed may be null if no destination has been chosen yet.
        currentTransaction?.let { moveTransaction ->
            view?.showCategoryWithBudget(
                    moveTransaction = moveTransaction,
                    category = moveTransaction.newCategory
            )
        }
    }

    override fun enableCategory(moveTransaction: MoveTransaction, category: CategoryEnableDTO) {
        // The transaction must already be in the list, so that position is a valid index.
        val position = moveTransactions.indexOf(moveTransaction)
        moveTransactions[position].newCategory = category
        view?.showCategoryDisabled(category)
    }

    override fun onSave() {
        val moveTransaction = currentTransaction ?: return

        val oldCategory = moveTransaction.oldCategory
        val newCategory = moveTransaction.newCategory

        // Both categories are required before the flow can advance.
        if (oldCategory == null || newCategory == null) {
            view?.showErrorMessage(R.string.todos_campos_requerido)
            return
        }

        // Moving to the same category is rejected by DTO equality.
        if (oldCategory == newCategory) {
            view?.showErrorMessage(R.string.erro_mover_categoria_igual)
            return
        }

        val position = moveTransactions.indexOf(moveTransaction)

        // With 3 items, saving at position 0 shows item 1, while saving at position 2 (the last
        // index) moves all 3.
        if (position == moveTransactions.lastIndex) {
            moveTransactions()
        } else {
            launch {
                currentTransaction = moveTransactions.getOrNull(position + 1)
                currentTransaction?.let { nextTransaction ->
                    prepareUi(nextTransaction)
                }
            }
        }
    }

    /**
     * Sends the whole list, not only the current item.
     */
    private fun moveTransactions() {
        launch {
            // showEmptyState shows the progress and hides the buttons; hideLoading reverses both.
            view?.showEmptyState()
            try {
                moveTransactionsUseCase(moveTransactions, true)
            } catch (exception: Exception) {
                view?.hideLoading()
                return@launch
            }
            view?.hideLoading()
            view?.showLoading()
        }
    }

    override fun onCancel() {
        launch {
            // The list is cleared first, so a reload replaces the items instead of appending to
            // them.
            moveTransactions.clear()
            moveTransactions.addAll(
                    getMoveTransactionsUseCase(
                            categoryId = categoryId,
                            categoryType = categoryType,
                            integrationMode = mode
                    )
            )

            // An empty result closes the screen, since there is nothing to move.
            if (moveTransactions.isEmpty()) {
                view?.finishScreen()
            } else {
                currentTransaction = moveTransactions.firstOrNull()
                currentTransaction?.let { firstTransaction ->
                    prepareUi(firstTransaction)
                }
            }
        }
    }
}
