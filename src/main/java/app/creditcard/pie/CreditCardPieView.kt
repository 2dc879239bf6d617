package app.creditcard.pie

import br.com.lanvato.models.Expense
import app.util2.PresenterView
import app.model.Transaction2

interface CreditCardPieView : PresenterView {
    /**
     * In the fragment, only an empty expensesList shows the empty state. Credits are shown or
     * hidden on their own.
     */
    fun showTransactions(expensesList: List<Transaction2>, creditsList: List<Transaction2>)
    /**
     * The fragment gates this behind FeatureFlags.promoEnabled and treats an empty list as nothing
     * to show.
     */
    fun openTransactionsDialog(
        item: Transaction2,
        list: List<Expense>,
        month: Int,
        year: Int,
    )
    fun highlightItem(item: Transaction2)
    fun updateChart(list: List<Transaction2>)
    fun showSelectedItem(item: Transaction2)
    fun showPath(visible: Boolean, name: String)
    fun showMonthTotal(month: Int, year: Int)
    fun updateTotals(list: List<Transaction2>)
    fun showMonthTitle(month: Int, year: Int)
}
