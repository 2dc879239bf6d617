/*
 * Declares the calendar screen's display contract: date selection, year ranges, expense and income
 * lists, three groups of highlighted days and the header's title and subtitle.
 */
package app.calendar

import app.util2.BaseView
import br.com.lanvato.models.Expense
import br.com.lanvato.models.Receita
import com.prolificinteractive.materialcalendarview.CalendarDay

interface CalendarView : BaseView {
    fun setDateSelectionListener(listener: CalendarDay)
    fun showMonthRange(minYear: Int, maxYear: Int)
    fun showSelectedRange(minYear: Int, maxYear: Int)
    fun showTransactions(transactions: List<Expense>)
    fun showInvoices(invoices: List<Receita>)
    /**
     * The three day groups are separate parameters, each passed as a mutable ArrayList rather than
     * a read-only List.
     */
    fun showDayGroups(
        group1: ArrayList<CalendarDay>,
        group2: ArrayList<CalendarDay>,
        group3: ArrayList<CalendarDay>
    )
    fun showHeaderTitles(subTitle: String, title: String)
}
