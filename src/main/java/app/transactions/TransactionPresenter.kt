package app.transactions

import app.model.Tag
import app.util2.BasePresenter
import br.com.lanvato.dto.AccountDTO
import br.com.lanvato.dto.Transaction
import br.com.lanvato.dto.budget.CategoryEnableDTO

/**
 * Contract for the transaction screen. Subclasses drive a TransactionView through BasePresenter.
 */
abstract class TransactionPresenter : BasePresenter<TransactionView>() {
    abstract fun loadData()
    abstract fun reload()
    abstract fun destroy()
    abstract fun setLoading(loading: Boolean)
    abstract fun stop()
    abstract fun start()
    /**
     * The list may be null, so implementations must handle null as well as an empty list.
     */
    abstract fun onTransactionsLoaded(transactions: List<Transaction>?)
    abstract fun updateCategory(it: TransactionBase, category: CategoryEnableDTO)
    abstract fun updateDescription(it: String)
    abstract fun save()
    abstract fun moveAccount(it: TransactionBase, account: AccountDTO)
    abstract fun updateTags(it: TransactionBase, tags: MutableList<Tag>)
    abstract fun updateTagList(it: TransactionBase, tags: List<Tag>)
    abstract fun updateAccountById(id: Int, account: AccountDTO)
    abstract fun cancel()
    abstract fun updateCategoryStatus(it: TransactionBase, category: CategoryEnableDTO?, mark: Boolean)
}
