/*
 * Presents a monthly income-versus-expense report and drills down from a report row into its
 * single incomes or expenses. State lives in mutable fields: month (zero-based), year, listMode (0
 * by category, 1 by account), the status and account filters, and a custom startDate/endDate range
 * that replaces month and year whenever personalized is true. Navigation and filter callbacks
 * change that state and then call setListByCategory or setListByAccount, which query incomes and
 * expenses concurrently on contextProvider.scope and pass both lists to the view. Every month step
 * goes through updateHeader, which clears personalized so that later queries fall back to month
 * and year.
 */
package app.fixedtransfer

import android.content.Context
import android.view.View
import app.core.coroutines.CoroutineScopes
import app.data.dao.TransactionDataAccess
import app.data.isNonNegative
import app.model.Account as CreditCard
import app.model.ReportRow
import app.repository.MovementDao
import app.repository.ReportDao
import app.ui3.dayNumber
import app.ui3.month
import app.ui3.year
import app.util2.DateUtils
import app.util2.FilterLabels
import br.com.lanvato.models.Expense
import br.com.lanvato.models.Receita
import java.util.Calendar
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import ui.dialog.DateRangeCallback
import ui.dialog.MonthSelectionCallback
import ui.dialog.showDateRangeDialog
import ui.dialog.showMonthPickerDialog

class MonthlyBalancePresenter(receitaDao: ReportDao, despesaDao: MovementDao, capitalDao: TransactionDataAccess, private val contextProvider: CoroutineScopes = CoroutineScopes()) : BaseTransferPresenter(), MonthSelectionCallback {

    /**
     * Zero-based like Calendar.MONTH; deleteSelected and onDestroy step it and carry any
     * wraparound into year.
     */
    private var month: Int = 0
    private var year: Int = 0
    /**
     * 0 selects category grouping and 1 selects account grouping; any other value makes the reload
     * branches below do nothing.
     */
    private var listMode: Int = 0
    /**
     * Direction flag passed to setDateSelected: false after stepping back, true after stepping
     * forward.
     */
    private var forward: Boolean = false
    private var startDate = Calendar.getInstance()
    private var endDate = Calendar.getInstance()
    private var status = FilterLabels.allLabel
    private var account = FilterLabels.allLabel
    /**
     * When true, queries use startDate and endDate instead of month and year; the range dialog
     * sets it and updateHeader clears it.
     */
    private var personalized: Boolean = false
    private val incomeDao = receitaDao
    private val expenseDao = despesaDao
    private val capitalDao = capitalDao

    /**
     * A row with position 1 counts as the income side and every other position as expenses;
     * listMode then decides whether item.name is matched as a category or as an account.
     */
    override fun openTransfer(item: ReportRow) {
        launch(contextProvider.job) {
            if (item.position == 1 && listMode == 0) {
                view?.showCategoryTransfers(getIncomeByCategoryList(item), item)
            } else if (item.position == 1 && listMode == 1) {
                view?.showCategoryTransfers(getIncomeByAccountList(item), item)
            } else if (listMode == 0) {
                view?.showExpenses(getExpenseByCategoryList(item), item)
            } else {
                view?.showExpenses(getExpenseByAccountList(item), item)
            }
        }
    }

    /**
     * Steps back one month with wraparound, so month 0 of 2024 becomes month 11 of 2023, then
     * refreshes the header and reloads the current grouping.
     */
    override fun deleteSelected() {
        if (month > 0) month-- else {
            month = 11; year--
        }
        forward = false
        updateHeader()
        if (listMode == 0) setListByCategory()
        else if (listMode == 1) setListByAccount()
    }

    /**
     * Only stores the account filter and redisplays the summary; no data is reloaded here.
     */
    override fun setFilterText(account: String) {
        this.account = account
        view?.showSummary(status, this.account)
    }

    override fun onAddClicked() {
        view?.showSummary(status, account)
    }

    /**
     * Switches the grouping mode and reloads the list with the new grouping.
     */
    override fun setMonth(id: Int) {
        listMode = id
        if (listMode == 0) setListByCategory()
        else if (listMode == 1) setListByAccount()
    }

    override fun setTitle(status: String) {
        this.status = status
        view?.showSummary(status, account)
    }

    /**
     * Loads the expense chart rows off the main path and shows them tagged with the current
     * listMode.
     */
    override fun loadTransfers() {
        launch(contextProvider.job) {
            val list = getExpensesToChart()
            view?.showItemsAt(list, listMode)
        }
    }

    override fun refreshList() {
        launch(contextProvider.job) {
            val list = getIncomesToChart()
            view?.showRemoved(list, listMode)
        }
    }

