/*
 * Defines the callbacks the presenter uses to drive the card pie screen: chart and list contents,
 * totals, the selected slice, the filter path, the month label and picker, and the transactions
 * sheet.
 */
package app.creditcard.pie

import br.com.lanvato.models.Expense
import app.util2.PresenterView
import app.model.ReportRow

interface CreditCardPieView : PresenterView {
    fun showTransactions(expensesList: List<ReportRow>, creditsList: List<ReportRow>)
    fun openTransactionsDialog(
        item: ReportRow,
        list: List<Expense>,
        month: Int,
        year: Int,
    )
    fun highlightItem(item: ReportRow)
    fun updateChart(list: List<ReportRow>)
    fun showSelectedItem(item: ReportRow)
    fun showPath(visible: Boolean, name: String)
    fun showMonthTotal(month: Int, year: Int)
    fun updateTotals(list: List<ReportRow>)
    fun showMonthTitle(month: Int, year: Int)
}
