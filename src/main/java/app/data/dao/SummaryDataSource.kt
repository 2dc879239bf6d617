package app.data.dao

import app.model.Transfer

/**
 * Transfer store. getByMonth and getByDate lists may hold null entries.
 */
interface SummaryDataSource : BaseDataAccess {
    fun getBySelection(
        selection: MutableList<Int>,
        fromIndex: Int,
        toIndex: Int,
    ): MutableList<Transfer>

    fun getLabel(period: Int): String

    /**
     * Arguments are year, month, day (y, m, d).
     */
    fun countMatches(y: Int, m: Int, d: Int): Int

    fun replaceAll(items: List<Transfer>)

    fun getAll(): MutableList<Transfer>

    fun findById(id: Int): Transfer?

    fun containsItem(entry: Transfer): Boolean

    fun getByMonth(month: Int): MutableList<Transfer?>

    fun clearAll()

    fun getByYear(year: Int): MutableList<Transfer>

    /**
     * Year, month, day order. findByDate below uses the same order and may return null.
     */
    fun getByDate(year: Int, month: Int, day: Int): MutableList<Transfer?>

    fun findByDate(year: Int, month: Int, day: Int): Transfer?

    fun removeItem(item: Transfer): Boolean

    fun addItem(item: Transfer): Boolean

    fun updateItem(detail: Transfer): Boolean
}
