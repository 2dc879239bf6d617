package app.data.dao

import app.model.RecordThree

/**
 * addItem and removeItem return nothing, unlike the Boolean results of other stores.
 */
interface GoalDataSource : BaseDataAccess {
    fun addItem(item: RecordThree?)

    fun getAt(index: Int): RecordThree?

    fun removeItem(item: RecordThree?)

    fun replaceAll(items: List<RecordThree?>?)

    fun getAll(): MutableList<RecordThree?>
}
