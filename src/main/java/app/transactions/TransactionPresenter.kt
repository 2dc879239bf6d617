/*
 * Declares the callbacks a presenter for the transaction screen must handle: clicks, choices of
 * category, account and tags, and loading a list of transactions. It is bound to TransactionView
 * through the type argument of BasePresenter and holds no state of its own.
 */
package app.transactions

import app.model.Tag
import app.util2.BasePresenter
import br.com.lanvato.dto.AccountDTO
import br.com.lanvato.dto.Transaction
import br.com.lanvato.dto.budget.CategoryEnableDTO

abstract class TransactionPresenter : BasePresenter<TransactionView>() {
    abstract fun onCategoryClicked()
    abstract fun onAddTagClicked()
    abstract fun onBackClicked()
    abstract fun onIgnoreChanged(loading: Boolean)
    abstract fun onOriginAccountClicked()
    abstract fun onDestinyAccountClicked()
    abstract fun loadTransactions(transactions: List<Transaction>?)
    abstract fun onCategoryUpdated(it: TransactionBase, category: CategoryEnableDTO)
    abstract fun onConfirmClicked(it: String)
    abstract fun onTransactionOptionSelected()
    abstract fun onAccountSelected(it: TransactionBase, account: AccountDTO)
    abstract fun onTagRemoved(it: TransactionBase, tags: MutableList<Tag>)
    abstract fun onTagsSelected(it: TransactionBase, tags: List<Tag>)
    abstract fun onTransactionMatched(id: Int, account: AccountDTO)
    abstract fun onTransferOptionSelected()
    /**
     * The category may be null here, matching showCategoryForm, which takes the same three
     * arguments.
     */
    abstract fun onCategorySelected(it: TransactionBase, category: CategoryEnableDTO?, mark: Boolean)
}
