package app.calendar

import app.util2.BaseView
import br.com.lanvato.models.Expense
import br.com.lanvato.models.Receita
import com.prolificinteractive.materialcalendarview.b_2

interface CalendarView : BaseView {
    fun setDateSelectionListener(listener: b_2)
    fun showMonthRange(minYear: Int, maxYear: Int)
    fun showSelectedRange(minYear: Int, maxYear: Int)
    fun showTransactions(transactions: List<Expense>)
    fun showInvoices(invoices: List<Receita>)
    /**
     * All three groups share one type, so only argument order tells them apart; keep callers and
     * implementations in the same order.
     */
    fun showDayGroups(
        group1: ArrayList<b_2>,
        group2: ArrayList<b_2>,
        group3: ArrayList<b_2>
    )
    fun showHeaderTitles(subTitle: String, title: String)
}
