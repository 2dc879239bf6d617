/*
 * Presenter that keeps the calendar's filter state (status, account, category, month, year), loads
 * movements for it off the main thread and pushes results to the attached view. Each query runs on
 * Dispatchers.IO inside a coroutine on Dispatchers.Main, so the view is only touched from the main
 * thread. attachView must come before loads for results to show, and view callbacks are skipped
 * while it is null.
 */
package app.calendar

import app.repository.MovementDao
import app.repository.ReportDao
import app.ui3.month
import app.ui3.year
import app.ui3.today
import app.util2.FilterLabels
import app.extensions.isSameDay
import com.prolificinteractive.materialcalendarview.CalendarDay
import java.util.Calendar
import java.util.Date
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class CalendarPresenterImpl(private val despesaDAO: MovementDao, private val receitaDAO: ReportDao) : CalendarPresenter, CoroutineScope {
    /**
     * Parent of every launch here. Once detachView cancels it, later launches from this instance
     * are cancelled straight away.
     */
    private val job = SupervisorJob()
    override val coroutineContext: CoroutineContext = Dispatchers.Main + job

    private var view: CalendarView? = null
    private var status: String = FilterLabels.allLabel
    private var account: String = FilterLabels.allLabel
    private var category: String = FilterLabels.allLabel
    private var month: Int = today().month
    private var year: Int = today().year
    private var dateSelectionListener: CalendarDay? = null

    /**
     * Stores the new status, then refreshes the headers and reloads the day groups with it.
     */
    override fun onTitleChanged(status: String) {
        this.status = status
        view?.showHeaderTitles(status, account)
        onCalendarOpened()
    }

    override fun onSearchQueried(account: String) {
        this.account = account
        view?.showHeaderTitles(status, account)
        onCalendarOpened()
    }

    override fun attachView(view: CalendarView) {
        this.view = view
    }

    /**
     * Only stores and shows the range. Nothing is reloaded until a later load call uses the new
     * month and year.
     */
    override fun onDateRangeChanged(month: Int, year: Int) {
        this.month = month
        this.year = year
        view?.showSelectedRange(month, year)
    }

    override fun setDateSelectionListener(listener: CalendarDay?) {
        this.dateSelectionListener = listener
    }

    override fun detachView() {
        job.cancel()
        view = null
    }

    /**
     * Loads the month's income for the current filters, then keeps only entries on the same day as
     * calendar.
     */
    override fun onDateSelected(calendar: Calendar) {
        launch {
            var invoices = withContext(Dispatchers.IO) { receitaDAO.findByFiltersPaged(month, year, status, account, category, 0, 0) }
            invoices = withContext(Dispatchers.IO) { invoices.filter { calendar.time.isSameDay(it.dataReceita) } }
            view?.showInvoices(invoices)
        }
    }

    override fun onCalendarOpened() {
        launch {
            // Waits 150 ms before querying, still inside the coroutine, so the main thread is not
            // blocked.
            delay(150)
            val expenseGroup = ArrayList<CalendarDay>()
            val incomeOnlyGroup = ArrayList<CalendarDay>()
            val incomeExpenseGroup = ArrayList<CalendarDay>()

            var day: CalendarDay
            // Only compared with the previous entry, so consecutive entries on the same day add one day
            var date: Date? = null

            var expenses = withContext(Dispatchers.IO) { despesaDAO.findByFiltersPaged(month, year, status, account, category, 0, 0) }
            for (expense in expenses) {
                if (date == null || !date.isSameDay(expense.dataDaDespesa)) {
                    date = expense.dataDaDespesa
                    val calendar: Calendar = Calendar.getInstance()
                    calendar.time = date
                    day = CalendarDay.from(calendar)
                    expenseGroup.add(day)
                }
            }
            // Reset so the first income entry always starts a new day instead of being compared
            // with the last expense date.
            date = null

            var invoices = withContext(Dispatchers.IO) { receitaDAO.findByFiltersPaged(month, year, status, account, category, 0, 0) }
            for (invoice in invoices) {
                if (date == null || !date.isSameDay(invoice.dataReceita)) {
                    date = invoice.dataReceita
                    val calendar: Calendar = Calendar.getInstance()
                    calendar.time = date
                    day = CalendarDay.from(calendar)
                    // Days with both expenses and income go to their own group
                    if (expenseGroup.contains(day)) {
                        incomeExpenseGroup.add(day)
                    } else {
                        incomeOnlyGroup.add(day)
                    }
                }
            }

            view?.showDayGroups(expenseGroup, incomeOnlyGroup, incomeExpenseGroup)
        }
    }

    override fun onMonthChanged(calendar: Calendar) {
        launch {
            // Loads the month's expenses for the current filters, then keeps only those on the
            // same day as calendar.
            var expenses = withContext(Dispatchers.IO) { despesaDAO.findByFiltersPaged(month, year, status, account, category, 0, 0) }
            expenses = withContext(Dispatchers.IO) { expenses.filter { calendar.time.isSameDay(it.dataDaDespesa) } }
            view?.showTransactions(expenses)
        }
    }

    override fun onCalendarClosed() {
        view?.showMonthRange(month, year)
    }

    override fun onNextMonthClicked() {
        // Does nothing when no listener has been stored.
        val listener = dateSelectionListener ?: return
        view?.setDateSelectionListener(listener)
    }
}
