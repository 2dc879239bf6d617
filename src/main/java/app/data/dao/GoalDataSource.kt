package app.data.dao

import app.model.RecordThree

/**
 * update and removeItem return nothing, unlike the Boolean results of other stores.
 */
interface GoalDataSource : BaseDataAccess {
    fun update(item: RecordThree?)

    fun getAt(index: Int): RecordThree?

    fun removeItem(item: RecordThree?)

    fun replaceAll(items: List<RecordThree?>?)

    fun getAll(): MutableList<RecordThree?>
}
