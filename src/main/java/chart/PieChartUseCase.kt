/*
 * Builds the percentage rows and detail lists behind chart reports, reading from three DAOs on an
 * injected dispatcher. Callers first set the shared mutable state: month and year, or the two
 * calendars with periodoMensal false, plus filterType and isSubcategory. Every query method except
 * getBalanceByAccountList reads periodoMensal to choose between a month query and a date-range
 * query. List methods write each ReportRow's total as a percentage of a summed value, directly
 * into the objects the DAO returned. Detail methods pick a getLista overload from filterType,
 * while nextMonth and previousMonth step the month state and record the direction in
 * lastMoveForward.
 */
package chart

import app.data.dao.TransactionDataAccess
import app.model.ReportRow
import app.repository.MovementDao
import app.repository.ReportDao
import app.util2.FilterLabels
import br.com.lanvato.models.Expense
import br.com.lanvato.models.Receita
import java.math.BigDecimal
import java.util.Calendar
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * The dispatcher parameter is where every public query runs, and passing another one replaces
 * Dispatchers.IO; setTotalValue still switches to Dispatchers.Default by itself.
 */
class PieChartUseCase(
    private val expenseDao: MovementDao,
    private val receitaDao: ReportDao,
    private val capitalDAO: TransactionDataAccess,
    private val dispatcher: CoroutineDispatcher = Dispatchers.IO
) {

    /**
     * Month index that nextMonth and previousMonth keep within 0..11, carrying into year at the
     * wrap; direct assignment is not range-checked.
     */
    var month = 0
    var year = 0

    /**
     * Must be assigned before any query runs with periodoMensal false, since those branches read
     * .time, and reading an unassigned lateinit throws UninitializedPropertyAccessException.
     */
    lateinit var startDateCalendar: Calendar
    lateinit var endDateCalendar: Calendar

    /**
     * Selects the branch in the two detail methods. Expense details handle 0, 1 and 5. Income
     * details handle 2, 3 and every other value in month mode, but only 2, 3 and 6 over a range.
     * An unmatched value yields an empty list.
     */
    var filterType = 0
    /**
     * True selects the month/year queries; false selects the range queries bounded by
     * startDateCalendar and endDateCalendar.
     */
    var periodoMensal = true
    /**
     * In month mode this switches the subcategory lists to the tag queries. In the detail methods
     * it makes the trailing argument -1, or the row id for unpaid rows.
     */
    var isSubcategory = false


    /**
     * Starts false and changes only through nextMonth (true) and previousMonth (false).
     */
    var lastMoveForward = false
        private set

    /**
     * Ignores periodoMensal and both calendars, so it always reports the current month/year pair.
     */
    suspend fun getBalanceByAccountList(): List<ReportRow> {
        return withContext(dispatcher) {
            val items = capitalDAO.getSummaries(month, year)
            // Every value counts toward the sum, negatives included: values 30 and 10 give totals
            // 75 and 25, but 30 and -10 give 150 and -50.
            var sum = 0.0
            for (item in items) {
                sum += item.value.toDouble()
            }

            // A zero sum, from an empty list or from values that cancel out, leaves each total as
            // the DAO returned it and avoids dividing by zero.
            if (sum != 0.0) {
                for (item in items) {
                    // The BigDecimal(Double) constructor keeps the full binary expansion of the
                    // double, so a share such as one third carries many more digits than the
                    // String form used in the subcategory methods.
                    item.total = BigDecimal((item.value.toDouble().div(sum) * 100))
                }
            }
            items
        }
    }

    suspend fun getExpenseByAccountList(
        categoryFilter: String, subcategoryFilter: String
    ): List<ReportRow> {
        return withContext(dispatcher) {
            // Month mode passes month and year; otherwise the calendars' Date values bound the
            // period, with the same filters and flag.
            val items = if (periodoMensal) {
                expenseDao.findReportRows(
                    month,
                    year,
                    categoryFilter,
                    subcategoryFilter,
                    true
                )

            } else {
                expenseDao.findReportRowsByPeriod(
                    startDateCalendar.time,
                    endDateCalendar.time,
                    categoryFilter,
                    subcategoryFilter,
                    true
                )
            }

            // setTotalValue counts only positive values in the sum, so a negative row does not
            // enlarge the divisor but still receives a negative share.
            setTotalValue(items)
            return@withContext items
        }
    }

    suspend fun getIncomeSubcategoryList(
        categoryFilter: String, subcategoryFilter: String, tagFilter: String
    ): List<ReportRow> {
        return withContext(dispatcher) {
            // In month mode isSubcategory picks between the flag query and the tag query, and only
            // the tag query receives tagFilter; range mode ignores both isSubcategory and
            // tagFilter.
            val items: MutableList<ReportRow> = if (periodoMensal) {
                if (!isSubcategory) {
                    receitaDao.findReportRowsByFlags(
                        month, year, categoryFilter, subcategoryFilter, true
                    )
                } else {
                    receitaDao.findReportRowsByTag(
                        month, year, categoryFilter, subcategoryFilter, tagFilter, true
                    )
                }
            } else {
                receitaDao.findReportRowsByRange(
                    startDateCalendar.time,
                    endDateCalendar.time,
                    categoryFilter,
                    subcategoryFilter,
                    true
                )
            }

            // The shares are computed inline instead of through setTotalValue, so negative values
            // shrink the sum: values 150 and -50 give a sum of 100 and totals 150 and -50.
            var sum = 0.0
            for (item in items) {
                sum += item.value.toDouble()
            }

            if (sum != 0.0) {
                for (item in items) {
                    // Going through Double.toString gives the BigDecimal the shortest decimal
                    // form, for example 25.0 for a quarter.
                    item.total = BigDecimal((item.value.toDouble().div(sum) * 100).toString())
                }
            }
            return@withContext items
        }
    }

    suspend fun getIncomesByAccountList(
        categoryFilter: String, subcategoryFilter: String
    ): List<ReportRow> {
        return withContext(dispatcher) {
            val items = if (periodoMensal) {
                receitaDao.findReportRowsByMonth(
                    month, year, categoryFilter, subcategoryFilter, true
                )

            } else {
                receitaDao.findReportRowsByPeriod(
                    startDateCalendar.time,
                    endDateCalendar.time,
                    categoryFilter,
                    subcategoryFilter,
                    true
                )
            }

            // Shares are assigned through setTotalValue, which skips non-positive values when
            // summing.
            setTotalValue(items)
            return@withContext items
        }
    }

    suspend fun getPieSubcategoryList(
        categoryFilter: String, subcategoryFilter: String, tagFilter: String
    ): List<ReportRow> {
        return withContext(dispatcher) {
            // Uses the same three DAO calls as getExpenseList, but unlike it, rows are not
            // filtered to positive values before the shares are computed.
            val items = if (periodoMensal) {
                if (!isSubcategory) {
                    expenseDao.findReportRowsFlags(
                        month,
                        year,
                        categoryFilter,
                        subcategoryFilter,
                        true,
                        true
                    )
                } else {
                    expenseDao.findReportRowsByTag(
                        month,
                        year,
                        categoryFilter,
                        subcategoryFilter,
                        tagFilter,
                        true
                    )
                }


            } else {
                expenseDao.findReportByRange(
                    startDateCalendar.time,
                    endDateCalendar.time,
                    categoryFilter,
                    subcategoryFilter,
                    true,
                    true
                )
            }

            // All values are summed, negatives included, unlike setTotalValue, which counts only
            // positive ones.
            var sum = 0.0
            for (item in items) {
                sum += item.value.toDouble()
            }

            if (sum != 0.0) {
                for (item in items) {
                    item.total = BigDecimal((item.value.toDouble().div(sum) * 100).toString())
                }
            }
            return@withContext items
        }
    }

    suspend fun getRecurringExpenseList(
        categoryFilter: String, subcategoryFilter: String
    ): List<ReportRow> {
        return withContext(dispatcher) {
            val items: MutableList<ReportRow> = if (periodoMensal) {
                expenseDao.findReportRowsBySort(
                    month,
                    year,
                    categoryFilter,
                    subcategoryFilter,
                    true,
                    true
                )
            } else {
                expenseDao.findReportByPeriod(
                    startDateCalendar.time,
                    endDateCalendar.time,
                    categoryFilter,
                    subcategoryFilter,
                    true,
                    true
                )
            }

            // Shares are assigned through setTotalValue, so every returned row, negative ones
            // included, gets a total relative to the positive sum.
            setTotalValue(items)
            return@withContext items
        }
    }

    suspend fun getRecurringIncomeList(
        categoryFilter: String, subcategoryFilter: String
    ): List<ReportRow> {
        return withContext(dispatcher) {
            val items: MutableList<ReportRow> = if (periodoMensal) {
                receitaDao.findReportRowsFiltered(
                    month,
                    year,
                    categoryFilter,
                    subcategoryFilter,
                    true
                )
            } else {
                receitaDao.findReportByPeriod(
                    startDateCalendar.time,
                    endDateCalendar.time,
                    categoryFilter,
                    subcategoryFilter,
                    true
                )

            }

            // Same share rule as the recurring expense list: the positive-only sum from
            // setTotalValue is applied to all rows.
            setTotalValue(items)
            return@withContext items
        }
    }

    /**
     * Advances one month. At 11 it wraps to 0 and increments year, so month 11 becomes month 0 of
     * the next year.
     */
    fun nextMonth() {
        if (month < 11) {
            month++
        } else {
            month = 0
            year++
        }
        lastMoveForward = true
    }

    /**
     * Steps back one month. At 0 it wraps to 11 and decrements year, so month 0 becomes month 11
     * of the previous year.
     */
    fun previousMonth() {
        if (month > 0) {
            month--
        } else {
            month = 11
            year--
        }
        lastMoveForward = false
    }

    // Sets each item's share, in percent, of the sum of the positive values
    private suspend fun setTotalValue(items: List<ReportRow>) {
        // Runs the arithmetic on Dispatchers.Default even when called from the injected
        // dispatcher, and suspends the caller until every total is written.
        withContext(Dispatchers.Default) {

            var sum = 0.0
            for (chart in items) {
                // compareTo ignores BigDecimal scale, so zero and negative values are left out of
                // the sum. For example, 50, 50 and -20 give a sum of 100 and totals of 50, 50 and
                // -20.
                if (chart.value.compareTo(BigDecimal.ZERO) > 0) {
                    sum += chart.value.toDouble()
                }
            }

            // With no positive value the sum stays 0.0 and no total is touched.
            if (sum != 0.0) {
                items.forEach {
                    it.total = BigDecimal((it.value.toDouble().div(sum) * 100))
                }
            }
        }
    }

    /**
     * Returns the individual expenses behind one chart row, choosing the getLista overload from
     * periodoMensal and filterType.
     */
    suspend fun getDetailExpenseChartList(
        categoryFilter: String, subcategoryFilter: String, transaction: ReportRow
    ): List<Expense> {
        return withContext(dispatcher) {
            var filtered: List<Expense> = emptyList()
            // Becomes the last getLista argument in the month branches, except for unpaid rows in
            // subcategory mode.
            val mSub = if (isSubcategory) -1 else 0
            if (periodoMensal) {
                when (filterType) {
                    0 -> {

                        // For an unpaid row in subcategory mode, the name slot receives
                        // FilterLabels.allLabel and the last argument becomes transaction.id
                        // instead of -1. Otherwise the row's name fills that slot.
                        filtered = if (isSubcategory && !transaction.isPaid) {
                            expenseDao.getLista(
                                month,
                                year,
                                categoryFilter,
                                subcategoryFilter,
                                FilterLabels.allLabel,
                                0,
                                transaction.id
                            )
                        } else {
                            expenseDao.getLista(
                                month,
                                year,
                                categoryFilter,
                                subcategoryFilter,
                                transaction.name,
                                0,
                                mSub
                            )
                        }
                    }
                    // Here transaction.name takes the subcategoryFilter position and
                    // FilterLabels.allLabel takes the name position, so the chart row acts as the
                    // subcategory.
                    1 -> {
                        filtered = expenseDao.getLista(
                            month,
                            year,
                            categoryFilter,
                            transaction.name,
                            FilterLabels.allLabel,
                            0,
                            0
                        )
                    }
                    // Uses the overload that takes a boolean, true when transaction.position is 2,
                    // and a fixed true in place of the name and integer arguments.
                    5 -> {
                        filtered = expenseDao.getLista(
                            month,
                            year,
                            categoryFilter,
                            subcategoryFilter,
                            transaction.position == 2, true
                        )
                    }
                }
            } else {
                // Range mode ignores isSubcategory and mSub: each branch passes 0 for both
                // trailing integers, and any filterType other than 0, 1 or 5 leaves filtered
                // empty.
                when (filterType) {
                    0 -> {
                        filtered = expenseDao.getLista(
                            startDateCalendar.time,
                            endDateCalendar.time,
                            categoryFilter,
                            subcategoryFilter,
                            transaction.name,
                            0, 0
                        )
                    }
                    1 -> {
                        filtered = expenseDao.getLista(
                            startDateCalendar.time,
                            endDateCalendar.time,
                            categoryFilter,
                            transaction.name,
                            FilterLabels.allLabel,
                            0, 0
                        )
                    }
                    5 -> {
                        filtered = expenseDao.getLista(
                            startDateCalendar.time,
                            endDateCalendar.time,
                            categoryFilter,
                            subcategoryFilter,
                            transaction.position == 2,
                            true
                        )
                    }
                }
            }

            // compareTo keeps zero-valued expenses and drops negative ones, whatever the
            // BigDecimal scale.
            val res = filtered.filter {
                it.valor.compareTo(BigDecimal.ZERO) >= 0
            }

            return@withContext res
        }
    }

    /**
     * Mirrors the expense detail method, with filterType 2 and 3 in place of 0 and 1 and position
     * 3 in place of 2. The result is returned without any sign filter.
     */
    suspend fun getDetailIncomeChartList(
        categoryFilter: String, subcategoryFilter: String, transaction: ReportRow
    ): List<Receita> {
        return withContext(dispatcher) {
            var mList: List<Receita> = emptyList()
            // Used as the last argument only in the month-mode name query, where it is -1 in
            // subcategory mode and 0 otherwise.
            val mSub = if (isSubcategory) -1 else 0
            if (periodoMensal) {
                when (filterType) {
                    2 -> {
                        // Same special case as for expenses: an unpaid subcategory row is queried
                        // by its id, with FilterLabels.allLabel in the name slot.
                        mList = if (isSubcategory && !transaction.isPaid) {
                            receitaDao.getLista(
                                month,
                                year,
                                categoryFilter,
                                subcategoryFilter,
                                FilterLabels.allLabel,
                                0,
                                transaction.id
                            )
                        } else {
                            receitaDao.getLista(
                                month,
                                year,
                                categoryFilter,
                                subcategoryFilter,
                                transaction.name,
                                0,
                                mSub
                            )
                        }
                    }
                    3 -> {
                        mList = receitaDao.getLista(
                            month,
                            year,
                            categoryFilter,
                            transaction.name,
                            FilterLabels.allLabel,
                            0,
                            0
                        )
                    }
                    else -> {
                        // Month mode sends every filterType other than 2 and 3 here, including 0,
                        // 1 and 5, whereas range mode matches only 6.
                        mList = receitaDao.getLista(
                            month,
                            year,
                            categoryFilter,
                            subcategoryFilter,
                            transaction.position == 3
                        )
                    }
                }
            } else {
                // The range overloads take one fewer integer than their month counterparts, and
                // isSubcategory plays no part here.
                when (filterType) {
                    2 -> {
                        mList = receitaDao.getLista(
                            startDateCalendar.time,
                            endDateCalendar.time,
                            categoryFilter,
                            subcategoryFilter,
                            transaction.name,
                            0
                        )
                    }
                    3 -> {
                        mList = receitaDao.getLista(
                            startDateCalendar.time,
                            endDateCalendar.time,
                            categoryFilter,
                            transaction.name,
                            FilterLabels.allLabel,
                            0
                        )
                    }
                    6 -> {
                        mList = receitaDao.getLista(
                            startDateCalendar.time,
                            endDateCalendar.time,
                            categoryFilter,
                            subcategoryFilter,
                            transaction.position == 3
                        )
                    }
                }
            }

            return@withContext mList
        }
    }

    /**
     * Shares the query selection of getPieSubcategoryList, but keeps only rows whose value is
     * above zero.
     */
    suspend fun getExpenseList(
        categoryFilter: String, tagFilter: String, subcategoryFilter: String
    ): List<ReportRow> {
        return withContext(dispatcher) {
            val items: MutableList<ReportRow> = if (periodoMensal) {
                if (!isSubcategory) {
                    expenseDao.findReportRowsFlags(
                        month, year, categoryFilter, subcategoryFilter, true, true
                    )
                } else {
                    expenseDao.findReportRowsByTag(
                        month, year, categoryFilter, subcategoryFilter, tagFilter, true
                    )
                }
            } else {
                expenseDao.findReportByRange(
                    startDateCalendar.time,
                    endDateCalendar.time,
                    categoryFilter,
                    subcategoryFilter,
                    true,
                    true
                )
            }

            // Filtering first makes setTotalValue's positive-only sum equal the sum of the
            // returned rows, so the totals add up to 100 apart from rounding. For example, 60, 40
            // and -10 return two rows with totals 60 and 40.
            val greaterThanZero = items.filter {
                it.value.toDouble() > 0
            }

            setTotalValue(greaterThanZero)
            return@withContext greaterThanZero
        }
    }

    /**
     * Runs the same three queries as getIncomeSubcategoryList but shares totals through
     * setTotalValue, so values 150 and -50 give totals 100 and about -33.3 instead of 150 and -50.
     */
    suspend fun getIncomesByCategoryList(
        categoryFilter: String, tagFilter: String, subcategoryFilter: String
    ): List<ReportRow> {
        return withContext(dispatcher) {

            val items: MutableList<ReportRow> = if (periodoMensal) {
                if (!isSubcategory) {
                    receitaDao.findReportRowsByFlags(
                        month, year, categoryFilter, subcategoryFilter, true
                    )
                } else {
                    receitaDao.findReportRowsByTag(
                        month, year, categoryFilter, subcategoryFilter, tagFilter, true
                    )
                }
            } else {
                receitaDao.findReportRowsByRange(
                    startDateCalendar.time,
                    endDateCalendar.time,
                    categoryFilter,
                    subcategoryFilter,
                    true
                )
            }

            setTotalValue(items)
            return@withContext items
        }
    }

    companion object {}
}