    /**
     * Takes month and year from the picked calendar; the selected flag is not read.
     */
    override fun onDateSelected(calendar: Calendar, selected: Boolean) {
        this.month = calendar.month
        this.year = calendar.year
        updateHeader()
        if (listMode == 0) setListByCategory()
        else if (listMode == 1) setListByAccount()
    }

    /**
     * Fetches accounts on contextProvider.scope; a null result leaves the view unchanged.
     */
    override fun onResume() {
        launch(contextProvider.job) {
            val items: List<CreditCard>? = withContext(contextProvider.scope) {
                capitalDao.getAllTransactions()
            }
            if (items != null) {
                view?.showCharges(items)
            }
        }
    }

    /**
     * Opens a range dialog seeded with the current range. On confirmation the range is stretched
     * to whole days, personalized is set, and hideProgress reloads with the new range.
     */
    override fun setContext(context: Context) {
        context.showDateRangeDialog(object : DateRangeCallback {
            override fun onRangeSelected(start: Calendar, end: Calendar) {
                startDate = startOfDay(start)
                endDate = endOfDay(end)
                personalized = true
                // Here hideProgress only reloads the list for the current listMode.
                hideProgress()
                view?.showPeriod(startDate, endDate)
            }
        }, startDate, endDate)
    }

    /**
     * Opens the month picker at the current month and year; this presenter receives the choice
     * through onDateSelected.
     */
    override fun setupView(view: View) {
        view.context.showMonthPickerDialog(view, month, year, this)
    }

    /**
     * These two getters return the selected month and year under these names.
     */
    override fun getSelectedCount(): Int = month

    override fun getItemCount(): Int = year

    override fun hideProgress() {
        if (listMode == 0) setListByCategory()
        else if (listMode == 1) setListByAccount()
    }

    /**
     * Pins the end to the last millisecond, so records stamped anywhere in the final second of the
     * day still fall inside the range.
     */
    fun endOfDay(calendar: Calendar): Calendar {
        val end = DateUtils.toEndOfDay(calendar)
        end.set(Calendar.MILLISECOND, 999)
        return end
    }

    /**
     * Stores month and year and moves startDate to day 1 of that month; endDate gets only the year
     * and month, so it keeps its earlier day and time.
     */
    override fun setPeriod(month: Int, year: Int) {
        this.month = month
        this.year = year
        startDate.set(Calendar.YEAR, year)
        startDate.set(Calendar.MONTH, month)
        startDate.set(Calendar.DAY_OF_MONTH, 1)
        endDate.set(Calendar.YEAR, year)
        endDate.set(Calendar.MONTH, month)
    }

    /**
     * Steps forward one month with wraparound, so month 11 becomes month 0 of the next year.
     */
    override fun onDestroy() {
        if (month < 11) month++ else {
            month = 0; year++
        }
        forward = true
        updateHeader()
        if (listMode == 0) setListByCategory()
        else if (listMode == 1) setListByAccount()
    }

    /**
     * Every explicit month change drops the custom range, so later queries use month and year
     * again.
     */
    fun updateHeader() {
        personalized = false
        view?.setDateSelected(month, year, forward)
    }

    fun startOfDay(calendar: Calendar): Calendar {
        return DateUtils.toStartOfDay(calendar)
    }

    /**
     * In category mode the expense rows are cut to non-negative values before charting; account
     * mode passes the rows through unfiltered.
     */
    private suspend fun getExpensesToChart(): List<ReportRow> {
        return withContext(contextProvider.scope) {
            if (listMode == 1) {
                expenseDao.findReportRows(month, year, status, account, true)
            } else {
                expenseDao.findReportRowsFlags(month, year, status, account, true, true)
                    .filter { it.value.isNonNegative() }
            }
        }
    }

    private suspend fun getIncomesToChart(): List<ReportRow> {
        return withContext(contextProvider.scope) {
            if (listMode == 1) {
                incomeDao.findReportRowsByMonth(month, year, status, account, true)
            } else {
                incomeDao.findReportRowsByFlags(month, year, status, account, true)
            }
        }
    }

    /**
     * Matches item.name as the account across all categories, using the range query when
     * personalized and month and year otherwise; ignored expenses are removed afterwards.
     */
    private suspend fun getExpenseByAccountList(item: ReportRow): List<Expense> {
        return withContext(contextProvider.scope) {
            val expenses = if (personalized) {
                expenseDao.findByPeriodAndFilters(
                    startDate.getTime(),
                    endDate.getTime(),
                    status,
                    item.name,
                    FilterLabels.allLabel,
                    1,
                    0
                )
            } else {
                expenseDao.findByFiltersPaged(
                    month,
                    year,
                    status,
                    item.name,
                    FilterLabels.allLabel,
                    1,
                    0
                )
            }
            expenses.filter { f -> !f.isIgnored }
        }
    }

