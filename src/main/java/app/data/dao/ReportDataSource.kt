/*
 * Declares queries over AccountTransfer rows. Lists are filtered by category, text, page, day,
 * month, calendar range or ids. Counts come back as Int, and totals and averages as BigDecimal.
 * add, update and remove report a Boolean.
 */
package app.data.dao

import app.model.Account
import app.model.Tag
import app.model.AccountTransfer
import java.math.BigDecimal
import java.util.Calendar
import java.util.Date

/**
 * AccountTransfer store. findById promises a non-null AccountTransfer, while findByIndex may return null.
 */
interface ReportDataSource : BaseDataAccess {
    fun getCountByMonth(month: Int): Int

    /**
     * Has the same account id and nullable Date signature as getTotalByDate below.
     */
    fun getAmountByDate(accountId: Int, day: Date?): BigDecimal

    fun remove(item: AccountTransfer?): Boolean

    fun getByFilter(
        categoryId: Int,
        type: Int,
        query: String?,
    ): MutableList<AccountTransfer?>

    fun getCountByYear(year: Int): Int

    /**
     * The second Int is named offset beside page, while getByFilter takes category and type in
     * those positions.
     */
    fun getByFilterPage(
        page: Int,
        offset: Int,
        query: String?,
    ): MutableList<AccountTransfer?>

    fun getTotalByYear(year: Int): BigDecimal

    fun replaceAll(items: List<AccountTransfer?>)

    /**
     * Both account and tag lists are nullable, and getByCalendarRangeSorted takes exactly the same
     * four parameters.
     */
    fun getByCalendarRange(
        start: Calendar,
        end: Calendar,
        types: List<Account?>?,
        category: List<Tag?>?,
    ): MutableList<AccountTransfer?>

    fun getAll(): MutableList<AccountTransfer?>

    fun getByCalendarRangeSorted(
        start: Calendar,
        end: Calendar,
        types: List<Account?>?,
        category: List<Tag?>?,
    ): MutableList<AccountTransfer?>

    fun findById(id: Int): AccountTransfer

    fun getAverageByMonth(month: Int): BigDecimal

    fun getActive(): MutableList<AccountTransfer>

    fun getByMonth(month: Int): MutableList<AccountTransfer?>

    fun getByDescription(term: String?): MutableList<AccountTransfer?>

    fun getTotalCount(): Int

    fun getByDay(date: Calendar?): MutableList<AccountTransfer?>

    fun getTotalByDate(accountId: Int, day: Date?): BigDecimal

    fun update(item: AccountTransfer?): Boolean

    /**
     * getTotalByPeriod, hasEntries and getAverageByPeriod all take year, month and day in that
     * order.
     */
    fun getTotalByPeriod(year: Int, month: Int, day: Int): BigDecimal

    fun hasEntries(year: Int, month: Int, day: Int): Boolean

    /**
     * Takes a nullable list of nullable ids but promises non-null AccountTransfer elements back.
     */
    fun getByIds(ids: MutableList<Int?>?): MutableList<AccountTransfer>

    fun findByIndex(index: Int): AccountTransfer?

    fun addItem(item: AccountTransfer?): Boolean

    fun getAverageByPeriod(year: Int, month: Int, day: Int): BigDecimal
}
