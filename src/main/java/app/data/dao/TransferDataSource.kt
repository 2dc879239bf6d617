package app.data.dao

import app.model.AppNotification

/**
 * AppNotification store. updateItem accepts null, while addItem does not.
 */
interface TransferDataSource : BaseDataAccess {
    fun addItem(element: AppNotification)

    fun updateItem(element: AppNotification?)

    fun getAll(): MutableList<AppNotification?>
}
