package app.data.dao

import app.model.Account
import app.model.Tag
import app.model.Transfer2
import java.math.BigDecimal
import java.util.Calendar
import java.util.Date

/**
 * Transfer2 store. findById promises a non-null Transfer2, while findByIndex may return null.
 */
interface ReportDataSource : BaseDataAccess {
    fun getCountByMonth(month: Int): Int

    /**
     * accountId with a nullable Date. The BigDecimal result is non-null, as in getTotalByDate.
     */
    fun getAmountByDate(accountId: Int, day: Date?): BigDecimal

    fun containsItem(item: Transfer2?): Boolean

    fun getByFilter(
        categoryId: Int,
        type: Int,
        query: String?,
    ): MutableList<Transfer2?>

    fun getCountByYear(year: Int): Int

    fun getByFilterPage(
        page: Int,
        offset: Int,
        query: String?,
    ): MutableList<Transfer2?>

    fun getTotalByYear(year: Int): BigDecimal

    fun replaceAll(items: List<Transfer2?>)

    /**
     * Range bounds are Calendars. The types and category lists and their elements may be null.
     */
    fun getByCalendarRange(
        start: Calendar,
        end: Calendar,
        types: List<Account?>?,
        category: List<Tag?>?,
    ): MutableList<Transfer2?>

    fun getAll(): MutableList<Transfer2?>

    /**
     * Same parameters as getByCalendarRange.
     */
    fun getByCalendarRangeSorted(
        start: Calendar,
        end: Calendar,
        types: List<Account?>?,
        category: List<Tag?>?,
    ): MutableList<Transfer2?>

    fun findById(id: Int): Transfer2

    fun getAverageByMonth(month: Int): BigDecimal

    fun getActive(): MutableList<Transfer2>

    fun getByMonth(month: Int): MutableList<Transfer2?>

    fun getByDescription(term: String?): MutableList<Transfer2?>

    fun getTotalCount(): Int

    fun getByDay(date: Calendar?): MutableList<Transfer2?>

    fun getTotalByDate(accountId: Int, day: Date?): BigDecimal

    fun removeItem(item: Transfer2?): Boolean

    /**
     * Year, month, day order, shared by hasEntries and getAverageByPeriod.
     */
    fun getTotalByPeriod(year: Int, month: Int, day: Int): BigDecimal

    fun hasEntries(year: Int, month: Int, day: Int): Boolean

    /**
     * Both the id list and its entries may be null. The result list is non-null.
     */
    fun getByIds(ids: MutableList<Int?>?): MutableList<Transfer2>

    fun findByIndex(index: Int): Transfer2?

    fun addItem(item: Transfer2?): Boolean

    fun getAverageByPeriod(year: Int, month: Int, day: Int): BigDecimal
}
