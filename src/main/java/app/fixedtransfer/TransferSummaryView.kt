/*
 * Callbacks through which a transfer summary screen gets presenter output: income and expense
 * totals as ready-made text, the selected period, row changes as full updates, removals, diffs or
 * inserts with a scroll position, and detail lists for one chosen row.
 */
package app.fixedtransfer

import app.model.Account
import app.model.ReportRow
import app.util2.PresenterView
import br.com.lanvato.models.Expense
import br.com.lanvato.models.Receita
import java.util.Calendar

interface TransferSummaryView : PresenterView {
    fun showSummary(income: String, expense: String)
    fun setDateSelected(month: Int, year: Int, addDate: Boolean)
    fun showUpdated(oldList: List<ReportRow>, newList: List<ReportRow>)
    /**
     * A removal also carries the page count that applies once the rows are gone.
     */
    fun showRemoved(itemsToRemove: List<ReportRow>, newPageCount: Int)
    fun showDiff(
        addItems: List<ReportRow>,
        removeItems: List<ReportRow>,
    )
    fun showItemsAt(items: List<ReportRow>, scrollTo: Int)
    fun showPeriod(year: Calendar, month: Calendar)
    fun showCategoryTransfers(
        transfers: List<Receita>,
        transaction: ReportRow,
    )
    fun showExpenses(expenses: List<Expense>, transaction: ReportRow)
    fun showCharges(accounts: List<Account>)
}