    /**
     * Works like the by-account lookup, but it keeps the current account filter and matches
     * item.name as the category.
     */
    private suspend fun getExpenseByCategoryList(item: ReportRow): List<Expense> {
        return withContext(contextProvider.scope) {
            val expenses = if (personalized) {
                expenseDao.findByPeriodAndFilters(
                    startDate.getTime(),
                    endDate.getTime(),
                    status,
                    account,
                    item.name,
                    1,
                    0
                )
            } else {
                expenseDao.findByFiltersPaged(month, year, status, account, item.name, 1, 0)
            }
            expenses.filter { f -> !f.isIgnored }
        }
    }

    /**
     * Results based on the month are reversed after they are added, and range results keep their
     * order; ignored incomes are dropped in both cases.
     */
    private suspend fun getIncomeByAccountList(item: ReportRow): List<Receita> {
        return withContext(contextProvider.scope) {
            val incomes: MutableList<Receita> = mutableListOf()
            if (personalized) {
                incomes.addAll(
                    incomeDao.findByPeriodFlags(
                        startDate.getTime(),
                        endDate.getTime(),
                        status,
                        item.name,
                        true
                    )
                )
            } else {
                // The also block runs after addAll, so the reverse applies to the whole list that
                // was just added.
                incomes.addAll(
                    incomeDao.findByMonthAndTag(
                        month,
                        year,
                        status,
                        item.name
                    )
                ).also { incomes.reverse() }
            }
            incomes.filter { f -> !f.isIgnored }
        }
    }

    private suspend fun getIncomeByCategoryList(item: ReportRow): List<Receita> {
        return withContext(contextProvider.scope) {
            val incomes: MutableList<Receita> = mutableListOf()
            if (personalized) {
                incomes.addAll(
                    incomeDao.findByPeriodAndFilters(
                        startDate.getTime(),
                        endDate.getTime(),
                        status,
                        account,
                        item.name,
                        1
                    )
                )
            } else {
                incomes.addAll(
                    incomeDao.findByTagAndPeriod(
                        item.name,
                        month,
                        year,
                        status,
                        account
                    )
                ).also { incomes.reverse() }
            }
            // Filtering returns a new list, so the reversed order of the month-based results
            // carries through to the view.
            incomes.filter { f -> !f.isIgnored }
        }
    }


    // Loads incomes and expenses in parallel, then shows both together
    fun setListByAccount() {
        // Both async blocks start before either await, so the income and expense queries run
        // concurrently; awaiting expenses first only fixes the order in which the results are
        // read.
        launch(contextProvider.job) {
            val incomesDef = async(contextProvider.scope) {
                if (personalized) incomeDao.findReportRowsByPeriod(
                    startDate.getTime(),
                    endDate.getTime(),
                    status,
                    account,
                    true
                ) else incomeDao.findReportRowsByMonth(month, year, status, account, true)
            }
            val expensesDef = async(contextProvider.scope) {
                if (personalized) expenseDao.findReportRowsByPeriod(
                    startDate.getTime(),
                    endDate.getTime(),
                    status,
                    account,
                    true
                ) else expenseDao.findReportRows(month, year, status, account, true)
            }

            val expenses = expensesDef.await()
            val incomes = incomesDef.await()
            // Both view calls get the same two lists, expenses first and incomes second.
            view?.showDiff(expenses, incomes)
            view?.showUpdated(expenses, incomes)
        }
    }

    fun setListByCategory() {
        // Category grouping uses the flag and range report queries; the expense queries here pass
        // false and then true as their trailing flags.
        launch(contextProvider.job) {
            val incomesDef = async(contextProvider.scope) {
                if (personalized) incomeDao.findReportRowsByRange(
                    startDate.getTime(),
                    endDate.getTime(),
                    status,
                    account,
                    true
                ) else incomeDao.findReportRowsByFlags(month, year, status, account, true)
            }
            val expensesDef = async(contextProvider.scope) {
                if (personalized) expenseDao.findReportByRange(
                    startDate.getTime(),
                    endDate.getTime(),
                    status,
                    account,
                    false,
                    true
                ) else expenseDao.findReportRowsFlags(month, year, status, account, false, true)
            }
            val expenses = expensesDef.await()
            val incomes = incomesDef.await()
            // Only showDiff gets the expenses cut to non-negative values; showUpdated receives the
            // unfiltered list.
            view?.showDiff(expenses.filter { it.value.isNonNegative() }, incomes)
            view?.showUpdated(expenses, incomes)
        }
    }

    companion object
}
