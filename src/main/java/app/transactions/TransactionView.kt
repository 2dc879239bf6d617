/*
 * Lists what the transaction screen must display for its presenter: loading state, the form for
 * each transaction subtype, selectors for category, tags and accounts, messages, and leaving the
 * screen. Each of the four show methods for a transaction takes one TransactionBase subtype
 * together with the whole list and a flag for discarded entries.
 */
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
    fun hideLoading()
    /**
     * Callers may omit isIntegrated, which is then false. An implementing class cannot restate a
     * default, so the value given here is the one used.
     */
    fun showOriginAccount(accountDto: AccountDTO, isIntegrated: Boolean = false)
    fun showDestinyAccount(accountDto: AccountDTO, isIntegrated: Boolean = false)
    fun initView()
    fun onExpenseIgnored()
    /**
     * Outgoing transfers take an AccountTransaction and incoming ones a TransferTransaction, while
     * the expense and income category methods take CardTransaction and BankTransaction.
     */
    fun showOutgoingTransfer(it: AccountTransaction, transactions: List<TransactionBase>, includeDiscarded: Boolean)
    fun showExpenseCategory(card: CardTransaction, transactions: List<TransactionBase>, includeDiscarded: Boolean)
    fun showIncomeCategory(bank: BankTransaction, transactions: List<TransactionBase>, includeDiscarded: Boolean)
    fun showIncomingTransfer(transfer: TransferTransaction, transactions: List<TransactionBase>, includeDiscarded: Boolean)
    /**
     * The category is nullable here and in showCategoryForm, so implementations must cope with a
     * null category.
     */
    fun showCategorySelector(transactionBase: TransactionBase, it: CategoryEnableDTO?)
    /**
     * Tags arrive as an array here but as a List in showTags.
     */
    fun showTagSelector(it: TransactionBase, input: Array<Tag>)
    fun showLoading()
    fun showAccountSelector(it: TransactionBase, account: Account?)
    fun goBack()
    fun onIncomeIgnored()
    fun showNotes(it: String)
    fun showMessage(it: Int)
    fun showHeader(it: TransactionBase, description: String, repeatValue: String?, until: Int, option: Int, amount: Int)
    fun finishWithSuccess()
    fun showTags(it: TransactionBase, list: List<Tag>)
    fun showCategory(it: CategoryEnableDTO)
    fun showCategoryForm(it: TransactionBase, category: CategoryEnableDTO?, mark: Boolean)
}
