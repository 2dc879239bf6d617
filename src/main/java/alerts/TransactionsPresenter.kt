/*
 * Declares what a presenter for TransactionsView must do: handle its lifecycle, load data, pass
 * rows, budgets and bills on to the view, and track the selected period and tab.
 */
package alerts

import app.notifications.target.NotificationTarget
import app.util2.BasePresenter
import br.com.lanvato.models.CheckableExpense
import br.com.lanvato.models.CheckableReceita

abstract class TransactionsPresenter : BasePresenter<TransactionsView>() {
    abstract fun loadData()
    abstract fun onStop()
    abstract fun onResume()
    /**
     * Takes rows as NotificationTarget, while the view's showRows also needs a position.
     */
    abstract fun showTransactionRows(bills: List<NotificationTarget>)
    abstract fun showBudgetList(budgets: List<CheckableExpense>)
    abstract fun showBillList(result: List<CheckableReceita>)
    abstract fun setPeriod(period: Int)
    abstract fun setTabIndex(type: Int)
}
