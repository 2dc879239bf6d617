/*
 * Declares everything the transactions screen must render for its presenter: lists of bills, rows,
 * budgets and transactions, single items to open, selection totals, loading and empty states, and
 * the period chips.
 */
package alerts

import app.notifications.target.NotificationTarget
import app.util2.PresenterView
import br.com.lanvato.dto.Transaction
import br.com.lanvato.models.Expense
import br.com.lanvato.models.CheckableExpense
import br.com.lanvato.models.CheckableReceita
import br.com.lanvato.models.InvoiceItem
import br.com.lanvato.models.Receita
import java.math.BigDecimal

interface TransactionsView : PresenterView {
    fun showBills(bills: List<CheckableReceita>)
    fun showRows(bills: List<NotificationTarget>, position: Int)
    fun showBudgets(budgets: List<CheckableExpense>)
    fun openTransaction(launch: Transaction)
    fun showEffectuateIncome(income: Receita)
    fun showCategory(summaryCategory: Expense)
    fun setSelectedIds(params: IntArray)
    fun applyTypeColor(type: Int)
    /**
     * receitas and despesas have defaults, so a caller that passes only the selected list and its
     * total sends BigDecimal.ZERO and false for them.
     */
    fun updateSelectedTransactions(listSelectedTransactions: List<NotificationTarget>, selecionados: BigDecimal, receitas: BigDecimal = BigDecimal.ZERO, despesas: Boolean = false)
    fun showAccount(account: Receita)
    fun showTransactions(launchList: List<Transaction>)
    fun showEmptyState()
    fun showEffectuateExpense(expense: Expense)
    fun showBalance(summaryBalance: Receita)
    fun showCategoryDetail(summaryCategory: Expense)
    fun showLoading()
    fun showGoal(launch: InvoiceItem)
    fun showPeriodChips(type: Int, period: Int)

}
