/*
 * Declares the paged sync contract whose loadPage EntitySync implements, reporting results through
 * a SyncCallback.
 */
package app.sync

interface SyncOperations {

    /** Nome do entity */
    val entityName: String

    fun sync(
            callback: SyncCallback
    )

    fun loadPage(
            page: Int,
            callback: SyncCallback
    )

    fun saveLastSync(
            entity: String,
            lastSync: String
    )
}
