package app.data.dao

import app.model.RecordThree

/**
 * update and insert return nothing, unlike the Boolean results of other stores.
 */
interface GoalDataSource : BaseDataAccess {
    fun update(item: RecordThree?)

    fun getAt(index: Int): RecordThree?

    fun insert(item: RecordThree?)

    fun replaceAll(items: List<RecordThree?>?)

    fun getAll(): MutableList<RecordThree?>
}
