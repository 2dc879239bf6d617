package app.data.dao

import app.model.Reminder2

/**
 * Reminder2 store. updateItem accepts null, while addItem does not.
 */
interface TransferDataSource : BaseDataAccess {
    fun addItem(element: Reminder2)

    fun updateItem(element: Reminder2?)

    fun getAll(): MutableList<Reminder2?>
}
