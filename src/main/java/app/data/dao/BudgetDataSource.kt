/*
 * Declares a RecordOne store that accepts nullable records and reports update and addItem success
 * as a Boolean.
 */
package app.data.dao

import app.model.RecordOne

interface BudgetDataSource : BaseDataAccess {
    fun replaceAll(items: List<RecordOne?>?)

    fun getAll(): MutableList<RecordOne?>

    fun update(item: RecordOne?): Boolean

    fun getAt(id: Int): RecordOne?

    fun addItem(item: RecordOne?): Boolean
}
