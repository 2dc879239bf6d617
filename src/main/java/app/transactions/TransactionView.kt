package app.transactions

import app.model.Account
import app.model.Tag
import app.util2.PresenterView
import app.transactions.TransactionBase.AccountTransaction
import app.transactions.TransactionBase.BankTransaction
import app.transactions.TransactionBase.CardTransaction
import app.transactions.TransactionBase.TransferTransaction
import br.com.lanvato.dto.AccountDTO
import br.com.lanvato.dto.budget.CategoryEnableDTO

interface TransactionView : PresenterView {
    fun refresh()
    /**
     * The default for updated lives on the interface. Kotlin does not let overriding
     * implementations redeclare it, so callers that omit it always pass false.
     */
    fun updateAccountOrigin(it: AccountDTO, updated: Boolean = false)
    fun updateAccountDestiny(it: AccountDTO, updated: Boolean = false)
    fun showEmpty()
    fun showNoConnection()
    fun showAccountTransactions(it: AccountTransaction, transactions: List<TransactionBase>, includeDiscarded: Boolean)
    fun showCardTransactions(card: CardTransaction, transactions: List<TransactionBase>, includeDiscarded: Boolean)
    fun showBankTransactions(bank: BankTransaction, transactions: List<TransactionBase>, includeDiscarded: Boolean)
    fun showTransferTransactions(transfer: TransferTransaction, transactions: List<TransactionBase>, includeDiscarded: Boolean)
    /**
     * The category is nullable here and in showCategoryStatus, so implementations must cope with a
     * null category.
     */
    fun showCategory(transactionBase: TransactionBase, it: CategoryEnableDTO?)
    fun showTags(it: TransactionBase, input: Array<Tag>)
    fun goBack()
    fun showTransactionAccount(it: TransactionBase, account: Account?)
    fun showLoading()
    fun hideLoading()
    fun showError(it: String)
    fun showErrorCode(it: Int)
    fun showRecurrence(it: TransactionBase, description: String, repeatValue: String?, until: Int, option: Int, amount: Int)
    fun close()
    fun showTagsUpdated(it: TransactionBase, list: List<Tag>)
    fun showCategoryEnable(it: CategoryEnableDTO)
    fun showCategoryStatus(it: TransactionBase, category: CategoryEnableDTO?, mark: Boolean)
}
