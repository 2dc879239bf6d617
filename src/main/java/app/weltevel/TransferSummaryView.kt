package app.weltevel

import app.model.Account
import app.model.Transaction2
import app.util2.PresenterView
import br.com.lanvato.models.Expense
import br.com.lanvato.models.Receita
import java.util.Calendar

/**
 * Callbacks a transfer summary screen implements; list changes arrive as old/new lists, removals
 * with a new page count, diffs, or items with a scroll position.
 */
interface TransferSummaryView : PresenterView {
    fun showSummary(income: String, expense: String)
    fun setDateSelected(month: Int, year: Int, addDate: Boolean)
    fun showUpdated(oldList: List<Transaction2>, newList: List<Transaction2>)
    fun showRemoved(itemsToRemove: List<Transaction2>, newPageCount: Int)
    fun showDiff(
        addItems: List<Transaction2>,
        removeItems: List<Transaction2>,
    )
    fun showItemsAt(items: List<Transaction2>, scrollTo: Int)
    fun showPeriod(year: Calendar, month: Calendar)
    fun showCategoryTransfers(
        transfers: List<Receita>,
        transaction: Transaction2,
    )
    fun showExpenses(expenses: List<Expense>, transaction: Transaction2)
    fun showCharges(accounts: List<Account>)
}
