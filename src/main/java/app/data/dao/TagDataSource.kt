/*
 * Declares a RecordTwo store: getByCardExpenseId may return null, and addItem and updateItem
 * report a Boolean.
 */
package app.data.dao

import app.model.RecordTwo

interface TagDataSource : BaseDataAccess {
    fun updateItem(item: RecordTwo?): Boolean

    fun replaceAll(items: List<RecordTwo?>?)

    fun getAll(): MutableList<RecordTwo?>

    fun getByCardExpenseId(id: Int): RecordTwo?

    fun addItem(item: RecordTwo?): Boolean
}
